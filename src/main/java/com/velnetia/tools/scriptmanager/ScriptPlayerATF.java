package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The <code>ScriptPlayerATF</code> class is used to manage a ATF-coded file.
 * It can either record or replay a sequence of command and response APDU': it 
 * will send the command to the card using the <code>pilot</code> provided 
 * during the construction of the class.
 * <br>
 *
 */
public class ScriptPlayerATF extends AbstractScriptManager {

	/** Pilot to be used to execute the script. */
	ServicePilot pilot = null;
	
	/**
	 * When true, each response received from the card is compared with the expected one from the
	 * file.
	 */
	boolean comp = true;
	
	/**
	 * When true, a differing response traces an error and stops the script with an exception.
	 */
	boolean stopComp = false;
	
	/**
	 * Constructor of the <code>ScriptPlayerATF</code> class
	 * <br>
	 * In writing case, the script will be recorded from a given command list.
	 * In reading case, the execution is done each time the method <code>
	 * getNextExchange</code> is called. 
	 * @param p_strPlayedScriptFileName The working script file name
	 * @param comp compare the received responses with the expected ones
	 * @param stopComp stop the script when a response differs from the expected one
	 * @param p_boolReadMode specify if the script manager uses reading mode or
	 * not. Set to <code> true</code> for reading, <code> false</code> for 
	 * writing.
	 * @param pilot The pilot used to send the command to the card
	 * @exception GemXpressoException the given input file is not a correct ATF file
	 */
	ScriptPlayerATF(  String p_strPlayedScriptFileName,
					boolean comp,
					boolean stopComp,
					boolean p_boolReadMode,
					ServicePilot pilot
	 ) throws GemXpressoException{
	 	super( p_strPlayedScriptFileName, p_boolReadMode);
		this.comp = comp;
		this.stopComp = stopComp;
		this.pilot = pilot;
	}

	/**
	 * Compares two byte arrays; two null arrays are equal.
	 * @param expected the expected bytes
	 * @param received the received bytes
	 * @return true if both arrays have the same contents
	 */
	static boolean AreBytesArrayEquals(byte[] expected, byte[] received) {
		// Two null arrays count as equal, and a single null as different.
		if ((expected == null) && (received == null)) return true;
		else if ((expected == null) || (received == null)) return false;
		int size = expected.length;
		if (size != received.length) return false;
		int i = 0;
		for (i = 0; i < size; i++) {
			if (expected[i] != received[i]) break;
		}
		if (i < size) return false;
		return true;
	}
	

