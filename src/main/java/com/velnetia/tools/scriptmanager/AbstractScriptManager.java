package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.GemXpressoException;

import java.io.BufferedReader;
import java.io.IOException;

/** Abstract class designed to read or write script structures
 */
public abstract class AbstractScriptManager {

  /** the filename of the script to read or to write 
   */
  protected String m_FileName=null;
  /** true if we read or we read and write the file. false if we only write
   */
  protected boolean m_boolReadMode;
  /** true if the file has to be overwrite. false if we have just to add a new exchange at the end of the file.
   */
  protected boolean m_boolOverWriteFile;
  /** skip the next APDU in the file
   */ 
  long            m_SkipNextAPDU;
  /** Length of the line terminator consumed by the last readScriptLine call */
  protected int lastEolLength = 0;

  /** Reads one line like readLine and records its terminator length. */
  protected String readScriptLine(BufferedReader in) throws IOException {
    // Ends a line at "\n", "\r" or "\r\n" and records the terminator length in lastEolLength: 1,
    // 2, or 0 when the stream ends without one. E.g. "AB\r\n" returns "AB" with lastEolLength 2,
    // so callers can count consumed characters.
    StringBuffer sb = new StringBuffer();
    lastEolLength = 0;
    int c;
    while ((c = in.read()) != -1) {
      if (c == '\n') {
        lastEolLength = 1;
        return sb.toString();
      }
      if (c == '\r') {
        lastEolLength = 1;
        // Peeks one character; reset puts back anything other than '\n' so the next call reads it.
        in.mark(1);
        if (in.read() == '\n') {
          lastEolLength = 2;
        } else {
          in.reset();
        }
        return sb.toString();
      }
      sb.append((char) c);
    }
    // null only at end of stream with nothing read. An empty line before a terminator returns "",
    // and a last line without a terminator is returned with lastEolLength 0.
    return (sb.length() == 0) ? null : sb.toString();
  }



  /** An AbstractScriptManager using the ATF file "scriptATF.atf".
   *  m_boolReadMode is true.
   * m_boolOverWriteFile is true.
   * m_SkipNextAPDU is 0.
   */
  AbstractScriptManager() {
    m_FileName="scriptATF.atf";
    m_boolReadMode=true;
    m_boolOverWriteFile=true;
    m_SkipNextAPDU=0;
  }

  /** An AbstractScriptManager using the given ATF file.
   *  m_boolReadMode is true.
   * m_boolOverWriteFile is true.
   * m_SkipNextAPDU is 0.
   * @param filename name of the file (ATF)
   */
  AbstractScriptManager(String filename) {
    m_FileName=filename;
    m_boolReadMode=true;
    m_boolOverWriteFile=true;
    m_SkipNextAPDU=0;
  }

  /** An AbstractScriptManager using the given ATF file and open mode.
    * m_boolOverWriteFile is true.
   * m_SkipNextAPDU is 0.
   * @param boolReadMode the flag if true the file is read and wrote ant not. If false, only the file is written 
   * @param FileName name of the file (ATF) 
   */
  AbstractScriptManager(String FileName, boolean boolReadMode) {
    m_FileName=FileName;
    m_boolReadMode=boolReadMode;
    m_boolOverWriteFile=true;
    m_SkipNextAPDU=0;
  }


  /** Retrieve the name of the file
  * @return the name of the file
  */
  public String getFilename() {return m_FileName;}
  /** Retrieve the next exchange.
   * @return true if we get a new APDU, else false
   * @throws IOException
   * @throws IllegalInputFileFormatException
   * @throws GemXpressoException
   */
  public abstract boolean getNextExchange() throws IllegalInputFileFormatException,GemXpressoException, NumberFormatException, java.io.IOException;
 
/** Go to the beginning of the file
*/
  public void gotoBegin()
  {
		  // Rewinding only clears the skip counter. In write-only mode it only prints a message
		  // and changes nothing.
		  if (m_boolReadMode==true) {
				m_SkipNextAPDU=0;   }
		  else 
		  {
				 System.out.println("Unable to go to the beginning of the file");
		  }
   }	 

  /** Append a new exchange into the atf file
   * @param scrptExchange the new exchange to write into the file
   * @throws IOException
   */
  public abstract void putExchange(ScriptExchange scrptExchange) throws java.io.IOException;



  /** set a new file name
  * @param filename new filename
  */
  public void setFilename(String filename) {
      m_FileName=filename;    
      // A new file name also resets overwrite to true and the skip counter to 0.
      m_boolOverWriteFile=true;
	  m_SkipNextAPDU=0;  
  }


  /**set new open mode
  * @param mde if it is true we read and ewrite the file else, we only write the file. 
  */
  public void setOpenMode(boolean mde) {
      m_boolReadMode=mde;    
      // Changing the mode resets overwrite and the skip counter just as setFilename does.
      m_boolOverWriteFile=true;
	  m_SkipNextAPDU=0;  
  }

}
