/*
 * Builds a small form with two mutually exclusive radio buttons, warm and cold, inside a titled
 * panel. It preselects one of them from the reset mode held in the given command data. When
 * updateData is called, it writes the choice back into that same data object, which is held by
 * reference, so the caller sees the change without a return value.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CmdResetJPanel extends CmdJPanelBase
{
	JRadioButton rbWarm;
	JRadioButton rbCold;

	/**
	 * Internal reference to the command data.
	 */
	private CmdResetData data = null;

	/**
	 * The data must be set before initCmdJPanel runs, because that method reads its reset mode to
	 * choose the initial button.
	 */
	public CmdResetJPanel(final CmdResetData data)
	{
		this.data = data;
		initCmdJPanel();
	}

	private void initCmdJPanel()
	{
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();

		final JPanel paMainDialog = new JPanel(gbl);

		// Create the contents of the dialog: reset mode panel
		rbWarm = new JRadioButton("Warm reset");
		GxpUI.get().setFont(rbWarm);

		rbCold = new JRadioButton("Cold reset");
		GxpUI.get().setFont(rbCold);

		final JPanel paReset = new JPanel(gbl);
		paReset.setBorder(GxpUI.get().createTitledBorder("Reset mode"));

		gbc.insets = new Insets(5, 10, 10, 10);
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		paReset.add(rbWarm, gbc);
		// The constraints object is reused below when paReset is added to the main panel, so these
		// 5,10,5,10 insets apply there too.
		gbc.insets = new Insets(5, 10, 5, 10);
		paReset.add(rbCold, gbc);

		// Add the reset mode panel
		paMainDialog.add(paReset, gbc);

		// Add the panel to this panel
		final GridBagLayout thisGbl = new GridBagLayout();
		this.setLayout(thisGbl);
		// A grid width and height of 0 equal GridBagConstraints.REMAINDER, and BOTH fill with
		// weights 1,1 lets the inner panel take all free space.
		this.add(paMainDialog, new GridBagConstraints(0, 0, 0, 0, 1, 1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Init group buttons coherent with the cmd traits
		final ButtonGroup group1 = new ButtonGroup();
		group1.add(rbWarm);
		group1.add(rbCold);
		// True means warm; updateData uses the same mapping, so a round trip keeps the mode.
		if (data.getResetMode())
		{
			rbWarm.setSelected(true);
		} else
		{
			rbCold.setSelected(true);
		}
	}

	@Override
	public void updateData()
	{
		data.setResetMode(rbWarm.isSelected());
	}
}
