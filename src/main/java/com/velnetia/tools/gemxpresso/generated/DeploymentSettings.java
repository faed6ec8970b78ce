package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * How to deploy a package on a card.
 */
public class DeploymentSettings extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		// createTargetedCard looks for the settings whose name is "card".
		return getAttribute("name");
	}

	/** Returns the i-th DefaultInstall. */
	public DefaultInstall getDefaultInstall(int i) {
		// createTargetedCard uses only index 0 here and in getDefaultLoad, and it requires at
		// least one of each.
		return (DefaultInstall) getChild("DefaultInstall", i);
	}

	/** Returns the number of DefaultInstall elements. */
	public int getDefaultInstallCount() {
		return getChildCount("DefaultInstall");
	}

	/** Returns the i-th DefaultLoad. */
	public DefaultLoad getDefaultLoad(int i) {
		return (DefaultLoad) getChild("DefaultLoad", i);
	}

	/** Returns the number of DefaultLoad elements. */
	public int getDefaultLoadCount() {
		return getChildCount("DefaultLoad");
	}

	/** Returns the CapBuilder, or null. */
	public CapBuilder getCapBuilder() {
		return (CapBuilder) getChild("CapBuilder");
	}
}
