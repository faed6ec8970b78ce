// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

import opencard.core.OpenCardException;

/**
 * Signals an error of a card terminal.
 */
public class CardTerminalException extends OpenCardException {

	public CardTerminalException() {
		super();
	}

	public CardTerminalException(String message) {
		super(message);
	}
}
