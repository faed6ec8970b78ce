package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.TargetedCard;

/**
 * Proxy of a TargetedCard.
 */
public class TargetedCardPx extends ElementPx {

	/** Builds a proxy of the given targeted card. */
	public TargetedCardPx(TargetedCard targetedCard) {
		super(targetedCard);
	}

	/** Appends an empty Script with the given name. */
	public Script addScript(String scriptName) {
		// The new Script has no Command children; its addition is notified to listeners of this
		// proxy.
		return (Script) createNamedElement("Script", scriptName);
	}
}
