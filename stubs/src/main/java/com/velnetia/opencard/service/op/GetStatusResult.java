// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import java.util.Vector;

import opencard.core.terminal.ResponseAPDU;

/**
 * Outcome of GET STATUS: the card objects found (CardObjectStatus).
 */
public class GetStatusResult extends Result {

	private Vector matched = new Vector();

	public GetStatusResult(ResponseAPDU response) {
		super(response);
	}

	/** Returns the CardObjectStatus of the objects found. */
	public Vector getMatchedObjects() {
		return matched;
	}
}
