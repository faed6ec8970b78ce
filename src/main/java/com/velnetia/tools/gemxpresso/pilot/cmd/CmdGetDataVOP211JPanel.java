package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class represents the panel for the GetDataVOP211 command.
 *
 */
public class CmdGetDataVOP211JPanel extends CmdJPanelBase {
	
	/* -------------------- Private variables definition -------------------- */

	/**
	 * The main panel
	 */
	JPanel paMain;
	/**
	 * The panel listing the 2 possibles tag choices
	 */
	JPanel paTag;
	/**
	 * The panel listing the data options
	 */
	JPanel paData;
	/**
	 * Contains all predefined tag
	 */
	JComboBox cbTag;
	/**
	 * Allow the choice of using a predifined tag
	 */
	JRadioButton rbPrefTag;
	/**
	 * Allow the choice of using an other tag
	 */
	JRadioButton rbOtherTag;
	/**
	 * Allow to ask for data authentication
	 */
	JCheckBox cbData;
	/**
	 * Allow to enter a custom tag
	 */
	GTextField gAnotherTag;
	/**
	 * Allow to enter the data to be sent to the card
	 */
	GTextField gDapData;
	/** 
	 * The data used
	 */
	private CmdGetDataVOP211Data data=null;

	/**
	 * Default constructor.
	 */
	public CmdGetDataVOP211JPanel()
	{
		super();
		data = new CmdGetDataVOP211Data();
		initCmdJPanel();

	}
	/**
	 * Constructor with specific data.
	 */
	public CmdGetDataVOP211JPanel(CmdGetDataVOP211Data d)
	{
		super();

		data = d;
		initCmdJPanel();

	}
	/**
	 * Initialisation of the GUI
	 */
	private void initCmdJPanel()
	{
		try
		{
			// The widgets are created here, so this must run before any field is filled from the
			// data.
			initComponent();

			// The custom tag field always gets the stored tag, so it is already filled if the user
			// switches to "Another Tag".
			if(data.getTag()!= null )
			{
				//set the tag
				gAnotherTag.setText (data.getTag());
				// A non-editable JComboBox ignores values not in its list and keeps its current
				// selection. The comparison below detects that case and treats the stored tag as a
				// custom one.
				cbTag.setSelectedItem(data.getTag());
				// Selecting this radio button fires the item listener, which enables the custom
				// tag field and disables the combo box.
				if (!data.getTag().equals(cbTag.getSelectedItem()))
					rbOtherTag.setSelected(true);
				
			}
			//set the isDAPSelected
			if (data.isDapSelected())
				cbData.setSelected(true);
			else
				cbData.setSelected(false);
			
		
			//set the past DAP
			if(data.getNibbleDataField()!= null )
			{
				//set the field
				gDapData.setText (data.getNibbleDataField());
			}
			

		}
		catch(Exception e)
		{
			// Any failure while filling the fields is only printed, so the panel still appears
			// with the values set so far.
			e.printStackTrace();
		}
	}


	/**
	   * Initialisation of the Componnent within the Panel in the swing Interface
	   */
	private void initComponent()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();


		paMain = new JPanel(gridbag);

		initTag();
		initData();
	
		c.weightx =1.0;
		c.weighty =1.0;
		// REMAINDER makes each sub-panel end its row, so the tag and data panels are stacked
		// vertically.
		c.gridwidth = GridBagConstraints.REMAINDER;	
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;

		paMain.add(paTag,c);
		paMain.add(paData,c);
	
