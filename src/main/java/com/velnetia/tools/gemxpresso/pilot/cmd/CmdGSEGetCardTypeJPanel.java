/*
 * Builds the Swing panel for the get-card-type command, which has no parameters. Both constructors
 * store a CmdGSEGetCardTypeData and call initComponent, which stacks two explanatory labels in an
 * inner panel and adds that panel to this one, stretched across its width. updateData has nothing
 * to copy back into the data.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * GUI associated with CmdGSEGetCardTypeData.
 *
 */
public class CmdGSEGetCardTypeJPanel extends CmdJPanelBase {
   /**
    *Main Panel.
    */   
   JPanel paMain;
   
   /**
   * Label.
   */
   JLabel label1;
   /**
   * Label.
   */
   JLabel label2;


   /**
    * Data GSE.
    */
   private CmdGSEGetCardTypeData data = null;

   /**
    * Default constructor.
    */
   public CmdGSEGetCardTypeJPanel() {
      // Gives the panel its own empty data object when none is supplied.
      data = new CmdGSEGetCardTypeData();
      try {
         initComponent();
      }      
      catch (java.lang.Exception e) {
         // A failure while building the components is only printed, so the constructor still
         // returns, possibly with a partly built panel.
         e.printStackTrace();
      }
   }
   
   /**
    * Constructor with data.
    */
   public CmdGSEGetCardTypeJPanel(CmdGSEGetCardTypeData setdata) {
      // The given data is stored as is; no field of it is shown in the panel.
      data = setdata;
      try {
         initComponent();
      }      
      catch (java.lang.Exception e) {
         e.printStackTrace();
      }
   }   

   /**
    * initComponent does the initialization of all Swing components.
    */
   private void initComponent()
   {
      GridBagLayout gridBagLayout = new GridBagLayout();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      paMain = new JPanel(gridBagLayout);
      label1 = new JLabel("Get the card type of the simulator selected ");
      setFont(label1);
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      // REMAINDER makes each label end its row, so label2 lands under label1 while reusing the
      // same constraints object.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      paMain.add(label1, gridBagConstraints);
      label2 = new JLabel("in the Terminal combo box located at the right top of this window.");
      setFont(label2);
      paMain.add(label2, gridBagConstraints);
      // The outer panel gets a separate GridBagLayout. In it, paMain has weightx 1.0 and
      // HORIZONTAL fill, so it stretches across the width, while weighty 0.0 gives it no extra
      // height.
      setLayout(new GridBagLayout());
      
      add(paMain, new GridBagConstraints(
                  0,
                  0,
                  GridBagConstraints.REMAINDER,
                  GridBagConstraints.REMAINDER,
                  1.0, 0.0,
                  GridBagConstraints.CENTER,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(0,0,0,0),
                  0, 0));

   }

   /**
    * Nothing to update: this command has no parameters.
    */
   public void updateData() {
   }
}
