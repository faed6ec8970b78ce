/*
 * Installs the wallet applet on the simulated card and then checks what the card explorer scan
 * shows. A secure channel is first opened through CardPilot, and the wallet SAP file is loaded and
 * installed. TargetJPanel then scans the card, and the test reads status and privileges from its
 * package and applet trees. Finally the panel is shown in a frame and the applet list's popup is
 * opened with a right-button press; its first item must put the selected AID on the system
 * clipboard.
 */
package com.velnetia.tools.gemxpresso.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import opencard.opt.applet.AppletID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.util.HEX;

/** Tools › Card Explorer: the package and applet views of what the card holds, and Copy of an AID. */
public class CardExplorerWindowTest {

	/**
	 * Receives the SAP file and class directory that LoadFiles writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Before each test this starts a ServicePilot on reader CardReader with profile
	 * GemXpresso211v2, and closes OCF afterwards.
	 */
	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211v2");

	/** A scan lists the loaded package and the applet with the card manager, with status and privileges; the popup copies an AID. */
	@Test(timeout = 60000)
	public void showsTheCardAndCopiesAnAid() throws Exception {
		// The trace of the authentication must end with the status word 90 00 of the last
		// response.
		assertTrue(card.authenticate(CardPilot.VOP211, CardPilot.KEY_FILE).endsWith("<- 90 00\n"));
		// The cast holds because authenticate has just set the VOP211 card service on the pilot.
		CardServiceVOP211 service = (CardServiceVOP211) card.pilot.getService().getCardService();
		AppletID applet = new AppletID(HEX.parseByteArray(LoadFiles.APPLET));
		service.loadInputStream(null, null, null, 200, new FileInputStream(LoadFiles.walletSap(tmp.getRoot())));
		// The applet AID serves as both applet and instance AID, and the privilege byte 0x04 comes
		// back from the scan as "04".
		assertTrue(service.installApplication(applet, applet, new AppletID(HEX.parseByteArray(LoadFiles.PACKAGE)),
				new byte[] { 0x04 }, null, null, null, null, null, null, true, null).isOK());

		final TargetJPanel target = new TargetJPanel();
		target.setPilot(card.pilot);
		// The scan runs on the test thread, so the trees are filled when it returns.
		target.run();
		// Tree entries are keyed by a number, a space and the AID, exactly as the lists show them.
		assertEquals("LOADED", target.packageTree.getStatus("0 " + LoadFiles.PACKAGE));
		assertEquals("SELECTABLE", target.appletTree.getStatus("1 " + LoadFiles.APPLET));
		assertEquals("04", target.appletTree.getPrivilege("1 " + LoadFiles.APPLET));
		// The card manager's entry is on the card without any install by this test.
		assertEquals("OP_READY", target.appletTree.getStatus("1 A000000018434D00"));
		assertEquals("9E", target.appletTree.getPrivilege("1 A000000018434D00"));

		final JFrame frame = new JFrame("Card Explorer");
		// The first JList inside the applet tree holds the applet entries.
		final JList aids = (JList) Gui.find(target.appletTree.getComponent(), JList.class, null);
		// A one-element array lets the Runnable hand the popup back to the test thread.
		final JPopupMenu[] popup = new JPopupMenu[1];
		Gui.edt(new Runnable() {
			public void run() {
				frame.getContentPane().add(target);
				frame.pack();
				frame.setVisible(true);
				aids.setSelectedValue("1 " + LoadFiles.APPLET, false);
				// The popup is registered as a mouse listener of the list, so it is found among
				// those listeners.
				MouseListener[] listeners = aids.getMouseListeners();
				for (int i = 0; i < listeners.length; i++) {
					if (listeners[i] instanceof JPopupMenu) {
						popup[0] = (JPopupMenu) listeners[i];
					}
				}
				// A right-button press at (5, 5) with the popup-trigger flag set opens the popup.
				// The applet row is selected first, so the popup acts on that AID.
				aids.dispatchEvent(new MouseEvent(aids, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		// invokeAndWait has returned, so the popup's show on the event thread has already
		// happened.
		assertTrue(popup[0].isVisible());
		Gui.edt(new Runnable() {
			public void run() {
				((JMenuItem) popup[0].getComponent(0)).doClick();
			}
		});
		// The clipboard must hold the applet AID exactly as written, without spaces.
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(LoadFiles.APPLET, copied);
		frame.dispose();
	}
}
