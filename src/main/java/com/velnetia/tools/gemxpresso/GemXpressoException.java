package com.velnetia.tools.gemxpresso;

/**
 * Class representing exceptions that may occur with the GemXpresso tools.
 */
public class GemXpressoException extends Exception {

/**
 * Creates a <Code>GemXpressoException</Code>.
 */
public GemXpressoException() {
	// No message is set, so getMessage() returns null.
	super();
}

/** 
 * Creates a <Code>GemXpressoException</Code> with a message
 * @param  message the <Code>String</Code> error message for this exception
 */
public GemXpressoException(String message) {
	super(message);
}

}
