// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.service;

/**
 * Superclass of the card services. A card service is made by SmartCard.getCardService
 * and works on the card through the channel of its slot.
 */
public abstract class CardService {

	private SmartCard card;

	protected CardService() {
	}

	/** Binds the service to its card; called once after construction. */
	protected void initialize(SmartCard card) throws CardServiceException {
		this.card = card;
	}

	/** Returns the card this service works on. */
	public SmartCard getCard() {
		return card;
	}

	/** Returns the channel to the card. */
	protected CardChannel getCardChannel() {
		return card.getCardChannel();
	}
}
