/*
 * Tests for the JarToCap command line. writeJar builds a jar holding eleven synthetic components
 * under com/example/wallet/javacard, added in reverse of ORDER, and returns their bytes. The tests
 * check that JarToCap joins the components in ORDER, and that the -addop201header option prefixes
 * a four-byte header. They also check that a jar without Directory.cap fails and that an unknown
 * option prints the usage without writing output.
 */
package com.velnetia.tools.gemxpresso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.LoadFiles;
import com.velnetia.tools.gemxpresso.pilot.Shell;

public class JarToCapTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The components in the order JarToCap writes them; the jar holds them in another order. */
	private static final String[] ORDER = { "Header", "Directory", "Import", "Applet", "Class", "Method",
			"StaticField", "Export", "ConstantPool", "RefLocation", "Descriptor" };

	/**
	 * Fills the info with tag * 16 + 3 + i so that every component's content differs. For example,
	 * tag 1 gives 19, 20, 21 and tag 2 gives 35, 36, 37. LoadFiles.component then builds the
	 * component bytes from tag and info.
	 */
	private static byte[] component(int tag, int size) {
		byte[] info = new byte[size];
		for (int i = 0; i < size; i++) {
			info[i] = (byte) (tag * 16 + 3 + i);
		}
		return LoadFiles.component(tag, info);
	}

	private byte[][] writeJar(File jar) throws Exception {
		byte[][] parts = new byte[ORDER.length][];
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
		// Written last to first, so the jar's entry order differs from ORDER. Tag i + 1 runs from
		// 1 for Header to 11 for Descriptor. Directory (i = 1) gets 40 info bytes, and every other
		// component gets 20 + i.
		for (int i = ORDER.length - 1; i >= 0; i--) {
			parts[i] = component(i + 1, i == 1 ? 40 : 20 + i);
			zos.putNextEntry(new ZipEntry("com/example/wallet/javacard/" + ORDER[i] + ".cap"));
			zos.write(parts[i]);
			zos.closeEntry();
		}
		zos.close();
		return parts;
	}

	@Test
	public void extractsTheComponentsInCapOrderThenWithAnOp201Header() throws Exception {
		File jar = tmp.newFile("wallet.jar");
		byte[][] parts = writeJar(jar);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Expected output: the component bytes in ORDER, back to back.
		for (int i = 0; i < parts.length; i++) {
			expected.write(parts[i]);
		}
		File cap = new File(tmp.getRoot(), "wallet.cap");

		// Two positional arguments here; the flag form with -jar and -out is used below.
		String out = Shell.out(JarToCap.class, new String[] { jar.getPath(), cap.getPath() });
		assertTrue(out, out.contains("Jar to Cap conversion succeed"));
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(cap.toPath()));

		File withHeader = new File(tmp.getRoot(), "wallet201.cap");
		Shell.out(JarToCap.class, new String[] { "-jar", jar.getPath(), "-out", withHeader.getPath(), "-addop201header" });
		byte[] bytes = Files.readAllBytes(withHeader.toPath());
		int length = expected.size();
		// The header is two fixed bytes, then the plain CAP length big-endian in bytes 2 and 3
		// (300 would be 0x01, 0x2C). The file is exactly 4 bytes longer than the plain CAP.
		assertEquals((byte) 0xC4, bytes[0]);
		assertEquals((byte) 0x82, bytes[1]);
		assertEquals(length, ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
		assertEquals(length + 4, bytes.length);
	}

	@Test
	public void aMissingMandatoryComponentFailsTheConversion() throws Exception {
		File jar = tmp.newFile("broken.jar");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
		// Only Header is present, and the failure output must name Directory.cap.
		zos.putNextEntry(new ZipEntry("pkg/javacard/Header.cap"));
		zos.write(component(1, 20));
		zos.closeEntry();
		zos.close();
		File cap = new File(tmp.getRoot(), "broken.cap");

		String out = Shell.out(JarToCap.class, new String[] { jar.getPath(), cap.getPath() });
		assertTrue(out, out.contains("Jar to Cap conversion failed!"));
		assertTrue(out, out.contains("Directory.cap"));
	}

	@Test
	public void aWrongArgumentPrintsTheHelp() throws Exception {
		File cap = new File(tmp.getRoot(), "none.cap");
		String out = Shell.out(JarToCap.class, new String[] { "-jar", "x.jar", "-out", cap.getPath(), "-bogus" });
		assertTrue(out, out.contains("JarToCap usage:"));
		// The bad option ends the run before any output file is created.
		assertFalse(cap.exists());
	}
}
