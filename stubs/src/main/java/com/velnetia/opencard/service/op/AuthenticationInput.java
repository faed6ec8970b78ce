// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

/**
 * What opening a secure channel needs: the key file, the key set, the security domain.
 */
public class AuthenticationInput {

	protected int keySetVersion;
	protected boolean defaultKeySetVersion;
	protected int keyIndex;
	protected String keyfile;
	protected boolean securityDomainSelection;
	protected byte[] securityDomainAID;

	public AuthenticationInput() {
	}

	public void setKeySetVersion(int keySetVersion) {
		this.keySetVersion = keySetVersion;
	}

	public int getKeySetVersion() {
		return keySetVersion;
	}

	/** True: the key set version and key index come from the key file. */
	public void setDefaultKeySetVersion(boolean defaultKeySetVersion) {
		this.defaultKeySetVersion = defaultKeySetVersion;
	}

	public boolean isDefaultKeySetVersion() {
		return defaultKeySetVersion;
	}

	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	/** Sets the key file (see OPKeyManager). */
	public void setKeyfile(String keyfile) {
		this.keyfile = keyfile;
	}

	public String getKeyfile() {
		return keyfile;
	}

	/** True: the security domain is selected first. */
	public void setSecurityDomainSelection(boolean securityDomainSelection) {
		this.securityDomainSelection = securityDomainSelection;
	}

	public boolean isSecurityDomainSelection() {
		return securityDomainSelection;
	}

	/** Sets the security domain AID; null for the card manager AID of the key file. */
	public void setSecurityDomainAID(byte[] securityDomainAID) {
		this.securityDomainAID = securityDomainAID;
	}

	public byte[] getSecurityDomainAID() {
		return securityDomainAID;
	}
}
