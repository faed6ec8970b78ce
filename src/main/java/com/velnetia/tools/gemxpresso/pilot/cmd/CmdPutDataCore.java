/*
 * Abstract base for Put Data commands: each constructor passes straight to Cmd, and subclasses
 * supply executeCmd.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.Serializable;

public abstract class CmdPutDataCore extends Cmd implements Serializable {

	public CmdPutDataCore(ServicePilot pilot) throws Exception {
		super(pilot);
	}

	public CmdPutDataCore(ServicePilot pilot, Command cmd) throws Exception {
		super(pilot, cmd);
	}

	public CmdPutDataCore(ServicePilot pilot, Boolean isCompany) {
		super(pilot, isCompany);
	}

	/**
	 * Implementations cast data to their own data type, so the bean passed in must match the
	 * subclass.
	 */
	public abstract void executeCmd(CmdData data);
}
