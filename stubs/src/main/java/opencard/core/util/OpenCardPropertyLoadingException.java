// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.util;

import opencard.core.OpenCardException;

/**
 * Signals that the OpenCard configuration could not be loaded.
 */
public class OpenCardPropertyLoadingException extends OpenCardException {

	public OpenCardPropertyLoadingException() {
		super();
	}

	public OpenCardPropertyLoadingException(String message) {
		super(message);
	}
}