		this.setLayout(gridbag);
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER. The internal padding
		// is 5 pixels on each axis.
		this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0
					, GridBagConstraints.CENTER, GridBagConstraints.BOTH
					, new Insets(0,0,0,0), 5, 5));

		c=null;gridbag=null;
	}
	private void initData()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		paData = new JPanel(gridbag);
		paData.setBorder(createTitledBorder("Specify Data Authentication Pattern"));
			
		gDapData = new GTextField();
		gDapData.setMode(0);
		gDapData.setMaxLength(16, 1);
		gDapData.setRequestFocusEnabled(true);
		gDapData.setBackground(Color.lightGray);
		// The field starts disabled. Only the DAP checkbox listener enables it.
		gDapData.setEnabled(false);

		setFont(gDapData);
		setSize(gDapData, new Dimension(170, 22));



		cbData = new JCheckBox("DAP");
		cbData.addItemListener(new MyItemListener());

		
		c.insets = new Insets(10,0,10,0); // padding
		c.weightx = 0.0;	
		// RELATIVE places the checkbox next to last in the row, and the text field below
		// (REMAINDER) closes the row.
		c.gridwidth = GridBagConstraints.RELATIVE; 
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		paData.add(cbData,c);
	
		c.gridwidth = GridBagConstraints.REMAINDER; 
		c.weightx =1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		paData.add(gDapData,c);


		c=null;gridbag=null;
	}

	private void initTag()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();


		paTag = new JPanel(gridbag);
		paTag.setBorder(createTitledBorder("Choose your data tag"));

		gAnotherTag = new GTextField();
		gAnotherTag.setMode(0);
		gAnotherTag.setMaxLength(2, 1);
		gAnotherTag.setBackground(Color.lightGray);

		setFont(gAnotherTag);
		setSize(gAnotherTag, new Dimension(50, 22));

		cbTag = new JComboBox();

		Vector tags = data.getTagConstants();
		for (int i=0; i< tags.size();i++)
		{
			cbTag.addItem (tags.elementAt(i));
		}

		setFont(cbTag);
		setSize(cbTag, new Dimension(250, 22));

		rbPrefTag = new JRadioButton("Predefined Tag", true);
		rbPrefTag.addItemListener(new MyItemListener());
		rbPrefTag.setSelected(true);
		setFont(rbPrefTag);

		rbOtherTag = new JRadioButton("Another Tag");
		rbOtherTag.addItemListener(new MyItemListener());
		setFont(rbOtherTag);

		// put buttons in an exclusive group
		ButtonGroup group = new ButtonGroup();
		group.add(rbPrefTag);
		group.add(rbOtherTag);


		c.insets = new Insets(10,5,10,5); // padding
		c.weightx = 0.0;	
		c.gridwidth = GridBagConstraints.RELATIVE; 
		c.anchor = GridBagConstraints.WEST;
		paTag.add(rbPrefTag,c);
	
		c.gridwidth = GridBagConstraints.REMAINDER; 
		c.weightx =1.0;
		paTag.add(cbTag,c);

		c.gridwidth = GridBagConstraints.RELATIVE; 
		c.weightx =0.0;
		paTag.add(rbOtherTag,c);

		c.gridwidth = GridBagConstraints.REMAINDER; 
		c.weightx =1.0;
		paTag.add(gAnotherTag,c);

		c=null;gridbag=null;
	}




	/**
	 * Used to update the currentData with the correct fields.
	 */
	public void updateData()
	{
		//set the tag value
		if (rbPrefTag.isSelected())
			data.setTag((String)cbTag.getSelectedItem());
		else
			data.setTag(gAnotherTag.getText());

		//set the isDapSelected
		data.setIsDapSelected (cbData.isSelected());
		
		//set the data
		data.setNibbleDataField( gDapData.getNibbleText());
		
	}

	/**
	  * Used to handle item change events.
	  */
	private class MyItemListener implements java.awt.event.ItemListener
	{

		MyItemListener(){}
		public void itemStateChanged(java.awt.event.ItemEvent evt)
		{
			if(evt.getSource()== rbPrefTag)
			{
				if(rbPrefTag.isSelected())
				{
					gAnotherTag.setEnabled (false);
					gAnotherTag.setBackground(Color.lightGray);
					cbTag.setEnabled(true);	
				}
				else{
					// Only the background changes here. Enabling the custom tag field is left to
					// the rbOtherTag branch, which gets its own SELECTED event.
					cbTag.setEnabled(false);
					gAnotherTag.setBackground(Color.white);
				}
			}

			if(evt.getSource()== rbOtherTag)
			{
				if(rbOtherTag.isSelected())
				{
					gAnotherTag.setEnabled (true);
					cbTag.setEnabled(false);
				}
				else
					gAnotherTag.setEnabled (false);
			}
			if(evt.getSource()== cbData)
			{
				if(cbData.isSelected())
				{
					gDapData.setEnabled(true);
					gDapData.setBackground(Color.white);
				}
				else
				{
					gDapData.setEnabled (false);
					gDapData.setBackground(Color.lightGray);
				}
			}
		
		
		}
	};// end of MyItemListener

}
