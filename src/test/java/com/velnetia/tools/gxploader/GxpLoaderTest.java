package com.velnetia.tools.gxploader;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.javacard.converter.Converter;
import com.velnetia.tools.oploader.OPLoader;

public class GxpLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String[] args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			OPLoader.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	/** OPLoader loads a CAP onto the card of a reader: refused without the card profile's keys, done with them; a wrong argument prints the usage. */
	@Test
	public void loadsACapOnceAuthenticatedWithTheCardProfileKeys() throws Exception {
		System.setProperty("velnetia.gemxpresso.rad.home.conf", "conf");
		System.setProperty("velnetia.gemxpresso.rad.home.resources.targets", "resources/targets");
		File classes = tmp.newFolder("classes", "com", "example", "loader");
		String out = tmp.getRoot().getPath();
		Converter.main(new String[] { "-classdir", classes.getParentFile().getParentFile().getParent(), "-applet",
				"0xA0:0x00:0x00:0x00:0x18:0x7E:0x01", "com.example.loader.Loader", "-out", "CAP", "-d", out,
				"com.example.loader", "0xA0:0x00:0x00:0x00:0x18:0x7E", "1.0" });
		String cap = out + "/com/example/loader/javacard/loader.cap";

		String refused = run(new String[] { "-file", cap, "-terminal", "CardReader" });
		assertTrue(refused, refused.contains("Error: 6982"));
		String loaded = run(new String[] { "-file", cap, "-terminal", "CardReader", "-cardprofile",
				"resources/cardprofile/GemXpresso211PK.gsc" });
		assertTrue(loaded, loaded.contains(cap + " loaded."));
		String usage = run(new String[] { "-file", cap, "-bogus" });
		assertTrue(usage, usage.contains("usage : java com.velnetia.tools.gxploader.GxpLoader -file"));
	}
}
