// Stands in for the Header component class of the maker's CAP file library.
package com.velnetia.javacard.capfile;

import java.io.IOException;

/**
 * The Header component: magic DECAFFED, CAP version, flags and package info (version, AID).
 */
public class HeaderComponent extends Component {

	public HeaderComponent(byte[] info) throws IOException {
		super(HEADER, info);
		if (info.length < 10 || (info[0] & 0xFF) != 0xDE || (info[1] & 0xFF) != 0xCA || (info[2] & 0xFF) != 0xFF
				|| (info[3] & 0xFF) != 0xED) {
			throw new IOException("bad CAP header magic");
		}
	}

	/** Returns the package AID. */
	public byte[] getPackageAid() {
		return readAID(9);
	}

	/** Returns the package version as "major.minor". */
	public String getPackageVersion() {
		return (info[8] & 0xFF) + "." + (info[7] & 0xFF);
	}
}
