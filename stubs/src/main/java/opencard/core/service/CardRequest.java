// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.service;

import opencard.core.terminal.CardTerminal;

/**
 * Describes the card an application waits for.
 */
public class CardRequest {

	/** Any card, whether present already or inserted later. */
	public static final int ANYCARD = 1;
	/** Only a card that is inserted from now on. */
	public static final int NEWCARD = 2;

	private int waitBehavior;
	private CardTerminal terminal;
	private Class cardServiceClass;

	/**
	 * @param waitBehavior ANYCARD or NEWCARD
	 * @param terminal the terminal to use, or null for any
	 * @param cardServiceClass the card service the card must support, or null
	 */
	public CardRequest(int waitBehavior, CardTerminal terminal, Class cardServiceClass) {
		this.waitBehavior = waitBehavior;
		this.terminal = terminal;
		this.cardServiceClass = cardServiceClass;
	}

	public int getWaitBehavior() {
		return waitBehavior;
	}

	public CardTerminal getCardTerminal() {
		return terminal;
	}

	public Class getCardServiceClass() {
		return cardServiceClass;
	}

	public String toString() {
		return "CardRequest(" + waitBehavior + ", " + terminal + ", " + cardServiceClass + ")";
	}
}
