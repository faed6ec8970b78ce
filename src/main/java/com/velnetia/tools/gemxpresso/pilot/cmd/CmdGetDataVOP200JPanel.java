/*
 * Builds a Swing form for one GET DATA command and moves values between that form and a
 * CmdGetDataVOP200Data object. The form has three titled groups stacked top to bottom: the data
 * tag, the data field with optional MAC nibbles, and the expected response length. Building reads
 * the data object to pre-select radio buttons and fill fields. The item listener enables or
 * disables each input to match its radio button. updateData writes the form back into the same
 * data object.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CmdGetDataVOP200JPanel extends CmdJPanelBase 
{

	ButtonGroup tagButtonGroup = new ButtonGroup();
	ButtonGroup dataButtonGroup = new ButtonGroup();
	ButtonGroup lengthExpectedButtonGroup = new ButtonGroup();
	JPanel paMain, paTag, paMac, paLength;
	GTextField gMac, gAnotherTag;
	JTextField tfLength;
	JRadioButton rbPrefTag, rbAnotherTag, rbWithMac, rbNoMac, rbLength, rbNoLength;
	JComboBox cbPrefTag;
	/**
	 * Model shared by building and updateData; the no-argument constructor creates a fresh one,
	 * while the other constructor edits the caller's instance in place.
	 */
	private CmdGetDataVOP200Data data = null;
	
	public CmdGetDataVOP200JPanel() 
	{
		data = new CmdGetDataVOP200Data();
		initCmdJPanel();
	}
	
	public CmdGetDataVOP200JPanel(CmdGetDataVOP200Data data) 
	{
		this.data = data;
		initCmdJPanel();
	}

	/**
	 * Widgets must exist before they are filled, so initComponent runs first. The tag is restored
	 * here, after the tag group is built, while the MAC and length selections are restored inside
	 * their own builders.
	 */
	private void initCmdJPanel() 
	{
		this.initComponent();
		if(data.getTag() != null)
		{
			gAnotherTag.setText(data.getTag());
			// A tag found among the constants is shown in the combo and keeps "Predefined Tag"
			// selected. Any other tag selects "Another Tag", whose listener enables the text field
			// and disables the combo; the text field holds the tag in both cases.
			if (data.getTagConstants().contains(data.getTag()))
				cbPrefTag.setSelectedItem(data.getTag());
			else
				rbAnotherTag.setSelected(true);
		}
		if(data.getNibbleDataField() != null)
			gMac.setText(data.getNibbleDataField());
		if(data.isLeSpecified())
			tfLength.setText(String.valueOf(data.getResponseLengthExpected()));
	}
	

	private void initComponent()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
				
		paMain = new JPanel(gridbag);
							
		initTag(); //Tag
		initMac(); //AbsoluteData = true or false, Nibble(Mac)
		initLength(); //LengthExpected for the response
						
		// Configuration of possibles(tag, mac, length) 	
		c.weightx = 1.0;
		// REMAINDER ends the row after each sub-panel, so the three groups stack vertically and
		// stretch to the same width.
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
						
		paMain.add(paTag, c);
		paMain.add(paMac, c);
		paMain.add(paLength, c);
						
		this.setLayout(new GridBagLayout());										
		// paMain takes the whole panel, with weight 1.0 both ways, fill BOTH, and 5 pixels of
		// internal padding.
		this.add(paMain, new GridBagConstraints(0, 0, 
												GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0,
												GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
												new Insets(0, 0, 0, 0), 5, 5));
		gridbag = null;
		c = null;
	}

	private void initLength()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		paLength = new JPanel(gridbag);
		paLength.setBorder(createTitledBorder("Specify the length expected for the response"));
		
		//Don't specify the length expected
		rbNoLength = new JRadioButton("Don't specify the length expected", true);
		rbNoLength.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbNoLength);
		
		//Give the length expected for the response
		rbLength = new JRadioButton("Value for the length expected");
		rbLength.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbLength);
		
		//Setup the group of buttons
		ButtonGroup bgLength = new ButtonGroup();		
		bgLength.add(rbNoLength);
		bgLength.add(rbLength);
		
		tfLength = new JTextField();
		tfLength.addMouseListener(new GetDataVOP200MouseAdapter(this));
		// Starts disabled; it becomes editable only when rbLength is selected and its listener
		// fires.
		tfLength.setEnabled(false);
		setFont(tfLength);
		setSize(tfLength, new Dimension(25,22));
		
		//Configuration
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		
		paLength.add(rbNoLength, c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		paLength.add(rbLength, c);
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		paLength.add(tfLength);
		
		gridbag = null;
		c = null;
		
		// The listeners are already attached, so setSelected here fires item events that enable
		// tfLength when a length was saved and leave it disabled otherwise.
		if (data.isLeSpecified())
		{
			rbLength.setSelected(true);
			rbNoLength.setSelected(false);
		}
		else
		{
			rbNoLength.setSelected(true);
			rbLength.setSelected(false);
		}				
	}
						
	private void initMac()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		paMac = new JPanel(gridbag);
		paMac.setBorder(createTitledBorder("Specify the data field"));
	
		//No data
		rbNoMac = new JRadioButton("No Mac data");
		rbNoMac.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbNoMac);
		
		//Mac data
		rbWithMac = new JRadioButton("with MAC data");
		rbWithMac.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbWithMac);
		
		// Nibble for the mac
		gMac = new GTextField();
		gMac.setMode(0);
		gMac.setMaxLength(16, 1);
		setFont(gMac);
		setSize(gMac, new Dimension(150,22));

		// setup the group of buttons
		ButtonGroup bgMac = new ButtonGroup();
		
		bgMac.add(rbWithMac);
		bgMac.add(rbNoMac);
		
		// configuration
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		
		paMac.add(rbNoMac, c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		paMac.add(rbWithMac, c);		
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		paMac.add(gMac, c);
		
		gridbag = null;
		c = null;
		
		// gMac is never disabled at creation, so this selection, through the listener, decides
		// whether it starts enabled.
		if(data.isDapSelected())
		{
			rbWithMac.setSelected(true);
			rbNoMac.setSelected(false);
		}
		else
		{
			rbNoMac.setSelected(true);
			rbWithMac.setSelected(false);
		}
	}


	private void initTag()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		paTag = new JPanel(gridbag);

		paTag.setBorder(createTitledBorder("Choose your data tag"));
		
		//Predefined Tag
		rbPrefTag = new JRadioButton("Predefined Tag", true);
		rbPrefTag.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbPrefTag);
		//Another Tag
		rbAnotherTag = new JRadioButton("Another Tag");
		rbAnotherTag.addItemListener(new GetDataVOP200ItemListener());
		setFont(rbAnotherTag);
		
		// setup the group of buttons
		ButtonGroup bgTag = new ButtonGroup();
		
		bgTag.add(rbAnotherTag);
		bgTag.add(rbPrefTag);
		
		// Text Field for Another Tag
		gAnotherTag = new GTextField();
		gAnotherTag.setMode(0);
		gAnotherTag.setMaxLength(2, 1);
		// Enabled only while "Another Tag" is selected; rbPrefTag is created already selected,
		// before its listener exists, so no event runs at startup.
		gAnotherTag.setEnabled(false);
		setFont(gAnotherTag);
		setSize(gAnotherTag, new Dimension(200,22));		
		
		//Choice of predefined Tag
		cbPrefTag = new JComboBox();
		
		//get tags constants
		Vector vTags = data.getTagConstants();
		// The combo lists the data object's tag constants in their stored order.
		for (int iTag = 0; iTag < vTags.size(); iTag++)
			cbPrefTag.addItem(vTags.elementAt(iTag));
				
		setFont(cbPrefTag);
		setSize(cbPrefTag, new Dimension(310,22));
		
		//configuration
		c.weightx = 0.0;
		// RELATIVE places each radio button beside the field it controls, and REMAINDER ends that
		// row.
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
			
		paTag.add(rbPrefTag, c);
		c.gridwidth = GridBagConstraints.REMAINDER; //end row	
		paTag.add(cbPrefTag, c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		paTag.add(rbAnotherTag, c);
		c.gridwidth = GridBagConstraints.REMAINDER; //end row
		paTag.add(gAnotherTag, c);
		
		gridbag = null;
		c = null;
	}
	
	/**
	 * Copies the form into data in a fixed order: tag, MAC flag, nibble text, length flag, then
	 * length value. A bad length throws after the earlier fields have been written.
	 */
	public void updateData() throws NumberFormatException
	{
		// The combo item is cast to String, so the tag constants are expected to be Strings.
		if (rbPrefTag.isSelected())
			data.setTag((String)cbPrefTag.getSelectedItem());
		else
			data.setTag(gAnotherTag.getText());

		if(rbWithMac.isSelected())
			data.setIsDapSelected(true);
		else
			data.setIsDapSelected(false);

		// The nibble text is stored whatever the MAC choice; only the flag above records whether
		// it applies.
		data.setNibbleDataField(gMac.getNibbleText());

		if(rbLength.isSelected())
			data.setIsLeSpecified(true);
		else
			data.setIsLeSpecified(false);

		try 
		{
			// The length is parsed whether or not rbLength is selected. Examples: an empty field
			// stores 0, "10" stores 10, and "1a" throws.
			if (tfLength.getText().compareTo("") != 0)
				data.setResponseLengthExpected(new Integer(tfLength.getText()));
			else
				data.setResponseLengthExpected(0);
		}
		catch(NumberFormatException e) 
		  	{
				System.out.println("the length expected you have specified isn't a number");
				// The exception is rethrown after the console message so the caller sees that the
				// update failed.
				throw e;
		  	}
	}
	
	/**
	 * Static, so the panel is passed in explicitly. Its tooltip shows the length field's current
	 * text when the pointer enters it.
	 */
	private static class GetDataVOP200MouseAdapter extends MouseAdapter 
	{
		private final CmdGetDataVOP200JPanel panel;
		
		GetDataVOP200MouseAdapter(CmdGetDataVOP200JPanel panel) 
		{
			this.panel = panel;
		}
		
		public void mouseEntered(MouseEvent e) 
		{
			if (e.getSource() == panel.tfLength)
			{
				panel.tfLength.setToolTipText(panel.tfLength.getText());
			}	
		}		
	}
	
	private class GetDataVOP200ItemListener implements ItemListener
	{
		GetDataVOP200ItemListener()
		{
			
		}
		
		/**
		 * Switching a ButtonGroup fires a deselect event for the old button and a select event for
		 * the new one, so each branch handles only its own source. The inputs end up matching the
		 * selected button whichever event arrives first.
		 */
		public void itemStateChanged(ItemEvent e) 
		{
			/*AnotherTag*/
			if (e.getSource() == rbAnotherTag)
			{
				if(rbAnotherTag.isSelected())
				{
					gAnotherTag.setEnabled(true);
					cbPrefTag.setEnabled(false);
				}
				else
					gAnotherTag.setEnabled(false);
			}
			
			// The deselect branch disables the combo, which covers the case where the tag is
			// restored to "Another Tag" at startup.
			if (e.getSource() == rbPrefTag)
			{
				if(rbPrefTag.isSelected())
				{
					cbPrefTag.setEnabled(true);
					gAnotherTag.setEnabled(false);
				}
				else
					cbPrefTag.setEnabled(false);
			}
			
			/*DAP*/
			if (e.getSource() == rbWithMac)
			{
				if(rbWithMac.isSelected())
					gMac.setEnabled(true);
				else
					gMac.setEnabled(false);
			}
			
			if (e.getSource() == rbNoMac)
			{
				if(rbNoMac.isSelected())
					gMac.setEnabled(false);
			else
				gMac.setEnabled(true);
			}
			
			/*Length*/
			if (e.getSource() == rbNoLength)
			{
				// Only disables the length field; re-enabling it is left to the rbLength branch.
				if(rbNoLength.isSelected())
					tfLength.setEnabled(false);
			}
				
			if (e.getSource() == rbLength)
				if(rbLength.isSelected())
					tfLength.setEnabled(true);
				else
					tfLength.setEnabled(false);	
		}
	}
}
