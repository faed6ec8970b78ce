package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/** 
* CmdChangePINData is the concret class of the CmdData, this class
* encapsulate the parameters to the ChangePIN command.
* Its responability is to manage these parameters and to write
* them as Parameter elements of a command.
* 
*/
public class CmdChangePINData extends CmdData
        implements Serializable
{
	// debug & trace utilities
	private static Tracer ctracer = new Tracer((CmdChangePINData.cachedClass != null) ? CmdChangePINData.cachedClass : (CmdChangePINData.cachedClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdChangePINData")));
	/**
	 * Static initializers run in text order, so the Tracer above always finds this still null and
	 * looks up the class itself.
	 */
	static Class cachedClass;

    // New PIN Code string
    String    pinCode = null ;
    // Retry number
    int       retryNumber ;
    // change pin code and unblock the PIN
    boolean   isChangePinChoice = false ;

    /**
    * Creates a command Change PIN data
    */

    public CmdChangePINData()
    {
        // Only this constructor starts with 3 retries; a field left unset holds 0.
        retryNumber = 3 ;
    }

    /**
    * Creates a command data from the variable length data
    *
    * @param ps vector contains the parameters.
    * @exception Exception
    */
    public CmdChangePINData(Vector ps) throws Exception
    {
        super(ps) ;
    }

    /**
    * Creates a command data from the parameters
    *
    * @param parameter the choice, PIN code and retry number parameters
    * @exception Exception
    */
    public CmdChangePINData(final Parameter[] parameter) throws Exception
    {
        String      aString = null  ;
        // Exactly three parameters, read by position in the order that createParameterElement
        // writes them. The choice is set only when the first value is exactly "true", so "TRUE" or
        // "yes" selects unblock.
        if( parameter.length != 3 )
            throw(new GemXpressoException("incorect number of fields")) ;
        //-Change pin code choice value---------------------------
        if( (((BeanElement)(parameter[0])).getElementValue()).equals(new String("true")) )
            setChangePinChoice(true) ;
        else
            setChangePinChoice(false) ;
        //-PIN code------------------------------------------------------
        aString  = ((BeanElement)(parameter[1])).getElementValue() ;
        // A null PIN value makes new String throw NullPointerException.
        this.pinCode  = new String(aString) ;
        ctracer.debug("<init>", "New PIN code set" );
        //-Retry number--------------------------------------------------
        aString  = ((BeanElement)(parameter[2])).getElementValue() ;
        // A value that is not a decimal integer, such as "three", throws NumberFormatException out
        // of the constructor.
        this.retryNumber  = Integer.parseInt(aString) ;
        ctracer.debug("<init>", "retry number: "+aString  );
    }
	
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw new java.lang.NoClassDefFoundError(e.getMessage());
    	}
    }
	
    /**
    * Creates fields contained in a parameter and append the field to it.
    * @param command the command for attaching the parameter
    */
    public void createParameterElement(Command command)
    {
        Parameter p ;
        // Keep this order of choice, PIN code, retry number: the Parameter[] constructor reads
        // them back by index and rejects any count other than three.
        p = (Parameter)command.createElement("Parameter");
        p.setName("isChangePinChoice");
        if( isChangePinChoice )
            p.updateElementValue("true");
        else
            p.updateElementValue("false");
        //
        // create PIN code parameter as string
        //
        p = (Parameter)command.createElement("Parameter");
        p.setName("pinCode");
        // pinCode must be set before this call, as new String(null) throws NullPointerException.
        p.updateElementValue(new String(pinCode));
        //retry number parameter
        p = (Parameter)command.createElement("Parameter");
        p.setName("retryNumber");
        // Written in decimal, for example "3", which Integer.parseInt reads back.
        p.updateElementValue(String.valueOf(retryNumber));
    }
    /**
    * Gets the new PIN code
    * @return the pin code
    */
    public String getPinCode()
    {
        return pinCode ;
    }
    /**
    * Gets number of retry for updating the PIN code
    * @return the retry number
    */
    public int getRetryNumber()
    {
        return retryNumber ;
    }
	
    /**
    * Tells whether this object represents the change PIN code command
    * or the unblock PIN command.
    * @return true if the choice is to change the PIN code
    */
    public boolean isChangePinChoice()
    {
        return isChangePinChoice ;
    }

    /**
    * Sets choice of the command: true to change the PIN code,
    * false to unblock the PIN.
    * @param pinChoice  the choice for changing the PIN code
    */
    public void setChangePinChoice(boolean pinChoice)
    {
        this.isChangePinChoice  = pinChoice ;
    }

    /**
    * Sets the new PIN code
    * @param pin the new PIN code
    */
    public void setPinCode(String pin)
    {
        // pin must not be null; new String(null) throws NullPointerException.
        this.pinCode  = new String(pin) ;
    }
    
    /**
    * sets the retry number for updating the new PIN.
    * @param number
    */
    public void setRetryNumber(int number)
    {
        this.retryNumber  = number ;
    }

    /**
    *   Returns a string containing the PIN code and the retry number
    * @return String
    */
    public String toString()
    {
        StringBuffer    buf = new StringBuffer()  ;
        buf.append("New PIN code = [")
            .append(pinCode)
            .append("], retry number = [")
            .append(retryNumber)
            .append("]") ;
        return buf.toString() ;
    }
}
