package com.velnetia.tools.gse.sapconverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes the SAP file of a load file: what the GSE Java Card simulator loads.
 * <p>
 * SAP format (big-endian; strings are Java modified UTF-8 with a u2 length, as DataOutputStream.writeUTF):
 * <pre>
 * magic        4 bytes  'S' 'A' 'P' 01
 * attributes   u1       load file attributes
 * flags        u1       00 (the content is never enciphered)
 * name         string   load file (package) name, dotted
 * AID          u1 length, then the package AID
 * applet count u1, then for each applet:
 *     class    string   class name, relative to the package
 *     AID      u1 length, then the applet class AID
 * class count  u2, then for each class file of the package directory:
 *     name     string   file name (e.g. MyApplet.class)
 *     content  u4 length, then the class file bytes
 * </pre>
 * com.velnetia.javacard.gse.util.SAPTool reads it.
 */
public class SapConverter {

	public SapConverter() {
	}

	/**
	 * Writes a SAP file.
	 * @param appPath class root directory of the application
	 * @param lfName load file (package) name
	 * @param lfAID package AID
	 * @param classNames applet class names (String), relative to the package
	 * @param classAIDs applet class AIDs (byte[]), in the order of the names
	 * @param attrib load file attributes
	 * @param encrypt ignored: the content is written in clear
	 * @param sapFile name of the SAP file to write
	 * @return true when the file is written, false when the package directory is missing
	 */
	public boolean createSapFile(String appPath, String lfName, byte[] lfAID, Vector classNames, Vector classAIDs,
			byte attrib, boolean encrypt, String sapFile) throws IOException {

		// Dots in the package name become directory separators, e.g. "com.x.app" under appPath
		// becomes appPath/com/x/app.
		File packageDir = new File(appPath, lfName.replace('.', File.separatorChar));
		if (!packageDir.isDirectory()) {
			System.err.println("SapConverter: no package directory " + packageDir);
			return false;
		}
		// Only .class files directly in the package directory are stored; subdirectories are not
		// read. The stored order is the order File.list returns.
		String[] files = packageDir.list();
		Vector classFiles = new Vector();
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(".class")) {
				classFiles.addElement(files[i]);
			}
		}

		DataOutputStream out = new DataOutputStream(new FileOutputStream(sapFile));
		try {
			out.write(new byte[] { 'S', 'A', 'P', 1 });
			out.writeByte(attrib);
			// The flags byte is always 0, whatever encrypt holds.
			out.writeByte(0);
			out.writeUTF(lfName);
			// writeByte keeps the low 8 bits; Java Card AIDs are 5 to 16 bytes long, so they fit.
			out.writeByte(lfAID.length);
			out.write(lfAID);
			// A null classNames writes an applet count of 0, and classAIDs is then not read.
			// Otherwise classAIDs needs at least as many entries, in the same order.
			int count = classNames == null ? 0 : classNames.size();
			out.writeByte(count);
			for (int i = 0; i < count; i++) {
				byte[] aid = (byte[]) classAIDs.elementAt(i);
				out.writeUTF((String) classNames.elementAt(i));
				out.writeByte(aid.length);
				out.write(aid);
			}
			// The class count is a u2, so at most 65535 class files.
			out.writeShort(classFiles.size());
			for (int i = 0; i < classFiles.size(); i++) {
				File f = new File(packageDir, (String) classFiles.elementAt(i));
				// Each class file is read whole into memory.
				byte[] content = new byte[(int) f.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(f));
				try {
					in.readFully(content);
				} finally {
					in.close();
				}
				out.writeUTF(f.getName());
				out.writeInt(content.length);
				out.write(content);
			}
		} finally {
			out.close();
		}
		return true;
	}
}
