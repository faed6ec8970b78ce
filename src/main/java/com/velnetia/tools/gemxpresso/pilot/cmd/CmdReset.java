/*
 * Sends a warm or cold card reset, chosen from CmdResetData, through the pilot's card service.
 * Only the VOP200 and VOP211 card service types are handled; for any other service, an invalid
 * pilot service or a missing card service, no reset is sent. Terminal and service failures are
 * reported through printError instead of being thrown.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.CardServiceOPException;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.terminal.CardTerminalException;

/**
 * Reset command
 */

public class CmdReset extends Cmd implements Serializable {

	static Class cmdResetClass;

	/**
	 * Tracer keyed to this class, its Class object cached in cmdResetClass on first evaluation.
	 */
	private static Tracer ctracer = new Tracer(
			(cmdResetClass != null ? cmdResetClass
					: (cmdResetClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdReset"))));

    /**
     * Command name returned by getName.
     */
    public final static String name = "Reset";
	
	public CmdReset(final ServicePilot servicePilot ) throws Exception {
		super(servicePilot);
	}
	
	public CmdReset(final ServicePilot servicePilot,final Command command)throws Exception {
		super(servicePilot, command);
	}
	public CmdReset(final ServicePilot servicePilot, final Boolean data) {
		super(servicePilot, data);
	}

	static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void executeCmd(CmdData data) {
		// The data must be a CmdResetData, or the cast throws.
		CmdResetData resetData = (CmdResetData) data;

		if ( !super.pilot.isServiceValid() )
			return;

		CardService cs = super.pilot.getService().getCardService();
		if ( cs == null )
			return;

		// True selects warm, which is also the default in CmdResetData.
		boolean doWarm = resetData.getResetMode();
		String typeReset = (doWarm ? "WARM" : "COLD");
		Tracer tracer = null;
		ctracer.debug("<executedCmd>",
					new StringBuffer("=======================  ").append(typeReset).append(" reset").toString());
		try {
			if ( doWarm ) {
				// VOP200 is tested first; a service matching neither type leaves the card
				// untouched without any message.
				if ( cs instanceof CardServiceVOP200 )
					((CardServiceVOP200) cs).warmReset();

				else if ( cs instanceof CardServiceVOP211 )
				((CardServiceVOP211)cs).warmReset();
		                                
			}
			else {
				if ( cs instanceof CardServiceVOP200 )
					((CardServiceVOP200) cs).coldReset();

				else if ( cs instanceof CardServiceVOP211 )
					((CardServiceVOP211) cs).coldReset();

			}
		} catch (CardTerminalException e) {
			// Both failure kinds produce a message such as "WARM reset failed: " followed by the
			// cause.
			printError(typeReset + " reset failed: " + e.getMessage());
		} catch (CardServiceOPException e) {
			printError(typeReset + " reset failed: " + e.getMessage());
		}
	}// end executeCmd


    public final String getName() {
        return name;
    }
}
