// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.event;

import java.util.EventObject;

import opencard.core.terminal.CardTerminal;

/**
 * Card insertion or removal in a slot of a card terminal.
 */
public class CardTerminalEvent extends EventObject {

	public static final int CARD_INSERTED = 1;
	public static final int CARD_REMOVED = 2;

	private int id;
	private int slotID;

	public CardTerminalEvent(CardTerminal terminal, int id, int slotID) {
		super(terminal);
		this.id = id;
		this.slotID = slotID;
	}

	/** Returns CARD_INSERTED or CARD_REMOVED. */
	public int getID() {
		return id;
	}

	/** Returns the terminal of the event. */
	public CardTerminal getCardTerminal() {
		return (CardTerminal) getSource();
	}

	/** Returns the slot of the event. */
	public int getSlotID() {
		return slotID;
	}

	public String toString() {
		return (id == CARD_INSERTED ? "CARD_INSERTED " : "CARD_REMOVED ") + getCardTerminal().getName() + " slot " + slotID;
	}
}
