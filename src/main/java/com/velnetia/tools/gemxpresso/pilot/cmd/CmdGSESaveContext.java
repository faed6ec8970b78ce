/*
 * Command that saves the simulator's current context to a file. It checks that the card service
 * link is valid, picks the FSD or SSD file name from the command data according to its mode,
 * creates the file, and streams the context into it through the GSE card service. Success or
 * failure is reported to the user depending on whether the output stream survived the attempt.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.opencard.service.gse.GSECardServiceException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class CmdGSESaveContext extends Cmd implements Serializable {
    Tracer ctracer = new Tracer((cachedClass != null) ? cachedClass : (cachedClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSESaveContext")));

    public static final String name = "GSE Save Context";

    public CmdGSESaveContext(ServicePilot sp) throws Exception {
        super(sp);
    }

    public CmdGSESaveContext(ServicePilot ssp, Command command) throws Exception {
        super(ssp, command);
    }

    public CmdGSESaveContext(ServicePilot sp, Boolean generateParam) {
        super(sp, generateParam);
    }

    public void executeCmd(final CmdData d) {
        FileOutputStream fos = null;
        printMacroName("Save Simulator Context");
        final CmdGSESaveContextData data = (CmdGSESaveContextData) d;
  
        if (!pilot.isServiceValid()) {
            printError("OCF link is invalid.");
            return;
        }
        // The cast assumes the pilot's service is a GSE card service.
        final GSECardService cs = (GSECardService) pilot.getService().getCardService();

        String FileName = new String("");

        // Any mode not equal to "FSD" uses the SSD file name.
        if (data.getCurrentMode().equals(data.FSDmode))
            FileName = data.getFileNameFSD();
        else
            FileName = data.getFileNameSSD();

        // An empty name only produces a trace error; nothing is written and nothing is printed to
        // the user.
        if (!FileName.equals("")) {
            try {
                // Creates the file if it is absent, before the stream is opened on it.
                new File(FileName).createNewFile();
                fos = new FileOutputStream(FileName);
                cs.saveContext(fos);
                fos.flush();
                fos.close();
            } catch (GSECardServiceException ex1) {
            	String errMsg = ex1.getMessage();
                ctracer.error("executeCmd SaveContext", "Exception occured during executeCmd method. ERROR : " + errMsg);
                printError(errMsg);
                fos = null;

            } catch (FileNotFoundException ex3) {
                // This catch must come before the IOException catch, since FileNotFoundException
                // is a subclass of IOException; fos stays null here because the stream constructor
                // never returned.
                ctracer.error("saveContext", "Exception occured during opening the file for serialization. ERROR : " + ex3.getMessage());
            } catch (IOException ex2) {
                ctracer.error("saveContext", "Exception occured during manipulation of streams. ERROR :" + ex2.getMessage());
                fos = null;
            }
            // fos doubles as the success flag: it is non-null only when the stream opened and
            // saveContext, flush and close all finished.
            if (fos != null) {
                print("Data have been writen in specified serialization file.");
            } else {
                print("Error occured. No data written in specified serialization file.");
            }
        } else {
            ctracer.error("saveContext", "No serialization output file specified.");
        }
    }

    public final String getName() {
        return name;
    }

    static Class cachedClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
