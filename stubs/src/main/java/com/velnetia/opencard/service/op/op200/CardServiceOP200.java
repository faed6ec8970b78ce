// Stands in for the maker's Open Platform 2.0 card service (com.velnetia.opencard.service.op.op200).
package com.velnetia.opencard.service.op.op200;

import java.security.GeneralSecurityException;
import java.util.Vector;

import com.velnetia.opencard.service.op.CardObjectStatus;
import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.GetStatusResult;
import com.velnetia.opencard.service.op.Result;

import opencard.core.terminal.CardTerminalException;
import opencard.opt.applet.AppletID;

/**
 * Card service for Open Platform 2.0 cards.
 */
public class CardServiceOP200 extends CardServiceOPCore {

	public CardServiceOP200() {
	}

	/**
	 * Deletes every application, except the security domains, then every load file.
	 * @return the first failure, or the last result
	 */
	public Result cleanCard() throws CardTerminalException, GeneralSecurityException {
		GetStatusResult found = status(CardObjectStatus.APPLICATION | CardObjectStatus.LOAD_FILE, true, new byte[] { 0x4F, 0x00 }, 0x00);
		if (!found.isOK()) {
			return found;
		}
		Result result = found;
		Vector objects = found.getMatchedObjects();
		for (int i = 0; i < objects.size() && result.isOK(); i++) {
			CardObjectStatus object = (CardObjectStatus) objects.elementAt(i);
			if (object.getKind() == CardObjectStatus.LOAD_FILE || (object.getPrivileges() & 0x80) == 0) {
				result = delete(new AppletID(object.getAID()), true, null);
			}
		}
		return result;
	}
}
