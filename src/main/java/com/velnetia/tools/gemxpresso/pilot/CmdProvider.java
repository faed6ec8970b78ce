/*
 * Abstract base for a source of commands that listens to a ServicePilot and exposes its command
 * groups, either as an array or by index. setPilot stores the pilot and then registers the
 * provider as its listener, so it needs a non-null pilot. Property-change listeners are kept in a
 * transient PropertyChangeSupport whose source is the provider. CmdProviderRegistry adds itself
 * there to relay events.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class CmdProvider implements PilotListener
{

  /**
   *  Handle to the services.
   */
  protected ServicePilot          pilot;


  /* --------------------------------------------------------------- */
  /*               Methods called by the ServicePilot                */
  /* --------------------------------------------------------------- */
  public abstract void availablePilotCmd(PilotCmdEvent event)
   throws JCardManagerException;

  public abstract void availablePilotTrace(PilotTraceEvent event) 
  throws JCardManagerException;

  public abstract void cardProfileChange(PilotEvent event); 

  public abstract void cmdExecuted(PilotCmdEvent event); 

  public abstract void terminalChange(PilotEvent event);
 
  public abstract void terminalSwitch(PilotEvent event);

  /**
   * To call by CmdProviderRegistry 
   */
  public void setPilot(ServicePilot pilot)   {
     // The field is set before registration, so a null pilot leaves the field null and then throws
     // NullPointerException on the next line.
     this.pilot = pilot;
     this.pilot.addPilotListener(this);
  }
  /**
   * To implement by concrete CmdProvider
   */ 
  public abstract void createCmdInstances();

  public abstract String getCardServiceClassName(String serviceName,String type);

  public abstract CommandGroupInterface[] getCommandGroup();


	public abstract String getName();

  public abstract CommandGroupInterface getCommandGroup(int position);

  

  /**
   * CmdProviderRegistry.add subscribes here and both remove methods unsubscribe, so every event
   * fired through this support reaches the registry's own listeners.
   */
  private transient PropertyChangeSupport propertyChangeListeners  = 
							new PropertyChangeSupport(this);

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
	propertyChangeListeners.addPropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
	propertyChangeListeners.removePropertyChangeListener(listener);
  }


 
}
