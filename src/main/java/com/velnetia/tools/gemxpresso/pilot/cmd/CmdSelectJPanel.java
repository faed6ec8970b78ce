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

public class CmdSelectJPanel extends CmdJPanelBase
{
	JPanel paMain;
	JPanel paAid;

	GComboBoxEditor gAid;
	JComboBox cbAid;

	/**
	 * Internal reference to the command data.
	 */
	private CmdSelectData data = null;

	/**
	 * Trivial constructor initializes the swing components.
	 */
	public CmdSelectJPanel()
	{
		// Without supplied data, the panel works on its own fresh CmdSelectData.
		this.data = new CmdSelectData();
		// Setup failures are only printed to stderr; the panel is still constructed, possibly
		// without its combo contents.
		try
		{
			initComponent();
			refreshComboAID(cbAid);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public CmdSelectJPanel(final CmdSelectData data)
	{
		this.data = data;
		try
		{
			initComponent();
			refreshComboAID(cbAid);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Initialize the AID panel.
	 */
	private void initAid()
	{
		JLabel label;

		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();

		paAid = new JPanel(gbl);
		paAid.setBorder(createTitledBorder("Applet AID"));

		gAid = new GComboBoxEditor();
		gAid.setMode(0);
		gAid.setMaxLength(16, 1);
		setFont(gAid);
		cbAid = new JComboBox();
		cbAid.setEditable(true);
		cbAid.setEditor(gAid);
		setFont(cbAid);
		setSize(cbAid, new Dimension(365, 22));

		label = new JLabel("Identifier of the applet to select");
		setFont(label);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		paAid.add(label, gbc);
		gbc.fill = GridBagConstraints.NONE;
		paAid.add(cbAid, gbc);
	}

	/**
	 * Initialize the main panel, including the AID panel.
	 */
	private void initComponent()
	{
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();

		paMain = new JPanel(gbl);

		initAid();

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		paMain.add(paAid, gbc);

		// Add the panel to this panel (CmdSelectJPanel)
		final GridBagLayout thisGbl = new GridBagLayout();
		this.setLayout(thisGbl);
		// Weight and fill are horizontal only, so paMain widens with this panel but keeps its
		// preferred height.
		this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Refresh the contents of the main combo box.
	 */
	private void refreshComboAID(final JComboBox combo)
	{
		// Clear first so that repeated refreshes do not append duplicates of the data's AIDs.
		if (combo.getItemCount() != 0) combo.removeAllItems();
		final Vector AID = data.getAIDs();
		// A null AID list is treated as empty, leaving the combo with no items.
		for (int i = 0; ((AID != null) && (i < AID.size())); i++)
			combo.addItem(AID.elementAt(i));
		if (combo.getItemCount() != 0)
			// If the list is not empty, select the first element
			combo.setSelectedIndex(0);
	}

	/**
	 * Update the select command hold by this jpanel, from components contents.
	 */
	public void updateData()
	{
		// Store the AID typed or chosen in the editor, then rebuild the list from data so the
		// combo shows what the data now holds.
		data.setNibbleAID((String) cbAid.getEditor().getItem());
		refreshComboAID(cbAid);
	}
}
