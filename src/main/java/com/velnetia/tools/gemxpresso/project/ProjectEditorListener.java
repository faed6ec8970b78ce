/*
 * Callback interface for project editor close, open and project-name-change notifications, each
 * receiving a ProjectEditorEvent.
 */
package com.velnetia.tools.gemxpresso.project;

import java.util.EventListener;

public abstract interface ProjectEditorListener
  extends EventListener
{
  public abstract void closeAction(ProjectEditorEvent event);
  
  public abstract void openAction(ProjectEditorEvent event);
  
  public abstract void projectNameChange(ProjectEditorEvent event);
}
