/*
 * Swing panel for entering the applet AID of the select applet command. It shows a titled box with
 * a label and an editable combo box whose items come from the data object's AID vector, with the
 * first item selected. The combo box is only created inside initComponent, so each constructor
 * must build the components before filling the combo. updateData passes the typed text to the data
 * object, which moves it to the front of its list, and then reloads the combo box so the newest
 * AID is shown first.
 */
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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <i>CmdGSESelectAppletJPanel</i> class is a <i>control data component</i> of the
 * <i>MVC</i> representation of the <b>Select applet command</b> of the
 * <i>GSEEngine for Velnetia</i> card.
 * <p>
 * Display the panel used to select an applet on the card to set it active.
 */
public class CmdGSESelectAppletJPanel extends CmdJPanelBase {

    JPanel paMain;
    JPanel paAid;

    GComboBoxEditor gAid;

    JComboBox cbAid;

    /**
     * The no-argument constructor supplies a fresh data object, so its combo box starts empty.
     */
    private CmdGSESelectAppletData data = null;


    public CmdGSESelectAppletJPanel() {
        this.data = new CmdGSESelectAppletData();
        try {
            initComponent();
            // Exceptions from building or filling the panel are only printed, so the panel may be
            // left partly built.
            refreshComboAID(cbAid);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public CmdGSESelectAppletJPanel(CmdGSESelectAppletData data) {
        this.data = data;
        try {
            initComponent();
            refreshComboAID(cbAid);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates and configure the AID combo box with its label.
     */
    private void initAid() {
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();

        paAid = new JPanel(gridbaglayout);
        paAid.setBorder(createTitledBorder("Applet AID"));

        gAid = new GComboBoxEditor();
        ((GTextField)gAid).setMode(0);
        ((GTextField)gAid).setMaxLength(16, 1);
        setFont(gAid);
        cbAid = new JComboBox();
        cbAid.setEditable(true);
        cbAid.setEditor(gAid);
        setFont(cbAid);
        setSize(cbAid,new Dimension(365,22));
        JLabel jlAid = new JLabel("Identifier of the applet to select");
        setFont(jlAid);

        // REMAINDER places the label and the combo box on separate rows. The label fills its row,
        // while fill is reset to NONE for the combo box so it keeps the size set above.
        gridbagconstraints.gridwidth=GridBagConstraints.REMAINDER;
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.fill =  GridBagConstraints.HORIZONTAL;
        paAid.add(jlAid,gridbagconstraints);
        gridbagconstraints.fill = GridBagConstraints.NONE;
        paAid.add(cbAid,gridbagconstraints);
    }

    /**
     * This method is called from within the constructors to initialize the
     * form.
     */
    private void initComponent() {
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();

        paMain = new JPanel(gridbaglayout);

        initAid();
        gridbagconstraints.weightx = 0.0;
        gridbagconstraints.weighty = 0.0;
        gridbagconstraints.gridwidth=GridBagConstraints.REMAINDER;
        gridbagconstraints.fill=GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.CENTER;
        paMain.add(paAid, gridbagconstraints);

        setLayout(new GridBagLayout());
        // A width and height of 0 equal REMAINDER. The weightx of 1.0 with HORIZONTAL fill
        // stretches paMain across the panel, while paAid inside it stays centred at its preferred
        // size.
        add(paMain,new GridBagConstraints(0,0,0,0,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
    }

    /**
     * Refresh the AID combobox.
     * @param comboBox
     */
    private void refreshComboAID(JComboBox comboBox) {
        if (comboBox.getItemCount() != 0) {
            // Clearing first keeps repeated refreshes from adding duplicate items.
            comboBox.removeAllItems();
        }

        Vector v = this.data.getAIDs();
        // A null vector adds nothing and leaves the combo box empty.
        for (int i = 0; (v != null) && (i < v.size()); i++) {
            comboBox.addItem(v.elementAt(i));
        }

        // The guard is needed because setSelectedIndex(0) on an empty combo box throws
        // IllegalArgumentException.
        if (comboBox.getItemCount() != 0) {
            comboBox.setSelectedIndex(0);
        }
    }

    /**
     * Update data components.
     */
    public void updateData() {
        // The typed editor text goes through setNibbleAID. For example, with [A,B,C,D], typing C
        // gives [C,A,B,D], while typing E drops D and gives [E,A,B,C].
        data.setNibbleAID((String)  cbAid.getEditor().getItem()) ;
        refreshComboAID(cbAid);
    }

}
