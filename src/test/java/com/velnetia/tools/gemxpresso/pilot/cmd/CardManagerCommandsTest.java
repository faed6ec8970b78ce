package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.LoadFiles;
import com.velnetia.util.components.NibbleText;

/**
 * The card manager commands of the command panel on the simulated card, through the VOP 2.1.1
 * and the VOP 2.0 card services: authenticate, upload a jar, install, QuickLoad, select,
 * status, data, memory, reset and clean card. Each test uses packages of its own.
 */
public class CardManagerCommandsTest {

	/**
	 * Holds the jars and SAP files each test generates.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211v2");

	/**
	 * Short aliases for the two card service names that card.run takes.
	 */
	private static final String VOP200 = CardPilot.VOP200, VOP211 = CardPilot.VOP211;

	/**
	 * Authenticates with MACing on and the card's key file. Callers mostly ignore the output.
	 */
	private String authenticate(String service) throws Exception {
		CmdAuthenticateData data = new CmdAuthenticateData();
		data.setMacing(true);
		data.setTargetfile(CardPilot.KEY_FILE);
		return card.run(service, new CmdAuthenticate(card.pilot), data);
	}

	/** The converter output (a jar of CAP components) of a package holding the applets AID01 and AID02, as a .jar. */
	private String jar(String name, String aid) throws Exception {
		// The copy gets a .jar name because the load commands pick their handling by file
		// extension. Files.copy fails if the target exists, so each name can be used only once per
		// test.
		File jar = new File(tmp.getRoot(), name + ".jar");
		// Applets First and Second become instances aid+"01" and aid+"02", as the status checks
		// expect.
		Files.copy(LoadFiles.cap(tmp.getRoot(), name, aid, new String[] { "First", "Second" }).toPath(), jar.toPath());
		return jar.getPath();
	}

	private String load(String file, String aid) throws Exception {
		CmdLoadFromJarData data = new CmdLoadFromJarData();
		data.setJarFileName(file);
		data.setNibblePackageAID(aid);
		return card.run(VOP211, new CmdLoadFromJar(card.pilot), data);
	}

	private String install(String pkg, String applet, boolean selectable) throws Exception {
		CmdInstallVOP211Data data = new CmdInstallVOP211Data();
		data.setNibblePackageAID(pkg);
		data.setNibbleAppletAID(applet);
		data.setNibbleInstanceAID(applet);
		// A non-selectable instance ends up INSTALLED, not SELECTABLE.
		data.setSelectable(selectable);
		return card.run(VOP211, new CmdInstallVOP211(card.pilot), data);
	}

	/** Get Status of the objects of the target whose AID starts with <code>aid</code>, in the life cycle given, or in any. */
	private String status(String target, String aid, String lifeCycle) throws Exception {
		CmdGetStatusData data = new CmdGetStatusData();
		data.setTarget(target);
		// The AID is always sent and matched as a prefix. "A00000006205" therefore covers every
		// package of this class.
		data.isAIDspecified(true);
		data.setAID(new NibbleText(aid));
		// A null life cycle turns the life cycle filter off, so objects in any state are listed.
		data.isLifeCycleCriteriaDisabled(lifeCycle == null);
		data.setLifeCycle(lifeCycle);
		return card.run(VOP211, new CmdGetStatus(card.pilot), data);
	}

	private String select(String aid) throws Exception {
		CmdSelectData data = new CmdSelectData();
		data.setNibbleAID(aid);
		return card.run(VOP211, new CmdSelect(card.pilot), data);
	}

	private void delete(String[] aids) throws Exception {
		// Authenticates again first, since earlier steps of a test may have ended the secure
		// channel. Callers list instances before their package.
		authenticate(VOP211);
		for (int i = 0; i < aids.length; i++) {
			CmdDeleteData data = new CmdDeleteData();
			data.setNibbleObjectToDelete(aids[i]);
			// "***" starts every error line, so its absence means the delete succeeded.
			assertFalse(aids[i], card.run(VOP211, new CmdDelete(card.pilot), data).contains("***"));
		}
	}

