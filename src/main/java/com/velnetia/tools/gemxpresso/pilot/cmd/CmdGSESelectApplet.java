/*
 * Selects an applet on the GSE simulator through the pilot's OCF card service. executeCmd checks
 * the service link, casts the card service to GSECardService, and parses the data's
 * space-separated hex AID. It then sends the select and prints the response buffer as hex. Errors
 * are printed and traced rather than thrown.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

import opencard.core.terminal.APDU;
import opencard.core.terminal.CardTerminalException;
import opencard.opt.applet.AppletID;

/**
 * Command selecting an applet on the GSE simulator.
 */
public class CmdGSESelectApplet extends Cmd implements Serializable {
    /**
     * selectAppletClass is static and already set up before any instance exists, so this
     * per-instance tracer can read it. It is filled through classForName on first use and reused
     * afterwards.
     */
    Tracer ctracer = new Tracer(selectAppletClass != null ? 
									 selectAppletClass : 
									 (selectAppletClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSESelectApplet")));
    public static final String name = "GSE Select Applet";
    static Class selectAppletClass;
    
    
    
    /**
     * Creates command.
     */
    public CmdGSESelectApplet(ServicePilot pilot) throws Exception {
	super (pilot);
    }
    
    /**
     * Creates command with specified GemXpresso command
     * @param command GemXpresso command identification
     */
    public CmdGSESelectApplet(ServicePilot pilot, Command command) throws Exception {
	super (pilot, command);
    }
    
    /**
     * Creates command and initialises it with specified Boolean value.
     * @param value value to initialise command flag
     */
    public CmdGSESelectApplet(ServicePilot pilot, Boolean value)  {
	super (pilot, value);
	
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so it can be called from a
     * field initializer.
     */
    static Class classForName(String cn) {
	try {
	    return Class.forName(cn);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	} 
    }
    
    /**
     * Executes command.
     * @param data data for command to execute.
     */
    public void executeCmd(CmdData data){
	
	printMacroName("Simulator Select Applet");
	// Precondition: data must be a CmdGSESelectAppletData; this cast sits outside the try block.
	CmdGSESelectAppletData tmp = (CmdGSESelectAppletData)data;
	
	
	// Without a valid OCF link, only an error is printed and no APDU is sent.
	if(!pilot.isServiceValid()){
	    printError("OCF link is invalid.");
	    return;
	} 
	
	try {
	    // This cast throws ClassCastException when the active card service is not the GSE one;
	    // that case is handled by the first catch.
	    GSECardService cardService = (GSECardService) pilot.getService().getCardService();	
	    // The AID text is split on single spaces before the hex parsing.
	    AppletID selectedAID = new AppletID(HEX.parseByteArray(tmp.getNibbleAID(), " "));
	    APDU response = null;
	    if (selectedAID != null) {
		response = cardService.selectApplet(selectedAID);
	    }
	    else {
		ctracer.error("executeCmd Select Applet", "The Aid of the applet to select must be specified.");
		printError("The Aid of the applet to select must be specified.");
	    }
	    
	    if (response != null) {
		// The raw response buffer is printed as hex bytes separated by spaces.
		printHex("Response : ", response.getBuffer(), " ");
	    }
	    else if (selectedAID != null) {
		print("Null response.");
	    }
	    
	    
	}
	catch(ClassCastException cce) {
	    printError("The current CardService isn't the GSE one.");
	    ctracer.error("executeCmd Select Applet", "The current CardService isn't the GSE one.");
	    return;
	}
	catch(CardTerminalException cte) {
	    // Terminal failures are reported and traced, and the method then returns normally.
	    printError("Exception occured in execute command Select Applet : " + cte.getMessage());
	    ctracer.error("executeCmd Select Applet", cte.getMessage());
	} // catch (...)
    } // executeCmd
    
    /**
     * Returns name associated with command.
     * @return command's help string
     */
    public final String getName() {
	return name;
    }
}
