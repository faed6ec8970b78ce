/*
 * Keeps an ordered list of CmdManager objects and finds one by name with a linear scan that
 * returns the first match. getDefaultCmds and setDefaultCmds convert between that list and a
 * Hashtable that maps each manager name to that manager's current command. removeAllCmdManager
 * empties each manager before clearing the list. The list may hold two managers with the same
 * name, but lookups only ever reach the first of them.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CmdMainManager {

	Vector table = new Vector();

	public CmdMainManager() {
	}

	public void addCmdManager(CmdManager manager) {
		if (manager != null) {
			table.add(manager);
		}
	}

	public CmdManager getCmdManager(String name) {
		CmdManager result = null;

		// A null name returns null before the scan, so no manager name is compared with null.
		if (name == null) return null;

		Enumeration enum1 = table.elements();
		while (enum1.hasMoreElements()) {
			CmdManager manager = (CmdManager) enum1.nextElement();
			if (manager.getName().equals(name)) {
				result = manager;
				break;
			}
		}
		return result;
	}

	// Return an enum
	public Enumeration getCmdManagers() {
		return table.elements();
	}

	// Return a hashtable
	// key = cmdManager name
	// element = current cmd
	public Hashtable getDefaultCmds() {
		Hashtable result = new Hashtable();
		Enumeration managerNames = getNames();
		String key = null;
		while (managerNames.hasMoreElements()) {
			key = (String) managerNames.nextElement();
			CmdManager cmdManager = getCmdManager(key);
			String currentCmd = cmdManager.getCurrentCmd();
			// Hashtable refuses null values, so a manager with no current command is stored as an
			// empty string, and setDefaultCmds gives it back as an empty string.
			if (currentCmd == null) {
				currentCmd = "";
			}
			result.put(key, currentCmd);
		}
		return result;
	}

	public Enumeration getNames() {
		Vector result = new Vector(table.size());
		Enumeration enum1 = table.elements();
		while (enum1.hasMoreElements()) {
			CmdManager cmdManager = (CmdManager) enum1.nextElement();
			result.add(cmdManager.getName());
			cmdManager = null;
		}
		return result.elements();
	}

	public int getSize() {
		return table.size();
	}

	/**
	 * Position must lie between 0 and getSize(), or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void insertCmdManagerAt(CmdManager manager, int position) throws ArrayIndexOutOfBoundsException {
		table.insertElementAt(manager, position);
	}

	// clear all the informations of the manager
	// this operation should be done before the gui destruction
	public void removeAllCmdManager() {
		Enumeration enum1 = getCmdManagers();
		while (enum1.hasMoreElements()) {
			CmdManager manager = (CmdManager) enum1.nextElement();
			manager.removeAllCmd();
			manager = null;
		}
		table.clear();
	}

	public void removeCmdManager(String name) {
		// The name must belong to a listed manager. The first match is emptied of its commands and
		// then removed.
		CmdManager manager = getCmdManager(name);
		manager.removeAllCmd();
		table.remove(manager);
		manager = null;
	}

	public void setDefaultCmds(Hashtable currentCmds) {
		Enumeration managerNames = currentCmds.keys();
		while (managerNames.hasMoreElements()) {
			String key = (String) managerNames.nextElement();
			CmdManager cmdManager = getCmdManager(key);
			// Names with no matching manager are skipped, so extra entries in the table have no
			// effect.
			if (cmdManager != null) {
				String currentCmd = (String) currentCmds.get(key);
				if (currentCmd == null) {
					currentCmd = "";
				}
				cmdManager.setCurrentCmd(currentCmd);
			}
		}
	}
}
