// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.event;

import java.util.Enumeration;
import java.util.Vector;

import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalRegistry;

/**
 * Sends the card terminal events to the registered listeners.
 */
public final class EventGenerator {

	private static EventGenerator generator = new EventGenerator();

	private Vector listeners = new Vector();

	private EventGenerator() {
	}

	/** Returns the event generator. */
	public static EventGenerator getGenerator() {
		return generator;
	}

	public synchronized void addCTListener(CTListener l) {
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public synchronized void removeCTListener(CTListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Sends a card-inserted event to <code>l</code> for every card present in a registered terminal.
	 */
	public void createEventsForPresentCards(CTListener l) throws CardTerminalException {
		Enumeration terminals = CardTerminalRegistry.getRegistry().getCardTerminals();
		while (terminals.hasMoreElements()) {
			CardTerminal terminal = (CardTerminal) terminals.nextElement();
			for (int slot = 0; slot < terminal.getSlots(); slot++) {
				if (terminal.isCardPresent(slot)) {
					l.cardInserted(new CardTerminalEvent(terminal, CardTerminalEvent.CARD_INSERTED, slot));
				}
			}
		}
	}
}
