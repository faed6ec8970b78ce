/*
 * Picks a script player by file type and drives it against a card through a ServicePilot. The
 * constructor builds or reuses the pilot, selects the terminal and card profile, then creates the
 * player for SCR, ATF, GCF or GXCF files. getNextExchange, gotoBegin, putExchange and both play
 * methods forward to that player. main turns command-line options into one constructor call
 * followed by play. A static listener list, shared by every instance, receives comment text
 * through notifyShowScriptComments.
 */
package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.cardprofile.CardProfileTable;
import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.gemxpresso.pilot.TraceInterface;
import com.velnetia.tools.gemxpresso.util.GxpSystem;
import com.velnetia.tools.gxploader.GxpOCFConfigProvider;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

public class ScriptManager {

	/**
	 * Compared case-sensitively with the type argument; main upper-cases the file extension to
	 * match them, so a ".gcf" file selects ScriptPlayerCMD.
	 */
	public final static String ATF_TYPE  = "ATF";
	public final static String SCR_TYPE  = "SCR";
	public final static String CMD_TYPE  = "GCF";
	public final static String GXCF_TYPE = "GXCF";
	
	//Arguments available for on LINE execution
	public final static String OPTION_Help 			    = "-help";
	/**
	 * -terminal, -scriptfile and -cardprofile take the next argument as their value, while -comp
	 * and -stopcomp are plain flags.
	 */
	public final static String OPTION_Terminal 			= "-terminal";
	public final static String OPTION_ScriptFile 	 	= "-scriptfile";
	public final static String OPTION_CardProfile 	 	= "-cardprofile";
	public final static String OPTION_APDUcomparison 	= "-comp";
	public final static String OPTION_StopComparison	= "-stopcomp";
	
	
	private String m_FileName = null;
	private boolean m_boolReadMode = true;

	/**
	 * Stays null when the type is not recognised; the forwarding methods then do nothing.
	 */
	private AbstractScriptManager m_CurrentScriptMgr = null;

	/**
	 * Set only on a pilot that this class creates itself; a pilot passed in keeps its own card
	 * service.
	 */
	public static String defaultCardService = "com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200";
	
	ServicePilot pilot = null;
	CardProfileTable cardProfileTable = null;

	
	/**
	 * Static, so listeners registered through any instance receive comments from every player.
	 */
	static Vector commentsListeners = new Vector();
	
	static String opencardFile = null;
	
