// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core;

import java.io.IOException;

/**
 * Common superclass of the OpenCard exceptions.
 */
public abstract class OpenCardException extends IOException {

	public OpenCardException() {
		super();
	}

	public OpenCardException(String message) {
		super(message);
	}
}
