// Stands in for the component type of the maker's CAP file library (com.velnetia.javacard.capfile).
package com.velnetia.javacard.capfile;

/**
 * A CAP file component: tag (u1), size (u2) and info.
 */
public class Component {

	public static final int HEADER = 1;
	public static final int DIRECTORY = 2;
	public static final int APPLET = 3;

	protected int tag;
	protected byte[] info;

	public Component(int tag, byte[] info) {
		this.tag = tag;
		this.info = info;
	}

	public int getTag() {
		return tag;
	}

	/** Returns the size of the info. */
	public int getSize() {
		return info.length;
	}

	public byte[] getInfo() {
		return info;
	}

	/** Reads an AID preceded by its length at <code>offset</code> of the info. */
	protected byte[] readAID(int offset) {
		byte[] aid = new byte[info[offset] & 0xFF];
		System.arraycopy(info, offset + 1, aid, 0, aid.length);
		return aid;
	}
}
