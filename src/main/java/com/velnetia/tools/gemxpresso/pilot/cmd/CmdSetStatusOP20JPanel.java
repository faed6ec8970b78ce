/*
 * Builds a Swing panel for a set-status command: the user picks one target kind (card manager,
 * load file or application) with a tag from a list, plus a target AID and optional DAP data. All
 * values live in a CmdSetStatusOP20Data object. The constructor builds the widgets from that
 * object's constant lists and then preloads the saved choices. updateData copies the widget state
 * back into the same object. A shared item listener keeps the enabled state of the combos and the
 * DAP field in step with the radio buttons and the DAP checkbox.
 */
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

public class CmdSetStatusOP20JPanel extends CmdJPanelBase{

	JPanel           paMain;
	JPanel           paTarget;
	JPanel           paData;                // Contains DAP informations
	/**
	 * Each combo is filled from one constant list in data. The listener enables only the combo
	 * that matches the selected radio button.
	 */
	JComboBox        cbApplicationTarget,
					 cbCardManagerTarget,
                     cbLoadFileTarget;
	/**
	 * These buttons share one ButtonGroup, so only one can be selected. The selected one decides
	 * which tag updateData writes and which flags it sets.
	 */
	JRadioButton 	 rbCardManagerTag,
                     rbApplicationTag,
                     rbLoadFileTag;

	JCheckBox        cbDAP;                 // DAP checkbox
	JLabel 	         labelAppletAID;
	GTextField       gDapData,              // DAP Block data
					 gAppletAID;

	
	/**
	 * Read while the panel is built and written by updateData. The one-argument constructor keeps
	 * the caller's object, so the caller sees the changes after updateData.
	 */
	private CmdSetStatusOP20Data data=null;
		
	public CmdSetStatusOP20JPanel(){
		data = new CmdSetStatusOP20Data();
		initCmdJPanel();
	}

	public CmdSetStatusOP20JPanel(CmdSetStatusOP20Data data){
		this.data = data;
		initCmdJPanel();
	}


	/**
	 * Widgets must exist before the saved values are pushed into them. The selection calls below
	 * also fire the listener, which fixes which combo is enabled.
	 */
	private void initCmdJPanel(){
		try{
			initComponent();

	       	// This combo is not editable, so a saved tag that is not in its list leaves the
	       	// current selection unchanged.
	       	if(data.getTagLoadFile()!=null)
	       	    cbLoadFileTarget.setSelectedItem(data.getTagLoadFile());
	       	if((data.getTagApplication())!=null)
              	cbApplicationTarget.setSelectedItem(data.getTagApplication());
          	if((data.getTagCardManager())!=null)
              	cbCardManagerTarget.setSelectedItem(data.getTagCardManager());
	       	// The two flags pick the radio button. A true load-file flag wins. If both flags are
	       	// false, Application is selected. If only the card-manager flag is true, the Card
	       	// Manager default from initTag stays.
	       	if(data.getBooleanLFselectedForStatus())	rbLoadFileTag.setSelected(true);
	       	else if(!data.getBooleanCMselectedForStatus())	rbApplicationTag.setSelected(true);

	       	// Unchecking a box that is already unchecked fires no event, so the DAP field keeps
	       	// the disabled grey look set in initData.
	       	if(data.isDapSelected())       	cbDAP.setSelected(true);
	       	else                    							cbDAP.setSelected(false);

			if(data.getDAPField() != null ) 	gDapData.setText(data.getDAPField());
			if(data.getAIDField() != null ) 	gAppletAID.setText(data.getAIDField());

		}catch(Exception e){
			e.printStackTrace();
		}
	}

    private void initComponent(){
    	GridBagLayout gBL = new GridBagLayout();
        GridBagConstraints gBC = new GridBagConstraints();
        paMain = new JPanel(gBL);
        initTag();
        initData();
		gBC.weightx=1;
		gBC.weighty=1;
		// REMAINDER ends the row after each sub-panel, so the target panel sits above the data
		// panel and both take extra space.
		gBC.gridwidth=GridBagConstraints.REMAINDER;
		gBC.fill=GridBagConstraints.BOTH;
		gBC.anchor=GridBagConstraints.WEST;
	    paMain.add(paTarget,gBC);
		paMain.add(paData, gBC);

        setLayout(gBL);
        add(paMain , new GridBagConstraints(
                                			0,                   // gridx
                               				0,                   // gridy
                               				GridBagConstraints.REMAINDER, // gridwidth
                               				GridBagConstraints.REMAINDER, // gridheight
                               				1.0,                 // weightx
                               				1.0,                 // weighty
	                           				GridBagConstraints.CENTER,                  // anchor
                               				GridBagConstraints.BOTH, // fill
                               				new Insets(0, 0, 0, 0), // insets (top, left, bottom, right)
			                          		5,                                  // padx
                               				5));                        // pady
        gBL = null;
        gBC = null;
    }

