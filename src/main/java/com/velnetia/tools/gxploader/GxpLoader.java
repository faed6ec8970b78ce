/*
 * Command-line tool that loads a Java Card package onto the card in a reader. main parses the
 * options and calls load. load reads an optional card profile and opens an OpenCard link through a
 * ServicePilot. It authenticates when the profile names a card manager, then picks the load call
 * by file suffix. SAP files take their package AID from SAPTool; CAP and JAR files take it from
 * the HeaderComponent that search(1) returns on the resolved CapFile. The pilot link is closed on
 * every exit, including exceptions.
 */
package com.velnetia.tools.gxploader;

import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.javacard.capfile.HeaderComponent;
import com.velnetia.javacard.gse.util.SAPTool;
import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.scriptmanager.ScriptManager;
import com.velnetia.util.trace.Tracer;

import java.io.File;

import opencard.opt.applet.AppletID;

/**
 * Loads a package (CAP, JAR or SAP file) onto the card of a reader.
 */
public class GxpLoader
{
	/**
	 * Used only by main to log the exception that made loading fail.
	 */
	private static Tracer ctracer = new Tracer(GxpLoader.class);

	//Arguments available for on LINE execution
	public final static String OPTION_File 			= "-file";
	public final static String OPTION_Terminal 		= "-terminal";
	public final static String OPTION_CardProfile 	= "-cardprofile";

	/** The command line help. */
	public static String usage()
	{
		return "usage : java com.velnetia.tools.gxploader.GxpLoader " + OPTION_File + " <cap|jar|sap file> "
			+ OPTION_Terminal + " <reader> [" + OPTION_CardProfile + " <gsc file>]\n"
			+ "   " + OPTION_File + "        : the package to load (a jar needs the card profile of its CAP builder).\n"
			+ "   " + OPTION_Terminal + "    : the reader holding the card.\n"
			+ "   " + OPTION_CardProfile + " : the card profile; its key file is used to authenticate before loading.";
	}

	/**
	 * Loads the file given on the command line.
	 */
	public static void main(String[] args)
	{
		String fileName = null;
		String terminalName = null;
		String cardProfileName = null;

		// Each option must be followed by a value. An unknown argument, or an option given as the
		// last argument, clears fileName and stops parsing, so the usage is printed. A repeated
		// option keeps its last value.
		for (int i = 0; i < args.length; i++) {
			if (i + 1 < args.length && args[i].compareTo(OPTION_File) == 0) {
				fileName = args[++i];
			} else if (i + 1 < args.length && args[i].compareTo(OPTION_Terminal) == 0) {
				terminalName = args[++i];
			} else if (i + 1 < args.length && args[i].compareTo(OPTION_CardProfile) == 0) {
				cardProfileName = args[++i];
			} else {
				fileName = null;
				break;
			}
		}
		// The card profile stays optional here; load itself rejects a jar given without one.
		if (fileName == null || terminalName == null) {
			System.out.println(usage());
			return;
		}
		try {
			load(fileName, terminalName, cardProfileName);
			System.out.println(fileName + " loaded.");
		} catch (Exception e) {
			ctracer.error("main", e);
			System.out.println("Error: " + e.getMessage());
		}
	}

	/**
	 * Loads a CAP, JAR or SAP file onto the card of a reader, after authenticating
	 * with the key file of the card profile if it names one.
	 */
	public static void load(String fileName, String terminalName, String cardProfileName) throws Exception
	{
		CardProfile cardProfile = null;
		if (cardProfileName != null) {
			cardProfile = XMLGxpLoader.loadExistingGxpCardProfile(cardProfileName);
			if (cardProfile == null)
				throw new GemXpressoException("cannot read the card profile " + cardProfileName);
		}
		// Checked before any reader is opened, so a jar without a profile fails without touching
		// OpenCard.
		if (fileName.toLowerCase().endsWith(".jar") && cardProfile == null)
			throw new GemXpressoException("a jar file needs a card profile");

		// From here on, every exit passes through the finally that calls CloseOCF.
		ServicePilot pilot = ScriptManager.createLinkOCF(null, null);
		try {
			pilot.setTerminal(terminalName);
			if (cardProfile != null)
				pilot.setCardProfile(cardProfile);
			pilot.setCardService(ScriptManager.defaultCardService);
			if (!pilot.isServiceValid())
				throw new GemXpressoException("no card in the reader " + terminalName);
			GemXpressoService service = pilot.getService();

			// The key file path joins the directory from the targets system property with the URI
			// of the card manager's key file.
			if (cardProfile != null && cardProfile.getCardManager() != null)
				authenticate((CardServiceOPCore) service.getCardService(), System.getProperty("velnetia.gemxpresso.rad.home.resources.targets")
					+ File.separator + cardProfile.getCardManager().getKeyFile().getUri());

			Result result;
			// An empty array, so no load parameters are sent with any of the three load calls.
			byte[] loadParameters = new byte[0];
			// Suffix tests ignore case, so "APP.SAP" takes this branch. Any name not ending in
			// .sap or .jar is read as a CAP file.
			if (fileName.toLowerCase().endsWith(".sap")) {
				AppletID packageId = new AppletID(new SAPTool().getPackageAidFromSAP(fileName));
				result = service.loadFromSapFile(packageId, null, loadParameters, 200, fileName);
			} else {
				CapFile capFile = CapFile.load(fileName);
				// Resolved before searching, because the package AID is read from the component
				// that search(1) returns.
				capFile.resolve();
				AppletID packageId = new AppletID(((HeaderComponent) capFile.search(1)).getPackageAid());
				if (fileName.toLowerCase().endsWith(".jar"))
					result = service.loadFromJarFile(cardProfile, packageId, null, loadParameters, 200, fileName);
				else
					result = service.loadFromCapFile(packageId, null, loadParameters, 200, fileName);
			}
			// A failed Result becomes an exception carrying its message, which main then prints
			// after "Error: ".
			if (!result.isOK())
				throw new GemXpressoException(result.getResultMessage());
		} finally {
			pilot.CloseOCF();
		}
	}

	/**
	 * Opens a secure channel with the keys of a key file, as QuickLoad does.
	 */
	static void authenticate(CardServiceOPCore cardService, String keyFile) throws Exception
	{
		// Authenticates with the default key set version, with no ciphering or MAC, and with
		// security domain selection on and a null security domain AID.
		VOPAuthenticationInput input = new VOPAuthenticationInput();
		input.setDefaultKeySetVersion(true);
		input.setEnciphered(false);
		input.setMacing(false);
		input.setKeyfile(keyFile);
		input.setSecurityDomainSelection(true);
		input.setSecurityDomainAID(null);
		// A failure throws "authentication error", so load stops before anything is sent for
		// loading.
		Result result = cardService.openSecureChanel(input);
		if (!result.isOK())
			throw new GemXpressoException("authentication error : " + result.getResultMessage());
	}
}
