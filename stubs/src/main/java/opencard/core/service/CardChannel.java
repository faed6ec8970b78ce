// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.service;

import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;

/**
 * The logical link to the card in a terminal slot. There is one channel per slot:
 * the state a card service keeps in it outlives the card service object.
 */
public class CardChannel {

	private CardTerminal terminal;
	private int slotID;
	private Object state;

	CardChannel(CardTerminal terminal, int slotID) {
		this.terminal = terminal;
		this.slotID = slotID;
	}

	public CardTerminal getCardTerminal() {
		return terminal;
	}

	/** Sends a command to the card and returns its response. */
	public ResponseAPDU sendCommandAPDU(CommandAPDU command) throws CardTerminalException {
		return terminal.sendAPDU(slotID, command);
	}

	/** Resets the card (warm or cold); the channel state is dropped. */
	public CardID reset(boolean warm) throws CardTerminalException {
		state = null;
		return terminal.reset(slotID, warm);
	}

	/** Returns the state stored by the card services. */
	public Object getState() {
		return state;
	}

	/** Stores a card service state. */
	public void setState(Object state) {
		this.state = state;
	}
}
