package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * A script of commands (.gxcf).
 */
public class Script extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Sets the name attribute. */
	public void setName(String name) {
		addAttribute("name", name);
	}

	/** Returns the commandRangeToSkip attribute. */
	public String getCommandRangeToSkip() {
		// Kept as raw attribute text; this class neither parses nor checks the range.
		return getAttribute("commandRangeToSkip");
	}

	/** Sets the commandRangeToSkip attribute. */
	public void setCommandRangeToSkip(String commandRangeToSkip) {
		addAttribute("commandRangeToSkip", commandRangeToSkip);
	}

	/** Returns the i-th Command. */
	public Command getCommand(int i) {
		// Commands come in document order; null once i reaches getCommandCount().
		return (Command) getChild("Command", i);
	}

	/** Returns the number of Command elements. */
	public int getCommandCount() {
		return getChildCount("Command");
	}
}
