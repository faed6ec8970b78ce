/*
 * Builds a Swing panel for a quick-load command: a file row with a browse button, a read-only
 * package AID display, a load-parameters field, and a tabbed set of per-applet install panels.
 * Construction seeds these fields and tabs from a CmdQLoadData. Picking a .jar or .cap file reads
 * its header and applet components through CapFile, and a .sap file is read through SAPTool; each
 * applet AID found becomes a new tab. updateData copies the file name, load parameters, package
 * AID, directory and each tab's settings back into the same data object. If the CapFile class
 * cannot be loaded at construction, only a message label is built.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.javacard.capfile.AppletComponent;
import com.velnetia.javacard.capfile.AppletEntry;
import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.javacard.capfile.HeaderComponent;
import com.velnetia.javacard.gse.util.SAPTool;
import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import opencard.core.util.Tracer;

/**
 * "QuickLoad" command panel
 */

public class CmdQLoadJPanel extends CmdJPanelBase implements ActionListener {

	/**
	 * Cached Class object for this panel, filled by the tracer initializer below through
	 * classForName.
	 */
	static Class cmdQLoadJPanelClass;

	/**
	 * Tracer keyed to this class; the conditional assigns cmdQLoadJPanelClass on first evaluation,
	 * so the lookup by name happens during static initialization.
	 */
	private static Tracer ctracer = new Tracer(
			(cmdQLoadJPanelClass != null ? cmdQLoadJPanelClass
					: (cmdQLoadJPanelClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdQLoadJPanel"))));

	/**
	 * Main panel
	 */
	JPanel mainPanel;

	/**
	 * File panel
	 */
	JPanel fileParametersPanel;

	/**
	 * Applet panel
	 */
	JPanel appletParametersPanel;

	/**
	 * Load parameters panel
	 */
	JPanel loadParametersPanel;

	/**
	 * Textfield for file name
	 */
	JTextField fileName;

	/**
	 * TextField for Load parameters
	 */
	GTextField loadParameters;

	/**
	 * Generic button for file name
	 */
	JButton pushFileName;

	/**
	 * JFileChooser
	 */
	JFileChooser fileChooser;

	/**
	 * Tab Pane
	 */
	JTabbedPane tabbedPanelItem;
	
	JLabel labelPackageFullName;

	/**
	 * Label beside packageFullName; it starts with no text and gets "Package AID" only once a
	 * package AID is known.
	 */
	JLabel labelStaticPackageFullName;

	/**
	 * Read-only AID display, hidden until a file has been read or the seeded data carries AID
	 * text.
	 */
	GTextField packageFullName;

	/** 
	 * Combo box
	 */
	JComboBox aidComboBox;

	/**
	 * Parameters for the applets registered in the class file CAP
	 */
	private CmdQLoadData data = null;

	/**
	 * Current directory
	 */

	String currentDirectory;

	/**
	 * Constructor
	 */
	public CmdQLoadJPanel() {
		// Starts from a fresh CmdQLoadData so initCmdQLoadJPanel has a data object to read
		// defaults from.
		this.data = new CmdQLoadData();
		initCmdQLoadJPanel();
	}

	/**
	 * Keeps the caller's data reference; updateData later writes back into this same object.
	 */
	public CmdQLoadJPanel(CmdQLoadData data) {
		this.data = data;
		initCmdQLoadJPanel();
	}

	/**
	 * Button action
	 */
	public void actionPerformed(ActionEvent e) {

		String format;
		// The chooser reopens in the directory of the last successfully read file, or the one
		// seeded from data.
		fileChooser.setCurrentDirectory(new File(currentDirectory));
		fileChooser.rescanCurrentDirectory();

		int ret = fileChooser.showOpenDialog(this);
		File selectedFile = fileChooser.getSelectedFile();
		// Cancel or an error return leaves the file name, AID and tabs unchanged.
		if ((selectedFile == null) || (ret != javax.swing.JFileChooser.APPROVE_OPTION))
			return;
		String sel = selectedFile.getPath();
		// With a specific format filter active, its extension is appended when missing: choosing
		// "/x/applet" under the cap filter yields "/x/applet.cap". The cast holds because the
		// three filters added at init all extend FormatFilter.
		if (!fileChooser.getFileFilter().equals(fileChooser.getAcceptAllFileFilter())) {
			// Test file
			format = ((FormatFilter) fileChooser.getFileFilter()).getExtension();
			format = new StringBuffer().append(".").append(format).toString();
			if (!sel.endsWith(format))
				sel = new StringBuffer().append(sel).append(format).toString();
		}
		// The field shows the chosen path before the file is read, so it keeps that path even if
		// reading throws.
		fileName.setText(sel);

		try {
			// Each supported branch clears the old tabs before adding new ones, so applets from a
			// previously chosen file never mix with the new ones; .jar and .cap both go through
			// getCapInfos.
			if ( sel.endsWith(".jar") ) {
				tabbedPanelItem.removeAll(); // Remove
				// all
				// current
				// panels
				getCapInfos(sel); // Scan id cap and
				// set Tabs according to applets
				// in cap file
			}
			else if (sel.endsWith(".sap")) {
				tabbedPanelItem.removeAll();
				getSapInfos(sel);
			}
			else if (sel.endsWith(".cap")){
				tabbedPanelItem.removeAll();
				getCapInfos(sel);
			}
			else {
				// Unsupported extension: hides the AID and applet areas, shows an error dialog and
				// returns without touching currentDirectory or pkAid.
				tabbedPanelItem.removeAll();
				packageFullName.setVisible(false);
				appletParametersPanel.setVisible(false);
				this.mainPanel.validate();
				String[] error = {"No reading can be done on this file format."};
				GxpUI.get().createMessageDialog(error, "File type not managed", JOptionPane.ERROR_MESSAGE);
				this.mainPanel.validate();
				return ;
			}
			// Reached only after a successful read, so pkAid was just set by getCapInfos or
			// getSapInfos.
			labelStaticPackageFullName.setText("Package AID");
			packageFullName.setVisible(true);
			packageFullName.setText(this.pkAid);
			// The directory is remembered only after a successful read.
			currentDirectory = selectedFile.getParent();
			// The applet area is shown only when at least one applet tab was created; a package
			// without applets hides it.
			if ( tabbedPanelItem.getTabCount() != 0 )
				appletParametersPanel.setVisible(true);
			else
				appletParametersPanel.setVisible(false);
		}
		catch (Exception ex) {
			// Any read failure is only logged; tabs already cleared or partly filled stay as they
			// are and no dialog appears.
			ctracer.error("action performed", ex);
		}
		return;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error that a static field
	 * initializer can raise.
	 */
	static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Package AID from the last file read or from the seeded data; shown in packageFullName and
	 * written back by updateData.
	 */
	NibbleText pkAid;
	
	/**
	 * Get package and AIDs in CAP file
	 */
	public void getCapInfos(String fileName) throws Exception {

		CapFile capFile;
		HeaderComponent capHeader;
		AppletComponent capApplet;

		capFile = null;
		// The CAP is loaded and resolved before any component is searched.
		capFile = CapFile.load(fileName);
		capFile.resolve();

		capHeader = null;
		// In the Java Card CAP format, component tag 1 is the Header component, which carries the
		// package AID, and tag 3 is the Applet component.
		capHeader = (HeaderComponent) capFile.search(1);
		this.pkAid = new NibbleText(capHeader.getPackageAid());

		capApplet = null;
		capApplet = (AppletComponent) capFile.search(3);
		// When the CAP has no applet component or no applet list, no tabs are added and the applet
		// area stays hidden.
		if (capApplet != null) {
			if (capApplet.getApplets() != null) {
				for (Enumeration listOfApplet = capApplet.getApplets(); listOfApplet.hasMoreElements();) {
					// Each applet gets a tab prefilled with its AID as install AID, blank specific
					// and install parameters, and both Install and Selectable checked.
					AppletParamsJPanel appAid = new AppletParamsJPanel(this, new NibbleText(((AppletEntry) listOfApplet
							.nextElement()).getAppletAID()), null, null, true, true);
					tabbedPanelItem.add(appAid, "Applet");
				}
			}
		}
	}


	/**
	 * Read SAP Information
	 */
	public void getSapInfos(String sapFileName) throws Exception{
		SAPTool tool = new SAPTool();
		
		// The SAP file is read twice by the tool: once for the package AID, once for the applet
		// AID list.
		this.pkAid = new NibbleText(tool.getPackageAidFromSAP(sapFileName));
		Object[] applets = tool.getAppletAIDsFromSAP(sapFileName); 

		for(int i=0; i < applets.length; i++) {
			// Zero-length AID entries are skipped, so they produce no tab.
			if( ((byte[])applets[i]).length != 0 ) {
				AppletParamsJPanel app = new AppletParamsJPanel(
						this, new NibbleText((byte[])applets[i]), null, null, true, true
					);
				tabbedPanelItem.add(app, "Applet");
			}
		}
	}

	/**
	 * Initializes applets panel -
	 */
	private void initApplet() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		appletParametersPanel = new JPanel(gbl);
		appletParametersPanel.setBorder(createTitledBorder("Install applet parameters"));
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		tabbedPanelItem = new JTabbedPane();
		// Hidden by default; shown below only when the seeded data holds applets.
		appletParametersPanel.setVisible(false);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		appletParametersPanel.add(tabbedPanelItem, gbc);

		// Rebuilds one tab per saved applet with its install AID, parameters and checkbox states,
		// so reopening the panel restores earlier edits.
		if (data.getAppletNumber() != 0) {
			for (Enumeration listOfApplet = data.getApplets(); listOfApplet.hasMoreElements();) {
				CmdQLoadData.MyAppletEntry curApplet = (CmdQLoadData.MyAppletEntry) listOfApplet
						.nextElement();
				AppletParamsJPanel appAid = new AppletParamsJPanel(this,
						curApplet.InstallAid, curApplet.SpecParms, curApplet.InsParms,
						curApplet.install, curApplet.select);
				tabbedPanelItem.add(appAid, "Applet");
			}
			appletParametersPanel.setVisible(true);
			
		}
		gbl = null;
		gbc= null;
	}

	/**
	 * Initializes all panels
	 */
	private void initCmdQLoadJPanel() {
		try {
			// Probes for the CAP reading library; if it is missing, the catch below builds only
			// the message panel and no chooser or fields are created.
			Class.forName("com.velnetia.javacard.capfile.CapFile");
			currentDirectory = data.getCurrentDirectory();
			pkAid = data.getNibblePkAid();
			// Initializes the FileChooser
			fileChooser = new JFileChooser();
			// The jar filter is set last as the current filter, so it is the preselected one when
			// the chooser opens.
			fileChooser.addChoosableFileFilter(new CapFilter(this));
			fileChooser.addChoosableFileFilter(new SapFilter(this));
			fileChooser.setFileFilter(new JarFilter(this));

			// Must follow the data reads above, because initFile and initApplet fill their fields
			// from data.
			initComponent();
		} catch (ClassNotFoundException ex) {
			initVoidComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes JPanel components
	 */
	private void initComponent() {

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mainPanel = new JPanel(gbl);

		// Init components
		initFile();
		// Both init methods must run before the adds below, since they create fileParametersPanel
		// and appletParametersPanel.
		initApplet();

		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The file panel stretches horizontally only, while the applet panel below fills both
		// directions.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		mainPanel.add(fileParametersPanel, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		mainPanel.add(appletParametersPanel, gbc);

		this.setLayout(new GridBagLayout());
		// Gridwidth and gridheight 0 equal REMAINDER, and weightx 1 with weighty 0 lets the main
		// panel take the full width without growing vertically.
		this.add(mainPanel, new GridBagConstraints(0, 0, 0, 0, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		gbl = null;
		gbc = null;
	}

	/**
	 * Initializes file panel
	 */
	private void initFile() {

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		fileParametersPanel = new JPanel(gbl);
		fileParametersPanel.setBorder(createTitledBorder("Load package parameters"));

		// Add Label and Textfield "Jar file"
		fileName = new JTextField();
		// On hover the adapter sets the tooltip to the full path, so long file names stay
		// readable.
		fileName.addMouseListener(new QLoadMouseAdapter(this));
		fileName.setText(data.getJarFilename());
		setFont(fileName);

		// Add "push" button
		ImageIcon icon = GxpUI.get().loadImage(this, "bt_browse.gif", "");
		pushFileName = new JButton(icon);
		pushFileName.setToolTipText("Select an input file");
		pushFileName.addActionListener(this);
		setSize(pushFileName, new Dimension(25, 20));

		// Row 0: a fixed label, a stretching file field, and the browse button that ends the row.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel l = new JLabel("Jar File");
		setFont(l);
		fileParametersPanel.add(l, gbc);
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		fileParametersPanel.add(fileName, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		fileParametersPanel.add(pushFileName, gbc);

		// Row 1: the package AID label and its read-only field, placed by explicit gridx and
		// gridy.
		labelStaticPackageFullName = new JLabel();
		packageFullName = new GTextField();
		gbc.insets = new Insets(5,0,5,0);
		setFont(labelStaticPackageFullName);
		setFont(packageFullName);
		packageFullName.setVisible(false);
		packageFullName.setEditable(false);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		fileParametersPanel.add(labelStaticPackageFullName, gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		fileParametersPanel.add(packageFullName, gbc);
		// At startup the AID row is revealed only when the seeded package AID has text.
		if ( !"".equals(data.getNibblePkAid().getASCIIText()) ) {
			labelStaticPackageFullName.setText("Package AID");
			packageFullName.setVisible(true);
			packageFullName.setText(data.getNibblePkAid());
		}

		// Row 2: load parameters prefilled from data, edited by the user and read back in
		// updateData.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 0, 0, 5);
		JLabel labelLoadparms = new JLabel("Load parameters");
		setFont(labelLoadparms);
		fileParametersPanel.add(labelLoadparms, gbc);
		loadParameters = new GTextField();
		loadParameters.setText(data.getNibbleLoadParameters());
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0, 0, 0, 0);
		fileParametersPanel.add(loadParameters, gbc);

		gbl = null;
		gbc = null;
	}

	/**
	 * Initializes load parameters panel
	 */
	private void initLoadParms() {

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		loadParametersPanel = new JPanel(gbl);

	}

	/**
	 * Add void panel
	 */
	private void initVoidComponent() {
		// Fallback layout used when the CAP library is missing: a single message label placed with
		// the same outer constraints as initComponent.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		mainPanel = new JPanel(gbl);

		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		mainPanel
				.add(new JLabel("The CapDump module is not available. You must install it to enable QuickLoad command"));

		this.setLayout(new GridBagLayout());
		this.add(mainPanel, new GridBagConstraints(0, 0, 0, 0, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		gbl = null;
		gbc = null;

	}

	/**
	 * Copies the panel contents back into the command data
	 */
	public void updateData() {
		data.setJarFilename(fileName.getText());
		data.setNibbleLoadParameters(loadParameters.getNibbleText());
		data.setNibblePkAid(this.pkAid);
		data.setCurrentDirectory(currentDirectory);
		// Applets are cleared and re-added from the tabs, so data ends up holding exactly the
		// current tabs in tab order.
		data.clearApplets();
		for ( int i = 0; i < tabbedPanelItem.getTabCount(); i++ ) {
			AppletParamsJPanel jp;
			
			// The cast holds because only AppletParamsJPanel instances are added as tabs.
			// DefaultAid keeps the AID from the file, while ctlAid carries the install AID as
			// edited.
			jp = (AppletParamsJPanel) tabbedPanelItem.getComponentAt(i);
			data.addApplet(
				jp.DefaultAid, jp.ctlAid.getNibbleText(), jp.ctlSpParms.getNibbleText(), 
				jp.ctlInsParms.getNibbleText(), jp.ctlInstall.isSelected(), jp.ctlSelectable.isSelected());
		}
	}

	/*************************************************
	 * Applet panel
	 */
	private static class AppletParamsJPanel extends JPanel {
		private final CmdQLoadJPanel outer;

		/**
		 * AppletAID
		 */
		GTextField ctlAid;

		/**
		 * Specific parameters
		 */
		GTextField ctlSpParms;

		/**
		 * Installation parameters
		 */
		GTextField ctlInsParms;

		/**
		 * Applet AID found in the cap file
		 */
		NibbleText DefaultAid;

		/**
		 * Install checkbox
		 */
		JCheckBox ctlInstall;

		/**
		 * Selectable checkbox
		 */
		JCheckBox ctlSelectable;

		/**
		 * Font used in QuickLoad panels
		 */
		protected Font font;

		/**
		 * Constructor
		 */
		public AppletParamsJPanel(final CmdQLoadJPanel qloadJPanel, NibbleText aid, NibbleText specParms,
				NibbleText insParms, boolean install, boolean selectable) {
			this.outer = qloadJPanel;
			
			// One monospaced font is shared by the checkbox and label text of this tab.
			font = new Font("Monospaced", 0, 12);

			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			this.setLayout(gbl);

			// Install AID
			// Install check box
			DefaultAid = aid;
			// The checkbox caption embeds the default AID as text, telling tabs apart since all
			// are titled "Applet".
			ctlInstall = new JCheckBox(new StringBuffer("Install this applet (").append(
					DefaultAid.getASCIIText()).append(")").toString());
			ctlInstall.setFont(font);
			// doClick toggles the fresh, unchecked box to checked, so the box matches the install
			// flag.
			if (install)
				ctlInstall.doClick();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add(ctlInstall, gbc);
			// Install AID
			// Label + text field
			gbc.weightx = 0;
			gbc.gridwidth = 1;
			gbc.insets = new Insets(0, 0, 0, 5);
			JLabel lbAid = new JLabel("Install AID");
			lbAid.setFont(font);
			lbAid.setForeground(Color.black);
			add(lbAid, gbc);
			ctlAid = new GTextField();
			// The install AID starts as the file's AID but stays editable.
			ctlAid.setText(aid);
			gbc.weightx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add(ctlAid, gbc);
			
			// Specific parameters
			// Label + Text field
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			gbc.insets = new Insets(0, 0, 0, 5);
			JLabel lbSpParms = new JLabel("Specific parameters");
			lbSpParms.setFont(font);
			lbSpParms.setForeground(Color.black);
			add(lbSpParms, gbc);
			ctlSpParms = new GTextField();
			// Null parameters leave the field blank, as for applets found in a newly read file.
			if (specParms != null)
				ctlSpParms.setText(specParms);
			gbc.weightx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add(ctlSpParms, gbc);
			
			// Installation parameters
			// Label + Text field
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			JLabel lbInsParms = new JLabel("Properties");
			lbInsParms.setFont(font);
			lbInsParms.setForeground(Color.black);
			add(lbInsParms, gbc);
			ctlInsParms = new GTextField();
			if (insParms != null)
				ctlInsParms.setText(insParms);
			gbc.weightx = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			add(ctlInsParms, gbc);
			
			// Selectable checkbox
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			ctlSelectable = new JCheckBox("Make this applet SELECTABLE");
			ctlSelectable.setFont(font);
			// Same toggle as for Install: a fresh box is unchecked, so one click sets it.
			if (selectable)
				ctlSelectable.doClick();
			add(ctlSelectable, gbc);
			
			gbl = null;
			gbc = null;
		} // End constructor
	}

	/*************************************************
	 * TextField event
	 */
	private static class QLoadMouseAdapter extends MouseAdapter {
		private final CmdQLoadJPanel outer;

		QLoadMouseAdapter(CmdQLoadJPanel outer) {
			this.outer = outer;

		}

		/**
		 * Reacts only to the file name field, refreshing the tooltip on each entry so it shows the
		 * current text.
		 */
		public void mouseEntered(MouseEvent e) {
			// Put tooltip for the Jar filename
			if (e.getSource() == outer.fileName) {
				outer.fileName.setToolTipText(outer.fileName.getText());
			}
		}
	}

	private static class CapFilter extends FormatFilter {
		private final CmdQLoadJPanel outer;

		/**
		 * Constructor
		 */
		public CapFilter(CmdQLoadJPanel outer) {
			// The extension is given without a dot; actionPerformed adds the dot when completing a
			// chosen name.
			super("cap", "CAP Files(*.cap) with bytecode inside");
			this.outer = outer;
		}
	}

	private static class JarFilter extends FormatFilter {
		private final CmdQLoadJPanel outer;

		/**
		 * Constructor
		 */
		public JarFilter(CmdQLoadJPanel outer) {
			super("jar", "JAR Files(*.jar) with cap files inside");

			this.outer = outer;
		}
	}

	private static class SapFilter extends FormatFilter {
		private final CmdQLoadJPanel outer;

		/**
		 * Constructor
		 */
		public SapFilter(CmdQLoadJPanel outer) {
			super("sap", "SAP Files(*.sap) for GSE");

			this.outer = outer;
		}
	}
}
