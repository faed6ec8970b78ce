package com.velnetia.tools.gemxpresso.pilot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.velnetia.tools.gse.sapconverter.SapConverter;
import com.velnetia.util.HEX;

/**
 * The SAP file of package A0000000620101 holding applet A000000062010101, as SapConverter writes it from its class directory.
 */
public class WalletSap {

	public static final String PACKAGE = "A0000000620101", APPLET = "A000000062010101";

	/** Writes the class directory and the SAP file in <code>dir</code>; returns the SAP file. */
	public static File write(File dir) throws Exception {
		File classes = new File(dir, "classes");
		File packageDir = new File(classes, "com/example/wallet");
		packageDir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(packageDir, "Wallet.class"));
		out.write(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE });
		out.close();
		Vector names = new Vector(), aids = new Vector();
		names.addElement("Wallet");
		aids.addElement(HEX.parseByteArray(APPLET));
		File sap = new File(dir, "wallet.sap");
		if (!new SapConverter().createSapFile(classes.getPath(), "com.example.wallet", HEX.parseByteArray(PACKAGE), names, aids,
				(byte) 32, false, sap.getPath())) {
			throw new IOException("no SAP file written");
		}
		return sap;
	}
}
