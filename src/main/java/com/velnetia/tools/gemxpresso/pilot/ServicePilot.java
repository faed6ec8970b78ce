/*
 * Connects a Swing frame and a trace sink to the OpenCard Framework (OCF). It starts and stops
 * OCF, tracks which readers hold a card, lets a caller choose a terminal and a card service, sends
 * raw APDUs and relays events to registered pilot listeners. Insertion and removal callbacks keep
 * readerNameList current. setTerminal opens the SmartCard that setCardService then uses to get a
 * card service, which is stored in the shared service object. OCF trace events reach traceEvent,
 * which pairs each outbound command line with its response line and forwards the pair to
 * listeners. initOCF must run before firstUpdateOCFTerminals, and setTerminal before
 * setCardService, or no card service can be set.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.GemxpressoConstants;
import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gxploader.GxpOCFConfigProvider;
import com.velnetia.util.HEX;
import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

import opencard.core.event.CTListener;
import opencard.core.event.CardTerminalEvent;
import opencard.core.event.EventGenerator;
import opencard.core.event.TracerEvent;
import opencard.core.event.TracerListener;
import opencard.core.service.CardRequest;
import opencard.core.service.CardService;
import opencard.core.service.CardServiceException;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.terminal.CommandAPDU;
import opencard.core.util.OpenCardPropertyLoadingException;
import opencard.core.util.SystemAccess;
import opencard.opt.util.PassThruCardService;

/**
 *
 * This class drives the GemXpresso card services and gives some 
 * functionalities : e.g. card event.
 *
 */
public class ServicePilot implements PilotConstants, GemxpressoConstants, CTListener, TracerListener {

	/**
	 * Class object obtained through the cached static servicePilotClass. At this point that field
	 * still holds its default null, so classForName loads the class and the result is stored. A
	 * load failure surfaces as NoClassDefFoundError during class initialization.
	 */
	private static Tracer ctracer = new Tracer(ServicePilot.servicePilotClass != null ? ServicePilot.servicePilotClass
			: (servicePilotClass = classForName("com.velnetia.tools.gemxpresso.pilot.ServicePilot")));

	/**
	 * Main window handed in by the caller; returned unchanged by getMainFrame.
	 */
	JFrame frame;
	/**
	 * Output sink for user-visible messages. When it is null, trace, traceInfo and traceError
	 * print nothing.
	 */
	TraceInterface trace;
	/**
	 * Shared by every instance and every thread in the process. It is taken by Lock and released
	 * by Unlock, so callers must pair those two calls.
	 */
	public static BusyFlag LOCK = new BusyFlag();

	// Card terminal actually used
	protected CardTerminal terminal;
	/**
	 * Changed only through setCardProfile. Its crypto settings decide the argument passed to
	 * setFullCrypto in updateCryptoModeOfTheCardService.
	 */
	protected CardProfile cardProfile;

	/**
	 * Created once in the constructor. It holds the current card service, which setCardService,
	 * sendCommandAPDU, cardRemoved and CloseOCF replace or clear.
	 */
	protected GemXpressoService service = null;
	/**
	 * Opened by setTerminal and closed and cleared by CloseOCF. setCardService can only obtain a
	 * card service while it is non-null. cardInserted uses a local variable with the same name and
	 * does not touch this field.
	 */
	protected SmartCard smartCard;
	/**
	 * Names of terminals currently holding a card, each listed at most once. cardInserted adds to
	 * it, while cardRemoved and CloseOCF remove from it.
	 */
	protected Vector readerNameList = new Vector();
	/**
	 * Guarded by this instance's monitor. The notify methods iterate over a clone, so listeners
	 * may add or remove listeners during a callback.
	 */
	private Vector pilotListeners = new Vector();

	/**
	 * Pending state for traceEvent: the command name from the last "CMD: " line. Empty means none.
	 */
	String lastCommandName = "";
	/**
	 * Outbound APDU text from the last "-> " line, waiting for its "<- " response.
	 * notifyExchangeDone ignores the exchange while this is empty.
	 */
	String lastApdu = "";

	/**
	 * Cache filled on first use by the initializer of ctracer.
	 */
	static Class servicePilotClass;
	/**
	 * Cache filled on the first call to sendCommandAPDU.
	 */
	static Class passThruCardServiceClass;

