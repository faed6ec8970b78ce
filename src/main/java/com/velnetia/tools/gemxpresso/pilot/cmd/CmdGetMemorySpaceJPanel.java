/*
 * Shows a Swing panel holding one editable combo box for an optional applet AID. The box is filled
 * from a CmdGetMemorySpaceData object, and updateData writes whatever the user typed back into
 * that object. Each constructor stores or creates that data object first, then lays out the
 * components and fills the combo box. That order matters because the fill step reads both the data
 * object and the combo box.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class CmdGetMemorySpaceJPanel extends CmdJPanelBase {
    JPanel paMain;
    JPanel paAid;
    JComboBox cbAid;
    GComboBoxEditor gAid;
    /**
     * Supplies the AID list shown in the combo box and receives the edited AID. The no-argument
     * constructor creates its own instance, while the other constructor uses the caller's
     * instance.
     */
    private CmdGetMemorySpaceData data = null;

    public CmdGetMemorySpaceJPanel() {
        super();
        data = new CmdGetMemorySpaceData();
        initCmdJPanel();
    }

    public CmdGetMemorySpaceJPanel(CmdGetMemorySpaceData d) {
        super();
        data = d;
        initCmdJPanel();
    }

    private void initAid() {
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        paAid = new JPanel(grid);
        paAid.setBorder(createTitledBorder("Eventual applet AID"));

        gAid = new GComboBoxEditor();
        ((GTextField) gAid).setMode(0);
        ((GTextField) gAid).setMaxLength(16, 1);
        setFont(gAid);

        cbAid = new JComboBox();
        cbAid.setEditable(true);
        cbAid.setEditor(gAid);
        setFont(cbAid);
        setSize(cbAid, new Dimension(365, 22));

        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.NONE;
        paAid.add(cbAid, cons);
    }

    /**
     * initComponent has to run before refreshComboAID, because cbAid only exists once initAid has
     * run. Any exception is printed and swallowed, which can leave the panel partly built.
     */
    private void initCmdJPanel() {
        try {
            initComponent();
            refreshComboAID(cbAid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initComponent() {
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        paMain = new JPanel(grid);
        initAid();
        cons.weightx = 0;
        cons.weighty = 0;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.CENTER;

        paMain.add(paAid, cons);
        ((Container) this).setLayout(new GridBagLayout());
        ((Container) this).add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
    }
    
    /**
     * Clears the box, then reloads it from data.getAIDs() in order. A null vector leaves the box
     * empty, and the first entry is selected whenever at least one was added.
     */
    private void refreshComboAID(JComboBox cb) {
        Vector vc = null;
        if (cb.getItemCount() != 0)
            cb.removeAllItems();
        vc = data.getAIDs();
        for (int i = 0; vc != null && i < vc.size(); i++)
            cb.addItem(vc.elementAt(i));
        if (cb.getItemCount() != 0)
            cb.setSelectedIndex(0);
    }

    public void updateData() {
        // Takes the editor's current text, which can be typed rather than picked from the list.
        // The refresh then makes the list reflect the data after the update.
        data.setNibbleAID((String)cbAid.getEditor().getItem());
        refreshComboAID(cbAid);
    }
}
