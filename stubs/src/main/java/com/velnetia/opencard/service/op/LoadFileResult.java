// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import opencard.core.terminal.ResponseAPDU;

/**
 * Outcome of the load of a load file: the answer to its last command.
 */
public class LoadFileResult extends Result {

	public LoadFileResult(ResponseAPDU response) {
		super(response);
	}

	public LoadFileResult(String message) {
		super(message);
	}
}