	/** Authenticate with the key set version, key index, security level and domain of its panel; a key set the card lacks, or no key file, is refused. */
	@Test
	public void authenticatesWithTheKeySetLevelAndDomainOfItsPanel() throws Exception {
		CmdAuthenticateData data = new CmdAuthenticateData();
		// The panel is filled as a user would fill it. updateData then copies its fields into
		// data.
		CmdAuthenticateJPanel panel = new CmdAuthenticateJPanel(data);
		panel.tfTarget.setText(CardPilot.KEY_FILE);
		panel.cbKey.setSelected(false);
		// Key version 1 shows up as P1 01 of the INITIALIZE UPDATE (80 50) checked below.
		panel.tfKeyVersion.setText("1");
		panel.tfKeyIndex.setText("0");
		panel.rbEncipherMac.setSelected(true);
		panel.rbUser.setSelected(true);
		panel.gSecurity.setText("A000000018434D00");
		panel.updateData();
		CmdAuthenticate cmd = new CmdAuthenticate(card.pilot);
		String out = card.run(VOP200, cmd, data);
		assertTrue(out, out.contains("-> 00 A4 04 00 08 A0 00 00 00 18 43 4D 00") && out.contains("-> 80 50 01 00 08")
				&& out.contains("-> 84 82 03 00"));
		assertFalse(out, out.contains("***"));

		// With the current domain chosen, no SELECT is sent. Key version 2 is not on the card, so
		// the card answers 6A88.
		panel.rbCurrent.setSelected(true);
		panel.tfKeyVersion.setText("2");
		panel.updateData();
		out = card.run(VOP211, cmd, data);
		assertFalse(out, out.contains("SELECT"));
		assertTrue(out, out.contains("-> 80 50 02 00") && out.contains("***authentication error : 6A88"));

		// An empty key file name must be refused with its own message.
		panel.tfTarget.setText("");
		panel.updateData();
		out = card.run(VOP211, cmd, data);
		assertTrue(out, out.contains("***empty target file"));
	}

	/** Upload a jar: the card profile's CAP builder writes ./tmp.cap, which is loaded; a file of another kind is refused. */
	@Test
	public void uploadsAJarThroughTheCardProfileCapBuilder() throws Exception {
		String pkg = "A0000000620501";
		String jar = jar("upload", pkg);
		// ./tmp.cap is deleted first, so reading it below proves this load wrote it.
		File tmpCap = new File("tmp.cap");
		tmpCap.delete();
		authenticate(VOP211);
		String out = load(jar, pkg);
		assertFalse(out, out.contains("***"));
		// Only the first byte of the built CAP is checked.
		assertEquals(1, Files.readAllBytes(tmpCap.toPath())[0]);
		out = status(CmdGetStatusData.TARGET_EXEC_LOAD_FILES_ONLY, pkg, null);
		assertTrue(out, out.contains("AID=" + pkg + "    LifeCycle=LOADED"));

		// upload.txt is never created. The extension alone is enough for the refusal.
		out = load(new File(tmp.getRoot(), "upload.txt").getPath(), pkg);
		assertTrue(out, out.contains("***unknown extension in file : "));
		// Each test deletes what it loaded.
		delete(new String[] { pkg });
	}

	/** Install on VOP 2.0 and on VOP 2.1.1 (with installation parameters): only a selectable applet answers SELECT; each refuses the other family's service. */
	@Test
	public void installsAppletsSelectableOrNotOnBothCardFamilies() throws Exception {
		String pkg = "A0000000620502";
		authenticate(VOP211);
		load(jar("install", pkg), pkg);

		CmdInstallData install = new CmdInstallData();
		install.setNibblePackageAID(pkg);
		install.setNibbleAppletAID(pkg + "01");
		install.setNibbleInstanceAID(pkg + "01");
		// The instance is selectable without setSelectable; the SELECTABLE check below depends on
		// that.
		assertFalse(card.run(VOP200, new CmdInstall(card.pilot), install).contains("***"));
		install.setNibbleAppletAID(pkg + "02");
		install.setNibbleInstanceAID(pkg + "02");
		install.setSelectable(false);
		assertFalse(card.run(VOP200, new CmdInstall(card.pilot), install).contains("***"));

		CmdInstallVOP211Data install211 = new CmdInstallVOP211Data();
		install211.setNibblePackageAID(pkg);
		install211.setNibbleAppletAID(pkg + "01");
		// Applet 01 is installed a second time, as instance 03.
		install211.setNibbleInstanceAID(pkg + "03");
		install211.setInstallationParametersOption(true);
		install211.setNibbleApplicationSpecificParameters(new NibbleText("01 02"));
		install211.setNibbleNonVolatileCodeSpaceLimitParameters(new NibbleText("01 00"));
		install211.setSelectable(false);
		String out = card.run(VOP211, new CmdInstallVOP211(card.pilot), install211);
		// The parameters appear in the command as tag, length, value. For example, "01 02" becomes
		// " C9 02 01 02 ", and "01 00" becomes " C6 02 01 00 ".
		assertTrue(out, out.contains(" C9 02 01 02 EF ") && out.contains(" C6 02 01 00 "));
		assertFalse(out, out.contains("***"));

		out = status(CmdGetStatusData.TARGET_APP_ONLY, pkg, null);
		assertTrue(out, out.contains("AID=" + pkg + "01    LifeCycle=SELECTABLE") && out.contains("AID=" + pkg + "02    LifeCycle=INSTALLED")
				&& out.contains("AID=" + pkg + "03    LifeCycle=INSTALLED"));
		assertFalse(select(pkg + "01").contains("***"));
		// A non-selectable instance refuses SELECT with 6A82.
		assertTrue(select(pkg + "02").contains("***6A82"));

		// Each install command checks that its data goes through its own family's service.
		assertTrue(card.run(VOP211, new CmdInstall(card.pilot), install).contains("***CardServiceVOP200 expected"));
		assertTrue(card.run(VOP200, new CmdInstallVOP211(card.pilot), install211).contains("***CardServiceVOP211 expected"));
		delete(new String[] { pkg + "01", pkg + "02", pkg + "03", pkg });
	}

