package com.velnetia.tools.scriptmanager;

import com.velnetia.util.HEX;

import java.util.StringTokenizer;
import java.util.Vector;

/** Class managing an APDU move (command interpreter). Use an ATF format
 */
public class CmdAPDUATF extends CmdAPDU {

/* 
ATF TAGS
 $NAME Command name
 $CMD APDU Command to send to the card
 $LI  Length In of the APDU Command
 $LE  Length Expected of the APDU Command
 $DI Data in 
 $SW SW1,SW2 (of the APDU Response)
 $LO  Length Out of the APDU Response
 $DO  Data out 
*/

/** Constant $NAME
 */
  protected static final String ATF_TAG_CMDNAME= "$NAME";
/** Constant $CMD
 */
  protected static final String ATF_TAG_CMD= "$CMD";
/** Constant $LI
 */
  protected static final String ATF_TAG_LI= "$LI";
/** Constant $LE
 */
  protected static final String ATF_TAG_LE= "$LE";
/** Constant $DI
 */
  protected static final String ATF_TAG_DI= "$DI";
 /** Constant $LO
 */
  protected static final String ATF_TAG_LO= "$LO";
/** Constant $DO
 */
  protected static final String ATF_TAG_DO= "$DO";
/** Constant $SW
 */
  protected static final String ATF_TAG_SW= "$SW";
/** Constant REM
 */
  protected static final String ATF_TAG_REM= "REM";


 /** Extract the different tokens of a line, assuming that they are separated by a white space.
  * Each token is put into a vector.
  * @param strLine the line of code to parse
  * @return a vector containing all tokens (search separators are white space)
  */
 private Vector getAllTokens(String strLine)
 {
  // Only the space character separates tokens. Runs of spaces give no empty tokens, tabs stay
  // inside tokens, and an empty or all-space line gives an empty vector.
  Vector myVector = new Vector();
  StringTokenizer stk = new StringTokenizer(strLine," ");
  while(stk.hasMoreTokens()) {myVector.addElement(stk.nextToken());}
  return myVector;
 }


