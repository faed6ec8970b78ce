/*
 * Turns the lines of an SCR-style script into one command APDU and back again. setScriptExchange
 * passes the lines to parseData, which sets the two power flags on powerup and powerdown lines,
 * skips lines starting with "//" and hands hex lines to getDataFromToken to fill an Apdu. The Apdu
 * is then packed into a byte array and stored, with the command name and the flags, in a new
 * ScriptExchange. toString reads the ScriptExchange that setScriptExchange stored and writes it as
 * script text in the same token format the parser reads.
 */
package com.velnetia.tools.scriptmanager;

import com.velnetia.util.HEX;

import java.util.StringTokenizer;
import java.util.Vector;

public class CmdAPDUSCR extends CmdAPDU{
    
    /**
     * Compared exactly against the first token of a line; "powerup;" still matches because ';' is
     * a token separator.
     */
    protected static final String SCR_TAG_POWERUP  ="powerup";
    protected static final String SCR_TAG_POWERDOWN="powerdown";
    protected static final String SCR_TAG_COMMENT  = "//";
    
    /**
     * Set while lines are parsed and then copied into the ScriptExchange; setScriptExchange resets
     * both to false before each parse.
     */
    protected boolean m_boolPowerUp = false;
    protected boolean m_boolPowerDown = false;

    /**
     * Default Constructor
     */
    CmdAPDUSCR() {
        
    }

    /**
     * Splits a script line into its tokens, separated by spaces or semicolons.
     */
    private Vector getAllTokens(String aLine) {
        Vector allTokens = new Vector();
        // Spaces and semicolons both split tokens, so a trailing ';' ends a line without becoming
        // a token, and runs of separators yield no empty tokens.
        StringTokenizer st = new StringTokenizer(aLine, " ;");
        
        while(st.hasMoreTokens()){
            allTokens.addElement(st.nextToken());
        }
        return allTokens;
    }

    /**
     * Tokens 0 to 3 are CLA, INS, P1 and P2. A fifth token on its own is Le. With more tokens,
     * token 4 is Lc, the next Lc tokens are data, and one token after them, if present, is Le.
     * Each value drops the first two characters of its token (the "0x" prefix) before
     * HEX.parseByte.
     */
    private void getDataFromToken(Vector aVTokens, String aLine, Apdu refApdu) throws IllegalInputFileFormatException{
        
        // Fewer than four tokens cannot hold the four header bytes.
        if (aVTokens.size() < 4 ){
            throw new IllegalInputFileFormatException("Invalid command APDU line within the line "+aLine);
        }
        
        
        int it=0;
        String Tst = (String)aVTokens.elementAt(it);
        // A header token that fails this check leaves its field at its previous value and raises
        // no error.
        if ( checkFormatOneHexaCorrect(Tst) == true ){
            refApdu.m_Class = (short)HEX.parseByte(Tst.substring(2));
        }
        
        it++;
        Tst = (String)aVTokens.elementAt(it);
        if ( checkFormatOneHexaCorrect(Tst) == true ){
            refApdu.m_Ins = (short)HEX.parseByte(Tst.substring(2));
        }
        
        it++;
        Tst = (String)aVTokens.elementAt(it);
        if ( checkFormatOneHexaCorrect(Tst) == true ){
            refApdu.m_P1 = (short)HEX.parseByte(Tst.substring(2));
        }
        
        it++;
        Tst = (String)aVTokens.elementAt(it);
        if ( checkFormatOneHexaCorrect(Tst) == true ){
            refApdu.m_P2 = (short)HEX.parseByte(Tst.substring(2));
        }
        
        // With exactly four tokens there is no body and no expected length, so both are set to
        // zero.
        if (aVTokens.size()==4){
            refApdu.m_Lc = 0;
            refApdu.m_Le = 0;
        }
        else if (aVTokens.size()==5){
            refApdu.m_Lc = 0;
            it++;
            Tst = (String)aVTokens.elementAt(it);
            refApdu.m_Le = (short)HEX.parseByte(Tst.substring(2));
        }
        else if (aVTokens.size()>5){
            it++;
            Tst = (String)aVTokens.elementAt(it);
            // Masking keeps Lc in the range 0 to 255, so 0x80 counts as 128 data bytes and not as
            // a negative number.
            refApdu.m_Lc = (short)(HEX.parseByte(Tst.substring(2)) & 0xFF);
            // Example: "0x00 0xA4 0x04 0x00 0x02 0x3F 0x00 0x10" has 8 tokens and Lc 2. Since 2
            // differs from 8-5=3, token 5+2=7 (0x10) becomes Le, and tokens 5 and 6 become data.
            if (refApdu.m_Lc==(aVTokens.size()-5)){
                refApdu.m_Le = 0;
            }
            else{
                Tst = (String)aVTokens.elementAt(5+refApdu.m_Lc);
                refApdu.m_Le = (short)HEX.parseByte(Tst.substring(2));
            }
            // Only the data tokens are format-checked here; a bad one throws with the whole line
            // in the message. Good bytes are appended to m_DataIn.
            for (int i=0; i<refApdu.m_Lc; i++){
                Tst = (String)aVTokens.elementAt(5+i);
                if ( checkFormatOneHexaCorrect(Tst) == false ){
                    throw new IllegalInputFileFormatException("Invalid Data format within the line "+aLine);
                }
                else{
                    refApdu.m_DataIn.addElement(new Byte(HEX.parseByte(Tst.substring(2))));
                }
            }
        }
        
    }

