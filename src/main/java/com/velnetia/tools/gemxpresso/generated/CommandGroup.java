package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * A named group of commands of a card profile.
 */
public class CommandGroup extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Returns the i-th Command. */
	public Command getCommand(int i) {
		// The index runs from 0 to getCommandCount() minus one.
		return (Command) getChild("Command", i);
	}

	/** Returns the number of Command elements. */
	public int getCommandCount() {
		return getChildCount("Command");
	}
}
