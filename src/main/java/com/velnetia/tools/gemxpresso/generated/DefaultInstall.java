package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The commands that install a package on a card.
 */
public class DefaultInstall extends BeanElement {

	/** Returns the i-th Command. */
	public Command getCommand(int i) {
		return (Command) getChild("Command", i);
	}

	/** Returns the number of Command elements. */
	public int getCommandCount() {
		// When this is zero, createTargetedCard treats the card as having no usable install and
		// skips it.
		return getChildCount("Command");
	}
}
