/*
 * Adds to CmdGroup a current command id, a provider name and a flag for whether it may be
 * disabled, and makes it externalizable. One constructor copies every Cmd of a
 * CommandGroupInterface, takes the group's name as its own and stores the given string as the
 * provider name. writeExternal writes the name, a count and then each command, and readExternal
 * reads them back in that order. Only the name and the commands travel, so the current command,
 * provider name and flag go back to their defaults after reading.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

/**
  * A named, externalizable group of commands with a current command
*/
public class CmdManager extends CmdGroup implements Externalizable {

  String currentCmd = null;
  boolean isAbleToDisable = false;
  String providerName = "cardprofile";
	
  /**
   * Externalization needs this public no-argument constructor. readExternal then overwrites the
   * name.
   */
  public CmdManager() {
    this("default command", false);
  }

  public CmdManager(String name) {
	  this(name, false);
  }
	
  public CmdManager(String name, boolean isAbleToDisable) {
    super(name);
	this.isAbleToDisable = isAbleToDisable;
  }

  public CmdManager(CommandGroupInterface cmdGroup, String name) {
	  this(cmdGroup, name, false);
  }

  public CmdManager(CommandGroupInterface cmdGroup, String name, boolean isAbleToDisable) {
    this(cmdGroup.getName(), isAbleToDisable);
	
	this.providerName = name;
	  
	Enumeration cmds = cmdGroup.getCmd();
    while (cmds.hasMoreElements()) {
	  addCmd((Cmd)cmds.nextElement());
	}	
  }

  public String getCurrentCmd() {
	return currentCmd;
  }

  public Enumeration getNames() {

    // Builds the names by insertion sort: each key goes before the first name that compares
    // greater, so the result comes out in ascending compareTo order. For example, keys C, A, B
    // yield A, B, C.
    Enumeration names = this.table.keys();
    Vector v = new Vector();

	while (names.hasMoreElements()) {

      String name = (String)names.nextElement();

	  int i = 0;

	  // keep the names sorted
	  while (i < v.size()) {
		if (name.compareTo((String)v.get(i)) < 0) {
		  break;
		}
		i++;
	  }
	  v.insertElementAt(name, i);
	}

    return v.elements();
  }

  public String getProviderName() {
	return providerName;
  }
	
  public int getSize() {
	return table.size();
  }

  public boolean isAbleToDisable() {
    return isAbleToDisable;
  }

  /**
	* Called by the Externalization.
	* Used to deserialize an instance of a CmdManager
	*/
  public void readExternal(ObjectInput input) throws java.io.IOException {

	// read main manager properties

	try {

      this.name = (String)input.readObject();

	  int size = input.readInt();

      for (int i = 0; i < size; i++) {

	    // Each command goes through addCmd as it is read, so it joins whatever the instance
	    // already holds.
	    Cmd cmd = (Cmd)input.readObject();

        addCmd(cmd);
        cmd = null;

	  }

	} catch (ClassNotFoundException x) {

	  // The exception is printed but not thrown again, so the commands read so far stay and the
	  // call returns normally.
	  System.out.println(x);
      x.printStackTrace();

	}
  }

  public void setCurrentCmd(String cmdId) {
	currentCmd = cmdId;
  }

  /**
	* Called by the Externalization.
	* Used to serialize an instance of a CmdManager
	*/
  public void writeExternal(ObjectOutput output) throws java.io.IOException {

	// save main manager properties

	output.writeObject(name);
	// The count must equal the number of elements getCmd yields, because readExternal reads
	// exactly that many objects.
	output.writeInt(getSize());

	Enumeration objects = getCmd();

	while (objects.hasMoreElements()) {
	  output.writeObject(objects.nextElement());
	}
  }
}
