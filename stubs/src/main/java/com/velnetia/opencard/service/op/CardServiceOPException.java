// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import opencard.core.service.CardServiceException;

/**
 * Signals an error of an Open Platform card service.
 */
public class CardServiceOPException extends CardServiceException {

	public CardServiceOPException(String message) {
		super(message);
	}
}
