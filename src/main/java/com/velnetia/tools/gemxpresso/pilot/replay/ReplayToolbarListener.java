package com.velnetia.tools.gemxpresso.pilot.replay;

/** 
 * This is the interface of the replay toolbar for the events
 */

public interface ReplayToolbarListener
{
  /**
   * The replay toolbar calls these, one method per event.
   */
  public void advancedEvent();
  public void gotoBeginingEvent();
  public void playEvent();
  public void recordEvent();
  public void stepEvent();
  public void stopEvent();
}
