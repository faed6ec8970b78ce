/*
 * Checked exception for a malformed script; toString puts the class name in front of the stored
 * cause text.
 */
package com.velnetia.tools.scriptmanager;

public class IllegalInputFileFormatException extends Exception{
    
    private String m_theCause;
    
    IllegalInputFileFormatException (String aCause){
        m_theCause = aCause;
    }

    public String toString(){
        return "IllegalInputFileFormatException : " + m_theCause;
    }
}
