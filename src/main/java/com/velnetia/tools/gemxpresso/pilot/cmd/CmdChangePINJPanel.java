/*
 * Builds a Swing panel where the user chooses between changing and unblocking a PIN, and copies
 * its values to and from one CmdChangePINData. The constructor stores the data object, then
 * initCmdJPanel builds both sub-panels through initComponent and only afterwards loads the stored
 * PIN code and retry number into the text field and combo box. Both radio buttons share
 * CPItemListener, which enables the PIN field and retry combo for Change and disables and greys
 * them for Unblock. updateData writes the retry number, the PIN text and the chosen mode back into
 * the same data object.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This JPanel allows to change or unblock the PIN code.<br>
 * It is based on a CmdChangePINData and a CmdUnblockPINData.<br>
 * @see com.velnetia.tools.gemxpresso.pilot.cmd.CmdChangePINData
 * @see com.velnetia.tools.gemxpresso.pilot.cmd.CmdUnblockPINData
 */
public class CmdChangePINJPanel extends CmdJPanelBase
{
  JPanel paMain;
  JPanel paCode;
  JPanel paRetry;
  JPanel paChange;
  JPanel paUnblock;
  JTextField tfCode;
  JRadioButton rbChange;
  JRadioButton rbUnblock;

  /**
   * Offers the retry numbers 1 to 15 as strings, so its selection can always be parsed as an int
   * in updateData.
   */
  JComboBox cbRetry;

  private CmdChangePINData dataChange=null;
  private CmdChangePINData dataUnblock=null;

/**
 * constructor inited with a CmdChangePIN data object
 * @param data CmdChangePIN data
 */
  public CmdChangePINJPanel(CmdChangePINData data) {
    //set reference to data
    this.dataChange=data;
    //call initialization
    initCmdJPanel();
  }

