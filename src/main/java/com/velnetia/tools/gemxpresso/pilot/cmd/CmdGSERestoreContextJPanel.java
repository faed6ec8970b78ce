/*
 * Swing panel that lets the user choose whether to restore the simulator context from an FSD or an
 * SSD file, and which file to use. Two radio buttons in one ButtonGroup each head a row with a
 * path text field and a browse button, and the item listener enables the selected mode's row and
 * greys out the other. Each browse button opens its own file chooser, which starts in the
 * directory last browsed for that mode. Initial values come from a CmdGSERestoreContextData, and
 * the data object reflects the user's edits only once updateData has copied the widget state back
 * into it.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CmdGSERestoreContextJPanel extends CmdJPanelBase implements ActionListener {

    ButtonGroup rbgroup;

    JPanel paMain, paFileFSD;

    JRadioButton rbFSD;

    JTextField tfFileFSD;

    JButton btBrowseFSD;

    JPanel paFileSSD;

    JRadioButton rbSSD;

    JTextField tfFileSSD;

    JButton btBrowseSSD;

    /**
     * One chooser per mode, each with its own extension filter, so the two modes keep separate
     * filter and directory state.
     */
    JFileChooser jfcFSD, jfcSSD;

    /**
     * The same instance the caller passed in, so updateData's writes are visible to that caller.
     */
    CmdGSERestoreContextData data = null;

    /**
     * Last directory browsed for each mode, seeded from the data object and written back by
     * updateData.
     */
    String currentDirectoryFSD = new String("");

    String currentDirectorySSD = new String("");

    /**
     * Starts from a fresh default data object, whose directories come from the rad.home system
     * property.
     */
    public CmdGSERestoreContextJPanel() {
        super();
        data = new CmdGSERestoreContextData();
        initCmdJPanel();
    }

    public CmdGSERestoreContextJPanel(CmdGSERestoreContextData data) {
        super();
        this.data = data;
        initCmdJPanel();
    }

    /**
     * override a listener method to support action manipulation.
     * 
     * @param event
     *            - action event
     */
    public void actionPerformed(ActionEvent event) {
        // Both branches follow the same steps for their own mode: start the chooser in the
        // remembered directory, show an open dialog, and on approval put the path into that mode's
        // text field and remember the file's parent directory.
        int returnVal;
        File file;
        String fullPathName;
        String extension;

        if (event.getSource() == btBrowseFSD) {
            jfcFSD.setCurrentDirectory(new File(currentDirectoryFSD));
            jfcFSD.rescanCurrentDirectory();
            // show a selector for an input file
            returnVal = jfcFSD.showOpenDialog(this);
            file = jfcFSD.getSelectedFile();

            // Cancelling leaves both the text field and the remembered directory unchanged.
            if (file != null) {
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    fullPathName = file.getPath();
                    // build path+name, adding the extension if it is not there
                    if (!jfcFSD.getFileFilter().equals(jfcFSD.getAcceptAllFileFilter())) {
                        // The cast holds because the only filter added to this chooser is a
                        // RadFileFilter, and the accept-all filter is excluded by the test above.
                        extension = "." + ((GxpUI.RadFileFilter) jfcFSD.getFileFilter()).getExtension();
                        if (!fullPathName.endsWith(extension))
                            fullPathName += extension;
                    }
                    tfFileFSD.setText(fullPathName);
                    // The next browse for this mode reopens here.
                    currentDirectoryFSD = file.getParent();
                }
            }
        } else {
            if (event.getSource() == btBrowseSSD) {
                jfcSSD.setCurrentDirectory(new File(currentDirectorySSD));
                jfcSSD.rescanCurrentDirectory();
                // show a selector for an input file
                returnVal = jfcSSD.showOpenDialog(this);
                file = jfcSSD.getSelectedFile();

                if (file != null) {
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        fullPathName = file.getPath();
                        // build path+name, adding the extension if it is not there
                        if (!jfcSSD.getFileFilter().equals(jfcSSD.getAcceptAllFileFilter())) {
                            extension = "." + ((GxpUI.RadFileFilter) jfcSSD.getFileFilter()).getExtension();
                            if (!fullPathName.endsWith(extension))
                                fullPathName += extension;
                        }
                        tfFileSSD.setText(fullPathName);
                        currentDirectorySSD = file.getParent();
                    }
                }
            }
        }
    }

    /**
     * init command display
     */
    private void initCmdJPanel() {

        // Created first because both sub-panel initializers add their radio button to it.
        rbgroup = new ButtonGroup();

        jfcFSD = new JFileChooser();
        jfcFSD.setMultiSelectionEnabled(false);
        jfcFSD.addChoosableFileFilter(new GxpUI.RadFileFilter("fsd", "Full Serialized Data (*.fsd)"));

        jfcSSD = new JFileChooser();
        jfcSSD.setMultiSelectionEnabled(false);
        jfcSSD.addChoosableFileFilter(new GxpUI.RadFileFilter("ssd", "System Serialized Data (*.ssd)"));

        // Order matters: initFSDpanel creates paMain, and initSSDpanel then adds its rows into it
        // below the FSD rows.
        initFSDpanel();

        initSSDpanel();

        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so paMain alone
        // fills the whole panel in both directions, with 5 and 1 pixels of internal padding.
        add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 5, 1));

        // Runs after the item listeners are attached, so the selection fires itemStateChanged and
        // sets the initial enabled or greyed state of both rows; any mode not equal to "FSD"
        // selects SSD.
        if (data.currentMode.equals(data.FSDmode))
            rbFSD.setSelected(true);
        else
            rbSSD.setSelected(true);

    }

    /**
     * init FSD panel
     */
    private void initFSDpanel() {
        // main panel from real fsd input file selection
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        paMain = new JPanel(gbl);

        rbFSD = new JRadioButton();
        rbFSD.setText("Restore the Simulator context from a FSD file.");
        setFont(rbFSD);
        rbFSD.addItemListener(new ItemListenerObject());
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(5, 5, 0, 5);
        rbgroup.add(rbFSD);
        paMain.add(rbFSD, gbc);

        paFileFSD = new JPanel(gbl);
        paFileFSD.setBorder(GxpUI.get().createTitledBorder("Input FSD File"));

        tfFileFSD = new JTextField();
        setFont(tfFileFSD);
        tfFileFSD.addMouseListener(new GSERestoreContextMouseAdapter(this));
        tfFileFSD.setText(data.getFileNameFSD());
        // RELATIVE makes the text field the next-to-last cell, so the browse button closes the
        // same row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(2, 2, 2, 2);

        paFileFSD.add(tfFileFSD, gbc);

        ImageIcon ii_browse = GxpUI.get().loadImage(this, "bt_browse.gif", "");
        btBrowseFSD = new JButton(ii_browse);
        btBrowseFSD.setToolTipText("Select an input .fsd file");
        btBrowseFSD.addActionListener(this);
        setSize(btBrowseFSD, new Dimension(25, 22));
        // The button keeps its fixed 25 by 22 size, with no fill and no extra width, leaving all
        // spare width to the text field.
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 2, 2, 2);

        paFileFSD.add(btBrowseFSD, gbc);

        ii_browse = null;

        // Fresh constraints undo the button's fill and weight changes before the file panel is
        // added; the left inset of 20 indents it under its radio button.
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;  
        gbc.fill = GridBagConstraints.HORIZONTAL;  
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 20, 10, 0);
        paMain.add(paFileFSD, gbc);

        // Seeds the browse start directory for this mode from the data object.
        currentDirectoryFSD = data.getCurrentDirectoryFSD();
        gbl = null;
        gbc = null;

    }

    /**
     * init SSD panel
     */
    public void initSSDpanel() {
        // main panel from real ssd input file selection
        GridBagLayout gbl = new GridBagLayout();
        // Needs rbgroup and paMain from initCmdJPanel and initFSDpanel, so it cannot run first; it
        // mirrors initFSDpanel for the SSD row, with a larger top inset to separate it from the
        // FSD row.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        rbSSD = new JRadioButton();
        rbSSD.setText("Restore the Simulator system context from a SSD file.");
        setFont(rbSSD);
        rbSSD.addItemListener(new ItemListenerObject());
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(10, 5, 0, 5);
        rbgroup.add(rbSSD);
        paMain.add(rbSSD, gbc);

        paFileSSD = new JPanel(gbl);
        paFileSSD.setBorder(GxpUI.get().createTitledBorder("Input SSD File"));

        tfFileSSD = new JTextField();
        setFont(tfFileSSD);
        tfFileSSD.addMouseListener(new GSERestoreContextMouseAdapter(this));
        tfFileSSD.setText(data.getFileNameSSD());
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(2, 2, 2, 2);

        paFileSSD.add(tfFileSSD, gbc);

        ImageIcon ii_browse = GxpUI.get().loadImage(this, "bt_browse.gif", "");
        btBrowseSSD = new JButton(ii_browse);
        btBrowseSSD.setToolTipText("Select an input .ssd file");
        btBrowseSSD.addActionListener(this);
        setSize(btBrowseSSD, new Dimension(25, 22));
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(2, 2, 2, 2);

        paFileSSD.add(btBrowseSSD, gbc);

        ii_browse = null;

        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 20, 5, 0);
        paMain.add(paFileSSD, gbc);

        currentDirectorySSD = data.getCurrentDirectorySSD();
        gbl = null;
        gbc = null;

    }
    /**
     * On hover, sets each path field's tooltip to the field's current text, so a path longer than
     * the field can still be read in full.
     */
    private static class GSERestoreContextMouseAdapter extends MouseAdapter {

        private final CmdGSERestoreContextJPanel owner;

        GSERestoreContextMouseAdapter(CmdGSERestoreContextJPanel owner) {
            this.owner = owner;
        }

        public void mouseEntered(final MouseEvent ev) {
            if (ev.getSource() == owner.tfFileSSD) {
                owner.tfFileSSD.setToolTipText(owner.tfFileSSD.getText());
            } else if (ev.getSource() == owner.tfFileFSD) {
                owner.tfFileFSD.setToolTipText(owner.tfFileFSD.getText());
            }
        }
    }

    /**
     * update data fields.
     */
    public void updateData() {
        // The text fields hold the typed or browsed path, and the data setters skip nulls.
        data.setFileNameFSD(tfFileFSD.getText());
        data.setFileNameSSD(tfFileSSD.getText());
        data.setCurrentDirectoryFSD(currentDirectoryFSD);
        data.setCurrentDirectorySSD(currentDirectorySSD);
        // The shared ButtonGroup allows only two states, so whenever FSD is not selected the mode
        // is stored as SSD.
        if (rbFSD.isSelected())
            data.setCurrentMode(data.FSDmode);
        else
            data.setCurrentMode(data.SSDmode);
    }

    /**
     * Enables the file field and browse button of the selected mode and disables the other ones.
     */
    private class ItemListenerObject implements ItemListener {
        /**
         * Each branch sets both rows. When the user switches modes, the deselect event of one
         * button and the select event of the other therefore lead to the same state, whichever
         * arrives first: clicking SSD while FSD is selected disables the FSD row and enables the
         * SSD row in both branches.
         */
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == rbFSD) {
                if (rbFSD.isSelected()) {
                    tfFileFSD.setBackground(Color.white);
                    tfFileFSD.setEnabled(true);
                    btBrowseFSD.setEnabled(true);

                    tfFileSSD.setBackground(Color.lightGray);
                    tfFileSSD.setEnabled(false);
                    btBrowseSSD.setEnabled(false);
                } else {
                    tfFileFSD.setBackground(Color.lightGray);
                    tfFileFSD.setEnabled(false);
                    btBrowseFSD.setEnabled(false);

                    tfFileSSD.setBackground(Color.white);
                    tfFileSSD.setEnabled(true);
                    btBrowseSSD.setEnabled(true);
                }
            }
            if (e.getSource() == rbSSD) {
                if (rbSSD.isSelected()) {
                    tfFileSSD.setBackground(Color.white);
                    tfFileSSD.setEnabled(true);
                    btBrowseSSD.setEnabled(true);

                    tfFileFSD.setBackground(Color.lightGray);
                    tfFileFSD.setEnabled(false);
                    btBrowseFSD.setEnabled(false);

                } else {
                    tfFileSSD.setBackground(Color.lightGray);
                    tfFileSSD.setEnabled(false);
                    btBrowseSSD.setEnabled(false);

                    tfFileFSD.setBackground(Color.white);
                    tfFileFSD.setEnabled(true);
                    btBrowseFSD.setEnabled(true);
                }
            }
        }
    }
}
