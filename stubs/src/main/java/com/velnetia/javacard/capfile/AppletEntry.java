// Stands in for the applet entry class of the maker's CAP file library.
package com.velnetia.javacard.capfile;

/**
 * One applet of the Applet component: its AID and install method offset.
 */
public class AppletEntry {

	private byte[] aid;
	private int installMethodOffset;

	public AppletEntry(byte[] aid, int installMethodOffset) {
		this.aid = aid;
		this.installMethodOffset = installMethodOffset;
	}

	public byte[] getAppletAID() {
		return aid;
	}

	public int getInstallMethodOffset() {
		return installMethodOffset;
	}
}
