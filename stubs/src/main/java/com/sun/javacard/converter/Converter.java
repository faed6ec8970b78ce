// Stands in for the Sun Java Card 2.1 converter (com.sun.javacard.converter.Converter), run as its own program.
package com.sun.javacard.converter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Java Card converter: writes the CAP file (a jar of CAP components), the export file and the
 * Java Card assembly file of a package under &lt;d&gt;/&lt;package path&gt;/javacard/.
 */
public class Converter {

	static final String USAGE = "usage: Converter [-classdir <dir>] [-exportpath <path>] [-applet <AID> <class>]... "
			+ "[-out [CAP] [EXP] [JCA]] [-d <dir>] [-i] [-nowarn] [-verbose] <package name> <package AID> <major.minor>";

	/** the CAP components in the order of the CAP file, and their tags */
	static final String[] COMPONENTS = { "Header", "Directory", "Import", "Applet", "Class", "Method",
			"StaticField", "Export", "ConstantPool", "RefLocation", "Descriptor" };
	static final int[] TAGS = { 1, 2, 4, 3, 6, 7, 8, 10, 5, 9, 11 };
	/** info size, by tag, of the components written empty (no import, class, method or field) */
	static final int[] EMPTY_SIZES = { 0, 0, 0, 0, 1, 2, 0, 1, 10, 4, 1, 3 };

	String classDir = ".";
	String outDir = ".";
	boolean intSupport = false;
	boolean verbose = false;
	Vector outputs = new Vector();
	Vector appletAids = new Vector();
	Vector appletNames = new Vector();
	Vector arguments = new Vector();

	/**
	 * Converts the package the command line names; exits with 1 on a bad command line.
	 * @param args the converter options, then package name, package AID and version
	 */
	public static void main(String[] args) {
		Converter converter = new Converter();
		try {
			converter.parse(args);
			converter.convert();
		} catch (Exception e) {
			System.err.println("error: " + e.getMessage());
			System.err.println(USAGE);
			System.exit(1);
		}
		System.out.println("conversion completed with 0 errors and 0 warnings.");
	}

