// Stands in for the maker's Visa Open Platform card service library (com.velnetia.opencard.service.op.vop).
package com.velnetia.opencard.service.op.vop;

/**
 * A DES key to put on the card, with its algorithm identifier (81 DES-ECB, 82 DES-CBC).
 */
public class VOPKey {

	private short algorithm;
	private byte[] value;

	public VOPKey(short algorithm, byte[] value) {
		this.algorithm = algorithm;
		this.value = value;
	}

	public short getAlgorithm() {
		return algorithm;
	}

	public byte[] getValue() {
		return value;
	}
}
