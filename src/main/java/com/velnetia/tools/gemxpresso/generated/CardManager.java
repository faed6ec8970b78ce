package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The card manager of a card profile.
 */
public class CardManager extends BeanElement {

	/** Returns the KeyFile, or null. */
	public KeyFile getKeyFile() {
		// This is the only child exposed for a card manager.
		return (KeyFile) getChild("KeyFile");
	}
}
