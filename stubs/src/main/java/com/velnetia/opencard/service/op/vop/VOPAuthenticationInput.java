// Stands in for the maker's Visa Open Platform card service library (com.velnetia.opencard.service.op.vop).
package com.velnetia.opencard.service.op.vop;

import com.velnetia.opencard.service.op.AuthenticationInput;

/**
 * Authentication input with the secure channel security level: C-MAC, and enciphering.
 */
public class VOPAuthenticationInput extends AuthenticationInput {

	private boolean enciphered;
	private boolean macing;

	public VOPAuthenticationInput() {
	}

	public void setEnciphered(boolean enciphered) {
		this.enciphered = enciphered;
	}

	public boolean isEnciphered() {
		return enciphered;
	}

	public void setMacing(boolean macing) {
		this.macing = macing;
	}

	public boolean isMacing() {
		return macing;
	}
}
