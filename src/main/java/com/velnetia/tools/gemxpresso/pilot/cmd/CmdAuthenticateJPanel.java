package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.components.text.GTextField;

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
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * this class for the user to set the authentication
 */
public class CmdAuthenticateJPanel extends CmdJPanelBase
        implements ActionListener
{
    /**
     * This image is loaded each time setDefaultTargetFileEnable runs, so a new value takes effect
     * for buttons created after it is set.
     */
    public static  String  ImageName_ButtonDefaultTarget   = new String("File.gif");
    //all the control
    JPanel    paMain,paKey,paTarget,paSecurityLevel,paSecurityDomain ;
    JTextField  tfTarget,tfKeyVersion,tfKeyIndex ;
    GTextField    gSecurity ;
    JButton   btTarget,btDefaultTarget ;
    JCheckBox  cbKey ;
    JRadioButton  rbNoSecurity,rbMac,rbEncipherMac,rbCurrent,rbUser,rbSecurityDomain ;
    JFileChooser  jfc ;
    CmdAuthenticateData  data = null ;
    /**
     * Becomes true only after initCmdJPanel has copied every value from data into the widgets.
     */
    boolean   isActiveChanges = false ;
    String    currentDirectory ;// target file filter current directory
    //------------------------------------------------------------------------------
    // listener vector for global data change notification
    private       Vector  listeners = new Vector();
    /**
     * Class constructor
     */
    public CmdAuthenticateJPanel()
    {
        super() ;
        data  = new CmdAuthenticateData() ;
        initCmdJPanel() ;
    }
    /**
     * Class constructor
     */
    public CmdAuthenticateJPanel(CmdAuthenticateData d)
    {
        super();
        data  = d ;
        initCmdJPanel() ;
    }
    public void actionPerformed(ActionEvent event)
    {
        if( event.getSource() == btDefaultTarget )
        {
            int i = 0 ;
            int nbListeners = listeners.size();
            Object listener = null ;
            // The request goes to the first registered listener that is a CmdAuthenticate and
            // whose call does not throw; later listeners are not called. If no listener qualifies,
            // the click has no effect.
            while( i < nbListeners )
            {
                listener = listeners.elementAt(i) ;
                try {
                    ((CmdAuthenticate)(listener)).setDefaultTargetFile() ;
                    break ;
                } catch (Throwable e)
                {
                    i++;
                }
            }
        }else if( event.getSource() == btTarget )
        {
            // An empty field opens the chooser in the targets resource directory; otherwise it
            // opens in the folder of the current path.
            if( tfTarget.getText() == null ||
                tfTarget.getText().trim().compareTo("") == 0 )
            {
                currentDirectory = System.getProperty("velnetia.gemxpresso.rad.home.resources.targets") ;
            }else
            {
                try {
                    currentDirectory = (new File(tfTarget.getText() )).getParent() ;
                } catch( Exception e ){}
            }
            // A null directory makes JFileChooser fall back to the user's default directory.
            jfc.setCurrentDirectory(currentDirectory == null ? null : new File(currentDirectory)) ;
            jfc.rescanCurrentDirectory() ;
            int returnValue = jfc.showOpenDialog(this) ;
            File target = jfc.getSelectedFile() ;
            if( target != null && returnValue == JFileChooser.APPROVE_OPTION)
            {
                String targetPath = new String() ;
                // if the filter is not set to the show all type filter
                // append the extension to the selected file path
                if( !jfc.getFileFilter().equals(jfc.getAcceptAllFileFilter()) )
                {
                    // Example: with the properties filter active, choosing "card" gives
                    // "card.properties", and "card.properties" stays as it is.
                    String fileFilterExt = new String("."+((FormatFilter)jfc.getFileFilter()).getExtension() );
                    targetPath = target.getPath();
                    if( !targetPath.endsWith(fileFilterExt) )
                    {
                        targetPath += fileFilterExt ;
                    }
                }else
                    targetPath = target.getPath();
                tfTarget.setText(targetPath)  ;
                // Remembered so the next browse starts where this file was picked.
                currentDirectory  = target.getParent() ;
            }
        }
        return ;
    }
    /**
     * add a listener
     *
     * @param  l  the listener
     */
    protected void addListener(Object l)
    {
        // Listeners are kept in registration order, and the same object added twice is stored
        // twice.
        listeners.addElement(l);
    }
    private void initCmdJPanel()
    {
        isActiveChanges = false ;
        jfc             = new JFileChooser() ;
        jfc.setFileFilter(new TargetFilter(this)) ;
        try
        {
            // The widgets must exist before data is copied into them. An exception leaves the
            // panel partly filled, and the stack trace is only printed.
            initComponent() ;
            tfKeyVersion.setText(String.valueOf(data.getKeySetVersion())) ;
            tfKeyIndex.setText(String.valueOf(data.getKeyIndex())) ;
            // security level info
            if( data.isMacing() && data.isEnciphered() )
                rbEncipherMac.setSelected(true) ;
            else if( data.isMacing() )
                rbMac.setSelected(true) ;
            else rbNoSecurity.setSelected(true) ;
            tfTarget.setText(data.getTargetfile()) ;
            currentDirectory = data.getTargetFileCurrentDirectory() ;
            cbKey.setSelected(data.isDefaultKeySetVersion) ;
            gSecurity.setText(data.getNibbleSecurityDomainAID()) ;
            // The AID field stays greyed out and read-only unless User is the selected security
            // domain option.
            gSecurity.setEnabled(false) ;
            gSecurity.setBackground(Color.lightGray) ;
            // security domain info
            if( data.isSecurityDomainSelection() )
            {
                if( data.isDefaultSecurityDomain() )
                    rbSecurityDomain.setSelected(true) ;
                else {
                    rbUser.setSelected(true) ;
                    gSecurity.setEnabled(true) ;
                    gSecurity.setBackground(Color.white) ;
                }
            }
            else
                rbCurrent.setSelected(true) ;

            // enable correct changes
            isActiveChanges = true ;
            // The key set version can be edited only while the default-version box is unticked.
            tfKeyVersion.setEnabled(!cbKey.isSelected()) ;
        }catch( Exception e )
        {
            e.printStackTrace() ;
        }
    }
    private void initComponent()
    {
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  c         = new GridBagConstraints();
        paMain           = new JPanel(gridbag);
        //
        initTarget() ;
        initKey() ;
        initSecurityLevel() ;
        initSecurityDomain() ;
        // install control to main panel
        c.gridwidth  = GridBagConstraints.REMAINDER;
        c.weightx    = 1.0 ;
        c.weighty    = 1;
        c.fill       = GridBagConstraints.BOTH ;
        paMain.add(paTarget,c) ;
        // RELATIVE places the Security Level panel to the right of the Key panel on the same row;
        // the Target and Security Domain panels span the full width.
        c.gridwidth  = GridBagConstraints.RELATIVE;
        paMain.add(paKey,c) ;
        c.gridwidth  = GridBagConstraints.REMAINDER;
        paMain.add(paSecurityLevel,c) ;
        paMain.add(paSecurityDomain,c) ;
        this.setLayout(new GridBagLayout()) ;
        this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0)) ;

    }
    private void initKey()
    {
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  c         = new GridBagConstraints();
        JLabel            label ;
        paKey  = new JPanel(gridbag) ;
        paKey.setBorder( createTitledBorder("Key Information") ) ;
        //
        label = new JLabel("Use the default target key set version",JLabel.LEFT) ;
        setFont(label) ;
        JLabel labVersion = new JLabel("Or use the following key set version",JLabel.LEFT) ;
        setFont(labVersion) ;
        JLabel labIndex = new JLabel("Key index in set",JLabel.LEFT) ;
        setFont(labIndex) ;
        //----------------------------
        cbKey = new JCheckBox() ;
        cbKey.addItemListener(new AuthenticateItemListener());
        //----------------------------
        tfKeyVersion = new JTextField() ;
        setFont(tfKeyVersion) ;
        tfKeyVersion.setHorizontalAlignment(JTextField.CENTER) ;
        // These start values are replaced by the values from data in initCmdJPanel.
        tfKeyVersion.setText("13") ;
        setSize(tfKeyVersion, new Dimension(30,22) );
        //----------------------------
        tfKeyIndex = new JTextField() ;
        tfKeyIndex.setHorizontalAlignment(JTextField.CENTER) ;
        setFont(tfKeyIndex) ;
        setSize(tfKeyIndex, new Dimension(30,22) );
        tfKeyIndex.setText("1") ;
        //----------------------------
        c.insets  = new Insets(0, 5, 1, 5);
        c.anchor  = GridBagConstraints.WEST;
        c.gridwidth   = GridBagConstraints.RELATIVE ;
		c.weightx     = 1.0;
        paKey.add(label,c);
        c.gridwidth  = GridBagConstraints.REMAINDER;
		c.weightx    = 0.0;
        paKey.add(cbKey,c) ;
        c.gridwidth   = GridBagConstraints.RELATIVE ;
		c.weightx     = 1.0;
        paKey.add(labVersion,c);
		c.weightx     = 0.0;
        c.gridwidth  = GridBagConstraints.REMAINDER;
        paKey.add(tfKeyVersion,c) ;
        c.gridwidth   = GridBagConstraints.RELATIVE ;
		c.weightx     = 1.0;
        paKey.add(labIndex,c);
		c.weightx     = 0.0;
        c.gridwidth  = GridBagConstraints.REMAINDER;
        paKey.add(tfKeyIndex,c) ;
    }
    private void initSecurityDomain()
    {
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  c         = new GridBagConstraints();
        paSecurityDomain  = new JPanel(gridbag) ;
        paSecurityDomain.setBorder( createTitledBorder("Application Selection") ) ;
        //
        rbCurrent   = new JRadioButton("Current selected application") ;
        setFont(rbCurrent) ;
        // Selected by default; initCmdJPanel then selects whichever button matches data.
        rbSecurityDomain   = new JRadioButton("Use the Security Domain of the target file",true) ;
        setFont(rbSecurityDomain) ;
        rbSecurityDomain.addItemListener(new AuthenticateItemListener()) ;
        rbUser   = new JRadioButton("User") ;
        setFont(rbUser) ;
        rbUser.addItemListener(new AuthenticateItemListener()) ;
        gSecurity = new GTextField() ;
        setFont(gSecurity) ;
        gSecurity.setMode(0) ;
        gSecurity.setMaxLength(16,1) ;
        gSecurity.setText("") ;
        ButtonGroup g = new ButtonGroup() ;
        g.add(rbCurrent) ;
        g.add(rbSecurityDomain) ;
        g.add(rbUser) ;

        c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		c.anchor   = GridBagConstraints.WEST;
        c.fill    = GridBagConstraints.BOTH ;
	    paSecurityDomain.add(rbCurrent,c) ;
	    paSecurityDomain.add(rbSecurityDomain,c) ;
	    paSecurityDomain.add(rbUser,c) ;
	    paSecurityDomain.add(gSecurity,c) ;
    }
    private void initSecurityLevel()
    {
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  c         = new GridBagConstraints();
        paSecurityLevel  = new JPanel(gridbag) ;
        paSecurityLevel.setBorder( createTitledBorder("Security Level") ) ;
        //
        rbNoSecurity = new JRadioButton("No Security") ;
        setFont(rbNoSecurity) ;
        rbNoSecurity.addItemListener(new AuthenticateItemListener()) ;
        rbMac        = new JRadioButton("MAC") ;
        setFont(rbMac) ;
        rbMac.addItemListener(new AuthenticateItemListener()) ;
        rbEncipherMac    = new JRadioButton("Encipher and MAC") ;
        setFont(rbEncipherMac) ;
        rbEncipherMac.addItemListener(new AuthenticateItemListener()) ;
        c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		paSecurityLevel.add(rbEncipherMac,c) ;
		paSecurityLevel.add(rbMac,c) ;
		paSecurityLevel.add(rbNoSecurity,c) ;
        ButtonGroup g = new ButtonGroup() ;
        g.add(rbNoSecurity) ;
        g.add(rbMac) ;
        g.add(rbEncipherMac) ;
        gridbag = null ;
        c = null ;
    }
    private void initTarget()
    {
        GridBagLayout       gridbag   = new GridBagLayout();
        GridBagConstraints  c         = new GridBagConstraints();
        ImageIcon     icon  = new ImageIcon() ;
        paTarget  = new JPanel(gridbag) ;
        paTarget.setBorder( createTitledBorder("Target File") ) ;
        tfTarget  = new JTextField() ;
        setSize(tfTarget, new Dimension(200,22));
        tfTarget.addMouseListener(new AuthenticateMouseAdapter(this)) ;

        icon  = GxpUI.get().loadImage(this,"bt_browse.gif","") ;
        btTarget  = new JButton(icon) ;
        btTarget.setToolTipText("Select Card Property file ") ;
        setSize(btTarget, new Dimension(25,22));
        btTarget.addActionListener(this) ;

        c.weightx = 1.0 ;
        c.fill = GridBagConstraints.BOTH ;
        paTarget.add(tfTarget,c) ;
        c.weightx = 0 ;
        c.fill = GridBagConstraints.NONE ;
        paTarget.add(btTarget,c) ;

    }
    /**
     * remove a listener
     *
     * @param  l  the listener
     */
    protected void removeListener(Object l)
    {
        listeners.removeElement(l);
    }
    /**
     * Each call adds another button to the end of the target row, and btDefaultTarget then refers
     * to the newest one.
     */
    protected  void setDefaultTargetFileEnable()
    {
        ImageIcon    icon  = new ImageIcon() ;
        icon  = GxpUI.get().loadImage(this,ImageName_ButtonDefaultTarget,"") ;
        btDefaultTarget  = new JButton(icon) ;
        btDefaultTarget.setToolTipText("Set Default Card Property file ") ;
        setSize(btDefaultTarget, new Dimension(25,22));
        btDefaultTarget.addActionListener(this) ;
        GridBagConstraints  c         = new GridBagConstraints();
        c.weightx = 0 ;
        c.fill = GridBagConstraints.NONE ;
        c.gridwidth   = GridBagConstraints.REMAINDER;
        c.insets  = new Insets(0, 10, 0, 0);
        paTarget.add(btDefaultTarget,c) ;
    }
    /**
     * Copies the widget state into data. Values set before the number parsing are stored even if
     * parsing later stops the update.
     */
    public void updateData()
    {
        int keyIndex    ;
        int keyVersion  ;
        data.setNibbleSecurityDomainAID(gSecurity.getNibbleText()) ;
        data.setEnciphered( rbEncipherMac.isSelected() )  ;
        // Encipher and MAC sets both flags; MAC alone sets only the macing flag.
        data.setMacing( rbMac.isSelected() || rbEncipherMac.isSelected() )  ;
        try {
            // For a bare file name with no folder, getParent returns null, so the stored directory
            // becomes null.
            currentDirectory = (new File(tfTarget.getText() )).getParent() ;
        } catch( Exception e ){}
        data.setTargetFileCurrentDirectory(currentDirectory) ;
        data.setTargetfile(tfTarget.getText())  ;
        // Current application means no selection. Security Domain means selection with the default
        // domain. User means selection with the AID typed in the field.
        data.setSecurityDomainSelection(!rbCurrent.isSelected()) ;
        data.setDefaultSecurityDomain(!rbUser.isSelected()) ;
        // This second call decides the stored value.
        data.setDefaultSecurityDomain(rbSecurityDomain.isSelected()) ;
        data.setDefaultKeySetVersion(cbKey.isSelected()) ;

        String     aString = new String() ;
        boolean    ok      = true ;
        aString  = tfKeyVersion.getText() ;
        try {
            keyVersion  = Integer.parseInt(aString.toString()) ;
            data.setKeySetVersion(keyVersion) ;
        }catch(Exception ex){
            // A key version that is not a number stops the update, skipping the key index, unless
            // the default version box is ticked.
            if( !cbKey.isSelected() )
                return ;
        }
        aString  = tfKeyIndex.getText() ;
        try {
            keyIndex  = Integer.parseInt(aString.toString()) ;
            data.setKeyIndex(keyIndex) ;
        }catch(Exception ex){
             // A key index that is not a number leaves the previous index in data.
             return ;
        }
        return ;
    }
    //--------------------------------------------------------------------------
    //  TargetFilter class
    //  Only accept certain extension
    //--------------------------------------------------------------------------
    private static class TargetFilter extends FormatFilter
    {
        private final CmdAuthenticateJPanel             owner ;
        public TargetFilter(CmdAuthenticateJPanel panel)
        {
            // The extension given here is the one actionPerformed appends to chosen names that
            // lack it.
            super("properties","Target Properties Files(*.properties)");
            this.owner = panel ;
        }
    }
    /**
     * Reacts only to rbUser and cbKey. Deselecting User also fires an event for rbUser, which
     * greys out the AID field again.
     */
    private class AuthenticateItemListener implements ItemListener
    {
        AuthenticateItemListener()
        {
            super() ;
        }
        public void itemStateChanged(ItemEvent e)
        {
            if( e.getSource() ==  rbUser )
            {
                gSecurity.setEnabled(rbUser.isSelected()) ;
                if( rbUser.isSelected() )
                    gSecurity.setBackground(Color.white) ;
                else
                    gSecurity.setBackground(Color.lightGray) ;
            }
            if( e.getSource() ==  cbKey )
            {
                tfKeyVersion.setEnabled(!cbKey.isSelected()) ;
            }
        }
    }//------------------------------------------------------------------------------
    // AuthenticateMouseAdapter
    //------------------------------------------------------------------------------
    private static class AuthenticateMouseAdapter extends MouseAdapter
    {
        private final CmdAuthenticateJPanel             owner ;
        AuthenticateMouseAdapter(CmdAuthenticateJPanel panel)
        {
            super();
            owner = panel ;
        }
        /**
         * The tooltip is refreshed on every hover, so the whole path can be read even when it does
         * not fit in the field.
         */
        public void mouseEntered(MouseEvent e)
        {
            if( e.getSource() ==  owner.tfTarget )
                owner.tfTarget.setToolTipText(owner.tfTarget.getText()) ;
        }
    }
}
