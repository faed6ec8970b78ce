package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Root of a deployment (.gxd): a script for each targeted card.
 */
public class Deployment extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Sets the name attribute. */
	public void setName(String name) {
		// DeploymentEditorBean sets this to a file path, and save writes the file named here.
		addAttribute("name", name);
	}

	/** Returns the i-th TargetedCard. */
	public TargetedCard getTargetedCard(int i) {
		return (TargetedCard) getChild("TargetedCard", i);
	}

	/** Returns the number of TargetedCard elements. */
	public int getTargetedCardCount() {
		// The editor shows one tab for each targeted card.
		return getChildCount("TargetedCard");
	}
}