	private String quickLoad(String service, String file) throws Exception {
		CmdQLoadData data = new CmdQLoadData();
		CmdQLoadJPanel panel = new CmdQLoadJPanel(data);
		panel.fileName.setText(file);
		// Applet information is read by extension. Any other extension skips this step and is
		// refused later.
		if (file.endsWith(".sap")) {
			panel.getSapInfos(file);
		} else if (file.endsWith(".jar")) {
			panel.getCapInfos(file);
		}
		panel.updateData();
		// The target file path is the resources targets directory plus a separator, followed by
		// the key file URI of the card profile.
		data.setCurTargetFile(System.getProperty("velnetia.gemxpresso.rad.home.resources.targets") + File.separator,
				card.pilot.getCardProfile().getCardManager().getKeyFile().getUri());
		return card.run(service, new CmdQLoad(card.pilot), data);
	}

	/** QuickLoad authenticates with the card profile's key file, loads and installs every applet the file lists: a jar on VOP 2.0, a SAP file on VOP 2.1.1. */
	@Test
	public void quickLoadsAFileAndInstallsEveryAppletItLists() throws Exception {
		String pkg = "A0000000620503", sapPkg = "A0000000620504";
		// No authenticate call comes first. QuickLoad sends EXTERNAL AUTHENTICATE itself.
		String out = quickLoad(VOP200, jar("quick", pkg));
		assertTrue(out, out.contains("CMD: EXTERNAL AUTHENTICATE") && out.contains("CMD: LOAD"));
		assertFalse(out, out.contains("***"));
		out = quickLoad(VOP211, LoadFiles.sap(tmp.getRoot(), "sap", sapPkg).getPath());
		assertFalse(out, out.contains("***"));

		// This prefix covers both packages' applets.
		out = status(CmdGetStatusData.TARGET_APP_ONLY, "A00000006205", null);
		assertTrue(out, out.contains("AID=" + pkg + "01    LifeCycle=SELECTABLE") && out.contains("AID=" + pkg + "02    LifeCycle=SELECTABLE")
				&& out.contains("AID=" + sapPkg + "01    LifeCycle=SELECTABLE"));

		out = quickLoad(VOP211, new File(tmp.getRoot(), "quick.txt").getPath());
		assertTrue(out, out.contains("***unknown extension in file : "));
		// Instances are listed before their packages.
		delete(new String[] { pkg + "01", pkg + "02", pkg, sapPkg + "01", sapPkg });
	}

	private String setStatus(boolean cardManager, String lifeCycle, String aid) throws Exception {
		CmdSetStatusOP201Data data = new CmdSetStatusOP201Data();
		CmdSetStatusOP201JPanel panel = new CmdSetStatusOP201JPanel(data);
		if (cardManager) {
			panel.rbCardManagerTag.setSelected(true);
			// The combo box items are the life cycle tag constants.
			panel.cbCardManagerTarget.setSelectedItem(lifeCycle);
		} else {
			panel.rbApplicationTag.setSelected(true);
			panel.cbApplicationTarget.setSelectedItem(lifeCycle);
		}
		panel.gAppletAID.setText(aid);
		panel.updateData();
		return card.run(VOP211, new CmdSetStatusOP201(card.pilot), data);
	}

