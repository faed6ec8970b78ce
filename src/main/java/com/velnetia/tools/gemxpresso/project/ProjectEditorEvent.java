/*
 * Event object passed to ProjectEditorListener callbacks, with the project editor as its source.
 * Each two-argument constructor fills one payload (a project, a name or the closing-after-cancel
 * flag) and leaves the others null or false.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;

import java.util.EventObject;

public class ProjectEditorEvent
  extends EventObject
{
  String projectName;
  GemXpressoProject gxpProject = null;
  boolean closingAfterCancel = false;
  
  /**
   * Constructors are package-private, so only this package creates these events; EventObject
   * rejects a null source with IllegalArgumentException.
   */
  ProjectEditorEvent(Object projectEditor)
  {
    super(projectEditor);
  }
  
  ProjectEditorEvent(Object projectEditor, GemXpressoProject gxpProject)
  {
    this(projectEditor);
    this.gxpProject = gxpProject;
  }
  
  ProjectEditorEvent(Object projectEditor, String name)
  {
    this(projectEditor);
    projectName = name;
  }
  
  ProjectEditorEvent(Object projectEditor, boolean closingAfterCancel)
  {
    this(projectEditor);
    this.closingAfterCancel = closingAfterCancel;
  }
  
  public GemXpressoProject getGemXpressoProject()
  {
    return gxpProject;
  }
  
  public String getProjectName()
  {
    return projectName;
  }
  
  public boolean isClosingAfterCancel()
  {
    return closingAfterCancel;
  }
}