	/** Prints the messages of the pilot (exchanges, differences found) on the standard output. */
	static TraceInterface consoleTrace = new TraceInterface() {
		// Output goes straight to standard output and nothing is buffered, which is why
		// getTextBuffer returns an empty string.
		public void trace(String theMessage) {
			System.out.print(theMessage);
		}
		public void traceLn(String theMessage) {
			System.out.println(theMessage);
		}
		public void cleanTrace() {
		}
		public String getTextBuffer() {
			return "";
		}
	};
	
	
	/**
	 * readMode is passed unchanged to the player, comp and stopcomp reach only the ATF player, and
	 * openCardFileName is used only when no pilot is given.
	 */
	public ScriptManager(String strFile, String type, boolean comp, boolean stopcomp, boolean readMode, 
			ServicePilot pilot, String cardProfileName, String terminalName, String openCardFileName) throws GemXpressoException {
	
		this.m_boolReadMode = readMode;
	
		
		if (pilot == null) {
			//no pilot given: the script manager creates its own
			try {
				// Without a pilot, the profile is loaded before the pilot is created; any failure
				// here, including one in createLinkOCF, becomes one GemXpressoException with a
				// fixed message.
				if(cardProfileName != null) {
					cardProfileTable = new CardProfileTable();
					cardProfileTable.loadCardProfile(cardProfileName);
				}
				this.pilot = createLinkOCF(null, openCardFileName);
			}
			catch(Exception e) {
				throw new GemXpressoException("Error occured during loading CardProfile or starting OCF");
			}
	
		}
		else
			this.pilot = pilot;
	
		try {
			// Waits 700 ms before the terminal is queried; an interrupt just ends the wait early.
			Thread.sleep(700);
		} catch (InterruptedException e) {
		}
		
		// The terminal is switched only when a name is given and the pilot has no terminal or one
		// with a different name.
		if((terminalName != null) && 
				(this.pilot.getCardTerminal() == null ||
				(this.pilot.getCardTerminal().getName().compareTo(terminalName) !=0) ))
			this.pilot.setTerminal(terminalName);	
	
		if(cardProfileName != null)	{
	
			// The profile is loaded here only when the branch above skipped it, that is, when a
			// pilot was passed in.
			if(cardProfileTable == null) {
				try {
					cardProfileTable = new CardProfileTable();
					cardProfileTable.loadCardProfile(cardProfileName);
				}
				catch(Exception e) {
					throw new GemXpressoException("Error occured during loading CardProfile");
				}
			}
	
			//cut the filename from the complete path name
			if ( cardProfileName.endsWith(".gsc") ) {
	
				// With '/' as separator, "/profiles/demo.gsc" becomes "demo", the key looked up in
				// the table; a name not ending in ".gsc" is looked up as given.
				cardProfileName = cardProfileName.substring(0, cardProfileName.lastIndexOf(".gsc"));
				cardProfileName = cardProfileName.substring( cardProfileName.lastIndexOf(File.separator) + 1 ); 
			}		
	
			this.pilot.setCardProfile(cardProfileTable.getCardProfile(cardProfileName));
		}
	
		try{
			// This tests the parameter, not the field, so the default card service is set only on
			// a pilot created above.
			if(pilot == null)
				this.pilot.setCardService(defaultCardService);
		}
		catch(Exception e) {
			throw new GemXpressoException(e.getMessage());
		}
	
		// An unknown type only prints a message, and m_FileName stays null.
		if (type.compareTo(SCR_TYPE) == 0){
			m_CurrentScriptMgr = new ScriptPlayerSCR(strFile, m_boolReadMode, this.pilot);
			m_FileName = strFile;
		}else if (type.compareTo(ATF_TYPE) == 0){
			m_CurrentScriptMgr = new ScriptPlayerATF(strFile, comp, stopcomp, m_boolReadMode, this.pilot);
			m_FileName = strFile;
		}else if (type.compareTo(CMD_TYPE) == 0){
			m_CurrentScriptMgr = new ScriptPlayerCMD(strFile, m_boolReadMode, this.pilot);
			m_FileName = strFile;
		}
		else if (type.compareTo(GXCF_TYPE) ==0) {
			m_CurrentScriptMgr = new ScriptPlayerGXCF(strFile, m_boolReadMode, this.pilot);
			m_FileName = strFile;
		}
		else{
			System.out.println("Unknow script manager :"+type);
		}
	
	}

	/**
	 * add a listener to be notified when a line with comments is met.
	 */
	public void addScriptCommentsListener(ScriptCommentsListener l){
	
		// A listener that is already registered is not added a second time.
		if(!commentsListeners.contains(l))
			commentsListeners.addElement(l);
	}

	
	
	/**
	 * Initialize the OCF driver and create a pilot card (interface to the card).
	 * If <code>openCardFileName</code> is not <code>null</code>, the OCF configuration
	 * is loaded from that file.
	 *
	 * @param frame parent frame given to the pilot
	 * @param openCardFileName OCF configuration file, or null
	 * @return the new ServicePilot instance
	 */

	public static ServicePilot createLinkOCF(JFrame frame, String openCardFileName) throws GemXpressoException{
		ServicePilot p = null;
	
		try {		
			GxpSystem.getInstance();
			// The file name and the loader class property are both set before the ServicePilot is
			// constructed. Any exception is rethrown as a GemXpressoException that keeps only its
			// message.
			if(openCardFileName != null) {
				GxpOCFConfigProvider.openFile = openCardFileName;
				System.setProperty("OpenCard.loaderClassName", "com.velnetia.tools.gxploader.GxpOCFConfigProvider");			
			}	
			p = new ServicePilot(frame, consoleTrace);
		} catch(Exception e) {
			throw new GemXpressoException(e.getMessage());
		} 
		return p;
	
	}

