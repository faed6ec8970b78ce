// Stands in for the maker's Visa Open Platform card service library (com.velnetia.opencard.service.op.vop).
package com.velnetia.opencard.service.op.vop;

/**
 * An RSA public key to put on the card.
 */
public class VOPRSAPKey {

	private byte[] modulus;
	private byte[] exponent;

	public VOPRSAPKey(byte[] modulus, byte[] exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public byte[] getExponent() {
		return exponent;
	}
}
