// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

/**
 * A command sent to a card.
 */
public class CommandAPDU extends APDU {

	public CommandAPDU(byte[] apdu) {
		super(apdu);
	}
}