  /**
   * Must run before initComponent groups the radio buttons, since rbChange, tfCode and cbRetry are
   * created only here.
   */
  private void initChange() {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    this.paChange = new JPanel(gridbag);
    this.paChange.setBorder(super.etchedBorder);

    this.rbChange = new JRadioButton("Change PIN",true);
    this.rbChange.addItemListener(new CPItemListener());
    this.setFont(this.rbChange,super.fontTitled);

    //new code field
    this.tfCode=new JTextField();
    JLabel infoCode=new JLabel("(use decimal digits)");
    this.setFont(infoCode);

    //retry number
    String[] itemsR = new String[15];
    // Index i-1 gets the text of i, so index 0 holds "1" and index 14 holds "15".
    for (int i = 1; i < 16; i++)
      itemsR[i - 1] = String.valueOf(i);
    this.cbRetry = new JComboBox(itemsR);
    // Index 2 holds "3", the default until initCmdJPanel selects the stored value.
    this.cbRetry.setSelectedIndex(2); //retry number
    this.setFont(this.cbRetry);
    JLabel rnum=new JLabel("Retry number");
    this.setFont(rnum);

    //add components
    //Panel 1
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    // REMAINDER ends the row, so the radio button, the PIN field, its hint and the retry row each
    // sit on a row of their own.
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.insets =new Insets(2,2,5,2);
    this.paChange.add(this.rbChange, c);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.weightx=0;
    this.paChange.add(this.init("New PIN code",this.tfCode,10,super.font), c);
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    this.paChange.add(infoCode,c);
    //Panel 2
    c.weightx=1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    // The right inset of 40 narrows the cell on the right, which moves the centred retry row to
    // the left.
    c.insets =new Insets(2,2,2,40);
    this.paChange.add(this.init("Retry number",this.cbRetry,13,super.font), c);

    //set size, color, font change field
    this.tfCode.setMargin(new Insets(0,2,0,2));
    this.tfCode.setRequestFocusEnabled(true);
    this.tfCode.setHorizontalAlignment(JTextField.RIGHT);
    this.tfCode.addMouseListener(new ChangePinMouseAdapter(this));
    this.setSize(this.tfCode,new Dimension(95,22));
    //set size, font change comboboxes
    this.setSize(this.cbRetry,new Dimension(50,22));
    itemsR=null;
    gridbag=null;
    c=null;
  }
/*
 * private: initCmdJPanel()
 * initialization of the component
 */
  private void initCmdJPanel() {
    // The fields filled below are null until this returns.
    this.initComponent();
    //init pinCode field
    String code=this.dataChange.getPinCode();
    // The tooltip starts as the stored code and is refreshed later by ChangePinMouseAdapter.
    this.tfCode.setText(code);
    this.tfCode.setToolTipText(code);
    //init retry number
    String rnum=String.valueOf(this.dataChange.getRetryNumber());
    // A retry number outside 1 to 15 matches no item of this non-editable combo, so the default
    // "3" stays selected.
    this.cbRetry.setSelectedItem(rnum);
  }
/*
 * private: initComponent()
 * initialization of the component
 */
  private void initComponent() {

    //create layout
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    this.paMain = new JPanel(gridbag);

    //initialize panels
    this.initChange();
    // Both sub-panels must exist before the ButtonGroup below adds their radio buttons.
    this.initUnblock();

    //add panels with grid bag constraints
    c.weightx = 1;
    // The Change panel takes all extra height (weighty 1, fill BOTH), while the Unblock panel
    // below keeps its natural height.
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    this.paMain.add(this.paChange, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0;
    this.paMain.add(this.paUnblock, c);

    //add panel to cmd
    this.setLayout(new GridBagLayout());
    this.add(this.paMain,
             new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER,
                                    GridBagConstraints.REMAINDER, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    ButtonGroup bg=new ButtonGroup();
    bg.add(this.rbChange);
    bg.add(this.rbUnblock);
    // rbChange was created selected, so the group starts on it; selecting rbUnblock deselects it
    // and fires CPItemListener, which disables and greys the PIN field and retry combo, so the
    // panel opens in Unblock mode.
    this.rbUnblock.setSelected(true);

    gridbag = null;
    c = null;
    bg=null;
  }
/*
 * private initUnblock
 */
  private void initUnblock() {
    //create layout
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    //init panel
    this.paUnblock = new JPanel(gridbag);
    this.paUnblock.setBorder(super.etchedBorder);
    //fieldset
    this.rbUnblock=new JRadioButton("Unblock PIN");
    this.rbUnblock.addItemListener(new CPItemListener());
    this.setFont(this.rbUnblock,super.fontTitled);
    c.weightx = 1;
    c.weighty = 0;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=GridBagConstraints.REMAINDER;
    c.insets =new Insets(10,2,10,0);
    this.paUnblock.add(this.rbUnblock, c);

    gridbag=null;
    c=null;
  }

/**
 * updates the CmdChangePINData objects represented by this CmdChangePINJPanel
 */
  public void updateData() {
    //retry number
    String strRetry=(String)this.cbRetry.getSelectedItem();
    // Cannot fail on format, since every combo item is a decimal string from 1 to 15.
    int retry=Integer.parseInt(strRetry);
    this.dataChange.setRetryNumber(retry);
    //PIN code
    this.dataChange.setPinCode(this.tfCode.getText());
    //PIN code choice
    if(this.rbChange.isSelected()) {
      // rbUnblock is the only other button in the group, so false means Unblock was chosen.
      this.dataChange.setChangePinChoice(true);
    } else
      this.dataChange.setChangePinChoice(false);
  }
/*
 * private: itemListener rbChange and rbUnblock
 */
  private class CPItemListener implements ItemListener
  {
    /**
     * A switch fires a deselect event on one button and a select event on the other; checking
     * isSelected lets only the select event change the fields.
     */
    public void itemStateChanged(ItemEvent e) {
      //if Change PIN selected
      if (e.getSource() == rbChange && rbChange.isSelected()) {
        tfCode.setEnabled(true);
        tfCode.setBackground(Color.white);
        cbRetry.setEnabled(true);
      }
      //if Unblock PIN selected
      if (e.getSource() == rbUnblock && rbUnblock.isSelected()) {
        tfCode.setEnabled(false);
        tfCode.setBackground(Color.lightGray);
        cbRetry.setEnabled(false);
      }
    }
  }

  /**
   * Being static, it reaches the panel only through the owner reference given to its constructor.
   */
  private static class ChangePinMouseAdapter extends MouseAdapter
  {
      private final CmdChangePINJPanel owner;

      ChangePinMouseAdapter(CmdChangePINJPanel panel)
      {
          owner = panel;
      }

      /**
       * Updates the tooltip to the current text each time the mouse enters the PIN field, so it
       * follows edits made after initCmdJPanel.
       */
      public void mouseEntered(MouseEvent e)
      {
          if(e.getSource()==owner.tfCode)
            owner.tfCode.setToolTipText(owner.tfCode.getText());
      }
  }
}
