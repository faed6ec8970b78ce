/*
 * Event object that carries a command byte array, its response bytes and a name from a given
 * source, keeping the arrays exactly as passed in rather than copying them.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.util.EventObject;

public class PilotTraceEvent extends EventObject{

    byte [] apdu;
    byte [] response;
    String name;

    public PilotTraceEvent(Object source, byte [] cmd, byte[] rep, String name) {
        super(source);
		this.apdu = cmd;
		response = rep;
        this.name=name;
	}


    public byte [] getCmd() {
		return apdu;
    }

    public String getName() {
        return name;
    }

    public byte [] getResponse() {
		return response;
    }

}
