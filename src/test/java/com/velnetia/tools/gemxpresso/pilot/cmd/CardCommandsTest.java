/*
 * Runs card commands straight through the CardPilot rule, on a CardReader terminal with the
 * GemXpresso211v2 profile and without the window. Each call builds a command from card.pilot and
 * its data object, then searches the returned trace for responses, status words and listings. The
 * CAP and SAP files loaded come from LoadFiles and are written into the temporary folder. The
 * simulator test switches the terminal and runs its commands through the GSE service instead of
 * VOP211.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.LoadFiles;
import com.velnetia.tools.gemxpresso.pilot.Shell;

public class CardCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken from LoadFiles, which also builds the wallet files loaded below.
	 */
	private static final String PACKAGE = LoadFiles.PACKAGE, APPLET = LoadFiles.APPLET;

	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211v2");

	/**
	 * Every command sent through run, authenticate and delete goes through the VOP211 service.
	 */
	private String run(Cmd cmd, CmdData data) throws Exception {
		return card.run(CardPilot.VOP211, cmd, data);
	}

	private String authenticate(String keyFile) throws Exception {
		return card.authenticate(CardPilot.VOP211, keyFile);
	}

	/**
	 * setObjectToDeleteAIDs takes a Vector, so the single AID is wrapped in one.
	 */
	private String delete(String aid) throws Exception {
		CmdDeleteData data = new CmdDeleteData();
		Vector aids = new Vector();
		aids.addElement(aid);
		data.setObjectToDeleteAIDs(aids);
		return run(new CmdDelete(card.pilot), data);
	}

	/** Authenticate, load a CAP, install its applet, Get Status lists both, delete them; a SAP file loads too. */
	@Test
	public void loadInstallListDelete() throws Exception {
		// "<- 90 00" in the trace is the card's success response to authentication.
		assertTrue(authenticate(CardPilot.KEY_FILE).indexOf("<- 90 00") >= 0);

		CmdLoadFromJarData load = new CmdLoadFromJarData();
		load.setJarFileName(LoadFiles.walletCap(tmp.getRoot()).getPath());
		load.setNibblePackageAID(PACKAGE);
		run(new CmdLoadFromJar(card.pilot), load);

		CmdInstallVOP211Data install = new CmdInstallVOP211Data();
		install.setNibblePackageAID(PACKAGE);
		install.setNibbleAppletAID(APPLET);
		install.setNibbleInstanceAID(APPLET);
		run(new CmdInstallVOP211(card.pilot), install);

		CmdGetStatusData status = new CmdGetStatusData();
		// Lists the card manager, applications and load files. With the life-cycle filter
		// disabled, objects in every state are listed.
		status.setTarget(CmdGetStatusData.TARGET_CM_APP_EXEC_LOAD_FILES);
		status.isLifeCycleCriteriaDisabled(true);
		String listed = run(new CmdGetStatus(card.pilot), status);
		assertTrue(listed, listed.indexOf("AID=" + APPLET + "    LifeCycle=SELECTABLE") >= 0);
		assertTrue(listed, listed.indexOf("AID=" + PACKAGE + "    LifeCycle=LOADED") >= 0);

		delete(APPLET);
		delete(PACKAGE);
		listed = run(new CmdGetStatus(card.pilot), status);
		assertEquals(listed, -1, listed.indexOf(PACKAGE));

		// the same load takes a SAP file
		load.setJarFileName(LoadFiles.walletSap(tmp.getRoot()).getPath());
		run(new CmdLoadFromJar(card.pilot), load);
		listed = run(new CmdGetStatus(card.pilot), status);
		assertTrue(listed, listed.indexOf("AID=" + PACKAGE + "    LifeCycle=LOADED") >= 0);
		delete(PACKAGE);
	}

	/** GSE simulator: with the context saved, a SAP file is loaded, its applet installed and selected; restoring the context removes it. */
	@Test
	public void simulatorLoadsSapAndRestoresContext() throws Exception {
		card.pilot.setTerminal("GSESimulator");
		File sap = LoadFiles.walletSap(tmp.getRoot());

		// The context is saved to card.fsd before anything is loaded, so the restore at 394
		// returns the simulator to a state without the applet, and the SELECT at 395 then gets 6A
		// 82.
		String context = new File(tmp.getRoot(), "card.fsd").getPath();
		CmdGSESaveContextData save = new CmdGSESaveContextData();
		save.setCurrentMode(CmdGSESaveContextData.FSDmode);
		save.setFileNameFSD(context);
		card.run(CardPilot.GSE, new CmdGSESaveContext(card.pilot), save);

		CmdGSEJavaCardLoadData load = new CmdGSEJavaCardLoadData();
		load.setSapFileName(sap.getPath());
		assertTrue(card.run(CardPilot.GSE, new CmdGSEJavaCardLoad(card.pilot), load).indexOf("Response : 90 00") >= 0);
		CmdGSEJavaCardInstallData install = new CmdGSEJavaCardInstallData();
		install.setNibblePackageAID(PACKAGE);
		assertTrue(card.run(CardPilot.GSE, new CmdGSEJavaCardInstall(card.pilot), install).indexOf("Response : 90 00") >= 0);
		CmdGSESelectAppletData select = new CmdGSESelectAppletData();
		select.setNibbleAID(APPLET);
		String selected = card.run(CardPilot.GSE, new CmdGSESelectApplet(card.pilot), select);
		assertTrue(selected, selected.indexOf("<- 6F 11 84 08 A0 00 00 00 62 01 01 01") >= 0);

		CmdGSERestoreContextData restore = new CmdGSERestoreContextData();
		restore.setCurrentMode(CmdGSERestoreContextData.FSDmode);
		restore.setFileNameFSD(context);
		card.run(CardPilot.GSE, new CmdGSERestoreContext(card.pilot), restore);
		selected = card.run(CardPilot.GSE, new CmdGSESelectApplet(card.pilot), select);
		assertTrue(selected, selected.indexOf("Response : 6A 82") >= 0);
	}

	/** A key set other than the card's is refused with the card's status word; a reset ends the secure channel. */
	@Test
	public void secureChannelRules() throws Exception {
		// Writes a key file whose keys differ from the card's. Authentication must fail with
		// status 6300.
		File keys = Shell.write(tmp.newFile("wrong.properties"), "KeySetVersion=1\nKeyIndex=1\nENC=000102030405060708090A0B0C0D0E0F\n"
				+ "MAC=404142434445464748494A4B4C4D4E4F\nKEK=404142434445464748494A4B4C4D4E4F\nCardManagerAID=A000000018434D00\n");
		String out = authenticate(keys.getPath());
		assertTrue(out, out.indexOf("***authentication error : 6300 : authentication failed") >= 0);

		assertTrue(authenticate(CardPilot.KEY_FILE).indexOf("<- 90 00") >= 0);
		CmdResetData reset = new CmdResetData();
		// After this reset, Get Status with default data is refused with 6982, so the secure
		// channel opened at 407 no longer holds.
		reset.setResetMode(true);
		run(new CmdReset(card.pilot), reset);
		out = run(new CmdGetStatus(card.pilot), new CmdGetStatusData());
		assertTrue(out, out.indexOf("***6982 : security status not satisfied") >= 0);
	}
}
