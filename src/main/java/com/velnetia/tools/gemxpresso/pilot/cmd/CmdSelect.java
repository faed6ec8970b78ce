/*
 * Sends a select command for one applet to the card. The first stored AID, held as hexadecimal
 * text, is turned into bytes and wrapped as an AppletID. It is then passed to whichever of the two
 * supported card service types the pilot holds. A failed result has its message shown through
 * printError and on standard output, while exceptions are reported and logged rather than
 * rethrown. A class-wide tracer is created once when the class loads.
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

public class CmdSelect extends Cmd implements Serializable
{
	/**
	 * Name of the command.
	 */
	public static final String name = "Select";

	public CmdSelect(ServicePilot pilot) throws Exception
	{
		super(pilot);
	}

	public CmdSelect(ServicePilot pilot, Boolean isEmbeddedCmd)
	{
		super(pilot, isEmbeddedCmd);
	}

	public CmdSelect(final ServicePilot pilot, final Command command) throws Exception
	{
		super(pilot, command);
	}

	/**
	 * Execute the select command to a smartcard.
	 * 
	 * @param data
	 * 			   The abstract data object sent, the select command needs an AID.
	 */
	public void executeCmd(final CmdData data)
	{
		final CmdSelectData selectData = (CmdSelectData) data;
		// Nothing is sent and no message is shown when the pilot has no valid service.
		if (!pilot.isServiceValid()) return;
		byte[] AID;
		Result result;
		// getNibbleAID yields an empty string when no AID is stored, so the conversion then gets
		// empty text.
		final NibbleText nibbleAID = new NibbleText(selectData.getNibbleAID());
		AID = nibbleAID.getHexadecimalArray();
		final CardService csvop = pilot.getService().getCardService();
		AppletID appletID = new AppletID(AID);
		try
		{
			printMacroName(getName());
			result = null;
			if (csvop instanceof CardServiceVOP200)
				result = ((CardServiceVOP200) csvop).select(appletID);
			else if (csvop instanceof CardServiceVOP211)
				result = ((CardServiceVOP211) csvop).select(appletID);
			if (!result.isOK())
			{
				printError(result.getResultMessage());
				System.out.println(result.getResultMessage());
			}
		} catch (Exception er)
		{
			printError(er.getMessage());
			ctracer.error("Execute Cmd", er);
		}
	}

	/**
	 * Export the macro name.
	 * 
	 * @return the constant macro name
	 */
	public final String getName()
	{
		return name;
	}

	static Class cmdSelectClass;
	/**
	 * The Class object is looked up by name once, cached in cmdSelectClass, and used to tag this
	 * class's trace output.
	 */
	private static Tracer ctracer = new Tracer(cmdSelectClass != null ? cmdSelectClass
			: (cmdSelectClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelect")));

	/**
	 * Turns a missing class into NoClassDefFoundError, so a failure surfaces while the class is
	 * being initialized.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
