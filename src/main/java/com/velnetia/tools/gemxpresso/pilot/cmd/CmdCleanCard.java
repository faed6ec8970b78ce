package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.op200.CardServiceOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

import opencard.core.service.CardService;

/**
 * CmdCleanCard.
 * This command deletes all packages on the card.
 */
public class CmdCleanCard extends Cmd  implements Serializable{

 private static Tracer ctracer = new Tracer(CmdCleanCard.class);
   /** development name of this command.
    */
   public static final String name = "Clean Card";

    /**
     * constructeur
     */
    public CmdCleanCard(ServicePilot pilot) throws Exception {
        super(pilot);
    }

    public CmdCleanCard(ServicePilot pilot, Command bean) throws Exception {
        super(pilot, bean);
    }

   public CmdCleanCard(ServicePilot pilot, Boolean isDefault){
      super(pilot, isDefault);
   }

   /**
    * Executes a command.
    */
   public void executeCmd(CmdData data) {

      // camouflage data into the good type
      CmdCleanCardData cmdCleanCardData  =  (CmdCleanCardData)data;

      // check service
      if(!pilot.isServiceValid())
         return;

      // get the CardService from the ServicePilot (pilot)
      CardService cs   =  pilot.getService().getCardService();
      try{
         // The macro name is printed before the card call, so it appears in the output even when
         // the call fails.
         printMacroName(getName());

         // The card is cleaned only when the service is an OP200 card service; with any other
         // service type nothing is sent and no error is printed.
         if(cs instanceof CardServiceOP200){
            ((CardServiceOP200)cs).cleanCard();
         }

      }
      catch(Exception e){
         // Failures are shown to the user and traced rather than rethrown, so a failing command
         // does not stop its caller.
         printError(e.getMessage());
         ctracer.error("Execute Cmd",e);
      }
   }

   /**
      return name of the command to initialize
   */
   public final String getName(){
      return name;
   }
}
