// Stands in for the maker's Visa Open Platform 2.1.1 card service (com.velnetia.opencard.service.op.vop.vop211).
package com.velnetia.opencard.service.op.vop.vop211;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.GetStatusResult;
import com.velnetia.opencard.service.op.OPKeyManager;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.GetMemorySpaceResult;

import opencard.core.terminal.CardTerminalException;
import opencard.opt.applet.AppletID;

/**
 * Card service for Visa Open Platform 2.1.1 cards (GemXpresso 211 v2).
 */
public class CardServiceVOP211 extends CardServiceOPCore {

	public CardServiceVOP211() {
	}

	/**
	 * INSTALL [for install] (and make selectable) of an applet, with the system parameters.
	 * @param appSpecificParams application specific parameters (C9)
	 * @param nvCodeLimit non volatile code space limit (C6), or null
	 * @param volatileDataLimit volatile data space limit (C7), or null
	 * @param nvDataLimit non volatile data space limit (C8), or null
	 * @param otherParams other parameters, appended as they are, or null
	 * @param token install token, or null
	 * @param receiptKey not used: the card gives no receipt
	 */
	public Result installApplication(AppletID appletClassAID, AppletID instanceAID, AppletID packageAID,
			byte[] privileges, byte[] appSpecificParams, byte[] nvCodeLimit, byte[] volatileDataLimit,
			byte[] nvDataLimit, byte[] otherParams, byte[] token, boolean selectable, OPKeyManager receiptKey)
			throws CardTerminalException, GeneralSecurityException {
		ByteArrayOutputStream params = new ByteArrayOutputStream();
		params.write(0xC9);
		writeLV(params, appSpecificParams);
		ByteArrayOutputStream system = new ByteArrayOutputStream();
		writeTLV(system, 0xC6, nvCodeLimit);
		writeTLV(system, 0xC7, volatileDataLimit);
		writeTLV(system, 0xC8, nvDataLimit);
		if (system.size() > 0) {
			writeTLV(params, 0xEF, system.toByteArray());
		}
		if (otherParams != null) {
			params.write(otherParams, 0, otherParams.length);
		}
		return install(appletClassAID, instanceAID, packageAID, privileges, params.toByteArray(), token, selectable);
	}

	/**
	 * GET STATUS.
	 * @param p1 80 card manager, 40 applications, 20 load files, or their sum
	 * @param all fetch every part of a long answer
	 * @param searchCriteria 4F AID and/or 9F70 life cycle
	 * @param p2 P2 of the first command
	 * @param dap not used: GET STATUS carries no DAP
	 */
	public GetStatusResult getStatus(byte p1, boolean all, byte[] searchCriteria, int p2, byte[] dap)
			throws CardTerminalException, GeneralSecurityException {
		return status(p1 & 0xFF, all, searchCriteria, p2);
	}

	/**
	 * SET STATUS.
	 * @param p1 80 card manager, 40 application
	 * @param lifeCycle the new life cycle state
	 * @param aid the application, empty for the card manager
	 * @param dap not used: SET STATUS carries no DAP
	 */
	public Result setStatus(int p1, int lifeCycle, AppletID aid, byte[] dap) throws CardTerminalException,
			GeneralSecurityException {
		return new Result(send("SET STATUS", apdu(0x80, 0xF0, p1, lifeCycle, aid.getBytes(), -1)));
	}

	/** Free EEPROM and transient memory: GET DATA FF21, for the card or for the object <code>aid</code>. */
	public GetMemorySpaceResult getMemorySpace(AppletID aid) throws CardTerminalException, GeneralSecurityException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (aid != null && aid.getBytes() != null && aid.getBytes().length > 0) {
			writeTLV(data, 0x4F, aid.getBytes());
		}
		return new GetMemorySpaceResult(send("GET MEMORY SPACE", apdu(0x80, 0xCA, 0xFF, 0x21, data.toByteArray(), 0)));
	}
}
