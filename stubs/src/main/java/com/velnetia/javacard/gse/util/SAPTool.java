// Stands in for the maker's GSE SAP file reader (com.velnetia.javacard.gse.util).
package com.velnetia.javacard.gse.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import com.velnetia.javacard.capfile.CapFile;

/**
 * Reads SAP files, the simulator load files that
 * com.velnetia.tools.gse.sapconverter.SapConverter writes (format described there).
 */
public class SAPTool {

	/** The first four bytes of a SAP file. */
	public static final byte[] MAGIC = { 'S', 'A', 'P', 1 };

	private String packageName;
	private byte[] packageAID;
	private Vector appletAIDs = new Vector();

	public SAPTool() {
	}

	/** Tells whether the bytes start like a SAP file. */
	public static boolean isSAP(byte[] bytes) {
		for (int i = 0; i < MAGIC.length; i++) {
			if (i >= bytes.length || bytes[i] != MAGIC[i]) {
				return false;
			}
		}
		return true;
	}

	/** Returns the package AID of a SAP file. */
	public byte[] getPackageAidFromSAP(String sapFile) throws IOException {
		readFile(sapFile);
		return packageAID;
	}

	/** Returns the applet AIDs (byte[]) of a SAP file. */
	public Object[] getAppletAIDsFromSAP(String sapFile) throws IOException {
		readFile(sapFile);
		Object[] aids = new Object[appletAIDs.size()];
		appletAIDs.copyInto(aids);
		return aids;
	}

	private void readFile(String sapFile) throws IOException {
		FileInputStream in = new FileInputStream(sapFile);
		try {
			read(CapFile.readBytes(in));
		} finally {
			in.close();
		}
	}

	/** Reads a SAP file from its bytes. */
	public void read(byte[] sap) throws IOException {
		if (!isSAP(sap)) {
			throw new IOException("not a SAP file");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sap, MAGIC.length, sap.length - MAGIC.length));
		in.readUnsignedByte(); // attributes
		in.readUnsignedByte(); // flags
		packageName = in.readUTF();
		packageAID = readAID(in);
		appletAIDs.removeAllElements();
		int count = in.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			in.readUTF(); // class name
			appletAIDs.addElement(readAID(in));
		}
	}

	private static byte[] readAID(DataInputStream in) throws IOException {
		byte[] aid = new byte[in.readUnsignedByte()];
		in.readFully(aid);
		return aid;
	}

	/** Returns the package name of the SAP file last read. */
	public String getPackageName() {
		return packageName;
	}

	/** Returns the package AID of the SAP file last read. */
	public byte[] getPackageAID() {
		return packageAID;
	}

	/** Returns the applet AIDs (byte[]) of the SAP file last read. */
	public Vector getAppletAIDs() {
		return appletAIDs;
	}
}
