package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The scripts deployed on a card.
 */
public class TargetedCard extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Returns the i-th Script. */
	public Script getScript(int i) {
		// Null once i reaches getScriptCount(); order is the order of the Script elements.
		return (Script) getChild("Script", i);
	}

	/** Returns the number of Script elements. */
	public int getScriptCount() {
		return getChildCount("Script");
	}
}