	/**
	 * The trace sink is stored before initOCF so that startup messages reach it. The tracer
	 * listener is added last, so OCF trace events are only handled once startup is over. Terminal
	 * events are not subscribed here; firstUpdateOCFTerminals does that.
	 */
	public ServicePilot(JFrame frame, TraceInterface trace) throws Exception {
		ctracer.debug("<init>", "new ServicePilot");
		this.frame = frame;
		this.trace = trace;

		// Must exist before initOCF, because initOCF calls CloseOCF on any failure and CloseOCF
		// calls service.setCardService.
		service = new GemXpressoService();

		initOCF(); // Start OCF

		// warn if the OpenCard trace configuration does not include this package,
		// since some card service messages are then not received
		if (System.getProperty("OpenCard.trace", "").indexOf("com.velnetia.tools.gemxpresso.pilot") == -1) {
			traceError("");
			traceError("Warning: opencard.properties file does not contain a key similar to 'OpenCard.trace=com.velnetia.tools.gemxpresso.pilot:6'.");
			traceError("The result is that no messages from somes cardservices will be display and some scripts will be not avalaible");
			traceError("");
		}

		// tracing
		opencard.core.util.Tracer.addTracerListener(this);

	}

	// ----------------------------------------------------------------
	// OCF shutdown
	// ----------------------------------------------------------------

	public void CloseOCF() {
		// Becomes false only if a step inside the try throws. Property cleanup, garbage collection
		// and the wait still run either way; only the final "Ok." depends on this flag.
		boolean ok = true;

		traceInfo("");
		traceInfo("OCF is stopping...");

		try {
			// Unregister for terminal events
			unregister();

			// close all current transaction
			service.setCardService(null);

			// A card is open only after setTerminal has run, so this can be null.
			if (smartCard != null) {
				smartCard.close();
			}

			smartCard = null;

			// With terminal and smartCard cleared, setCardService cannot obtain a service until
			// setTerminal runs again.
			terminal = null; // back to unknown card terminal

			// let's release resource
			SmartCard.shutdown();

			// on ferme les terminaux correspondant au reader deconnecte
			int size = readerNameList.size();
			// Each pass removes element 0, and size is captured before the loop because the list
			// shrinks. For example, [A, B] first notifies removal of A, leaving [B], and then of
			// B, leaving the list empty.
			for(int i = 0; i<size; i++) {
				int index = 0;
				String name = (String) readerNameList.elementAt(index);
				readerNameList.removeElementAt(index);
				notifyTerminalChange(name, false, null);
			}

		} catch (Exception e) {
			// An exception skips the remaining steps in the try. For example, if
			// SmartCard.shutdown throws, readerNameList is not cleared and no removal is
			// announced.
			ctracer.debug("CloseOCF", e);
			System.out.println("Exception caught in CloseOCF : " + e.getMessage());
			traceError("Exception caught in CloseOCF : " + e.getMessage());
			ok = false;
		}

		// Clean the properties of OCF
		Properties props = System.getProperties();
		// Drops every system property whose key starts with "OpenCard.", including the
		// OpenCard.loaderClassName set by initOCF. The next initOCF therefore rebuilds its
		// configuration from scratch.
		Enumeration enu = props.propertyNames();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			// remove the ocf properties
			if (key.startsWith("OpenCard.")) {
				props.remove(key);
			}
		}
		// affect the new properties
		System.setProperties(props);


		// Resetting this to null makes the next initOCF set the file path and the loader class
		// name again.
		GxpOCFConfigProvider.openFile = null;

		// ask for garbage collector, ensure it does the release of ocf ressources (including threads)
		System.runFinalization();
		// Runs finalization and then a collection, before the fixed wait below.
		System.gc();

		// give some time for thread to stop
		try {
			// A fixed two-second pause. resetOCF incurs it on every reset before OCF is started
			// again.
			Thread.sleep(2000); // 2s
		} catch(Exception e)
		{
			;//nothing
		}
		
