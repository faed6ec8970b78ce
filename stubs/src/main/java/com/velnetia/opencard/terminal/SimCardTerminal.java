// Stands in for the vendor's card readers (com.velnetia.opencard.terminal): an in-process reader holding a SimCard.
package com.velnetia.opencard.terminal;

import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;

/**
 * A reader that always holds a card: the SimCard of its name. Listed in
 * <code>OpenCard.terminals</code> as <code>com.velnetia.opencard.terminal.SimCardTerminal|name|type|address</code>;
 * the type SOCKETJC21SIMULATOR makes it the GSE Java Card simulator.
 */
public class SimCardTerminal extends CardTerminal {

	private SimCard card;

	public SimCardTerminal(String name, String type, String address) {
		super(name, type, address);
		card = SimCard.forReader(name);
	}

	/** Returns the card in the reader. */
	public SimCard getCard() {
		return card;
	}

	public boolean isCardPresent(int slotID) {
		return true;
	}

	public CardID getCardID(int slotID) {
		return new CardID(this, slotID, card.getATR());
	}

	public CardID reset(int slotID, boolean warm) {
		return new CardID(this, slotID, card.reset());
	}

	public ResponseAPDU sendAPDU(int slotID, CommandAPDU command) {
		return new ResponseAPDU(card.process(command.getBytes()));
	}

	/** Powers the card off. */
	public void close() throws CardTerminalException {
		card.reset();
	}
}
