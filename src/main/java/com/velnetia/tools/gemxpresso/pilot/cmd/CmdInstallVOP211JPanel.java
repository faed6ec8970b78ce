/*
 * Builds a Swing form for an install command and keeps it in step with a CmdInstallVOP211Data
 * object. The form has three editable AID combo boxes, a properties field, an optional block of
 * installation parameters and a selectable checkbox. Construction creates the widgets first and
 * then copies the data object's values into them. updateData goes the other way: it reads every
 * widget back into the data object and then reloads the combo lists from it. The parameter fields
 * start disabled and grey, and a listener on the parameters checkbox switches their enabled state
 * and background colour together whenever it toggles.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmdInstallVOP211JPanel extends CmdJPanelBase {
  
	JPanel paMain, paProperties, paSelectable, paParam;
	
	JComboBox cbPackage, cbInstance, cbApplet;
	JCheckBox cbSelectable, cbOptionParam;
	GComboBoxEditor gPackage, gInstance, gApplet;
	
	GTextField tfProperties, tfApplication,
	           tfCodeSpaceLimit, tfVolatileDataSpaceLimit, tfNonVolatileDataSpaceLimit,
	           tfOthersParam;
	
	/**
	 * Model shared by initCmdJPanel, which reads from it, and updateData, which writes to it;
	 * refreshComboAID also takes its AID lists from here.
	 */
	private CmdInstallVOP211Data data = null;
	
	/**
	 * A fresh data object means the widgets start with whatever defaults that object supplies.
	 */
	public CmdInstallVOP211JPanel() {
	  super();
	  data = new CmdInstallVOP211Data();
	  initCmdJPanel();
	}
	
	/**
	 * Keeps the caller's own instance, so updateData writes straight into the object the caller
	 * passed in.
	 */
	public CmdInstallVOP211JPanel(CmdInstallVOP211Data userData) {
	  super();
	  data = userData;
	  initCmdJPanel();
	}

	private void initCmdJPanel() {
	  // initComponent must run first because it creates every field used below; any exception is
	  // only printed, which can leave the panel partly filled without the caller knowing.
	  try {
	    this.initComponent();
        // The item listener is already registered by this point, so setting true fires it and
        // enables the parameter fields; false fires nothing and they stay disabled as created.
        cbOptionParam.setSelected(data.getInstallationParametersOption());
        tfApplication.setText(data.getNibbleApplicationSpecificParameters());
        tfCodeSpaceLimit.setText(data.getNibbleNonVolatileCodeSpaceLimitParameters());
        tfVolatileDataSpaceLimit.setText(data.getNibbleVolatileDataSpaceLimitParameters());
        tfNonVolatileDataSpaceLimit.setText(data.getNibbleNonVolatileDataSpaceLimitParameters());
        tfOthersParam.setText(data.getNibbleOthersParameters());
        tfProperties.setText(data.getNibbleProperties());
        cbSelectable.setSelected(data.isSelectable());
        // The combos are filled from the data object's AID lists rather than from its single
        // chosen AID values.
        this.refreshComboAID(cbApplet);
        this.refreshComboAID(cbInstance);
        this.refreshComboAID(cbPackage);
	  }
	  catch ( Exception e ) 
	  {
        e.printStackTrace();
	  }
	}
	
    /**
     * initParam and initSelectable are called before the layout step because they create
     * cbOptionParam, paParam and paSelectable, which would otherwise still be null when they are
     * added below.
     */
    private void initComponent() {
    	GridBagLayout      gbl  = new GridBagLayout();
    	GridBagConstraints gbcm = new GridBagConstraints();
    	
    	//[1] Declaration
    	paMain = new JPanel(gbl);
    
    	tfProperties = new GTextField();
    
    	cbPackage = new JComboBox();
    	cbApplet  = new JComboBox();
    	cbInstance = new JComboBox();
    	this.initParam();
    	this.initSelectable();
    	
    	//[2] Organize Main Panel
    	gbcm.insets = new Insets(0, 0, 0, 0);
    	// REMAINDER puts each component added to paMain on a row of its own.
    	gbcm.gridwidth = GridBagConstraints.REMAINDER;
    	gbcm.weightx = 1; gbcm.weighty = 0;
    	gbcm.fill   = GridBagConstraints.NONE; gbcm.anchor = GridBagConstraints.WEST;
    	paMain.add(init("Package AID",  cbPackage, gPackage, 9, font), gbcm);
    	paMain.add(init("Applet AID",  cbApplet,  gApplet, 16, font), gbcm);
    	paMain.add(init("Instance AID", cbInstance, gInstance, 2, font), gbcm);
    	paMain.add(init("Properties", tfProperties, 21), gbcm);
    	
    	gbcm.insets = new java.awt.Insets(5, 2, 5, 2);
    	paMain.add(cbOptionParam, gbcm);
    	
    	// Unlike the rows above, which use fill NONE, the parameter block is indented 10 pixels
    	// and stretched to the panel width.
    	gbcm.insets = new java.awt.Insets(5, 10, 5, 2);
    	gbcm.anchor = GridBagConstraints.WEST; gbcm.fill   = GridBagConstraints.HORIZONTAL;
    	paMain.add(paParam, gbcm);
    	
    	gbcm.insets = new java.awt.Insets(0, 0, 0, 0);
    	paMain.add(paSelectable, gbcm);
    	
    	this.setLayout(new GridBagLayout());
    	// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, and with weights of
    	// 1.0 and BOTH fill, paMain takes all the space of this panel.
    	this.add(paMain,
	    new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, 
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
		new Insets(0, 0, 0, 0), 0, 0));
	}

  /**
   * Creates cbOptionParam and the five parameter fields and lays them out in paParam.
   */
  private void initParam() {
    GridBagLayout      gbl  = new GridBagLayout();
    GridBagConstraints gbcm = new GridBagConstraints();
    
    paParam = new JPanel(gbl);
    
    JLabel laAppl = new JLabel("System Specific Parameters:");
    setFont(laAppl);
    
	tfApplication            = new GTextField();
	tfCodeSpaceLimit         = new GTextField(); 
	tfVolatileDataSpaceLimit = new GTextField();
	tfNonVolatileDataSpaceLimit = new GTextField();
	tfOthersParam = new GTextField();
	
	// The disabled grey state must match the checkbox, which is created unchecked below.
	tfApplication.setEnabled(false);
	tfCodeSpaceLimit.setEnabled(false);
	tfVolatileDataSpaceLimit.setEnabled(false);
	tfNonVolatileDataSpaceLimit.setEnabled(false);
	tfOthersParam.setEnabled(false);
	
	tfApplication.setBackground(Color.lightGray);
	tfCodeSpaceLimit.setBackground(Color.lightGray);
	tfVolatileDataSpaceLimit.setBackground(Color.lightGray);
	tfNonVolatileDataSpaceLimit.setBackground(Color.lightGray);
	tfOthersParam.setBackground(Color.lightGray);
	
    // The listener added here is what makes the later setSelected call in initCmdJPanel enable the
    // fields.
    cbOptionParam = new JCheckBox("Installation Parameters (optional)", false);
    cbOptionParam.addItemListener(new MyItemListener());
    JLabel lLimit = new JLabel("(byte)");
    setFont(lLimit, fontMenu);
    JLabel lLimit2 = new JLabel("(byte)");
    setFont(lLimit2, fontMenu);
    JLabel lLimit3 = new JLabel("(byte)");
    setFont(lLimit3, fontMenu);
    
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.weightx = 1; gbcm.weighty = 0; gbcm.anchor = GridBagConstraints.WEST;
    gbcm.fill = java.awt.GridBagConstraints.HORIZONTAL;
    paParam.add(init("Application Specific Parameter", tfApplication, 8), gbcm);
    
    gbcm.fill = GridBagConstraints.HORIZONTAL; 
    paParam.add(laAppl, gbcm);
    gbcm.weightx = 0;
    // The 60-pixel left inset indents each limit row under the "System Specific Parameters"
    // heading.
    gbcm.insets = new java.awt.Insets(0, 60, 1, 0);
    // RELATIVE makes the label-and-field panel fill every cell but the last, and the REMAINDER
    // "(byte)" label then closes the row, so each limit row has two cells.
    gbcm.gridwidth = GridBagConstraints.RELATIVE; 
    paParam.add(initParamSystem(" - Non Volatile Code Space Limit", tfCodeSpaceLimit, 23), gbcm);
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.insets = new java.awt.Insets(0, 10, 1, 0);
    paParam.add(lLimit, gbcm);
    
    gbcm.gridwidth = GridBagConstraints.RELATIVE; 
    gbcm.insets = new java.awt.Insets(0, 60, 1, 0);
    paParam.add(initParamSystem(" - Volatile Data Space Limit", tfVolatileDataSpaceLimit, 48), gbcm);
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.insets = new java.awt.Insets(0, 10, 0, 0);
    paParam.add(lLimit2, gbcm);
    
    gbcm.gridwidth = GridBagConstraints.RELATIVE; 
    gbcm.insets = new java.awt.Insets(0, 60, 1, 0);
    paParam.add(initParamSystem(" - Non Volatile Data Space Limit", tfNonVolatileDataSpaceLimit, 26), gbcm);
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.insets = new java.awt.Insets(0, 10, 1, 0);
    paParam.add(lLimit3, gbcm);
    
    gbcm.insets = new java.awt.Insets(2, 0, 0, 0);
    gbcm.weightx = 1;   gbcm.fill = GridBagConstraints.HORIZONTAL;    
    paParam.add(init("Other Parameters", tfOthersParam, 5), gbcm);
    setSize(tfOthersParam, new Dimension(254, 20));
  }
  
  /**
   * Wraps a label and a field into a small panel. option becomes the label's ipadx, which adds
   * internal width to the label only; callers pass 23, 48 and 26.
   */
  private JPanel initParamSystem(String mess, GTextField tf, int option) {
    GridBagLayout      gbl  = new GridBagLayout();
    GridBagConstraints gbcm = new GridBagConstraints();
    
    JPanel paParam = new JPanel(gbl);

	tf.setMode(0);
    tf.setMaxLength(2, 1);
    tf.setHorizontalAlignment(JTextField.CENTER); 
    setFont(tf, fontMenu);
    setSize(tf, new Dimension(40, 20));
    
    JLabel lLimit = new JLabel(mess);
    setFont(lLimit, fontMenu);
    
    gbcm.gridwidth = GridBagConstraints.RELATIVE; 
    gbcm.weightx = 0;
    gbcm.ipadx = option;
    gbcm.fill = java.awt.GridBagConstraints.HORIZONTAL; gbcm.anchor = GridBagConstraints.WEST;
    paParam.add(lLimit, gbcm);
    
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.weightx = 0;  gbcm.weighty = 0;
    // gbcm is reused for the field, so ipadx is reset to keep the padding off the field.
    gbcm.ipadx = 0;
    gbcm.anchor = GridBagConstraints.EAST;
    paParam.add(tf, gbcm);
    
    return paParam;
  }
  
  private void initSelectable() {
    GridBagLayout      gbl  = new GridBagLayout();
    GridBagConstraints gbcm = new GridBagConstraints();
    
    paSelectable = new JPanel(gbl);
    cbSelectable = new JCheckBox("Make this applet SELECTABLE");
    setFont(cbSelectable);
    
    gbcm.gridwidth = GridBagConstraints.REMAINDER;
    gbcm.weightx = 1; gbcm.weighty = 0; gbcm.anchor = GridBagConstraints.WEST;
    gbcm.fill = java.awt.GridBagConstraints.HORIZONTAL;
    paSelectable.add(cbSelectable, gbcm);
  }

  /**
   * Picks the source list by comparing this combo's identity with the three fields. A combo that
   * matches none gets an empty Vector and ends up empty, and a null list from the data object is
   * allowed by the loop condition.
   */
  private void refreshComboAID(JComboBox cb) {
    // Clearing first stops repeated refreshes, such as one after each updateData, from adding the
    // same items twice.
    if (cb.getItemCount() != 0) cb.removeAllItems();
    
    Vector vec = new Vector();
    
    if (cb == cbApplet)   vec = data.getAppletAIDs();
    else if (cb == cbInstance) vec = data.getInstanceAIDs();
    else if (cb == cbPackage)  vec = data.getPackageAIDs();
    
    for (int i = 0; vec != null && i < vec.size(); i++) {
      cb.addItem(vec.elementAt(i));   
    }
    // With no items, nothing is selected.
    if (cb.getItemCount() != 0) cb.setSelectedIndex(0);
  }
  
  /**
   * Reads each combo's editor text rather than its selected item, so an AID typed by hand is
   * captured; the cast needs the editor to hold a String.
   */
  public void updateData() {
    data.setNibbleAppletAID((String)cbApplet.getEditor().getItem());
    data.setNibbleInstanceAID((String)cbInstance.getEditor().getItem());
    data.setNibblePackageAID((String)cbPackage.getEditor().getItem());
    data.setInstallationParametersOption(cbOptionParam.isSelected());
    // Parameter text is saved even while the fields are disabled; only the option flag above
    // records whether it applies.
    data.setNibbleApplicationSpecificParameters(tfApplication.getNibbleText());
    data.setNibbleNonVolatileCodeSpaceLimitParameters(tfCodeSpaceLimit.getNibbleText());
    data.setNibbleVolatileDataSpaceLimitParameters(tfVolatileDataSpaceLimit.getNibbleText());
    data.setNibbleNonVolatileDataSpaceLimitParameters(tfNonVolatileDataSpaceLimit.getNibbleText());
    data.setNibbleOthersParameters(tfOthersParam.getNibbleText());
    data.setNibbleProperties(tfProperties.getNibbleText());
    data.setSelectable(cbSelectable.isSelected());
    // After the refresh, the combos show whatever the data object's lists now hold, with the first
    // entry selected, rather than the text just typed.
    refreshComboAID(cbApplet);
    refreshComboAID(cbInstance);
    refreshComboAID(cbPackage);
  }
  
  /**
   * Reacts only to cbOptionParam and reproduces the two states set up in initParam: enabled with a
   * white background when checked, disabled with light grey when unchecked.
   */
  private class MyItemListener implements ItemListener {
  	public void itemStateChanged(ItemEvent ie) {
      if (ie.getSource() == cbOptionParam) {
      	if (cbOptionParam.isSelected()) {
      	  tfApplication.setEnabled(true);
          tfCodeSpaceLimit.setEnabled(true);
          tfVolatileDataSpaceLimit.setEnabled(true);
          tfNonVolatileDataSpaceLimit.setEnabled(true);
          tfOthersParam.setEnabled(true);
          tfApplication.setBackground(Color.white);
	      tfCodeSpaceLimit.setBackground(Color.white);
	      tfVolatileDataSpaceLimit.setBackground(Color.white);
	      tfNonVolatileDataSpaceLimit.setBackground(Color.white);
	      tfOthersParam.setBackground(Color.white);
      	} else {
      	  tfApplication.setEnabled(false);
          tfCodeSpaceLimit.setEnabled(false);
          tfVolatileDataSpaceLimit.setEnabled(false);
          tfNonVolatileDataSpaceLimit.setEnabled(false);
          tfOthersParam.setEnabled(false);
          tfApplication.setBackground(Color.lightGray);
	      tfCodeSpaceLimit.setBackground(Color.lightGray);
	      tfVolatileDataSpaceLimit.setBackground(Color.lightGray);
	      tfNonVolatileDataSpaceLimit.setBackground(Color.lightGray);
	      tfOthersParam.setBackground(Color.lightGray);
      	}
      }
  	}
  }
}
