/*
 * Holds a single ReplayToolbar that fills the panel, and passes menu items, card-action enabling
 * and mode changes through to it. The panel keeps no controls of its own, so its size is the one
 * the toolbar reports.
 */
package com.velnetia.tools.gemxpresso.pilot.replay;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.JMenuItem;

/** 
 * This class is a graphical representation of a pane that allows the user to 
 * replay a script file.
 */

public class ReplayJPanel extends CmdJPanelBase
{
  ReplayData data = null;
  ReplayToolbarListener replay = null;

  ReplayToolbar replayToolbar = null; 

  ////////////////////////////////////////////////////////////////////////
  // Constructor and main
  ////////////////////////////////////////////////////////////////////////

  public ReplayJPanel(ReplayData data)
  {
    // Gives the toolbar a null listener, so toolbar clicks have no listener to reach.
    this(null, data, null);
  }

  protected ReplayJPanel(ReplayToolbarListener replay, ReplayData data, Hashtable formats)
  {
    super(false);
    this.data = data;
    this.replay = replay;
    replayToolbar = new ReplayToolbar(replay);

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    // Build the main panel
    gbc.fill = GridBagConstraints.BOTH;   
    gbc.gridwidth = GridBagConstraints.REMAINDER;     
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // The toolbar is the only child, and it stretches both ways to fill the panel.
    add(replayToolbar, gbc);
  }

  public void enableCardActions(boolean bEnable)
  {
    replayToolbar.enableCardActions(bEnable);
  }

  public Dimension getCmdPreferredSize()
  {
    // The preferred size is the toolbar's initial size.
    return getInitSize();
  }

  public Dimension getInitSize()
  {
    return replayToolbar.getInitSize();
  }

  public void setOptionMenu(JMenuItem popup)
  {
    // Each menu setter hands its item to the toolbar, which then enables and disables it in step
    // with the matching button.
    replayToolbar.setOptionMenu(popup);
  }

  public void setPlayMenu(JMenuItem popup)
  {
    replayToolbar.setPlayMenu(popup);
  }

  public void setRecordMenu(JMenuItem popup)
  {
    replayToolbar.setRecordMenu(popup);
  }

  public void setRewindMenu(JMenuItem popup)
  {
    replayToolbar.setRewindMenu(popup);
  }

  public void setStepMenu(JMenuItem popup)
  {
    replayToolbar.setStepMenu(popup);
  }

  public void setStopMenu(JMenuItem popup)
  {
    replayToolbar.setStopMenu(popup);
  }

  /**
   * Nothing to copy back, since the panel holds no editable fields.
   */
  public void updateData()
  {
  }

  protected void updateMMI(int mode)
  {
    // mode is one of the ReplayConstants modes, and it sets which toolbar buttons and menu items
    // are enabled.
    replayToolbar.updateToolbar(mode);
  }
}