 /** Retrieve the Data to fill within a ATF APDU object from the line of code.
  * It follows several steps:
  *  - check correctness, 
  *  - fill a vector with the corresponding data
  *  - The data are stocked in a vector at the corresponding fieldName
  * @param myVectorToken vector to cut
  * @param strLine the line of code to parse
  * @param strFieldName the field name to identify the data 
  * @param myFillingVector fill a byte vector with the data
  * @throws IllegalInputFileFormatException if the format is wrong
  */
 private void getDataFromToken(Vector myVectorToken, String strLine, String strFieldName, Vector myFillingVector) throws IllegalInputFileFormatException
  {
    // Index 0 holds the tag itself, so the data starts at index 1.
    int myIdx=1;
    String myToken;
	boolean boolToCont=false;
    
    // Without a target vector the line is accepted and ignored.
    if (myFillingVector==null)
      return;
   
    //Fill the Command Fields  
    while ((boolToCont==false) && (myIdx<myVectorToken.size()))
    {
       myToken=(String)myVectorToken.elementAt(myIdx);
       // A REM token ends the data. Everything after it is the ASCII column written by toString
       // and is never parsed.
       if (myToken.compareTo(ATF_TAG_REM)!=0)
	    {
           if (checkFormatOneHexaCorrect(myToken)==true)
		    {
			   //Add one byte
               myFillingVector.addElement(new Byte(HEX.parseByte(myToken.substring(2))));
			  } 
	       else 
		   { 
			   throw(new IllegalInputFileFormatException("Invalid Data format for the token :"+strFieldName+ " within the line "+strLine));
		  } 
       } 
		else boolToCont=true;

       myIdx++;
    } 
  return;
  }

  
  /** Retrieve the Data to fill within a ATF APDU $CMD field.	 
  * @param myVectorToken vector to cut
  * @param strLine the line of code to parse
  * @param apduToReturn ATF APdu to fill
  * @throws IllegalInputFileFormatException if the format is wrong
  */
 private void getDataFromTokenCmd(Vector myVectorToken, String strLine, Apdu apduToReturn) throws IllegalInputFileFormatException
  {
    String myToken;
    int myIdx;
  
   // Expected layout is 9 tokens: $CMD CLA INS P1 P2 $LI lc $LE le, e.g. $CMD 0X00 0XA4 0X04 0X00
   // $LI 2 $LE 0. Extra tokens are ignored.
   if (myVectorToken.size()< 9)
   {
        throw(new IllegalInputFileFormatException("Invalid command APDU line for the token :"+ATF_TAG_CMD+" within the line "+strLine));
    }
	//Fill the Command Fields    
     myIdx=1;
	 // Get the Class bytes
     myToken=(String)myVectorToken.elementAt(myIdx);
     // A header byte that fails the format check leaves the field at its previous value; no
     // exception is raised.
     if (checkFormatOneHexaCorrect(myToken)==true)
     {
      apduToReturn.m_Class=(short)HEX.parseByte(myToken.substring(2));
	}
	 // Get the Ins bytes
     myToken=(String)myVectorToken.elementAt(++myIdx);
	 if (checkFormatOneHexaCorrect(myToken)==true)
     {
      apduToReturn.m_Ins=(short)HEX.parseByte(myToken.substring(2));
	 }
	 // Get the P1 bytes
     myToken=(String)myVectorToken.elementAt(++myIdx);
	 if (checkFormatOneHexaCorrect(myToken)==true)
     {
      apduToReturn.m_P1=(short)HEX.parseByte(myToken.substring(2));
	 }
	 // Get the P2 bytes
     myToken=(String)myVectorToken.elementAt(++myIdx);
     if (checkFormatOneHexaCorrect(myToken)==true)
     {
      apduToReturn.m_P2=(short)HEX.parseByte(myToken.substring(2));
	 }
	 // Get the Lc bytes
	 myIdx+=2;
     // The $LI and $LE labels are skipped by position, not compared, so each value must sit right
     // after its label. Lc and Le are decimal, not hex; a non-numeric value throws
     // NumberFormatException.
     myToken=(String)myVectorToken.elementAt(myIdx);
     apduToReturn.m_Lc=(short)Integer.parseInt(myToken);
	 
	 // Get the Le bytes
	 myIdx+=2;
	 myToken=(String)myVectorToken.elementAt(myIdx);
     apduToReturn.m_Le=(short)Integer.parseInt(myToken);		
  return;
  }

  /** Retrieve the Data to fill within a ATF APDU $NAME field.	 
  * @param myVectorToken vector to cut
  * @param strLine the line of code to parse
  * @throws IllegalInputFileFormatException if the format is wrong
  */
 private void getDataFromTokenCmdName(Vector myVectorToken, String strLine) throws IllegalInputFileFormatException
  {
    String myToken;
    int myIdx;

   // Builds m_NameAPDUCmd from every token after the tag. One leading and one trailing double
   // quote are removed from each token and the tokens are joined with single spaces, so $NAME
   // "Select  file" gives Select file.
   if (myVectorToken.size()< 2)
   {
        throw(new IllegalInputFileFormatException("Invalid format for the token : "+ATF_TAG_CMDNAME+" within the line "+strLine));
   }
    myIdx=1;
    m_NameAPDUCmd="";
	//Fill the Command Fields    
     while ((myIdx<myVectorToken.size()))
     {
     
       myToken=(String)myVectorToken.elementAt(myIdx);
	   // Tokens are never empty, so charAt(0) is in range.
	   if (myToken.charAt(0)=='"') myToken=myToken.substring(1);
	   if(myToken.charAt(myToken.length()-1)=='"') myToken =myToken.substring(0,myToken.length()-1);
	   m_NameAPDUCmd+=myToken;
       m_NameAPDUCmd+=" ";
        myIdx++;
     }
	m_NameAPDUCmd=m_NameAPDUCmd.trim();
    return;
   }
  
