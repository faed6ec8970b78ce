// Stands in for the OpenCard Framework 1.2 interface of the same name.
package opencard.core.event;

import java.util.EventListener;

/**
 * Listener for card insertion and removal events.
 */
public interface CTListener extends EventListener {

	/** A card was inserted (or is present when the listener asks for it). */
	public void cardInserted(CardTerminalEvent ctEvent);

	/** A card was removed. */
	public void cardRemoved(CardTerminalEvent ctEvent);
}
