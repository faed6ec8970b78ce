/*
 * Serializable holder for the current command manager's name and a table of default commands, one
 * per manager name. Both setters ignore null, so after construction neither field is ever null.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.io.Serializable;
import java.util.Hashtable;

public class CmdJPaneldata implements Serializable {
	
	String currentCmdManager = ""; // initial: current cmdManager name
	Hashtable defaultCmds = null; // initial: current cmd for a cmdManager

	public CmdJPaneldata() {
		// The setter keeps the non-null rule, and an empty table is the starting state.
		setDefaultCmds(new Hashtable());
	}

	public String getCurrentCmdManager() {
		return currentCmdManager;
	}

	public Hashtable getDefaultCmds() {
		return defaultCmds;
	}

	public void setCurrentCmdManager(String name) {
		if (name != null) currentCmdManager = name;
	}

	public void setDefaultCmds(Hashtable data) {
		if (data != null) defaultCmds = data;
	}

	/**
	 * The table is printed in Hashtable's own form.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("current CmdManager = [");
		buffer.append(currentCmdManager);
		buffer.append("], defaultCmds = [");
		buffer.append(defaultCmds);
		buffer.append("]");
		return buffer.toString();
	}
}
