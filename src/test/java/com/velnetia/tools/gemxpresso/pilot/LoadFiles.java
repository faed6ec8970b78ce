package com.velnetia.tools.gemxpresso.pilot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.sun.javacard.converter.Converter;
import com.velnetia.tools.gse.sapconverter.SapConverter;
import com.velnetia.util.HEX;

/**
 * The load files of a package com.example.name of AID aid holding applets of AIDs aid01, aid02...: its SAP file,
 * as SapConverter writes it from the class directory, and its CAP file, as the Java Card converter writes it. The
 * wallet package (A0000000620101 holding applet A000000062010101) comes as a CAP file made of its components too.
 */
public class LoadFiles {

	public static final String PACKAGE = "A0000000620101", APPLET = "A000000062010101";

	/** Writes the class directory dir/classes, with the class Name of the applet aid01, and the SAP file dir/name.sap; returns the SAP file. */
	public static File sap(File dir, String name, String aid) throws Exception {
		File classes = new File(dir, "classes");
		File packageDir = new File(classes, "com/example/" + name);
		packageDir.mkdirs();
		// "wallet" gives the class Wallet.
		String className = name.substring(0, 1).toUpperCase() + name.substring(1);
		FileOutputStream out = new FileOutputStream(new File(packageDir, className + ".class"));
		// The class file holds these four bytes only.
		out.write(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE });
		out.close();
		Vector names = new Vector(), aids = new Vector();
		names.addElement(className);
		// The applet AID is aid followed by 01: PACKAGE gives APPLET.
		aids.addElement(HEX.parseByteArray(aid + "01"));
		File sap = new File(dir, name + ".sap");
		// createSapFile reports failure by returning false, turned here into an IOException.
		if (!new SapConverter().createSapFile(classes.getPath(), "com.example." + name, HEX.parseByteArray(aid), names, aids,
				(byte) 32, false, sap.getPath())) {
			throw new IOException("no SAP file written");
		}
		return sap;
	}

	/** The SAP file of the wallet package, written in dir. */
	public static File walletSap(File dir) throws Exception {
		return sap(dir, "wallet", PACKAGE);
	}

	/**
	 * Runs the converter on the class directory dir/classes, the applet aid0n being of the class com.example.name.classes[n-1];
	 * returns the CAP file (a jar of CAP components) it wrote under dir.
	 */
	public static File cap(File dir, String name, String aid, String[] classes) throws Exception {
		new File(dir, "classes/com/example/" + name).mkdirs();
		// Two slots for the class directory, three per applet, and seven for the output options
		// and the package; two applets give 15.
		String[] line = new String[2 + 3 * classes.length + 7];
		line[0] = "-classdir";
		line[1] = dir.getPath() + "/classes";
		for (int i = 0; i < classes.length; i++) {
			line[2 + 3 * i] = "-applet";
			// aid01 to aid09; from the tenth applet the suffix has three digits and the AID an odd
			// length, which colons cannot take.
			line[3 + 3 * i] = colons(aid + "0" + (i + 1));
			line[4 + 3 * i] = "com.example." + name + "." + classes[i];
		}
		System.arraycopy(new String[] { "-out", "CAP", "-d", dir.getPath(), "com.example." + name, colons(aid), "1.0" }, 0, line,
				line.length - 7, 7);
		Converter.main(line);
		// The converter writes under dir in the directories of the package, with the CAP file in
		// javacard.
		return new File(dir, "com/example/" + name + "/javacard/" + name + ".cap");
	}

	/** An AID written as the converter reads it, 0xA0:0x00:... */
	private static String colons(String aid) {
		StringBuffer s = new StringBuffer();
		// Two hex digits per byte: "A00001" gives "0xA0:0x00:0x01". An odd length fails in
		// substring.
		for (int i = 0; i < aid.length(); i += 2) {
			s.append(i == 0 ? "0x" : ":0x").append(aid.substring(i, i + 2));
		}
		return s.toString();
	}

	/** A CAP component: its tag, the size of its info on two bytes, its info. */
	public static byte[] component(int tag, byte[] info) {
		byte[] c = new byte[3 + info.length];
		c[0] = (byte) tag;
		// Size on two bytes, high byte first, so info holds at most 65535 bytes: 300 gives 0x01
		// then 0x2C.
		c[1] = (byte) (info.length >> 8);
		c[2] = (byte) info.length;
		System.arraycopy(info, 0, c, 3, info.length);
		return c;
	}

	/** The CAP file dir/wallet.cap of the wallet package, made of its Header, Directory, Applet and Method components. */
	public static File walletCap(File dir) throws Exception {
		ByteArrayOutputStream cap = new ByteArrayOutputStream();
		// The components are written in the order of their tags: 1, 2, 3, 6.
		cap.write(component(1, new byte[] { (byte) 0xDE, (byte) 0xCA, (byte) 0xFF, (byte) 0xED, 1, 2, 4, 0, 1, 7,
				(byte) 0xA0, 0, 0, 0, 0x62, 1, 1 }));
		cap.write(component(2, new byte[31]));
		cap.write(component(3, new byte[] { 1, 8, (byte) 0xA0, 0, 0, 0, 0x62, 1, 1, 1, 0, 0 }));
		cap.write(component(6, new byte[300]));
		File file = new File(dir, "wallet.cap");
		FileOutputStream out = new FileOutputStream(file);
		out.write(cap.toByteArray());
		out.close();
		return file;
	}
}
