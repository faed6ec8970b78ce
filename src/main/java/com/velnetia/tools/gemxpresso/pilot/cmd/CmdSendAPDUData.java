/*
 * Holds one command APDU (class, instruction and two parameter bytes, LC, LE, data in a
 * NibbleText, a name and a pass-through flag) and converts it to and from the named Parameter
 * elements of a Command. The Parameter[] constructor reads nine values by position, and
 * createParameterElement writes the same nine names in the same order, so the two must change
 * together. Instances can also be built empty, copied from another one, or filled through the
 * setters by the list class that stores them.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

public class CmdSendAPDUData extends CmdData implements Serializable
{   

	/**
	 * constructeurs avec parametres minimum et default
	 */

	/* Mais comment tu fais pour tracer d'un point static
	   vers un point non static?
	*/
	boolean isPassThrough;
	/**
	 * CLA, INS, P1 and P2 are Java bytes, so values from 0x80 to 0xFF are held as negative
	 * numbers.
	 */
	byte CLA;
	byte INS;
	byte P1;
	byte P2;
	int LC;
	/**
	 * -1 marks an absent LE and toString prints it as null; a parsed LE is otherwise 0..255.
	 */
	int LE;
	NibbleText nibbleData = new NibbleText();
	String commandName;

	/**
	 * Static fields are initialized in source order, so cmdSendAPDUDataClass still holds null
	 * here; the expression loads the class by name, stores it and hands it to the Tracer, and the
	 * declaration below has no initializer, so it does not clear the stored value.
	 */
	private static Tracer ctracer = new Tracer(CmdSendAPDUData.cmdSendAPDUDataClass
                   == null ?

                  CmdSendAPDUData.cmdSendAPDUDataClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSendAPDUData")

                  : CmdSendAPDUData.cmdSendAPDUDataClass);
	static Class cmdSendAPDUDataClass;
	
	/**
	 * Starts with empty data, pass-through on, zero header bytes and lengths and an empty name; LE
	 * is 0 here, not the -1 marker.
	 */
	public CmdSendAPDUData()
	{		
		// creation d'un NibbleText vide
		setNibbleData(new NibbleText(""));
		setPassThrough(true);
		setCLA((byte)0);
		setINS((byte)0);
		setP1((byte)0);
		setP2((byte)0);
		setLC(0);
		setLE(0);
		setCommandName("");		
	}
	
	public CmdSendAPDUData(CmdSendAPDUData cmdData)
	{				
		// The NibbleText is assigned by reference, so the copy and the source share one data
		// object.
		setNibbleData(cmdData.getNibbleData());
		setPassThrough(cmdData.isPassThrough());
		setCLA(cmdData.getCLA());
		setINS(cmdData.getINS());
		setP1(cmdData.getP1());
		setP2(cmdData.getP2());
		setLC(cmdData.getLC());
		setLE(cmdData.getLE());
		setCommandName(cmdData.getCommandName());		
	}
	
	/**
	 * constructeur à partir des fields du commande
	 * @param fields
	 */
	public CmdSendAPDUData(Vector fields) throws GemXpressoException
	{
		// Only the superclass uses the vector; the APDU fields keep their declared defaults, with
		// null as the name and an empty NibbleText.
		super(fields);
	}
	
	/**
	 * constructeur à partir des fields du commande
	 * @param fields
	 */
	public CmdSendAPDUData(Parameter[] fields) throws GemXpressoException
	{
        super(fields);
        
		// Expected order is isPassThrough, CLA, INS, P1, P2, LC, LE, commandName, data; any other
		// count is rejected before reading.
		if (fields.length != 9)	throw new GemXpressoException("incorect number of fields");
        String istr = ((BeanElement) fields[0]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("isPassThrough: ").append(istr).toString());
		this.isPassThrough = getBooleanValue(istr);
        istr = ((BeanElement) fields[1]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("CLA: ").append(istr).toString());
		// The mask keeps the low eight bits before the cast, so a parsed 300 (0x12C) becomes 0x2C,
		// and 0xA0 becomes the byte -96.
		this.CLA = (byte) (this.getIntValue(istr) & 0xFF);
        istr = ((BeanElement) fields[2]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("INS: ").append(istr).toString());
		this.INS = (byte) (this.getIntValue(istr) & 0xFF);
        istr = ((BeanElement) fields[3]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("P1: ").append(istr).toString());
		this.P1 = (byte) (this.getIntValue(istr) & 0xFF);
        istr = ((BeanElement) fields[4]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("P2: ").append(istr).toString());
		this.P2 = (byte) (this.getIntValue(istr) & 0xFF);
        istr = ((BeanElement) fields[5]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("LC: ").append(istr).toString());
		// Same mask without a cast, so LC ends in 0..255; for example 256 becomes 0.
		this.LC = this.getIntValue(istr) & 0xFF;
        istr = ((BeanElement) fields[6]).getElementValue();
        // A null, empty or "-1" LE becomes the -1 marker, which createParameterElement writes back
        // as "-1", so an absent LE survives a round trip.
        ctracer.debug("<init>", new StringBuffer().append("LE: ").append(istr).toString());
		// a little magic to detect if we have a null LE or not
		if (istr == null || 
		    istr.equals("") || 
		    istr.equals("-1")) 
			{ this.LE = -1; }
		else
			{ this.LE = this.getIntValue(istr) & 0xFF; }
        istr = ((BeanElement) fields[7]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("commandName: ").append(istr).toString());
		this.commandName = istr;
        istr = ((BeanElement) fields[8]).getElementValue();
        ctracer.debug("<init>", new StringBuffer().append("data: ").append(istr).toString());
		this.nibbleData.setText(istr);
	}

    /**
     * cree dans la commande les parametres de l'APDU
     * @param command la commande a completer
     */
    public void createParameterElement(Command command)
    {
  	    // cration des parameters dans le commande
        Parameter parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        // Each parameter is created through the command, then named and given a value; the names
        // and their order match what the Parameter[] constructor reads by position.
        parameter.setName("isPassThrough");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.isPassThrough));
        // creation du parametre CLA
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        // Bytes are written as signed decimal text, so a CLA of 0xA0 is written as "-96".
        parameter.setName("CLA");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.CLA));
		// creation du parametre INS
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("INS");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.INS));        
		// creation du parametre P1
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("P1");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.P1));
        // creation du parametre P2
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("P2");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.P2));
		// creation du parametre LC
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("LC");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.LC));
		// creation du parametre LE
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("LE");
        ((BeanElement) parameter).updateElementValue(String.valueOf(this.LE));
		// creation du parametre commandName
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("commandName");
        ((BeanElement) parameter).updateElementValue(this.commandName);
		// creation du parametre nibbleData
        parameter = (Parameter)((BeanElement) command).createElement("Parameter");
        parameter.setName("data");
        ((BeanElement) parameter).updateElementValue(this.nibbleData.getUserText());
		
    }
    
	public byte getCLA()
	{
		return CLA;
	}

	public String getCommandName()
	{
		return commandName;
	}

	public byte getINS()
	{
		return INS;
	}

	public int getLC()
	{
		return LC;
	}

	public int getLE()
	{
		return LE;
	}

	public NibbleText getNibbleData()
	{
		return nibbleData;
	}

	public byte getP1()
	{
		return P1;
	}

	public byte getP2()
	{
		return P2;
	}

	public boolean isPassThrough()
	{
		return isPassThrough;
	}

	public void setCLA(byte b)
	{
		CLA = b;
	}

	public void setCommandName(String n)
	{
		commandName = n;
	}

	public void setINS(byte b)
	{
		INS = b;
	}

	public void setLC(int newLC)
	{
		LC = newLC;
	}

	public void setLE(int newLE)
	{
		LE = newLE;
	}

	/**
	 * A null argument is ignored and the current object kept, so nibbleData cannot become null
	 * through this setter.
	 */
	public void setNibbleData(NibbleText d)
	{
		if (d != null)
		{	
			nibbleData = d;
		}
	}

	public void setP1(byte b)
	{
		P1 = b;
	}

	public void setP2(byte b)
	{
		P2 = b;
	}

	public void setPassThrough(boolean passThrough)
	{
		isPassThrough = passThrough;
	}

	public String toString()
	{
		String result = "apdu name = [";
		result += "" + commandName;
		result += "], isPassThrough = [";
		result += "" + isPassThrough;
		result += "], CLA = [";
		result += "" + CLA;
		result += "], INS = [";
		result += "" + INS;
		result += "], P1 = [";
		result += "" + P1;
		result += "], P2 = [";
		result += "" + P2;
		result += "], LC = [";
		result += "" + LC;
		if (LE != -1) {
			result += "], LE = [";
			result += "" + LE;
		} else {
			result += "], LE = [ null ";
		}
		result += "], data = [";
		result += "" + nibbleData.getUserText();
		result += "]";
		return result;
	}
	
    /**
     * A static initializer cannot throw the checked ClassNotFoundException, so it is rethrown as
     * NoClassDefFoundError, which makes class initialization fail.
     */
    static Class loadClass(String className) 
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
