package com.velnetia.tools.gemxpresso.pilot;

/**
 * Error raised by JCardManager and its command providers.
 */
public class JCardManagerException extends Exception {

	public JCardManagerException() {
		super();
	}

	/**
	 * Holds a message only; no cause is kept.
	 */
	public JCardManagerException(String message) {
		super(message);
	}
}
