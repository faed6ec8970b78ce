package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.opt.applet.AppletID;

/**
 * The Set Status of Open Platform 2.0 cards (CardServiceVOP200): the Set Status
 * of Open Platform 2.0.1, whose target may also be a Load File.
 */
public class CmdSetStatusOP20 extends CmdSetStatusOP201 implements Serializable {

	/**
	 * Each constructor only forwards to CmdSetStatusOP201; all the Load File handling is in
	 * setStatus.
	 */
	public CmdSetStatusOP20(ServicePilot pilot) throws Exception {
		super(pilot);
	}

	public CmdSetStatusOP20(ServicePilot pilot, Command command) throws Exception {
		super(pilot, command);
	}

	public CmdSetStatusOP20(ServicePilot pilot, Boolean enabled) {
		super(pilot, enabled);
	}

	/**
	 * Sends the Set Status through a CardServiceVOP200,
	 * targeting the Load File when it is selected.
	 */
	protected Result setStatus(CardService cardService, CmdSetStatusCoreData data,
			int p1, int lifeCycle, AppletID appletID,
			byte[] dataAccessAuthenticationPattern) throws Exception {
		// The cast holds only when the command carries a CmdSetStatusOP20Data; a plain
		// CmdSetStatusOP201Data throws ClassCastException, which executeCmd prints and traces.
		CmdSetStatusOP20Data myData = (CmdSetStatusOP20Data) data;
		// Load File replaces the target and state that executeCmd chose: P1 becomes 0x20 and the
		// state comes from the load file tag.
		if (myData.getBooleanLFselectedForStatus()) {
			p1 = CmdSetStatusOP20Data.LOAD_FILE_SELECTED_FOR_STATUS;
			lifeCycle = myData.getTagLoadFileValue();
		}
		if (cardService instanceof CardServiceVOP200) {
			return ((CardServiceVOP200) cardService).setStatus(p1,
					lifeCycle, appletID, dataAccessAuthenticationPattern);
		}
		// Other card services get the Open Platform 2.0.1 handling.
		return super.setStatus(cardService, data, p1, lifeCycle,
				appletID, dataAccessAuthenticationPattern);
	}
}
