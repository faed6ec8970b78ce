package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * An applet of the project's package: its class name and AID.
 */
public class AppletInfo extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		// Both getters read attributes only; this element has no child getters.
		return getAttribute("name");
	}

	/** Returns the aid attribute. */
	public String getAid() {
		return getAttribute("aid");
	}
}
