package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A class associated with the condition to add it to a stack.
 * <p>
 * Definition of Set Status in Open Platform Specification 2.0.1.
 * <p>
 * <cardServiceVOP211.setStatus(int targetCardElement, int newSecurityStatus,
 * AppletID appletID, byte[] dataAccessAuthenticationPattern)>;
 * 
 */

public class CmdSetStatusOP201JPanel extends CmdJPanelBase {

	JPanel paMain;

	JPanel paTarget;

	JPanel paData;

	JComboBox cbApplicationTarget;

	JComboBox cbCardManagerTarget;

	/*
	 * Declare radio buttons
	 */
	JRadioButton rbCardManagerTag;

	JRadioButton rbApplicationTag;

	// AID
	JCheckBox cbDAP;

	JLabel labelAppletAID;

	GTextField gDapData;

	GTextField gAppletAID;

	/**
	 * datum associated with the view.
	 */
	private CmdSetStatusOP201Data data = null;

	/**
	 * The default constructor. Creates an empty data and uses the
	 * <code>initCmdJPanel()</code> operation.
	 * 
	 * @see com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase#CmdJPanelBase()
	 */
	public CmdSetStatusOP201JPanel() {
		data = new CmdSetStatusOP201Data();
		initCmdJPanel();
	}

	/**
	 * A constructor that takes an existing data and uses the
	 * <code>initCmdJPanel()</code> operation.
	 * 
	 * @param data
	 *            the CmdData to represent.
	 * @see com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase#CmdJPanelBase()
	 */
	public CmdSetStatusOP201JPanel(CmdSetStatusOP201Data data) {
		// keep the datum as reference
		this.data = data;
		initCmdJPanel();
	}

	/**
	 * Initializes the edition panel from the datum object.
	 */
	private void initCmdJPanel() {
		try {
			initComponent();

			// Set values
			if ((data).getTagApplication() != null)
				cbApplicationTarget.setSelectedItem((data)
						.getTagApplication());
			if ((data).getTagCardManager() != null)
				cbCardManagerTarget.setSelectedItem((data)
						.getTagCardManager());
			if (!(data).getBooleanCMselectedForStatus())
				rbApplicationTag.setSelected(true);
			if ((data).isDapSelected())
				cbDAP.setSelected(true);
			else
				cbDAP.setSelected(false);
			if ((data).getDAPField() != null)
				gDapData.setText((data).getDAPField());
			if ((data).getAIDField() != null)
				gAppletAID.setText((data).getAIDField());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the target and data panels and lays them out in this panel.
	 */
	private void initComponent() {

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		// Global container
		paMain = new JPanel(layout);

		// Layout panels
		initTag();
		initData();

		// Global layout

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;

		paMain.add(paTarget, c);
		paMain.add(paData, c);

		this.setLayout(layout);
		this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 5, 5));
		layout = null;
		c = null;
	}