    /**
     * Parses the script lines recursively, starting at the given offset.
     * @param strCmd
     * @param iOffset
     * @param refApdu
     * @throws IllegalInputFileFormatException
     */
    private void parseData (String[] strCmd, int iOffset, Apdu refApdu) throws IllegalInputFileFormatException{
        // Handles one line per call and recurses on the next offset; passing the end of the array
        // stops the walk.
        if (iOffset >= strCmd.length){
            return;
        }
        
        Vector tokens = getAllTokens (strCmd[iOffset]);
        String aToken = (String)tokens.elementAt(0);

        if (aToken.length()==0){
            throw new IllegalInputFileFormatException("No data");
        }
        else if (aToken.compareTo(CmdAPDUSCR.SCR_TAG_POWERUP)==0){
            m_boolPowerUp = true;
        }
        else if (aToken.compareTo(CmdAPDUSCR.SCR_TAG_POWERDOWN)==0){
            m_boolPowerDown = true;
        }
        else if (aToken.startsWith(SCR_TAG_COMMENT)){
            // Comments or way to select other format SCR like.
        }
        else if (checkFormatOneHexaCorrect(aToken)== true){
            getDataFromToken(tokens, strCmd[iOffset], refApdu);
        }
        else{
            // Strange information ...
            throw new IllegalInputFileFormatException("Invalid SCR format :"+aToken);
        }
        parseData (strCmd, ++iOffset, refApdu);
    }

    public void setScriptExchange(String[] str) throws IllegalInputFileFormatException, NumberFormatException {
        // A null array leaves the existing ScriptExchange and flags untouched.
        if (str != null){
            
            m_boolPowerDown = false;
            m_boolPowerUp = false;
            
            Apdu refApdu = new Apdu();
            parseData (str, 0, refApdu);
            m_ScriptExchange = new ScriptExchange();
            
            // Size is 4 header bytes plus the data, one byte for Lc when it is non-zero, and one
            // byte for Le in every case. For the example above this gives 4+2+1+1 = 8 bytes: 00 A4
            // 04 00 02 3F 00 10.
            int nbBuff = 4 + refApdu.m_DataIn.size();
            if (refApdu.m_Lc != 0){
                nbBuff++; // Add 1 for the Lc field
            }
            nbBuff++;   // Add 1 for the Le field
            
            byte apduBuff[] = new byte[nbBuff];
            
            int nbItem =0;
            int it =0;
            
            apduBuff[it++] = (byte) refApdu.m_Class;
            apduBuff[it++] = (byte) refApdu.m_Ins;
            apduBuff[it++] = (byte) refApdu.m_P1;
            apduBuff[it++] = (byte) refApdu.m_P2;
            if (refApdu.m_Lc != 0){
                apduBuff[it++] = (byte) refApdu.m_Lc;
                // Data is written at it+nbItem without advancing it, so after the loop nbItem
                // equals Lc and Le lands just after the data. With Lc 0, nbItem stays 0 and Le
                // follows P2 at index 4.
                for (nbItem=0; nbItem<refApdu.m_Lc; nbItem++){
                    apduBuff[it+nbItem] = ((Byte)refApdu.m_DataIn.elementAt(nbItem)).byteValue();
                }
            }
            apduBuff[it+nbItem] = (byte) refApdu.m_Le;
            
            m_ScriptExchange.setApduCmd(apduBuff);
            // m_NameAPDUCmd is inherited and may be null; toString turns a null name into an empty
            // comment.
            m_ScriptExchange.setCmdName(m_NameAPDUCmd);
            m_ScriptExchange.setPowerUp(m_boolPowerUp);
            m_ScriptExchange.setPowerDown(m_boolPowerDown);
        }
        
    }

    /**
     * Writes, each ended by the platform line separator: a 69-slash line, an optional "powerup;"
     * line, a "//" line with the command name, the APDU tokens ending in ';', a closing "//" line
     * and an optional "powerdown;" line.
     */
    public String toString(){
        String strRes = repeatChar('/', 69)+System.getProperty("line.separator");
        
        if (m_ScriptExchange.getPowerUp()==true){
            strRes += "powerup;"+System.getProperty("line.separator");
        }
        
        // An empty command array, which a fresh ScriptExchange holds, produces neither the name
        // line nor the APDU line.
        if ((m_ScriptExchange.getApduCmd() != null) && (m_ScriptExchange.getApduCmd().length>0)){
            Apdu theApdu = new Apdu(m_ScriptExchange.getApduCmd());
            String tmpString = m_ScriptExchange.getCmdName();
            if (tmpString == null){
                tmpString = "";
            }
            strRes += "// "+tmpString+System.getProperty("line.separator");
            
            strRes += "0x"+HEX.toHex((byte)theApdu.m_Class);
            strRes += " 0x"+HEX.toHex((byte)theApdu.m_Ins);
            strRes += " 0x"+HEX.toHex((byte)theApdu.m_P1);
            strRes += " 0x"+HEX.toHex((byte)theApdu.m_P2);

            // Zero Lc and zero Le are left out, which matches the four-token and five-token forms
            // that getDataFromToken accepts.
            if (theApdu.m_Lc != 0){
                strRes += " 0X"+HEX.toHex((byte)theApdu.m_Lc);
            }
            
            for(int i=0; i<theApdu.m_DataIn.size(); i++){
                Byte valToParse = (Byte)theApdu.m_DataIn.elementAt(i);
                strRes += " 0x"+HEX.toHex(valToParse.byteValue());
            }
            
            if (theApdu.m_Le != 0){
                strRes += " 0x"+HEX.toHex((byte)theApdu.m_Le);
            }
            
            strRes += ";"+System.getProperty("line.separator");
        }
        
        strRes += "//"+System.getProperty("line.separator");
        
        if (m_ScriptExchange.getPowerDown() == true){
            strRes += "powerdown;"+System.getProperty("line.separator");
        }
        
        return strRes;
    }

}
