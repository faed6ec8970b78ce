/*
 * Builds the panel where the user chooses to save the simulator context either to an FSD file or
 * to an SSD file, with one text field and browse button for each choice. Both constructors first
 * set the command data object and then call initCmdJPanel. That method builds the two file
 * choosers and both rows, then selects the radio button that matches the data's mode, and the item
 * listener enables only that row. Browse buttons fill the text fields and remember the last
 * directory used. updateData copies the fields, the directories and the chosen mode back into the
 * same data object.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * GUI panel of the SaveContext command for Serializable Context Persistence
 */
public class CmdGSESaveContextJPanel extends CmdJPanelBase implements ActionListener {

    /**
     * Keeps the FSD and SSD radio buttons mutually exclusive; each init*panel method adds its
     * button to it, so it must exist before they run.
     */
    ButtonGroup rbgroup;

    // File Selection
    JPanel paMain, paFileFSD; 
    JRadioButton rbFSD; 
    JTextField tfFileFSD; 
    JButton btBrowseFSD; 
    JPanel paFileSSD;
    JRadioButton rbSSD; 
    JTextField tfFileSSD; 
    JButton btBrowseSSD; 

    // File choosers
    JFileChooser jfcFSD; 
    JFileChooser jfcSSD;
    // Command data
    CmdGSESaveContextData data = null;
    // Current directory
    String currentDirectoryFSD = new String("");
    /**
     * The directory each chooser opens in, one per mode. It is seeded from the data in
     * initFSDpanel and initSSDpanel, replaced by the parent of each approved file, and written
     * back by updateData.
     */
    String currentDirectorySSD = new String("");
	  
    /** Creates a new JPanel for the command. */
    public CmdGSESaveContextJPanel() {
	// The default data starts with empty file names and both directories taken from a system
	// property, so the choosers open there at first.
	this.data = new CmdGSESaveContextData();
	initCmdJPanel();
    }
    
    
    /** 
     * Creates a new JPanel for the command.
     * @param data data to be displayed.
     */
    public CmdGSESaveContextJPanel(CmdGSESaveContextData data) {
	this.data = data;
	initCmdJPanel();
    }
    
    /**
     * Invoked when an action occurs.
     * @param evt the triggering event.
     */
    public void actionPerformed(ActionEvent evt) {
	
	// FSD file selection
	if (evt.getSource() == btBrowseFSD) {
	    // rescanCurrentDirectory reloads the listing, so files written since the chooser was last
	    // shown appear.
	    jfcFSD.setCurrentDirectory(new File(currentDirectoryFSD));
	    jfcFSD.rescanCurrentDirectory();
	    int returnVal = jfcFSD.showOpenDialog(this);
	    File file = jfcFSD.getSelectedFile();
	    
	    // A cancelled or closed dialog leaves the text field and the remembered directory
	    // unchanged.
	    if ( (file != null) && (returnVal == JFileChooser.APPROVE_OPTION) ) {
		String scriptFileName = file.getPath();
		// The extension is added only when the user picked the specific filter rather than "All
		// files", and only if it is missing. For example, "/tmp/ctx" becomes "/tmp/ctx.fsd", while
		// "/tmp/ctx.fsd" is kept as it is.
		if (!jfcFSD.getFileFilter().equals(jfcFSD.getAcceptAllFileFilter())){
		    String ext = "." + ((GxpUI.RadFileFilter)jfcFSD.getFileFilter()).getExtension();
		    if (! scriptFileName.endsWith(ext))
			scriptFileName += ext; 
		}
		tfFileFSD.setText(scriptFileName);
		// The next browse reopens in the folder of the last approved file.
		currentDirectoryFSD = file.getParent();
	    }
	}
	
	// SSD file selection
	else if (evt.getSource() ==  btBrowseSSD) {
	    // Same flow as the FSD branch, using the SSD chooser, field and directory.
	    jfcSSD.setCurrentDirectory(new File(currentDirectorySSD));
	    jfcSSD.rescanCurrentDirectory();
	    int returnVal = jfcSSD.showOpenDialog(this);
	    File file = jfcSSD.getSelectedFile();
	    
	    if ( (file != null) && (returnVal == JFileChooser.APPROVE_OPTION) ) {
		String scriptFileName = file.getPath();
		if (!jfcSSD.getFileFilter().equals(jfcSSD.getAcceptAllFileFilter())){
		    String ext = "." + ((GxpUI.RadFileFilter)jfcSSD.getFileFilter()).getExtension();
		    if (! scriptFileName.endsWith(ext))
			scriptFileName += ext; 
		}
		tfFileSSD.setText(scriptFileName);
		currentDirectorySSD = file.getParent();
	    }
	}

    } 
    
