package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This JPanel allows to get an AIDToDelete.<br>
 * It is based on a CmdDeleteData.<br>
 * @see com.velnetia.tools.gemxpresso.pilot.cmd.CmdDeleteData
 */
public class CmdDeleteJPanel extends CmdJPanelBase
{
  JPanel paMain;
  JPanel paAid;
  GComboBoxEditor gAid;
  JComboBox cbAid;

  /**
   * Shared with the command; updateData writes the edited AID back into this object.
   */
  CmdDeleteData data=null;

/**
 * constructor inited with a CmdDeleteData
 * @param entered object
 */
  public CmdDeleteJPanel(CmdDeleteData data) {
    this.data=data;
    this.initComponent();
    // Must follow initComponent, which creates cbAid.
    this.refreshComboAID(this.cbAid);
  }

/*
 * private: initAid
 * initialization of the Delete Object AID panel
 */
  private void initAid() {
    //create layout
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    //init panelAID panel
    this.paAid = new JPanel(gridbag);
    this.paAid.setBorder(this.createTitledBorder("AID"));

    this.gAid = new GComboBoxEditor();
    this.gAid.setMode(0);
    this.gAid.setMaxLength(16, 1);
    this.setFont(this.gAid);

    this.cbAid = new JComboBox();
    this.cbAid.setEditable(true);
    // updateData reads the typed text back through this editor and casts it to String.
    this.cbAid.setEditor(this.gAid);
    this.setFont(cbAid);
    this.setSize(this.cbAid, new Dimension(365, 22));

    JLabel info = new JLabel("Identifier of the package or applet to delete");
    this.setFont(info);
    //add components
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    this.paAid.add(info, c);
    // The label fills the row, but the combo box keeps its own size.
    c.fill = GridBagConstraints.NONE;
    this.paAid.add(this.cbAid, c);
  }

/*
 * private: initComponent
 * initialization of the component
 */
  private void initComponent() {

    //create layout
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    this.paMain = new JPanel(gridbag);

    //initialize panels
    this.initAid();

    JLabel lab=new JLabel("(Be careful, a package containing one or more applets instanciated can't be deleted)");
    lab.setHorizontalAlignment(JLabel.CENTER);
    this.setFont(lab,super.fontMenu);

    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.CENTER;

    this.paMain.add(this.paAid, c);

    // Leaves 20 pixels between the AID panel and the warning label.
    c.insets=new Insets(20,0,5,0);
    this.paMain.add(lab,c);

    //add panel to cmd
    this.setLayout(new GridBagLayout());
    this.add(this.paMain,
             new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER,
                                    GridBagConstraints.REMAINDER, 1.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    gridbag = null;
    c = null;
  }

/**
 * Refresh AID combobox.<br>
 * Add history elements from data object to the object combo boxs.<br>
 * @param Combo Boxes to display History data
 */
  private void refreshComboAID(JComboBox c) {
    //clear all compobox items
    if(c.getItemCount()!=0)
      c.removeAllItems();
    //add history items to the combos / assuming components are editable by default
    Vector vaid=this.data.getObjectToDeleteAIDs();
    // A null history leaves the combo box empty.
    for (int i=0;vaid!=null && i<vaid.size();i++) {
      c.addItem(vaid.elementAt(i));
    }
    // Puts the most recent AID into the editor.
    if (c.getItemCount()!=0)
      c.setSelectedIndex(0);
  }
/**
 * updates the CmdDeleteData object represented by this CmdDeleteJPanel
 */
  public void updateData() {
    //update object to delete
    this.data.setNibbleObjectToDelete((String)this.cbAid.getEditor().getItem());
    // Rebuilds the list so the reordered history shows the AID just entered first.
    this.refreshComboAID(this.cbAid);
  }
}
