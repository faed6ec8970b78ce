/*
 * Sends a Put Data command to the card. executeCmd turns the tag string into bytes through
 * NibbleText and takes the optional data field as bytes. It then calls putData on the card service
 * when that service is a CardServiceVOP200. Failures reported in the Result, and exceptions
 * thrown, are passed to printError. Nothing is sent while the pilot's service is invalid.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;

/**
 * CmdPutDataVOP200.
 * 
 * ex:
 * <command name="Put Data">
 * 	<tag>	01 02 03 04 </tag>
 * 	<data>	01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 00 </data>
 * </command> 
 */
public class CmdPutDataVOP200 extends CmdPutDataCore implements Serializable {
	/**
	 * Used by getName, and therefore the label printed by printMacroName before execution.
	 */
	public static final String name = "Put Data";

	static Class ctracerClass;

	// Tracer
	private static Tracer ctracer = new Tracer(ctracerClass != null ? ctracerClass : (ctracerClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdPutDataVOP200")) );
	
	// Constructor
	public CmdPutDataVOP200(ServicePilot pilot) throws Exception{
		super(pilot);
	}
	
	public CmdPutDataVOP200(ServicePilot pilot, Command c) throws Exception{
		super(pilot, c);
	}
	
	public CmdPutDataVOP200(ServicePilot pilot,Boolean b){
		super(pilot,b);
	}
	
	public void executeCmd(CmdData data) {
		CmdPutDataVOP200Data cData = (CmdPutDataVOP200Data)data;
		
		// When the pilot has no valid service, the method returns without sending anything.
		if (!pilot.isServiceValid()) return;
 				
		// convert tag from String to nibble
		NibbleText temp = new NibbleText();
		temp.setText(cData.getTagValue());
		byte[] tag = temp.getHexadecimalArray();
		byte[] dataField = null;

		// Without a data field, null is passed to putData as the data argument.
		if (cData.getNibbleDataField() != null) {
			dataField = cData.getNibbleDataField().getHexadecimalArray();
		}

		// execute the command
		CardService cs = (CardService)pilot.getService().getCardService();
		try {
			printMacroName(getName());	
			
			Result rs =  null; 
			// putData is only called when the service is the VOP200 card service.
			if ( cs instanceof CardServiceVOP200) {
				rs = ((CardServiceVOP200)cs).putData(tag,dataField);
			} 
			if (rs.isOK() == false) {
				printError(rs.getResultMessage());
				System.out.println(rs.getResultMessage());
			}
		} catch (Exception e) {
			printError( e.getMessage());
			ctracer.error("Execute Cmd", e);
		}
	}
	
	/**
	 * Rethrows a missing class as NoClassDefFoundError so the tracer's static initialization fails
	 * with an Error.
	 */
	static Class loadClass(String clname) {
		try {
			return Class.forName(clname);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	public String getName() {
		return name;	
	}
}