	private void initData(){
		GridBagLayout gBL = new GridBagLayout();
		GridBagConstraints gBC = new GridBagConstraints();
		paData = new JPanel (gBL);
		paData.setBorder(createTitledBorder("Specify AID Data Authentication Pattern"));
		gDapData =new GTextField();
		// The DAP field starts disabled and grey; only the DAP checkbox listener enables it.
		gDapData.setMode(0);
		gDapData.setRequestFocusEnabled(true);
     	gDapData.setBackground(Color.lightGray);
		gDapData.setEnabled(false);
		setFont(gDapData);
		setSize(gDapData, new Dimension(168, 22));

		cbDAP = new JCheckBox("DAP");
		cbDAP.addItemListener(new MyItemListener());

		gAppletAID =new GTextField();
		gAppletAID.setMode(0);
		gAppletAID.setRequestFocusEnabled(true);
		setFont(gAppletAID);
		setSize(gAppletAID, new Dimension(168, 22));

		labelAppletAID = new JLabel("Target AID");
		setFont(labelAppletAID);
		gBC.insets = new Insets(10,0,10,0);
		gBC.weightx = 0;
		// RELATIVE and then REMAINDER make a two-cell row. Weight 0 keeps the label at its natural
		// width, and weight 1 with HORIZONTAL fill lets the field take the spare width.
		gBC.gridwidth  = GridBagConstraints.RELATIVE;
		gBC.fill   = GridBagConstraints.NONE;
		gBC.anchor = GridBagConstraints.WEST;
		paData.add(labelAppletAID, gBC);
		gBC.gridwidth  = GridBagConstraints.REMAINDER;
		gBC.weightx =1;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		paData.add(gAppletAID, gBC);

		// The same two-cell row pattern puts the DAP checkbox beside its data field.
		gBC.insets = new Insets(10,0,10,0);
		gBC.weightx = 0;
		gBC.gridwidth  = GridBagConstraints.RELATIVE;
		gBC.fill   = GridBagConstraints.NONE;
		gBC.anchor = GridBagConstraints.WEST;
		paData.add(cbDAP, gBC);
		gBC.gridwidth  = GridBagConstraints.REMAINDER;
		gBC.weightx =1;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		paData.add(gDapData, gBC);
		gBL=null;
		gBC=null;
	}

	private void initTag(){
		GridBagLayout gBL = new GridBagLayout();
		GridBagConstraints gBC = new GridBagConstraints();
		paTarget = new JPanel (gBL);
		paTarget.setBorder(createTitledBorder("Choose your target for status change action"));

        cbLoadFileTarget = new JComboBox();
		// Each combo holds exactly the entries of its vector in order. An empty vector leaves the
		// combo empty, so getSelectedItem returns null later.
		Vector v = data.getTagLoadFileConstants();
		for(int i=0;i<v.size();i++){
            cbLoadFileTarget.addItem(v.elementAt(i));
        }
		setFont(cbLoadFileTarget);
		setSize(cbLoadFileTarget, new Dimension(250, 22));

        cbApplicationTarget = new JComboBox();
		v = data.getTagApplicationConstants();
		for(int i=0;i<v.size();i++){
            cbApplicationTarget.addItem(v.elementAt(i));
        }
		setFont(cbApplicationTarget);
		setSize(cbApplicationTarget, new Dimension(250, 22));

        cbCardManagerTarget = new JComboBox();
		v = data.getTagCardManagerConstants();
		for(int i=0;i<v.size();i++){
			cbCardManagerTarget.addItem(v.elementAt(i));
		}
		setFont(cbCardManagerTarget);
		setSize(cbCardManagerTarget, new Dimension(250, 22));

        // Both Card Manager and Load File are built selected. ButtonGroup.add keeps the first
        // selected button and deselects any selected button added after it, so Card Manager
        // becomes the default. That deselect event runs the listener, which leaves only the
        // card-manager combo enabled.
        rbCardManagerTag = new JRadioButton("Card Manager",true);
        rbCardManagerTag.addItemListener(new MyItemListener());
        rbCardManagerTag.setSelected(true);
		setFont(rbCardManagerTag);

        rbApplicationTag = new JRadioButton("Application");
        rbApplicationTag.addItemListener(new MyItemListener());
		setFont(rbApplicationTag);

        rbLoadFileTag = new JRadioButton("Load File",true);
        rbLoadFileTag.addItemListener(new MyItemListener());
        rbLoadFileTag.setSelected(true);
		setFont(rbLoadFileTag);

        ButtonGroup bgUseTag = new ButtonGroup();
        bgUseTag.add(rbCardManagerTag);
        bgUseTag.add(rbApplicationTag);
        bgUseTag.add(rbLoadFileTag);

		// Each radio button sits at weight 0 with its combo after it at weight 1. The rows are
		// card manager, load file, then application.
		gBC.insets = new Insets(10,5,10,5);
		gBC.anchor = GridBagConstraints.WEST;
		gBC.weightx = 0;
		gBC.gridwidth  = GridBagConstraints.RELATIVE;
		paTarget.add(rbCardManagerTag, gBC);
		gBC.gridwidth  = GridBagConstraints.REMAINDER;
		gBC.weightx = 1;
		paTarget.add(cbCardManagerTarget, gBC);
		gBC.weightx = 0;
		gBC.gridwidth  = GridBagConstraints.RELATIVE;
		paTarget.add(rbLoadFileTag, gBC);
		gBC.gridwidth  = GridBagConstraints.REMAINDER;
		gBC.weightx = 1;
		paTarget.add(cbLoadFileTarget, gBC);
		gBC.gridwidth  = GridBagConstraints.RELATIVE;
		gBC.weightx = 0;
		paTarget.add(rbApplicationTag, gBC);
		gBC.gridwidth  = GridBagConstraints.REMAINDER;
		gBC.weightx = 1;
		paTarget.add(cbApplicationTarget, gBC);
		gBL=null;
		gBC=null;
    }

