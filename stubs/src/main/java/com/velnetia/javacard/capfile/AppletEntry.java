// Stands in for the applet entry class of the maker's CAP file library.
package com.velnetia.javacard.capfile;

/**
 * One applet of the Applet component.
 */
public class AppletEntry {

	private byte[] aid;

	public AppletEntry(byte[] aid) {
		this.aid = aid;
	}

	public byte[] getAppletAID() {
		return aid;
	}
}
