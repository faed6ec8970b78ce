package com.velnetia.tools.converter;

/**
 * SimpleAppletDefinition
 * 
 * This class contains base information about applet
 * 
 */
class SimpleAppletDefinition {
	
	// applet name
	String name;
	
	// applet AID in ByteArray format
	byte[] aid;
	
	/**
	 * Null name or AID throws NullPointerException.
	 */
	SimpleAppletDefinition(String appletName, byte[] appletAid) {
		name=new String(appletName);
		// Copies the AID so later changes to the caller's array do not reach this definition.
		aid=new byte[appletAid.length];
		System.arraycopy(appletAid, 0, aid, 0, appletAid.length);
	}
	
	/////////////////////////////////
	// get properties
	/////////////////////////////////
	
	public byte[] getAid() {
		return aid;
	}
	public String getName() {
		return name;
	}
}
