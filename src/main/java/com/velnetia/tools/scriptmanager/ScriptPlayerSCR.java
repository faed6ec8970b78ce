package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The <code>ScriptPlayerSCR</code> class is used to manage a SCR-coded file.
 * It can either record or replay a sequence of command and response APDU': it
 * will send the command to the card using the <code>pilot</code> provided 
 * during the construction of this class.
 * 
 */
public class ScriptPlayerSCR extends AbstractScriptManager {

	/** pilot to be used to execute the script */
	ServicePilot pilot = null ;

	/**
	 * Constructor of the script SCR class.
	 * <br>
	 * In writing case, the script will be recorded from a given command list.
	 * In reading case, the execution is done each time the method <code>
	 * getNextExchange</code> is called. 
	 * @param p_strPlayedScriptFileName the working script file name
	 * @param p_boolReadMode specify if the script manager uses reading mode or
	 * not. Set to <code> true</code> for reading, <code> false</code> for 
	 * writing.
	 * @param pilot the pilot used to send the command to the card
	 * @exception GemXpressoException the given input file is not a correct SCR 
	 * file
	 */
	ScriptPlayerSCR(String  p_strPlayedScriptFileName,
			boolean p_boolReadMode,
			ServicePilot pilot
	) throws GemXpressoException{
		// The mode flag and file name are kept by the superclass; the pilot is only used when
		// replaying.
		super(p_strPlayedScriptFileName, p_boolReadMode);
		this.pilot = pilot ;
	}

	/**
	 * Executes a new command/response APDU exchange. The script manager opens 
	 * the played file, such as the last APDU exchange already played is skipped 
	 * and get a new APDU exchange in the file.<br>
	 * The method <code>ScriptPlayerSCR.getNextExchange</code> gives the new APDU 
	 * exchange to the <code>ScriptManager</code> class which sends it to the pilot. 
	 * 
	 * @return true if the script file has been played completely
	 * @exception IllegalInputFileFormatException the input file has illegal 
	 * format
	 * @exception GemXpressoException GemXpresso error
	 * @exception IOException exception in input/output
	 * @exception NumberFormatException error in int parsing
	 */
	public boolean getNextExchange()
			throws IllegalInputFileFormatException,
			GemXpressoException,
			NumberFormatException,
			IOException
	{
		String  line;
		boolean eol=false;

		// In write mode nothing is read, and returning true makes the caller treat the script as
		// finished.
		if(m_boolReadMode==false){
			System.out.println("Error: the SCR file is write opened");
			return true;
		}

		CmdAPDUSCR oCmdAPDUSCR = new CmdAPDUSCR();
		ScriptExchange scriptExchange = null;

		// Use a vector for APDU exchange until I have the exact number of lines.		
		Vector v_apdu_exchange = new Vector();

		FileReader f = new FileReader(m_FileName);
		BufferedReader in = new BufferedReader(f);

		// The file is reopened on every call, so the characters consumed by earlier calls are
		// skipped to resume at the next exchange.
		in.skip(m_SkipNextAPDU);
		// One exchange is a block of consecutive non-blank lines; a blank line or the end of the
		// file closes it.
		while(eol==false){
			line=readScriptLine(in);
			if(line!=null && line.trim().length()!=0)
			{
				v_apdu_exchange.addElement(line);
				// The offset counts each line plus the line-end length left by readScriptLine, so
				// it stays in characters.
				m_SkipNextAPDU+=line.length()+lastEolLength;
			}
			else
			{
				eol=true;
			}
		}
		// This also skips the line end of the blank separator line. For example, lines "AB" and
		// "CD" with two-character line ends add 4 + 4 + 2 = 10.
		m_SkipNextAPDU+=lastEolLength;  

		f.close();
		f = null;

		// An empty block means nothing is left to play, so the script is reported as complete.
		if(!v_apdu_exchange.isEmpty()){
			String [] tab = new String[v_apdu_exchange.size()];
			v_apdu_exchange.copyInto(tab);

			if(tab!=null){
				oCmdAPDUSCR.setScriptExchange(tab);
				scriptExchange=oCmdAPDUSCR.getScriptExchange();
			}
			else{
				throw new GemXpressoException("Cannot interprete the ATF file contents.");
			}
		}
		else{			
			return true;
		}
		try {		   
			String str = HEX.toHex(scriptExchange.getApduCmd(),
					0,scriptExchange.getApduCmd().length," ");
			String name = scriptExchange.getCmdName();
			if (name == null) name = "no command name";
			System.out.println("cmd name : " + name);
			System.out.println("send apdu : " + str);		   
			this.pilot.sendCommandAPDU(name, 
					scriptExchange.getApduCmd());
		}
		catch(Exception e) {
			// Any failure in formatting or sending is rethrown with only its message kept.
			throw new GemXpressoException(e.getMessage());
		}	   
		return false;
	}

	/**
	 * Adds a new APDU exchange to the scripted file writing the commands/response 
	 * depending on the script manager mode.
	 * @param p_ScriptExchange Exchange command/response to write in the played file. 
	 * @exception IOException exception in input/output 
	 */
	public void putExchange( ScriptExchange p_ScriptExchange ) throws IOException
	{
		if(m_boolReadMode == true ){			
			System.out.println("Error: the SCR file is read opened");	
			return;
		}
		if(p_ScriptExchange==null){
			return;
		}	
		// Exchanges that carry a command object are not written; only those without one reach the
		// file.
		if(p_ScriptExchange.getCmd()!=null){
			return;
		}

		CmdAPDUSCR oCmdAPDUSCR = new CmdAPDUSCR();
		oCmdAPDUSCR.setScriptExchange(p_ScriptExchange);		

		String stemp = oCmdAPDUSCR.toString();
		char [] ctemp = new char[stemp.length()];
		stemp.getChars(0,stemp.length(),ctemp,0);
		FileWriter f;
		// Only the first write after the flag is set truncates the file; every later exchange is
		// appended.
		if(m_boolOverWriteFile){
			f = new FileWriter(m_FileName);
			m_boolOverWriteFile = false;
		}
		else{
			f = new FileWriter(m_FileName,true);
		}
		BufferedWriter out = new BufferedWriter(f);
		out.write(stemp,0,stemp.length());
		// Each exchange ends with the platform line separator.
		out.newLine();  
		out.flush();
		out.close();
	}
}
