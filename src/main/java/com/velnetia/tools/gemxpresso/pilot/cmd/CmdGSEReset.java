package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import opencard.core.terminal.CardTerminalException;

/**
 * Resets the simulator through the GSE card service and prints the bytes it returns.
 */
public class CmdGSEReset extends Cmd implements java.io.Serializable {
    private static Class ownClass;

    /**
    * @see Tracer
    */
    Tracer ctracer = new Tracer(ownClass == null ? (ownClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEReset")) : ownClass);
    /**
    * Name of this command. It is a public variable that allow to show it in the RAD
    */
    public static final String name = "GSE Reset";

    /**
    * Constructor method for serialization : this method call the corresponding method of Cmd.
    * @param pilot creation of the command is made in the pilot object.
    * @exception Exception whith error during the creation of the command
    */
    public CmdGSEReset(ServicePilot pilot) throws Exception {
        super(pilot);
    }

    /**
    * Constructor method for de serialization : this method call the corresponding method of Cmd.
    * @param pilot creation of the command is made in the pilot object.
    * @param command name, index and parameters of the command
    * @exception Exception whith error during the creation of the command
    */
    public CmdGSEReset(ServicePilot pilot, Command command) throws Exception {
        super(pilot, command);
    }

    /**
    * Constructor method for de serialization : this method call the corresponding method of Cmd.
    * @param pilot creation of the command is made in the pilot object.
    * @param closeCmdFlag flag for the execution and management command.
    */
    public CmdGSEReset(ServicePilot pilot, Boolean closeCmdFlag) {
        super(pilot, closeCmdFlag);
    }

    private static Class classForName(String s) {
        try { return Class.forName(s);} catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage());}
     }

    /**
    * Abstracted method for the execution of a command specified by a name and an identifier
    */
    public void executeCmd(CmdData cmdData) {
        boolean stop = false;

        printMacroName("Simulator Reset");

        // Reset commands
        CmdGSEResetData resetCmdData = (CmdGSEResetData)cmdData;

        // The link is checked before getService is called.
        if (!pilot.isServiceValid()) {
            printError("OCF link is invalid.");
            return;
        }
        GSECardService cService = null;
        try {
            // The cast fails when the open card service is not the GSE one. The stop flag then
            // skips the reset, since cService is still null.
            cService=(GSECardService)pilot.getService().getCardService();
        }
        catch(ClassCastException cce){
            printError("The current CardService isn't the GSE one.");
            ctracer.error("executeCmd Reset Card","The current CardService isn't the GSE one.");
            stop = true;
        }
        byte response[]=null;
        try {
            if (!stop) {
                response=cService.resetCard();
                // A null answer is reported as text rather than passed to printHex.
                if(response != null){
                    printHex("Response : ", response, " ");
                }
                else
                    print("Null response.");
            }
        }
        catch(CardTerminalException cte){
            printError("Exception occured in execute command resetCard : " + cte.getMessage());
            ctracer.error("executeCmd Reset Card",cte.getMessage());
        }
    }

    /**
     * @see Cmd
     */
    public final String getName() {
        return name;
    }

}
