/*
 * Runs a card status query and prints the objects it matches. executeCmd reads the criteria from a
 * CmdGetStatusData and builds a matching-criteria byte array. That array holds an optional
 * life-cycle TLV (tag 9F70) followed by an optional AID TLV (tag 4F). It is sent with the target
 * byte and DAP bytes through CardServiceVOP211.getStatus. Each matched object is formatted by
 * parseResult and printed between separator lines. A failed result or a thrown exception goes to
 * printError and to the tracer, and nothing is sent if the pilot's service is not valid.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.CardObjectStatus;
import com.velnetia.opencard.service.op.GetStatusResult;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.Serializable;
import java.util.Vector;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

//===========================================================================//
public 
class CmdGetStatus extends Cmd implements Serializable {

    // GLOBAL ATTRIBUTES ------------------------------------------------------
    /** Display name of the command */
    public static final String name = "Get Status";
	
    /** The tracer for debug traces */	 
    private static Tracer ctracer = new Tracer(CmdGetStatus.class);

    // CONSTRUCTOR ------------------------------------------------------------
    public 
    CmdGetStatus(ServicePilot pilot) throws Exception {
        super(pilot);
    }
	
    public
    CmdGetStatus(ServicePilot pilot ,Boolean loop) {
        super(pilot ,loop);
    }

    public 
    CmdGetStatus(ServicePilot pilot, Command cmd) throws Exception {
        super(pilot,cmd);
    }

    // MAIN METHODS OF CmdGetStatus -------------------------------------------
    public void 
    executeCmd(CmdData data){
        //==============================================================//
        //== We get the status of the card objects matching the        //
        //== selected criteria                                         //
        //==============================================================//
        
        final CmdGetStatusData status = (CmdGetStatusData) data;
        GetStatusResult result = null;
        Vector matched = null;
        byte P1 = 0;
		
        // We check that the card is connected
        if (!super.pilot.isServiceValid())
            return;
		
        // The target value becomes the first argument to getStatus.
        P1 = status.getTargetValue();
        byte[] dap = status.getDAP().getHexadecimalArray();
        byte[] aidTag = null;
        byte[] lifeCycleTag = null;
        byte[] matchingCriteria = null;

        //== If the AID criteria is disabled, no AID tag is added.
        if (!status.isAIDCriteriaDisabled()) {
            // With AID criteria enabled but no AID given, an empty AID TLV is sent: the 4F tag
            // with length 00.
            if (!status.isAIDspecified()) {
                aidTag = new byte[2];
                aidTag[0] = (byte)0x4F;
                aidTag[1] = (byte)0x00;
            } else {
                // For example, a 5-byte AID gives a 7-byte tag: 4F, 05, then the five AID bytes.
                int aidLength = status.getAID().getHexadecimalArray().length;
                aidTag = new byte[2 + aidLength];
                aidTag[0] = (byte)0x4F;
                aidTag[1] = (byte)aidLength;
                System.arraycopy(status.getAID().getHexadecimalArray(), 0, aidTag, 2, aidLength);
            }
        }
        if (status.isLifeCycleCriteriaDisabled() == false) {
            // A life-cycle value of -1 adds no life-cycle tag; the case is only logged and the
            // query still runs. Otherwise the tag is 9F 70 01 followed by the value byte.
            if (status.getLifeCycleValue() != -1) {
                lifeCycleTag = new byte[4];
                lifeCycleTag[0] = (byte)0x9F;
                lifeCycleTag[1] = (byte)0x70;
                lifeCycleTag[2] = (byte)0x01;
                lifeCycleTag[3] = (byte)status.getLifeCycleValue();
            } 
            else 
                ctracer.info("GetStatus exec" ,"error has occured retrieving the status value");
        }
        
        // The total length is the sum of whichever tags exist. Both tags with a 5-byte AID give 4
        // + 7 = 11 bytes. With both criteria disabled, an empty array is still built and sent.
        int matchingLength = 0;
        if (lifeCycleTag != null)
            matchingLength = lifeCycleTag.length;
        if (aidTag != null)
            matchingLength = matchingLength + aidTag.length;
        matchingCriteria = new byte[matchingLength];
        int posCopy = 0;
        // The life-cycle tag always goes first at offset 0, and the AID tag follows at posCopy.
        // With no life-cycle tag, posCopy stays 0.
        if (lifeCycleTag != null) {
            System.arraycopy(lifeCycleTag, 0, matchingCriteria, 0, lifeCycleTag.length);
            posCopy = lifeCycleTag.length;
        }
        if (aidTag != null)
            System.arraycopy(aidTag, 0, matchingCriteria, posCopy, aidTag.length);

        CardService ss = super.pilot.getService().getCardService();
        try {
            printMacroName(getName());
            if (ss instanceof CardServiceVOP211) {
                // Sends the target byte, the concatenated criteria and the DAP bytes built above.
                result = ((CardServiceVOP211)ss).getStatus(P1, true, matchingCriteria, 0, dap);
            }
			
            // On success, each formatted object gets its own line between two rows of asterisks.
            if( result.isOK() ) {
                matched = parseResult(result.getMatchedObjects());
                print("*******************************************************************");
                for(int i =0; i < matched.size();i++)
                    print((String)(matched.elementAt(i)));
                print("*******************************************************************");
            } else {
                printError(result.getResultMessage());
                ctracer.error("Execute Cmd",result.getResultMessage());
            }
        } catch( Exception e ) {
            printError(e.getMessage());
            ctracer.error("Execute Cmd",e);
        }
    }
    
    public
    String getName() {
        return CmdGetStatus.name;
    }
		
    /**
     * Builds one display string per entry, in input order, such as "AID=… LifeCycle=…
     * Privilege=…", using the object's own string getters. Each element must be a
     * CardObjectStatus, or the cast throws. An empty input gives an empty vector.
     */
    public Vector
    parseResult(Vector vectorResult){
        /*
          We parse Vector CardObjectStatus to get aid, lifeCycle, and applicationPrivilege  
        */
		
        String tmpAid =new String( "");
        String tmpLifeCycle = new String("");
        String tmpPrivilege = new String("");

        Vector returnVector = new Vector();
        for (int i = 0; i< vectorResult.size(); i++) {
            CardObjectStatus tmpCardObjectStatus = (CardObjectStatus)vectorResult.elementAt(i);
            tmpAid     = tmpCardObjectStatus.getAIDAsString();
            tmpLifeCycle     = tmpCardObjectStatus.getLifeCycleStatusAsString();
            tmpPrivilege     = tmpCardObjectStatus.getApplicationPrivilegeAsString();
            returnVector.addElement(new String("AID=" + tmpAid + "    LifeCycle=" + tmpLifeCycle + "   Privilege=" + tmpPrivilege));
        }		
        return returnVector;
    }    
}
