// Stands in for the maker's Visa Open Platform 2.0 card service (com.velnetia.opencard.service.op.vop.vop200).
package com.velnetia.opencard.service.op.vop.vop200;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import com.velnetia.opencard.service.op.OPKeyManager;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.op200.CardServiceOP200;

import opencard.core.terminal.CardTerminalException;
import opencard.opt.applet.AppletID;

/**
 * Card service for Visa Open Platform 2.0 cards (GemXpresso 211 PK).
 */
public class CardServiceVOP200 extends CardServiceOP200 {

	public CardServiceVOP200() {
	}

	/**
	 * INSTALL [for install] (and make selectable) of an applet.
	 * @param installParams application specific parameters (put in C9 unless they start with C9)
	 * @param token install token, or null
	 * @param receiptKey not used: the card gives no receipt
	 */
	public Result installApplication(AppletID appletClassAID, AppletID instanceAID, AppletID packageAID,
			byte[] privileges, byte[] installParams, byte[] token, boolean selectable, OPKeyManager receiptKey)
			throws CardTerminalException, GeneralSecurityException {
		byte[] params = installParams;
		if (params == null || params.length == 0 || (params[0] & 0xFF) != 0xC9) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(0xC9);
			writeLV(out, params);
			params = out.toByteArray();
		}
		return install(appletClassAID, instanceAID, packageAID, privileges, params, token, selectable);
	}
}
