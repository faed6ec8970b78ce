// Stands in for the maker's Visa Open Platform card service library (com.velnetia.opencard.service.op.vop).
package com.velnetia.opencard.service.op.vop;

import com.velnetia.opencard.service.op.Result;

import opencard.core.terminal.ResponseAPDU;

/**
 * Outcome of the memory query: free EEPROM and free transient memory, in bytes.
 */
public class GetMemorySpaceResult extends Result {

	private int eeFreeSize = -1;
	private int transientFreeSize = -1;

	/** Reads the answer FF 21 06, EEPROM (4 bytes), transient (2 bytes). */
	public GetMemorySpaceResult(ResponseAPDU response) {
		super(response);
		if (isOK() && data != null && data.length == 9) {
			eeFreeSize = ((data[3] & 0xFF) << 24) | ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
			transientFreeSize = ((data[7] & 0xFF) << 8) | (data[8] & 0xFF);
		}
	}

	public int getEeFreeSize() {
		return eeFreeSize;
	}

	public int getTransientFreeSize() {
		return transientFreeSize;
	}
}
