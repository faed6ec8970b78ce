/*
 * Holds one scripted exchange: the command APDU bytes, the expected and the obtained response
 * bytes, a command name, power-up and power-down flags, and a Cmd. CmdAPDUSCR fills one from
 * script lines and reads it back in toString, and ScriptManager.putExchange passes one to the
 * current player.
 */
package com.velnetia.tools.scriptmanager;

import com.velnetia.tools.gemxpresso.pilot.Cmd;

public class ScriptExchange {
    
    private byte[] m_ApduCmd;
    
    private byte[] m_ApduResp;

    private byte[] m_ApduObtainedResp;
    
    private String  m_CmdName;
    
    private boolean m_boolPowerUp;
    
    private boolean m_boolPowerDown;
    
    Cmd cmd;
    
    /**
     * The arrays start empty, not null, so the getters return a usable array until a setter stores
     * null.
     */
    public ScriptExchange(){
        m_ApduCmd = new byte[0];
        m_ApduResp = new byte[0];
        m_ApduObtainedResp = new byte[0];
        m_CmdName = null;
        m_boolPowerUp = false;
        m_boolPowerDown = false;
        cmd = null;
    }

    public byte[] getApduCmd() {
        return m_ApduCmd;
    }

    public byte[] getApduObtainedResp() {
        return m_ApduObtainedResp;
    }

    public byte[] getApduResp() {
        return m_ApduResp;
    }
    
    public Cmd getCmd(){
        return cmd;
    }

    public String getCmdName() {
        return m_CmdName;
    }

    public boolean getPowerDown() {
        return m_boolPowerDown;
    }

    public boolean getPowerUp() {
        return m_boolPowerUp;
    }

    /**
     * Each setter keeps the given array itself, so later changes by the caller show through the
     * getters.
     */
    public void setApduCmd(byte[] is) {
        m_ApduCmd = is;
    }

    public void setApduObtainedResp(byte[] cs) {
        m_ApduObtainedResp = cs;
    }

    public void setApduResp(byte[] cs) {
        m_ApduResp = cs;
    }
    
    public void setCmd(Cmd cmd){
        this.cmd = cmd;
    }

    public void setCmdName(String string) {
        m_CmdName = string;
    }

    public void setPowerDown(boolean b) {
        m_boolPowerDown = b;
    }

    public void setPowerUp(boolean b) {
        m_boolPowerUp = b;
    }

}
