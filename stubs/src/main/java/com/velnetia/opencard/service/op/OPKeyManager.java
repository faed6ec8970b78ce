// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import java.io.IOException;
import java.util.Properties;

import com.velnetia.util.HEX;

import opencard.core.util.SystemAccess;

/**
 * A key set read from a key file (resources/targets/*.properties):
 * <pre>
 * KeySetVersion  = 1                                  key set version (decimal)
 * KeyIndex       = 1                                  index of its first key (decimal)
 * ENC            = 404142434445464748494A4B4C4D4E4F   the three double length DES keys, hexadecimal
 * MAC            = 404142434445464748494A4B4C4D4E4F
 * KEK            = 404142434445464748494A4B4C4D4E4F
 * CardManagerAID = A000000018434D00                   card manager AID, hexadecimal
 * </pre>
 */
public class OPKeyManager {

	private int keySetVersion;
	private int keyIndex;
	private byte[] enc, mac, kek;
	private byte[] cardManagerAID;

	/** Reads a key file. */
	public OPKeyManager(String keyFileName) throws IOException {
		Properties p = SystemAccess.getSystemAccess().loadProperties(keyFileName);
		try {
			keySetVersion = Integer.parseInt(p.getProperty("KeySetVersion", "0").trim());
			keyIndex = Integer.parseInt(p.getProperty("KeyIndex", "0").trim());
			enc = HEX.parseByteArray(p.getProperty("ENC", ""));
			mac = HEX.parseByteArray(p.getProperty("MAC", ""));
			kek = HEX.parseByteArray(p.getProperty("KEK", ""));
			cardManagerAID = HEX.parseByteArray(p.getProperty("CardManagerAID", ""));
		} catch (NumberFormatException e) {
			throw new IOException("bad key file " + keyFileName + ": " + e.getMessage());
		}
		if (enc.length != 16 || mac.length != 16 || kek.length != 16) {
			throw new IOException("bad key file " + keyFileName + ": ENC, MAC and KEK must be 16 bytes");
		}
	}

	public int getKeySetVersion() {
		return keySetVersion;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public byte[] getEncKey() {
		return enc;
	}

	public byte[] getMacKey() {
		return mac;
	}

	public byte[] getKekKey() {
		return kek;
	}

	public byte[] getCardManagerAID() {
		return cardManagerAID;
	}
}
