package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.JCardManagerException;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotListener;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * The <code>ScriptPlayerGXCF</code> class is used to manage a GXCF-coded file.
 * It can record and replay this sequence. This class allows you to record new
 * commands and store them in a Script file that can be replayed later.
 * <br> 
 */
public class ScriptPlayerGXCF extends AbstractScriptManager implements PilotListener{  

	/**
	 * This pilot runs the commands and receives the restored card service.
	 */
	ServicePilot defaultpilot = null ;

	/** Used for recording command */
	Script scriptToExecute = null ;

	/** used for recording command */
	FactoryPx factoryForScriptRecording = null ;

	/** Return value for ScriptPlayerGXCF.getNextExchange() */
	boolean endOfFileReached = false ;

	/** Used to keep the card service before executing a command */
	String cardServiceClassNameBeforeScript = null ;

	/** 
	 * Used to keep the card service reference before executing next command */
	public static String SAME_CARDSERVICE = new String("-1") ;

	/**
	 * The Class object is looked up once and cached in scriptPlayerGXCFClass. A missing class
	 * raises NoClassDefFoundError.
	 */
	public Tracer ctracer = new Tracer( ScriptPlayerGXCF.scriptPlayerGXCFClass == null ? ScriptPlayerGXCF.scriptPlayerGXCFClass = ScriptPlayerGXCF.loadClass("com.velnetia.tools.scriptmanager.ScriptPlayerGXCF") : ScriptPlayerGXCF.scriptPlayerGXCFClass) ;

	/** 
	 * Pointer to the command to forget   */
	int cmdToForget = -1 ;

	/**
	 * This holds the remaining indexes of CommandRangeToSkip, read one at a time as each skipped
	 * command is reached.
	 */
	StringTokenizer tokens = null ;

    boolean isExecutingCmd = false ;
		
    static Class scriptPlayerGXCFClass ;
    
	/**
	 * Creates a new instance of <code>ScriptPlayerGXCF</code> class.
	 * <br>
	 * In reading mode, DOM is used to read from and to execute the script written 
	 * in the input file. In writing mode, the class instance created displays 
	 * on a DOM Tree the commands recorded and stores the Command line format 
	 * descriptions in a file
	 */
	public ScriptPlayerGXCF(  String  p_strPlayedScriptFileName,
					boolean p_boolReadMode,
					ServicePilot pilot
	 ) throws GemXpressoException{
		super(p_strPlayedScriptFileName, p_boolReadMode);  
		defaultpilot = pilot ;
		defaultpilot.addPilotListener(this);
		// Recording needs an empty Script element, while reading loads the Script lazily in
		// getNextExchange.
		if  (!p_boolReadMode) {
			createScriptElementForRecording();
		}
	}
	
	/**
	 * Another available tigger event for PilotListener interface */
	public void availablePilotCmd(PilotCmdEvent event) throws JCardManagerException {
	}
	/**
	 * Another available tigger event for PilotListener interface */
	public void availablePilotTrace(PilotTraceEvent event) throws JCardManagerException {
	}
	
	/**
	 * Another available tigger event for PilotListener interface */
	public void cardProfileChange(PilotEvent event){
	}

