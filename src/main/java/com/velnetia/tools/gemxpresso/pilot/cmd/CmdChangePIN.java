package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

/** 
* CmdChangePIN is sub class of Cmd class, this class encapsulate 
* the ChangePIN command: it changes or unblocks the PIN through
* the card service.
* 
*/
public class CmdChangePIN extends Cmd
        implements Serializable
{
    public static final  String  name = "ChangePIN"  ;
// Debug & Trace utilities
    private static Tracer ctracer = new Tracer((CmdChangePIN.cachedClass != null) ? CmdChangePIN.cachedClass : (CmdChangePIN.cachedClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdChangePIN")));
	/**
	 * Static initializers run in text order, so the Tracer above always finds this still null and
	 * looks up the class itself.
	 */
	static Class cachedClass;
    /**
    * Creates the command.
    * @param pilot ServicePilot associated with this command
    * @exception Exception
    */
    public CmdChangePIN(ServicePilot pilot) throws Exception
    {
        super(pilot) ;
    }

    /**
    * Creates the command from a Command object.
    *
    * @param pilot ServicePilot associated with this command
    * @param command   Command object found in session data
    * @exception Exception
    */
    public CmdChangePIN(ServicePilot pilot, Command command) throws Exception
    {
        super(pilot,command) ;
    }

    /**
    * Creates a ChangePIN command.
    *
    * @param pilot ServicePilot associated with this command
    * @param changePinChoice the choice passed to the base command
    */
    public CmdChangePIN(ServicePilot pilot, Boolean changePinChoice)
    {
        super(pilot,changePinChoice) ;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can run inside a static
     * field initializer.
     */
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException e) {
    		throw new java.lang.NoClassDefFoundError(e.getMessage());
    	}
    }
	
	/** 
	* The method executeCmd starts execution of the command, by sending the data
	* which filled out from the interface.
    * @param item data required for the particular command during execution
	*/
    public void executeCmd( CmdData item )
    {
        // This cast sits outside the try, so an item of any other CmdData type throws
        // ClassCastException to the caller instead of being reported here.
        CmdChangePINData fData = (CmdChangePINData)item ;
        // Nothing is printed or sent when the pilot has no valid service.
        if( !super.pilot.isServiceValid()) return ;
        CardService cardService = super.pilot.getService().getCardService() ;
        Result result = null ;
        try {
            printMacroName(getName());
            // True changes the PIN with the new code and retry number; false unblocks it, and the
            // PIN code and retry number are then not used.
            if( fData.isChangePinChoice() )
            {
                if( cardService instanceof CardServiceVOP200 )
                    result  = ((CardServiceVOP200)cardService).changePIN(fData.getPinCode(),fData.getRetryNumber(),null) ;
                else if( cardService instanceof CardServiceVOP211 )
                    result  = ((CardServiceVOP211)cardService).changePIN(fData.getPinCode(),fData.getRetryNumber(),null) ;
                // A failed result is reported twice: through printError and on standard output.
                if( !result.isOK() )
                {
                    printError(result.getResultMessage()) ;
                    System.out.println(result.getResultMessage()) ;
                }
            }else
            {
                if( cardService instanceof CardServiceVOP200 )
                    result  = ((CardServiceVOP200)cardService).unBlockPIN(null) ;
                else if( cardService instanceof CardServiceVOP211 )
                    result  = ((CardServiceVOP211)cardService).unBlockPIN(null) ;
                if( !result.isOK() )
                {
                    printError(result.getResultMessage()) ;
                    System.out.println(result.getResultMessage()) ;
                }
            }
        } catch( Exception ex )
        {
            // Exceptions from the card service are reported and traced, not rethrown.
            printError(ex.getMessage()) ;
			ctracer.error("Execute Cmd", ex);
        }
    }
	
    /**
    * return name of the command
    * @return String name
    */
    final public String getName()
    {
        return name ;
    }
}
