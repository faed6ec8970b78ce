package com.velnetia.tools.gemxpresso.pilot.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.tools.gemxpresso.pilot.CardPilot;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.Shell;
import com.velnetia.util.components.NibbleText;

/** Put Key, Change PIN, Send APDU on a VOP 2.1.1 card, and the 3DES calculator. */
public class KeyPinApduCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public CardPilot card = new CardPilot("CardReader", "GemXpresso211v2");

	@Before
	public void commandFilesInTmp() {
		// Command files are read and written under this test's temporary folder, so every test
		// starts with none.
		System.setProperty("velnetia.gemxpresso.rad.home.resources.cmd", tmp.getRoot().getPath());
	}

	private String run(Cmd cmd, CmdData data) throws Exception {
		return card.run(CardPilot.VOP211, cmd, data);
	}

	private String authenticate(String keyFile) throws Exception {
		return card.authenticate(CardPilot.VOP211, keyFile);
	}

	/**
	 * A run is done when it logged a "CMD: " line and its output ends with the status word 90 00.
	 */
	private static void assertDone(String out) {
		assertTrue(out, out.indexOf("CMD: ") >= 0 && out.endsWith("90 00\n"));
		// Error messages in the output start with "***", so any one of them fails the run.
		assertEquals(out, -1, out.indexOf("***"));
	}

	/**
	 * Put Key from its panel in the four DES modes, each checked by the card (key check values, key sets
	 * found by a later authentication), then the RSA public key; the card ends with its own key set 1.
	 */
	@Test
	public void putsKeysInEveryModeThenPutsTheKeySetBack() throws Exception {
		File keys = Shell.write(tmp.newFile("set6.properties"), "KeySetVersion=6\nKeyIndex=1\nENC=000102030405060708090A0B0C0D0E0F\n"
				+ "MAC=101112131415161718191A1B1C1D1E1F\nKEK=202122232425262728292A2B2C2D2E2F\nCardManagerAID=A000000018434D00\n");
		// The Put Key runs below go through the secure channel this authentication opens.
		assertDone(authenticate(CardPilot.KEY_FILE));
		CmdPutKey cmd = new CmdPutKey(card.pilot);
		CmdPutKeyData data = new CmdPutKeyData();
		CmdPutKeyJPanel panel = new CmdPutKeyJPanel(data);

		// the key set of the secure channel, from version 1 to version 2
		panel.tfCurrentKeyReplace.setText("1");
		panel.tfNewKeyReplace.setText("2");
		panel.updateData();
		assertDone(run(cmd, data));

		// new key sets: 6 from a key file, 5 from three key values
		panel.cbDES.setSelectedItem(panel.itemCreate);
		panel.tfVersionCreate.setText("6");
		panel.rbFileCreate.setSelected(true);
		panel.tfFileCreate.setText(keys.getPath());
		panel.updateData();
		assertDone(run(cmd, data));
		panel.tfVersionCreate.setText("5");
		panel.rbKeyCreate.setSelected(true);
		panel.cbKey1.getEditor().setItem("505152535455565758595A5B5C5D5E5F");
		panel.cbKey2.getEditor().setItem("606162636465666768696A6B6C6D6E6F");
		panel.cbKey3.getEditor().setItem("707172737475767778797A7B7C7D7E7F");
		panel.updateData();
		String out = run(cmd, data);
		assertDone(out);
		// The three keys of set 5 go in two PUT KEY commands (INS D8, CLA 84 with the C-MAC). The
		// first has P1 80, marking that another follows, and the last has P1 00.
		assertTrue(out, out.indexOf("-> 84 D8 80 82") > 0 && out.indexOf("-> 84 D8 00 83") > 0);
		// Authenticating with the set 6 file only succeeds if the card stored key set 6 with those
		// keys.
		assertDone(authenticate(keys.getPath()));

		// the keys of a key file replace key set 2 as version 1; then one key of it
		panel.cbDES.setSelectedItem(panel.itemMultiple);
		panel.tfCurrentKeyMult.setText("2");
		panel.tfIndexKeyMult.setText("1");
		panel.tfNewKeyMult.setText("1");
		panel.tfNameMult.setText(CardPilot.KEY_FILE);
		panel.updateData();
		assertDone(run(cmd, data));
		panel.cbDES.setSelectedItem(panel.itemSingle);
		panel.tfCurrentKeySingle.setText("1");
		panel.tfIndexKeySingle.setText("2");
		panel.tfNewKeySingle.setText("1");
		panel.cbKeyValueSingle.getEditor().setItem("404142434445464748494A4B4C4D4E4F");
		panel.updateData();
		assertDone(run(cmd, data));

		// an RSA public key in key set 7; without a modulus the command stops
		data.setNewKeySetVersion(7);
		data.setCurrentPanel(CmdPutKeyData.RSA_PANEL);
		data.setCurrentPKExponent(CmdPutKeyData.PK_EXP_65537);
		data.setNibbleModulusValue("C0C1C2C3C4C5C6C7C8C9CACBCCCDCECFD0D1D2D3D4D5D6D7D8D9DADBDCDDDEDFE0E1E2E3E4E5E6E7E8E9EAEBECEDEEEF");
		out = run(cmd, data);
		assertDone(out);
		// The exponent 65537 goes as 01 00 01, after its type and length A0 03.
		assertTrue(out, out.indexOf("A0 03 01 00 01") > 0);
		// An empty modulus list stops the command before any APDU, so no "CMD: " line is logged.
		data.setModulusValues(new Vector());
		out = run(cmd, data);
		assertTrue(out, out.indexOf("***The RSA PK modulus is mandatory") >= 0 && out.indexOf("CMD: ") < 0);

		// Key set 2 now holds the default key file's keys as version 1, so this authentication
		// proves the card is back on its own keys.
		assertDone(authenticate(CardPilot.KEY_FILE));
	}

	/** Change PIN sends the new PIN and its retry number; a PIN of two digits is refused; Unblock PIN. */
	@Test
	public void changesAndUnblocksThePin() throws Exception {
		assertDone(authenticate(CardPilot.KEY_FILE));
		CmdChangePIN cmd = new CmdChangePIN(card.pilot);
		CmdChangePINData data = new CmdChangePINData();
		data.setChangePinChoice(true);
		data.setPinCode("1234");
		data.setRetryNumber(5);
		String out = run(cmd, data);
		assertDone(out);
		// Lc 11 is 17 bytes, which include the MAC. The first data byte is the retry number, 5.
		assertTrue(out, out.indexOf("-> 84 24 00 00 11 05 ") > 0);

		data.setPinCode("12");
		out = run(cmd, data);
		// The length check runs before anything is sent: 2 digits is below the minimum of 4.
		assertTrue(out, out.indexOf("***the PIN must have 4 to 12 digits") >= 0 && out.indexOf("CMD: ") < 0);

		// false selects Unblock PIN instead of Change PIN. The same data object is reused.
		data.setChangePinChoice(false);
		out = run(cmd, data);
		assertDone(out);
		assertTrue(out, out.indexOf("CMD: PIN UNBLOCK") >= 0);
	}

	/**
	 * header is 8 hex digits: CLA, INS, P1 and P2, two each. raw ticks cbSecurity, which sends the
	 * APDU outside the secure channel.
	 */
	private String sendAPDU(CmdSendAPDUJPanel panel, String name, String header, String lc, String data, boolean raw)
			throws Exception {
		panel.cbCommand.setSelectedItem(name);
		panel.tfCLA.setText(header.substring(0, 2));
		panel.tfINS.setText(header.substring(2, 4));
		panel.tfP1.setText(header.substring(4, 6));
		panel.tfP2.setText(header.substring(6, 8));
		panel.tfLC.setText(lc);
		// LE is cleared so no Le byte is appended.
		panel.tfLE.setText("");
		panel.gApdu.setText(data);
		panel.cbSecurity.setSelected(raw);
		panel.updateData();
		return run(new CmdSendAPDU(card.pilot), panel.currentData);
	}

	/**
	 * Send APDU from its panel: through the card service a command gets the secure channel's C-MAC;
	 * sent without security, the card refuses it; the named commands stay in the command list.
	 */
	@Test
	public void sendsApdusRawOrThroughTheCardService() throws Exception {
		assertDone(authenticate(CardPilot.KEY_FILE));
		CmdSendAPDUJPanel panel = new CmdSendAPDUJPanel(new CmdSendAPDUData());

		String out = sendAPDU(panel, "PUT DATA 42 raw", "80DA0042", "03", "AB CD EF", true);
		// Sent without the C-MAC, the card answers 69 82, security status not satisfied.
		assertTrue(out, out.indexOf("-> 80 DA 00 42 03 AB CD EF\n<- 69 82") > 0);
		out = sendAPDU(panel, "PUT DATA 42", "80DA0042", "03", "AB CD EF", false);
		// Through the card service CLA becomes 84, and Lc becomes 0B: the 3 data bytes plus an
		// 8-byte C-MAC.
		assertTrue(out, out.indexOf("-> 84 DA 00 42 0B AB CD EF ") > 0);
		assertDone(out);
		out = sendAPDU(panel, "GET DATA 42", "80CA0042", "00", "", true);
		// Reading tag 42 back, raw, returns the 3 bytes the MACed PUT DATA stored.
		assertTrue(out, out.indexOf("-> 80 CA 00 42\n<- 42 03 AB CD EF 90 00") > 0);

		// The list keeps one entry per name sent, 3 here. "PUT DATA 42" was sent through the
		// service, so it is not pass-through.
		assertEquals(3, CmdSendAPDU.DataList.getCommandsName().size());
		assertTrue(CmdSendAPDU.DataList.selectCommandName("PUT DATA 42"));
		assertFalse(CmdSendAPDU.DataList.getData().isPassThrough());
	}

	/** 3DES with K3 = K1, offline: ECB encipher of padded data, CBC decipher; a K1 of two bytes is refused. */
	@Test
	public void computesTripleDes() throws Exception {
		CmdDes3 cmd = new CmdDes3(card.pilot);
		CmdDes3Data data = new CmdDes3Data();
		data.setK1("0123456789ABCDEF");
		data.setK2("FEDCBA9876543210");
		data.setToEncrypt(true);
		data.setNibbleDataIn(new NibbleText("01 02 03 04 05"));
		// Only the log written after this offset belongs to this run. The command is called
		// directly, with no card.
		int from = card.log().length();
		cmd.executeCmd(data);
		String out = card.log().substring(from);
		// 5 data bytes are padded with 80 00 00 to one 8-byte block.
		assertTrue(out, out.indexOf("padded with \"80 00 00 \"") > 0);
		assertTrue(out, out.indexOf("data out = 96 41 57 80 26 EC 9F 02") > 0);

		data.setToEncrypt(false);
		data.setCBC(true);
		data.setNibbleIcv(new NibbleText("11 22 33 44 55 66 77 88"));
		// 16 bytes are two CBC blocks, chained from the ICV above.
		data.setNibbleDataIn(new NibbleText("9E 59 07 59 9A 42 C0 B1 2F 4F BE 76 4E F9 BC 22"));
		from = card.log().length();
		cmd.executeCmd(data);
		out = card.log().substring(from);
		assertTrue(out, out.indexOf("data out = 00 11 22 33 44 55 66 77 88 99 AA BB CC DD EE FF") > 0);

		// K1 must be 8 bytes (16 hex digits). With 2 bytes nothing is computed.
		data.setK1("0123");
		from = card.log().length();
		cmd.executeCmd(data);
		out = card.log().substring(from);
		assertTrue(out, out.indexOf("***invalid K1 size") > 0 && out.indexOf("data out") < 0);
	}
}