	/**
	 * Executes a new command/response APDU exchange. The script manager opens
	 * the played file, such as the last APDU exchange already played is skipped
	 * and get a new APDU exchange in the file.<br>
	 * The method <code>ScriptPlayerATF.getNextExchange</code> gives the new APDU
	 * exchange to the <code>ScriptManager</code> class which sends it to the pilot. 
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
		int separator_length = -1;
		
		// In write mode the caller is told the script is finished, so it stops asking.
		if(m_boolReadMode==false){
			System.out.println("Error: the ATF file is write opened");			
			return true;
		}
		
		CmdAPDUATF oCmdAPDUATF = new CmdAPDUATF();
		ScriptExchange scriptExchange = null;
		
		// Use a vector for APDU exchange until I have the exact number of lines.		
		Vector v_apdu_exchange = new Vector();

		// Detect the line separator length used in the file (1 or 2 characters)
		boolean isLineExchangeFound=false;
		FileInputStream fin = new FileInputStream(m_FileName);
		int len=fin.available();

		// Only the first line break is examined. When the byte after it is read, i is advanced
		// again so the loop bound stays in step with the stream.
		for(int i=0;(i<len)&&(isLineExchangeFound==false);i++){
			try {
				int c = fin.read();
				if(c==0x0A || c==0x0D){
					isLineExchangeFound=true;
					if(++i<len){
						int next = fin.read();
						if(next!=0x0A && next!=0x0D){
							separator_length = 1;
						}
						else{
							separator_length = 2;
						}
					} else { 
						//found at the end of file 
						separator_length = 1;
					}
				}
			} catch(Throwable t){
			}
		}
		if(separator_length==-1){
		 	// A file with no line break at all falls back to the platform separator length.
		 	separator_length=System.getProperty("line.separator").length();
	 	}
		fin.close();
	
		FileReader f=new FileReader(m_FileName);
		BufferedReader in=new BufferedReader(f);
		// The file is reopened on every call and the characters of earlier exchanges are skipped,
		// so m_SkipNextAPDU alone holds the replay position.
		in.skip(m_SkipNextAPDU); // skip already read exchanges
		
		// Read lines until the end of the current APDU exchange is reached
		while(eol==false){
			line=in.readLine();
			// An exchange is the run of non-blank lines up to the next blank line or the end of
			// file. Two blank lines in a row therefore end the replay.
			if(line!=null && line.trim().length()!=0)
			{
				v_apdu_exchange.addElement(line);
				// The offset counts characters: a 20-character line with a two-character separator
				// advances it by 22, so every line break in the file must have the length detected
				// above.
				m_SkipNextAPDU+=line.length()+separator_length;
			}
			else
			{
                eol=true;
            }
		}
		// This also steps over the empty line that ended the block, which assumes that line holds
		// nothing but its separator.
		if (separator_length!=-1) m_SkipNextAPDU+=separator_length ;
        
		f.close();		
		
		if(!v_apdu_exchange.isEmpty()){
			String [] tab = new String[v_apdu_exchange.size()];
			v_apdu_exchange.copyInto(tab);			
			
			if(tab!=null){
				oCmdAPDUATF.setScriptExchange(tab);				
				scriptExchange = oCmdAPDUATF.getScriptExchange();
			}
			else
			{
				throw new GemXpressoException("Cannot interprete the ATF file "
				     + "contents.");
			}
		}
		else{
			// End of File: No more APDU exchange to play
			return true;
		}
		byte [] bytes_received;
		try {
			String str = HEX.toHex(scriptExchange.getApduCmd(),
			   0,scriptExchange.getApduCmd().length," ");
			String name = scriptExchange.getCmdName();
			if (name == null) name = "no command name";
			System.out.println("cmd name : " + name);
			System.out.println("send apdu : " + str);
			bytes_received = this.pilot.sendCommandAPDU(name, 
					scriptExchange.getApduCmd());		// Play the card exchange
		}
		catch(Exception e) {
			// Any failure while sending is rethrown as GemXpressoException carrying only the
			// message.
			throw new GemXpressoException(e.getMessage());
		}
		// The comparison runs when either flag is set, so stopComp alone also forces it.
		if(comp==true || stopComp) {
			byte expresp[] = scriptExchange.getApduResp();
			if (AreBytesArrayEquals(
						scriptExchange.getApduResp(), 
						bytes_received) == false) {
				// A mismatch throws only with stopComp. Otherwise it is traced as information and
				// the replay goes on.
				if (this.stopComp) {
					this.pilot.traceError("responses are different, ["
						+ HEX.toHex(scriptExchange.getApduResp(), 
						0, 
						scriptExchange.getApduResp().length," ") + "] response was expected");
					throw new GemXpressoException(
						"Script execution stopped on response difference found.");
				} else {
					this.pilot.traceInfo("responses are different, ["
						+ HEX.toHex(scriptExchange.getApduResp(), 
						0, 
						scriptExchange.getApduResp().length," ") + "] response was expected");
				} 
			} 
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
		if(!m_boolReadMode)
		{			
			if(p_ScriptExchange==null)
				return;
			// Exchanges carrying a Cmd are not written here; only APDU exchanges go to an ATF
			// file.
			if(p_ScriptExchange.getCmd()!=null)
				return;
				
			CmdAPDUATF oCmdAPDUATF = new CmdAPDUATF();
			
			oCmdAPDUATF.setScriptExchange(p_ScriptExchange);
			String stemp = oCmdAPDUATF.toString();			
			char [] ctemp = new char[stemp.length()];
			stemp.getChars(0,stemp.length(),ctemp,0);
			FileWriter f;
			// When m_boolOverWriteFile is set, the first write of this instance truncates the file
			// and every later write appends.
			if(m_boolOverWriteFile){
				 f = new FileWriter(m_FileName);
				 m_boolOverWriteFile = false;
			}
			else{
				 f = new FileWriter(m_FileName,true);
			}
			BufferedWriter out = new BufferedWriter(f);
			out.write(stemp,0,stemp.length());
			// newLine writes the platform separator, while the reader measures the separator from
			// the file's first line break.
			out.newLine();
			out.flush();
			out.close();
		}else{
			System.out.println("Error: the ATF file is read opened");	
		}	
	}
}