	/** Set Status (OP 2.0.1) locks an application and terminates the card manager (life cycle FF); Get Status finds them by those life cycles; a locked application cannot be selected. */
	@Test
	public void locksAnApplicationAndTerminatesTheCardManager() throws Exception {
		String pkg = "A0000000620505";
		authenticate(VOP211);
		load(jar("status", pkg), pkg);
		install(pkg, pkg + "01", true);
		install(pkg, pkg + "02", true);

		String out = setStatus(false, CmdSetStatusCoreData.TAG_APP_LIFECYCLE_LOCKED, pkg + "01");
		// P1 40 targets an application. The card manager command below uses P1 80.
		assertTrue(out, out.contains("-> 84 F0 40 FF"));
		assertFalse(out, out.contains("***"));
		out = setStatus(true, CmdSetStatusCoreData.TAG_CM_LIFECYCLE_TERMINATED, "");
		assertTrue(out, out.contains("-> 84 F0 80 FF"));
		assertFalse(out, out.contains("***"));

		out = status(CmdGetStatusData.TARGET_APP_ONLY, pkg, CmdGetStatusData.TAG_APP_LIFECYCLE_LOCKED);
		assertTrue(out, out.contains("AID=" + pkg + "01    LifeCycle=LOCKED"));
		// The LOCKED filter leaves out the other, still selectable applet.
		assertFalse(out, out.contains(pkg + "02"));
		out = status(CmdGetStatusData.TARGET_CM_ONLY, "", CmdGetStatusData.TAG_CM_LIFECYCLE_TERMINATED);
		assertTrue(out, out.contains("AID=A000000018434D00    LifeCycle=TERMINATED"));
		// A locked application answers SELECT with 6A82, the same as a missing one.
		assertTrue(select(pkg + "01").contains("***6A82"));
		delete(new String[] { pkg + "01", pkg + "02", pkg });
	}

	/** Put Data and Get Data (VOP 2.1.1) of a named tag, Get Data (VOP 2.0) of the card production life cycle, Get Memory Space of the card; an unknown AID is refused. */
	@Test
	public void readsAndWritesDataAndFreeMemory() throws Exception {
		authenticate(VOP211);
		CmdPutDataVOP211Data put = new CmdPutDataVOP211Data();
		put.setTag(CmdPutDataVOP211Data.TAG_CARD_ISSUER_DATA);
		put.setNibbleDataField(new NibbleText("01 02 03"));
		assertFalse(card.run(VOP211, new CmdPutDataVOP211(card.pilot), put).contains("***"));
		CmdGetDataVOP211Data get = new CmdGetDataVOP211Data();
		get.setTag(CmdGetDataVOP211Data.TAG_CARD_ISSUER_DATA);
		String out = card.run(VOP211, new CmdGetDataVOP211(card.pilot), get);
		// The card answers with the tag byte, length 03, the three bytes written, then 90 00.
		assertTrue(out, out.contains("<- 45 03 01 02 03 90 00"));
		CmdGetDataVOP200Data get200 = new CmdGetDataVOP200Data();
		get200.setTag(CmdGetDataCoreData.TAG_CARD_PROD_LIFE_CYCLE);
		out = card.run(VOP200, new CmdGetDataVOP200(card.pilot), get200);
		// Only the leading bytes are fixed.
		assertTrue(out, out.contains("<- 9F 7F 2A "));

		CmdGetMemorySpaceData memory = new CmdGetMemorySpaceData();
		out = card.run(VOP211, new CmdGetMemorySpace(card.pilot), memory);
		// The free EEPROM size varies, so only its label is checked. The transient size is fixed
		// at 2048.
		assertTrue(out, out.contains("Eeprom free size is    :") && out.contains("Transient free size is :2048 bytes."));
		// A Get Memory Space for an AID the card does not hold is refused with 6A88.
		memory.setNibbleAID("A0000000629999");
		out = card.run(VOP211, new CmdGetMemorySpace(card.pilot), memory);
		assertTrue(out, out.contains("***6A88"));
	}

	/** Clean Card (OP 2.0) deletes the applications and packages; a cold reset ends the secure channel. */
	@Test
	public void cleansTheCardThenResetsIt() throws Exception {
		String pkg = "A0000000620506";
		authenticate(VOP211);
		load(jar("clean", pkg), pkg);
		install(pkg, pkg + "01", true);
		// Clean Card goes through the VOP 2.0 service on a channel opened through VOP 2.1.1.
		String out = card.run(VOP200, new CmdCleanCard(card.pilot), new CmdCleanCardData());
		assertTrue(out, out.contains("CMD: DELETE"));
		assertFalse(out, out.contains("***"));
		out = status(CmdGetStatusData.TARGET_APP_EXEC_LOAD_FILES, pkg, null);
		// Nothing with this prefix is left, so Get Status answers 6A88.
		assertTrue(out, out.contains("***6A88"));

		CmdResetData reset = new CmdResetData();
		reset.setResetMode(false);
		out = card.run(VOP211, new CmdReset(card.pilot), reset);
		// The reset prints the ATR.
		assertTrue(out, out.contains("ATR: 3B"));
		out = status(CmdGetStatusData.TARGET_CM_ONLY, "", null);
		// After the reset, Get Status is refused until authentication is done again.
		assertTrue(out, out.contains("***6982"));
	}
}
