/*
 * Swing form for editing one CmdInstallData. Construction builds the widgets and then copies the
 * data's texts, selectable flag and AID lists into them. updateData copies the widget values back
 * into the data. It then reloads the three AID combo boxes, so each shows the data's reordered
 * most-recent-first list with the current value selected. The AID values are read from each
 * combo's editor, so typed text reaches the data as well as picks from the list.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CmdInstallJPanel extends CmdJPanelBase {
	
	JPanel paMain;
	JPanel paPackage;
	JPanel paApplet;
	JPanel paInstance;
	JPanel paProperties;
	JPanel paInstall;
	JPanel paSelectable;
	JComboBox cbPackage;
	JComboBox cbInstance;
	JComboBox cbApplet;
	JCheckBox cbSelectable;
	GComboBoxEditor gPackage;
	GComboBoxEditor gInstance;
	GComboBoxEditor gApplet;
	GTextField tfProperties;
	GTextField tfInstall;
	
	private CmdInstallData data = null;
	
	/**
	 * Without a supplied data object, the panel edits a fresh default CmdInstallData.
	 */
	public CmdInstallJPanel(){
		data = new CmdInstallData();
		initCmdJPanel();
	}
	
	public CmdInstallJPanel(CmdInstallData d){
		data = d;
		initCmdJPanel();
	}
	
	private void initCmdJPanel(){
		// Any exception during setup is printed and swallowed, which can leave the panel partly
		// filled.
		try{
			initComponent();
			// The widgets exist only after initComponent, so the data can be copied in only after
			// that call.
			tfInstall.setText(data.getNibbleInstallParameters());
			tfProperties.setText(data.getNibbleProperties());
			cbSelectable.setSelected(data.isSelectable());
			refreshComboAID(cbApplet);
			refreshComboAID(cbInstance);
			refreshComboAID(cbPackage);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void initComponent(){
		
		GridBagLayout l = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		paMain = new JPanel(l);
		
		tfProperties = new GTextField();
		tfInstall = new GTextField();
		cbPackage = new JComboBox();
		cbApplet = new JComboBox();
		cbInstance = new JComboBox();
		
		// last numeric argument is the GTextField input format
		paPackage = init("Package AID", cbPackage, gPackage, 9,super.font);
		paApplet = init("Applet AID", cbApplet, gApplet, 16,font);
		paInstance = init("Instance AID", cbInstance, gInstance, 2,super.font);
		paProperties = init("Properties", tfProperties, 94);
		paInstall = init("Installation parameters", tfInstall, 2);
		
		initSelectable();
		
		// REMAINDER puts each sub-panel on its own full-width row. The insets are changed between
		// adds to space out the groups.
		gc.insets = new Insets(7,5,7,5);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		
		paMain.add(paPackage, gc);
		paMain.add(paApplet, gc);
		paMain.add(paInstance, gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(30,5,5,5);
		paMain.add(paInstall, gc);
		gc.insets = new Insets(5,5,40,5);
		paMain.add(paProperties, gc);
		gc.insets = new Insets(10,5,5,5);
		paMain.add(paSelectable, gc);
		
		setLayout( new GridBagLayout() );
		add( paMain,
	   	new GridBagConstraints( 0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 5, 5 ) );
	}
	
	private void initSelectable(){
		GridBagLayout l = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		paSelectable = new JPanel(l);
		
		cbSelectable = new JCheckBox("Make this applet SELECTABLE");
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		paSelectable.add(cbSelectable, gc);
	}
	
	/**
	 * The target combo is matched by identity to choose the list: applet, instance or package.
	 * Selecting index 0 shows the data's current value. A null list leaves the combo empty.
	 */
	private void refreshComboAID(JComboBox cb){
		Vector v = new Vector();
		if (cb.getItemCount() != 0)
			cb.removeAllItems();
		if (cb == cbApplet) { v = data.getAppletAIDs(); }
		else if (cb == cbInstance){ v = data.getInstanceAIDs();}
		else if (cb == cbPackage) { v = data.getPackageAIDs();}
		if (v!=null){
			for (int i=0; i<v.size();i++){
				cb.addItem((v.elementAt(i)));
			}
		}
		if (cb.getItemCount()!=0) cb.setSelectedIndex(0);
	} 
		
	public void updateData(){
		// All values are written to the data before any combo is refreshed. refreshComboAID clears
		// the combos and reselects from the data.
		data.setNibbleAppletAID((String)cbApplet.getEditor().getItem());
		data.setNibbleInstanceAID((String)cbInstance.getEditor().getItem());
		data.setNibblePackageAID((String)cbPackage.getEditor().getItem());
		data.setNibbleInstallParameters(tfInstall.getNibbleText());
		data.setNibbleProperties(tfProperties.getNibbleText());
		data.setSelectable(cbSelectable.isSelected());
		refreshComboAID(cbApplet);
		refreshComboAID(cbInstance);
		refreshComboAID(cbPackage);
	}
}
