/*
 * Builds a fixed toolbar with five 22x22 icon buttons (play, step, stop, record, rewind), a
 * separator and an Options text button. Each click is dispatched by its source to one method of
 * the ReplayToolbarListener. updateToolbar and enableCardActions set each button and its paired
 * menu item to the same enabled state. The paired items start as standalone JMenuItem objects, and
 * the set...Menu methods replace them with the caller's items. Enable calls made before a
 * replacement never reach the caller's item.
 */
package com.velnetia.tools.gemxpresso.pilot.replay;

import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/** 
 * This class implements the toolBar 
 */
public class ReplayToolbar extends JToolBar implements ReplayConstants
{
  // Components
  JButton btPlay, btStep, btStop, btRecord, btRewind, btOption;

  /**
   * Standalone items here let the enable calls run before any real menu item has been set.
   */
  JMenuItem jmiPlay = new JMenuItem(), jmiStep = new JMenuItem(), jmiStop = new JMenuItem();
  JMenuItem jmiRecord = new JMenuItem(), jmiRewind = new JMenuItem(), jmiOption = new JMenuItem();

  private int min_width;
  ReplayToolbarListener replayToolbarListener;

  // Components visual paramater
  private final int DEFAULT_BUTTON_WIDTH = 22;
  private final int DEFAULT_BUTTON_HEIGHT = 22;
  private final int OPTION_BUTTON_WIDTH = 60;


  public ReplayToolbar(ReplayToolbarListener replayToolbarListener)
  {
    // The button listeners read replayToolbarListener at click time, so assigning it after the
    // buttons are built still takes effect.
    initComponent();
    this.replayToolbarListener = replayToolbarListener;
  }

  /**
   * Only play, step and record and their menu items change here; stop, rewind and options keep the
   * state that updateToolbar last gave them, and a later updateToolbar call overrides these three.
   */
  protected void enableCardActions(boolean enable)
  {
    btPlay.setEnabled(enable);
    btStep.setEnabled(enable);
    btRecord.setEnabled(enable);

    jmiPlay.setEnabled(enable);
    jmiStep.setEnabled(enable);
    jmiRecord.setEnabled(enable);
  }

  public Dimension getInitSize()
  {
    // Always a 0x0 size.
    return new Dimension();
  }

  private void initComponent()
  {
    // With floating off, the toolbar cannot be dragged out of its panel.
    setFloatable(false);
    Dimension dimButton = new Dimension(DEFAULT_BUTTON_WIDTH, DEFAULT_BUTTON_HEIGHT);
    // A single bevel border instance is shared by all six buttons.
    Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();

    // Play
    btPlay =  new JButton(GxpUI.get().loadImage(this, "play16.gif", ""));
    btPlay.setToolTipText("Run a Script file");
    GxpUI.get().setFont(btPlay, GxpUI.get().FONT_BUTTON);
    btPlay.setBorder(raisedBevelBorder);
    // Each button gets its own listener instance, but every instance runs the same source-based
    // dispatch.
    btPlay.addActionListener(new ReplayToolBarActionListener());
    GxpUI.get().setSize(btPlay, dimButton);

    // Step
    btStep =  new JButton(GxpUI.get().loadImage(this, "step16.gif", ""));
    btStep.setToolTipText("Go step by step into a Script file");
    GxpUI.get().setFont(btStep, GxpUI.get().FONT_BUTTON);
    btStep.setBorder(raisedBevelBorder);
    btStep.addActionListener(new ReplayToolBarActionListener());
    GxpUI.get().setSize(btStep, dimButton);

    // Stop
    btStop =  new JButton(GxpUI.get().loadImage(this, "stop16.gif", ""));
    btStop.setToolTipText("Stop the replay/record of the Script file");
    btStop.setBorder(raisedBevelBorder);
    GxpUI.get().setFont(btStop, GxpUI.get().FONT_BUTTON);
    btStop.addActionListener(new ReplayToolBarActionListener());
    GxpUI.get().setSize(btStop, dimButton);

    // Record
    btRecord =  new JButton(GxpUI.get().loadImage(this, "record16.gif", ""));
    btRecord.setToolTipText("Start the record of a Script file");
    btRecord.setBorder(raisedBevelBorder);
    GxpUI.get().setFont(btRecord, GxpUI.get().FONT_BUTTON);
    btRecord.addActionListener(new ReplayToolBarActionListener());
    GxpUI.get().setSize(btRecord, dimButton);

    // reWind
    btRewind =  new JButton(GxpUI.get().loadImage(this, "rewind16.gif", ""));
    btRewind.setToolTipText("Rewind the Script file");
    btRewind.setBorder(raisedBevelBorder);
    GxpUI.get().setFont(btRewind, GxpUI.get().FONT_BUTTON);
    btRewind.addActionListener(new ReplayToolBarActionListener());
    GxpUI.get().setSize(btRewind, dimButton);

    // Options
    btOption = new JButton(" Options ");
    btOption.setHorizontalTextPosition(JButton.CENTER);
    btOption.setBorder(raisedBevelBorder);
    GxpUI.get().setFont(btOption, GxpUI.get().FONT_BUTTON);    
    btOption.addActionListener(new ReplayToolBarActionListener());

    add(btPlay);
    add(btStep);
    add(btStop);
    add(btRecord);
    add(btRewind);
    addSeparator();
    add(btOption);
  }

