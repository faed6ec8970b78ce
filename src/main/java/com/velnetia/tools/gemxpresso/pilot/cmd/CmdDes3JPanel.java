/*
 * Swing form that edits a CmdDes3Data: data text with a cipher or decipher choice, two editable
 * key combo boxes, and an ECB or CBC choice with an ICV field. The constructors copy the data
 * object's values into the widgets. updateData copies the widgets back, records the typed keys in
 * the data's key histories and reloads the combos from them, so the newest key is listed first.
 * The ICV field is enabled and white only while CBC is selected, and greyed out in ECB mode.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GEditorField;
import com.velnetia.util.components.text.GTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class CmdDes3JPanel extends CmdJPanelBase {
	JPanel paData;
	JPanel paKey;
	JPanel paMode;
	JPanel paMain;

	JRadioButton rbEncrypt;
	JRadioButton rbDecrypt;

	JRadioButton rbECB;
	JRadioButton rbCBC;

	GEditorField gData;
	GTextField gIcv;

	JComboBox cbK1;
	JComboBox cbK2;

	GComboBoxEditor gK1Editor;
	GComboBoxEditor gK2Editor;

	Border lineBorder;

	/**
	 * The object this form edits; updateData writes into this same instance.
	 */
	CmdDes3Data data = null;

  	public CmdDes3JPanel(CmdDes3Data data) {
		this.data = data;
		initCmdJPanel();
	}	

  	public CmdDes3JPanel() {
		data = new CmdDes3Data();
		initCmdJPanel();
	}

	/**
	 * Must run after data is set, since it reads every value from it. An exception while building
	 * is printed and the form stays as far as it got.
	 */
	private void initCmdJPanel() {
		try {
			initComponent();
			gData.setText(data.getNibbleDataIn());
			refreshComboAID(cbK1, data.getK1values());
			refreshComboAID(cbK2, data.getK2values());
			gIcv.setText(data.getNibbleIcv());
			// Sets the ICV field state directly, matching what MyItemListener does when the mode
			// changes later.
			if(data.isCBC()) {
				rbCBC.setSelected(true);
				gIcv.setEnabled(true);
				gIcv.setBackground(Color.white);
			}
			else {
				rbECB.setSelected(true);
				gIcv.setEnabled(false);
				gIcv.setBackground(Color.lightGray);
			}
			if(data.isToEncrypt()) {
				rbEncrypt.setSelected(true);
			}
			else {
				rbDecrypt.setSelected(true);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	private void initComponent() {
		
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(gb);
		paMain = new JPanel(gb);

		initDataComponent();
		initKeyComponent();
		initModeComponent();

		gbc.insets = new Insets(5, 10, 5, 10);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;

		gbc.fill = GridBagConstraints.BOTH;
		paMain.add(paData, gbc);
		paMain.add(paKey, gbc);
		paMain.add(paMode, gbc);

		// A width and height of 0 equal GridBagConstraints.REMAINDER, so paMain fills the whole
		// panel.
		add(paMain, new GridBagConstraints(0, 0, 0, 0, // grid position and size
			1.0, 1.0, // growing
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), // insets
			5, 5)); // padding       
	}
	private void initDataComponent() {
		paData = new JPanel(new BorderLayout(5, 5));

		rbEncrypt = new JRadioButton("Cipher");
		setFont(rbEncrypt);
		rbDecrypt = new JRadioButton("Decipher");
		setFont(rbDecrypt);

		JLabel label = new JLabel("Data in");

		setFont(label);

		gData = new GEditorField();
		gData.setMode(0);
		
		gData.setMaxLength(256, 1);
		setFont(gData);

		setSize(gData, new Dimension(50, 50));

 		JComponent edit = new JScrollPane(gData);
		edit.setBorder(BorderFactory.createLineBorder(SystemColor.controlText, 1));
		setSize(edit, new Dimension(50, 50));
		edit.setAlignmentX(25);

		
 		JComponent data = new JPanel(new BorderLayout());
 		data.add(edit, BorderLayout.CENTER);

		JPanel row = new JPanel(new GridLayout(1, 5));
		row.add(label);
		row.add(Box.createGlue());
		row.add(Box.createGlue());
		row.add(rbEncrypt);
		row.add(rbDecrypt);
		paData.add(row, BorderLayout.NORTH);
		paData.add(data, BorderLayout.CENTER);
		
		// The group makes cipher and decipher mutually exclusive.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbEncrypt);
		buttonGroup.add(rbDecrypt);
	}
	private void initKeyComponent() {

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		paKey = new JPanel(gb);

		paKey.setBorder(createTitledBorder("Secret Keys"));

		JLabel label = new JLabel("K1");
		setFont(label);

		JLabel label2 = new JLabel("K2");
		setFont(label2);

		cbK1 = new JComboBox();
		cbK1.setEditable(true);
		setFont(cbK1);
		setSize(cbK1, new Dimension(200, 22));

		cbK2 = new JComboBox();
		cbK2.setEditable(true);
		setFont(cbK2);
		setSize(cbK2, new Dimension(200, 22));

		gK1Editor = new GComboBoxEditor();
		cbK1.setEditor(gK1Editor);
		gK1Editor.setMode(0);
		setFont(gK1Editor);

		gK2Editor = new GComboBoxEditor();
		cbK2.setEditor(gK2Editor);
		gK2Editor.setMode(0);
		setFont(gK2Editor);
		
		// A label with RELATIVE width followed by a combo with REMAINDER width gives one row per
		// key, and only the combo stretches.
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		paKey.add(label, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		paKey.add(cbK1, gbc);

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		paKey.add(label2, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		paKey.add(cbK2, gbc);
	}
	private void initModeComponent() {	

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		paMode = new JPanel(gb);
		paMode.setBorder(createTitledBorder("Mode"));
		
		rbCBC = new JRadioButton("CBC: ICV");
		setFont(rbCBC);
		rbCBC.addItemListener(new MyItemListener());

 		rbECB = new JRadioButton("ECB");
		rbECB.addItemListener(new MyItemListener());
		setFont(rbECB);

		gIcv = new GTextField();
		gIcv.setMode(0);
		setFont(gIcv);
		setSize(gIcv, new Dimension(200, 22));
		
		// ECB, CBC and the ICV field share one row, and only the ICV field takes extra width.
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		paMode.add(rbECB, gbc);

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		paMode.add(rbCBC, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		paMode.add(gIcv, gbc);

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbCBC);
		buttonGroup.add(rbECB);
	}
	/**
	 * Clears the combo, reloads it from the vector and selects its first item; a null or empty
	 * vector leaves it empty.
	 */
	private void refreshComboAID(JComboBox combo, Vector vector) {
		if (combo.getItemCount() != 0) {
			combo.removeAllItems();
		}
		for (int i = 0; vector != null && i < vector.size(); i++) {
			combo.addItem(vector.elementAt(i));
		}
		if (combo.getItemCount() != 0) {
			combo.setSelectedIndex(0);
		}
	}
	/**
	 * Keys are taken from each combo's editor, so typed text counts even when it was not chosen
	 * from the list. The combos are then reloaded to show the reordered histories.
	 */
	public void updateData() {
		data.setNibbleDataIn(gData.getNibbleText());
		data.setNibbleIcv(gIcv.getNibbleText());
		data.setCBC(rbCBC.isSelected());
		data.setToEncrypt(rbEncrypt.isSelected());
		data.setK1((String)cbK1.getEditor().getItem());
		data.setK2((String)cbK2.getEditor().getItem());
		refreshComboAID(cbK1,data.getK1values());
		refreshComboAID(cbK2,data.getK2values());
	}
	/**
	 * Handles only events from rbECB. Because the two mode buttons share a ButtonGroup, choosing
	 * CBC deselects ECB and so still fires an event here.
	 */
	private class MyItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
        {
			if (event.getSource() == rbECB) {
				gIcv.setEnabled(!rbECB.isSelected());
				if (rbECB.isSelected()) {
					gIcv.setBackground(Color.lightGray);
				}
				else {
					gIcv.setBackground(Color.white);
				}
			}
		}
	}
}
