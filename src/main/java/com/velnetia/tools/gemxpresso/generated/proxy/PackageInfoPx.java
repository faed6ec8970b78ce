package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.PackageInfo;

/**
 * Proxy of a PackageInfo.
 */
public class PackageInfoPx extends ElementPx {

	/** Builds a proxy of the given package info. */
	public PackageInfoPx(PackageInfo packageInfo) {
		super(packageInfo);
	}

	/** Removes every AppletInfo. */
	public void clearAppletInfoCount() {
		PackageInfo packageInfo = (PackageInfo) getElement();
		while (packageInfo.getAppletInfoCount() > 0) {
			// Always index 0: each removal shrinks the count by one and is notified.
			removeElement(packageInfo.getAppletInfo(0));
		}
	}

	/** Appends an AppletInfo. */
	public void addAppletInfo(String name, String aid) {
		// Only the addition is notified; the name and aid are set on the bean afterwards, and a
		// null aid leaves the attribute out.
		createNamedElement("AppletInfo", name).addAttribute("aid", aid);
	}
}
