// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

/**
 * A card reader. The readers are made by CardTerminalRegistry from the
 * <code>OpenCard.terminals</code> entries <code>class|name|type|address</code>:
 * <code>class</code> names a subclass with a (String name, String type, String address) constructor.
 */
public abstract class CardTerminal {

	protected String name;
	protected String type;
	protected String address;

	protected CardTerminal(String name, String type, String address) {
		this.name = name;
		this.type = type;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	/** Returns the number of slots. */
	public int getSlots() {
		// Always one slot in this stub; OpenCard returns the count the terminal reports.
		return 1;
	}

	/** Tells whether a card is in the slot. */
	public abstract boolean isCardPresent(int slotID) throws CardTerminalException;

	/** Returns the identification of the card in the slot. */
	public abstract CardID getCardID(int slotID) throws CardTerminalException;

	/** Resets the card in the slot (warm or cold) and returns its new identification. */
	public abstract CardID reset(int slotID, boolean warm) throws CardTerminalException;

	/** Sends a command to the card in the slot and returns its response. */
	public abstract ResponseAPDU sendAPDU(int slotID, CommandAPDU command) throws CardTerminalException;

	/** Releases the reader. */
	public void close() throws CardTerminalException {
	}

	public String toString() {
		return name + "|" + type + "|" + address;
	}
}
