/*
 * Asks the card how much free EEPROM and transient memory it has, for one applet, through a VOP
 * 2.1.1 card service. executeCmd takes the most recent AID from CmdGetMemorySpaceData, converts
 * its hex text to bytes and wraps it in an AppletID. It then calls getMemorySpace and prints both
 * free sizes, or the result message on failure. Nothing runs when the pilot's service is invalid.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.vop.GetMemorySpaceResult;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

public class CmdGetMemorySpace extends Cmd implements Serializable {
    public static final String name = "Get Memory Space";

    /* -------------------- Private variables definition -------------------- */
    private static Tracer ctracer = new Tracer(com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetMemorySpace.class);

    public CmdGetMemorySpace(ServicePilot pilot) throws Exception {
        super(pilot);
    }

    public CmdGetMemorySpace(ServicePilot pilot, Command c) throws Exception {
        super(pilot, c);
    }

    public CmdGetMemorySpace(ServicePilot pilot, Boolean launchData) {
        super(pilot, launchData);
    }

    public void executeCmd(CmdData params) {
        CmdGetMemorySpaceData c_data = (CmdGetMemorySpaceData) params;
        if (!pilot.isServiceValid())
            return;

        // getNibbleAID returns the first AID in the list, or an empty string when there is none,
        // so NibbleText is never given null.
        NibbleText nt = new NibbleText(c_data.getNibbleAID());
        byte[] aid = null;
        aid = nt.getHexadecimalArray();

        CardService service = pilot.getService().getCardService();

        AppletID appletID = new AppletID(aid);
        try{
            printMacroName(getName());

            GetMemorySpaceResult result = null;

            // getMemorySpace is only called when the service is a CardServiceVOP211.
            if(service instanceof CardServiceVOP211)
                result = ((CardServiceVOP211) service).getMemorySpace(appletID);

            // A failure message goes to printError and standard output, whereas exceptions below
            // go to the tracer.
            if (result.isOK() == false){
                this.printError(result.getResultMessage());
                System.out.println(result.getResultMessage());
            }else{
                // Both sizes are printed as the result reports them, labelled in bytes.
                this.print("Eeprom free size is    :"+result.getEeFreeSize()+" bytes.");
                this.print("Transient free size is :"+result.getTransientFreeSize()+" bytes.");
            }
        }
        catch (Exception ex){
            this.printError(ex.getMessage());
            ctracer.error("Execute Cmd", ex);
        }
    }

    public final String getName() {
        return name;
    }

}
