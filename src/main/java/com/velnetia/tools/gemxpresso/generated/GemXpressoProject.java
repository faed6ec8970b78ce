package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * Root of a project (.gxp): a Java Card package and the cards it is converted for.
 */
public class GemXpressoProject extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Sets the name attribute. */
	public void setName(String name) {
		addAttribute("name", name);
	}

	/** Returns the i-th SupportedCard. */
	public SupportedCard getSupportedCard(int i) {
		// Supported card names are compared with card profile names to pick the profiles for a
		// deployment. Their order here sets the order of the targeted cards.
		return (SupportedCard) getChild("SupportedCard", i);
	}

	/** Returns the number of SupportedCard elements. */
	public int getSupportedCardCount() {
		return getChildCount("SupportedCard");
	}

	/** Returns the PackageName, or null. */
	public PackageName getPackageName() {
		// These are single optional children, unlike the indexed SupportedCard list.
		return (PackageName) getChild("PackageName");
	}

	/** Returns the ClassFilePath, or null. */
	public ClassFilePath getClassFilePath() {
		return (ClassFilePath) getChild("ClassFilePath");
	}

	/** Returns the PackageVersion, or null. */
	public PackageVersion getPackageVersion() {
		return (PackageVersion) getChild("PackageVersion");
	}

	/** Returns the PackageInfo, or null. */
	public PackageInfo getPackageInfo() {
		return (PackageInfo) getChild("PackageInfo");
	}
}
