package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The key file of a card manager.
 */
public class KeyFile extends BeanElement {

	/** Returns the uri attribute. */
	public String getUri() {
		// The key file location, kept as the raw uri string.
		return getAttribute("uri");
	}
}
