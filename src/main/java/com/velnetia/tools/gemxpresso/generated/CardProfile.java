package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Root of a card profile (.gsc): what a card offers and how to convert and deploy for it.
 */
public class CardProfile extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		// DeploymentEditorBean matches this name against a project's supported card names and
		// rebuilds the profile file path from it.
		return getAttribute("name");
	}

	/** Returns the i-th CommandGroup. */
	public CommandGroup getCommandGroup(int i) {
		return (CommandGroup) getChild("CommandGroup", i);
	}

	/** Returns the number of CommandGroup elements. */
	public int getCommandGroupCount() {
		return getChildCount("CommandGroup");
	}

	/** Returns the i-th ConversionSettings. */
	public ConversionSettings getConversionSettings(int i) {
		return (ConversionSettings) getChild("ConversionSettings", i);
	}

	/** Returns the number of ConversionSettings elements. */
	public int getConversionSettingsCount() {
		return getChildCount("ConversionSettings");
	}

	/** Returns the i-th DeploymentSettings. */
	public DeploymentSettings getDeploymentSettings(int i) {
		// DeploymentEditorBean uses only the first of these whose name is "card".
		return (DeploymentSettings) getChild("DeploymentSettings", i);
	}

	/** Returns the number of DeploymentSettings elements. */
	public int getDeploymentSettingsCount() {
		return getChildCount("DeploymentSettings");
	}

	/** Returns the CardManager, or null. */
	public CardManager getCardManager() {
		return (CardManager) getChild("CardManager");
	}

	/** Returns the CryptoSettings, or null. */
	public CryptoSettings getCryptoSettings() {
		return (CryptoSettings) getChild("CryptoSettings");
	}
}