	/**
	 * Only the active target's tag is overwritten; the other two tags keep their earlier values.
	 * Both flags false means Application. The casts throw ClassCastException if a combo entry is
	 * not a String.
	 */
	public void updateData(){
       	if(rbCardManagerTag.isSelected()){
			data.setBooleanLFselectedForStatus(false);
			data.setBooleanCMselectedForStatus(true);
			data.setTagCardManager((String)cbCardManagerTarget.getSelectedItem());
		}else if(rbLoadFileTag.isSelected()){
			data.setBooleanCMselectedForStatus(false);
			data.setBooleanLFselectedForStatus(true);
			data.setTagLoadFile((String)cbLoadFileTarget.getSelectedItem());
		}else{
			data.setBooleanLFselectedForStatus(false);
			data.setBooleanCMselectedForStatus(false);
			data.setTagApplication((String)cbApplicationTarget.getSelectedItem());
		}

	    data.setIsDapSelected(cbDAP.isSelected());
		// Both texts come from getNibbleText, even while the DAP field is disabled.
		data.setDAPField(gDapData.getNibbleText());
	    data.setAIDField(gAppletAID.getNibbleText());
	}
	/**
	 * One instance is created for each radio button and for the DAP checkbox. Each handles events
	 * by comparing the source.
	 */
	private class MyItemListener implements ItemListener{
		public void itemStateChanged(ItemEvent e) {
		
			// Both select and deselect events arrive here. Because the branch reads the current
			// button state rather than the event type, either event gives the same enabled set.
			if( (e.getSource()==rbCardManagerTag) || (e.getSource()==rbApplicationTag) || (e.getSource()==rbLoadFileTag) ){ 	
			  if (rbCardManagerTag.isSelected()){
			   	cbLoadFileTarget.setEnabled(false);
			   		cbApplicationTarget.setEnabled(false);
			   	cbCardManagerTarget.setEnabled(true);
			  }else if (rbLoadFileTag.isSelected()) {
			  	cbLoadFileTarget.setEnabled(true);
			   		cbApplicationTarget.setEnabled(false);
			   	cbCardManagerTarget.setEnabled(false);
			   }else {
			   	cbLoadFileTarget.setEnabled(false);
			   		cbApplicationTarget.setEnabled(true);
			   	cbCardManagerTarget.setEnabled(false);
			  }
			}
			// During initTag cbDAP is still null, so radio events fired then never match this
			// test.
			if( e.getSource()==cbDAP ){
				if( cbDAP.isSelected()  ) {	gDapData.setEnabled(true);	gDapData.setBackground(Color.white);	}
				else {						gDapData.setEnabled(false);	gDapData.setBackground(Color.lightGray);}
			}
		}
	}
}
