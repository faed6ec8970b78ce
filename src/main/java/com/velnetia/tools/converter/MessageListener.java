package com.velnetia.tools.converter;

import java.util.EventListener;

/**
 * MessageListener
 * 
 * Interface for all classes which implement a method for receiving a message 
 * from a process
 *  
 */
public interface MessageListener extends EventListener {

	
	/**
	 * Gets one event per message; its message text may be null.
	 */
	public void showMessage(MessageEvent event);

}
