package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The AID of the project's package and its applets.
 */
public class PackageInfo extends BeanElement {

	/** Returns the aid attribute. */
	public String getAid() {
		return getAttribute("aid");
	}

	/** Sets the aid attribute. */
	public void setAid(String aid) {
		// A null aid removes the attribute instead of writing an empty one.
		addAttribute("aid", aid);
	}

	/** Returns the i-th AppletInfo. */
	public AppletInfo getAppletInfo(int i) {
		// Returns null when i is not below getAppletInfoCount(); children with other tags are not
		// counted.
		return (AppletInfo) getChild("AppletInfo", i);
	}

	/** Returns the number of AppletInfo elements. */
	public int getAppletInfoCount() {
		return getChildCount("AppletInfo");
	}
}
