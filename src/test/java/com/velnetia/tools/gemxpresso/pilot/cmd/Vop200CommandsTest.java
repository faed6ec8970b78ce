package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.gemxpresso.pilot.TraceInterface;
import com.velnetia.util.HEX;

public class Vop200CommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final StringBuffer trace = new StringBuffer();
	private ServicePilot pilot;

	@Before
	public void start() throws Exception {
		System.setProperty("velnetia.gemxpresso.rad.home.conf", "conf");
		System.setProperty("velnetia.gemxpresso.rad.home.resources.cmd", tmp.getRoot().getPath());
		pilot = new ServicePilot(null, new TraceInterface() {
			public void trace(String s) {
				trace.append(s);
			}

			public void traceLn(String s) {
				trace.append(s).append('\n');
			}

			public void cleanTrace() {
			}

			public String getTextBuffer() {
				return trace.toString();
			}
		});
		pilot.setTerminal("CardReader");
		pilot.setCardProfile(XMLGxpLoader.loadExistingGxpCardProfile("resources/cardprofile/GemXpresso211PK.gsc"));
		pilot.setCardService(CardServiceVOP200.class.getName());
		VOPAuthenticationInput in = new VOPAuthenticationInput();
		in.setKeyfile("resources/targets/GXP211_PK.properties");
		in.setDefaultKeySetVersion(true);
		in.setSecurityDomainSelection(true);
		assertTrue(((CardServiceVOP200) pilot.getService().getCardService()).openSecureChanel(in).isOK());
	}

	@After
	public void stop() {
		pilot.CloseOCF();
	}

	private void setStatus(CmdSetStatusOP20 cmd, String cardManagerState) {
		CmdSetStatusOP20Data data = new CmdSetStatusOP20Data();
		CmdSetStatusOP20JPanel panel = new CmdSetStatusOP20JPanel(data);
		panel.rbCardManagerTag.setSelected(true);
		panel.cbCardManagerTarget.setSelectedItem(cardManagerState);
		panel.updateData();
		trace.setLength(0);
		cmd.executeCmd(data);
	}

	/** Set Status on a VOP 2.0 card, from its panel: the card manager goes to Initialized, and then cannot go back. */
	@Test
	public void setsTheCardManagerLifeCycleThroughTheVop200Service() throws Exception {
		CmdSetStatusOP20 cmd = new CmdSetStatusOP20(pilot);

		setStatus(cmd, CmdSetStatusCoreData.TAG_CM_LIFECYCLE_INITIALIZED);
		assertFalse(trace.toString(), trace.toString().contains("***"));
		setStatus(cmd, CmdSetStatusCoreData.TAG_CM_LIFECYCLE_OP_READY);
		assertTrue(trace.toString(), trace.toString().contains("***6985"));
	}

	/** Put Data on a VOP 2.0 card, from the panel Cmd finds by name: a named tag goes to the card as its value. */
	@Test
	public void putsADataObjectUnderTheChosenTag() throws Exception {
		CmdPutDataVOP200 cmd = new CmdPutDataVOP200(pilot);
		assertTrue(cmd.getGUI() instanceof CmdPutDataVOP200JPanel);
		CmdPutDataVOP200Data data = new CmdPutDataVOP200Data();
		CmdPutDataVOP200JPanel panel = new CmdPutDataVOP200JPanel(data);
		panel.cbTag.setSelectedItem(CmdPutDataVOP211Data.TAG_ISSUER_BIN);
		panel.gData.setText("12 34 56");
		panel.updateData();
		trace.setLength(0);
		cmd.executeCmd(data);
		assertFalse(trace.toString(), trace.toString().contains("***"));

		Result read = ((CardServiceVOP200) pilot.getService().getCardService()).getData(new byte[] { 0x00, 0x42 }, new byte[0], 0);
		assertEquals("42 03 12 34 56", HEX.toHex(read.getData(), 0, read.getData().length, " "));
	}

	/** A recorded Set Status replays with the same parameters, the Load File target and tag included. */
	@Test
	public void aRecordedCommandKeepsItsTargetsAndTags() throws Exception {
		CmdSetStatusOP20 cmd = new CmdSetStatusOP20(pilot);
		CmdSetStatusOP20JPanel panel = (CmdSetStatusOP20JPanel) cmd.getGUI();
		panel.rbLoadFileTag.setSelected(true);
		panel.cbLoadFileTarget.setSelectedItem(CmdSetStatusOP20Data.TAG_LF_LIFECYCLE_LOGICALLY_DELETED);
		panel.updateData();

		FactoryPx factory = new FactoryPx();
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		Script script = (Script) factory.createDOM("Script").getElement();
		Command recorded = cmd.createCommandElement(new ElementPx(script));
		Cmd replayed = Cmd.newInstance(pilot, recorded);
		Command again = replayed.createCommandElement(new ElementPx(script));

		assertEquals(8, recorded.getParameterCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(((BeanElement) recorded.getParameter(i)).getElementValue(),
					((BeanElement) again.getParameter(i)).getElementValue());
		}
		assertEquals("true", ((BeanElement) again.getParameter(6)).getElementValue());
		assertEquals(CmdSetStatusOP20Data.TAG_LF_LIFECYCLE_LOGICALLY_DELETED, ((BeanElement) again.getParameter(7)).getElementValue());
	}
}
