// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.opt.applet;

/**
 * The application identifier (AID) of a card applet.
 */
public class AppletID {

	private byte[] aid;

	public AppletID(byte[] aid) {
		this.aid = aid;
	}

	/** Returns the AID bytes. */
	public byte[] getBytes() {
		return aid;
	}
}
