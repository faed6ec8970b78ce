/*
 * Runs the Put Data command through the pilot's card service when that service is a
 * CardServiceVOP211. executeCmd parses the bean's tag string with HEX.parseByteArray using a space
 * separator, turns the optional nibble data field into bytes, calls putData, and reports failures
 * through printError.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

public class CmdPutDataVOP211 extends CmdPutDataCore implements Serializable {

	/**
	 * Returned by getName and printed as the macro name before each execution.
	 */
	public static final String name = "Put Data";

	static Class cachedCmdPutDataVOP211Class;

	//Trace object
	private static Tracer ctracer = new Tracer( (cachedCmdPutDataVOP211Class!= null)
		? cachedCmdPutDataVOP211Class
		: (cachedCmdPutDataVOP211Class =classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdPutDataVOP211")) );

	public CmdPutDataVOP211(ServicePilot pilot) throws Exception {
		super(pilot);
	}

	public CmdPutDataVOP211(ServicePilot pilot, Command cmd) throws Exception {
		super(pilot, cmd);
	}

	public CmdPutDataVOP211(ServicePilot pilot, Boolean isCompany) {
		super(pilot, isCompany);
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so it can be used in the static
	 * tracer initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public void executeCmd(CmdData data) {
		CmdPutDataVOP211Data putdata = (CmdPutDataVOP211Data) data;

		// Does nothing, with no output, when the pilot reports its service as invalid.
		if (!this.pilot.isServiceValid()) return;

		byte[] tag = HEX.parseByteArray(putdata.getTagValue(), " ");
		// A missing data field passes null content to putData.
		byte[] content = (putdata.getNibbleDataField() != null) ? ((putdata.getNibbleDataField().getHexadecimalArray())) : null;

		CardService service = pilot.getService().getCardService();
		try{
			printMacroName(getName());

			Result result = null;
			if (service instanceof CardServiceVOP211) result = ((CardServiceVOP211) service).putData(tag, content);

			// A failed result's message goes both to the pilot's error output and to standard
			// output.
			if (!result.isOK()) {
				printError(result.getResultMessage());
				System.out.println(result.getResultMessage());
			}
		} catch (Exception e) {
			printError(e.getMessage());
			ctracer.error("Execute Cmd", e);
		}
	}

	public String getName() {
		return name;
	}
}
