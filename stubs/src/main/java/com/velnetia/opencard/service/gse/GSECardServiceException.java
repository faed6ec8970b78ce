// Stands in for the maker's GSE simulator card service library (com.velnetia.opencard.service.gse).
package com.velnetia.opencard.service.gse;

import opencard.core.service.CardServiceException;

/**
 * Signals an error of the GSE simulator card service.
 */
public class GSECardServiceException extends CardServiceException {

	public GSECardServiceException(String message) {
		super(message);
	}
}
