/*
 * Deletes one package or applet on the card, identified by the first AID held in a CmdDeleteData.
 * executeCmd turns the AID's nibble text into bytes, wraps it in an AppletID and calls delete on
 * whichever of the two card service types the pilot provides. A result that is not OK, and any
 * exception, is reported through printError; exceptions also go to the class tracer.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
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

/**
 * This Cmd allows to perform delete operation through the card service interface.<br>
 * It is based on a CmdDeleteData.<br>
 * @see com.velnetia.tools.gemxpresso.pilot.cmd.CmdDeleteData
 */
public class CmdDelete extends Cmd implements Serializable
{
  /**
   * Set by the tracer initializer below the first time it runs.
   */
  static Class cmdDeleteClass;

  /**
   * trace
   */
  private static Tracer ctracer = new Tracer(cmdDeleteClass == null ?
                  cmdDeleteClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdDelete")
                  : cmdDeleteClass);

  /**
   *  name of the command
   */
  public static final String name="Delete";

  public CmdDelete(ServicePilot pilot) throws Exception {
    super(pilot);
  }
  public CmdDelete(ServicePilot pilot, Command cmd) throws Exception {
         super(pilot, cmd);
  }
  public CmdDelete(ServicePilot pilot, Boolean flag) {
         super(pilot, flag);
  }


  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static field
   * initializer can call it.
   */
  static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

/**
 * Execute cmd, accepts CmdDeleteData
 * @param d CmdDeleteData use to execute the cmd.
 */
  public void executeCmd(final CmdData d) {

    final CmdDeleteData data=(CmdDeleteData)d;

    // With no valid service the method returns before printing anything.
    if (!this.pilot.isServiceValid()) {
      return;
    }
    //get AID of the object to delete
    final byte[] nibAid = (new NibbleText(data.getNibbleObjectToDelete()).
                     getHexadecimalArray());
    CardService cs =  pilot.getService().getCardService();

    AppletID aid = new AppletID(nibAid);
    Result ret = null;
    try {
      // Prints the name from getName before any card call.
      this.printMacroName(this.getName());
      if (cs instanceof CardServiceVOP200) {

        // Both service types receive the same arguments.
        ret = ( (CardServiceVOP200) cs).delete(aid, true, null);
      } else if (cs instanceof CardServiceVOP211) {
        ret = ( (CardServiceVOP211) cs).delete(aid,true, null);
      }
      if (!ret.isOK()) {
        this.printError(ret.getResultMessage());
        // The message is also written to standard output, besides printError.
        System.out.println(ret.getResultMessage());
      }
    }
    catch (Exception ex) {
      this.printError(ex.getMessage());
      ctracer.error("Execute Cmd", ex);
    }

  }
  /**
   * Returns the same text as the name constant.
   */
  public final String getName(){
    return "Delete";
  }
}
