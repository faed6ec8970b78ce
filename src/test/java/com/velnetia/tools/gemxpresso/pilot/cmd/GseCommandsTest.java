/*
 * Tests GSE simulator commands through the CardPilot rule, which sets up a pilot with the
 * "GSESimulator" reader and card "GemXpresso211v2". card.run executes a command object with its
 * data under a command group, and returns the printed output; the assertions search that output
 * for messages and response bytes. The first test switches the reader and watches which command
 * groups GSECmdProvider offers. The second test loads and installs the wallet, saves a system
 * context, resets the simulator and restores the context, using select to tell whether the applet
 * is present.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.CommandGroupInterface;
import com.velnetia.tools.gemxpresso.pilot.LoadFiles;
import com.velnetia.tools.gemxpresso.pilot.cmdprovider.GSECmdProvider;
import com.velnetia.tools.gemxpresso.pilot.cmdprovider.customCmdProvider;

/** GSE simulator commands beyond load, install, select and the FSD context (CardCommandsTest). */
public class GseCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public CardPilot card = new CardPilot("GSESimulator", "GemXpresso211v2");

	private String select() throws Exception {
		CmdGSESelectAppletData select = new CmdGSESelectAppletData();
		select.setNibbleAID(LoadFiles.APPLET);
		// The output is returned so callers can look for "6A 82" (ISO 7816 "not found") or for an
		// FCI response.
		return card.run(CardPilot.GSE, new CmdGSESelectApplet(card.pilot), select);
	}

	/**
	 * The GSE commands are offered on the SOCKETJC21SIMULATOR reader only; the other reader's card service is refused.
	 * A customizer made before them keeps its own commands.
	 */
	@Test
	public void commandsFollowTheReader() throws Exception {
		// The customizer is constructed before the GSE provider creates its commands, and it still
		// reports "Tools" as its first group afterwards.
		customCmdProvider customizer = new customCmdProvider();
		GSECmdProvider provider = new GSECmdProvider();
		provider.setPilot(card.pilot);
		provider.createCmdInstances();
		customizer.setPilot(card.pilot);
		customizer.createCmdInstances();
		assertEquals("Tools", customizer.getCommandGroup(0).getName());

		// On another reader, the provider offers no groups, and GSE Reset run under VOP211 prints
		// the refusal instead of resetting.
		card.pilot.setTerminal("CardReader");
		assertEquals(0, provider.getCommandGroup().length);
		String out = card.run(CardPilot.VOP211, new CmdGSEReset(card.pilot), new CmdGSEResetData());
		assertTrue(out, out.indexOf("***The current CardService isn't the GSE one.") >= 0);

		// Back on the simulator, exactly one group, "GSE", is offered, and it gives out the reset
		// command by its name.
		card.pilot.setTerminal("GSESimulator");
		CommandGroupInterface[] groups = provider.getCommandGroup();
		assertEquals(1, groups.length);
		assertEquals("GSE", groups[0].getName());
		assertTrue(groups[0].getCmd(CmdGSEReset.name) instanceof CmdGSEReset);
	}

	/**
	 * Card type; GSE Reset removes the packages and applets; a system context (.ssd) saved with the applet brings it back.
	 */
	@Test
	public void resetAndSystemContext() throws Exception {
		String out = card.run(CardPilot.GSE, new CmdGSEGetCardType(card.pilot), new CmdGSEGetCardTypeData());
		assertTrue(out, out.indexOf("Current selected Simulator Type is GemXpresso 211 PK") >= 0);

		// The outputs of load and install are not checked; the select after the restore shows that
		// they worked.
		CmdGSEJavaCardLoadData load = new CmdGSEJavaCardLoadData();
		load.setSapFileName(LoadFiles.walletSap(tmp.getRoot()).getPath());
		card.run(CardPilot.GSE, new CmdGSEJavaCardLoad(card.pilot), load);
		CmdGSEJavaCardInstallData install = new CmdGSEJavaCardInstallData();
		install.setNibblePackageAID(LoadFiles.PACKAGE);
		card.run(CardPilot.GSE, new CmdGSEJavaCardInstall(card.pilot), install);
		String context = new File(tmp.getRoot(), "wallet.ssd").getPath();
		CmdGSESaveContextData save = new CmdGSESaveContextData();
		// SSD mode saves the system context to the .ssd file that the restore reads later.
		save.setCurrentMode(CmdGSESaveContextData.SSDmode);
		save.setFileNameSSD(context);
		card.run(CardPilot.GSE, new CmdGSESaveContext(card.pilot), save);

		// Reset answers with an ATR starting "3B 7D 94". The select that follows gets 6A 82,
		// because the applet is gone.
		out = card.run(CardPilot.GSE, new CmdGSEReset(card.pilot), new CmdGSEResetData());
		assertTrue(out, out.indexOf("Response : 3B 7D 94") >= 0);
		out = select();
		assertTrue(out, out.indexOf("Response : 6A 82") >= 0);

		CmdGSERestoreContextData restore = new CmdGSERestoreContextData();
		restore.setCurrentMode(CmdGSERestoreContextData.SSDmode);
		restore.setFileNameSSD(context);
		// After the restore, select returns an FCI template (tag 6F) whose tag 84 carries an
		// eight-byte AID, which shows that the applet is back.
		card.run(CardPilot.GSE, new CmdGSERestoreContext(card.pilot), restore);
		out = select();
		assertTrue(out, out.indexOf("Response : 6F 11 84 08 A0 00 00 00 62 01 01 01") >= 0);
	}
}