	public static void displayHelpArgs(){
		{
		System.out.println(
		" MANDATORY PARAMETERS \n" + 
		"   " + OPTION_ScriptFile 	+ "    :   specify the filename containing the script of commands to execute.\n" +
		"                          (full qualified path or otherwise, the file must be in the current path). \n" +
		"   " + OPTION_CardProfile 	+ "    :   specify the CardProfile filename containing all the information to access CardService and so execute its commands.\n" +
		"                          (full qualified path or otherwise, the file must be in the current path). \n" +
		"   " + OPTION_Terminal 	+ "      :   specify the terminal on which the APDU commands would be sent.\n\n" +
		
		" CONTEXTUAL PARAMETERS \n" +
		"   " + OPTION_APDUcomparison + "          :   In case of scriptFile ATF only ; put this parameter indicate that the comparison beetwen script played response and script response expected will be made. \n" +
		"                      The differences found would only be displayed. No script stop.\n" +
		"   " +	OPTION_StopComparison + "      :   In case of scriptFile ATF only ; put this parameter indicate that the comparison beetwen script played response and script response expected will be made. \n" +
		"                      And that the differences found would stop the script playing. Exiting on GemXpressoException.\n" +
		"   " + OPTION_Help + "          :   give this help about the available arguments in execution on line.\n"
		);
		}
	
	}
	
	/**
	 * play  exchange with the current script player according to the current script type 
	 * @see ScriptPlayerSCR#getNextExchange() ScriptPlayerSCR
	 */
	public boolean getNextExchange() 
			throws IllegalInputFileFormatException, GemXpressoException,NumberFormatException, IOException {
		// With no player this returns true, which play treats as the end of the script.
		boolean ret = true;
		if (m_CurrentScriptMgr != null){
			ret = m_CurrentScriptMgr.getNextExchange();
		}
		return ret;
	}
	
	public void gotoBegin(){
		if(m_CurrentScriptMgr != null)
			m_CurrentScriptMgr.gotoBegin();
	}

