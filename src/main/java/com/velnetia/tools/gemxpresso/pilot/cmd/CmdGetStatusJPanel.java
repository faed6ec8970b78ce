/*
 * A Swing panel for editing the options of a GetStatus command. It covers three areas: a target
 * choice with an optional DAP value, an AID criterion (all AIDs or one typed AID), and a life
 * cycle criterion whose choices depend on the target. Each of the last two can be switched off.
 * The constructor builds the widgets first and then copies the values of a CmdGetStatusData object
 * into them; updateData later writes the widget states back into that same object. One listener
 * class keeps the enabled states in step and stops both criteria from being off at once. The build
 * order matters, because the life cycle list reads the target combo.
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

import opencard.core.util.Tracer;

/*
 * Creates a JPanel for the GetStatus command to manage its properties (tags).
 */
public class CmdGetStatusJPanel extends CmdJPanelBase {
    /**
     * Held by reference, so updateData writes straight into the object the caller passed in, not
     * into a copy.
     */
    private CmdGetStatusData data = null;
    public static Tracer ctracer = new Tracer(CmdGetStatusJPanel.class);

    /**
     * Holds the three criteria panels stacked vertically; refreshComboLifeCycle revalidates it
     * after the life cycle list changes.
     */
    JPanel paMain; // panel used for basicLayout

    //Target criteria panel (Application, Executable Load files,CardManager)
    JPanel paTarget;
    /**
     * Its items come from CmdGetStatusData.getTargetConstants(), and each change of selection
     * rebuilds cbLifeCycle through the listener.
     */
    JComboBox cbTarget;
    JLabel lTarget;
    /**
     * Toggling it enables or greys out gDAP through MyItemListener.
     */
    JCheckBox chkbxDAP;
    GTextField gDAP; // text field for DAP

    //AID criteria panel
    JPanel paAIDCriteria;
    /**
     * Grouped with rbUserAID, so once one is selected exactly one stays selected; updateData reads
     * "AID specified" as "rbAllAID not selected".
     */
    JRadioButton rbAllAID;
    JRadioButton rbUserAID;
    GTextField gUserAID;
    /**
     * When checked, the AID criterion is off; the listener unchecks chkbxLifeCycleCriteria in that
     * case, so at least one criterion stays active.
     */
    JCheckBox chkbxAIDCriteria;

    //Life cycle criteria panel
    JCheckBox chkbxLifeCycleCriteria;
    JLabel lLifeCycle;
    JComboBox cbLifeCycle;
    JPanel paLifeCycleCriteria;

    /**
     * CmdGetStatusJPanel Constructor.
     */
    public CmdGetStatusJPanel() {
        super();
        this.data = new CmdGetStatusData();
        // A fresh CmdGetStatusData supplies the starting values, so the panel shows its defaults.
        this.initCmdJPanel();
    }

    /**
     * CmdGetStatusJPanel Constructor.
     *
     * @param data the GetStatus data to use to init corresponding panel.
     */
    public CmdGetStatusJPanel(CmdGetStatusData data) {
        super();
        // The caller's object is both the source of the starting values and the target of later
        // updateData calls.
        this.data = data;
        this.initCmdJPanel();
    }

