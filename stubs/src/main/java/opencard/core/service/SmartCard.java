// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.service;

import java.util.Enumeration;
import java.util.Hashtable;

import opencard.core.event.CardTerminalEvent;
import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CardTerminalRegistry;
import opencard.core.util.OpenCardConfigurationProvider;
import opencard.core.util.OpenCardPropertyLoadingException;

/**
 * Entry point of OpenCard and the application's view of a card in a terminal slot.
 */
public final class SmartCard {

	private static boolean started = false;
	private static Hashtable channels = new Hashtable();

	private CardTerminal terminal;
	private int slotID;

	private SmartCard(CardTerminal terminal, int slotID) {
		this.terminal = terminal;
		this.slotID = slotID;
	}

	/**
	 * Starts OpenCard: the class named by the system property <code>OpenCard.loaderClassName</code>
	 * loads the configuration, then the terminals of <code>OpenCard.terminals</code> are made.
	 */
	public static synchronized void start() throws OpenCardPropertyLoadingException, ClassNotFoundException,
			CardServiceException, CardTerminalException {
		if (started) {
			return;
		}
		String loader = System.getProperty("OpenCard.loaderClassName");
		if (loader != null) {
			OpenCardConfigurationProvider provider;
			try {
				provider = (OpenCardConfigurationProvider) Class.forName(loader).newInstance();
			} catch (ClassNotFoundException e) {
				throw e;
			} catch (Exception e) {
				throw new OpenCardPropertyLoadingException("cannot use loader " + loader + ": " + e);
			}
			provider.loadProperties();
		}
		CardTerminalRegistry.getRegistry().createTerminals(System.getProperty("OpenCard.terminals"));
		started = true;
	}

	/** Stops OpenCard and releases the terminals. */
	public static synchronized void shutdown() throws CardTerminalException {
		started = false;
		channels.clear();
		CardTerminalRegistry.getRegistry().removeAll();
	}

	public static boolean isStarted() {
		return started;
	}

	/**
	 * Returns the card that satisfies the request: a card in the requested terminal,
	 * or in the first terminal holding one. Returns null when no terminal holds a card.
	 */
	public static SmartCard waitForCard(CardRequest request) throws CardTerminalException {
		// OpenCard blocks until a matching card is inserted or the request times out; this stub
		// never waits and looks only at slot 0.
		CardTerminal terminal = request.getCardTerminal();
		if (terminal != null) {
			return terminal.isCardPresent(0) ? new SmartCard(terminal, 0) : null;
		}
		Enumeration terminals = CardTerminalRegistry.getRegistry().getCardTerminals();
		while (terminals.hasMoreElements()) {
			terminal = (CardTerminal) terminals.nextElement();
			if (terminal.isCardPresent(0)) {
				return new SmartCard(terminal, 0);
			}
		}
		return null;
	}

	/** Returns the card of a card-inserted event. */
	public static SmartCard getSmartCard(CardTerminalEvent event, CardRequest request) throws CardTerminalException {
		// The request is ignored here; OpenCard checks the inserted card against it.
		return new SmartCard(event.getCardTerminal(), event.getSlotID());
	}

	/** Returns the identification of the card. */
	public CardID getCardID() throws CardTerminalException {
		return terminal.getCardID(slotID);
	}

	/**
	 * Returns a new instance of the card service class, bound to this card.
	 */
	public CardService getCardService(Class clazz, boolean block) throws ClassNotFoundException, CardServiceException {
		if (!CardService.class.isAssignableFrom(clazz)) {
			throw new CardServiceException(clazz.getName() + " is not a card service");
		}
		CardService service;
		try {
			service = (CardService) clazz.newInstance();
		} catch (Exception e) {
			throw new CardServiceException("cannot instantiate " + clazz.getName() + ": " + e);
		}
		service.initialize(this);
		return service;
	}

	/** Returns the channel of the card's slot. */
	CardChannel getCardChannel() {
		synchronized (channels) {
			String key = terminal.getName() + "#" + slotID;
			CardChannel channel = (CardChannel) channels.get(key);
			if (channel == null) {
				channel = new CardChannel(terminal, slotID);
				channels.put(key, channel);
			}
			return channel;
		}
	}

	/** Releases the card. */
	public void close() throws CardTerminalException {
	}
}
