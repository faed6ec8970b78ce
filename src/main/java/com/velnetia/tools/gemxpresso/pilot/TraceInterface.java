package com.velnetia.tools.gemxpresso.pilot;

/**
 * Trace output: write messages, clear them, and read back the accumulated text.
 */
public interface TraceInterface {
	/** Trace a message on the Trace window. **/
	public void trace(String theMessage);

	public void traceLn(String theMessage);
	
	/** Clean the Trace window. **/
	public void cleanTrace(); 

	/** Retreive the text buffer **/
	public String getTextBuffer(); 
	}
