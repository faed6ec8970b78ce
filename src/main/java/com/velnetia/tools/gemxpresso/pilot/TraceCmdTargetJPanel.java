/*
 * Builds the main tool panel: a toolbar with the card explorer button, project buttons and card
 * profile and terminal combo boxes, a command panel, and a trace text area with its own save,
 * clear and pop-out buttons. The constructor lays out the components and then creates a
 * ServicePilot from a properties file. setPilot registers this panel as the pilot listener and
 * loads the card profile table, which calls back cardProfileTableChange to fill the card combo.
 * Terminal events from the pilot fill the terminal combo through setTerminalList. ComboItem sends
 * the user's terminal and profile choices back to the pilot. The trace can move into a separate
 * frame and returns when that frame closes, coordinated through bStopFrame, paTrace and
 * frameTrace.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.cardprofile.CardProfileTable;
import com.velnetia.tools.cardprofile.CardProfileTableEvent;
import com.velnetia.tools.cardprofile.CardProfileTableListener;
import com.velnetia.tools.converter.GxpConverter;
import com.velnetia.tools.converter.MessageEvent;
import com.velnetia.tools.converter.MessageListener;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.tools.gemxpresso.util.GxpUI.RADPopupListener;
import com.velnetia.util.ManifestReader;
import com.velnetia.util.trace.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

/**
 * The <code>TraceCmdTargetJPanel</code> class describe the tool base
 * interface, including target view and trace view.
 * It is based on a servicePilot.
 *
 */
