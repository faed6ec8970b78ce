package com.velnetia.tools.scriptmanager;

import com.velnetia.util.HEX;

public abstract class ManageAPDU {
        
    protected String m_NameAPDUCmd = null;
    
    ManageAPDU() {
        
    }

    /**
     * @param byteToHex
     * @return Hex representation of the byte (bit oriented)
     */
    protected String byteToHexString(byte byteToHex){
        String strRes = "0X";
        strRes +=HEX.toHex(byteToHex);
        return strRes;
    }

    /**
     * @param shortToHex
     * @return Hex representation of the short (bit oriented)
     */
    protected String shortToHexString(short shortToHex){
        String strRes = "0X";
        // The high byte's hex comes first, then the low byte's; casting to byte keeps only the low
        // 8 bits of each shift.
        strRes +=HEX.toHex((byte)(shortToHex>>8));
        strRes +=HEX.toHex((byte)shortToHex);
        return strRes;
    }

}
