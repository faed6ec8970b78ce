// Stands in for the Applet component class of the maker's CAP file library.
package com.velnetia.javacard.capfile;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Applet component: the applets of the package.
 */
public class AppletComponent extends Component {

	private Vector applets = new Vector();

	public AppletComponent(byte[] info) {
		super(APPLET, info);
		int offset = 1;
		for (int i = 0; i < (info[0] & 0xFF); i++) {
			byte[] aid = readAID(offset);
			offset += 1 + aid.length;
			applets.addElement(new AppletEntry(aid, ((info[offset] & 0xFF) << 8) | (info[offset + 1] & 0xFF)));
			offset += 2;
		}
	}

	/** Returns the AppletEntry elements. */
	public Enumeration getApplets() {
		return applets.elements();
	}
}
