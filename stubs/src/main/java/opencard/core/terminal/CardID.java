// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

/**
 * Identifies a card by its answer to reset.
 */
public class CardID {

	private CardTerminal terminal;
	private int slotID;
	private byte[] atr;

	public CardID(CardTerminal terminal, int slotID, byte[] atr) {
		this.terminal = terminal;
		this.slotID = slotID;
		this.atr = atr;
	}

	/** Returns the answer to reset. */
	public byte[] getATR() {
		return atr;
	}

	public CardTerminal getCardTerminal() {
		return terminal;
	}

	public int getSlotID() {
		return slotID;
	}
}
