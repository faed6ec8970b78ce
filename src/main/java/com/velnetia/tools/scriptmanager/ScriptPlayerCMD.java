package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotListener;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The <code>ScriptPlayerCMD</code> class is used to manage a Command Line file. 
 * It is recording or replaying a sequence of commands: the commands line 
 * parameters are sent to the ServicePilot provided.
 * 
 */
public class ScriptPlayerCMD extends AbstractScriptManager implements PilotListener {

	/** Pilot to be used to execute the script. */
	ServicePilot pilot = null;

	/** true while the last command read is executed */
	boolean isExecutingCmd = false;

	/**
	 * Constructor of the script CMD class.
	 * <br>
	 * In writing case, the script will be recorded from a given command list.
	 * In reading case, the execution is done each time the method <code>
	 * getNextExchange</code> is called. 
	 * @param p_strPlayedScriptFileName The working script file name
	 * @param p_boolReadMode specify if the script manager uses reading mode or
	 * not. Set to <code> true</code> for reading, <code> false</code> for 
	 * writing.
	 * @param pilot The pilot used to send the command to the card
	 * @exception GemXpressoException the given input file is not a correct CMD file 
	 */
	ScriptPlayerCMD(  String p_strPlayedScriptFileName,
					  boolean p_boolReadMode,
					  ServicePilot pilot
	 ) throws GemXpressoException{
	 	super( p_strPlayedScriptFileName, p_boolReadMode);
		this.pilot = pilot;
		// Registering lets cmdExecuted clear isExecutingCmd. Without it, the wait loop in
		// getNextExchange never ends.
		pilot.addPilotListener(this);
	}

	/** Called when a command has been executed: the next one can be read. */
	public void cmdExecuted(PilotCmdEvent event) {
		isExecutingCmd = false;
	}

	public void availablePilotCmd(PilotCmdEvent event) {
	}

	public void availablePilotTrace(PilotTraceEvent event) {
	}

	public void cardProfileChange(PilotEvent event) {
	}

	public void terminalChange(PilotEvent event) {
	}

	public void terminalSwitch(PilotEvent event) {
	}
	
	/**
	 * Executes a new command APDU exchange. The script manager opens
	 * the played file, such as the last APDU exchange already played is skipped
	 * and get a new APDU exchange in that file.<br>
	 * The method <code>ScriptPlayerCMD.getNextExchange</code> gives the new APDU
	 * exchange to the  <code>ScriptManager</code> class which sends it to the 
	 * pilot. 
	 * 
	 * @return true if the script file has been played completely
	 * @exception IllegalInputFileFormatException the input file has illegal format 
	 * @exception GemXpressoException GemXpresso error
	 * @exception IOException  
	 * @exception NumberFormatException   
	 */
	public boolean getNextExchange()
			throws IllegalInputFileFormatException,
				   GemXpressoException,
				   NumberFormatException,
				   IOException
	{
		String line;
		boolean eol=false;
		
		// In write mode the caller is told the script is finished.
		if(m_boolReadMode==false){
				System.out.println("Error: the CMD file is write opened");			
			return true;
		}
		FileReader f=new FileReader(m_FileName);
		BufferedReader in=new BufferedReader(f);
		Cmd command = null;
		
		line="";
		// m_SkipNextAPDU counts the characters of lines already consumed, each line adding its
		// length plus lastEolLength.
		in.skip(m_SkipNextAPDU); // skip already read commands
		
		
		// Read lines until the end of the current commands is reached
		while(eol==false){		
			 line=readScriptLine(in);
			 if(line==null){			 	
				eol=true;
			 }else if(line.trim().length()==0||line.startsWith("#")||line.startsWith("//")){
			 	// '#>' lines are also passed on as script comments.
			 	if (line.startsWith("#>")) {
			 		ScriptManager.notifyShowScriptComments(this, line);
			 	}
			 	m_SkipNextAPDU+=line.length()+lastEolLength;
			 }else{
			 	// The offset is advanced before parsing, so a line that fails to parse is not read
			 	// again on the next call.
			 	m_SkipNextAPDU+=line.length()+lastEolLength;
			 	// Only one command is run per call.
			 	command = Cmd.CreateInstanceOfCmdFromStringParameters(pilot,line);
			 	break;
			 }						
		}
		// The end of file means the script has been played completely.
		if (line == null) {
			return true;
		}
		f.close();
		
		try{			 	
				// A null command is not executed, and the call still returns false.
				if(command!=null){
					// The flag is raised before exec so that a completion event delivered during
					// exec is not overwritten afterwards.
					isExecutingCmd = true;
					command.exec(); // use ServicePilot
					// wait until the command completion
					while (isExecutingCmd) {
						Thread.sleep(100);
					}
				}	
		}catch(Exception e){
	 	throw new GemXpressoException(e.getMessage());
	 }			 

		 return false;
	}

	
	/**
	 * Adds a new command to the scripted file writing the command depending on
	 * the script manager mode.
	 * @param p_ScriptExchange to write in the played file. 
	 * @exception IOException exception in input/output 
	 */
	public void putExchange( ScriptExchange p_ScriptExchange ) throws IOException
	{
		if(m_boolReadMode == true){
			System.out.println("Error: the CMD file is read opened");			
			return;
		}

		if(p_ScriptExchange==null)
		{
			System.out.println("Error: Script putExchange, p_ScriptExchange is null");		
			return;
		}
					
		Cmd oCmd=p_ScriptExchange.getCmd();
			
		// Exchanges without a Cmd, such as plain APDU exchanges, are not recorded in a CMD file.
		if(oCmd == null ){
			return;
		}	
		String strCmdToRecord=oCmd.getDataAsLineParameters();
		
		System.out.println("store command: "+strCmdToRecord);			
		
		FileWriter f;
		// When m_boolOverWriteFile is set, the first write of this instance truncates the file;
		// later writes append.
		if(m_boolOverWriteFile)
		{
			f = new FileWriter(m_FileName);
			m_boolOverWriteFile = false;
		}
		else
		{
			f = new FileWriter(m_FileName,true);
		}
		BufferedWriter out = new BufferedWriter(f);
		out.write(strCmdToRecord,0,strCmdToRecord.length());
		out.newLine();
		out.flush();
		out.close();
	}
}