	/**
	 * Load the specified class in the parameter.
	 * <br>
	 * Used during initialization to get the class given to the Tracer */
	static Class loadClass(String param)  {
		try {
			return Class.forName(param) ;
		}
		catch (ClassNotFoundException e) {
		  throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Called when a command has been executed: clears the executing flag and
	 * the card service name saved before the command. */
	public void cmdExecuted(PilotCmdEvent event) {
		try {
			if (isExecutingCmd) isExecutingCmd = false ;
		}
		catch(Exception e) {
			ctracer.error("cmdExecuted event", " Error occured during setting old card service : "+ e.getMessage()) ;
		}
		finally {
			// This is cleared in every case once a command completes.
			cardServiceClassNameBeforeScript = null ;	
		}
	}

	/*
	 * Creates the script element used to record commands
	 */
	public void createScriptElementForRecording() {
		/* initialised the attribs of the script command */
		factoryForScriptRecording = new FactoryPx() ;
		factoryForScriptRecording.setPackageName("com.velnetia.tools.gemxpresso.generated") ; // use default package
		this.scriptToExecute = (Script) factoryForScriptRecording.createDOM("Script").getElement() ; // use simple script version
		this.scriptToExecute.setCommandRangeToSkip("") ; // no command to skip
		this.scriptToExecute.setName(getFilename()) ; // file name
	}

	/**
	 * Executes the specified script on the SC define by the connection passed
	 * in argument.
	 * <br>
	 * This method is used by the <code>ScriptPlayerGXCF</code> class
	 */
	protected boolean executeScript(ServicePilot pilot, Script scriptToExecute) 
		throws GemXpressoException, 
		Exception {
		// Here m_SkipNextAPDU is the zero-based index of the next command in the Script, not a
		// character offset.
		if (m_SkipNextAPDU != cmdToForget) {	      
			Command command = scriptToExecute.getCommand(new Long(m_SkipNextAPDU).intValue()) ;
			if (command.getComment() != null && command.getComment().compareTo("") !=0 ) {
				// raise comment show event
				ScriptManager.notifyShowScriptComments(this, command.getComment()) ;
			}
			/* use card service for this command */
			if (pilot.getService().getCardService() != null) {
				cardServiceClassNameBeforeScript = pilot.getService().getCardService().getClass().getName() ;
			} 
			else {
				cardServiceClassNameBeforeScript = SAME_CARDSERVICE ;
			}
			if (command.getCardServiceClassName() != null) {
				pilot.setCardService(command.getCardServiceClassName()) ;
				// If the command asks for the service already in use, no restore is needed.
				if (cardServiceClassNameBeforeScript != null && command.getCardServiceClassName().compareTo(cardServiceClassNameBeforeScript) == 0) {
					cardServiceClassNameBeforeScript = SAME_CARDSERVICE ;	
				}
			}
			Cmd currentCommand = Cmd.newInstance(pilot, command) ;
			if (currentCommand == null) throw new GemXpressoException("error in parsing the command in the GXCF file.");

            System.out.println("Executing command ...") ;
            // This is copied to a local because cmdExecuted clears
            // cardServiceClassNameBeforeScript when the command completes.
            String cardServiceToRestore = cardServiceClassNameBeforeScript ;
            // The flag is raised before exec so that a completion event delivered during exec is
            // not overwritten afterwards.
            isExecutingCmd = true ;
			currentCommand.exec() ;

            // wait until the command completion

            while (isExecutingCmd) {                    
                 // This polls every 100 ms until cmdExecuted clears the flag, with no timeout.
                 Thread.currentThread().sleep(100) ;
            }

			// Restoration is done on defaultpilot, whichever pilot ran the command.
			if (cardServiceToRestore != null && cardServiceToRestore.compareTo(SAME_CARDSERVICE) != 0) {
				defaultpilot.setCardService(cardServiceToRestore) ;	
			}
		}
		else {
			try {
				if (tokens.hasMoreTokens()) {
					// This takes the next index to skip. Indexes are consumed in order, so
					// CommandRangeToSkip must list them in ascending order or later ones are never
					// reached.
					cmdToForget = new Integer(tokens.nextToken()).intValue() - 1;
				}
				else {
					cmdToForget = -1 ;
				}
			}
			catch (NumberFormatException e) {
				throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.");
			}
			System.out.println(new StringBuffer("The current command has been disabled in the GXCF file (command at the index ").append(m_SkipNextAPDU).append(").").toString());
		} 
	    
		// With three commands, the third call moves the index to 3 and reports the end.
		m_SkipNextAPDU++;
		if (m_SkipNextAPDU >= this.scriptToExecute.getCommandCount()) return true;
		else return false;
	}
  
	/**
	 * Reads the next exchange APDU from the input buffer and executes it in 
	 * the card.
	 * 
	 * @return <code>true</code> if the script file has been played completely
	 * 
	 * @exception IllegalInputFileFormatException the input file has illegal 
	 * format
	 * @exception GemXpressoException GemXpresso error
	 * @exception IOException
	 * @exception NumberFormatException
	 */
	public boolean getNextExchange()
	  throws IllegalInputFileFormatException,
		 GemXpressoException,
		 NumberFormatException,
		 IOException {
		// In read mode the file is loaded on the first call, and later calls reuse the loaded
		// Script.
		if ((this.scriptToExecute == null) && (!this.endOfFileReached)) {
			try {
				FactoryPx factoryForScriptExecution = new FactoryPx() ;
				factoryForScriptExecution.setPackageName("com.velnetia.tools.gemxpresso.generated") ;
				this.scriptToExecute = (Script) factoryForScriptExecution.loadDocument(m_FileName).getElement() ; // use simple script
				String cmdToForgetString = this.scriptToExecute.getCommandRangeToSkip() ;
				if (cmdToForgetString == null || cmdToForgetString.length() == 0) {
					//nothing to do because this is no command to skip
				}
				else { // search indexes in the attribute CommandRangeToSkip
					tokens = new StringTokenizer(cmdToForgetString, ",");
					/* get the first index */ 
					try {
						if (tokens.hasMoreTokens()) {
							// CommandRangeToSkip holds one-based indexes separated by commas, each
							// a plain integer with no spaces. For example, "2,5" skips the
							// commands at zero-based indexes 1 and 4.
							cmdToForget = new Integer(tokens.nextToken()).intValue() - 1;
						}
					}
					catch (NumberFormatException e) {
						throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.") ;
					}
				}
			}
			catch(ClassCastException e){
				// A root element that is not a Script ends up here.
				throw new GemXpressoException("error in parsing the command format in the GXCF file.");
			}
		} 
		try {
			if (!this.endOfFileReached) {
				this.endOfFileReached = executeScript(defaultpilot, scriptToExecute) ;
			}
		}
		catch (Exception e) {
			throw new GemXpressoException(e.getMessage());
		}
		catch (Throwable t) {
			throw new GemXpressoException(t.getMessage());
		} 
		// endOfFileReached stays true, so later calls return true at once without reloading; only
		// play resets it.
		if (this.endOfFileReached) {
			// reinitialise all attributes
			this.scriptToExecute = null ;
			m_SkipNextAPDU = 0 ;
			cmdToForget = -1 ;
			return true;
		}
		else return false ;
	}

	/**
	 * Reads the next exchange APDU from the input buffer and executes it in
	 * the card
	 * 
	 * @exception GemXpressoException GemXpresso error
	 */
	public void play(Script param) throws GemXpressoException {
		// play resets the replay state and runs the whole given Script on the calling thread
		// before returning.
		this.endOfFileReached = false ; // re-init attribute
		m_SkipNextAPDU = 0 ; // re-init attribute
		cmdToForget = -1 ; // re-init attribute
		this.scriptToExecute = param ; // assigns the new script

		String cmdToForgetString = this.scriptToExecute.getCommandRangeToSkip() ;
		if (cmdToForgetString == null || cmdToForgetString.length() == 0) {
			//nothing to do
			// this is no command to skip
		}
		else { // search indexes in the attribute CommandRangeToSkip
			tokens = new StringTokenizer(cmdToForgetString, ",") ;
			/* get the first index */ 
			try {
				if (tokens.hasMoreTokens()) {
					cmdToForget = new Integer(tokens.nextToken()).intValue() - 1;
				}
			}
			catch (NumberFormatException e) {
				throw new GemXpressoException("Bad indexes in CommandRangeToSkip attribute value.");
			}
		}
    
		// A failure leaves the loop by exception, and in that case the reset below is not done.
		do{
			try {
				this.endOfFileReached = executeScript(defaultpilot, this.scriptToExecute) ;
			}
			catch (Exception e) {
				throw new GemXpressoException(e.getMessage());
			}
			catch (Throwable t) {
				throw new GemXpressoException(t.getMessage());
			} 
		} while(!this.endOfFileReached) ;

		// reinitilise all attributes
		isExecutingCmd = false ;
		// Afterwards scriptToExecute is null, so putExchange records nothing until
		// createScriptElementForRecording is called again.
		this.scriptToExecute = null ;
		this.endOfFileReached = false ;
		m_SkipNextAPDU = 0 ;
		cmdToForget = -1 ;
	} 
  
	/**
	 * Adds a new command to the scripted file and records it depending on the
	 * mode defined for the script manager.
	 * 
	 * @param p_ScriptExchange The command to write in the played file
	 * 
	 * @exception IOException exception in input/output
	 */
	public void putExchange(ScriptExchange p_ScriptExchange)
		throws IOException {

		if(m_boolReadMode)
		{			
			System.out.println("Error: the GXCF file is read opened");
			return;
		}
		
		if (p_ScriptExchange == null) {			   
			System.out.println("Error: Script putExchange, p_ScriptExchange is null");
			return;
		}
		Cmd oCmd = p_ScriptExchange.getCmd();
		if(oCmd == null)
		{
			return;
		} 
	    
		// Only the Script created for recording in write mode can receive commands.
		if (this.scriptToExecute == null) return ; // must be initialised
		oCmd.createCommandElement(new ElementPx(scriptToExecute)) ;
		// The whole document is saved again after every recorded command.
		factoryForScriptRecording.save(getFilename()) ;		
	}	

	/**
	 * Another available tigger event for PilotListener interface */
	public void terminalChange(PilotEvent event) {
	}

	/**
	 * Another available tigger event for PilotListener interface */
	public void terminalSwitch(PilotEvent event) {
	}
}
