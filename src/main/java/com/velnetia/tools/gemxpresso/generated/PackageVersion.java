package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The version of the project's package.
 */
public class PackageVersion extends BeanElement {

	/** Returns the majorVersion attribute. */
	public String getMajorVersion() {
		// The version is kept as raw text and never checked to be numeric; an absent attribute
		// gives null.
		return getAttribute("majorVersion");
	}

	/** Sets the majorVersion attribute. */
	public void setMajorVersion(String majorVersion) {
		// A null version removes the attribute.
		addAttribute("majorVersion", majorVersion);
	}

	/** Returns the minorVersion attribute. */
	public String getMinorVersion() {
		return getAttribute("minorVersion");
	}

	/** Sets the minorVersion attribute. */
	public void setMinorVersion(String minorVersion) {
		addAttribute("minorVersion", minorVersion);
	}
}