  /** Retrieve the Data to fill within a ATF APDU $SW field.
  * @param myVectorToken vector to parse
  * @param strLine the line of code to parse
  * @param apduToReturn ATF APdu to fill
  * @throws IllegalInputFileFormatException if the format is wrong
  */
 private void getDataFromTokenSW(Vector myVectorToken, String strLine, Apdu apduToReturn) throws IllegalInputFileFormatException
  {
    String myToken;
    int myIdx;
	
	 
   //Fill the Command Fields
   if (myVectorToken.size()< 4)
   {
        throw(new IllegalInputFileFormatException("Invalid command APDU line for the token :"+ATF_TAG_SW+" within the line "+strLine));
    }
   else
   {
     
	 // Get the SW
     myIdx=1; 
	 // Expected layout is at least 4 tokens: $SW 0X9000 $LO n. An SW that fails the two-byte
	 // format check leaves m_SW unchanged.
	 myToken=(String)myVectorToken.elementAt(myIdx);
     if (checkFormatTwoHexaCorrect(myToken)==true)
     {
      apduToReturn.m_SW=HEX.parseShort(myToken.substring(2));
     }
	 
	 // Get the Lo
	 myIdx+=2;
     // Index 2 is the $LO label, skipped without being compared; Lo is decimal.
     myToken=(String)myVectorToken.elementAt(myIdx);
     apduToReturn.m_Lo=(short)Integer.parseInt(myToken);

    }
  return;
  }
 
 
  
  /** Parse the data to fill within a ATF APDU object from the string table .
   * It follows several steps:
   *   - either dispatch the call to the appropriate function
   *   - if the object TAG is unknown, throw an IllegalInputFileFormatException
   * @param strTbLine the string table
   * @param lineNb the indice within the table from which one the parsing is applied 
   * @param apduToReturn APDU to fill
   * @throws IllegalInputFileFormatException if the format is wrong
   */
 private void parseData(String[] strTbLine, int lineNb, Apdu apduToReturn) throws IllegalInputFileFormatException  
 { 
  Vector myVectorToken;
  String checkToken;

  // Each call handles one line and recurses on the next, so stack depth grows with the line count.
  // Past the last line only the case Lc = 0 with data present is reported here, naming the
  // instruction byte. The general Lc mismatch is checked by setScriptExchange.
  if (lineNb>=strTbLine.length)  // Final verification check
  {
   if ((apduToReturn.m_Lc == 0) && (apduToReturn.m_DataIn.size()>0))
   {
    throw(new IllegalInputFileFormatException("Invalid ADPU format: Lc = " + apduToReturn.m_Lc + " and input data are present for the command " + "0X"+  HEX.toHex((byte)apduToReturn.m_Ins) + " - " + "\""+  m_NameAPDUCmd + "\""));
   }
   return;
  }
  
  myVectorToken=getAllTokens(strTbLine[lineNb]);
  // Tags match exactly and case-sensitively. $LI, $LE and $LO are only valid inside the $CMD and
  // $SW lines, so a line starting with one of them is rejected.
  checkToken=(String)myVectorToken.elementAt(0); // Keep the Token to check it
  if (checkToken.length()==0)
    throw(new IllegalInputFileFormatException("No data"));
  

  if (checkToken.compareTo(ATF_TAG_CMDNAME)==0)
       getDataFromTokenCmdName(myVectorToken,strTbLine[lineNb]);
  else if (checkToken.compareTo(ATF_TAG_CMD)==0)
       getDataFromTokenCmd(myVectorToken,strTbLine[lineNb],apduToReturn);
  else if (checkToken.compareTo(ATF_TAG_DI)==0)
       getDataFromToken(myVectorToken,strTbLine[lineNb],checkToken,apduToReturn.m_DataIn );
  else if (checkToken.compareTo(ATF_TAG_DO)==0)
       getDataFromToken(myVectorToken,strTbLine[lineNb],checkToken,apduToReturn.m_Do );
  else if (checkToken.compareTo(ATF_TAG_SW)==0)
	   getDataFromTokenSW(myVectorToken,strTbLine[lineNb],apduToReturn);
  else   throw(new IllegalInputFileFormatException("Invalid ATF TAG :"+checkToken));
  //Check the next line or field.
  lineNb++;
  parseData(strTbLine,lineNb,apduToReturn);
 }
    
