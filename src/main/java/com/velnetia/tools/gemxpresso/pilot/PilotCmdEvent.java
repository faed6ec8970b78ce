package com.velnetia.tools.gemxpresso.pilot;

import java.util.EventObject;

/**
 * Event of the ServicePilot about a command: executed, or available to append.
 */
public class PilotCmdEvent extends EventObject{

    Cmd cmd;

    /**
     * Leaves the command null; ServicePilot uses this form for the executed-command event.
     */
    public PilotCmdEvent(Object source) {
        super(source);
    }

    public PilotCmdEvent(Object source, Cmd cmd) {
        super(source);
        this.cmd = cmd;
    }

    /** The command concerned. */
    public Cmd getCmd() {
        return cmd;
    }
}
