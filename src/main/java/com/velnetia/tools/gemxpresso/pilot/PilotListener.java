package com.velnetia.tools.gemxpresso.pilot;

import java.util.EventListener;

/**
 * Listener of the ServicePilot events: commands, traces, card profile and terminals.
 */
public interface PilotListener extends EventListener {

	/**
	 * An exception thrown here stops delivery of the event to the listeners after this one.
	 */
	public void availablePilotCmd(PilotCmdEvent event) throws JCardManagerException;

	public void availablePilotTrace(PilotTraceEvent event) throws JCardManagerException;

	public void cardProfileChange(PilotEvent event);

	public void cmdExecuted(PilotCmdEvent event);

	public void terminalChange(PilotEvent event);

	public void terminalSwitch(PilotEvent event);
}
