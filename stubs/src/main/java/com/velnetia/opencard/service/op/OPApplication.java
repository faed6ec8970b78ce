// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

/**
 * An application (class) of a load file: its AID, class name and type.
 */
public class OPApplication {

	private byte[] aid;
	private String fullQualifiedName;
	private boolean javaCardApplet;
	private OPApplicationType type;

	public OPApplication(byte[] aid, String fullQualifiedName, boolean javaCardApplet, OPApplicationType type) {
		this.aid = aid;
		this.fullQualifiedName = fullQualifiedName;
		this.javaCardApplet = javaCardApplet;
		this.type = type;
	}

	public byte[] getAID() {
		return aid;
	}

	public String getFullQualifiedName() {
		return fullQualifiedName;
	}

	public boolean isJavaCardApplet() {
		return javaCardApplet;
	}

	public OPApplicationType getType() {
		return type;
	}
}
