// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

/**
 * An application protocol data unit: a byte buffer of exact length.
 */
public abstract class APDU {

	protected byte[] apdu_buffer;

	protected APDU(byte[] buffer) {
		apdu_buffer = buffer;
	}

	/** Returns the buffer itself. */
	public final byte[] getBuffer() {
		return apdu_buffer;
	}

	/** Returns a copy of the bytes. */
	public final byte[] getBytes() {
		byte[] bytes = new byte[apdu_buffer.length];
		System.arraycopy(apdu_buffer, 0, bytes, 0, bytes.length);
		return bytes;
	}

	/** Returns the number of bytes. */
	public final int getLength() {
		return apdu_buffer.length;
	}

	/** Returns the byte at <code>index</code> as an unsigned value. */
	public final int getByte(int index) {
		return apdu_buffer[index] & 0xFF;
	}
}
