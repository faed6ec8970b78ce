/*
 * Swing panel that edits a CmdGSEJavaCardLoadData through a text field holding the sap file path
 * and a browse button that opens a file chooser. On construction the panel copies the file name
 * and last directory out of the data object. A confirmed choice in the chooser fills the text
 * field and remembers the chosen file's parent directory. Nothing reaches the data object until
 * updateData copies both values back. Hovering over the text field shows its whole text as a
 * tooltip.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CmdGSEJavaCardLoadJPanel
    extends CmdJPanelBase
    implements ActionListener
{
    JPanel paMain, paFile;
    // component declaration
    JLabel tfLabel;
    JTextField tfFile;
    JButton btBrowse;
    JFileChooser jfc;

    /**
     * Data object that updateData writes into; when it is passed to the constructor, the caller's
     * object is the one updated.
     */
    CmdGSEJavaCardLoadData data = null;
    /**
     * Panel's own copy of the last directory, changed on each approved choice and written to data
     * only in updateData.
     */
    String currentDirectory;

    public CmdGSEJavaCardLoadJPanel()
    {
        data = new CmdGSEJavaCardLoadData();
        initCmdJPanel();
    }

    public CmdGSEJavaCardLoadJPanel(CmdGSEJavaCardLoadData data)
    {
        this.data = data;
        initCmdJPanel();
    }


    // I/O management
    public void actionPerformed(ActionEvent ae)
    {
        // Reopens the chooser in the directory remembered from the previous approved choice or
        // from the data object.
        jfc.setCurrentDirectory(new File(currentDirectory));
        jfc.rescanCurrentDirectory();
        int retval = jfc.showOpenDialog(this);
        File selectedFile = jfc.getSelectedFile();
        // Cancelling or an error leaves both the text field and the remembered directory
        // unchanged.
        if (selectedFile != null && retval == jfc.APPROVE_OPTION)
        {
            String fileName = selectedFile.getPath();

            // append the filter's extension when a specific filter is selected
            if (!jfc.getFileFilter().equals(jfc.getAcceptAllFileFilter()))
            {
                // With the sap filter active, choosing "/cards/applet" becomes
                // "/cards/applet.sap", while "/cards/a.sap" is kept as is.
                String suffix = ".";
                suffix = suffix + ((FormatFilter) jfc.getFileFilter()).getExtension();
                if (!fileName.endsWith(suffix))
                    fileName += suffix;
           }
           tfFile.setText(fileName);
           // Uses the parent of the file actually chosen, so the appended suffix never affects the
           // next start directory.
           currentDirectory = selectedFile.getParent();
       }
    }

    public void updateData()
    {
        // Both setters ignore null, so a null value keeps whatever the data object already held.
        data.setSapFileName(tfFile.getText());
        data.setCurrentDirectory(currentDirectory);
    }

    // private methods
    private void initCmdJPanel()
    {
        jfc = new JFileChooser();
        jfc.setFileFilter(new SapFilter(this));

        // Must run before the setText below, because tfFile is created inside it.
        initComponent();
        tfFile.setText(data.getSapFileName());

        currentDirectory = data.getCurrentDirectory();
    }


    private void initComponent()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        paMain = new JPanel(gbl);
        // Builds paFile first because it is added to paMain a few lines further down.
        initSavePanel();
        tfLabel = new JLabel("Load an applet from sap file using JavaCard protocol on the Simulator.");
        GxpUI.get().setFont(tfLabel);
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridwidth = c.REMAINDER;
        c.fill = c.BOTH;
        c.anchor = c.WEST;
        c.insets = new Insets(10, 5, 10, 5);
        paMain.add(tfLabel, c);
        c.insets = new Insets(10, 5, 5, 5);
        paMain.add(paFile, c);
        setLayout(new GridBagLayout());
        add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0, c.CENTER,
            c.BOTH, new Insets(0, 0, 0, 0), 5, 5));
        gbl = null;
        c = null;
    }


    private void initSavePanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        paFile = new JPanel(gbl);
        paFile.setBorder(GxpUI.get().createTitledBorder("Sap Input File"));

        tfFile = new JTextField();
        GxpUI.get().setFont(tfFile);
        tfFile.addMouseListener(new GSEJavacardLoadMouseAdapter(this));

        ImageIcon r = GxpUI.get().loadImage(this, "bt_browse.gif", "");
        btBrowse = new JButton(r);
        btBrowse.setToolTipText("Select a sap file");
        btBrowse.addActionListener(this);
        GxpUI.get().setSize(btBrowse, new Dimension(25, 22));

        c.weightx = 1.0;
        // RELATIVE gives the field every column but the last one; with weightx 1.0 against the
        // button's 0.0, the field takes all the extra width.
        c.gridwidth = c.RELATIVE;
        c.fill = c.HORIZONTAL;
        c.anchor = c.WEST;
        paFile.add(tfFile, c);

        c.gridwidth = c.REMAINDER;
        c.weightx = 0.0;
        paFile.add(btBrowse, c);

        gbl = null;
        c = null;
    }

    private static class GSEJavacardLoadMouseAdapter extends MouseAdapter
    {
        private final CmdGSEJavaCardLoadJPanel owner;
        GSEJavacardLoadMouseAdapter(CmdGSEJavaCardLoadJPanel parent)
        {
            owner = parent;
        }

        public void mouseEntered(MouseEvent event)
        {
            if(event.getSource() == owner.tfFile)
            {
                // Sets the tooltip to the current text so that a path wider than the field can
                // still be read.
                owner.tfFile.setToolTipText(owner.tfFile.getText());
            }
        }
    }

    private static class SapFilter extends FormatFilter
    {
	private final CmdGSEJavaCardLoadJPanel owner;
        public SapFilter(CmdGSEJavaCardLoadJPanel parent)
        {
            // The extension "sap" is the one actionPerformed appends as ".sap" when this filter is
            // selected.
            super("sap", "Sap Files(*.sap) for simulator using");
            owner = parent;
        }
    }
}
