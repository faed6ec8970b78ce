/*
 * Shows a dialog with two tabs, one to pick a script file to replay with options for comparing
 * responses and one to pick a file to record into, plus Ok and Cancel buttons. Values move between
 * the widgets and a ReplayData object: updateMMIwithData copies them in, and updateData copies
 * them back out. Both read data, which only the five-argument constructor sets. Both browse
 * buttons share one JFileChooser, whose filters come from the formats table, and the chosen path
 * gets the selected filter's extension. A component listener keeps the dialog at or above a
 * minimum size and puts it back at its last moved position after each resize.
 */
package com.velnetia.tools.gemxpresso.pilot.replay;

import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** 
 * This class implements the dialog that the user uses to perform
 * all operations on a replay file.
 */

public class ReplayDialog extends JDialog implements ReplayConstants,ActionListener
{
  /**
   * Lower bounds in pixels that ReplayWindowAdapter.componentResized enforces; protected and not
   * final, so a subclass can change them.
   */
  protected int MIN_WIDTH = 285;
  protected int MIN_HEIGHT = 220;

  JPanel paReplay, paRecord, paButton;

  JButton btOk, btCancel, btRecordBrowse, btReplayBrowse;

  JTabbedPane jtp;

  JTextField tfRecordFile, tfReplayFile;
  JCheckBox cbCompare, cbStopResponse;
  /**
   * One chooser serves both browse buttons, so the filter and state left by one browse carry over
   * to the next.
   */
  JFileChooser jfc = new JFileChooser();
  ReplayData data;
  /**
   * Folders where the chooser opens. They are loaded from data, replaced by the parent of each
   * approved choice, and written back by updateData.
   */
  String currentRecordDirectory, currentPlayDirectory;
  /**
   * Starts true, so any close other than Ok, including the window's own close, reads as cancelled
   * through isCancelPush.
   */
  boolean cancel = true;
  /**
   * Maps a file extension to the description shown for its filter.
   */
  Hashtable formats;

  ////////////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////////////

  public ReplayDialog(JFrame frame)
  {
    this(frame, "", false);
  }

  public ReplayDialog(JFrame frame, String title)
  {
    this(frame, title, false);
  }

  public ReplayDialog(JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    // The widgets are built before pack so that pack can size the dialog to them.
    initComponent();
    pack();
  }

  public ReplayDialog(JFrame frame, String title, boolean modal, ReplayData data, Hashtable formats)
  {
    // data and formats are set only after the delegated constructor has already packed, so the
    // widgets are filled and packed again below.
    this(frame, title, modal);
    this.data = data;
    this.formats = formats;

    // The first format becomes the selected filter, the others are added as choices
    boolean one = true;
    // Hashtable key order is unspecified, so which extension becomes the default filter depends on
    // hash order. A table with one entry gives one filter, and that filter is selected.
    for(Enumeration e = formats.keys(); e.hasMoreElements() ;)
    {
      String ext = (String)e.nextElement();
      if(one)
      {
        one = !one;
        jfc.setFileFilter(new FormatFilter(ext,(String)formats.get(ext)));
      }
      else
      {
        jfc.addChoosableFileFilter(new FormatFilter(ext,(String)formats.get(ext)));
      }
    }
    // With the accept-all filter gone, the chooser offers only FormatFilter instances, which
    // record and replay cast getFileFilter() to.
    jfc.removeChoosableFileFilter(jfc.getAcceptAllFileFilter());
    updateMMIwithData();
    pack();
  }

  ////////////////////////////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////////////////////////////

  public void actionPerformed(ActionEvent event)
  {
    // Ok button clicked: Close the dialog box
    if(event.getSource() == btOk)
    {
      // Ok is the only path that clears cancel.
      cancel = false;
      this.dispose();
    }

    // Cancel button clicked: Close the dialog box
    else if(event.getSource() == btCancel)
    {
      cancel = true;
      this.dispose();
    }

    // Replay browse button clicked: choose the file to play
    else if(event.getSource() == btReplayBrowse)
    {
      replay();
    }

    // Record browse button clicked: choose the file to record in
    else if(event.getSource() == btRecordBrowse)
    {
      record();
    }

  }

  ////////////////////////////////////////////////////////////////////////
  // Inits
  ////////////////////////////////////////////////////////////////////////

  private void initButton()
  {
    // JPanel's default FlowLayout puts Ok and Cancel side by side at their preferred sizes.
    paButton = new JPanel();

    btOk = new JButton("Ok");
    GxpUI.get().setFont(btOk, GxpUI.get().FONT_BUTTON);
    btOk.addActionListener(this);
    btCancel = new JButton("Cancel");
    GxpUI.get().setFont(btCancel, GxpUI.get().FONT_BUTTON);
    btCancel.addActionListener(this);
    paButton.add(btOk);
    paButton.add(btCancel);
  }

