package com.velnetia.tools.converter;

import java.util.EventObject;

/**
 * MessageEvent
 * 
 * event carrying a text message
 * 
 */
public class MessageEvent extends EventObject {

	/**
	 * Stays null when the event is built with the source-only constructor.
	 */
	String message;

	//
	// Constructors 
	//

	MessageEvent(Object source) {
		super(source);
	}

	MessageEvent(Object source, String message) {
		this(source);
		this.message = message;
	}

	//
	// Get properties methods
	//

	public String getMessage() {
		// May return null; see the field above.
		return message;
	}

}
