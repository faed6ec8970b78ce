package com.velnetia.tools.gemxpresso.pilot;

import java.util.Enumeration;

/** 
	* Classes that implement this interface can be added to the Group Command component.
*/
public interface CommandGroupInterface {

  public abstract  Enumeration 
   	getCmd();
  
  /**
   * Throws ArrayIndexOutOfBoundsException when position is outside the group's commands.
   */
  public abstract  Cmd 
   	getCmd(int position)
	 throws ArrayIndexOutOfBoundsException;

  public abstract  Cmd
   	getCmd(String name);

  public abstract String 
   	getName();

}
