package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.TargetedCard;

/**
 * Proxy of a Deployment.
 */
public class DeploymentPx extends ElementPx {

	/** Builds a proxy of the given deployment. */
	public DeploymentPx(Deployment deployment) {
		super(deployment);
	}

	/** Appends a TargetedCard named as the card profile. */
	public TargetedCard addTargetedCard(String cardName) {
		// Goes through createElement, so listeners of this proxy hear of the new child before its
		// name is set.
		return (TargetedCard) createNamedElement("TargetedCard", cardName);
	}
}
