// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

/**
 * A card response: data followed by the status word SW1 SW2.
 */
public class ResponseAPDU extends APDU {

	public ResponseAPDU(byte[] apdu) {
		super(apdu);
	}

	/** Returns the data without the status word, or null when there is none. */
	public byte[] data() {
		if (apdu_buffer.length <= 2) {
			return null;
		}
		byte[] data = new byte[apdu_buffer.length - 2];
		System.arraycopy(apdu_buffer, 0, data, 0, data.length);
		return data;
	}

	/** Returns the status word. */
	public int sw() {
		return (sw1() << 8) | sw2();
	}

	public int sw1() {
		return getByte(apdu_buffer.length - 2);
	}

	public int sw2() {
		return getByte(apdu_buffer.length - 1);
	}
}