  /** Inherited Method to process APDU from parent class.
  * It obtains from a string table an APDU which contains the
  * conversion into the file format for each component of an APDU ATF object 
  * The apdu filling is absolutely compliant/ordered to the ScriptExchange veiwpoint
  * @param lineofCode Array of string, all strings are written in their file format. 
  * @throws IllegalInputFileFormatException if the atf format is wrong
  * @throws NumberFormatException if Number format is wrong
  */ 
 public void setScriptExchange(String[] lineofCode) throws IllegalInputFileFormatException,java.lang.NumberFormatException {
   int LI_And_LE_Fields=0;
   int Cmd_Fields=0;
   int IndexCmd=0;
  // A null array returns before m_ScriptExchange is replaced, so the previous exchange stays.
  if (lineofCode==null) {return;};
  //Dispatch the strings to reconstruct the Apdu object
  Apdu apduToReturn= new Apdu();
  parseData(lineofCode,0,apduToReturn);
  // Lc must equal the number of $DI bytes. This also guarantees the copy loop below reads only
  // existing elements.
  if (apduToReturn.m_Lc != apduToReturn.m_DataIn.size())
  {
   throw(new IllegalInputFileFormatException("Invalid ADPU format: Lc = " + apduToReturn.m_Lc + " does not match the " + apduToReturn.m_DataIn.size() + " input data bytes for the command " + "\""+  m_NameAPDUCmd + "\""));
  }
  
  //Convert the Apdu object into a ScriptExchange
  m_ScriptExchange=new ScriptExchange();
  // The command always carries both Lc and Le, even when zero: 4 header bytes + data + 2, so 3
  // data bytes give 9 bytes. The response is the $DO bytes followed by SW1 SW2, so 2 bytes with SW
  // 9000 give 4 bytes.
  LI_And_LE_Fields=1+1;
  Cmd_Fields=4;
  int RespLength=2;
  RespLength+=apduToReturn.m_Do.size();
  int CmdLength=Cmd_Fields+apduToReturn.m_DataIn.size()+ LI_And_LE_Fields;
  byte[] Cmd= new byte[CmdLength];
  byte[] Resp=new byte[RespLength ] ;
  IndexCmd=0;
  //For the Cmd byte array
  Cmd[IndexCmd++]=(byte)apduToReturn.m_Class;
  Cmd[IndexCmd++]=(byte)apduToReturn.m_Ins;
  Cmd[IndexCmd++]=(byte)apduToReturn.m_P1;
  Cmd[IndexCmd++]=(byte)apduToReturn.m_P2;
  Cmd[IndexCmd++]=(byte)apduToReturn.m_Lc;
  
  int offset=0;
  for (offset=0;offset<apduToReturn.m_Lc;offset++)
  {
    Cmd[IndexCmd + offset]=((Byte)apduToReturn.m_DataIn.elementAt(offset)).byteValue();
  }

 
  // offset equals Lc after the loop, so Le goes in the last slot.
  Cmd[IndexCmd+offset]=(byte)apduToReturn.m_Le;

  // For the Resp byte array
  offset=0;
   for (offset=0;offset<apduToReturn.m_Do.size();offset++)
  {
    Resp[offset]=((Byte)apduToReturn.m_Do.elementAt(offset)).byteValue();      
  }
  // SW is stored high byte first: 0x9000 becomes 0x90 then 0x00.
  Resp[offset++]=(byte)(apduToReturn.m_SW >> 8);
  Resp[offset++]=(byte)apduToReturn.m_SW;   
 

  // Set the Rapdu
  m_ScriptExchange.setApduCmd(Cmd);
  m_ScriptExchange.setApduResp(Resp);
  m_ScriptExchange.setCmdName(m_NameAPDUCmd);
  return;
 }



/** Represent the ATF object as a string able to be part of a file with ATF format.
* @return a string able to be part of a file with ATF format
*/ 
 public String toString() {
    String StringToReturn;
	String fieldContent;
	String strAscii;
	String strHex;
    
	int i;
	int j;
	
    int diffSize=0;
    
	int NbByte =0;
    int nbCharAvailableToWriteBytes=49;
	int nbStartingCharAfterWrittingBytes=3;
    

	/* Retrieve the Command name and its printed representation */
	fieldContent=m_ScriptExchange.getCmdName();
	// A null or empty name is replaced so that the $NAME line always carries a quoted value.
	if (fieldContent==null || fieldContent.length()==0) fieldContent="unknow command";

    // $NAME
	StringToReturn=ATF_TAG_CMDNAME+" \""+fieldContent+"\""+ System.getProperty("line.separator");
	
	// Retrieve the APdu object associated to the ScriptExchange
	CmdAPDU.Apdu apdu=new CmdAPDU.Apdu(m_ScriptExchange.getApduCmd(), m_ScriptExchange.getApduResp());
	
    //Write $CMD field
	/* First Field Class */
	StringToReturn+=ATF_TAG_CMD+" 0X"+HEX.toHex((byte)apdu.m_Class);

    /* Second Field Ins */
	StringToReturn+=" 0X"+HEX.toHex((byte)apdu.m_Ins);
	
    /* Third Field P1 */
	StringToReturn+=" 0X"+HEX.toHex((byte)apdu.m_P1);

    /* 4th Field P2 */
	StringToReturn+=" 0X"+HEX.toHex((byte)apdu.m_P2)+" ";

    /* 5th Field Li */
    if (apdu.m_Lc<10)
    {
        // Values below 10 get one extra space so one- and two-digit values end in the same column.
        // A three-digit value pushes the rest of the line one column right.
        StringToReturn+=ATF_TAG_LI+repeatChar(' ',5)+Short.toString(apdu.m_Lc)+" ";
	}
	else
	{
        StringToReturn+=ATF_TAG_LI+repeatChar(' ',4)+Short.toString(apdu.m_Lc)+" ";
	}
    
	/* 6th Field Le*/
	if (apdu.m_Le <10) 
	{
 		StringToReturn+=ATF_TAG_LE+repeatChar(' ',5)+Short.toString(apdu.m_Le);
	}
	else
	{
	    StringToReturn+=ATF_TAG_LE+repeatChar(' ',4)+Short.toString(apdu.m_Le);
	}

	StringToReturn+=System.getProperty("line.separator");

	// 7th Field DI
	if (apdu.m_DataIn.size()>0)
	{
	    // Full rows of 8 bytes come first. Each row ends with REM and an 8-character ASCII column,
	    // where bytes 32..127 print as themselves and all others, including the negative bytes
	    // 0x80..0xFF, print as a dot.
	    NbByte=apdu.m_DataIn.size() / 8;
	    for (i=1;i<=NbByte;i++)
	    {
		    strAscii="";
			// strHex starts from the text built so far, so assigning it back to StringToReturn
			// appends the row.
			strHex=StringToReturn+"   "+ATF_TAG_DI;
			for (j=(i-1)*8;j <=((i-1)*8)+7;j++)
			{
			  Byte bAux=(Byte)apdu.m_DataIn.elementAt(j);
			  
			  strHex+=" 0X"+HEX.toHex(bAux.byteValue());
			  if (bAux.byteValue()>=32 && bAux.byteValue()<=127) strAscii+=(char)bAux.byteValue();
			  else strAscii+=".";
			   
			}
            diffSize=8-strAscii.length();
            strAscii+=repeatChar(' ',diffSize);
			// A full row is 6 characters of indent and tag plus 8 times 5 for " 0XHH", i.e. 46.
			// The 3 spaces put REM at column 49.
			strHex+=repeatChar(' ',nbStartingCharAfterWrittingBytes)+ATF_TAG_REM+" "+strAscii;
			StringToReturn=strHex+System.getProperty("line.separator");
			
	   }

       //Write the last bytes (if it exceeds 8 bytes format)
	    if (apdu.m_DataIn.size()%8>0)
	    {
		   strAscii="";
		   strHex="";
           strHex+="   "+ATF_TAG_DI;
		   NbByte=apdu.m_DataIn.size()%8;
		   for (j=(apdu.m_DataIn.size()-NbByte);
		   j <=apdu.m_DataIn.size()-1; j++)
		   {
			  Byte bAux=(Byte)apdu.m_DataIn.elementAt(j);
			  strHex+=" 0X"+HEX.toHex(bAux.byteValue());
			  if (bAux.byteValue()>=32 && bAux.byteValue()<=127) strAscii+=(char)bAux.byteValue();
			  else strAscii+=".";
		   }
		   // Pads the partial row to column 49 so its REM lines up with the full rows. With 3
		   // bytes the row is 21 characters and gets 28 spaces.
		   strHex+=repeatChar(' ',nbCharAvailableToWriteBytes-strHex.length());
		   strAscii+=repeatChar(' ',8-strAscii.length());
		   strAscii=ATF_TAG_REM+" "+strAscii;
           StringToReturn+=strHex+strAscii+System.getProperty("line.separator");
	    }
      }
	
	// For the SW 8th field
	StringToReturn+=ATF_TAG_SW+"  0X"+HEX.toHex((short)apdu.m_SW);
	StringToReturn+=repeatChar(' ',24);
	// For lo field
    if (apdu.m_Lo <10) 
	{  
        StringToReturn+=ATF_TAG_LO+repeatChar(' ',5)+Short.toString(apdu.m_Lo);
	}
	else
	{
        StringToReturn+=ATF_TAG_LO+repeatChar(' ',4)+Short.toString(apdu.m_Lo);
	}

  	StringToReturn+=System.getProperty("line.separator");
    
	// For the $DO field
	if (apdu.m_Do.size()>0)
	{
	   // Same 8-byte row layout as $DI, so the REM columns of both blocks align.
	   NbByte=apdu.m_Do.size() / 8;
	   for (i=1;i<=NbByte;i++)
	   {
	    strAscii="";
		strHex=StringToReturn+"   "+ATF_TAG_DO;
		for (j=(i-1)*8;j <=((i-1)*8)+7;j++)
		{
		  Byte bAux=(Byte)apdu.m_Do.elementAt(j);
		  strHex+=" 0X"+HEX.toHex(bAux.byteValue());
		  if (bAux.byteValue()>=32 && bAux.byteValue()<=127) strAscii+=(char)bAux.byteValue();
		  else strAscii+=".";

		}
		
		diffSize=8-strAscii.length();
		strAscii+=repeatChar(' ',diffSize);
		strHex+=repeatChar(' ',nbStartingCharAfterWrittingBytes)+ATF_TAG_REM+" "+strAscii;
		StringToReturn=strHex+System.getProperty("line.separator");
	   }
       //Write the last bytes (if it exceeds 8 bytes format)
	   if (apdu.m_Do.size()%8>0)
	   {
		strAscii="";
		strHex="";
		strHex+="   "+ATF_TAG_DO;
		NbByte=apdu.m_Do.size()%8;
		for (j=(apdu.m_Do.size()-NbByte);
		j <=apdu.m_Do.size()-1; j++)
		{
			Byte bAux=(Byte)apdu.m_Do.elementAt(j);
			strHex+=" 0X"+HEX.toHex(bAux.byteValue());
			if (bAux.byteValue()>=32 && bAux.byteValue()<=127) strAscii+=(char)bAux.byteValue();
			else strAscii+=".";
		}
		strHex+=repeatChar(' ',nbCharAvailableToWriteBytes-strHex.length());
		strAscii+=repeatChar(' ',8-strAscii.length());
		strAscii=ATF_TAG_REM+" "+strAscii;
		StringToReturn+=strHex+strAscii+System.getProperty("line.separator");
	   }
     }
	
	return (StringToReturn);
 }

}
