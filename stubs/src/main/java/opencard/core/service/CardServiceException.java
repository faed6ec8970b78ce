// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.service;

import opencard.core.OpenCardException;

/**
 * Signals an error of a card service.
 */
public class CardServiceException extends OpenCardException {

	public CardServiceException() {
		super();
	}

	public CardServiceException(String message) {
		super(message);
	}
}
