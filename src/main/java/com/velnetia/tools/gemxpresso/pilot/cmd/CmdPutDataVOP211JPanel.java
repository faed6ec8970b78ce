/*
 * Swing panel that edits a CmdPutDataVOP211Data: a tag either chosen from the predefined labels in
 * a combo box or typed as hex, plus a hex data field. Building the components reads the data
 * object's labels. The tag and data already in the object are then loaded into the widgets, and
 * updateData writes the user's choices back into the same object. Two grouped radio buttons,
 * watched by MyItemListener, decide which tag input is enabled.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GEditorField;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class CmdPutDataVOP211JPanel extends CmdJPanelBase {

	JPanel paMain;
	
	JPanel paTag;
	JPanel paData;

	JComboBox cbTag;
	JRadioButton rbPrefTag;
	JRadioButton rbOtherTag;
	GTextField gAnotherTag;
	
	GEditorField gData;

	/**
	 * With the second constructor this is the caller's own object, so updateData changes what the
	 * caller holds.
	 */
	private CmdPutDataVOP211Data data = null;

	//-------------------------------------------------------------------------------------------
	public CmdPutDataVOP211JPanel() {
		super();
		
		this.data = new CmdPutDataVOP211Data();		
		// Must run after data is assigned, because initTag fills the combo box from
		// data.getTagConstants().
		initCmdJPanel();
	}

	//-------------------------------------------------------------------------------------------
	public CmdPutDataVOP211JPanel(CmdPutDataVOP211Data data) {
		super();
		
		this.data = data;		
		initCmdJPanel();
	}

	//------------------------------------------------------------------------------------------- 
	private void initCmdJPanel() {
		try {
			initComponent();

			if (data.getTag() != null) {
				gAnotherTag.setText(data.getTag());
				// A JComboBox ignores setSelectedItem for a value that is not in its list. The
				// equals check below therefore detects a tag that is not one of the labels and
				// switches to "Another Tag".
				cbTag.setSelectedItem(data.getTag());
				// The tag is always copied into the text field above, even when it matches a
				// predefined label.
				if (!data.getTag().equals(cbTag.getSelectedItem())) {
					rbOtherTag.setSelected(true);
				}
			}
			if (data.getNibbleDataField() != null) {
				gData.setText(data.getNibbleDataField());
			}

		} catch (Exception e) {
			// On failure the stack trace is printed and the panel stays as far as it was built.
			e.printStackTrace();
		}
	}

	//-------------------------------------------------------------------------------------------
	private void initComponent(){
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		
		paMain=new JPanel(gbl);
		
		initTag();
		initData();
		
		gbc.weightx=1.00; 
		gbc.weighty=1.00;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.anchor=GridBagConstraints.WEST;
		paMain.add(paTag, gbc);		
		paMain.add(paData, gbc);
		

		setLayout(new GridBagLayout());
		// Arguments are gridx 0 and gridy 0, gridwidth and gridheight 0 (the value of REMAINDER),
		// weights 1 and 1, no insets, and 5 pixels of internal padding.
		add(paMain,new GridBagConstraints(0,0,0,0,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),5,5));
		gbl=null;
		gbc=null;
	}
	
	//-------------------------------------------------------------------------------------------
	private void initData(){
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
				
		paData=new JPanel(gbl);
		paData.setBorder(createTitledBorder("Specify the data field"));	
		
		gData = new GEditorField();
		// hexadecimal input
		gData.setMode(0);
		gData.setMaxLength(256,1);
		// setFont, setSize and createTitledBorder here come from CmdJPanelBase.
		setFont(gData);
		setSize(gData, new Dimension(400, 90));
		JScrollPane spData=new JScrollPane(gData);
		setSize(spData, new Dimension(400, 90));
		
		gbc.weightx=1.00; 
		gbc.weighty=1.00;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.fill=GridBagConstraints.BOTH;
		paData.add(spData, gbc);		
		
		gbl=null;
		gbc=null;
	}
	
	//-------------------------------------------------------------------------------------------
	private void initTag(){
		GridBagLayout gbl=new GridBagLayout();
		GridBagConstraints gbc=new GridBagConstraints();
		
		paTag=new JPanel(gbl);
		paTag.setBorder(createTitledBorder("Choose your tag"));	

		gAnotherTag = new GTextField();
		// hexadecimal input
		gAnotherTag.setMode(0);
		gAnotherTag.setMaxLength(2,1);
		// Grey marks the field as inactive because "Predefined Tag" starts selected. No item event
		// fires at startup, since that button is already selected before its listener is added, so
		// the field is not disabled here.
		gAnotherTag.setBackground(Color.lightGray);
		setFont(gAnotherTag);
		setSize(gAnotherTag, new Dimension(250, 22));		
				
		cbTag = new JComboBox();
		Vector vecTag = data.getTagConstants();
		for (int i=0;i<vecTag.size();i++) {
			// The combo items are the labels, not the hex values. getTagValue maps a label back to
			// its value later.
			cbTag.addItem(vecTag.elementAt(i));
		}
		
		setFont(cbTag);
		setSize(cbTag, new Dimension(250, 22));	
		
		rbPrefTag = new JRadioButton("Predefined Tag",true);
		rbPrefTag.setSelected(true);
		rbPrefTag.addItemListener(new MyItemListener());
		setFont(rbPrefTag);
			
		rbOtherTag = new JRadioButton("Another Tag");
		rbOtherTag.addItemListener(new MyItemListener());
		setFont(rbOtherTag);
			
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbPrefTag);
		bg.add(rbOtherTag);		

		gbc.weightx=0;   
		// RELATIVE places the button next to last in its row, and REMAINDER on the following
		// widget ends the row.
		gbc.gridwidth=GridBagConstraints.RELATIVE; 
		gbc.anchor=GridBagConstraints.WEST;
		paTag.add(rbPrefTag, gbc);	
		
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.00; 
		paTag.add(cbTag,gbc);

		// These insets carry over to the second row only, because they are set after the first row
		// is added.
		gbc.insets = new Insets(15,0,15,0);
		gbc.gridwidth=GridBagConstraints.RELATIVE;
		gbc.weightx=0;   
		paTag.add(rbOtherTag, gbc);	
		
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1.00;   
		paTag.add(gAnotherTag,gbc);		
	
		gbl=null;
		gbc=null;		
	}
	
	//-------------------------------------------------------------------------------------------
	private class MyItemListener implements ItemListener {
		MyItemListener() {
		}

		/**
		 * A change in the button group fires for both buttons, one deselected and one selected.
		 * Together the branches enable one tag input and disable the other, with grey or white
		 * marking the text field's state.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == rbPrefTag) {
				if (rbPrefTag.isSelected()) {
					gAnotherTag.setEnabled(false);
					gAnotherTag.setBackground(Color.lightGray);
					cbTag.setEnabled(true);
				}
				else {
					cbTag.setEnabled(false);
					gAnotherTag.setBackground(Color.white);
				}
			}
			
			if (e.getSource() == rbOtherTag) {
				if (rbOtherTag.isSelected()){
					gAnotherTag.setEnabled(true);
					cbTag.setEnabled(false);
				} 
				else {
					gAnotherTag.setEnabled(false);
				}
			}			
		}
	}			

	//-------------------------------------------------------------------------------------------------------
	public void updateData() {
		// Stores the combo label when the predefined tag is chosen, otherwise the typed hex text.
		// The data field is always stored as nibble text.
		if (rbPrefTag.isSelected()) {
			data.setTag((String) cbTag.getSelectedItem());
		}
		else {
			data.setTag(gAnotherTag.getText());
		}
		
		data.setNibbleDataField(gData.getNibbleText());
	}	
}