	void parse(String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = unquote(args[i]);
			if (arg.equals("-classdir"))
				classDir = value(args, ++i);
			else if (arg.equals("-exportpath"))
				value(args, ++i);
			else if (arg.equals("-d"))
				outDir = value(args, ++i);
			else if (arg.equals("-applet")) {
				appletAids.addElement(value(args, ++i));
				appletNames.addElement(value(args, ++i));
			} else if (arg.equals("-out")) {
				while (i + 1 < args.length && (args[i + 1].equals("CAP") || args[i + 1].equals("EXP") || args[i + 1].equals("JCA")))
					outputs.addElement(args[++i]);
			} else if (arg.equals("-i"))
				intSupport = true;
			else if (arg.equals("-verbose"))
				verbose = true;
			else if (arg.startsWith("-") && !arg.equals("-nowarn"))
				throw new IllegalArgumentException("unknown option " + arg);
			else if (!arg.startsWith("-"))
				arguments.addElement(arg);
		}
		if (arguments.size() != 3)
			throw new IllegalArgumentException("package name, package AID and version expected");
		if (outputs.size() == 0) {
			outputs.addElement("CAP");
			outputs.addElement("EXP");
		}
	}

	void convert() throws IOException {
		String name = (String) arguments.elementAt(0);
		String aidText = (String) arguments.elementAt(1);
		String version = (String) arguments.elementAt(2);
		byte[] aid = parseAid(aidText);
		StringTokenizer st = new StringTokenizer(version, ".");
		if (st.countTokens() != 2)
			throw new IllegalArgumentException("version " + version + " is not major.minor");
		int major = Integer.parseInt(st.nextToken());
		int minor = Integer.parseInt(st.nextToken());
		String path = name.replace('.', '/');
		String last = name.substring(name.lastIndexOf('.') + 1);
		// Only the package folder's existence is checked. The Sun converter reads and converts the
		// class files in it, whereas here Import, Class, Method and the other code components are
		// written empty with fixed sizes.
		if (!new File(classDir, path).isDirectory())
			throw new IOException("no class of package " + name + " in " + classDir);
		File dir = new File(outDir, path + "/javacard");
		dir.mkdirs();

		byte[][] info = new byte[12][];
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int flags = (intSupport ? 1 : 0) | 2 | (appletAids.size() > 0 ? 4 : 0);
		b.write(new byte[] { (byte) 0xDE, (byte) 0xCA, (byte) 0xFF, (byte) 0xED, 1, 2, (byte) flags,
				(byte) minor, (byte) major, (byte) aid.length });
		b.write(aid);
		info[1] = b.toByteArray();
		if (appletAids.size() > 0) {
			b = new ByteArrayOutputStream();
			b.write(appletAids.size());
			for (int i = 0; i < appletAids.size(); i++) {
				byte[] appletAid = parseAid((String) appletAids.elementAt(i));
				b.write(appletAid.length);
				b.write(appletAid);
				b.write(new byte[2]);
			}
			info[3] = b.toByteArray();
		}
		for (int tag = 4; tag < info.length; tag++)
			info[tag] = new byte[EMPTY_SIZES[tag]];
		b = new ByteArrayOutputStream();
		for (int tag = 1; tag < info.length; tag++) {
			int size = tag == 2 ? 31 : (info[tag] == null ? 0 : info[tag].length);
			b.write(size >> 8);
			b.write(size);
		}
		b.write(new byte[7]);
		b.write(appletAids.size());
		b.write(0);
		info[2] = b.toByteArray();

		if (outputs.contains("CAP")) {
			ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(output(dir, last + ".cap")));
			for (int i = 0; i < COMPONENTS.length; i++) {
				byte[] data = info[TAGS[i]];
				if (data != null) {
					jar.putNextEntry(new ZipEntry(path + "/javacard/" + COMPONENTS[i] + ".cap"));
					jar.write(new byte[] { (byte) TAGS[i], (byte) (data.length >> 8), (byte) data.length });
					jar.write(data);
					jar.closeEntry();
				}
			}
			jar.close();
		}
		if (outputs.contains("EXP"))
			write(output(dir, last + ".exp"), "package " + name + "\naid " + aidText + "\nversion " + version + "\n");
		if (outputs.contains("JCA")) {
			StringBuffer jca = new StringBuffer(".package " + name + " {\n\t.aid " + aidText + ";\n\t.version " + version + ";\n\t.applet {\n");
			for (int i = 0; i < appletAids.size(); i++)
				jca.append("\t\t").append(appletAids.elementAt(i)).append(' ').append(appletNames.elementAt(i)).append(";\n");
			write(output(dir, last + ".jca"), jca.append("\t}\n}\n").toString());
		}
	}

	File output(File dir, String fileName) {
		File f = new File(dir, fileName);
		if (verbose)
			System.out.println("writing " + f.getPath());
		return f;
	}

	static void write(File f, String text) throws IOException {
		OutputStream os = new FileOutputStream(f);
		os.write(text.getBytes());
		os.close();
	}

	/** @return the bytes of an AID written 0xA0:0x00:... */
	static byte[] parseAid(String text) {
		StringTokenizer st = new StringTokenizer(text, ":");
		byte[] aid = new byte[st.countTokens()];
		for (int i = 0; i < aid.length; i++) {
			String b = st.nextToken();
			if (!b.toLowerCase().startsWith("0x"))
				throw new IllegalArgumentException("bad AID " + text);
			aid[i] = (byte) Integer.parseInt(b.substring(2), 16);
		}
		if (aid.length < 5 || aid.length > 16)
			throw new IllegalArgumentException("AID " + text + " must hold 5 to 16 bytes");
		return aid;
	}

	static String value(String[] args, int i) {
		if (i >= args.length)
			throw new IllegalArgumentException(args[i - 1] + " needs a value");
		return unquote(args[i]);
	}

	static String unquote(String s) {
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}
}
