// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.opt.util;

import opencard.core.service.CardService;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;

/**
 * Sends command APDUs to the card as they are.
 */
public class PassThruCardService extends CardService {

	public ResponseAPDU sendCommandAPDU(CommandAPDU command) throws CardTerminalException {
		return getCardChannel().sendCommandAPDU(command);
	}
}
