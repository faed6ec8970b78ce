package com.velnetia.opencard.service.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gxploader.GxpOCFConfigProvider;

import opencard.core.service.CardRequest;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminalRegistry;

public class SecureChannelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SmartCard card;

	@Before
	public void start() throws Exception {
		GxpOCFConfigProvider.openFile = "conf/opencard.properties";
		System.setProperty("OpenCard.loaderClassName", GxpOCFConfigProvider.class.getName());
		SmartCard.start();
		card = SmartCard.waitForCard(new CardRequest(CardRequest.ANYCARD,
				CardTerminalRegistry.getRegistry().cardTerminalForName("CardReader"), null));
	}

	@After
	public void stop() throws Exception {
		SmartCard.shutdown();
	}

	private Result authenticate(String keyFile) throws Exception {
		VOPAuthenticationInput in = new VOPAuthenticationInput();
		in.setKeyfile(keyFile);
		in.setDefaultKeySetVersion(true);
		in.setSecurityDomainSelection(true);
		in.setMacing(true);
		return ((CardServiceVOP211) card.getCardService(CardServiceVOP211.class, true)).openSecureChanel(in);
	}

	/** The shipped key file opens the channel, which a new service object keeps; another ENC key is refused with 6300. */
	@Test
	public void hostCryptogramIsCheckedAgainstTheCardKeys() throws Exception {
		Result ok = authenticate("resources/targets/GXP211_PK.properties");
		assertTrue(ok.getResultMessage(), ok.isOK());
		Result status = ((CardServiceVOP211) card.getCardService(CardServiceVOP211.class, true)).getStatus((byte) 0x80,
				true, new byte[] { 0x4F, 0x00 }, 0, new byte[0]);
		assertTrue(status.getResultMessage(), status.isOK());

		File wrong = tmp.newFile("wrong.properties");
		FileWriter w = new FileWriter(wrong);
		w.write("KeySetVersion=1\nKeyIndex=1\nENC=000102030405060708090A0B0C0D0E0F\n"
				+ "MAC=404142434445464748494A4B4C4D4E4F\nKEK=404142434445464748494A4B4C4D4E4F\nCardManagerAID=A000000018434D00\n");
		w.close();
		Result refused = authenticate(wrong.getPath());
		assertEquals(0x6300, refused.getStatusWord());
		assertTrue(refused.getResultMessage().startsWith("6300"));
	}
}
