/*
 * Sends a Get Data command to the card through the pilot's VOP 2.1.1 card service. executeCmd
 * turns the tag text and an optional DAP from CmdGetDataVOP211Data into byte arrays, then calls
 * getData with the expected response length. It reports failures through printError and the
 * tracer. The constructors pass straight to CmdGetDataCore.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

/**
 * Command GetData VOP211 version
 *
 */
public class CmdGetDataVOP211 extends CmdGetDataCore implements Serializable{
	/* -------------------- Public variables definition --------------------- */
	public static final String name ="Get Data";
	/* -------------------- Private variables definition -------------------- */
	private static Tracer ctracer = 
		new Tracer(com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetDataVOP211.class);

	public CmdGetDataVOP211(ServicePilot pilot) throws Exception
	{
		super(pilot);
	}
	public CmdGetDataVOP211(ServicePilot pilot,Command c) throws Exception
	{
		super(pilot,c);
	}
	
	public CmdGetDataVOP211(ServicePilot pilot, Boolean launchData)
	{
		super(pilot,launchData); 	
	}

	public void executeCmd(CmdData params)
	{
		CmdGetDataVOP211Data c_data = (CmdGetDataVOP211Data)params;
		// Nothing is printed or sent when the pilot's service is not valid.
		if(!pilot.isServiceValid())
			return;
		
		// getTagValue maps a predefined name such as "Issuer Bin" to its hex text "00 42"; any
		// other text is used as typed.
		NibbleText nt = new NibbleText();
		nt.setText(c_data.getTagValue());
		byte[] tag = nt.getHexadecimalArray();
		
		// DAP bytes come from the data field only when the DAP box is ticked and a field exists;
		// otherwise they are parsed from an empty string.
		byte[] dap = null;
		// here we test if user has selected DAP option and if he entered something
		if((c_data.isDapSelected())&&(c_data.getNibbleDataField()!=null))
			dap=	c_data.getNibbleDataField().getHexadecimalArray();
		else
			dap =HEX.parseByteArray(new String(""));
			
		int expected=c_data.getResponseLengthExpected();

		CardService service = pilot.getService().getCardService();
		try{
			// The macro name is printed before the card call, so its output is labelled even when
			// the call throws.
			printMacroName(getName());

			Result result = null;
			// getData is only reached when the service is a CardServiceVOP211.
			if(service instanceof CardServiceVOP211)
			{
				result = ((CardServiceVOP211) service).getData(tag,dap,expected);
			}
			
			// A non-OK result goes both to the user output and to the tracer.
			if (result.isOK() == false){
				this.printError(result.getResultMessage());
				ctracer.error("Execute Cmd", result.getResultMessage());
			}				
		}
		catch (Exception ex)
		{
			this.printError(ex.getMessage());
			ctracer.error("Execute Cmd", ex);
		}			
	}

	public String getName() 
	{
		return name;
	}


}
