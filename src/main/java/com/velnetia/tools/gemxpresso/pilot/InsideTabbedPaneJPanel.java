package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.trace.Tracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One tab of the <CODE>CmdJPanel</CODE>: the list of the commands of a command group
 * beside the panel of the selected command.
 */
public class InsideTabbedPaneJPanel extends JPanel {

	private CmdJPanel owner;
	private CmdManager cmdManager = null;
	private CmdJPaneldata data = null;
	private Cmd currentCmd = null;
	private DefaultListModel names = new DefaultListModel();
	private JList list = new JList(names);
	private JPanel cmdPanel = new JPanel(new BorderLayout());
	/**
	 * True while fillCommand rebuilds the list, so the selection events it causes do not call
	 * owner.updatePilot().
	 */
	private boolean isFilling = false;

	private static Tracer ctracer = new Tracer(InsideTabbedPaneJPanel.class);

	/**
	 * @param title title of the command list
	 * @param width width of the tab
	 * @param height height of the tab
	 * @param owner the panel holding the tabs
	 */
	public InsideTabbedPaneJPanel(String title, int width, int height, CmdJPanel owner) {
		super(new BorderLayout());
		this.owner = owner;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		GxpUI.get().setFont(list);
		list.addListSelectionListener(new CmdListSelectionListener());
		JScrollPane listScrollPane = new JScrollPane(list);
		listScrollPane.setBorder(BorderFactory.createTitledBorder(title));
		add(listScrollPane, BorderLayout.WEST);
		add(new JScrollPane(cmdPanel), BorderLayout.CENTER);
		// Sets the preferred size from the given values before any command is shown.
		componentResized(width, height);
	}

	/**
	 * Fills the tab with the commands of a group and selects the command saved for it
	 * in data (or the first one).
	 */
	public void fillCommand(CmdJPaneldata data, CmdMainManager mgr, String groupName) {
		this.data = data;
		cmdManager = mgr.getCmdManager(groupName);
		// Set before the list is emptied and selected, because both fire selection events.
		isFilling = true;
		names.removeAllElements();
		if (cmdManager != null) {
			for (Enumeration e = cmdManager.getNames(); e.hasMoreElements();) {
				names.addElement(e.nextElement());
			}
		}
		String defaultCmd = null;
		// A choice saved in data takes precedence; without data, the manager's current command is
		// used.
		if (data != null) defaultCmd = (String) data.getDefaultCmds().get(groupName);
		else if (cmdManager != null) defaultCmd = cmdManager.getCurrentCmd();
		int index = defaultCmd == null ? -1 : names.indexOf(defaultCmd);
		// An unknown or missing default falls back to the first command.
		if (index == -1 && names.size() > 0) index = 0;
		// Clearing first means setSelectedIndex always fires a change, even when the index equals
		// the previous one, so showCmd runs for the new group.
		list.clearSelection();
		if (index != -1) list.setSelectedIndex(index);
		else showCmd(null);
		isFilling = false;
	}

	/**
	 * @return the selected command, or null
	 */
	public Cmd getCurrendCmd() {
		return currentCmd;
	}

	/**
	 * Saves the selected command of this group in the panel data.
	 * @return the panel data
	 */
	public CmdJPaneldata updateData() {
		if (data == null) data = new CmdJPaneldata();
		// Keyed by getName(), while fillCommand reads by groupName; the two must match for the
		// choice to be restored.
		if (currentCmd != null) data.getDefaultCmds().put(getName(), currentCmd.getName());
		return data;
	}

	/**
	 * Sets the size of the tab.
	 */
	public void componentResized(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		if (currentCmd != null && currentCmd.getGUI() != null) {
			// Passes the command panel's current size, not the width and height given.
			currentCmd.getGUI().resizedContainer(cmdPanel.getSize());
		}
	}

	private void showCmd(Cmd cmd) {
		currentCmd = cmd;
		// Only one command panel is shown at a time.
		cmdPanel.removeAll();
		if (cmd != null) {
			if (cmd.getGUI() != null) cmdPanel.add(cmd.getGUI(), BorderLayout.NORTH);
			else ctracer.warning("showCmd", "The command " + cmd.getName() + " has no panel.");
			// Recorded in the manager so a later fillCommand without data selects it again.
			if (cmdManager != null) cmdManager.setCurrentCmd(cmd.getName());
			cmd.commandSelected();
		}
		// Both calls are needed after removeAll and add for the change to appear on screen.
		cmdPanel.revalidate();
		cmdPanel.repaint();
	}

	private class CmdListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Skips intermediate events while the user drags and the empty selection left by
			// clearSelection or removeAllElements.
			if (e.getValueIsAdjusting() || list.getSelectedValue() == null) return;
			// cmdManager is set here: the list only has a selection after fillCommand filled it
			// from a manager.
			showCmd(cmdManager.getCmd((String) list.getSelectedValue()));
			if (!isFilling) owner.updatePilot();
		}
	}
}