		if(ok) {
			traceInfo("Ok.");
		}
	}

	// ----------------------------------------------------------------
	// Lock/Unlock methods
	// ----------------------------------------------------------------
	public static void Lock() {
		// Blocks or returns according to BusyFlag. Every call must be matched by Unlock.
		LOCK.getBusyFlag();
	}

	public static void Unlock() {
		LOCK.freeBusyFlag();
	}

	// ----------------------------------------------------------------
	//listener management
	// ----------------------------------------------------------------

	public synchronized void addPilotListener(PilotListener listener) {
		// Membership uses the Vector's equals-based contains, so adding a listener twice has no
		// effect.
		if (!pilotListeners.contains(listener)) {
			pilotListeners.addElement(listener);
		}
	}

	// ----------------------------------------------------------------
	public synchronized void cardInserted(CardTerminalEvent ctEvent) {
		// A SmartCard is built for the event's terminal only to read the ATR for the notification.
		// A name already in readerNameList is not re-added or re-notified, so repeated insertion
		// events for one reader produce a single terminalChange. Failures are written to the trace
		// sink and are not passed back to OCF.
		ctracer.debug("cardInserted", "Card inserted, event is " + ctEvent);

		try {
			String name = "unknown";
			CardTerminal term = ctEvent.getCardTerminal();
			if (term != null) {
				// smartcard object giving quick access to the card information (ATR)
				SmartCard smartCard = SmartCard.getSmartCard(ctEvent, new CardRequest(1, term, null));
				name = term.getName();
				ctracer.debug("card inserted", "is nameCT=" + name + " contained in readerNameList = "
						+ readerNameList.contains(name));
				if (!readerNameList.contains(name)) {
					readerNameList.addElement(name);
					notifyTerminalChange(name, true, smartCard.getCardID().getATR());
				}
			}
			ctracer.debug("cardInserted", "Card inserted on the " + name + " terminal");

		} catch (Exception e) {
			traceError("cardInserted Exception : " + e.getMessage());
			ctracer.error("cardInserted", e);
		}

	}

	// ----------------------------------------------------------------
	public synchronized void cardRemoved(CardTerminalEvent ctEvent) {
		// Removal is announced only for a name that was listed. When the last listed reader goes
		// away, the current card service is cleared, but the smartCard and terminal fields keep
		// their values. An event with no terminal is only logged.
		CardTerminal term = ctEvent.getCardTerminal();
		String name = "unknown";
		if (term != null) {
			name = term.getName();
			ctracer.debug("cardRemoved", "Card removed on the " + name + " terminal");
			if (readerNameList.contains(name)) {
				readerNameList.removeElement(name);
				notifyTerminalChange(name, false, null);
			}

			if (readerNameList.size() == 0) {
				service.setCardService(null);
			}
		}

		ctracer.debug("cardRemoved", "Card removed from the " + name + " terminal, on slot " + ctEvent.getSlotID());
	}

	// ----------------------------------------------------------------
	static Class classForName(String className) {
		// Turns the checked ClassNotFoundException into NoClassDefFoundError, so that this can be
		// called inside the static field initializer and inline in an expression in
		// sendCommandAPDU.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// ----------------------------------------------------------------
	public void firstUpdateOCFTerminals() {

		// Signals CT_INSERTION for every card that is present in any terminal.
		EventGenerator.getGenerator().addCTListener(this);

		// The listener is registered first, so the insertion events generated for cards already
		// present reach cardInserted and fill readerNameList. If generation fails, the
		// registration is undone.
		try {
			EventGenerator.getGenerator().createEventsForPresentCards(this);
		} catch (CardTerminalException ctException) {
			ctracer.error("firstUpdateOCFTerminals", ctException);

			traceError("Exception while createEventsForPresentCards : " + ctException.getMessage());

			unregister();
		}

	}

	// ----------------------------------------------------------------
	public CardProfile getCardProfile() {
		return cardProfile;
	}

	// ----------------------------------------------------------------
	public CardTerminal getCardTerminal() {
		return terminal;
	}

	// ----------------------------------------------------------------
	public JFrame getMainFrame() {
		return frame;
	}

	// ----------------------------------------------------------------
	public int getNumberOfTerminals() {
		// Counts the readers that currently hold a card, as recorded by the insertion and removal
		// callbacks.
		if (readerNameList == null) {
			return 0;
		}
		return readerNameList.size();
	}

	// ----------------------------------------------------------------
	public GemXpressoService getService() {
		return service;
	}

	// ----------------------------------------------------------------
	public Enumeration getTerminalNameList() {
		// Enumerates the live Vector rather than a copy.
		if (readerNameList == null) {
			return null;
		}
		return readerNameList.elements();
	}

	// ----------------------------------------------------------------
	// OCF creation
	// ----------------------------------------------------------------
	public void initOCF() {
		// Set only when both SmartCard.start and register return. Every failure path calls
		// CloseOCF, which also clears the OpenCard system properties. The catch clauses go from
		// specific exception types to Exception.
		boolean ok = false;

		ctracer.notice("initOCF", "Starting OCF...");
		traceInfo("");
		traceInfo("Starting OCF...");

		// Actual terminal unknow
		terminal = null;

		// Keep OCF properties in project directory
		if ((GxpOCFConfigProvider.openFile == null) || (GxpOCFConfigProvider.openFile.compareTo("") == 0)) {
			// Only when no file is set yet, the path is built from the configuration directory
			// property. For example, a directory "/conf" gives "/conf" + separator +
			// "opencard.properties". The loader class name is set at the same time, before
			// SmartCard.start reads the configuration.
			GxpOCFConfigProvider.openFile = 
				System.getProperty("velnetia.gemxpresso.rad.home.conf") + File.separator + "opencard.properties";
			System.setProperty("OpenCard.loaderClassName", "com.velnetia.tools.gxploader.GxpOCFConfigProvider");
		}

		try {
			// Start OCF
			SmartCard.start();
			terminal = null;
			// Register for terminal events
			register();
			ok = true;
		} catch (OpenCardPropertyLoadingException ex) {
			traceError("Exception caught in initOCF  : " + ex.getMessage());
			traceError("OpenCard.properties not found or invalid.");
			ex.printStackTrace();

			System.err.println("Exception caught in initOCF : " + ex.getMessage());
			System.err.println();
			System.err.println("OpenCard.properties not found or invalid.");

			// Shuts down whatever was partly started and announces every listed reader as removed.
			CloseOCF();
		} catch (ClassNotFoundException e) {
			traceError("Exception caught in initOCF  : " + e.getMessage());
			traceError("Check class name of the terminal and card service in the opencard.properties file");
			e.printStackTrace();

			System.err.println("Exception caught in initOCF : " + e.getMessage());
			System.err.println();
			System.err.println("Check class name of the terminal and card service in the opencard.properties file");

			CloseOCF();
		} catch (CardServiceException ex) {
			traceError("Exception caught in initOCF  : " + ex.getMessage());
			traceError("Invalid CardService");
			ex.printStackTrace();

			System.err.println("Exception caught in initOCF : " + ex.getMessage());
			System.err.println();
			System.err.println("Invalid CardService");

			CloseOCF();
		} catch (CardTerminalException ex) {
			traceError("Exception caught in initOCF  : " + ex.getMessage());
			traceError("Invalid Terminal");
			ex.printStackTrace();

			System.err.println("Exception caught in initOCF : " + ex.getMessage());
			System.err.println();
			System.err.println("Invalid Terminal");

			CloseOCF();
		} catch (Exception ex) {
			traceError("Exception caught in initOCF  : " + ex.getMessage());
			ex.printStackTrace();

			System.err.println("Exception caught in initOCF : " + ex.getMessage());

			CloseOCF();
		}
		
		if(ok) {
			traceInfo("OCF started.");
		}
	}

	// ----------------------------------------------------------------
	public boolean isServiceValid() {
		// The local variable shadows the field but reads the same object through getService.
		GemXpressoService service = getService();
		if (service == null) {
			ctracer.error("isServiceValid", "ServicePilot is invalid: GemXpressoService is not intialized");
			return false;
		}

		if (service.getCardService() == null) {
			ctracer.error("isServiceValid", "ServicePilot is invalid: CardService is not intialized");
			ctracer.error("isServiceValid",
					"Check that CardProfile/CommandGroup/CardService is present and correct");
			ctracer.error("isServiceValid", "Check that the related factory exists in the opencard.properties.");
			return false;
		}

		return true;
	}

	// ----------------------------------------------------------------
	// Loads the candidate opencard properties files and overrides the
	// already known properties with the values found in them.
	public void loadOpenCardProperties() {

		// Overwrites user.dir with the configuration directory, so the last two candidate files
		// are read from there. The files are tried in order, and a later file wins for the same
		// key. Only keys already present in props are changed; keys that exist only in a file are
		// ignored. A missing or unreadable file is logged and skipped.
		SystemAccess access = SystemAccess.getSystemAccess();
		Properties props = access.getProperties();
		
		String newLoadDir = System.getProperty("velnetia.gemxpresso.rad.home.conf");	
		// Requires the configuration directory property to be set, since System.setProperty throws
		// NullPointerException for a null value.
		System.setProperty("user.dir", newLoadDir);

		String[] filenames = { access.getProperty("java.home", "") + File.separator + "lib" + File.separator + "opencard.properties",
				access.getProperty("user.home", "") + File.separator + ".opencard.properties",
				
				access.getProperty("user.dir", "") + File.separator + "opencard.properties",
				access.getProperty("user.dir", "") + File.separator + ".opencard.properties" };

		for (int i = 0; i < filenames.length; i++) {
			try {
				ctracer.debug("loadOpenCardProperties", "Try to load potential file : " + filenames[i]);

				Hashtable h = access.loadProperties(filenames[i]);

				// change the property only existed in the new properties list
				Enumeration enu = props.propertyNames();
				while( enu.hasMoreElements()) {
					String key = (String)enu.nextElement();
					if(h.containsKey(key)) {
						props.put(key, h.get(key));
						ctracer.debug("loadOpenCardProperties", "Prop modifies = " + key + " == " + props.getProperty(key));
					}
				}

			} catch (FileNotFoundException fe) {
				ctracer.debug("loadOpenCardProperties", fe.getMessage());
			} catch (IOException ioe) {
				ctracer.debug("loadOpenCardProperties", ioe.getMessage());
			}

		} // for

	} // loadOpenCardProperties
	
	// ----------------------------------------------------------------
	protected synchronized void notifyCardProfileChange(CardProfile cardProfile) {
		ctracer.debug("notifyCardProfileChange", "Card Profile change:" + cardProfile);

		if ((getCardProfile() == null) || ((getCardProfile() != null) && !getCardProfile().getName().equals(cardProfile.getName()))) {

			traceInfo("\n*****************************************");
			traceInfo("*** change card Profile: " + cardProfile.getName());
			traceInfo("*****************************************");
		}

		//notify the listeners...
		Vector vlist;
		// Every notify method follows the same pattern: build the event, snapshot the listeners,
		// then call each one while still holding this monitor. The inner synchronized block
		// re-enters the monitor the method already holds.
		PilotEvent event = new PilotEvent(this, cardProfile);

		synchronized (this) {
			// Cloning means that listeners added or removed during a callback do not change this
			// pass.
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).cardProfileChange(event);
		}
	}

	// ----------------------------------------------------------------
	protected synchronized void notifyCmdExecuted() {
		ctracer.debug("notifyCmdExecuted", "entering method");

		Vector vlist;
		// Built without a command, unlike the event in notifyGoAppend.
		PilotCmdEvent event = new PilotCmdEvent(this);

		synchronized (this) {
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).cmdExecuted(event);
		}
	}

	// ----------------------------------------------------------------
	protected synchronized void notifyExchangeDone(String commandApdu, String responseApdu, String commandName)
	throws JCardManagerException {

		// Both strings come from traceEvent as hex text separated by spaces, with the "-> " or "<-
		// " prefix already stripped. Either one empty means the exchange is incomplete, and it is
		// dropped.
		if (commandApdu.equals("")) {
			return;
		}
		if (responseApdu.equals("")) {
			return;
		}

		Vector vlist;

		// Converted back to bytes so that listeners receive raw APDUs rather than display text.
		byte[] commandApduByte = HEX.parseByteArray(commandApdu, " ");
		byte[] responseApduByte = HEX.parseByteArray(responseApdu, " ");

		PilotTraceEvent event = new PilotTraceEvent(this, commandApduByte, responseApduByte, commandName);

		synchronized (this) {
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).availablePilotTrace(event);
		}
	}

	// ----------------------------------------------------------------
	public synchronized void notifyGoAppend(com.velnetia.tools.gemxpresso.pilot.Cmd cmd)
	throws JCardManagerException {

		// A null command produces no event.
		if (cmd == null) {
			return;
		}

		ctracer.debug("notifyGoAppend", "go action is performed on cmd:" + cmd);

		Vector vlist;
		PilotCmdEvent event = new PilotCmdEvent(this, cmd);

		synchronized (this) {
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).availablePilotCmd(event);
		}
	}

	// ----------------------------------------------------------------
	protected synchronized void notifyTerminalChange(String terminalName, boolean inserted, byte[] atr) {
		// the ATR is only displayed to the user, and only on insertion;
		// it is not sent to the pilot listeners
		String action;
		// On insertion atr must be non-null, because its length is read here. Removals pass null
		// and never touch it.
		String msg = "";
		if (inserted) {
			action = "inserted";
			msg = ",  ATR = " + HEX.toHex(atr, 0, atr.length, " ");
		} else {
			action = "removed";
		}

		ctracer.debug("notifyTerminalChange", "card " + action + " : " + terminalName + msg);
		traceInfo("*** card " + action + " : " + terminalName + msg);

		// notify listeners
		Vector vlist;
		PilotEvent event = new PilotEvent(this, terminalName, inserted);

		synchronized (this) {
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).terminalChange(event);
		}

	}

	// ----------------------------------------------------------------
	protected synchronized void notifyTerminalSwitch(String terminalName) {
		ctracer.debug("notifyTerminalSwitch", "new current terminal is :" + terminalName);

		traceInfo("\n*****************************************");
		traceInfo("*** change card: " + terminalName);
		traceInfo("*****************************************");

		Vector vlist;
		// Carries only the terminal name, unlike the inserted/removed event from
		// notifyTerminalChange.
		PilotEvent event = new PilotEvent(this, terminalName);

		synchronized (this) {
			vlist = (Vector) pilotListeners.clone();
		}

		for (int i = 0, num1 = vlist.size(); i < num1; i++) {
			((PilotListener) vlist.elementAt(i)).terminalSwitch(event);
		}
	}

	// ----------------------------------------------------------------
	protected void register() {
	}

	// ----------------------------------------------------------------
	public synchronized void removePilotListener(PilotListener listener) {
		if (pilotListeners.contains(listener)) {
			pilotListeners.removeElement(listener);
		}
	}

	// ----------------------------------------------------------------

	public void resetOCF() {
		// Order matters. CloseOCF first announces every listed reader as removed, initOCF restarts
		// OCF, and firstUpdateOCFTerminals re-subscribes and replays present cards, so listeners
		// see removals and then fresh insertions.
		CloseOCF();
		initOCF();
		firstUpdateOCFTerminals();
	}

	// ----------------------------------------------------------------
	// Send binary command APDU
	// ----------------------------------------------------------------
	public byte[] sendCommandAPDU(String commandName, byte[] commandApdu) throws GemXpressoException {
		// save current card service
		CardService savedCardService = getService().getCardService();

		// The current card service is swapped for a PassThruCardService obtained from smartCard,
		// and the saved service is put back on both the success path and the failure path. Without
		// a card from setTerminal, setCardService leaves the saved service in place. The cast then
		// fails unless that service is a PassThruCardService, and the failure is rethrown as
		// GemXpressoException.
		PassThruCardService ptcs = null;
		try {
			// set the passthru service as current chain
			setCardService((passThruCardServiceClass != null ? passThruCardServiceClass
					: (passThruCardServiceClass = classForName("opencard.opt.util.PassThruCardService")))
					.getName());
			ptcs = (PassThruCardService) getService().getCardService();

			// encapsulate the command
			CommandAPDU cc = new CommandAPDU(commandApdu);

			// command name display
			String cipn = "";
			if ((commandName != null) && (commandName.length() > 0)) {
				cipn = "CMD: " + commandName;
				// Fed straight to this object's traceEvent with ptcs as the source. The "CMD: ",
				// "-> " and "<- " prefixes are what traceEvent parses, so the exchange also
				// reaches listeners through notifyExchangeDone. Level 6 passes the level filter
				// there.
				traceEvent(new TracerEvent(6, ptcs, "sendCommandAPDU", Thread.currentThread(), cipn));
			}

			String command = HEX.toHex(commandApdu, 0, commandApdu.length, " ");
			String compos = "-> " + command;
			// Stored by traceEvent as the pending outbound APDU.
			traceEvent(new TracerEvent(6, ptcs, "sendCommandAPDU", Thread.currentThread(), compos));
			ctracer.info("<sendAPDU> to card ", command);

			// send command and get card response
			byte resB[] = ptcs.sendCommandAPDU(cc).getBytes();
			String response = HEX.toHex(resB, 0, resB.length, " ");
			ctracer.info("<sendAPDU> response from card ", response);

			// response display
			String resp = "<- " + response;
			// Completes the pair: traceEvent calls notifyExchangeDone with the stored command and
			// this response.
			traceEvent(new TracerEvent(6, ptcs, "sendCommandAPDU", Thread.currentThread(), resp));

			// restore the chain
			getService().setCardService(savedCardService);

			return resB;

		} catch (Exception ce) {
			ctracer.debug("sendCommandAPDU", ce);

			// command name display for the error
			String errors = "*** " + ce.getMessage();
			// A "*** " line clears the pending command in traceEvent. If ptcs is still null, the
			// instanceof check there drops this message.
			traceEvent(new TracerEvent(6, ptcs, "sendCommandAPDU", Thread.currentThread(), errors));

			// restore the chain
			getService().setCardService(savedCardService);

			throw new GemXpressoException(ce.toString());
		}

	}

	// ----------------------------------------------------------------
	// Send binary command APDU
	// ----------------------------------------------------------------
	public byte[] sendCommandAPDU(byte[] commandApdu) throws GemXpressoException {

		// Without a name no "CMD: " line is emitted, so the reported command name is empty.
		return sendCommandAPDU(null, commandApdu);
	}

	// ----------------------------------------------------------------
	public void setCardProfile(CardProfile cardProfile) {
		// The check compares references, so a distinct but equal profile object still causes a
		// change event.
		if (cardProfile != this.cardProfile) { //Avoid a spurious change event.
			this.cardProfile = cardProfile;
			updateCryptoModeOfTheCardService();

			notifyCardProfileChange(cardProfile);
		}
	}

	// ----------------------------------------------------------------
	public void setCardService(String cardServiceName) throws Exception {
		ctracer.debug("setCardService","Current card service is setting on " + cardServiceName);
		// Null or empty clears the current card service rather than choosing one.
		if ((cardServiceName == null) || (cardServiceName.length() == 0)) {
			GemXpressoService.SetClassPath(".");
			service.setCardService(null);
			return;
		}
		// A ClassNotFoundException from an unknown name propagates to the caller.
		Class cardServiceClass = Class.forName(cardServiceName);
		if (smartCard != null) {
			CardService cardService = smartCard.getCardService(cardServiceClass, true);
			GemXpressoService.SetClassPath(".");
			service.setCardService(cardService);

			// Applies the current profile's crypto mode to the new service. setCardProfile does
			// the same in the other direction, so the order of the two calls does not matter.
			updateCryptoModeOfTheCardService();
		} else {
			ctracer.notice("setCardService","No card reader specified (Insert a card).\n");
		}
	}

	// ----------------------------------------------------------------
	public void setTerminal(String terminName) {
		if (terminal != null) {
			String name = terminal.getName();
			ctracer.notice("setTerminal", "We used '" + name + "' terminal. Try to set '" + terminName + "' terminal...");
		}

		// Cleared first, so a failed lookup or an exception leaves no current terminal.
		terminal = null;
		try {
			terminal = CardTerminalRegistry.getRegistry().cardTerminalForName(terminName);
			if (terminal != null) {
				CardRequest cr = new CardRequest(1, terminal, null);
				ctracer.debug("setTerminal", "waitForCard() with request " + cr + "...");
				if (smartCard != null) {
					// The previous card is closed before waiting on the new terminal.
					smartCard.close();
				}
				smartCard = SmartCard.waitForCard(cr);
				ctracer.debug("setTerminal", "smartCard retrieved " + smartCard);

				System.out.println("Using the following OCF Card Terminal:");
				System.out.println("\t- Name=" + terminal.getName());
				System.out.println("\t- Type=" + terminal.getType());
				System.out.println("\t- Adress=" + terminal.getAddress() + "\n");

				GemXpressoService.SetClassPath(".");
				notifyTerminalSwitch(terminal.getName());
				ctracer.notice("setTerminal", "" + terminName + " is now the current terminal.");
			} else {
				ctracer.error("setTerminal", "" + terminName + "' terminal not found in the Card Terminal Registry");
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception caught in setTerminal : " + e.getMessage());
			traceError(e.getMessage());
		}

	}

	// ----------------------------------------------------------------
	public void trace(String message) {
		if (trace != null) {
			trace.traceLn(message);
		}
	}

	/**
	 * Same sink as traceInfo, with "***" prepended to mark errors.
	 */
	public void traceError(String message) {
		if (trace != null) {
			trace.traceLn("***" + message);
		}
	}

	// ----------------------------------------------------------------

	/**
	 * this method taking the event from opencard cardservice and analyse the content, and if necessary, in order to interprete the command
	 * sent and redirect it with notifyExchangeDone method
	 */
	public void traceEvent(TracerEvent event) {
		// Works as a small state machine over OCF trace messages. For example, "CMD: X", then "->
		// 01 02", then "<- 03 04" leads to notifyExchangeDone("01 02", "03 04", "X"). A "*** "
		// line abandons the pending exchange. Every accepted message is also written to the trace
		// sink. Exceptions, including those thrown by listeners, go to traceError.
		String message;
		try {

			// First affirm that the event origination is a cardservice (only the cardservice are able to calculate a command result)
			if (!(event.getSource() instanceof CardService)) {
				return;
			}

			// ignore empty messages and levels above 6
			if ((event.getMessage() == null) || (event.getLevel() > 6)) {
				return;
			}

			// analyse the formated message information. The prefix is either 'CMD: ', '-> ', '<- ' or '*** '
			message = event.getMessage();

			if(message.startsWith("*** ")) {
				lastCommandName = "";
				lastApdu = "";
			} else if (message.startsWith("<- ")) {
				// response of last apdu from the card
				notifyExchangeDone(lastApdu, message.substring(3),lastCommandName);
				lastCommandName = "";
				lastApdu = "";

			} else if (message.startsWith("-> ")) {
				// command send to the card
				//store the outbound part until the response arrive
				lastApdu = message.substring(3);

			} else if (message.startsWith("CMD: ")) {
				// eventual comment linked to the apdu
				// store it
				lastCommandName = message.substring(5);
				// A new name discards any outbound APDU that never received a response.
				lastApdu = "";
			}

			trace(message);

		} catch (Exception e) {
			traceError(e.getMessage());
		}
	}

	// ----------------------------------------------------------------
	public void traceHex(String msg, byte hex[]) {
		// Uses a single space as the separator between bytes.
		traceHex(msg, hex, " ");
	}

	// ----------------------------------------------------------------
	public void traceHex(String msg, byte hex[], String sep) {
		// A null array is shown as "[null]" instead of failing.
		if (hex == null) {
			msg = msg + "[null]";
		} else {
			msg = msg + HEX.toHex(hex, 0, hex.length, sep);
		}

		traceInfo(msg);
	}

	// ----------------------------------------------------------------
	public void traceInfo(String message) {
		if (trace != null) {
			trace.traceLn(message);
		}
	}

	// ----------------------------------------------------------------
	protected void unregister() {
		// Undoes the registration made in firstUpdateOCFTerminals. Insertion and removal callbacks
		// stop after this.
		EventGenerator.getGenerator().removeCTListener(this);
	}

	// ----------------------------------------------------------------
	
	private void updateCryptoModeOfTheCardService() {
		// The flag is false only when isLimited equals "true" ignoring case. For example, "TRUE"
		// gives false and "no" gives true. When the service has no setFullCrypto(boolean),
		// getMethod throws NoSuchMethodException, which is logged below. Nothing happens when
		// either the profile or the service is missing.
		try {
			CardService cardService = service.getCardService();
			ctracer.debug("updateCryptoModeOfTheCardService", "current cardservice is " + cardService);

			if ((cardProfile == null) || (cardService == null)) {
				return;
			}

			// calls the method 'setFullCrypto(boolean)' of the card service by reflection, if it exists
			boolean fullCryptoMode = cardProfile.getCryptoSettings().getIsLimited().compareToIgnoreCase("true") != 0;
			Class partypes[] = new Class[1];
			partypes[0] = Boolean.TYPE;
			Method meth = cardService.getClass().getMethod("setFullCrypto", partypes);
			if(meth == null) {
				ctracer.debug("updateCryptoModeOfTheCardService", "method not present on the current card service");
				return;
			}
			Object arglist[] = new Object[1];
			// Wrapped as a Boolean because reflective invoke takes its arguments as objects.
			arglist[0] = new Boolean(fullCryptoMode);

			meth.invoke(cardService, arglist);
			ctracer.debug("updateCryptoModeOfTheCardService", "crypto of the card service has set to " + fullCryptoMode);

		} catch (Exception ct) {
			// card services without 'setFullCrypto' end up here
			ctracer.debug("updateCryptoModeOfTheCardService", ct);
		}

	}

}
