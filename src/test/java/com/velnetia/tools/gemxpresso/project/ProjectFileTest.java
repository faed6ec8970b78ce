/*
 * Round-trips one project file through XMLGxpLoader. The test writes the file, loads it, sets up
 * the applets and cards panels as the editor would, then changes the package name and minor
 * version. It lets the panels write back, saves, and reloads from the same path. Each value read
 * back is compared with what was written, so anything dropped or altered between load and save
 * fails an assertion.
 */
package com.velnetia.tools.gemxpresso.project;

import static org.junit.Assert.assertEquals;

import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.PackageInfo;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;
import com.velnetia.tools.gemxpresso.generated.proxy.GemXpressoProjectPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Shell;

import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project editor's model work, headless: ProjectEditorBean.load/initIHM hand the
 * project to its applets and cards panels, close() writes the fields and the panels
 * back into it and save() writes the file.
 */
public class ProjectFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The two AIDs differ only in their next-to-last byte, so the reload checks notice a package
	 * AID swapped with the applet AID.
	 */
	private static final String PKG_AID = "A0 00 00 00 18 FF 00 00 00 00 00 00 00 01";
	private static final String APPLET_AID = "A0 00 00 00 18 FF 00 00 00 00 00 00 01 01";

	/** A project opened, given a new package and version, and saved, reads back whole. */
	@Test
	public void savesAndReadsBackAProject() throws Exception {
		File gxp = new File(tmp.getRoot(), "wallet.gxp");
		// The stored name attribute is not the file's path; the check after loading expects
		// getName to give the path the file was read from.
		Shell.write(gxp, "<?xml version=\"1.0\"?>\n<GemXpressoProject name=\"old/wallet.gxp\">\n"
				+ "  <PackageName>com.example.wallet</PackageName>\n"
				+ "  <ClassFilePath>./classes</ClassFilePath>\n"
				+ "  <PackageVersion majorVersion=\"1\" minorVersion=\"0\"/>\n"
				+ "  <PackageInfo aid=\"" + PKG_AID + "\">\n"
				+ "    <AppletInfo name=\"Wallet.class\" aid=\"" + APPLET_AID + "\"/>\n"
				+ "  </PackageInfo>\n"
				+ "  <SupportedCard name=\"GXP211_PK\" disabled=\"false\" supportedInteger=\"true\">\n"
				+ "    <OutputFilePath>./out</OutputFilePath>\n"
				+ "    <LibraryExportFilePath>./exp/api</LibraryExportFilePath>\n"
				+ "  </SupportedCard>\n"
				+ "</GemXpressoProject>\n");

		// load and initIHM
		GemXpressoProject project = XMLGxpLoader.loadExistingGxpProject(gxp.getPath());
		assertEquals(gxp.getPath(), project.getName());
		AIDJPanel applets = new AIDJPanel();
		applets.setGxpProject(project);
		CardsJPanel cards = new CardsJPanel(false);
		SupportedCard card = project.getSupportedCard(0);
		// addCardTab takes its export paths as a JList, so the card's one export path is copied
		// into a list model by hand.
		JList exports = new JList(new DefaultListModel());
		((DefaultListModel) exports.getModel()).addElement(((BeanElement) card.getLibraryExportFilePath(0)).getElementValue());
		cards.addCardTab(exports, true, false, ((BeanElement) card.getOutputFilePath()).getElementValue(),
				card.getName(), null, "", true);

		// close and save
		new GemXpressoProjectPx(project).setPackageName("com.example.purse");
		project.getPackageVersion().setMinorVersion("1");
		// Both panels write what they hold back into the project, as the editor's close does; the
		// applet and card checks after reloading cover this step.
		applets.updateGxpProject(project);
		cards.updateGxpProject(project);
		// No path is passed, and the reload reads gxp again, so the save is expected to go to the
		// file the project was loaded from.
		XMLGxpLoader.saveInstance(project);

		project = XMLGxpLoader.loadExistingGxpProject(gxp.getPath());
		assertEquals("com.example.purse", ((BeanElement) project.getPackageName()).getElementValue());
		assertEquals("./classes", ((BeanElement) project.getClassFilePath()).getElementValue());
		// Major is untouched and minor went from 0 to 1, so the version read back is 1.1.
		assertEquals("1", project.getPackageVersion().getMajorVersion());
		assertEquals("1", project.getPackageVersion().getMinorVersion());
		PackageInfo info = project.getPackageInfo();
		assertEquals(PKG_AID, info.getAid());
		assertEquals(1, info.getAppletInfoCount());
		assertEquals("Wallet.class", info.getAppletInfo(0).getName());
		assertEquals(APPLET_AID, info.getAppletInfo(0).getAid());
		assertEquals(1, project.getSupportedCardCount());
		card = project.getSupportedCard(0);
		assertEquals("GXP211_PK", card.getName());
		assertEquals("false", card.getDisabled());
		assertEquals("true", card.getSupportedInteger());
		assertEquals("./out", ((BeanElement) card.getOutputFilePath()).getElementValue());
		// Exactly one path: writing the card tab back neither dropped nor duplicated the one
		// export path added to it.
		assertEquals(1, card.getLibraryExportFilePathCount());
		assertEquals("./exp/api", ((BeanElement) card.getLibraryExportFilePath(0)).getElementValue());
	}
}
