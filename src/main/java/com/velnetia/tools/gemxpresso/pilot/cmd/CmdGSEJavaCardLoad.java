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
import java.io.Serializable;

import opencard.core.terminal.APDU;
import opencard.core.terminal.CardTerminalException;

/**
 * Command allowing the user to load a sapFile on the simulator selected.
 * @see CmdData
 *
 */
public class CmdGSEJavaCardLoad extends Cmd
                                   implements Serializable
                                   {
   /**
    * Flow Trace.
    */
   Tracer ctracer = new Tracer( CmdGSEJavaCardLoad.class );
   /**
    * The name of the command
    */
   public final static String name = "GSE JavaCard Load";

   /**
    * Command for a Pilot constructor.
    * @param Pilot
    * @exception Exception
    */
   public CmdGSEJavaCardLoad(ServicePilot Pilot) throws Exception
   {
      super(Pilot);
   }

   /**
    * Constructor for macro command.
    * @param serv The pilot which executes this command.
    * @param cmd A com.velnetia.tools.gemExpresso.
    * generated.Command instance.
    * @exception Exception
    */
   public CmdGSEJavaCardLoad(ServicePilot serv, Command cmd) throws Exception {
      super(serv, cmd);
   }

   /**
    * Specific command for ServicePilot constructor.
    * @param pilot
    * @param forbidden
    */
   public CmdGSEJavaCardLoad(ServicePilot pilot, Boolean forbidden)
   {
      super(pilot, forbidden);
   }

   /**
    * Executes the different commands depending on this value.
    */
   public void executeCmd(CmdData data)
   {
      // The whole body is inside this try so that the GSECardService cast below is caught by the
      // outer handler.
      try {
         printMacroName("JavaCard Simulator Load");
         CmdGSEJavaCardLoadData ldata = (CmdGSEJavaCardLoadData) data;

         // An invalid link returns before the card service is fetched or cast.
         if ( !pilot.isServiceValid() ) {
            printError("OCF link is invalid.");
            return;
         }


         GSECardService gcs = (GSECardService) (pilot.getService().getCardService());
         // An empty file name loads nothing and is only traced, with no message printed to the
         // user.
         String sapIn = ldata.getSapFileName();
         //testing if the data is correct.
         if (!sapIn.equals("")) {
            try {
               // A missing file surfaces here as FileNotFoundException and is reported by the
               // handler below, before anything is sent.
               APDU response = gcs.loadPackage(new FileInputStream(sapIn));
               if (response != null)
                  printHex("Response : ", response.getBuffer(), " ");
               else
                  print("Null response.");
               // Handling exceptions
            } catch (GSECardServiceException csEx)
            {
               ctracer.error("executeCmd RestoreContext", "ERROR : "+csEx.getMessage());
               printError(csEx.getMessage());
            } catch (CardTerminalException ctEx)
            {
               ctracer.error("executeCmd RestoreContext", "Card Terminal Excepion : " + ctEx.getMessage());
               printError(ctEx.getMessage());
            } catch (FileNotFoundException ioEx)
            {
               printError("File specified for deserialization doesn't exist. Exception caught : " + ioEx.getMessage());
               ctracer.error("executeCmd RestoreContext", "File specified for deserialization doesn't exist.");
            }
         } else 
            ctracer.error("executeCmd JVC Load on GSE", "The sap file must be specified.");
      
      } catch (ClassCastException cce)
      {
         // A non-GSE service is only traced here. Unlike the other GSE commands, nothing is
         // printed to the user.
         ctracer.error("executeCmd JVC Load on GSE", "The current CardService isn't the GSE one.");
         return;
      }
      

   }

   /**
    * Allows to get the command identifier.
    */
   public final String getName()
   {
      return name;
   }
}