    /**
     * Creates the AID criteria panel.
     */
    private void initAIDCriteria() {
        GridBagLayout gblAIDCriteria = new GridBagLayout();
        GridBagConstraints gbcAIDCriteria = new GridBagConstraints();

        paAIDCriteria = new JPanel(gblAIDCriteria);
        paAIDCriteria.setBorder(createTitledBorder("AID Criteria"));

        // Creation of components
        this.chkbxAIDCriteria = new JCheckBox("Disable this criteria");
        this.setFont(this.chkbxAIDCriteria);
        // Each component gets its own listener instance, but every instance dispatches on the
        // event source and works on the shared outer fields.
        this.chkbxAIDCriteria.addItemListener(new MyItemListener());

        this.rbAllAID = new JRadioButton("search all AID");
        this.setFont(this.rbAllAID);
        this.rbAllAID.addItemListener(new MyItemListener());

        this.rbUserAID = new JRadioButton("search AID like");
        this.setFont(this.rbUserAID);
        this.rbUserAID.addItemListener(new MyItemListener());

        // A new ButtonGroup starts with no button selected; initComponent later selects rbAllAID.
        ButtonGroup bgAIDCriteria = new ButtonGroup();
        bgAIDCriteria.add(this.rbAllAID);
        bgAIDCriteria.add(this.rbUserAID);

        this.gUserAID = new GTextField();
        this.setFont(this.gUserAID);
        this.gUserAID.setMode(0);
        this.gUserAID.setText("");

        // Placement of components
        gbcAIDCriteria.insets = new Insets(0, 0, 0, 0);
        gbcAIDCriteria.weightx = 0;
        // REMAINDER ends the row, so the disable checkbox sits alone on the first row.
        gbcAIDCriteria.gridwidth = GridBagConstraints.REMAINDER;
        gbcAIDCriteria.anchor = GridBagConstraints.WEST;
        paAIDCriteria.add(this.chkbxAIDCriteria, gbcAIDCriteria);

        // The 40-pixel left inset indents the radio buttons under the disable checkbox.
        gbcAIDCriteria.insets = new Insets(8, 40, 0, 2);
        gbcAIDCriteria.gridwidth = GridBagConstraints.REMAINDER;
        gbcAIDCriteria.weightx = 0;
        paAIDCriteria.add(this.rbAllAID, gbcAIDCriteria);

        gbcAIDCriteria.insets = new Insets(2, 40, 10, 2);
        // RELATIVE makes rbUserAID the next-to-last cell, so gUserAID completes the same row.
        gbcAIDCriteria.gridwidth = GridBagConstraints.RELATIVE;
        gbcAIDCriteria.weightx = 0;
        paAIDCriteria.add(this.rbUserAID, gbcAIDCriteria);

        gbcAIDCriteria.insets = new Insets(2, 0, 10, 10);
        gbcAIDCriteria.gridwidth = GridBagConstraints.REMAINDER;
        gbcAIDCriteria.weightx = 1;
        // weightx 1 with horizontal fill lets the AID text field take all the width left in the
        // row.
        gbcAIDCriteria.fill = GridBagConstraints.HORIZONTAL;
        paAIDCriteria.add(this.gUserAID, gbcAIDCriteria);

        gblAIDCriteria = null;
        gbcAIDCriteria = null;
    }