public class TraceCmdTargetJPanel
				extends JPanel
				implements TraceInterface,
							PilotListener,
							CmdListener,
							CardProfileTableListener,
							MessageListener {

	/**
	 * Shared by all instances for error and debug logging; trace() also copies every trace line
	 * here at debug level.
	 */
	private static Tracer ctracer = new Tracer(TraceCmdTargetJPanel.class);

	public static final int TARGET_JPANEL_ID = 0;

	public static final int MESSAGE_JPANEL_ID = 1;

	/**
	 * Initial width of the card explorer
	 */
	public static final int CARD_EXPLORER_WIDTH = 550;

	/**
	 * Initial height of the card explorer
	 */
	public static final int CARD_EXPLORER_HEIGHT = 300;

	/**
	 * Minimum width of the card explorer
	 */
	public static final int CARD_EXPLORER_MIN_WIDTH = 550;

	/**
	 * Minimum height of the card explorer
	 */
	public static final int CARD_EXPLORER_MIN_HEIGHT = 300;

	/**
	 * Holds the trace scroll pane and the button column; popOutTrace empties and hides it, and
	 * TraceWindowAdapter refills it.
	 */
	JPanel paTrace = new JPanel();

	/**
	 * Only its insets are read, in getCmdPanelInsets, where they are added to those of cmdJPanel.
	 */
	JPanel paCmd = new JPanel();

	JButton saveTraceButton = new JButton();

	JButton clearTraceButton = new JButton();

	JButton popOutTraceButton = new JButton();

	JButton targetJPanelButton = new JButton();

	JButton btProjectNew = new JButton();

	JButton btProjectOpen = new JButton();

	JButton btProjectEdit = new JButton();

	JButton btProjectConvert = new JButton();

	JButton btProjectClose = new JButton();

	/**
	 * Column of trace buttons built in initTrace; it is taken out of paTrace on pop out and put
	 * back when the trace frame closes.
	 */
	JPanel paButton;

	JLabel laVelnetia = new JLabel();

	JFileChooser fileChooser = new JFileChooser();

	JTextArea traceJTextArea = new JTextArea();

	JLabel laTerminal = new JLabel("Terminal ");

	JLabel laCard = new JLabel("Card ");

	JComboBox cbTerminal = new JComboBox();

	JComboBox cbCard = new JComboBox();

	JScrollPane jspTrace;

	/**
	 * Separate window that receives jspTrace on pop out; closing it moves the scroll pane back
	 * into paTrace.
	 */
	JFrame frameTrace = new JFrame();

	JPopupMenu popupTrace;

	JMenuItem popupMenuOutTrace;

	JMenuItem popupMenuSaveTrace;

	JMenuItem popupMenuClearTrace;

	RADPopupListener popupMenuListener;

	/**
	 * True while the trace is docked in this panel; popOutTrace clears it and TraceWindowAdapter
	 * sets it again, so a quadruple click pops out only from the docked state.
	 */
	boolean bStopFrame = true;

	/**
	 * Set by a click on the trace area and cleared on every release; TraceMouseAdapter checks it
	 * together with the click count.
	 */
	boolean bPressed = false;

	TargetJPanel targetJPanel;

	JToolBar mainJToolBar = new JToolBar();

	CmdJPanel cmdJPanel;

	/**
	 * True while the card explorer frame exists; it is cleared only when that frame is closed, so
	 * the next toggle builds a new frame.
	 */
	protected boolean treeDialogFlag = false;

	JDialog treeDialog;

	JFrame cardExplorer;

	/**
	 * Supplied from outside through setMenuPopOutTraceJCard; popOutTrace and the trace window
	 * adapter call setEnabled on it, so it must be set before the trace is popped out.
	 */
	protected JMenuItem popupMenuTraceJCard;

	/**
	 * Name of the last terminal passed to the pilot; a repeated selection of the same name is
	 * ignored, and it is reset to "" whenever the terminal list becomes empty.
	 */
	protected String lastTerminal = "";
	
	/**
	 * Used only for the first CmdJPanel size, 575 by 400 * 4 / 5 = 320; the constructor arguments
	 * then resize it through componentResized.
	 */
	private int WIDTH = 575;
	private int HEIGHT = 400;

	/**
	 * Assigned in setPilot; ComboItem forwards terminal and profile selections to it.
	 */
	protected ServicePilot pilot;

	/**
	 * Name of the profile last handled by ComboItem; selecting the same name again does not reset
	 * the tree, the commands or the pilot profile.
	 */
	protected String lastCardProfileSelected = "";

	/**
	 * Loaded in setPilot; it reports its names through cardProfileTableChange and maps a selected
	 * name back to a profile in ComboItem.
	 */
	CardProfileTable cardProfileTable = new CardProfileTable();


	/**<p><STRONG>Description:</STRONG></p>
	 * Create a TraceCmdTargetJPanel.<br>
	 *
	 * @return not applicable
	 */
	public TraceCmdTargetJPanel(int width, int height) {

		// The layout is built first and the pilot afterwards, because setPilot passes the pilot to
		// cmdJPanel and targetJPanel, which must already exist.
		this.targetJPanel = new TargetJPanel();

		initComponent(width, height);

		initServicePilot();
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Add the listeners.<br>
	 *
	 * @return not applicable
	 */
	private void addListener() {
		// Action
		cbTerminal.addItemListener(new ComboItem());
		// Each combo gets its own ComboItem instance; the listener tells the two apart by the
		// event source.
		cbCard.addItemListener(new ComboItem());
	}

	public void availablePilotCmd(final PilotCmdEvent ev) throws JCardManagerException {
	}

	public void availablePilotTrace(final PilotTraceEvent ev) throws JCardManagerException {
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Update card profile.<br>
	 *
	 * @param ev PilotEvent containing the new Card Profile
	 * @return not applicable
	 * @see PilotEvent
	 */
	public void cardProfileChange(final PilotEvent ev) {
		// A pilot event without a new profile is ignored.
		if (ev.newCardProfile == null) {
			return;
		}
		try {
			// The saved history entry is compared only while no profile has been chosen in the
			// combo yet; any exception from the property lookup is swallowed.
			if (lastCardProfileSelected.equals("")) {
				if (ev.newCardProfile.getName()
								.equals(JCardManagerJFrame.GetUserProperty("history.card.selected"))) {
					return;
				}
			}
		} catch (Exception e) {}
		return;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Update the available card profile list.<br>
	 *
	 * @param ev CardProfileTableEvent containing the list of available card profile
	 * @return not applicable
	 * @see CardProfileTableEvent
	 */
	public void cardProfileTableChange(CardProfileTableEvent ev) {
		// Wait cursor
		Component rootComp = SwingUtilities.getRoot(this);
		// The wait cursor is set only when the panel already sits in a root component, and the old
		// cursor is kept so it can be restored afterwards.
		Cursor currentCursor = null;
		if (rootComp != null) {
			currentCursor = rootComp.getCursor();
			rootComp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try {
			// The current selection is saved before the items are removed, because removing them
			// clears the selection.
			Object currentCardProfile = cbCard.getSelectedItem();
			if (cbCard.getItemCount() != 0) {
				cbCard.removeAllItems();
			}
			// The names come as a collection with copyInto, so they are first copied into an array
			// of the same size and then added in order.
			final String[] cardProfileList = new String[ev.getCardProfileTableNames().size()];
			ev.getCardProfileTableNames().copyInto(cardProfileList);
			for (int i = 0; i < cardProfileList.length; i++) {
				cbCard.addItem(cardProfileList[i]);
			}
			// Selection priority is the previous choice, then the history.card.selected user
			// property, then the first entry if neither matched an item in the new list.
			if (currentCardProfile != null) {
				cbCard.setSelectedItem(currentCardProfile);
			} else if ((JCardManagerJFrame.GetUserProperty("history.card.selected")) != null) {
				cbCard.setSelectedItem(JCardManagerJFrame.GetUserProperty("history.card.selected"));
			}
			// With an empty profile list the selected index stays at -1 and nothing is selected.
			if ((cbCard.getSelectedIndex() == -1)
							&& (cbCard.getItemCount() != 0)) {
				cbCard.setSelectedIndex(0);
			}
		} catch (Exception e) {
			// The error is only logged; the cursor below is still restored because the exception
			// does not escape.
			ctracer.error("cardProfileTableChange", e);
		}
		// Restore the previous cursor
		if (currentCursor != null) {
			rootComp.setCursor(currentCursor);
		}
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Erase the trace.<br>
	 *
	 * @return not applicable
	 */
	public void cleanTrace() {
		// Empties the docked or popped-out trace alike, since both show the same text area.
		traceJTextArea.setText("");
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Clean the target tree.<br>
	 *
	 * @return not applicable
	 * @see JTree
	 */
	public void cleanTree() {
		// Delegates to the target panel; setTerminalList and ComboItem call it whenever the shown
		// card may have changed.
		targetJPanel.cleanTree();
	}

	public void cmdExecuted(PilotCmdEvent ev) {
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Called when the command panel is resized.<br>
	 *
	 * @return not applicable
	 */
	public void cmdResized(Dimension dim) {
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Called when a command is selected.<br>
	 *
	 * @return not applicable
	 */
	public void commandSelected() {

	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Resized component size.<br>
	 *
	 * @return not applicable
	 */
	public void componentResized(int width, int height) {
		// Splits the height 4:5 to 1:5 with integer division; for example a height of 500 gives
		// 400 to the command panel and 100 to the trace panel, with the full width to both.
		cmdJPanel.componentResized(width, height * 4 / 5);
		GxpUI.get().setSize(paTrace, new Dimension(width, height / 5));
	}

	public CmdJPanel getCmdPanel() {
		return cmdJPanel;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Get the insets of the command panel.<br>
	 *
	 * @return cliendArea insets of this <code>cmdPanel</code>
	 */
	public Insets getCmdPanelInsets() {
		// Each side is the paCmd inset plus the cmdJPanel inset plus a 5 pixel margin; with all
		// insets zero every side comes out as 5.
		Insets clientArea = new Insets(0, 0, 0, 0);
		clientArea.left = paCmd.getInsets().left +
						cmdJPanel.getInsets().left + 5;
		clientArea.right = paCmd.getInsets().right +
						cmdJPanel.getInsets().right + 5;
		clientArea.top = paCmd.getInsets().top +
						cmdJPanel.getInsets().top + 5;
		clientArea.bottom = paCmd.getInsets().bottom +
						cmdJPanel.getInsets().bottom + 5;
		return clientArea;
	}

	/**
	 * Return a JMenuItem.
	 */
	private JMenuItem getJMenuItem(String label) {
		// All popup items share TraceActionListener, which dispatches on the event source.
		JMenuItem jmtm = new JMenuItem(label);
		GxpUI.get().setFont(jmtm);
		jmtm.addActionListener(new TraceActionListener());
		return jmtm;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Get the panel of the trace.<br>
	 *
	 * @return JPanel
	 * @see JPanel
	 */
	public JPanel getMessagePanel() {
		return paTrace;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Get the target.<br>
	 *
	 * @return JPanel
	 * @see JPanel
	 */
	public JPanel getTargetPanel() {
		return targetJPanel;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Get the text area trace.<br>
	 *
	 * @return text from the Trace.
	 */
	public String getTextBuffer() {
		return traceJTextArea.getText();
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Trace the parameters settings of the application tool.<br>
	 *
	 * @return not applicable
	 */
	public void info() {
		// Writes one version line per package between two rule lines; the first exception stops
		// the remaining lines and is silently ignored.
		try {
			traceLn("=================================================================");
			traceLn(ManifestReader.getFullVersion("com.velnetia.tools.gemxpresso.pilot"));
			traceLn(ManifestReader.getFullVersion("com.velnetia.opencard.terminal"));
			traceLn(ManifestReader.getFullVersion("com.velnetia.tools.converter"));
			traceLn(ManifestReader.getFullVersion("com.velnetia.tools.gemxpresso.project"));
			traceLn(ManifestReader.getFullVersion("com.velnetia.util"));
			traceLn(ManifestReader.getFullVersion("com.velnetia.tools.gxploader"));
			traceLn(ManifestReader.getFullVersion("cryptix.jce.provider"));
			traceLn("=================================================================");
		} catch (Exception e) {
			// unable to get the "Versions" from MANIFEST
		}
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Set the size, tool tip, icon and listener of the buttons.<br>
	 *
	 * @return not applicable
	 */
	private void initButton() {

		// Every toolbar and trace button, and the logo label, gets the same 22 by 22 size.
		Dimension dim = new Dimension(22, 22);
		GxpUI.get().setSize(saveTraceButton, dim);
		GxpUI.get().setSize(clearTraceButton, dim);
		GxpUI.get().setSize(popOutTraceButton, dim);

		GxpUI.get().setSize(targetJPanelButton, dim);

		GxpUI.get().setSize(btProjectNew, dim);
		GxpUI.get().setSize(btProjectOpen, dim);
		GxpUI.get().setSize(btProjectEdit, dim);
		GxpUI.get().setSize(btProjectConvert, dim);
		GxpUI.get().setSize(btProjectClose, dim);

		GxpUI.get().setSize(laVelnetia, dim);

		// The project actions stay disabled until setEnabledProject(true) reports an open project.
		btProjectEdit.setEnabled(false);
		btProjectConvert.setEnabled(false);
		btProjectClose.setEnabled(false);

		targetJPanelButton.setToolTipText("View Card Explorer");

		btProjectNew.setToolTipText("New project");
		btProjectOpen.setToolTipText("Open project");
		btProjectEdit.setToolTipText("Edit project");
		btProjectConvert.setToolTipText("Convert");
		btProjectClose.setToolTipText("Close project");

		saveTraceButton.setToolTipText("Save the current Trace");
		clearTraceButton.setToolTipText("Erase the current Trace");
		popOutTraceButton.setToolTipText("Pop out Trace");
		laVelnetia.setToolTipText(
						"Visit http://www.cardvendor.example/developers or http://www.cardvendor.example");

		saveTraceButton.setIcon(
						GxpUI.get().loadImage(getClass(), "save16.gif", ""));
		clearTraceButton.setIcon(
						GxpUI.get().loadImage(getClass(), "clear16.gif", ""));
		targetJPanelButton.setIcon(
						GxpUI.get().loadImage(getClass(), "targetView16.gif", ""));
		popOutTraceButton.setIcon(
						GxpUI.get().loadImage(getClass(), "popOut16.gif", ""));
		laVelnetia.setIcon(
						GxpUI.get().loadImage(getClass(), "velnetia.gif", ""));

		btProjectClose.setIcon(
						GxpUI.get().loadImage(getClass(), "projectClose16.gif", ""));
		btProjectConvert.setIcon(
						GxpUI.get().loadImage(getClass(), "projectConvert16.gif", ""));
		btProjectEdit.setIcon(
						GxpUI.get().loadImage(getClass(), "projectEdit16.gif", ""));
		btProjectNew.setIcon(
						GxpUI.get().loadImage(getClass(), "projectNew16.gif", ""));
		btProjectOpen.setIcon(
						GxpUI.get().loadImage(getClass(), "projectOpen16.gif", ""));

		// One listener instance serves all nine buttons and dispatches by source.
		ButtonActionListener buttonlistener = new ButtonActionListener();
		saveTraceButton.addActionListener(buttonlistener);
		clearTraceButton.addActionListener(buttonlistener);
		popOutTraceButton.addActionListener(buttonlistener);
		targetJPanelButton.addActionListener(buttonlistener);

		btProjectClose.addActionListener(buttonlistener);
		btProjectConvert.addActionListener(buttonlistener);
		btProjectEdit.addActionListener(buttonlistener);
		btProjectNew.addActionListener(buttonlistener);
		btProjectOpen.addActionListener(buttonlistener);

	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Set Center Panel.<br>
	 *
	 * @return not applicable
	 */
	private void initCenterPanel() {
		// Built from the WIDTH and HEIGHT fields rather than the constructor size;
		// componentResized corrects the size at the end of initComponent.
		cmdJPanel = new CmdJPanel(WIDTH, HEIGHT * 4 / 5);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Initialize global component.<br>
	 *
	 * @return not applicable
	 */
	private void initComponent(int width, int height) {
		// Order matters: the buttons must be configured before the toolbar adds them, and
		// cmdJPanel and paTrace must exist before setComponent places them and componentResized
		// sizes them.
		setLayout(new GridBagLayout());
		setBorder(GxpUI.get().BORDER_EMPTY);

		initButton();
		initToolBar();
		initCenterPanel();
		initTrace();

		// Docked layout: toolbar, command panel and trace panel stacked vertically.
		setComponent(false);
		addListener();
		componentResized(width, height);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Init service pilot.<br>
	 *
	 * @return not applicable
	 * @see ServicePilot
	 */
	public void initServicePilot() {
		ServicePilot _pilot = null;
		try {
			// The pilot is built with the main frame and this panel, which it can reach as its
			// trace target.
			_pilot =
							new ServicePilot(JCardManagerJFrame.getInstance(), this);
			Properties pilotProperties = new Properties();
			// The providers are created from the file named by this system property; a missing
			// property or file throws here and is only logged.
			FileInputStream fis = new FileInputStream(System.getProperty ("velnetia.gemxpresso.rad.home.conf.pilot"));
			pilotProperties.load(fis);
			fis.close();
			CmdProviderRegistry.getRegistry().createCmdProviders(pilotProperties, _pilot);
			// cmdJPanel is registered so it hears about the providers that were created.
			CmdProviderRegistry.getRegistry().addCmdProviderListener(cmdJPanel);
		} catch (Exception e) {
			ctracer.warning("initServicePilot", "Error with Cmd Providers:"
							+ e.getMessage());
			ctracer.debug("initServicePilot",e);
		}
		// A separate try, so a failure while reading the properties or creating the providers
		// still lets an already built pilot be installed and the terminals be refreshed.
		try {
			setPilot(_pilot);
			_pilot.firstUpdateOCFTerminals();
		} catch (Exception e) {
			ctracer.warning("initServicePilot", "Error with the Pilot or with OCF:"
							+ e.getMessage());
			ctracer.debug("initServicePilot", e);
		}
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Init ToolBar.<br>
	 *
	 * @return not applicable
	 */
	private void initToolBar() {
		mainJToolBar.setFont(GxpUI.get().FONT_MENU);
		// Raised etched border in white and gray with a 5 pixel inner padding; the toolbar cannot
		// be dragged off.
		CompoundBorder border = BorderFactory.createCompoundBorder(
						new EtchedBorder(EtchedBorder.RAISED, Color.white,
						new Color(134, 134, 134)), BorderFactory.createEmptyBorder(5,
						5, 5, 5));
		mainJToolBar.setBorder(border);
		mainJToolBar.setFloatable(false);

		GxpUI.get().setSize(cbCard, new Dimension(140, 22));
		GxpUI.get().setSize(cbTerminal, new Dimension(195, 22));
		GxpUI.get().setFont(laCard);
		GxpUI.get().setFont(laTerminal);
		GxpUI.get().setFont(cbCard);
		GxpUI.get().setFont(cbTerminal);

		// Toolbar
		mainJToolBar.add(targetJPanelButton);

		mainJToolBar.addSeparator(new Dimension(10, 22));
		mainJToolBar.add(btProjectNew);
		mainJToolBar.add(btProjectOpen);
		mainJToolBar.add(btProjectEdit);
		mainJToolBar.add(btProjectConvert);
		mainJToolBar.add(btProjectClose);
		// The glue pushes the card combo, the terminal combo and the logo to the right end of the
		// toolbar.
		mainJToolBar.add(Box.createGlue());

		mainJToolBar.add(laCard);
		mainJToolBar.add(cbCard);
		mainJToolBar.addSeparator(new Dimension(20, 22));

		mainJToolBar.add(laTerminal);
		mainJToolBar.add(cbTerminal);
		mainJToolBar.addSeparator(new Dimension(20, 22));

		mainJToolBar.add(laVelnetia);

		// FileChooser for the SaveAs
		fileChooser.setCurrentDirectory(new File(System.getProperty(
						"velnetia.gemxpresso.rad.home",
						"")));
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Init Trace.<br>
	 *
	 * @return not applicable
	 */
	private void initTrace() {
		// One GridBagLayout instance serves both paButton and paTrace; constraints are stored per
		// component, so the two containers do not interfere.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Each button takes the REMAINDER width, so the three buttons stack in a single column,
		// centered with small insets.
		c.gridwidth = GridBagConstraints.REMAINDER;

		GxpUI.get().setFont(traceJTextArea);
		jspTrace = new JScrollPane();
		jspTrace.getViewport().add(traceJTextArea);

		paButton = new JPanel(gridbag);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 2, 1, 2);

		paButton.add(saveTraceButton, c);
		paButton.add(clearTraceButton, c);
		paButton.add(popOutTraceButton, c);

		paTrace.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// RELATIVE lets the scroll pane take every column but the last, and paButton with
		// REMAINDER fills that last column at its natural size.
		c.gridwidth = GridBagConstraints.RELATIVE;
		paTrace.add(jspTrace, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		paTrace.add(paButton, c);

		// The text area has two mouse listeners: this one pops out on a quadruple click, and the
		// popup listener below shows the context menu.
		traceJTextArea.addMouseListener(new TraceMouseAdapter(this));

		frameTrace.setTitle("GemXpresso Rad III trace");
		frameTrace.addWindowListener(new TraceWindowAdapter(this));

		popupMenuOutTrace = getJMenuItem("Pop out");
		popupMenuOutTrace.setIcon(
						GxpUI.get().loadImage(this, "popOut16.gif", ""));

		popupMenuSaveTrace = getJMenuItem("Save");
		popupMenuSaveTrace.setIcon(
						GxpUI.get().loadImage(this, "save16.gif", ""));

		popupMenuClearTrace = getJMenuItem("Clear");
		popupMenuClearTrace.setIcon(
						GxpUI.get().loadImage(this, "clear16.gif", ""));

		popupTrace = new JPopupMenu();
		popupTrace.add(popupMenuSaveTrace);
		popupTrace.add(popupMenuClearTrace);
		popupTrace.add(popupMenuOutTrace);

		// The popup menu is shown by RADPopupListener; its items act through TraceActionListener.
		popupMenuListener = new RADPopupListener(popupTrace);
		traceJTextArea.addMouseListener(popupMenuListener);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Pop Out the trace to a bigger window.<br>
	 *
	 * @return not applicable
	 */
	public void popOutTrace() {

		// Disables the external pop-out menu item while the trace is out; TraceWindowAdapter
		// enables it again.
		popupMenuTraceJCard.setEnabled(false);
		bStopFrame = false;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		frameTrace.getContentPane().setLayout(gridbag);

		// Detaches the scroll pane and button column from paTrace and hides the now empty panel.
		paTrace.remove(jspTrace);

		paTrace.remove(paButton);
		paTrace.setVisible(false);
		paTrace.validate();
		paTrace.repaint();

		// All three rows are removed and added again by setComponent(true), which gives cmdJPanel
		// vertical weight; GridBagLayout skips the hidden paTrace, so the command panel takes the
		// freed height.
		this.remove(mainJToolBar);
		this.remove(cmdJPanel);
		this.remove(paTrace);

		setComponent(true);
		this.validate();
		this.repaint();

		// A Swing component can have only one parent, which is why jspTrace was removed from
		// paTrace before it is placed here.
		frameTrace.getContentPane().add(jspTrace, c);
		frameTrace.setIconImage(GxpUI.get().getJCardIcon().getImage());
		frameTrace.setSize(650, 450);
		frameTrace.setVisible(true);
		// Moving the caret to the end scrolls the frame to the newest trace line.
		traceJTextArea.setCaretPosition(traceJTextArea.getText().length());

		// The pop-out item is meaningless while the trace is already out; the window adapter puts
		// it back on close.
		popupTrace.remove(popupMenuOutTrace);

		jspTrace.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Save Trace in a text file.<br>
	 *
	 * @return not applicable
	 */
	void saveTrace() {

		// The text is copied before the dialog opens, so lines traced while the dialog is up are
		// not written.
		String txtBuffer = getTextBuffer();
		char newtxtBuffer[] = new char[txtBuffer.length()];
		txtBuffer.getChars(0, txtBuffer.length(), newtxtBuffer, 0);

		fileChooser.rescanCurrentDirectory();

		// A null parent lets the dialog be placed independently of this panel.
		int result = fileChooser.showSaveDialog(null);

		File traceFile = fileChooser.getSelectedFile();
		// Only write when the user confirmed the dialog
		if (result == JFileChooser.APPROVE_OPTION) {
			try {
				// FileWriter replaces any existing file at the chosen path; failures are logged
				// and shown to the user.
				FileWriter writerOut = new FileWriter(traceFile);
				writerOut.write(newtxtBuffer);
				writerOut.close();

			} catch (Exception e) {
				ctracer.error("saveTrace", e);
				JOptionPane.showMessageDialog(this,
								"Unable to save the trace: " + e.getMessage(),
								"Save", JOptionPane.ERROR_MESSAGE);
			}
		}

		traceJTextArea.repaint();
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Set component on specified mode.<br>
	 *
	 * @param popout toggle state
	 * @return not applicable
	 */
	private void setComponent(boolean popout) {

		// Three full-width rows with 5 pixel insets: the toolbar with no vertical weight,
		// cmdJPanel with weight only in pop-out mode, and paTrace with weight 1.
		GridBagConstraints c = new GridBagConstraints();

		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.weighty = 0;
		this.add(mainJToolBar, c);
		if (popout) {
			c.weighty = 1.0;
		}
		this.add(cmdJPanel, c);

		c.weighty = 1.0;
		this.add(paTrace, c);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Set true when a project is open<br>
	 *
	 * @return not applicable
	 */
	public void setEnabledProject(boolean enabled) {
		// Enables or disables edit, convert and close together; new and open are never changed
		// here.
		btProjectEdit.setEnabled(enabled);
		btProjectConvert.setEnabled(enabled);
		btProjectClose.setEnabled(enabled);
	}

	/**
	 * Set the menu item that pops out the trace.
	 *
	 * @param menuItem
	 */
	public void setMenuPopOutTraceJCard(JMenuItem menuItem) {
		popupMenuTraceJCard = menuItem;
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Set a pilot for this tool.<br>
	 *
	 * @param pilot ServicePilot
	 * @return not applicable
	 * @see ServicePilot
	 */
	public void setPilot(ServicePilot pilot) throws JCardManagerException {
		// The listener is registered and the pilot handed to both sub-panels before anything that
		// may trigger pilot events.
		this.pilot = pilot;
		// register as pilot listener
		pilot.addPilotListener(this);

		cmdJPanel.setPilot(pilot);
		targetJPanel.setPilot(pilot);

		/**
		 * Trace the parameters settings of the application tool.<br>
		 */
		info();

		// The listener is added before loading, so the loaded names reach cbCard through
		// cardProfileTableChange.
		cardProfileTable.addCardProfileTableListener(this);
		String cardprofileTablePath =
						System.getProperty("velnetia.gemxpresso.rad.home.resources.cardprofile");
		cardProfileTable.loadCardProfiles(cardprofileTablePath);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Update drop down list with available terminal.<br>
	 *
	 * @param ev new state of the JCard
	 * @return not applicable
	 * @see PilotEvent
	 */
	private void setTerminalList(PilotEvent ev) {

		// The event's card name is used as the terminal entry in the combo.
		String terminalName = ev.getCardName();

		boolean previousEmpty = (cbTerminal.getItemCount() != 0) ? false : true;

		if (ev.isCardInserted()) {
			// Add a terminal
			cbTerminal.addItem(terminalName);
			if (previousEmpty) {
				cleanTree();
				cbTerminal.setSelectedIndex(0);
			}
		} else {
			// Remove a terminal
			if (previousEmpty) {
				lastTerminal = "";
				cleanTree();
				return;
			}
			// The selection is read before removal so it can be checked whether the removed
			// terminal was the selected one.
			String oldTerminal = (String) cbTerminal.getSelectedItem();
			cbTerminal.removeItem(terminalName);
			if (cbTerminal.getItemCount() == 0) {
				lastTerminal = "";
				cleanTree();
				return;
			}
			// The terminal was removed
			if (terminalName.equals(oldTerminal)) {
				cbTerminal.setSelectedIndex(0);
				cleanTree();
			}
		}
	}

	/**
	 * Method called when a message is sent
	 *
	 * @param me MessageEvent containing the message
	 */
	public void showMessage(MessageEvent me) {
		// Every converter message is traced; the finish message also puts the default cursor back
		// on the main frame root.
		traceLn(me.getMessage());
		if (me.getMessage().compareTo(GxpConverter.FINISH_STRING) == 0) {
			Component rootComp = SwingUtilities.getRoot(JCardManagerJFrame.getInstance());
			rootComp.setCursor(JCardManagerJFrame.DefaultCursor);
		}
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Toggle between visible and hidden TargetView.<br>
	 *
	 * @return not applicable
	 */
	protected void targetJPanelToggleButton() {
		// Later calls only restore the existing frame from the iconified state; the first call
		// builds and centers it.
		if (treeDialogFlag == true) {
			cardExplorer.setState(JFrame.NORMAL);
		} else {
			treeDialogFlag = true;
			cardExplorer = new JFrame("Card Explorer");
			cardExplorer.getContentPane().setLayout(new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1.0;
			c.weighty = 1.0;

			cardExplorer.getContentPane().add(targetJPanel, c);
			ImageIcon icon = GxpUI.get().getJCardIcon();
			cardExplorer.setIconImage(icon.getImage());
			cardExplorer.addWindowListener(new CardExplorerWindowAdapter(this));
			cardExplorer.setSize(CARD_EXPLORER_WIDTH, CARD_EXPLORER_HEIGHT);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the frame; for example a 1920 by 1080 screen and a 550 by 300 frame give the
			// location (685, 390).
			cardExplorer.setLocation(
							(screenSize.width - cardExplorer.getWidth()) / 2,
							(screenSize.height - cardExplorer.getHeight()) / 2);
			cardExplorer.setVisible(true);
			// Added after the frame is shown, so the adapter records the centered location as its
			// first lastPoint.
			cardExplorer.addComponentListener(new CardExplorerComponentAdapter(this));
		}
		cardExplorer.setTitle("Card Explorer");
		cardExplorer.setVisible(true);
		// The target view is rescanned on every toggle, whether or not the frame is new.
		targetJPanel.scan();
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Call to add a Terminal.<br>
	 *
	 * @param ev Terminal name added or removed
	 * @return not applicable
	 * @see PilotEvent
	 */
	public void terminalChange(PilotEvent ev) {
		// The terminal list is updated first, so terminalSwitch sees the new item count.
		setTerminalList(ev);
		terminalSwitch(ev);
		// Resize the main window when there is no card profile
		if (cbCard.getItemCount() == 0) {
			JCardManagerJFrame mainFrame = JCardManagerJFrame.getInstance();
			mainFrame.setSize(750, 575);
			mainFrame.setLocation();
			mainFrame.validate();
			mainFrame.repaint();
		}
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Call when selected Terminal is changed.<br>
	 *
	 * @param ev Terminal selected
	 * @return not applicable
	 * @see PilotEvent
	 */
	public void terminalSwitch(PilotEvent ev) {
		// The command panel's Go button is enabled only while at least one terminal is listed.
		if (cbTerminal.getItemCount() == 0) {
			cmdJPanel.setGoButtonEnabled(false);
			return;
		}
		cmdJPanel.setGoButtonEnabled(true);
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Trace for the Target parameter.<br>
	 *
	 * @param txt the string to trace
	 * @return not applicable
	 */
	public synchronized void trace(String txt) {
		// ThreadTracer.start is overridden, so the text is appended on the calling thread;
		// synchronized keeps appends made through this method from interleaving.
		ctracer.debug("trace", txt);
		(new TraceCmdTargetJPanel.ThreadTracer(this, traceJTextArea, txt)).start();
	}

	/**<p><STRONG>Description:</STRONG></p>
	 * Traceln for the Target parameter.<br>
	 *
	 * @param s the string to trace
	 * @return not applicable
	 */
	public void traceLn(String s) {
		// Adds a newline and goes through trace, so every line also reaches the debug log.
		trace(s + '\n');
	}

	/**
	 * Listener for the items of the trace popup menu.
	 */
	private class TraceActionListener implements ActionListener {
		public void actionPerformed(ActionEvent actionEvent) {
			// Three independent checks; each item matches exactly one of them.
			if (actionEvent.getSource() == popupMenuOutTrace) {
				popOutTrace();
			}
			if (actionEvent.getSource() == popupMenuClearTrace) {
				cleanTrace();
			}
			if (actionEvent.getSource() == popupMenuSaveTrace) {
				saveTrace();
			}
		}
	};

	/**
	 * Listeners for the mouseAdapter to pop out Trace when clicked four times
	 */
	private static class TraceMouseAdapter extends MouseAdapter {

		private final TraceCmdTargetJPanel ctp;

		TraceMouseAdapter(TraceCmdTargetJPanel ctp) {
			this.ctp = ctp;
		}

		/**
		 * AWT delivers mouseClicked after mouseReleased, so the flag tested on a release was set
		 * by the previous click of the same burst.
		 */
		public void mouseClicked(MouseEvent mouseEvent) {
			if (mouseEvent.getSource() == ctp.traceJTextArea) {
				ctp.bPressed = true;
			}
		}

		public void mouseReleased(MouseEvent mouseEvent) {
			if ((mouseEvent.getSource() == ctp.traceJTextArea) && (ctp.bPressed) &&
							(ctp.bStopFrame)) {
				// Only the fourth click of a rapid sequence pops out, and only while the trace is
				// docked.
				if (mouseEvent.getClickCount() == 4) {
					ctp.popOutTrace();
				}
			}
			// Cleared on every release, so one click event allows at most one pop-out check.
			ctp.bPressed = false;
		}
	};

	/**
	 * Listener for the trace popped out "pop out".
	 */
	private static class TraceWindowAdapter extends WindowAdapter {

		private final TraceCmdTargetJPanel ctp;

		TraceWindowAdapter(TraceCmdTargetJPanel ctp) {
			this.ctp = ctp;
		}

		/**
		 * Reverses popOutTrace: the scroll pane and button column go back into paTrace with the
		 * same constraints initTrace used.
		 */
		public void windowClosing(WindowEvent windowEvent) {
			if (windowEvent.getSource() == ctp.frameTrace) {
				GridBagConstraints c = new GridBagConstraints();

				ctp.frameTrace.remove(ctp.jspTrace);

				c.fill = GridBagConstraints.BOTH;
				c.weightx = 1.0;
				c.weighty = 1.0;
				c.gridwidth = GridBagConstraints.RELATIVE;
				ctp.paTrace.add(ctp.jspTrace, c);

				c.fill = GridBagConstraints.NONE;
				c.weightx = 0;
				c.weighty = 0;
				c.gridwidth = GridBagConstraints.REMAINDER;
				ctp.paTrace.add(ctp.paButton, c);
				ctp.paTrace.setVisible(true);
				ctp.paTrace.validate();
				ctp.paTrace.repaint();

				// The rows are removed and re-added in docked mode so cmdJPanel loses its extra
				// vertical weight again.
				ctp.remove(ctp.mainJToolBar);
				ctp.remove(ctp.cmdJPanel);
				ctp.remove(ctp.paTrace);
				ctp.setComponent(false);
				ctp.validate();
				ctp.repaint();

				// Allows the quadruple-click pop-out again.
				ctp.bStopFrame = true;

				// Puts back the pop-out menu item that popOutTrace removed from the popup.
				ctp.popupTrace.add(ctp.popupMenuOutTrace);
				ctp.traceJTextArea.setCaretPosition(ctp.traceJTextArea.getText().length());

				ctp.popupMenuTraceJCard.setEnabled(true);
			}
		}
	};

	/**
	 * Listeners for the trace and project buttons.
	 */
	private class ButtonActionListener implements ActionListener {

		public void actionPerformed(ActionEvent actionEvent) {
			if (actionEvent.getSource() == clearTraceButton) {
				cleanTrace();
			} else if (actionEvent.getSource() == saveTraceButton) {
				saveTrace();
			} else if (actionEvent.getSource() == targetJPanelButton) {
				targetJPanelToggleButton();
			} else if (actionEvent.getSource() == popOutTraceButton) {
				popOutTrace();
			} else {
				// Project buttons are not handled here but delegated to the main frame singleton.
				JCardManagerJFrame mainFrame = JCardManagerJFrame.getInstance();
				if (actionEvent.getSource() == btProjectClose) {
					mainFrame.projectClose();
				} else if (actionEvent.getSource() == btProjectConvert) {
					mainFrame.projectConvert();
				} else if (actionEvent.getSource() == btProjectEdit) {
					mainFrame.projectEdit();
				} else if (actionEvent.getSource() == btProjectNew) {
					mainFrame.projectNew();
				} else if (actionEvent.getSource() == btProjectOpen) {
					mainFrame.projectOpen();
				}
			}
		}
	};

	/**
	 * Listener for all comboxBox with item
	 */
	private class ComboItem implements ItemListener {

		public void itemStateChanged(ItemEvent ev) {
			String terminalName, cardProfileName;
			Object source = ev.getSource();
			// Terminal changes react only to SELECTED events; the matching DESELECTED event of the
			// old item is ignored.
			if ((source == cbTerminal) &&
							(ev.getStateChange() == ItemEvent.SELECTED)) {
				try {
					if (cbTerminal.getItemCount() == 0) return;
					terminalName = (String) ev.getItem();
					// A re-selection of the terminal already given to the pilot is ignored, so the
					// tree is not cleared needlessly.
					if (lastTerminal.equals(terminalName) &&
									(ev.getStateChange() != ItemEvent.DESELECTED)) {
						return;
					}
					// The old card tree is cleared before the pilot switches terminal.
					targetJPanel.cleanTree();
					lastTerminal = terminalName;
					pilot.setTerminal(terminalName);
				} catch (Exception e) {
					// Failures are reported in the trace through the pilot and printed to the
					// error stream.
					pilot.traceError(e.getMessage());
					e.printStackTrace();
				}
			} else if (source == cbCard) {
				try {
					if (cbCard.getItemCount() == 0) return;
					cardProfileName = (String) ev.getItem();
					// Only a new profile name clears the tree and the command panel and sets the
					// profile on the pilot.
					if (!lastCardProfileSelected.equals(cardProfileName)){
						targetJPanel.cleanTree();
						cmdJPanel.clear();
						pilot.setCardProfile(cardProfileTable.getCardProfile(cardProfileName));
					}
					lastCardProfileSelected = cardProfileName;

				} catch (Exception e) {
					pilot.traceError(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tracks the card explorer frame's life: closing it lets the next toggle build a new frame,
	 * and restoring it from the iconified state rescans the targets.
	 */
	private static class CardExplorerWindowAdapter extends WindowAdapter {

		private final TraceCmdTargetJPanel ctp;

		CardExplorerWindowAdapter(TraceCmdTargetJPanel ctp) {
			this.ctp = ctp;
		}

		public void windowClosed(WindowEvent we) {
			ctp.treeDialogFlag = false;
		}

		public void windowDeiconified(WindowEvent we) {
			ctp.targetJPanel.scan();
		}

	}

	/**
	 * Enforces the card explorer's minimum size and keeps the frame at its last recorded location.
	 */
	private static class CardExplorerComponentAdapter extends ComponentAdapter {

		private final TraceCmdTargetJPanel ctp;

		//Last point of dialog
		Point lastPoint;

		CardExplorerComponentAdapter(TraceCmdTargetJPanel ctp) {
			this.ctp = ctp;
			// Starts from the location at creation time, which is the centered location set just
			// before.
			lastPoint = ctp.cardExplorer.getLocation();
		}

		public void componentMoved(ComponentEvent e) {
			lastPoint = ctp.cardExplorer.getLocation();
		}

		/**
		 * Each dimension below its minimum is raised; for example a resize to 400 by 200 becomes
		 * 550 by 200 and then 550 by 300.
		 */
		public void componentResized(ComponentEvent e) {
			int width = ctp.cardExplorer.getWidth();
			int height = ctp.cardExplorer.getHeight();
			if (width < CARD_EXPLORER_MIN_WIDTH) {
				ctp.cardExplorer.setSize(CARD_EXPLORER_MIN_WIDTH, height);
				width = CARD_EXPLORER_MIN_WIDTH;
			}
			if (height < CARD_EXPLORER_MIN_HEIGHT) {
				ctp.cardExplorer.setSize(width, CARD_EXPLORER_MIN_HEIGHT);
			}
			// The frame is moved back to the last recorded position so that clamping the size does
			// not shift it.
			ctp.cardExplorer.setLocation(lastPoint);
		}
	}

	/**
	 * Appends a message to the trace area; start() writes it directly.
	 */
	public static class ThreadTracer extends Thread {
		JTextArea traceJTextArea = null;
		private String message = null;
		private final TraceCmdTargetJPanel ctp;

		public ThreadTracer(TraceCmdTargetJPanel ctp, JTextArea _traceJTextArea, String _message) {
			this.ctp = ctp;
			traceJTextArea = _traceJTextArea;
			message = _message;
		}

		public void start() {

			// The message is appended and the caret moved to the end, which scrolls the area to
			// the new text.
			traceJTextArea.append(message);
			traceJTextArea.setCaretPosition(traceJTextArea.getText().length());
		}
	}

}