	/**
	 * Play a script file from the command line.
	 * @param args are:<ul>
	 * <li> <u>"-scriptfile"</u> followed by the script file name
	 * <li> <u>"-cardprofile"</u> followed by the CardProfile file name
	 * <li> <u>"-terminal"</u> followed by the terminal name
	 * <li> <u>"-comp"</u>  if comparing feature is asked ; only informative
	 * <li> <u>"-stopcomp"</u>   if comparing feature is asked and set to stop on difference
	 * <li> <u>"-help"</u>  to display the available arguments
	 * </ul> 
	 */
	public static void main (String[] args) throws GemXpressoException {
		String strScriptFile = null;
		String strCardProfile = null;
		String strTerminal = null;
		boolean isFileSpecified = false;
		boolean isTerminalSpecified = false;
		boolean isStoppedForComparison = false;
		boolean isAPDUsComparison = false;
		int bIsRequestedHelp = 0;
		
		for (int i=0; i<args.length; i++){
			
				
			// Options may come in any order; -help is remembered and, after the loop, takes
			// priority over all other options.
			if (args[i].compareTo(OPTION_Help) == 0) {
				bIsRequestedHelp = 1;
			} else if (args[i].compareTo(OPTION_APDUcomparison) == 0) {
				isAPDUsComparison = true;
			} else if (args[i].compareTo(OPTION_StopComparison) == 0) {
				isStoppedForComparison = true;
			} else if (args[i].compareTo(OPTION_ScriptFile) == 0) {
				// An option that takes a value consumes the next argument, which must not start
				// with '-'.
				i++;
				if ( args[i].startsWith("-") ) {
					throw new GemXpressoException("error parsing arguments. A scriptFile name is required.");
				} else {
					strScriptFile = new String(args[i]);
					isFileSpecified = true;
				}
			} else if (args[i].compareTo(OPTION_CardProfile) == 0) {
				i++;
				if ( args[i].startsWith("-") ) {
					throw new GemXpressoException("error parsing arguments. A CardProfile name is required.");
				} else {
					strCardProfile = new String(args[i]);
				}
			} else if (args[i].compareTo(OPTION_Terminal) == 0) {
				i++;
				if ( args[i].startsWith("-") ) {
					throw new GemXpressoException("error parsing arguments. A terminal name is required.");
				} else {
					strTerminal = new String(args[i]);
					isTerminalSpecified = true;
				}
			}
		}
		
		if (bIsRequestedHelp == 1) {
			displayHelpArgs();
		}  else {
			// Four arguments is the minimum for "-scriptfile name -terminal name"; the card
			// profile is optional.
			if (args.length < 4){
				throw new GemXpressoException("wrong number of parameters in ScriptPlayer call on line");
			} 
			if ( ! (isFileSpecified && isTerminalSpecified) ) {
				throw new GemXpressoException("The scriptFile and the terminal specification are mandatory in on line execution.");
			} else {
				try {
					// The type is the text after the last dot, upper-cased: "test.atf" gives
					// "ATF", and a name with no dot is used whole.
					String TypeFile = strScriptFile.substring(strScriptFile.lastIndexOf(".")+1);	
					TypeFile = TypeFile.toUpperCase();
					// Read mode is fixed to true and the pilot is null, so the manager builds its
					// own pilot with the default card service.
					ScriptManager mgr = new ScriptManager(strScriptFile, TypeFile, isAPDUsComparison, isStoppedForComparison, true , null, strCardProfile, strTerminal, null);
					mgr.play(); 
		        } catch(Exception e) {
		        	throw new GemXpressoException(e.getMessage());
		        } catch(Throwable e) {
		        	throw new GemXpressoException(e.getMessage());
		        }
			}
		}
	}

	
	
	
	public static void notifyShowScriptComments(Object src, String str){
	
		Vector targets;
	
		// Make a copy of the listener list in case anyone adds/removes listeners
		targets = (Vector) commentsListeners.clone();
	
		// Walk through the listener list                                       
		if (targets != null){
			int len = targets.size();
			// Each listener gets its own ScriptCommentsEvent with the same source and text.
			for (int i = 0; i < len; i++){
				 ((ScriptCommentsListener) targets.elementAt(i)).showScriptComments(new ScriptCommentsEvent(src, str));  
			}
		}
	}

	/**
	 * run all the script(s)
	 */
	public void play() throws IllegalInputFileFormatException, GemXpressoException, NumberFormatException, IOException {
		boolean statut = false;
		int totalLine = 0;
		
		// Asks the player for exchanges until it returns true; an exception from the player ends
		// the loop by propagating.
		while (true){
			statut = m_CurrentScriptMgr.getNextExchange();
			if(statut)
				break;
		}
	}
	
	public void play(Script script)
	throws IllegalInputFileFormatException, GemXpressoException,
	NumberFormatException, IOException {
		// Only the GXCF player can play a Script object; for any other type this does nothing.
		if(m_CurrentScriptMgr != null && m_CurrentScriptMgr instanceof ScriptPlayerGXCF) {
			((ScriptPlayerGXCF)m_CurrentScriptMgr).play(script);
		}
		
	}
	
	public void putExchange(ScriptExchange exchange) throws IOException{
		if(m_CurrentScriptMgr != null)
			m_CurrentScriptMgr.putExchange(exchange);
	}
	
	public void removeScriptCommentsListener(ScriptCommentsListener l){
	
		// Removing a listener that is not registered does nothing.
		if(commentsListeners.contains(l))
			commentsListeners.removeElement(l);
	}

}
