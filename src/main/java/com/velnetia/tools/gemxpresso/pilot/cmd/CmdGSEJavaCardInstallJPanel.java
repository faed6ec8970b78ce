package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * GUI associated with CmdGSEJavaCardInstallData
 *
 */
public class CmdGSEJavaCardInstallJPanel extends CmdJPanelBase {
   
   // Use for initComponent 
   /**
    *Main Panel.
    */   
   JPanel paMain;
   /**
    *Applet Aid panel.
    */
   JPanel paAid;
   /**
    * parameter Panel.
    */
   JPanel paParam;
   /**
    *The install parameter.
    */
   GTextField gParam;
   /**
    * List
    */
   JComboBox cbPack;
   /**
    * GTextField PackageAIDs.
    */
   GComboBoxEditor gPack;
   
   /**
    * Data
    */
   CmdGSEJavaCardInstallData data = null;
   /**
    * Default constructor.
    * initCmdJPanel does the initialization of all Swing components.
    */
   public CmdGSEJavaCardInstallJPanel() {
      // New data gives an empty AID history and an empty install parameter.
      data = new CmdGSEJavaCardInstallData();
      initCmdJPanel();
   }

   /**
    * Constructor with data.
    * @param data is the data for the class
    * initCmdJPanel does the initialization of all Swing components.
    */
   public CmdGSEJavaCardInstallJPanel(CmdGSEJavaCardInstallData data) {
      this.data = data;
      initCmdJPanel();
   }

   /**
    * Initializes the Applet AID.
    */
   private void initAid() {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();         
      
      paAid = new JPanel(gridbag);
      // Applet Aid
      cbPack = new JComboBox();
      gPack = new GComboBoxEditor();
      
      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;     
      paAid.add(init ("Applet AID",cbPack,gPack,5,font),gbc);
      ((GTextField)gPack).setMaxLength(16,1);
   }

   /**
    * Initializes the different elements of the panel.
    */
   private void initCmdJPanel()
   {
      // Must run first, because it creates gParam and cbPack, which the next lines fill from data.
      initComponent();      
      // parameters
      gParam.setMode(0);
      gParam.setText(data.getNibbleLoadParameter());
      
      //Applet Aid
      refreshComboAID(cbPack);
   }
      
      /**
       *  initComponent does the initialization of all Swing components and position them
       * using a GridBagLayout layout.
       */
      private void initComponent() {
      GridBagLayout gridBagLayout = new GridBagLayout();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      
      paMain = new JPanel(gridBagLayout);
      
      // paAid and paParam are created here because they are added to paMain just below.
      initAid();
      initParam();
      // positioning the differents components on the panel of the command
      gridBagConstraints.weightx = 1;
      gridBagConstraints.weighty = 0;
      // REMAINDER puts each sub-panel on its own row, so the AID panel sits above the parameter
      // panel.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(10, 18, 10, 5);
      paMain.add(paAid, gridBagConstraints);
      
      // Reusing the constraints object is fine because GridBagLayout keeps its own copy on add.
      // The new insets affect only paParam.
      gridBagConstraints.insets = new java.awt.Insets(10, 0, 5, 5);
      
      paMain.add(paParam, gridBagConstraints);

      // add to Cmd JPanel
      setLayout(gridBagLayout);
      add(paMain,new GridBagConstraints(
                 0, // gridx
                 0, // gridy
                 GridBagConstraints.REMAINDER, // gridwidth
                 GridBagConstraints.REMAINDER, // gridheight
                 1.0, 1.0, // weightx & y = 1.0
                 GridBagConstraints.WEST, //anchor
                 GridBagConstraints.HORIZONTAL, //fill
                 new Insets(0,0,0,0),
                 5,
                 5));
   }
   
   /**
    * Initialization of the parameters of the simulator Java card install.
    */
   private void initParam() {
      GridBagLayout gridbag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      paParam = new JPanel(gridbag);
      gParam = new GTextField();
      
      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;     
      paParam.add(init ("Install parameters",gParam,5,font),gbc);
      setSize(gParam,new Dimension(300,22));
   }
   
   /**
    * Refresh the ComboBox will all the identifier of the data set.
    * @param cb the ComboBox updated.
    */
   private void refreshComboAID(JComboBox cb)
   {
      // The combo is emptied first so that a refresh does not append duplicate entries.
      if (cb.getItemCount() != 0 ) cb.removeAllItems();
      Vector Ids=new Vector();

      // Only cbPack is filled from the data. Any other combo passed in is just left empty.
      if (cb == cbPack) Ids = data.getPackageAIDs();
      
      // Guards against a null history left by setPackageAIDs(null).
      for (int i=0 ; Ids != null && i < Ids.size() ; i++) 
         cb.addItem(Ids.elementAt(i));
      // Index 0 is the most recently used AID, so it is preselected.
      if (cb.getItemCount() != 0) cb.setSelectedIndex(0);
   }
   
   /**
    * Saves the modification in the data.
    */
   public void updateData()
   {
      // Applet Aid
      data.setNibblePackageAID((String)cbPack.getEditor().getItem());
      
      // install parameter
      data.setNibbleLoadParameter(gParam.getNibbleText());

      // The combo is rebuilt after setNibblePackageAID has reordered the history, so the AID just
      // entered is listed first and selected.
      refreshComboAID(cbPack);

   }
}
