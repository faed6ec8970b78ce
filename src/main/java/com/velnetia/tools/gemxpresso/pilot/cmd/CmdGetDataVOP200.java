/*
 * Sends a Get Data command on a VOP200 card service. It casts the data to CmdGetDataVOP200Data,
 * converts the chosen tag and the optional DAP text from hex text to bytes, takes the expected
 * response length, and passes all three to getData. A failed result is printed as an error, and
 * exceptions from the card are printed and traced.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

/**
 * CmdGetData for the VOP200 Specification.
 */
public class CmdGetDataVOP200 extends CmdGetDataCore  implements Serializable{

    /** Command name*/
   public static final String name = "Get Data";
    
   private static Tracer ctracer = new Tracer(CmdGetDataVOP200.class);      
    
    /**
     * constructor
     */ 
    public CmdGetDataVOP200(ServicePilot pilot) throws Exception {
	super(pilot);
    }
	
    public CmdGetDataVOP200(ServicePilot pilot, Command bean) throws Exception {
	super(pilot, bean);
    }
	
    public CmdGetDataVOP200(ServicePilot pilot, Boolean isDefault){
	super(pilot, isDefault);
    }
	
    
    /**
     * Executes a command. 
     */
    public void executeCmd(CmdData data) {    
	
	// camouflage data into the good type 
	CmdGetDataVOP200Data cmdGetDataVOP200Data  =  (CmdGetDataVOP200Data)data;
	
	// check service
	if(!pilot.isServiceValid())
	    return;
	
	// get values from data            
	NibbleText ntTag  = new NibbleText(); 
	// getTagValue turns a known tag display name into its hex text; other text is passed through
	// unchanged.
	ntTag.setText(cmdGetDataVOP200Data.getTagValue());  

	byte[] tag = ntTag.getHexadecimalArray(); 
	byte[] dap = null;

	// When the DAP option is set, its bytes come from the data field; if that field is null, dap
	// stays null.
	if(cmdGetDataVOP200Data.isDapSelected()){
        	if(cmdGetDataVOP200Data.getNibbleDataField()!=null)
        	dap = cmdGetDataVOP200Data.getNibbleDataField().getHexadecimalArray();
	}
	else{
	    // When the DAP option is off, the array NibbleText produces for empty text is sent.
	    NibbleText ntDap = new NibbleText(""); 
	    dap  = ntDap.getHexadecimalArray();
	}       	
	// Stays 0 when the length option is off.
	int lexpected = 0;
	if(cmdGetDataVOP200Data.isLeSpecified()){
	    lexpected = cmdGetDataVOP200Data.getResponseLengthExpected();
	}
	
	// get the CardService from the ServicePilot (pilot)
	CardService cs   =  pilot.getService().getCardService(); 
	
	try{
	    printMacroName(getName());
	    Result res = null;

	    // The command reaches the card only when the service is a CardServiceVOP200.
	    if(cs instanceof CardServiceVOP200){
                res = ((CardServiceVOP200)cs).getData (tag,dap,lexpected);
            }
            
    	    // A failure message is shown in the tool and also written to standard output.
    	    if (!res.isOK()) {
    		printError(res.getResultMessage());
    		System.out.println (res.getResultMessage()); 
            }            
	}
	catch(Exception e){
	 printError(e.getMessage());
	    ctracer.error("Execute Cmd",e);	
	}

    }

     /**
     * return name of the command to initialize 
     */ 
    public String getName(){
	return name;
    }   	
}