  public void setOptionMenu(JMenuItem jmiOption)
  {
    // Replaces the paired item; the item held before is no longer updated.
    this.jmiOption = jmiOption;
  }

  public void setPlayMenu(JMenuItem jmiPlay)
  {
    this.jmiPlay = jmiPlay;
  }

  public void setRecordMenu(JMenuItem jmiRecord)
  {
    this.jmiRecord = jmiRecord;
  }

  public void setRewindMenu(JMenuItem jmiRewind)
  {
    this.jmiRewind = jmiRewind;
  }

  public void setStepMenu(JMenuItem jmiStep)
  {
    this.jmiStep = jmiStep;
  }

  public void setStopMenu(JMenuItem jmiStop)
  {
    this.jmiStop = jmiStop;
  }

  /**
   * NORMAL disables stop and rewind. REPLAY enables everything but record. EXEC_REPLAY and RECORD
   * leave only stop enabled. Any other value changes nothing. Each menu item always gets the same
   * state as its button.
   */
  protected void updateToolbar(int mode)
  {
    switch(mode) 
    { 
      case NORMAL_MODE:
        btPlay.setEnabled(true);
        btStep.setEnabled(true);
        btStop.setEnabled(false);
        btRecord.setEnabled(true);
        btRewind.setEnabled(false);
        btOption.setEnabled(true);

        jmiPlay.setEnabled(true);
        jmiStep.setEnabled(true);
        jmiStop.setEnabled(false);
        jmiRecord.setEnabled(true);
        jmiRewind.setEnabled(false);
        jmiOption.setEnabled(true);
        break;

      case REPLAY_MODE:
        btPlay.setEnabled(true);
        btStep.setEnabled(true);
        btStop.setEnabled(true);
        btRecord.setEnabled(false);
        btRewind.setEnabled(true);
        btOption.setEnabled(true);

        jmiPlay.setEnabled(true);
        jmiStep.setEnabled(true);
        jmiStop.setEnabled(true);
        jmiRecord.setEnabled(false);
        jmiRewind.setEnabled(true);
        jmiOption.setEnabled(true);
        break;

      case EXEC_REPLAY_MODE: 
      case RECORD_MODE:
        btPlay.setEnabled(false);
        btStep.setEnabled(false);
        btStop.setEnabled(true);
        btRecord.setEnabled(false);
        btRewind.setEnabled(false);
        btOption.setEnabled(false);

        jmiPlay.setEnabled(false);
        jmiStep.setEnabled(false);
        jmiStop.setEnabled(true);
        jmiRecord.setEnabled(false);
        jmiRewind.setEnabled(false);
        jmiOption.setEnabled(false);
        break;      
    }
  }

  // Classes
  ////////////////////////////////////////////////////////////////////////

  private class ReplayToolBarActionListener implements ActionListener
  {
    /**
     * Matches the event source against each button by identity; any other source is ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
      // PLAY button
      if(e.getSource()==btPlay)
      {
        replayToolbarListener.playEvent();
      }

      // OPTIONS button
      else if (e.getSource() == btOption)
      {
        replayToolbarListener.advancedEvent();
      }

      // RECORD button
      else if(e.getSource() == btRecord)
      {
        replayToolbarListener.recordEvent();
      }

      // REWIND button
      else if(e.getSource() == btRewind)
      {
        replayToolbarListener.gotoBeginingEvent();
      }

      // STEP button
      else if(e.getSource() == btStep)
      {
        replayToolbarListener.stepEvent();
      }

      // STOP button
      else if(e.getSource() == btStop)
      {
        replayToolbarListener.stopEvent();
      }
    }
  }
}
