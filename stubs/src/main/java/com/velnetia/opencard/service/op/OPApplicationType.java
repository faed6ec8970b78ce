// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

/**
 * The type of an application of a load file.
 */
public class OPApplicationType {

	/** An applet class: it goes into the SAP file. */
	public static final int APPLET = 1;
	/** Any other class. */
	public static final int OTHER = 0;

	private int type;

	public OPApplicationType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