  private void initComponent()
  {
    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    initReplayOptions();
    initRecordOptions();
    initButton();
    jtp = new JTabbedPane();
    GxpUI.get().setFont(jtp);
    // Tab indices are 0 for replay and 1 for record; selectPanel and the tab index saved by
    // updateData use these.
    jtp.add("Replay options", paReplay);
    jtp.add("Record options", paRecord);

    // Adds the gb constraints to the main panel
    gbc.fill = GridBagConstraints.BOTH;   
    gbc.weightx = 1.0;                
    gbc.weighty = 1.0;
    // Both weights are 1 and the row ends here, so the tabs take all spare space and the buttons
    // drop to the next row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;     
    getContentPane().add(jtp, gbc);

    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 1.0;
    // A weighty of 0 gives the button row no extra height, so its buttons stay centred at their
    // natural size.
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    getContentPane().add(paButton, gbc);

    // The adapter records the location as it stands at this point, before any pack or show.
    addComponentListener(new ReplayWindowAdapter(this));
  }

  private void initRecordOptions()
  {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    paRecord = new JPanel(gridbag);
    paRecord.setBorder(GxpUI.get().createTitledBorder("Record in file"));

    tfRecordFile = new JTextField();
    GxpUI.get().setFont(tfRecordFile);
    tfRecordFile.addMouseListener(new ReplayMouseAdapter(this));

    btRecordBrowse = new JButton();
    btRecordBrowse.setIcon(GxpUI.get().loadImage(this, "bt_browse.gif", ""));
    GxpUI.get().setSize(btRecordBrowse, new Dimension(25, 22));
    GxpUI.get().setFont(btRecordBrowse, GxpUI.get().FONT_BUTTON);
    btRecordBrowse.addActionListener(this);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    // RELATIVE makes the text field the second-to-last cell in its row, and the browse button then
    // ends the row with a 5-pixel gap on its left.
    gbc.gridwidth = GridBagConstraints.RELATIVE; 
    paRecord.add(tfRecordFile, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;    
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 5, 0, 0);
    paRecord.add(btRecordBrowse, gbc);  
  }

