/*
 * Builds the Swing form for a clean card command, holding the command data it edits. Both
 * constructors set the data and then lay out a titled box containing one fixed "All packages"
 * check box and its label. The command offers no choices, so updateData copies nothing back into
 * the data.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * Panel used by the user to enter a new clean card command. 
 */
public class CmdCleanCardJPanel extends CmdJPanelBase{

    JCheckBox cbPackage;
    /**
     * Set by whichever constructor runs, before the layout is built.
     */
    CmdCleanCardData data  =null;

    /**
     * constructor
     */
    public CmdCleanCardJPanel(){
	super();
	data = new CmdCleanCardData();
	initCmdJPanel();
    }
    /**
     * constructor
     */
    public CmdCleanCardJPanel(CmdCleanCardData cmdCleanCardData){
  super();
  this.data = cmdCleanCardData;
  initCmdJPanel();
    }

    /**
     * initialize panel 
     */
    private void initCmdJPanel(){
	initComponent();
    }
   
    /**
     * Initialize form component 
     */
    private void initComponent(){
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c  = new GridBagConstraints();;
	this.setLayout(gridbag);

	JPanel jpGetDat       = new JPanel(gridbag);
	jpGetDat.setBorder(GxpUI.get().createTitledBorder("Clean card deleting "));
	
	// "All packages" checkbox, always selected and disabled
        cbPackage = new JCheckBox();
        cbPackage.setSelected(true);
        cbPackage.setEnabled(false);
        GxpUI.get().setFont(cbPackage);
	JLabel lblPackage = new JLabel("All packages");
        GxpUI.get().setFont(lblPackage); 
        c.fill	       = GridBagConstraints.HORIZONTAL;
	c.anchor       = GridBagConstraints.CENTER;
	// RELATIVE makes the check box the next-to-last cell of its row, so the label added with
	// REMAINDER at 197 ends that row to its right.
	c.gridwidth    = GridBagConstraints.RELATIVE;
	c.insets 	   = new Insets(5,5,5,5);
	jpGetDat.add(cbPackage, c);
	c.gridwidth    = GridBagConstraints.REMAINDER;
	// A left inset of 0 keeps the label close to the check box, which already has 5 pixels of
	// padding on its right.
	c.insets 	   = new Insets(5,0,5,5);
	jpGetDat.add(lblPackage, c);

	// add panel of the clean card command
	c.fill   = GridBagConstraints.BOTH; 
	// With fill BOTH and weightx 1.0, the titled box takes the spare width of the panel.
	c.weightx = 1.0;
	c.insets = new Insets(5,10,5,10);
	this.add(jpGetDat, c);
   
    }

    /**
     * update data 
     */
    public void updateData(){
    }

}
