// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import com.velnetia.util.HEX;

/**
 * A card object listed by GET STATUS: card manager, application or load file,
 * with its AID, life cycle state and privileges.
 */
public class CardObjectStatus {

	/** Object kinds: the GET STATUS P1 values. */
	public static final int CARD_MANAGER = 0x80, APPLICATION = 0x40, LOAD_FILE = 0x20;

	private int kind;
	private byte[] aid;
	private int lifeCycle;
	private int privileges;

	public CardObjectStatus(int kind, byte[] aid, int lifeCycle, int privileges) {
		this.kind = kind;
		this.aid = aid;
		this.lifeCycle = lifeCycle;
		this.privileges = privileges;
	}

	public int getKind() {
		return kind;
	}

	public byte[] getAID() {
		return aid;
	}

	public int getPrivileges() {
		return privileges;
	}

	public int getLifeCycleStatus() {
		return lifeCycle;
	}

	/** Returns "Card manager", "Applet" or "Package". */
	public String getCardObjectTypeAsString() {
		return kind == CARD_MANAGER ? "Card manager" : kind == APPLICATION ? "Applet" : "Package";
	}

	public String getAIDAsString() {
		return HEX.toHex(aid, 0, aid.length, "");
	}

	/** Returns the name of the life cycle state (Open Platform 2.0.1 coding). */
	public String getLifeCycleStatusAsString() {
		if (kind == LOAD_FILE && lifeCycle == 0x01) {
			return "LOADED";
		}
		switch (lifeCycle) {
		case 0x01: return "OP_READY";
		case 0x03: return "INSTALLED";
		case 0x07: return kind == CARD_MANAGER ? "INITIALIZED" : "SELECTABLE";
		case 0x0F: return kind == CARD_MANAGER ? "SECURED" : "PERSONALIZED";
		case 0x7F: return kind == CARD_MANAGER ? "CARD_LOCKED" : "BLOCKED";
		case 0xFF: return kind == CARD_MANAGER ? "TERMINATED" : "LOCKED";
		default: return HEX.toHex((byte) lifeCycle);
		}
	}

	/** Returns the privileges byte in hexadecimal. */
	public String getApplicationPrivilegeAsString() {
		return HEX.toHex((byte) privileges);
	}
}