  private void initReplayOptions()
  {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    paReplay = new JPanel(gridbag);
    JPanel p0 = new JPanel(gridbag);
    p0.setBorder(GxpUI.get().createTitledBorder("Play the file"));

    tfReplayFile = new JTextField();
    GxpUI.get().setFont(tfReplayFile);
    tfReplayFile.addMouseListener(new ReplayMouseAdapter(this));

    cbCompare = new JCheckBox("Compare APDU responses");
    GxpUI.get().setFont(cbCompare);
    // The stop option is usable only while comparison is on. The listener runs only when cbCompare
    // changes state; cbStopResponse is assigned below, before any such event can occur.
    cbCompare.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        cbStopResponse.setEnabled(cbCompare.isSelected());
      }
    });

    cbStopResponse = new JCheckBox("Stop if different responses found");
    GxpUI.get().setFont(cbStopResponse);

    // Two rows and one column with 5-pixel gaps stack the two check boxes.
    JPanel p = new JPanel(new GridLayout(2, 1, 5, 5));
    p.setBorder(GxpUI.get().BORDER_ETCHED);
    p.add(cbCompare);
    p.add(cbStopResponse);

    btReplayBrowse = new JButton();
    btReplayBrowse.setIcon(GxpUI.get().loadImage(this, "bt_browse.gif", ""));
    GxpUI.get().setSize(btReplayBrowse, new Dimension(25, 22));
    GxpUI.get().setFont(btReplayBrowse, GxpUI.get().FONT_BUTTON);
    btReplayBrowse.addActionListener(this);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE; 
    p0.add(tfReplayFile, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;    
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 5, 0, 0);
    p0.add(btReplayBrowse, gbc);

    // gridwidth is still REMAINDER, so p0 fills the first row across and p sits centred alone on
    // the next row.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    paReplay.add(p0, gbc);

    gbc.anchor = GridBagConstraints.CENTER;

    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    paReplay.add(p, gbc);
  }

  /**
   * Returns true unless Ok was the last button pressed.
   */
  public boolean isCancelPush()
  {
    return cancel;
  }

  private void record()
  {
    // The chooser opens in the last record folder and rescans, so files made since it was last
    // shown appear.
    jfc.setCurrentDirectory(new File(currentRecordDirectory));
    jfc.rescanCurrentDirectory();
    int ret = jfc.showSaveDialog(null);
    File f = jfc.getSelectedFile();
    // Cancelling or closing the chooser returns a value other than APPROVE_OPTION, and that leaves
    // the field and folder unchanged.
    if((f != null) && (ret == JFileChooser.APPROVE_OPTION))
    {
      String ext = new StringBuffer(".").append(((FormatFilter)(jfc.getFileFilter())).getExtension()).toString();      

      String name = f.getPath();
      // With filter extension "scr", typing "out" yields ".../out.scr", while "out.scr" is kept as
      // is.
      if(!name.endsWith(ext)) name = new StringBuffer(name).append(ext).toString();
      tfRecordFile.setText(name);
      currentRecordDirectory = f.getParent();
    }
  }

  private void replay()
  {
    jfc.setCurrentDirectory(new File(currentPlayDirectory));
    jfc.rescanCurrentDirectory();
    // Works like record, but with an open dialog parented to this dialog and the play folder.
    int ret = jfc.showOpenDialog(this);
    File f = jfc.getSelectedFile();
    if((f != null) && (ret == JFileChooser.APPROVE_OPTION))
    {
      String ext = new StringBuffer(".").append(((FormatFilter)(jfc.getFileFilter())).getExtension()).toString();      

      String name = f.getPath();
      if(!name.endsWith(ext)) name = new StringBuffer(name).append(ext).toString();
      tfReplayFile.setText(name);
      currentPlayDirectory = f.getParent();
    }
  }

  /**
   * opt is a tab index: 0 selects replay and 1 selects record.
   */
  public void selectPanel(int opt)
  {
    jtp.setSelectedIndex(opt);
  }

  void this_windowClosing(WindowEvent e)
  {
    // Closes the dialog without touching cancel, so isCancelPush keeps its previous value.
    this.dispose();
  }

  public void updateData()
  {
    data.setRecordScriptManagerFileName(tfRecordFile.getText());
    data.setCurrentRecordDirectory(currentRecordDirectory);  
    data.setReplayScriptManagerFileName(tfReplayFile.getText());
    data.setCurrentPlayDirectory(currentPlayDirectory);  
    data.setResponsesToCompare(cbCompare.isSelected());
    data.setStopOnDifferentResponses(cbStopResponse.isSelected());
    // Saves the visible tab so a caller can reopen the dialog on it through selectPanel.
    data.setLastOptionPanelUsed(jtp.getSelectedIndex());
  }

  public void updateMMIwithData()
  {
    // Loads every field that updateData writes except the tab index.
    currentRecordDirectory = data.getCurrentRecordDirectory();
    currentPlayDirectory = data.getCurrentPlayDirectory();
    tfRecordFile.setText(data.getRecordScriptManagerFileName());
    tfReplayFile.setText(data.getReplayScriptManagerFileName());
    cbCompare.setSelected(data.isResponsesToCompare());
    cbStopResponse.setSelected(data.isToStopOnDifferentResponses());
  }

  /**
   * Modes come from ReplayConstants. Record mode leaves only the record file editable, both replay
   * modes lock both files, and any other value changes nothing.
   */
  protected void updateModeMMI(int mode)
  {
    switch(mode) 
    { 
      case NORMAL_MODE: 
        tfRecordFile.setEnabled(true);
        btRecordBrowse.setEnabled(true);
        tfReplayFile.setEnabled(true);
        btReplayBrowse.setEnabled(true);
        break;

      case REPLAY_MODE:
      case EXEC_REPLAY_MODE:
        tfReplayFile.setEnabled(false);
        btReplayBrowse.setEnabled(false);
        tfRecordFile.setEnabled(false);
        btRecordBrowse.setEnabled(false);
        break;

      case RECORD_MODE:
        tfReplayFile.setEnabled(false);
        btReplayBrowse.setEnabled(false);
        tfRecordFile.setEnabled(true);
        btRecordBrowse.setEnabled(true);
        break;
    }
  }

  /**
   * Refreshes a field's tooltip with its current text whenever the mouse enters it, so a path too
   * long for the field can still be read in full.
   */
  static class ReplayMouseAdapter extends MouseAdapter
  {
    private final ReplayDialog owner;

    ReplayMouseAdapter(ReplayDialog owner)
    {
      this.owner = owner;
    }

    public void mouseEntered(MouseEvent e)
    {
      if(e.getSource() == owner.tfReplayFile)
      {
        owner.tfReplayFile.setToolTipText(owner.tfReplayFile.getText());
      }

      else if(e.getSource() == owner.tfRecordFile)
      {
        owner.tfRecordFile.setToolTipText(owner.tfRecordFile.getText());
      }
    }
  }

  /**
   * Tracks the dialog's last position and clamps its size.
   */
  static class ReplayWindowAdapter extends ComponentAdapter
  {
    private final ReplayDialog owner;
    Point lastPoint;

    ReplayWindowAdapter(ReplayDialog owner)
    {
      this.owner = owner;
      lastPoint = owner.getLocation();
    }

    public void componentMoved(ComponentEvent e)
    {
      lastPoint = owner.getLocation();
    }

    public void componentResized(ComponentEvent e)
    {
      int width = owner.getWidth();
      int height = owner.getHeight();

      if(width < owner.MIN_WIDTH)
      {
        // Resizing to 200x150 first sets 285x150 and updates width, so the height check then sets
        // 285x220 without undoing the width.
        owner.setSize(owner.MIN_WIDTH, height);
        width = owner.MIN_WIDTH;
      }
      if(height < owner.MIN_HEIGHT) owner.setSize(width, owner.MIN_HEIGHT);
      // Moves the dialog back to where the last move left it, so a resize never leaves it
      // somewhere else.
      owner.setLocation(lastPoint);
    }
  }
}
