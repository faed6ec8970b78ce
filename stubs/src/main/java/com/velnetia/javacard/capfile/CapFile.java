// Stands in for the maker's CAP file library (com.velnetia.javacard.capfile), also its CapDump tool's entry point.
package com.velnetia.javacard.capfile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.velnetia.util.HEX;

/**
 * A Java Card CAP file: its components in file order.
 * Reads a .cap file (components concatenated, optionally preceded by an Open Platform
 * C4 load header) or a jar holding <code>.../javacard/*.cap</code> entries.
 */
public class CapFile {

	private Vector components = new Vector();

	/** Reads the CAP file at <code>path</code>. */
	public static CapFile load(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			return load(in);
		} finally {
			in.close();
		}
	}

	/** Reads a CAP file from a stream. */
	public static CapFile load(InputStream in) throws IOException {
		return parse(readBytes(in));
	}

	/** Reads a CAP file from its bytes. */
	public static CapFile parse(byte[] bytes) throws IOException {
		if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
			bytes = componentsOfJar(bytes);
		}
		CapFile cap = new CapFile();
		bytes = stripLoadHeader(bytes);
		int offset = 0;
		while (offset < bytes.length) {
			if (offset + 3 > bytes.length) {
				throw new IOException("truncated CAP component at offset " + offset);
			}
			int tag = bytes[offset] & 0xFF;
			int size = ((bytes[offset + 1] & 0xFF) << 8) | (bytes[offset + 2] & 0xFF);
			if (offset + 3 + size > bytes.length) {
				throw new IOException("truncated CAP component " + tag);
			}
			byte[] info = new byte[size];
			System.arraycopy(bytes, offset + 3, info, 0, size);
			cap.components.addElement(new Component(tag, info));
			offset += 3 + size;
		}
		if (cap.components.size() == 0 || ((Component) cap.components.elementAt(0)).getTag() != Component.HEADER) {
			throw new IOException("not a CAP file: no Header component first");
		}
		return cap;
	}

	/**
	 * Returns the bytes after an Open Platform load file header (tag C4, then the length of
	 * the rest on 2 bytes (OP 2.0) or BER coded (OP 2.0.1)), or the bytes themselves when they have none.
	 */
	public static byte[] stripLoadHeader(byte[] b) {
		int n = b.length;
		if (n < 2 || (b[0] & 0xFF) != 0xC4) {
			return b;
		}
		int b1 = b[1] & 0xFF;
		int b2 = n > 2 ? b[2] & 0xFF : -1;
		int b3 = n > 3 ? b[3] & 0xFF : -1;
		int h = 0;
		if (b1 == 0x82 && ((b2 << 8) | b3) == n - 4) {
			h = 4;
		} else if ((b1 == 0x81 && b2 == n - 3) || ((b1 << 8) | b2) == n - 3) {
			h = 3;
		} else if (b1 == n - 2) {
			h = 2;
		}
		if (h == 0) {
			return b;
		}
		byte[] content = new byte[n - h];
		System.arraycopy(b, h, content, 0, content.length);
		return content;
	}

	/** Concatenates the <code>javacard/*.cap</code> entries of a jar, in jar order. */
	static byte[] componentsOfJar(byte[] jar) throws IOException {
		ZipInputStream zin = new ZipInputStream(new java.io.ByteArrayInputStream(jar));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			String name = entry.getName();
			if (name.indexOf("javacard/") >= 0 && name.endsWith(".cap")) {
				out.write(readBytes(zin));
			}
		}
		return out.toByteArray();
	}

	/** Reads a stream to its end. */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Turns the Header and Applet components into their typed forms. */
	public void resolve() throws IOException {
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component) components.elementAt(i);
			if (c.getTag() == Component.HEADER && !(c instanceof HeaderComponent)) {
				components.setElementAt(new HeaderComponent(c.getInfo()), i);
			} else if (c.getTag() == Component.APPLET && !(c instanceof AppletComponent)) {
				components.setElementAt(new AppletComponent(c.getInfo()), i);
			}
		}
	}

	/** Returns the component of that tag, or null. */
	public Component search(int tag) {
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component) components.elementAt(i);
			if (c.getTag() == tag) {
				return c;
			}
		}
		return null;
	}

	/** Returns the components concatenated, as in a .cap file without load header. */
	public byte[] getBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < components.size(); i++) {
			Component c = (Component) components.elementAt(i);
			out.write(c.getTag());
			out.write(c.getSize() >> 8);
			out.write(c.getSize());
			out.write(c.getInfo(), 0, c.getSize());
		}
		return out.toByteArray();
	}

	/**
	 * CapDump entry point. With <code>-gui</code> it names itself and its arguments
	 * (the CapDump window is a separate program); otherwise it lists the components,
	 * the package AID and the applet AIDs of each CAP file given.
	 */
	public static void main(String[] args) throws IOException {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-gui")) {
				StringBuffer line = new StringBuffer("CapDump");
				for (int j = 0; j < args.length; j++) {
					line.append(' ').append(args[j]);
				}
				System.out.println(line.toString());
				return;
			}
		}
		for (int i = 0; i < args.length; i++) {
			CapFile cap = load(args[i]);
			cap.resolve();
			System.out.println(args[i]);
			for (int j = 0; j < cap.components.size(); j++) {
				Component c = (Component) cap.components.elementAt(j);
				System.out.println("  component " + c.getTag() + ", " + c.getSize() + " bytes");
			}
			byte[] aid = ((HeaderComponent) cap.search(Component.HEADER)).getPackageAid();
			System.out.println("  package AID " + HEX.toHex(aid, 0, aid.length, ""));
			AppletComponent applets = (AppletComponent) cap.search(Component.APPLET);
			for (java.util.Enumeration e = applets == null ? null : applets.getApplets(); e != null && e.hasMoreElements();) {
				aid = ((AppletEntry) e.nextElement()).getAppletAID();
				System.out.println("  applet AID " + HEX.toHex(aid, 0, aid.length, ""));
			}
		}
	}
}
