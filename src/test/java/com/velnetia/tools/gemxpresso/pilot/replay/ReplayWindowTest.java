package com.velnetia.tools.gemxpresso.pilot.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.Gui;
import com.velnetia.tools.gemxpresso.pilot.Shell;
import com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetDataVOP200;
import com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelect;

/** The script toolbar of JCardManager: record a session with GO, replay it. */
public class ReplayWindowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211PK");

	/**
	 * Expected answer of Select on the card manager. It ends with 90 00, which a later test
	 * strips.
	 */
	private static final String CM_FCI = "6F 11 84 08 A0 00 00 00 18 43 4D 00 A5 04 9F 65 01 FF 90 00";

	private Replay replay;
	private Cmd select, getData;

	@Before
	public void commandPanel() throws Exception {
		System.setProperty("velnetia.gemxpresso.rad.home.resources.cmd", tmp.getRoot().getPath());
		replay = new Replay(card.pilot);
		// The replay dialogs need a parent window. It is disposed after each test.
		replay.frameParent = new JFrame(); // the JCardManager window
		select = new CmdSelect(card.pilot);
		((JComboBox) Gui.find((Container) select.getGUI(), JComboBox.class, null)).getEditor().setItem("A0 00 00 00 18 43 4D 00");
		getData = new CmdGetDataVOP200(card.pilot);
	}

	@After
	public void close() {
		replay.frameParent.dispose();
		replay.replayDialog.dispose();
	}

	/** GO on a command, as the command panel does; waits for the card's answer. */
	private void go(Cmd cmd) throws Exception {
		int from = card.log().length();
		// Each GO uses the VOP200 service, the one the script commands run on.
		card.pilot.setCardService(CardPilot.VOP200);
		cmd.go();
		// The recorder only sees a command through this notification, after go().
		card.pilot.notifyGoAppend(cmd);
		// Waits at most 200 × 50 ms = 10 s for a response line after this run's offset.
		for (int i = 0; i < 200 && card.log().indexOf("<- ", from) < 0; i++)
			Thread.sleep(50);
	}

	/** Records GO on Select (card manager) then Get Data into the file, the options dialog set as the user sets it. */
	private String record(File f) throws Exception {
		replay.replayDialog.tfRecordFile.setText(f.getPath());
		replay.replayDialog.updateData();
		replay.firstTimeForRecord = false;
		replay.recordEvent();
		go(select);
		go(getData);
		replay.stopEvent();
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** The replay options as the user sets them in the dialog; returns where the trace is at. */
	private int options(File f, boolean compare, boolean stop) {
		replay.replayDialog.tfReplayFile.setText(f.getPath());
		replay.replayDialog.cbCompare.setSelected(compare);
		replay.replayDialog.cbStopResponse.setSelected(stop);
		replay.replayDialog.updateData();
		replay.firstTimeForPlay = false;
		// The returned offset lets a test read only what the replay logs.
		return card.log().length();
	}

	/** ATF and SCR record the APDU pairs, GCF and GXCF the commands, in the order they ran. */
	@Test
	public void recordsTheCommandsRunWithGoInTheFileFormat() throws Exception {
		// Each row holds the extension, text from the Select, then text from Get Data. The Get
		// Data text must come after the Select text.
		String[][] formats = { { "atf", "$DO 0X6F 0X11 0X84 0X08", "$CMD 0X80 0XCA 0X9F 0X7F" },
				{ "scr", "0x00 0xA4 0x04 0x00 0X08 0xA0 0x00 0x00 0x00 0x18 0x43 0x4D 0x00;", "0x80 0xCA 0x9F 0x7F;" },
				{ "gcf", "Select|com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelect|A0 00 00 00 18 43 4D 00|", "Get Data|" },
				{ "gxcf", "<Parameter name=\"appletAID\">A0 00 00 00 18 43 4D 00</Parameter>", "CmdGetDataVOP200" } };
		for (int i = 0; i < formats.length; i++) {
			String s = record(new File(tmp.getRoot(), "session." + formats[i][0]));
			assertTrue(s, s.indexOf(formats[i][1]) >= 0 && s.indexOf(formats[i][2]) > s.indexOf(formats[i][1]));
		}
		assertTrue(replay.isNormalMode());
	}

	/** Recording into an existing file asks first: No keeps the file, Yes records the session over it. */
	@Test
	public void overwritingAScriptAsksFirst() throws Exception {
		File f = Shell.write(new File(tmp.getRoot(), "session.scr"), "0x80 0xCA 0x9F 0x7F;\n");
		// answer runs in its own thread, started before the dialog opens, because the dialog
		// blocks record.
		answer("No");
		assertEquals("0x80 0xCA 0x9F 0x7F;\n", record(f));
		answer("Yes");
		String s = record(f);
		// A new recording starts with the "////" header and holds the Select APDU.
		assertTrue(s, s.startsWith("////") && s.indexOf("0x00 0xA4") > 0);
	}

	/** Presses the button of the confirmation dialog when it shows. */
	private static void answer(final String button) {
		new Thread() {
			public void run() {
				try {
					// If no dialog shows, the exception is ignored. The file contents then decide
					// the test.
					Gui.click((AbstractButton) Gui.find(Gui.window(JDialog.class, JOptionPane.class), AbstractButton.class, button));
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/** A recorded script replays with the same responses: Run to the end, then step by step, Rewind and Stop. */
	@Test
	public void aRecordedScriptReplaysWithTheSameResponses() throws Exception {
		File f = new File(tmp.getRoot(), "session.atf");
		record(f);

		int from = options(f, true, true);
		replay.playEvent();
		String out = card.log().substring(from);
		assertTrue(out, out.indexOf("<- " + CM_FCI) >= 0 && out.indexOf("<- 9F 7F 2A") > out.indexOf(CM_FCI));
		assertTrue(out, out.indexOf("end of file is reached") >= 0 && out.indexOf("different") < 0);

		from = options(f, true, true);
		replay.stepEvent();
		replay.gotoBeginingEvent();
		// Step, Rewind, Step sends Select twice and never Get Data. Two occurrences split the log
		// into 3 parts.
		replay.stepEvent();
		assertTrue(replay.isReplayMode());
		replay.stopEvent();
		out = card.log().substring(from);
		assertEquals(out, 3, out.split("<- " + CM_FCI).length);
		assertTrue(out, out.indexOf("-> 80 CA") < 0 && out.endsWith("Stop Playing\n"));
		assertTrue(replay.isNormalMode());
	}

	/** With "compare responses" a differing response is reported and the script goes on; "stop on difference" stops it there. */
	@Test
	public void aDifferingResponseIsReportedOrStopsTheScript() throws Exception {
		File f = new File(tmp.getRoot(), "session.atf");
		String s = record(f);
		// Only the first $SW, the Select's, becomes 6A82.
		Shell.write(f, s.replaceFirst("\\$SW  0X9000", "\\$SW  0X6A82"));

		int from = options(f, true, false);
		replay.playEvent();
		String out = card.log().substring(from);
		// Dropping the last 5 characters removes "90 00" from the FCI. The recorded response ends
		// in 6A 82.
		assertTrue(out, out.indexOf("responses are different, [" + CM_FCI.substring(0, CM_FCI.length() - 5) + "6A 82]") >= 0);
		// Without "stop on difference" the Get Data is still sent after the report.
		assertTrue(out, out.indexOf("-> 80 CA") > out.indexOf("different"));

		from = options(f, true, true);
		replay.playEvent();
		out = card.log().substring(from);
		assertTrue(out, out.indexOf("Script execution stopped on response difference found.") >= 0 && out.indexOf("-> 80 CA") < 0);
		assertTrue(replay.isNormalMode());
	}
}