    /**
     * Init CmdGetStatusJPanel panel with generated data.
     */
    private void initCmdJPanel() {
        // Any exception while building or filling the panel is caught and printed, so the
        // constructor still returns, possibly with a half-filled panel.
        try {
            // This must run first, because every widget used below is created here.
            this.initComponent();

            // init current settings
            if (this.data.getTarget() != null) {
                // Setting the target fires the combo listener, which clears and refills
                // cbLifeCycle; the life cycle value must therefore be set afterwards, not before.
                // A non-editable JComboBox keeps its current selection if the item is not in its
                // list.
                this.cbTarget.setSelectedItem(this.data.getTarget());
            }
            if (this.data.isDAPselected()) {
                // Checking the box fires the listener, which enables gDAP and turns it white.
                this.chkbxDAP.setSelected(true);
            } else {
                this.chkbxDAP.setSelected(false);
            }
            if (this.data.getDAP() != null) {
                this.gDAP.setText(this.data.getDAP());
            }
            if (this.data.getAID() != null) {
                this.gUserAID.setText(this.data.getAID());
            }
            if (this.data.getLifeCycle() != null) {
                this.cbLifeCycle.setSelectedItem(this.data.getLifeCycle());
            }
            // Selecting rbUserAID deselects rbAllAID through the group, and the listener then
            // enables gUserAID.
            if (this.data.isAIDspecified()) {
                // deselecting a grouped radio button has no effect, so select the other one
                this.rbUserAID.setSelected(true);
            }
            if (this.data.isAIDCriteriaDisabled()) {
                this.chkbxAIDCriteria.setSelected(true);
            }
            if (this.data.isLifeCycleCriteriaDisabled()) {
                this.chkbxLifeCycleCriteria.setSelected(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the CmdGetStatus command panel.
     */
    private void initComponent() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        paMain = new JPanel(gbl);

        // initTag must come before initLifeCycleCriteria, because refreshComboLifeCycle reads
        // cbTarget's selection. paMain is created above for the same reason, since the refresh
        // validates it.
        this.initTag();
        this.initAIDCriteria();
        this.initLifeCycleCriteria();

        // Each criteria panel gets its own full row, and weighty 1 on all three shares extra
        // height equally.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        paMain.add(paTarget, gbc);

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        paMain.add(paAIDCriteria, gbc);

        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        paMain.add(paLifeCycleCriteria, gbc);

        this.setLayout(gbl);
        // Width and height of 0 equal GridBagConstraints.REMAINDER, so paMain fills this panel.
        // The last two arguments add 5 pixels of internal padding.
        this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1, 1, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 5, 5));
        //initial settings
        this.chkbxDAP.setSelected(false);
        // The group had no selection yet, so this fires a SELECTED event that disables and greys
        // gUserAID.
        this.rbAllAID.setSelected(true);

        //clean all
        gbl = null;
        gbc = null;

    }

    /**
     * Creates the Life Cycle criteria panel.
     */
    private void initLifeCycleCriteria() {
        GridBagLayout gblLifeCycleCriteria = new GridBagLayout();
        GridBagConstraints gbcLifeCycleCriteria = new GridBagConstraints();

        paLifeCycleCriteria = new JPanel(gblLifeCycleCriteria);
        paLifeCycleCriteria.setBorder(createTitledBorder("Life Cycle Criteria"));

        // Creation of components
        this.chkbxLifeCycleCriteria = new JCheckBox("Disable this criteria");
        this.setFont(this.chkbxLifeCycleCriteria);
        this.chkbxLifeCycleCriteria.addItemListener(new MyItemListener());

        this.lLifeCycle = new JLabel("search on Life Cycle");
        this.setFont(this.lLifeCycle);

        // Creation of components and settings
        this.cbLifeCycle = new JComboBox();
        // This relies on cbTarget already being filled; adding the first item to an empty
        // JComboBox selects it, which gives the refresh a selected target.
        this.refreshComboLifeCycle();
        this.setFont(this.cbLifeCycle);

        // Placement of components
        gbcLifeCycleCriteria.insets = new Insets(0, 0, 0, 0);
        gbcLifeCycleCriteria.weightx = 0;
        gbcLifeCycleCriteria.gridwidth = GridBagConstraints.REMAINDER;
        gbcLifeCycleCriteria.anchor = GridBagConstraints.WEST;
        paLifeCycleCriteria.add(this.chkbxLifeCycleCriteria, gbcLifeCycleCriteria);

        // Placement of components
        gbcLifeCycleCriteria.insets = new Insets(2, 40, 10, 2);
        gbcLifeCycleCriteria.gridwidth = GridBagConstraints.RELATIVE;
        gbcLifeCycleCriteria.weightx = 0;
        paLifeCycleCriteria.add(this.lLifeCycle, gbcLifeCycleCriteria);

        gbcLifeCycleCriteria.insets = new Insets(2, 4, 10, 10);
        gbcLifeCycleCriteria.gridwidth = GridBagConstraints.REMAINDER;
        gbcLifeCycleCriteria.weightx = 1;
        paLifeCycleCriteria.add(this.cbLifeCycle, gbcLifeCycleCriteria);

        gblLifeCycleCriteria = null;
        gbcLifeCycleCriteria = null;
    }

    /**
     * Creates the target panel.
     */
    private void initTag() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        paTarget = new JPanel(gbl);

        //creation of paTarget
        paTarget.setBorder(createTitledBorder("Choose your target for status request"));
        this.chkbxDAP = new JCheckBox("DAP");
        this.setFont(this.chkbxDAP);
        this.chkbxDAP.addItemListener(new MyItemListener());
        this.gDAP = new GTextField();
        this.setFont(this.gDAP);
        this.gDAP.setMode(0);
        this.gDAP.setText("");
        this.setSize(this.gDAP, new Dimension(370, 22));

        // Creation of components and settings
        this.cbTarget = new JComboBox();
        Vector vTarget = CmdGetStatusData.getTargetConstants();
        for (int i = 0; i < vTarget.size(); i++) {
            this.cbTarget.addItem(vTarget.elementAt(i));
        }
        this.setFont(this.cbTarget);
        this.setSize(this.cbTarget, new Dimension(378, 22));
        this.cbTarget.addItemListener(new MyItemListener());

        this.lTarget = new JLabel("Target criteria");
        this.setFont(this.lTarget);

        // Placement of components
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.weightx = 0;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        paTarget.add(this.lTarget, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        paTarget.add(this.cbTarget, gbc);

        gbc.insets = new Insets(0, 5, 10, 5);
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0;
        // EAST pushes the DAP checkbox against its text field.
        gbc.anchor = GridBagConstraints.EAST;
        paTarget.add(this.chkbxDAP, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        paTarget.add(this.gDAP, gbc);
        gbl = null;
        gbc = null;
    }

    /**
     * Updates the current Life Cycle combo list depending on target.
     */
    void refreshComboLifeCycle() {
        // Clearing first discards the previous life cycle choice. After a refill, the first new
        // entry is selected, and repeated calls give the same list. If the target matches none of
        // the three groups, the list stays empty.
        cbLifeCycle.removeAllItems();
        if (cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_CM_APP) ||
            cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_CM_APP_EXEC_LOAD_FILES) ||
            cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_CM_EXEC_LOAD_FILES)) {
            Vector vAllLifeCycle = CmdGetStatusData.getAllLifeCycleConstants();
            for (int i = 0; i < vAllLifeCycle.size(); i++) {
                cbLifeCycle.addItem(vAllLifeCycle.elementAt(i));
            }
            // Validation lets the layout adjust to the new items' preferred width.
            this.cbLifeCycle.validate();
            this.paLifeCycleCriteria.validate();
            this.paMain.validate();
        } else if (cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_CM_ONLY)) {
            Vector vCMLifeCycle = CmdGetStatusData.getTagCardManagerConstants();
            for (int i = 0; i < vCMLifeCycle.size(); i++) {
                cbLifeCycle.addItem(vCMLifeCycle.elementAt(i));
            }
            this.cbLifeCycle.validate();
            this.paLifeCycleCriteria.validate();
            this.paMain.validate();

        } else if (cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_APP_EXEC_LOAD_FILES) ||
                   cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_APP_ONLY) ||
                   cbTarget.getSelectedItem().equals(CmdGetStatusData.TARGET_EXEC_LOAD_FILES_ONLY)) {
            Vector vAppLifeCycle = CmdGetStatusData.getTagApplicationConstants();
            for (int i = 0; i < vAppLifeCycle.size(); i++) {
                cbLifeCycle.addItem(vAppLifeCycle.elementAt(i));
            }
            this.cbLifeCycle.validate();
            this.paLifeCycleCriteria.validate();
            this.paMain.validate();
        }
    }

    /**
     * Updates the CmdGetStatus data with the current panel settings.
     */
    public void updateData() {
        // The casts assume the combo items are Strings. Text fields are copied even while
        // disabled, so their text is saved whatever the criteria settings.
        this.data.setTarget((String) this.cbTarget.getSelectedItem());
        // This overload of isDAPselected takes a boolean and acts as the setter.
        this.data.isDAPselected(this.chkbxDAP.isSelected());
        this.data.setDAP(this.gDAP.getNibbleText());
        this.data.setAID(this.gUserAID.getNibbleText());
        this.data.setLifeCycle((String) this.cbLifeCycle.getSelectedItem());
        // Because the group always has exactly one selection, an unselected rbAllAID means
        // rbUserAID is selected.
        if (this.rbAllAID.isSelected()) {
            this.data.isAIDspecified(false);
        } else {
            this.data.isAIDspecified(true);
        }
        if (this.chkbxAIDCriteria.isSelected()) {
            this.data.isAIDCriteriaDisabled(true);
        } else {
            this.data.isAIDCriteriaDisabled(false);
        }
        if (this.chkbxLifeCycleCriteria.isSelected()) {
            this.data.isLifeCycleCriteriaDisabled(true);
        } else {
            this.data.isLifeCycleCriteriaDisabled(false);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // inner classes definition
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Manages item events on panel components
     */
    class MyItemListener implements ItemListener {

        /**
         * Events arrive for both selection and deselection, so each branch reads the component's
         * current isSelected() rather than the event's state change.
         */
        public void itemStateChanged(ItemEvent evt) {

            //Target panel
            //if event on DAP checkbox
            if (evt.getSource() == chkbxDAP) {
                //enable or disable gDAP text field (=DAP tag)
                if (chkbxDAP.isSelected()) {
                    gDAP.setEnabled(true);
                    gDAP.setBackground(Color.white);
                } else {
                    gDAP.setEnabled(false);
                    gDAP.setBackground(Color.lightGray);
                }
            }
            //AID Criteria panel
            //if event on AID radio button
            else if (evt.getSource() == rbAllAID) {
                // Both radio buttons have branches, because one change in the group fires events
                // on both; each branch leaves gUserAID in the same state.
                if (rbAllAID.isSelected()) {
                    gUserAID.setEnabled(false);
                    gUserAID.setBackground(Color.lightGray);
                } else {
                    gUserAID.setEnabled(true);
                    gUserAID.setBackground(Color.white);
                }
            } else if (evt.getSource() == rbUserAID) {
                if (rbUserAID.isSelected()) {
                    gUserAID.setEnabled(true);
                    gUserAID.setBackground(Color.white);
                } else {
                    gUserAID.setEnabled(false);
                    gUserAID.setBackground(Color.lightGray);
                }
            }
            //if event on chkbxAIDCriteria checkbox
            else if (evt.getSource() == chkbxAIDCriteria) {
                //disabled criteria : rbAllAID, rbUserAID and gUserAID
                if (chkbxAIDCriteria.isSelected()) {
                    // gUserAID is disabled whichever radio button is selected, because the whole
                    // AID criterion is off.
                    rbAllAID.setEnabled(false);
                    rbUserAID.setEnabled(false);
                    gUserAID.setEnabled(false);
                    gUserAID.setBackground(Color.lightGray);
						//ensures the life cycle criteria is enabled
                    if (chkbxLifeCycleCriteria.isSelected()) {
                        // Unchecking here re-enters this listener through the life cycle branch,
                        // which re-enables lLifeCycle and cbLifeCycle; the tracer then logs why.
                        chkbxLifeCycleCriteria.setSelected(false);
                        ctracer.info("GetStatus command",
                                     "You must specify a search criteria for this get status action");
                    }
                }
                //enabled criteria : rbAllAID, rbUserAID and gUserAID
                else {
                    rbAllAID.setEnabled(true);
                    rbUserAID.setEnabled(true);
                    // When the criterion is re-enabled, gUserAID takes back the state that matches
                    // the current radio choice.
                    if (rbAllAID.isSelected()) {
                        gUserAID.setEnabled(false);
                        gUserAID.setBackground(Color.lightGray);
                    } else {
                        gUserAID.setEnabled(true);
                        gUserAID.setBackground(Color.white);
                    }
                }
            }
            //Life Cycle Criteria panel
            //if event on LifeCycle checkbox
            else if (evt.getSource() == chkbxLifeCycleCriteria) {
                if (chkbxLifeCycleCriteria.isSelected()) {
                    lLifeCycle.setEnabled(false);
                    cbLifeCycle.setEnabled(false);
						//ensures the AID criteria is enabled
                    if (chkbxAIDCriteria.isSelected()) {
                        // This mirrors the AID branch: unchecking re-enters the listener and
                        // re-enables the AID widgets.
                        chkbxAIDCriteria.setSelected(false);
                        ctracer.info("GetStatus command",
                                     "You must specify a search criteria for this get status action"
                        );
                    }
                } else {
                    lLifeCycle.setEnabled(true);
                    cbLifeCycle.setEnabled(true);
                }
            }
            //if event on cbTarget combo list
            else if (evt.getSource() == cbTarget) {

                // A combo change fires for both the old and the new item, so this may run twice
                // per change; the clear-and-refill result is the same.
                refreshComboLifeCycle();
            }
        }
    }


}
