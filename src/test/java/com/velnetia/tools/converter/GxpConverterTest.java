/*
 * Runs the GxpConverter command line on a generated GemXpresso project file, then checks the
 * converter's log and the files it writes. The project helpers write a .gxp file that declares
 * package com.example.wallet, the applets Wallet and Purse, and a single supported card; they can
 * also create the class directory. convert passes that file, the card profile directory, verbose
 * mode and the running JDK's home to the converter through Shell.out, and returns what the
 * converter printed. The first test turns the converter's output into a CAP file with JarToCap and
 * reads the AIDs back; the second test checks how errors are reported.
 */
package com.velnetia.tools.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnetia.javacard.capfile.AppletComponent;
import com.velnetia.javacard.capfile.AppletEntry;
import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.javacard.capfile.HeaderComponent;
import com.velnetia.tools.gemxpresso.JarToCap;
import com.velnetia.tools.gemxpresso.pilot.Shell;

import java.io.File;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GxpConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The package AID expected in the CAP header. It equals the PackageInfo aid "A0 00 00 00 18
	 * 01" that project writes.
	 */
	private static final byte[] PACKAGE_AID = { (byte) 0xA0, 0, 0, 0, 0x18, 0x01 };

	/** Writes a project of package com.example.wallet with the applets Wallet and Purse, converted for one card. */
	private File project(String card, boolean withClasses) throws Exception {
		return project(tmp.getRoot(), card, withClasses);
	}

	/**
	 * The name attribute is the .gxp file's own path, so a blank in the folder name also reaches
	 * the XML. ClassFilePath and OutputFilePath are relative ("./classes", "./out"), and the tests
	 * find out under dir. Passing withClasses false leaves the classes folder absent.
	 */
	private File project(File dir, String card, boolean withClasses) throws Exception {
		if (withClasses) {
			new File(dir, "classes/com/example/wallet").mkdirs();
		}
		File gxp = new File(dir, "wallet.gxp");
		return Shell.write(gxp, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<GemXpressoProject name=\"" + gxp.getPath() + "\">\n"
				+ " <PackageName>com.example.wallet</PackageName>\n"
				+ " <ClassFilePath>./classes</ClassFilePath>\n"
				+ " <PackageVersion majorVersion=\"1\" minorVersion=\"2\"/>\n"
				+ " <PackageInfo aid=\"A0 00 00 00 18 01\">\n"
				+ "  <AppletInfo name=\"Wallet.class\" aid=\"A0 00 00 00 18 01 01\"/>\n"
				+ "  <AppletInfo name=\"Purse.class\" aid=\"A0 00 00 00 18 01 02\"/>\n"
				+ " </PackageInfo>\n"
				+ " <SupportedCard name=\"" + card + "\" disabled=\"false\" supportedInteger=\"false\">\n"
				+ "  <OutputFilePath>./out</OutputFilePath>\n"
				+ " </SupportedCard>\n"
				+ "</GemXpressoProject>\n");
	}

	/**
	 * "resources/cardprofile" is a relative path, so it is resolved against the working directory
	 * the tests run from.
	 */
	private static String convert(File gxp) throws Exception {
		return Shell.out(GxpConverter.class, new String[] { "-projectfile", gxp.getPath(), "-cardprofiledir", "resources/cardprofile",
				"-verbose", "-jdkPath", System.getProperty("java.home") });
	}

	/** The project folder has a blank in its name: the converter gets each path whole. */
	@Test
	public void convertsAProjectWithTwoAppletsIntoAJarThatJarToCapTurnsIntoACap() throws Exception {
		File dir = tmp.newFolder("my projects");
		String log = convert(project(dir, "GemXpresso211v2", true));
		// Success is read from the log only: the trimmed output ends with FINISH_STRING and
		// contains "process = 0".
		assertTrue(log, log.trim().endsWith(GxpConverter.FINISH_STRING));
		assertTrue(log, log.indexOf("process = 0") >= 0);
		// The converter writes under out, then the package path, then javacard; each file is named
		// after the last package segment, wallet.
		File javacard = new File(dir, "out/com/example/wallet/javacard");
		assertTrue(new File(javacard, "wallet.exp").isFile());
		assertTrue(new File(javacard, "wallet.jca").isFile());

		File cap = new File(tmp.getRoot(), "wallet.cap");
		// The wallet.cap in the javacard folder is the input here. JarToCap writes the CAP file
		// proper to the temporary root.
		JarToCap.main(new String[] { new File(javacard, "wallet.cap").getPath(), cap.getPath() });
		CapFile capFile = CapFile.load(cap.getPath());
		// search looks components up by tag only after resolve. In Java Card CAP files, tag 1 is
		// the Header component and tag 3 is the Applet component.
		capFile.resolve();
		assertArrayEquals(PACKAGE_AID, ((HeaderComponent) capFile.search(1)).getPackageAid());
		Enumeration applets = ((AppletComponent) capFile.search(3)).getApplets();
		// The applets come back in the order the AppletInfo elements list them: Wallet ends in 01,
		// Purse in 02, and there is no third.
		assertArrayEquals(new byte[] { (byte) 0xA0, 0, 0, 0, 0x18, 0x01, 0x01 }, ((AppletEntry) applets.nextElement()).getAppletAID());
		assertArrayEquals(new byte[] { (byte) 0xA0, 0, 0, 0, 0x18, 0x01, 0x02 }, ((AppletEntry) applets.nextElement()).getAppletAID());
		assertFalse(applets.hasMoreElements());
	}

	@Test
	public void aMissingClassDirectoryOrCardProfileIsReportedAndNothingIsWritten() throws Exception {
		// With no classes directory, the converter names the package it found no class of and logs
		// "process = 1".
		String log = convert(project("GemXpresso211PK", false));
		assertTrue(log, log.indexOf("no class of package com.example.wallet") >= 0);
		assertTrue(log, log.indexOf("process = 1") >= 0);

		// An unknown card profile is reported by name. FINISH_STRING is still the last line, and
		// neither run creates the out folder.
		log = convert(project("NoSuchCard", true));
		assertTrue(log, log.indexOf("CardProfile NoSuchCard not found") >= 0);
		assertEquals(GxpConverter.FINISH_STRING, log.trim().substring(log.trim().lastIndexOf('\n') + 1));
		assertFalse(new File(tmp.getRoot(), "out").exists());
	}
}
