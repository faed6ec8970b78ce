package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.opencard.service.gse.GSECardServiceException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Restores a saved simulator context from a file. The FSD file name is used in FSD mode, the SSD
 * file name in every other mode.
 */
public class CmdGSERestoreContext extends Cmd implements java.io.Serializable {
    private static Class ownClass;

    /**
    * @see Tracer
    */
    Tracer ctracer = new Tracer(ownClass == null ? (ownClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSERestoreContext")) : ownClass);
    /**
    * Name of this command. It is a public variable that allow to show it in the RAD.
    */
    public static final String name = "GSE Restore Context";

    /**
     * Constructor method for serialization : this method call the corresponding method of Cmd.
     * @param pilot creation of the command is made in the pilot object.
     * @exception Exception whith error during the creation of the command
     */
    public CmdGSERestoreContext(ServicePilot pilot) throws Exception {
        super(pilot);
    }

    /**
     * Constructor method for de serialization : this method call the corresponding method of Cmd.
     * @param pilot creation of the command is made in the pilot object.
     * @param command name, index and parameters of the command
     * @exception Exception whith error during the creation of the command
     */
    public CmdGSERestoreContext(ServicePilot pilot, Command command) throws Exception{
        super(pilot,command);
    }

    /**
     * Constructor method for de serialization : this method call the corresponding method of Cmd.
     * @param pilot creation of the command is made in the pilot object.
     * @param closeCmdFlag flag for the execution and management command.
     */
    public CmdGSERestoreContext(ServicePilot pilot, Boolean closeCmdFlag) {
        super(pilot,closeCmdFlag);
    }

    private static Class classForName(String s) {
        try { return Class.forName(s);} catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage());}
    }

    /**
    * Abstracted method for the execution of a command specified by a name and an identifier
    */
    public void executeCmd(CmdData cmdData) {

        printMacroName("Restore Simulator Context");

        // Input value
        CmdGSERestoreContextData restoreCmdData = (CmdGSERestoreContextData)cmdData;

        if (!pilot.isServiceValid()) {
            printError("OCF link is invalid.");
            return;
        } else {
            GSECardService cService=null;
            try {
                // For a card service that is not the GSE one, the error is only traced and the
                // method returns without the closing message.
                cService=(GSECardService)pilot.getService().getCardService();
            }
            catch(ClassCastException cce){
                ctracer.error("executeCmd RestoreContext","The current CardService isn't the GSE one.");
                return;
            }
            String fileName = new String("");
            // Any mode other than FSDmode falls back to the SSD file name.
            if(restoreCmdData.getCurrentMode().equals(CmdGSERestoreContextData.FSDmode))
                fileName = restoreCmdData.getFileNameFSD();
            else
                fileName = restoreCmdData.getFileNameSSD();

            // An empty file name restores nothing and is only traced, not shown to the user.
            if(!fileName.equals(""))
            {
                FileInputStream input;
                try {
                    input = new FileInputStream(fileName);
                    cService.restoreContext(input);
               }
                catch(GSECardServiceException e){
                    ctracer.error("executeCmd RestoreContext","Exception occured during executeCmd method. ERROR : " + e.getMessage());
                    printError(e.getMessage());
                }
                catch(FileNotFoundException fnfe){
                    printError("File specified for deserialization doesn't exist. Exception caught : " + fnfe.getMessage());
                    ctracer.error("executeCmd RestoreContext","File specified for deserialization doesn't exist.");
                }
            }
            else{
                ctracer.error("executeCmd RestoreContext","The input file for deserialization must be full filled.");
            }
        }
        // Printed after every attempt, including failed or skipped ones, except when the method
        // returned early above.
        print("End restoring context.");
    }

    /**
     * @see Cmd
     */
    public final String getName() {
        return name;
    }

}
