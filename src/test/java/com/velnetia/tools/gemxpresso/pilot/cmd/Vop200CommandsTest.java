/*
 * Runs VOP 2.0 commands on a GemXpresso211PK card over a secure channel that is opened before each
 * test. Set Status, with its data filled from its panel, moves the card manager's life cycle
 * forward and is then refused going back. Put Data writes a value under a named tag, and Get Data
 * reads it back. A Set Status recorded into a Script element is rebuilt with Cmd.newInstance and
 * recorded again, and the two sets of parameters are compared.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.Cmd;

public class Vop200CommandsTest {

	/**
	 * Holds the command files, whose folder authenticate points the resource property at.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211PK");

	/**
	 * Before each test the pilot is switched to the VOP200 service, and a secure channel is opened
	 * with the key file's default key set version and security domain selection; a failed channel
	 * fails the test here.
	 */
	@Before
	public void authenticate() throws Exception {
		System.setProperty("velnetia.gemxpresso.rad.home.resources.cmd", tmp.getRoot().getPath());
		card.pilot.setCardService(CardPilot.VOP200);
		VOPAuthenticationInput in = new VOPAuthenticationInput();
		in.setKeyfile(CardPilot.KEY_FILE);
		in.setDefaultKeySetVersion(true);
		in.setSecurityDomainSelection(true);
		// The cast holds only because setCardService(VOP200) ran just above.
		assertTrue(((CardServiceVOP200) card.pilot.getService().getCardService()).openSecureChanel(in).isOK());
	}

	/**
	 * Selects the card manager target in the Set Status panel, picks the wanted state, and copies
	 * the panel into the data before the command runs.
	 */
	private String setStatus(CmdSetStatusOP20 cmd, String cardManagerState) throws Exception {
		CmdSetStatusOP20Data data = new CmdSetStatusOP20Data();
		CmdSetStatusOP20JPanel panel = new CmdSetStatusOP20JPanel(data);
		panel.rbCardManagerTag.setSelected(true);
		panel.cbCardManagerTarget.setSelectedItem(cardManagerState);
		panel.updateData();
		return card.run(CardPilot.VOP200, cmd, data);
	}

	/** Set Status on a VOP 2.0 card, from its panel: the card manager goes to Initialized, and then cannot go back. */
	@Test
	public void setsTheCardManagerLifeCycleThroughTheVop200Service() throws Exception {
		CmdSetStatusOP20 cmd = new CmdSetStatusOP20(card.pilot);

		// The move to Initialized shows no "***" error marker; the move back to OP_READY is
		// refused with status 6985, conditions of use not satisfied.
		String out = setStatus(cmd, CmdSetStatusCoreData.TAG_CM_LIFECYCLE_INITIALIZED);
		assertFalse(out, out.contains("***"));
		out = setStatus(cmd, CmdSetStatusCoreData.TAG_CM_LIFECYCLE_OP_READY);
		assertTrue(out, out.contains("***6985"));
	}

	/** Put Data on a VOP 2.0 card, from the panel Cmd finds by name: a named tag goes to the card as its value. */
	@Test
	public void putsADataObjectUnderTheChosenTag() throws Exception {
		CmdPutDataVOP200 cmd = new CmdPutDataVOP200(card.pilot);
		// getGUI gives the panel that Cmd finds for this command by name.
		assertTrue(cmd.getGUI() instanceof CmdPutDataVOP200JPanel);
		CmdPutDataVOP200Data data = new CmdPutDataVOP200Data();
		CmdPutDataVOP200JPanel panel = new CmdPutDataVOP200JPanel(data);
		// The tag is picked by its named constant from the VOP 2.1.1 data class, and "12 34 56" is
		// the value written under it.
		panel.cbTag.setSelectedItem(CmdPutDataVOP211Data.TAG_ISSUER_BIN);
		panel.gData.setText("12 34 56");
		panel.updateData();
		String out = card.run(CardPilot.VOP200, cmd, data);
		assertFalse(out, out.contains("***"));

		CmdGetDataVOP200Data get = new CmdGetDataVOP200Data();
		// Reading the raw tag 00 42 returns 42 03 12 34 56 followed by 90 00, so the named tag
		// reached the card as 42 and carries the three bytes written.
		get.setTag("00 42");
		out = card.run(CardPilot.VOP200, new CmdGetDataVOP200(card.pilot), get);
		assertTrue(out, out.contains("<- 42 03 12 34 56 90 00"));
	}

	/** A recorded Set Status replays with the same parameters, the Load File target and tag included. */
	@Test
	public void aRecordedCommandKeepsItsTargetsAndTags() throws Exception {
		CmdSetStatusOP20 cmd = new CmdSetStatusOP20(card.pilot);
		// The choices are made on the command's own panel, and the parameters checked at the end
		// show that createCommandElement recorded them.
		CmdSetStatusOP20JPanel panel = (CmdSetStatusOP20JPanel) cmd.getGUI();
		panel.rbLoadFileTag.setSelected(true);
		panel.cbLoadFileTarget.setSelectedItem(CmdSetStatusOP20Data.TAG_LF_LIFECYCLE_LOGICALLY_DELETED);
		panel.updateData();

		FactoryPx factory = new FactoryPx();
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		// The Script element is the parent for both recorded commands.
		Script script = (Script) factory.createDOM("Script").getElement();
		Command recorded = cmd.createCommandElement(new ElementPx(script));
		// newInstance rebuilds a command from the recorded element, and recording that command
		// again gives the element to compare.
		Cmd replayed = Cmd.newInstance(card.pilot, recorded);
		Command again = replayed.createCommandElement(new ElementPx(script));

		assertEquals(8, recorded.getParameterCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(((BeanElement) recorded.getParameter(i)).getElementValue(),
					((BeanElement) again.getParameter(i)).getElementValue());
		}
		// Parameter 6 holds "true" for the Load File choice and parameter 7 the chosen target tag.
		assertEquals("true", ((BeanElement) again.getParameter(6)).getElementValue());
		assertEquals(CmdSetStatusOP20Data.TAG_LF_LIFECYCLE_LOGICALLY_DELETED, ((BeanElement) again.getParameter(7)).getElementValue());
	}
}
