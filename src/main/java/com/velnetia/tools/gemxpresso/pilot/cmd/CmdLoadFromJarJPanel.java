/*
 * Swing form for a load-from-file command that edits a CmdLoadFromJarData bean through a path
 * field with a browse button, editable combo boxes for the package and security domain AIDs, and a
 * load parameter field. The widgets are filled from the bean when the panel is built. updateData
 * writes them back, which lets the bean move each chosen AID to the front of its recent list, and
 * then rebuilds both combos from those lists. The browse directory lives in currentDirectory; it
 * is seeded from the bean and saved back only by updateData.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmdLoadFromJarJPanel extends CmdJPanelBase implements ActionListener {

  JPanel paFile, paAid, paParam;

	JTextField tfFile;
	GTextField gParam;
	JComboBox cbDomain, cbPack;
	GComboBoxEditor gDomain, gPack;
	JButton btBrowse;
	JFileChooser jfc;

	/**
	 * Bean shared with the caller: it is read once when the panel is built and written only by
	 * updateData, and the no-argument constructor creates a fresh one.
	 */
	CmdLoadFromJarData data = null;

	String currentDirectory;

	/** Constructor. */
	public CmdLoadFromJarJPanel() {
		super();
		this.data = new CmdLoadFromJarData();
		// Must run after data is set, since it copies the bean's values into the widgets.
		initCmdJPanel();
	}

	/** Constructor.
	* @param data	the bean to be used with the panel*/
	public CmdLoadFromJarJPanel(CmdLoadFromJarData data) {
		super();
		this.data = data;
		initCmdJPanel();
	}

	public void actionPerformed(ActionEvent ae)  {
		jfc.setCurrentDirectory(new File(currentDirectory));
		jfc.rescanCurrentDirectory();
		int l_res = jfc.showOpenDialog(this);
		File file = jfc.getSelectedFile();
		// The approve check is needed because a cancelled dialog can still report an earlier
		// selection.
		if (file != null && l_res == JFileChooser.APPROVE_OPTION)  {
			String tmp = file.getPath();

			// Unless the accept-all filter is active, the active filter's extension is appended
			// when the path lacks it, so applet becomes applet.jar when that extension is jar,
			// while applet.jar is kept as is.
			if(!jfc.getFileFilter().equals(jfc.getAcceptAllFileFilter())) {
				String extension = "." + ((FormatFilter) (jfc.getFileFilter())).getExtension();
				if (!tmp.endsWith(extension))
					tmp += extension;
			}

			tfFile.setText(tmp);
			// The next browse reopens in the chosen file's folder; the bean only receives this
			// value after updateData.
			currentDirectory = file.getParent();
		}
	}

	/**
	* Initializes the aid area Panel.
	*/
	 private void initAid(){

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		paAid = new JPanel(layout);

		cbDomain = new JComboBox();
		cbPack = new JComboBox();
		gDomain = new GComboBoxEditor();
		gPack = new GComboBoxEditor();

		// Each labelled combo takes a full row, keeps its preferred size and sits left-aligned
		// with 10 pixels above and below.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10,0,10,0);

		paAid.add(GxpUI.get().init("Package AID", cbPack, gPack, 55, super.font), c);
		paAid.add(GxpUI.get().init(
				"Security domain AID", cbDomain, gDomain, 0, super.font), c);

		((GTextField)gPack).setMaxLength(16, 1);
		((GTextField)gDomain).setMaxLength(16, 1);
  }

	/**
	* Initializes the JPanel.
	*/
	private void initCmdJPanel(){

		jfc = new JFileChooser();
		// JAR is the filter selected when the chooser first opens; CAP and SAP are offered as
		// alternatives.
		jfc.setFileFilter(new JarFilter(this));
		jfc.addChoosableFileFilter(new CapFilter(this));
		jfc.addChoosableFileFilter(new SapFilter(this));
		initComponent();
		gParam.setMode(0);
		gParam.setText(data.getNibbleLoadParameter());
		tfFile.setText(data.getJarFileName());
		currentDirectory = data.getCurrentDirectory();

		// Fill both combos from the bean's lists, with the first, most recent AID selected.
		refreshComboAID(cbPack);
		refreshComboAID(cbDomain);
	}

	/**
	* Initializes the component.
	*/
	private void initComponent(){

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(layout);

		initFile();
		initAid();
		initParam();
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridwidth=c.REMAINDER;
		c.fill= c.BOTH;
		c.insets = new Insets(10,5,10,5);

		this.add(paFile, c);
		c.fill = c.NONE;
		c.anchor = c.WEST;
		this.add(paAid, c);
		c.insets = new Insets(10, 5, 5, 5);
		this.add(paParam, c);

	}


	/**
	* Initializes the file area Panel.
	*/
	private void initFile(){

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		paFile = new JPanel(layout);
		paFile.setBorder(GxpUI.get().createTitledBorder("Input File"));

		tfFile = new JTextField();
		setFont(tfFile);
		// Hovering shows the full path as a tooltip, which helps when it is wider than the field.
		tfFile.addMouseListener(new LoadFromJarMouseAdapter(this));

		ImageIcon iconBrowse = GxpUI.get().loadImage(this, "bt_browse.gif", "");
		btBrowse = new JButton(iconBrowse);
		btBrowse.setToolTipText("Select an input file");
		btBrowse.addActionListener(this);
		setSize(btBrowse, new Dimension(25, 22));

		c.weightx = 1.0;
		c.gridwidth = c.RELATIVE;
		c.fill = c.HORIZONTAL;
		paFile.add(tfFile, c);

		c.gridwidth = c.REMAINDER;
		c.weightx = 0.0;
		paFile.add(btBrowse, c);

	}

	/**
	* Initializes the load parameter area Panel.
	*/
	private void initParam(){

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		paParam = new JPanel(layout);

		gParam = new GTextField();

		c.weightx = 0.0;
		c.gridwidth = c.REMAINDER;
		c.fill = c.HORIZONTAL;
		paParam.add(init("Load parameters", gParam, 5, super.font), c);
		setSize(gParam, new Dimension(395, 22));

  }

	private void refreshComboAID(JComboBox combo) {
		// Cleared first so that each refresh after updateData does not duplicate entries.
		if (combo.getItemCount() != 0) combo.removeAllItems();
		Vector vAid = new Vector();
		// The list is chosen by combo identity; any other combo, or a null list, ends up empty.
		if (combo == cbPack)
			vAid = data.getPackageAIDs();
		else if (combo == cbDomain)
			vAid = data.getSecurityDomainAIDs();

		for (int i = 0; (vAid!=null) && (i < vAid.size()); i++)
			combo.addItem(vAid.elementAt(i));

		// Selecting index 0 puts the most recent AID in the editor; an empty combo keeps no
		// selection.
		if (combo.getItemCount() != 0) combo.setSelectedIndex(0);
	}

	public void updateData() {
		// Reads the editor text rather than the selected item, so a newly typed AID is kept. With
		// a list [A,B,C,D], entering C gives [C,A,B,D], and entering a new E drops D and gives
		// [E,A,B,C].
		data.setNibblePackageAID((String) (cbPack.getEditor().getItem()));
		data.setNibbleSecurityDomainAID((String) (cbDomain.getEditor().getItem()));
		data.setNibbleLoadParameter(gParam.getNibbleText());
		data.setJarFileName(tfFile.getText());
		data.setCurrentDirectory(currentDirectory);

		refreshComboAID(cbPack);
		refreshComboAID(cbDomain);
	}

  //les filtres
  private static class JarFilter extends FormatFilter  {

  	public JarFilter (CmdLoadFromJarJPanel panel) {
  		super("jar", "JAR Files(*.jar) with cap files inside");
  	}
  }

  private static class CapFilter extends FormatFilter  {

  	public CapFilter (CmdLoadFromJarJPanel panel) {
  		super("cap", "ready to load binary files (*.cap)");
  	}
  }
  private static class SapFilter extends FormatFilter  {

  	public SapFilter (CmdLoadFromJarJPanel panel) {
  		super("sap", "SAP Files(*.sap) for GSE");
  	}
  }

  //mouse adapter: shows the file name as tooltip
  private static class LoadFromJarMouseAdapter extends MouseAdapter {

  	private final CmdLoadFromJarJPanel adaptee;

  	LoadFromJarMouseAdapter(CmdLoadFromJarJPanel adaptee) {
  		this.adaptee = adaptee;
  	}

  	/**
  	 * Refreshes the tooltip on each entry, so it follows edits made since the last hover.
  	 */
  	public void mouseEntered(MouseEvent me) {
  		if (me.getSource() == adaptee.tfFile)
  			adaptee.tfFile.setToolTipText(adaptee.tfFile.getText());
  	}
  }
}
