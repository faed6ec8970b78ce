package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.gse.GSECardService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

import opencard.core.terminal.CardTerminalException;

/**
 * Command allowing the user to get the card type of the simulator selected.
 * @see CmdData
 *
 */
public class CmdGSEGetCardType extends Cmd
                              implements Serializable
                              {
   /**
    * Flow Trace.
    */
   Tracer ctracer = new Tracer( CmdGSEGetCardType.class );
   /**
    * The name of the command
    */
   public final static String name = "GSE Get Card Type";

   /**
    * Command for a Pilot constructor.
    * @param Pilot
    * @exception Exception
    */
   public CmdGSEGetCardType(ServicePilot Pilot) throws Exception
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
   public CmdGSEGetCardType(ServicePilot serv, Command cmd) throws Exception {
      super(serv, cmd);
   }

   /**
    * Specific command for ServicePilot constructor.
    * @param pilot
    * @param forbidden
    */
   public CmdGSEGetCardType(ServicePilot pilot, Boolean forbidden)
   {
      super(pilot, forbidden);
   }

   /**
    * Executes the different commands depending on this value.
    */
   public void executeCmd(CmdData data) 
   {                        
      printMacroName("Simulator Get Card Type");
      CmdGSEGetCardTypeData ldata = (CmdGSEGetCardTypeData) data;

      // The link is checked before the cast and the call, so an invalid link is reported once and
      // the card service is never touched.
      if ( !pilot.isServiceValid() ) {
         printError("OCF link is invalid.");
         return;
      }
        
      try {
         // A card service of another type fails here with a ClassCastException, which the handler
         // below reports as a non-GSE service.
         GSECardService gcs = (GSECardService) (pilot.getService().getCardService());
         // The reply bytes are shown as text using the platform default charset. A null reply is
         // reported rather than dereferenced.
         byte[] response = gcs.getCardType();
         if (response != null)
            print("Current selected Simulator Type is "+new String(response));
         else
            print("Null response.");   
                
      } catch (ClassCastException cce)
      {
         printError( "The current CardService isn't the GSE one." );
         ctracer.error("executeCmd Get Card Type", "The current CardService isn't the GSE one.");
      } catch (CardTerminalException ctEx)
      {
         printError( "Exception occured in execute command GetCardType : " + ctEx.getMessage());
         ctracer.error("executeCmd getCardType", ctEx.getMessage());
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
