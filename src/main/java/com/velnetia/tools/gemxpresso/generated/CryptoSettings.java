package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The cryptography allowed on a card.
 */
public class CryptoSettings extends BeanElement {

	/** Returns the isLimited attribute. */
	public String getIsLimited() {
		// Returned as the raw attribute string, not parsed into a boolean.
		return getAttribute("isLimited");
	}
}
