package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.Serializable;

/**
 * This Cmd allows to perform get data operation through the card service interface.<br>
 * It is based on a CmdGetDataCoreData.<br>
 * @see com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetDataCoreData
 */
public abstract class CmdGetDataCore extends Cmd implements Serializable
{
  /**
   * All three constructors only forward to Cmd; subclasses supply executeCmd. Only the Boolean
   * variant declares no checked exception.
   */
  public CmdGetDataCore(ServicePilot pilot) throws Exception {
    super(pilot);
  }
  public CmdGetDataCore(ServicePilot pilot, Command cmd) throws Exception {
         super(pilot, cmd);
  }
  public CmdGetDataCore(ServicePilot pilot, Boolean flag) {
         super(pilot, flag);
  }



/**
 * Execute cmd, accepts CmdGetDataCoreData
 * @param d CmdGetDataCoreData use to execute the cmd.
 */
  public abstract void executeCmd(final CmdData d);


}
