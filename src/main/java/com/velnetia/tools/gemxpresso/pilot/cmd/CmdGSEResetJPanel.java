/*
 * Swing panel for the simulator reset command that only shows a descriptive label. The command
 * carries no parameters, so updateData writes nothing and the stored data object is never read.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CmdGSEResetJPanel
    extends CmdJPanelBase
{
    JPanel paMain;
    JLabel label;

    private CmdGSEResetData data = null;

    public CmdGSEResetJPanel()
    {
        data = new CmdGSEResetData();
        // Any exception while building the components is printed and swallowed, which can leave
        // the panel partly built.
        try {
            initComponent();
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public CmdGSEResetJPanel(CmdGSEResetData _data)
    {
        data = _data;
        try {
            initComponent();
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    public void updateData()
    {
    }

    // private methods

    private void initComponent()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        paMain = new JPanel(gbl);
        label = new JLabel("Reset the applets & packages installed on the simulator terminal.");
        setFont(label);
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridwidth = c.REMAINDER;
        c.fill = c.NONE;
        c.anchor = c.CENTER;
        paMain.add(label,c);

        setLayout(new GridBagLayout());
        // With weighty 0.0 the label row keeps its natural height, and it is stretched only
        // horizontally.
        add(paMain, new GridBagConstraints(0,0,0,0,1.0,0.0,c.CENTER,c.HORIZONTAL,new Insets(0,0,0,0),0,0));
    }

}
