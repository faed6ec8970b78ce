package com.velnetia.tools.gemxpresso.pilot;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CmdGroup
 */

public class CmdGroup implements CommandGroupInterface {

 String name;
 transient Hashtable table;

/**
 * Creates a new group with the given name
 */
 public CmdGroup(String p_name) {
  super();
  setName( p_name);
  table = new Hashtable();
 }

/**
 * Add a new Command into the group
 *
 * @param p_cmd the new Command
 *
 * @see #getCmd
 * @see #removeCmd
 */
 public void addCmd( Cmd p_cmd) {
  // A null command is ignored. Commands are keyed by name, so adding one whose name is already
  // present replaces the earlier command. A null name makes Hashtable throw NullPointerException.
  if( p_cmd != null)
   table.put(p_cmd.getName(),p_cmd);
 }

/**
 * Get all the Commands of the group
 *
 * @return an enumeration on all the Commands of the group
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeCmd
 */
 public Enumeration getCmd() {
  return table.elements();
 }

/**
 * Get a subcommand at specified position.
 *
 * @param p_index the index of the command to get
 *
 * @return the command
 *
 * @exception ArrayIndexOutOfBoundsException if the index is invalid
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeCmd
 */
 public Cmd getCmd( int p_index)
                           throws ArrayIndexOutOfBoundsException {
  Cmd result=null;
  int i=0;
  // Positions follow the Hashtable's enumeration order, not insertion order, so the command at a
  // given index can change after any add or remove.
  for (Enumeration enumeration = table.elements();enumeration.hasMoreElements();)  {
   result= (Cmd)enumeration.nextElement();
   if (i == p_index)
    return result;
   i++;
  }
  // Reached for a negative index or one not below the number of commands.
  throw new ArrayIndexOutOfBoundsException();
 }

/**
 * Get a Command with the specified name.
 *
 * @param p_name the name of the Command to get
 *
 * @return the Command or null if none
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeCmd
 */
 public Cmd getCmd( String p_name) {
  return (Cmd)table.get( p_name);
 }

/**
 * Get the name of the group
 *
 * @return the name of the group
 *
 * @see #setName
 */
 public String getName() {
  return name;
 }

/**
 * Remove all the commands of the group
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeCmd
 */
 public void removeAllCmd() {
  table.clear();
 }

/**
 * Remove a Command of the group
 *
 * @param p_cmd the Command to remove
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeAllCmd
 */
 public void removeCmd( Cmd p_cmd) {
  // Removes whichever command currently holds this name, even if it is a different object.
  table.remove(p_cmd.getName());
 }

/**
 * Remove a Command of the group
 *
 * @param p_name the name of the Command to remove
 *
 * @see #addCmd
 * @see #getCmd
 * @see #removeAllCmd
 */
 public void removeCmd( String p_name) {
  table.remove(p_name);
 }

/**
 * Set the name of the group
 *
 * @param p_name the name of the group
 *
 * @see #getName
 */
 protected void setName( String p_name) {
  name = p_name;
 }
}
