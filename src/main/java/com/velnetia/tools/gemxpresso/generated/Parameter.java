package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * A named parameter; its value is the element text.
 */
public class Parameter extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Sets the name attribute. */
	public void setName(String name) {
		addAttribute("name", name);
	}

	/** Returns the type attribute. */
	public String getType() {
		// There is no setter; a missing type attribute reads as null.
		return getAttribute("type");
	}
}
