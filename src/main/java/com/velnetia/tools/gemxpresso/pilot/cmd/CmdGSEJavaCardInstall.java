/*
 * Installs an applet on the simulator. executeCmd first checks the pilot's OCF link. It then turns
 * the install parameter and the first stored package AID from CmdGSEJavaCardInstallData into byte
 * arrays through NibbleText and wraps the AID in an AppletID. Both go to the GSE card service's
 * installApplet, and the response buffer is printed in hex. A card service that is not a
 * GSECardService, or a CardTerminalException, is reported through printError and the tracer rather
 * than thrown.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

import opencard.core.terminal.APDU;
import opencard.core.terminal.CardTerminalException;
import opencard.opt.applet.AppletID;

/**
 * Command allowing the user to Install a package Applet specified in
 * the available "list".
 * @see CmdData
 */
public class CmdGSEJavaCardInstall extends Cmd
                                  implements Serializable
                                  {
   /**
    * Flow Trace.
    */
   Tracer ctracer = new Tracer( CmdGSEJavaCardInstall.class );
   /**
    * The name of the command
    */
   public final static String name = "GSE JavaCard Install";

   /**
    * Command for a Pilot constructor.
    * @param Pilot
    * @exception Exception
    */
   public CmdGSEJavaCardInstall(ServicePilot Pilot) throws Exception
   {
      super(Pilot);
   }

   /**
    * Macro constructor: the command is rebuilt from a generated Command element by the superclass.
    */
   public CmdGSEJavaCardInstall(ServicePilot serv, Command cmd) throws Exception {
      super(serv, cmd);
   }

   /**
    * Specific command for ServicePilot constructor.
    * @param pilot
    * @param forbidden
    */
   public CmdGSEJavaCardInstall(ServicePilot pilot, Boolean forbidden)
   {
      super(pilot, forbidden);
   }

   /**
    * Executes the different commands depending on this value.
    */
   public void executeCmd(CmdData data)
   {
      printMacroName("JavaCard Simulator Install");
      // This cast sits outside the try, so data of another CmdData type ends the call with a
      // ClassCastException instead of the "isn't the GSE one" message.
      CmdGSEJavaCardInstallData ldata = (CmdGSEJavaCardInstallData) data;

      // Returns before any conversion or card access when the link is down.
      if ( !pilot.isServiceValid() ) {
         printError("OCF link is invalid.");
         return;
      }

      try {
         byte[] param = (ldata.getNibbleLoadParameter()).getHexadecimalArray();

         // getPackageAID yields an empty string when no AID is stored, so the NibbleText is then
         // built from "".
         NibbleText ntPackageAID = new NibbleText(ldata.getPackageAID());        
         byte[] ba_packageAID = ntPackageAID.getHexadecimalArray();
         AppletID packageAID = new AppletID(ba_packageAID);                
         
         // A card service of another type fails this cast, and the catch below reports it.
         GSECardService gcs = (GSECardService) (pilot.getService().getCardService());
            
         APDU response = gcs.installApplet(packageAID, param);
         // When the service returns null, "Null response." is printed instead of a hex dump.
         if (response != null)
            printHex("Response : ", response.getBuffer(), " ");
                    
         else
            print("Null response.");


      } catch (ClassCastException cce)
      {
         printError( "The current CardService isn't the GSE one." );
         ctracer.error("executeCmd Reset Card", "The current CardService isn't the GSE one.");
      } catch (CardTerminalException ctEx)
      {
         printError( "Exception occured in execute command JavaCard Install : " + ctEx.getMessage());
         ctracer.error("executeCmd JavaCard Install", ctEx.getMessage());
      }

   }

   /**
    * Allows to get the command identifier.
    */
   public final String getName()
   {
      // Returns the constant name, the same for every instance.
      return name;
   }
}
