package com.velnetia.tools.scriptmanager;

import java.util.Vector;

/** Abstract Class: Mother class to manipulate ScriptExchange objects 
 */

public abstract class CmdAPDU extends ManageAPDU{

  /** The scriptExchange to manipulate 
   */

  protected ScriptExchange m_ScriptExchange;
  
/**Default constructor
 */
 CmdAPDU() {
	m_ScriptExchange=null;
 }

/** Check if the string follows a 0x or 0X with only a byte to write afterward 
  * eg: 0xXY or 0XXY
  * @param tsz token to check
  * @return if the string is correct
  */
  protected boolean checkFormatOneHexaCorrect(String tsz) {
	boolean boolRet=false;

    if (tsz==null) return boolRet;

    // Only the length and the 0x or 0X prefix are checked. The two characters after it are not
    // checked as hexadecimal digits.
    if (tsz.length()==4) {
	    if ((((tsz.charAt(1)=='X') || (tsz.charAt(1)=='x')) && (tsz.charAt(0)=='0'))) {
		    boolRet=true;
        }
    }
    return boolRet;
  }

   /** Check if the string follows a 0x or 0X with only a short to write afterward 
  * eg: 0xXYZT or 0XXYZT
  * @param tsz token to check
  * @return if the string is correct
  */
  protected boolean checkFormatTwoHexaCorrect(String tsz) {
	boolean boolRet=false;
    if (tsz==null) return boolRet;
    if (tsz.length()==6) {
        if ((((tsz.charAt(1)=='X') || (tsz.charAt(1)=='x')) && (tsz.charAt(0)=='0'))) {
          boolRet=true;}
    }
    return boolRet;
  }

  /** Retrieve an APDU command/response
  * @return a ScriptExchange object which is manipulated by the reader or writer.
  */
 public ScriptExchange getScriptExchange(){
  return m_ScriptExchange;
}

  /** Common method: Repeat the character a given number of time (used to align correctly written strings)
   * @param character the character to repeat
   * @param nbTimes number of repetition
   * @return The string containing the list of characters. 
   */
 protected String repeatChar(char character, int nbTimes)
 {
  String rtnValue="";
  int nTimesCount;

  // A zero or negative nbTimes returns an empty string.
  for (nTimesCount=0; nTimesCount<nbTimes;nTimesCount++)
  {
    rtnValue+=character;
  }
  return rtnValue;

}

  /** Set a ScriptExchange object
  * @param scptEx APDU exchange containing the APDU command/response.
  */
  public void setScriptExchange(ScriptExchange scptEx){
    m_ScriptExchange=scptEx;
  }


  /**Method to redefine in the Class inheriting Cmd method and processing APDU.
   * It obtains from ScriptExchange an array of string, all strings are writen in their
   * file format.
   * @param scriptArray array of strings. String representation are read in a file.
   * @throws IllegalInputFileFormatException if the atf format is wrong.
   * @throws NumberFormatException tf Number format is wrong.
   */ 
  public abstract void setScriptExchange(String[] scriptArray) throws IllegalInputFileFormatException,java.lang.NumberFormatException;


 
 /**  Internal class: defines the required fields of a Command APDU (+ Response data)
 * containing: 
 * CMD Class INS, P1 and P2
 * LI
 * LE
 * DI
 * LO 
 * SW (MSB followed by LSB).
 */
 protected class Apdu
 {
  public short m_Class; 
  public short m_Ins;
  public short m_P1;
  public short m_P2;
  public short m_Lc; //Input data length
  public short m_Le; //Expected data length
  public short m_Lo; //Output data length

  public Vector m_DataIn;
  public Vector m_Do;
  public int m_SW;

  Apdu()
  {
    m_Class= 0;
    m_Ins=0;
    m_P1=0;
    m_P2=0;
    m_Lc=0;
    m_Le=0;
    m_Lo=0;
    m_DataIn=new Vector();
    m_Do=new Vector();
    m_SW=0;

   }

  Apdu(byte[] abtReq)
  {
     // Running the default constructor first keeps both vectors non-null even when the fill
     // methods return early.
     this();
     fillApduCmd(abtReq);
   }

  Apdu(byte[] abtReq, byte[] abtResp) 
  {
    this();
    fillApduCmd(abtReq);
    fillApduResp(abtResp);
  }

  /** Fill the Command part of ATF struct with the abtReq value. 
   * Nothing is done if abtReq is null or shorter than the four
   * mandatory fields: Class, Ins, P1 and P2.
   * With 5 bytes the last one is Le; with more bytes the fifth one is Lc,
   * followed by the input data and an optional Le byte.
   *@param abtReq APDU command
   */
  public void fillApduCmd(byte[] abtReq)
  {
    int myIdx=0;

     if (abtReq==null) return;

    if (abtReq.length<4) return;

    // Fill the 4 first mandatory fields
    m_Class=(short)(abtReq[myIdx++] & 0xFF);
    m_Ins=(short)(abtReq[myIdx++] & 0xFF);
    m_P1=(short)(abtReq[myIdx++] & 0xFF);
    m_P2=(short)(abtReq[myIdx++] & 0xFF);
    // A fresh vector keeps repeated calls from adding to earlier data.
    m_DataIn=new Vector();
    
    if (abtReq.length==4)
    {
      m_Lc=0;
      m_Le=0;
      
    }
    else if (abtReq.length==5)
    {
      m_Le=(short)(abtReq[myIdx++] & 0xFF);
      m_Lc=0;
    }
    else if (abtReq.length > 5)
    {
       m_Lc= (short)(abtReq[myIdx++] & 0xFF);
       // When Lc accounts for every byte after the Lc byte itself, there is no trailing Le.
       if (m_Lc==(abtReq.length-5))
       {
         m_Le=0;
       }
       else
       {
         // Le follows the four header bytes, the Lc byte and Lc data bytes. For 00 A4 04 00 02 3F
         // 00 10, Lc is 2 and Le is byte 7, which is 0x10.
         m_Le=(short)(abtReq[5+m_Lc] & 0xFF);
       }
      //Fill the data in field
      int myIdxTmp=0;
      for (myIdxTmp=0;myIdxTmp<m_Lc; myIdxTmp++)
      {
        // myIdx is 5 here, so the data starts right after the Lc byte.
        m_DataIn.addElement(new Byte(abtReq[myIdx + myIdxTmp])); 
      }
    }
    }

 /** Fill the Response part of ATF struct with the abtResp value. 
 * Nothing is done if abtResp is null or empty.
 * The Data Out field gets all bytes but the last two, which make the 16 bits SW.
 * @param abtResp APDU command response
 */
  public void fillApduResp(byte[] abtResp)
  {
    if (abtResp==null)
        return;
    if (abtResp.length==0)
        return;
    m_Lo=(short)(abtResp.length - 2);
    m_Do=new Vector();
    int  i=0;
    for (i=0; i<(abtResp.length-2); i++)
    {
      m_Do.addElement(new Byte(abtResp[i])); 
    }

    // The masks undo byte sign extension before combining the two bytes. For bytes 0x61 0x10, SW
    // is 0x6110.
    m_SW = (short)(  ( ((short)abtResp[abtResp.length-2]<<8) & 0xFF00)|( (short)abtResp[abtResp.length-1] & 0xFF));
  }
 }
}