	/**
	 * Private method to create and initialize a JPanel
	 * "Specify AID Data Authentication Pattern".
	 */
	private void initData() {

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		paData = new JPanel(layout);
		paData.setBorder(createTitledBorder("Specify AID Data Authentication Pattern"));

		gDapData = new GTextField();
		gDapData.setMode(0);
		gDapData.setRequestFocusEnabled(true);
		/*
		 * The DAP field stays disabled until the DAP check box is selected
		 */

		gDapData.setBackground(Color.lightGray);
		gDapData.setEnabled(false);

		setFont(gDapData);
		setSize(gDapData, new Dimension(168, 22));

		cbDAP = new JCheckBox("DAP");
		cbDAP.addItemListener(new MyItemListener());

		gAppletAID = new GTextField();
		gAppletAID.setMode(0);
		gAppletAID.setRequestFocusEnabled(true);
		setFont(gAppletAID);
		setSize(gAppletAID, new Dimension(168, 22));

		labelAppletAID = new JLabel("Target AID");
		setFont(labelAppletAID);

		/*
		 * Create the layout Various display of fields
		 */

		c.insets = new Insets(10, 0, 10, 0);
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		paData.add(labelAppletAID, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		paData.add(gAppletAID, c);

		c.insets = new Insets(10, 0, 10, 0);
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		paData.add(cbDAP, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		paData.add(gDapData, c);
		layout = null;
		c = null;
	}

	/**
	 * Private method to create and initialize the JPanel used to choose the
	 * target (Card Manager or Application) and its tag.
	 */
	private void initTag() {

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		paTarget = new JPanel(layout);
		paTarget.setBorder(createTitledBorder("Choose your target for status change action"));

		cbApplicationTarget = new JComboBox();

		Vector vec = data.getTagApplicationConstants();

		for (int i = 0; i < vec.size(); i++) {
			cbApplicationTarget.addItem(vec.elementAt(i));
		}

		setFont(cbApplicationTarget);
		setSize(cbApplicationTarget, new Dimension(250, 22));

		/*
		 * Declare the combobox for Card Manager
		 */

		cbCardManagerTarget = new JComboBox();

		vec = data.getTagCardManagerConstants();

		for (int i = 0; i < vec.size(); i++) {
			cbCardManagerTarget.addItem(vec.elementAt(i));
		}

		setFont(cbCardManagerTarget);
		setSize(cbCardManagerTarget, new Dimension(250, 22));

		rbCardManagerTag = new JRadioButton("Card Manager", true);
		rbCardManagerTag.addItemListener(new MyItemListener());
		rbCardManagerTag.setSelected(true);
		this.setFont(rbCardManagerTag);

		rbApplicationTag = new JRadioButton("Application");
		rbApplicationTag.addItemListener(new MyItemListener());
		this.setFont(rbApplicationTag);

		ButtonGroup group = new ButtonGroup();
		group.add(rbCardManagerTag);
		group.add(rbApplicationTag);

		c.insets = new Insets(10, 5, 10, 5);
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.WEST;
		paTarget.add(rbCardManagerTag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		paTarget.add(cbCardManagerTarget, c);

		c.gridwidth = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		paTarget.add(rbApplicationTag, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		paTarget.add(cbApplicationTarget, c);
		layout = null;
		c = null;
	}

	/**
	 * Update the datum associated with this view with the data displayed in
	 * this panel
	 * <p>
	 * This is needed because stuff is stored in temporary object containing
	 * Strings. Warning we don't record ID but the string in itself.
	 */
	public void updateData() {

		// Check Value is updated
		if (rbCardManagerTag.isSelected()) {
			data.setBooleanCMselectedForStatus(true);
			data.setTagCardManager((String) cbCardManagerTarget
							.getSelectedItem());
		} else {
			data.setBooleanCMselectedForStatus(false);
			data.setTagApplication((String) cbApplicationTarget
							.getSelectedItem());
		}

		data.setIsDapSelected(cbDAP.isSelected());
		data.setDAPField(gDapData.getNibbleText());
		data.setAIDField(gAppletAID.getNibbleText());
	}

	/**
	 * Internal item listener, it action is to set Elements enabled or disables
	 */
	private class MyItemListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			if (e.getSource() == rbCardManagerTag) {
				// don't modify this
				if (rbCardManagerTag.isSelected() == true) {
					cbApplicationTarget.setEnabled(false);
					cbCardManagerTarget.setEnabled(true);
				} else {
					cbCardManagerTarget.setEnabled(false);
					cbApplicationTarget.setEnabled(true);
				}
			}

			if (e.getSource() == rbApplicationTag) {
				// don't modify this
				if (rbApplicationTag.isSelected() == true) {
					cbApplicationTarget.setEnabled(true);
					cbCardManagerTarget.setEnabled(false);
				} else {
					cbApplicationTarget.setEnabled(false);
					cbCardManagerTarget.setEnabled(true);
				}
			}

			if (e.getSource() == cbDAP) {
				// don't modify this
				if (cbDAP.isSelected() == true) {
					gDapData.setEnabled(true);
					gDapData.setBackground(Color.white);
				} else {
					gDapData.setEnabled(false);
					gDapData.setBackground(Color.lightGray);
				}
			}
		}
	};
}
