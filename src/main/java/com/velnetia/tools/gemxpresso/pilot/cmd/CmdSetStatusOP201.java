package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

/**
 * A class inheriting from class Cmd. This class has been created to carry out a
 * Set Status.
 * <p>
 * A stack must be associated with this class to prompt for and store the data
 * needed to execute same.
 * <p>
 * Definition of Set Status given on Open Platform Specification 2.0.1
 * <p>
 * <cardServiceVOP211.setStatus(int targetCardElement, int newSecurityStatus,
 * AppletID appletID, byte[] dataAccessAuthenticationPattern)>;
 * 
 */

public class CmdSetStatusOP201 extends Cmd implements Serializable {

	/**
	 * The global name of this command
	 */
	static final public String name = "Set Status";

	/**
	 * The default constructor.
	 * 
	 * @see com.velnetia.tools.gemxpresso.pilot.Cmd#Cmd(ServicePilot pilot)
	 */
	public CmdSetStatusOP201(ServicePilot pilot) throws Exception {
		super(pilot);
	}

	/**
	 * The constructor used for macro command execution.
	 * 
	 * @see com.velnetia.tools.gemxpresso.pilot.Cmd#Cmd(ServicePilot pilot,
	 *      Command command)
	 */
	public CmdSetStatusOP201(ServicePilot pilot, Command command)
			throws Exception {
		super(pilot, command);
	}

	/**
	 * The constructor taking a Boolean flag.
	 * 
	 * @see com.velnetia.tools.gemxpresso.pilot.Cmd#Cmd(ServicePilot pilot,
	 *      Boolean enabled)
	 */
	public CmdSetStatusOP201(ServicePilot pilot, Boolean enabled) {
		super(pilot, enabled);
	}

	/**
	 * The tracer is keyed by this class, which is resolved by name once and then kept in
	 * cachedClass.
	 */
	private static Tracer ctracer = new Tracer(CmdSetStatusOP201.cachedClass != null ? CmdSetStatusOP201.cachedClass
			: (CmdSetStatusOP201.cachedClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSetStatusOP201")));

	static Class cachedClass;

	/**
	 * A missing class becomes NoClassDefFoundError, so the failure shows up while the tracer is
	 * being set up.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);

		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * ECXECUTE CMD IMPLEMENTATION
	 * 
	 * @param data
	 */
	public void executeCmd(CmdData data) {

		// Runs the Set Status from the stored data. The target flag picks P1 and the state, and an
		// absent AID or DAP field gives an empty array. Every failure is printed and traced, never
		// thrown.
		CmdSetStatusCoreData myData = (CmdSetStatusOP201Data) data;
		CardService cardService = null;

		/*
		 * Get card service pointer from pilot object, check if
		 * exists/initialized, return if not.
		 */
		if (!super.pilot.isServiceValid()) {
			// Nothing is sent when the pilot has no valid card service.
			return;
		}
		cardService = super.pilot.getService().getCardService();

		int lifeCycle = 0;

		byte[] dataAccessAuthenticationPattern;

		AppletID appletID = null;
		AppletID objectType = null; // not used

		Result result;

		int p1 = 0;

		/*
		 * Get parameters if edited before execution and force execution
		 */
		if (myData.getBooleanCMselectedForStatus() == true) {
			// The card manager flag decides the target. Otherwise the application tag and P1 are
			// used.
			lifeCycle = (myData.getTagCardManagerValue());
			p1 = CmdSetStatusCoreData.CARD_MANAGER_SELECTED_FOR_STATUS;
		} else {
			lifeCycle = (myData.getTagApplicationValue());
			p1 = CmdSetStatusCoreData.APPLICATION_SELECTED_FOR_STATUS;
		}

		appletID = null;

		/*
		 * If DAP selected we create a valid byte array containing hexadecimal
		 * string from input field, otherwise, we create an empty byte array.
		 */
		if (myData.isDapSelected() && (myData.getDAPField() != null)) {
			// The DAP is sent only when the flag is set and a field exists. In every other case an
			// empty pattern goes out.
			dataAccessAuthenticationPattern = myData.getDAPField()
					.getHexadecimalArray();
		} else {
			dataAccessAuthenticationPattern = HEX.parseByteArray(new String(""));
		}
		// ---------------------------------

		/*
		 * At this point, we create a byte array containing hexadecimal string
		 * from input field for the targeted Application ID, or we create an
		 * empty one if input field is empty.
		 */
		objectType = null; // not used

		if (myData.getAIDField() != null) {
			// An absent AID field gives an AppletID over an empty array, so setStatus never
			// receives a null AppletID.
			appletID = new AppletID(myData.getAIDField().getHexadecimalArray());
		} else {
			appletID = new AppletID(HEX.parseByteArray(new String("")));
		}

		try {
			// -1 means the tag string matched no known life cycle. It is reported as an error and
			// no command is sent.
			if (lifeCycle == -1) {
				throw new Exception("Tag value not correctly initialized");
			} else {

				/*
				 * The product name is printed
				 */
				printMacroName(getName());

				/*
				 * Check the type of the cardService. SetStatus is executed as
				 * defined for CardServiceVOP211.
				 */
				result = null;

				// Subclasses override setStatus to choose the card service, and they may replace
				// p1 and lifeCycle.
				result = setStatus(cardService, myData, p1,
						lifeCycle, appletID, dataAccessAuthenticationPattern);

				/*
				 * We look at the result
				 */
				if (!result.isOK()) {
					// A refused command is printed and traced but does not throw.
					printError(result.getResultMessage());
					ctracer.error("Execute Cmd", result.getResultMessage());
				}
			}
		}

		/*
		 * If we got threw an exception we print it
		 */
		catch (Exception ex) {
			printError(ex.getMessage());
			ctracer.error("Execute Cmd", ex);
		}
	}

	/**
	 * Sends the Set Status to the card service (CardServiceVOP211).
	 * 
	 * @param p1 the target: 80 card manager, 40 application
	 * @param lifeCycle the new life cycle state
	 * @return the result, null if the card service does not offer it
	 */
	protected Result setStatus(CardService cardService, CmdSetStatusCoreData data,
			int p1, int lifeCycle, AppletID appletID,
			byte[] dataAccessAuthenticationPattern) throws Exception {
		if (cardService instanceof CardServiceVOP211)
			return ((CardServiceVOP211) cardService).setStatus(
					p1, lifeCycle, appletID,
					dataAccessAuthenticationPattern);
		return null;
	}

	/**
	 * Returns the name of this command.
	 * 
	 * @see com.velnetia.tools.gemxpresso.pilot.Cmd#getName()
	 */
	public String getName() {
		return name;
	}
}
