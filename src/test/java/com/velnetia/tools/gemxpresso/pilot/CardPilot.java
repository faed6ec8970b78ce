package com.velnetia.tools.gemxpresso.pilot;

import org.junit.rules.ExternalResource;

import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticate;
import com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticateData;
import com.velnetia.tools.gemxpresso.util.GxpSystem;

/**
 * A ServicePilot on a simulated reader, started as JCardManager starts it (OpenCard from
 * conf/opencard.properties, the card profile of resources/cardprofile), with a trace the test reads.
 * The card keeps its state for the life of the JVM: Surefire gives each test class a JVM of its own.
 */
public class CardPilot extends ExternalResource implements TraceInterface {

	public static final String VOP200 = "com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200",
			VOP211 = "com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211",
			GSE = "com.velnetia.opencard.service.gse.GSECardService",
			KEY_FILE = "resources/targets/GXP211_PK.properties";

	/**
	 * Only ever appended to, so run can return what one command traced as the slice after the
	 * length the log had before it.
	 */
	private final StringBuffer log = new StringBuffer();
	private final String terminal, cardProfile;
	public ServicePilot pilot;

	/** @param cardProfile the base name of a card profile of resources/cardprofile */
	public CardPilot(String terminal, String cardProfile) {
		this.terminal = terminal;
		this.cardProfile = cardProfile;
	}

	/**
	 * The steps follow JCardManager's start: the terminals are listed before one is picked by
	 * name, then the card profile is loaded from its .gsc file.
	 */
	protected void before() throws Throwable {
		GxpSystem.getInstance();
		// This pilot traces into log through the TraceInterface methods below.
		pilot = new ServicePilot(null, this);
		pilot.firstUpdateOCFTerminals();
		pilot.setTerminal(terminal);
		pilot.setCardProfile(XMLGxpLoader.loadExistingGxpCardProfile("resources/cardprofile/" + cardProfile + ".gsc"));
	}

	protected void after() {
		pilot.CloseOCF();
	}

	/** Runs a command on a new object of the card service, as the command panel does; returns what it traced. */
	public String run(String cardService, Cmd cmd, CmdData data) throws Exception {
		// Only what is traced from here on is returned; earlier traces of the class are left out.
		int from = log.length();
		pilot.setCardService(cardService);
		cmd.executeCmd(data);
		return log.substring(from);
	}

	/** Opens a secure channel (MAC) with the default key set of a key file, as the Authenticate panel does; returns what it traced. */
	public String authenticate(String cardService, String keyFile) throws Exception {
		CmdAuthenticateData data = new CmdAuthenticateData();
		data.setDefaultKeySetVersion(true);
		data.setMacing(true);
		data.setSecurityDomainSelection(true);
		data.setDefaultSecurityDomain(true);
		data.setTargetfile(keyFile);
		return run(cardService, new CmdAuthenticate(pilot), data);
	}

	/** What was traced since the start. */
	public String log() {
		return log.toString();
	}

	public void trace(String message) {
		log.append(message);
	}

	public void traceLn(String message) {
		log.append(message).append('\n');
	}

	/**
	 * Leaves the log as it is, so the offsets that run takes stay valid.
	 */
	public void cleanTrace() {
	}

	public String getTextBuffer() {
		return log.toString();
	}
}
