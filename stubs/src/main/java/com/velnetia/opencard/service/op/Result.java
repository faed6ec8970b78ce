// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import com.velnetia.util.HEX;

import opencard.core.terminal.ResponseAPDU;

/**
 * Outcome of a card service call: the card's status word and response data,
 * or an error found before the card answered.
 */
public class Result {

	/** Status word, -1 when the card gave none. */
	protected int sw;
	protected byte[] data;
	protected String message;

	/** The result of a card response. */
	public Result(ResponseAPDU response) {
		sw = response.sw();
		data = response.data();
	}

	/** An error found by the card service itself. */
	public Result(String message) {
		sw = -1;
		this.message = message;
	}

	/** True when the card answered 9000. */
	public boolean isOK() {
		return sw == 0x9000;
	}

	public int getStatusWord() {
		return sw;
	}

	/** Returns the status word and its meaning, or the error message. */
	public String getResultMessage() {
		if (sw == -1) {
			return message;
		}
		String text = HEX.toHex((short) sw) + " : " + meaning(sw);
		return message == null ? text : text + " (" + message + ")";
	}

	/** Adds a remark to the message. */
	public void setMessage(String message) {
		this.message = message;
	}

	private static String meaning(int sw) {
		switch (sw) {
		case 0x9000: return "OK";
		case 0x6300: return "authentication failed";
		case 0x6310: return "more data available";
		case 0x6700: return "wrong length";
		case 0x6982: return "security status not satisfied";
		case 0x6985: return "conditions of use not satisfied";
		case 0x6A80: return "incorrect values in command data";
		case 0x6A82: return "application not found";
		case 0x6A84: return "not enough memory space";
		case 0x6A86: return "incorrect parameters P1 P2";
		case 0x6A88: return "referenced data not found";
		case 0x6D00: return "instruction not supported";
		case 0x6E00: return "class not supported";
		default: return "error";
		}
	}
}