    /** 
     * Initializes command data from command data object.
     */
    private void initCmdJPanel() {
	// Created first because initFSDpanel and initSSDpanel add their radio buttons to it.
	rbgroup = new ButtonGroup();

	// configure jfc for FSD mode
	jfcFSD = new JFileChooser();
        jfcFSD.setMultiSelectionEnabled( false );
	// Besides its accept-all filter, each chooser gets only a RadFileFilter, which makes the cast
	// in actionPerformed hold.
	jfcFSD.addChoosableFileFilter(new GxpUI.RadFileFilter("fsd", "Full Serialized Data (*.fsd)"));
	
	// configure jfc for SSD mode
	jfcSSD = new JFileChooser();
	jfcSSD.setMultiSelectionEnabled( false );
	jfcSSD.addChoosableFileFilter(new GxpUI.RadFileFilter("ssd", "System Serialized Data (*.ssd)"));

	// Order matters: initFSDpanel creates paMain, and initSSDpanel appends its own rows to it.
	initFSDpanel();
	initSSDpanel();
	setLayout(new GridBagLayout());
	// A gridwidth and gridheight of 0 (REMAINDER), with weights 1.0 and BOTH fill, let paMain take
	// all of this panel's space.
	add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 5, 1));

	// Runs after the listeners are attached, so the selection fires itemStateChanged and greys out
	// the other row. Any mode string other than FSDmode selects SSD.
	if (data.currentMode.equals(CmdGSESaveContextData.FSDmode))
	    rbFSD.setSelected(true);
	else
	    rbSSD.setSelected(true);
    }

    /**
     * Creates paMain, then adds the FSD radio button and below it a titled row holding the text
     * field and the browse button.
     */
    private void initFSDpanel() {
	GridBagLayout gbl = null;
	GridBagConstraints gbc = null; 
	GridBagConstraints gbc1 = null; 

	gbl = new GridBagLayout(); 
	gbc = new GridBagConstraints(); 
	gbc.weightx = 1.0; 
	gbc.anchor = GridBagConstraints.WEST; 
	gbc.fill = GridBagConstraints.HORIZONTAL; 
	paMain = new JPanel(gbl); 
	rbFSD = new JRadioButton();
	rbFSD.setText("Save the Simulator context into a FSD file.");
	setFont(rbFSD);
	rbFSD.addItemListener(new ItemListenerObject());
	// REMAINDER ends the grid row, so the radio button sits alone on its line.
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	gbc.insets = new Insets(5, 5, 0, 5); 
	rbgroup.add(rbFSD);
	paMain.add(rbFSD, gbc); 

	// init output file panel (shares the main panel layout)
	paFileFSD = new JPanel(gbl); 
	paFileFSD.setBorder(GxpUI.get().createTitledBorder("Output FSD File")); 
	tfFileFSD = new JTextField(); 
	setFont(tfFileFSD);

	tfFileFSD.addMouseListener(new GSESaveContexteMouseAdapter(this));
	tfFileFSD.setText(data.getFileNameFSD());
	// RELATIVE makes the text field the next-to-last cell, so the browse button closes the row.
	// The field has weightx 1.0 and stretches, while the button has weightx 0 and keeps its size.
	gbc.gridwidth = GridBagConstraints.RELATIVE; 
	gbc.insets = new Insets(2, 2, 2, 2);
	paFileFSD.add(tfFileFSD, gbc); 
	
	// add browse button
	ImageIcon imgBrowse = GxpUI.get().loadImage(this, "bt_browse.gif", "");
	btBrowseFSD = new JButton(imgBrowse);
	btBrowseFSD.setToolTipText("Select an output .fsd file");
	btBrowseFSD.addActionListener(this);
	setSize(btBrowseFSD, new Dimension(25, 22));
        gbc.fill = GridBagConstraints.NONE; 
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	gbc.weightx = 0.0; 
	gbc.insets = new Insets(2, 2, 2, 2);
	paFileFSD.add(btBrowseFSD, gbc); 
	
	// add output file panel to main panel
	gbl = null; 
	gbc1 = new GridBagConstraints(); 
	gbc1.weightx = 1.0; 
	gbc1.anchor = GridBagConstraints.WEST; 
	gbc1.fill = GridBagConstraints.HORIZONTAL; 
	gbc1.gridwidth = GridBagConstraints.REMAINDER; 
	// The left inset of 20 indents the file row under its radio button.
	gbc1.insets = new Insets(0, 20, 10, 0); 
	paMain.add(paFileFSD, gbc1);   

	// initialize current directory
	currentDirectoryFSD = data.getCurrentDirectoryFSD();
	gbc = null; 
	gbl = null; 
    }

    /**
     * Mirrors initFSDpanel for SSD, but appends to the existing paMain instead of creating it. The
     * larger top inset of 10 separates the two groups.
     */
    public void initSSDpanel() {
	GridBagLayout gbl = null;
	GridBagConstraints gbc = null; 
	GridBagConstraints gbc1 = null; 

	gbl = new GridBagLayout(); 
	gbc = new GridBagConstraints(); 
	gbc.weightx = 1.0; 
	gbc.anchor = GridBagConstraints.WEST; 
	gbc.fill = GridBagConstraints.HORIZONTAL; 
	rbSSD = new JRadioButton();
	rbSSD.setText("Save the Simulator system context into a SSD file.");
	setFont(rbSSD);
	rbSSD.addItemListener(new ItemListenerObject());
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	gbc.insets = new Insets(10, 5, 0, 5); 
	rbgroup.add(rbSSD);
	paMain.add(rbSSD, gbc); 
	
	// init output file panel
	paFileSSD = new JPanel(gbl); 
	paFileSSD.setBorder(GxpUI.get().createTitledBorder("Output SSD File")); 
	tfFileSSD = new JTextField(); 
	setFont(tfFileSSD);

	// Both fields share this adapter type, which picks the field by event source.
	tfFileSSD.addMouseListener(new GSESaveContexteMouseAdapter(this));
	tfFileSSD.setText(data.getFileNameSSD());
	gbc.gridwidth = GridBagConstraints.RELATIVE; 
	gbc.insets = new Insets(2, 2, 2, 2);
	paFileSSD.add(tfFileSSD, gbc); 
	
	// add browse button
	ImageIcon imgBrowse = GxpUI.get().loadImage(this, "bt_browse.gif", "");
	btBrowseSSD = new JButton(imgBrowse);
	btBrowseSSD.setToolTipText("Select an output .ssd file");
	btBrowseSSD.addActionListener(this);
	setSize(btBrowseSSD, new Dimension(25, 22));
        gbc.fill = GridBagConstraints.NONE; 
	gbc.gridwidth = GridBagConstraints.REMAINDER; 
	gbc.weightx = 0.0; 
	gbc.insets = new Insets(2, 2, 2, 2);
	paFileSSD.add(btBrowseSSD, gbc); 
	
	// add output file panel to main panel
	gbl = null; 
	gbc1 = new GridBagConstraints(); 
	gbc1.weightx = 1.0; 
	gbc1.anchor = GridBagConstraints.WEST; 
	gbc1.fill = GridBagConstraints.HORIZONTAL; 
	gbc1.gridwidth = GridBagConstraints.REMAINDER; 
	gbc1.insets = new Insets(0, 20, 5, 0); 
	paMain.add(paFileSSD, gbc1);   

	// initialize current directory
	currentDirectorySSD = data.getCurrentDirectorySSD();
	gbc = null; 
	gbl = null; 
    }

    
    /** 
     * Updates command data with datas form user interface.
     * This method must be implemented.
     */
    public void updateData(){
	// Both file names are saved whatever the mode; only currentMode tells which one applies. The
	// data setters for names and directories ignore null, so a null keeps the previous value.
	data.setFileNameFSD(tfFileFSD.getText());
	data.setFileNameSSD(tfFileSSD.getText());
	data.setCurrentDirectoryFSD(currentDirectoryFSD);
	data.setCurrentDirectorySSD(currentDirectorySSD);
	// The mode follows rbFSD only: when it is not selected, the mode is SSD.
	data.setCurrentMode(rbFSD.isSelected() ? CmdGSESaveContextData.FSDmode : CmdGSESaveContextData.SSDmode);
    }
    
    /**
     * Shows the content of the file fields as their tooltip.
     */
    private static class GSESaveContexteMouseAdapter extends MouseAdapter {
	/**
	 * A static nested class has no implicit outer instance, so it reads the panel's fields through
	 * this reference.
	 */
	private final CmdGSESaveContextJPanel owner;
	GSESaveContexteMouseAdapter(CmdGSESaveContextJPanel owner) {
	    this.owner = owner;
	}
	/**
	 * Invoked when the mouse enters a component.
	 * @param e the triggered event.
	 */
	public void mouseEntered(MouseEvent e) {
	    // The tooltip is refreshed on each entry, so it shows the full current path even when the
	    // text is wider than the field.
	    if (e.getSource() == owner.tfFileSSD) {
		owner.tfFileSSD.setToolTipText(owner.tfFileSSD.getText());
	    } else if (e.getSource() == owner.tfFileFSD) {
		owner.tfFileFSD.setToolTipText(owner.tfFileFSD.getText());
	    } 
	    
	}
    }

    /**
     * ItemListener enabling the file selection matching the selected mode
     */
    private class ItemListenerObject implements ItemListener {
	/**
	 * Each radio button reports both its select and its deselect events. A switch in the group
	 * therefore fires twice, and both branches give the same result: the chosen row is white and
	 * enabled, and the other is grey and disabled.
	 */
	public void itemStateChanged(ItemEvent evt) {

	    if (evt.getSource() == rbFSD) {
		if (rbFSD.isSelected()) {
		    tfFileFSD.setBackground(Color.white);
		    tfFileFSD.setEnabled(true);
		    btBrowseFSD.setEnabled(true);
		    tfFileSSD.setBackground(Color.lightGray);
		    tfFileSSD.setEnabled(false);
		    btBrowseSSD.setEnabled(false);
		}
		else {
		    tfFileFSD.setBackground(Color.lightGray);
		    tfFileFSD.setEnabled(false);
		    btBrowseFSD.setEnabled(false);
		    tfFileSSD.setBackground(Color.white);
		    tfFileSSD.setEnabled(true);
		    btBrowseSSD.setEnabled(true);
		}
	    }

	    if (evt.getSource() == rbSSD) {
		if (rbSSD.isSelected()) {
		    tfFileSSD.setBackground(Color.white);
		    tfFileSSD.setEnabled(true);
		    btBrowseSSD.setEnabled(true);
		    tfFileFSD.setBackground(Color.lightGray);
		    tfFileFSD.setEnabled(false);
		    btBrowseFSD.setEnabled(false);
		}
		else {
		    tfFileSSD.setBackground(Color.lightGray);
		    tfFileSSD.setEnabled(false);
		    btBrowseSSD.setEnabled(false);
		    tfFileFSD.setBackground(Color.white);
		    tfFileFSD.setEnabled(true);
		    btBrowseFSD.setEnabled(true);
		}
	    }
	}
    }
}
