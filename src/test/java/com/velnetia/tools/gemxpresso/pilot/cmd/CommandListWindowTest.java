/*
 * Adds two named APDUs to the shared CmdSendAPDU.DataList and opens the command list dialog from a
 * Send APDU panel on a separate thread. It saves the list to an .amf file through the file chooser
 * and checks the written text. It then removes both entries, loads the file back, and checks the
 * restored fields and the panel's combo box. The Gui helpers drive the chooser and the event
 * dispatch thread, and hiding the dialog at the end lets the edit thread finish.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.Gui;
import com.velnetia.util.components.NibbleText;

/** The Send APDU command list: Edit command list, Save AMF, Remove, Load AMF, with the file chooser as the user answers it. */
public class CommandListWindowTest {

	/**
	 * A new folder per test holds the .amf file and is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The named commands go to an .amf file in ATF text, leave the list, and come back from the file as they were. */
	@Test(timeout = 60000)
	public void savesAndLoadsTheCommandList() throws Exception {
		// The arguments after the name map to CLA, INS, P1, P2, Lc, data and Le, as the saved text
		// confirms: 0x80 0xCA 0x00 0x42 with $LI 0 and $LE 0 here, and Lc 8 with eight data bytes
		// for SELECT CM.
		CmdSendAPDU.DataList.addCommand("GET DATA 42", (byte) 0x80, (byte) 0xCA, (byte) 0x00, (byte) 0x42, 0, new NibbleText(""), 0, true);
		CmdSendAPDU.DataList.addCommand("SELECT CM", (byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, 8,
				new NibbleText("A0 00 00 00 18 43 4D 00"), 0, true);
		final CmdSendAPDUJPanel panel = new CmdSendAPDUJPanel(new CmdSendAPDUData());
		// The Edit button's action runs on a thread of its own, and that thread is joined only
		// after the dialog is hidden, so the test thread stays free to drive the dialog while it
		// shows.
		Thread edit = new Thread() {
			public void run() {
				panel.actionPerformed(new ActionEvent(panel.btEdit, ActionEvent.ACTION_PERFORMED, ""));
			}
		};
		edit.start();
		// Polls every 50 ms until the dialog exists and shows; the 60-second test timeout bounds
		// the wait.
		while (panel.dlgCommand == null || !panel.dlgCommand.isShowing()) {
			Thread.sleep(50);
		}

		File amf = new File(tmp.getRoot(), "commands.amf");
		// The click opens the chooser, choose enters the path, and settle comes before the file is
		// read so the save has finished.
		Gui.click(panel.btSave);
		Gui.choose(amf.getPath());
		Gui.settle();
		StringBuffer text = new StringBuffer();
		LineNumberReader in = new LineNumberReader(new FileReader(amf));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Each line is trimmed, so only leading and trailing spaces are ignored; padded widths
			// inside a line, such as "$LI     8", must still match.
			text.append(line.trim()).append('\n');
		}
		in.close();
		// GET DATA 42 must open the file, while SELECT CM only has to appear after position 0.
		assertTrue(text.toString(), text.toString().startsWith("$NAME \"GET DATA 42\"\n$CMD 0X80 0XCA 0X00 0X42 $LI     0 $LE     0\n"));
		assertTrue(text.toString(), text.toString().indexOf("$NAME \"SELECT CM\"\n$CMD 0X00 0XA4 0X04 0X00 $LI     8 $LE     0\n"
				+ "$DI 0XA0 0X00 0X00 0X00 0X18 0X43 0X4D 0X00") > 0);

		// The selection and Remove run on the event dispatch thread; the interval 0 to 1 covers
		// both entries, which leaves the list empty.
		Gui.edt(new Runnable() {
			public void run() {
				panel.listCommand.setSelectionInterval(0, 1);
				panel.btRemove.doClick();
			}
		});
		assertEquals(0, CmdSendAPDU.DataList.size());

		Gui.click(panel.btLoad);
		Gui.choose(amf.getPath());
		Gui.settle();
		assertEquals(2, CmdSendAPDU.DataList.size());
		// selectCommandName makes SELECT CM the current entry, so getData returns its restored
		// fields.
		assertTrue(CmdSendAPDU.DataList.selectCommandName("SELECT CM"));
		CmdSendAPDUData select = CmdSendAPDU.DataList.getData();
		assertEquals((byte) 0xA4, select.getINS());
		assertEquals(8, select.getLC());
		assertEquals(0, select.getLE());
		assertEquals("A0 00 00 00 18 43 4D 00", select.getNibbleData().getUserText());
		assertEquals(2, panel.cbCommand.getItemCount());

		Gui.edt(new Runnable() {
			public void run() {
				panel.dlgCommand.setVisible(false);
			}
		});
		// Waits at most 10 seconds for the Edit thread to end once the dialog is hidden.
		edit.join(10000);
	}
}
