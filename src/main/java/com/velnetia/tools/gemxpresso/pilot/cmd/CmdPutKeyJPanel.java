/*
 * Builds the Swing form for a put-key command and keeps it in step with one CmdPutKeyData object,
 * which the panel reads at start-up and writes back into. A top row picks DES or RSA, and a DES
 * combo picks one of four sub-modes (replace a key set version, modify one key, modify several
 * keys, create a key set). Each sub-mode has its own sub-panel, and only one is placed in the DES
 * panel at a time. Each sub-mode has a set*Data method that copies data into its fields;
 * saveCurrentMode copies fields back just before a sub-mode switch, and updateData copies the
 * visible mode's fields into data and reloads the history combos. The components must exist before
 * any of these run, which is why initComponent comes first in initCmdJPanel.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.FormatFilter;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Also acts as the ActionListener of both browse buttons; the inner listeners reach its fields
 * directly, so every field below is shared between the build code and the event handlers.
 */
public class CmdPutKeyJPanel extends CmdJPanelBase implements ActionListener {
    JPanel paMain;
    
    JPanel paMode;
    JPanel paDES;
    JPanel paRSA;
    
    /**
     * DES and RSA sit in one ButtonGroup, so selecting one deselects the other and fires the
     * change listener on both.
     */
    JRadioButton rbDES;
    JRadioButton rbRSA;
    /**
     * Items are the four item* strings below; the selected item, not an index, decides which
     * sub-panel is shown.
     */
    JComboBox cbDES;
    
    /**
     * Kept as fields so the listeners can re-add paDES, paRSA and the sub-panels with the same
     * constraints they were first laid out with.
     */
    GridBagConstraints cMain;
    GridBagConstraints cDES;
    
    /**
     * Starts as an empty icon and stays so if loading the image throws NullPointerException, so
     * the browse buttons are still built.
     */
    ImageIcon BrowseImageIcon = new ImageIcon();
    
    JRadioButton rbShort;
    JRadioButton rbLong;
    JComboBox cbRSA;
    GComboBoxEditor gRSA;
    
    JPanel paCreate;
    JPanel paReplace;
    JPanel paSingle;
    JPanel paMultiple;
    
    JTextField tfVersionCreate;
    JTextField tfFileCreate;
    JRadioButton rbKeyCreate;
    JRadioButton rbFileCreate;
    JComboBox cbKey1;
    JComboBox cbKey2;
    JComboBox cbKey3;
    JComboBox cbAlgoCreate;
    GComboBoxEditor gKey1;
    GComboBoxEditor gKey2;
    GComboBoxEditor gKey3;
    JButton btBrowseCreate;
    
    JTextField tfCurrentKeyReplace;
    JTextField tfNewKeyReplace;
    
    JTextField tfCurrentKeySingle;
    JTextField tfIndexKeySingle;
    JTextField tfNewKeySingle;
    GComboBoxEditor gKeyValueSingle;
    JComboBox cbKeyValueSingle;
    JComboBox cbAlgoSingle;
    
    JTextField tfCurrentKeyMult;
    JTextField tfIndexKeyMult;
    JTextField tfNewKeyMult;
    JTextField tfNameMult;
    JButton btBrowseMult;
    
    private int DesActionChoosen = 0;
    /**
     * Start folder for every file chooser opened here, but only the multiple-keys browse button
     * updates it.
     */
    private String currentDirectory;
    private CmdPutKeyData data = null;
    /**
     * Folder of the last file picked in create mode, kept apart from currentDirectory and written
     * into data under its own setter.
     */
    private String createModeCurrentDirectory = "";  
    
    /**
     * These four strings are both the combo items and the keys compared with equals in initDES and
     * the item listener, so renaming one here renames it everywhere at once.
     */
    final String itemReplace = new String ( "Replace the key set version" );
    final String itemSingle = new String ( "Modify a single key" );
    final String itemMultiple = new String ( "Modify multiple keys" );
    final String itemCreate = new String ( "Create a Key Set" );
    
    /**
     * Starts from a fresh data object, so the fields show that object's defaults.
     */
    public CmdPutKeyJPanel () {
        data = new CmdPutKeyData();
        initCmdJPanel();
    }
    
    /**
     * The given data object is shared, not copied: every later save writes straight into it.
     */
    public CmdPutKeyJPanel ( CmdPutKeyData cmdPutKeyData ) {
        data = cmdPutKeyData;
        initCmdJPanel();
    }
    
    /**
     * Opens a chooser limited to .properties files and writes the chosen path into the field that
     * belongs to the button that was clicked.
     */
    public void actionPerformed(ActionEvent ae) {
        JFileChooser fileChooser = new JFileChooser();
        
        // A new chooser and filter are built on each click, so no chooser state survives between
        // clicks.
        fileChooser.setFileFilter( new TargetFilter(this) );
        
        fileChooser.setCurrentDirectory(new File(currentDirectory));
        fileChooser.rescanCurrentDirectory();
        
        int returnValue = fileChooser.showOpenDialog(this);
        File file = fileChooser.getSelectedFile();
        
        // Cancelling or closing the dialog leaves both fields and both folders unchanged.
        if (file == null || returnValue != JFileChooser.APPROVE_OPTION)
            return;
        String name = file.getPath();
        // When the properties filter is active, the extension is added if missing; e.g. picking
        // "keys" gives "keys.properties", while "keys.properties" is kept as is.
        if (!fileChooser.getFileFilter().equals(fileChooser.getAcceptAllFileFilter())) {
            // The cast holds because the only filters this chooser offers are TargetFilter and the
            // accept-all filter, which the check above excludes.
            String suffix = "." + ((FormatFilter) fileChooser.getFileFilter()).getExtension();
            if (!name.endsWith(suffix))
                name += suffix;
        }
        // The event source decides which field and which folder are updated; a click from any
        // other source only opens the dialog.
        if (ae.getSource() == this.btBrowseMult) {
            this.tfNameMult.setText(name);
            this.currentDirectory = file.getParent();
        }
        else
            if (ae.getSource() == this.btBrowseCreate) {
                tfFileCreate.setText(name);
                this.createModeCurrentDirectory = file.getParent();
            }
    }

    public String getCreateModeCurrentDirectory() {
        return this.createModeCurrentDirectory;
    }

    /**
     * The order matters: the icon must be loaded before initComponent builds the browse buttons,
     * and the components must exist before any data is put into them.
     */
    private void initCmdJPanel() {
        try {
            BrowseImageIcon = GxpUI.get().loadImage(this, "bt_browse.gif", "");
        } catch (NullPointerException ne) {
        }
        
        initComponent();
        
        // These two values belong to multiple-keys mode only; create mode keeps its file and
        // folder in separate data entries.
        currentDirectory = data.getCurrentDirectory();
        tfNameMult.setText( data.getKeyFileName() );
        
        // Now set all comboBox
        refreshComboAID ( cbRSA );
        refreshComboAID ( cbKeyValueSingle );
        refreshComboAID ( cbKey1 );
        refreshComboAID ( cbKey2 );
        refreshComboAID ( cbKey3 );
         
        // Both algorithm combos get the same key types, in the order of the data vector.
        Vector vectAID = data.getKeyTypes();
        for ( int i = 0; i < vectAID.size(); i++ ) {
        	cbAlgoCreate.addItem ( vectAID.elementAt(i) );
        	cbAlgoSingle.addItem ( vectAID.elementAt(i) );
        }
        
        // The algorithm selection is applied again here because the set*Data calls ran while these
        // combos were still empty, and a non-editable JComboBox ignores an item that is not in its
        // list.
        cbAlgoSingle.setSelectedItem ( data.getCurrentKeyType() );
        cbAlgoCreate.setSelectedItem( data.getAlgoIDCreateMode() );
        // initDES has already selected this item, so selecting it again fires no item event unless
        // the choice differs; if the mode matches none of the four, cbDES keeps its current item.
        if ( data.getCurrentPutMode() == CmdPutKeyData.REPLACE_KEY_SET_MODE ) 
        	cbDES.setSelectedItem ( itemReplace );
        else	
        	if ( data.getCurrentPutMode() == CmdPutKeyData.SINGLE_KEY_MODE ) 
        		cbDES.setSelectedItem ( itemSingle );
        	else
        	if ( data.getCurrentPutMode() == CmdPutKeyData.MULTIPLE_KEY_MODE ) 
        		cbDES.setSelectedItem ( itemMultiple );
        	else
        		if ( data.getCurrentPutMode() == CmdPutKeyData.CREATE_KEY_MODE )
        			cbDES.setSelectedItem ( itemCreate );
        
        
        // Any exponent other than PK_EXP_03 selects the 65537 button.
        if ( data.getCurrentPKExponent() == CmdPutKeyData.PK_EXP_03 )
        	rbShort.setSelected ( true );
        else rbLong.setSelected ( true );
    }
    
    /**
     * Builds the mode row, then all DES and RSA panels, and mounts only one of the two under the
     * mode row.
     */
    private void initComponent() {
        GridBagLayout layout = new GridBagLayout();
        cMain = new GridBagConstraints();
        paMain = new JPanel ( layout );
        
        // initMode must run before initDES, because initDES selects an item in cbDES, which
        // initMode creates.
        initMode();
        initDES();
        initRSA();
        
        cMain.gridwidth=GridBagConstraints.REMAINDER;
        cMain.weightx = 1;
        cMain.weighty = 0;
        cMain.fill = cMain.HORIZONTAL;
        paMain.add( paMode, cMain );      
        // rbDES is built selected, so the DES panel is the one mounted at start; the change
        // listener swaps in paRSA later.
        if ( rbDES.isSelected() ) paMain.add ( paDES, cMain );
        else paMain.add ( paRSA, cMain );
        this.setLayout( layout );
        // paMain fills this panel in both directions; the 5, 5 values are internal padding added
        // to its size.
        this.add(paMain, new GridBagConstraints (0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets ( 0, 0, 0, 0), 5, 5));
        
    }
    
    /**
     * Builds the create-key-set sub-panel: a version field, then either three hex key entries with
     * an algorithm, or a key file chosen by browsing.
     */
    private void initCreatePanel () {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cCreate = new GridBagConstraints(); 
        paCreate = new JPanel ( layout );
        
        JLabel VersionLabel, FileLabel;
        Container FilePanel;
        
        JPanel keyPanel;
        
        tfVersionCreate = new JTextField();
        tfVersionCreate.setHorizontalAlignment(JTextField.CENTER);
        setFont ( tfVersionCreate );
       
        tfFileCreate = new JTextField();
        setFont ( tfFileCreate );
        // The mouse adapter copies the full path into the tooltip on hover, so a long path cut off
        // by the fixed width can still be read.
        tfFileCreate.addMouseListener( new PutKeyMouseAdapter (this ) );
        setSize( tfFileCreate, new Dimension ( 300, 20 ) );
        
        // The two radio buttons start in opposite states taken from one data flag, so exactly one
        // is selected.
        if ( !data.isKeyValuesFromFileCreateMode() ) 
        	rbKeyCreate = new JRadioButton ( "Create the key set with 3 keys", true );
        else rbKeyCreate = new JRadioButton ( "Create the key set with 3 keys", false );
        // The listener is attached after the button is built, so the initial state set in the
        // constructor does not run the enable/disable logic in stateChanged.
        rbKeyCreate.addChangeListener( new PutKeyChangeListener() );
        setFont( rbKeyCreate, super.fontTitled );
        
        if ( data.isKeyValuesFromFileCreateMode() )
        	rbFileCreate = new JRadioButton ( "Create the key set from a file", true );
        else rbFileCreate = new JRadioButton ( "Create the key set from a file", false );
        rbFileCreate.addChangeListener( new PutKeyChangeListener() );
        setFont ( rbFileCreate, super.fontTitled );
        
        // Grouping makes the key-entry and file-entry choices exclusive.
        ButtonGroup FileType = new ButtonGroup ();
        FileType.add ( rbKeyCreate );
        FileType.add ( rbFileCreate );
        	        
        gKey1 = new GComboBoxEditor();
	    gKey2 = new GComboBoxEditor();
	    gKey3 = new GComboBoxEditor();
        
        cbKey1 = new JComboBox();
        cbKey2 = new JComboBox();
        cbKey3 = new JComboBox();
        
        cbAlgoCreate = new JComboBox();
        setFont ( cbAlgoCreate, super.fontMenu );
        setSize ( cbAlgoCreate, new Dimension ( 100, 20 ) );
        
        // Uses the icon loaded in initCmdJPanel, so this method must run after that load.
        btBrowseCreate = new JButton ( BrowseImageIcon );
        btBrowseCreate.setToolTipText( "Select a key file" );
        btBrowseCreate.addActionListener ( this );
        setSize ( btBrowseCreate, new Dimension ( 22, 22 ) );
        
        VersionLabel = new JLabel( "Key set version to create" );
        setFont ( VersionLabel );
        
        FileLabel = new JLabel( "File selection" );
        setFont ( FileLabel );
        
        FilePanel = new JPanel ();
        FilePanel.add ( FileLabel );
        FilePanel.add ( tfFileCreate );
        FilePanel.add ( btBrowseCreate );

        // One column of three rows with 2 pixels of horizontal gap, so the key entries stack in
        // index order 1, 2, 3.
        keyPanel = new JPanel(new GridLayout(3,1,2,0));
        keyPanel.add(init("- Key index 1", cbKey1, gKey1, 7, super.fontAID));
        keyPanel.add(init("- Key index 2", cbKey2, gKey2, 7, super.fontAID));
        keyPanel.add(init("- Key index 3", cbKey3, gKey3, 7, super.fontAID));
        
// Declare constraints
        
        cCreate.gridwidth = GridBagConstraints.REMAINDER; // End row
        // REMAINDER ends the row, so the version field sits alone on the first row.
        cCreate.weightx = 0;
        cCreate.insets=new Insets(0,0,0,0);
        cCreate.anchor=GridBagConstraints.WEST;
        cCreate.fill=GridBagConstraints.NONE;
        paCreate.add( init("Key set version to create", 
                tfVersionCreate, 4, super.font ), 
                cCreate );
        cCreate.gridwidth = GridBagConstraints.REMAINDER;
        
        paCreate.add ( rbKeyCreate, cCreate );
        
        cCreate.anchor=GridBagConstraints.CENTER;
        cCreate.weightx = 1;
        // RELATIVE makes the algorithm cell next to last in its row, so the key panel added with
        // REMAINDER below ends that same row.
        cCreate.gridwidth = GridBagConstraints.RELATIVE;
        cCreate.insets = new Insets ( 0, 0, 0, 5 );
        paCreate.add( init ( "Algorithm ID", cbAlgoCreate, 2, super.fontMenu ), cCreate );
        cCreate.gridwidth = GridBagConstraints.REMAINDER; // End row
        cCreate.fill=GridBagConstraints.HORIZONTAL;
        paCreate.add ( keyPanel, cCreate  );
        cCreate.weightx = 0;
        cCreate.insets=new Insets( 0, 0, 0, 0 );
        cCreate.fill=GridBagConstraints.NONE;
        cCreate.anchor=GridBagConstraints.WEST;
        
        paCreate.add ( rbFileCreate, cCreate );
        cCreate.anchor=GridBagConstraints.CENTER;
     
        paCreate.add ( FilePanel, cCreate );
                
        // hexadecimal input mode
        ((GTextField) gKey1).setMode(1);
        ((GTextField) gKey2).setMode(1);
        ((GTextField) gKey3).setMode(1);
        
        // These sizes are set after layout, so they override the sizes set earlier in this method
        // for the same components.
        setSize ( tfVersionCreate, new Dimension ( 25, 20 ) );
	    setSize ( cbAlgoCreate, new Dimension ( 75, 22 ) );
        setSize ( cbKey1, new Dimension ( 285, 20 ) );
        setSize ( cbKey2, new Dimension ( 285, 20 ) );
        setSize ( cbKey3, new Dimension ( 285, 20 ) );
    }
    
    /**
     * Builds all four DES sub-panels and loads each one from data, then mounts only the one that
     * matches the current mode.
     */
    private void initDES () {
        GridBagLayout layout = new GridBagLayout();
        cDES = new GridBagConstraints();
        paDES = new JPanel ( layout );
        paDES.setBorder( createTitledBorder("Action on DES key(s)") );
        
        // Each set*Data call follows its init*Panel call because it writes into the fields that
        // call creates.
        initCreatePanel(); setCreateData();
        initSinglePanel(); setSingleData(); 
        initMultiplePanel(); setMultipleData();
        initReplacePanel(); setReplaceData();
        
        // initialisation of the comboDES
        if ( data.getCurrentPutMode() == CmdPutKeyData.REPLACE_KEY_SET_MODE ) 
        	cbDES.setSelectedItem ( itemReplace );
        else	
        	if ( data.getCurrentPutMode() == CmdPutKeyData.SINGLE_KEY_MODE ) 
        		cbDES.setSelectedItem ( itemSingle );
        	else
        	if ( data.getCurrentPutMode() == CmdPutKeyData.MULTIPLE_KEY_MODE ) 
        		cbDES.setSelectedItem ( itemMultiple );
        	else
        		if ( data.getCurrentPutMode() == CmdPutKeyData.CREATE_KEY_MODE )
        			cbDES.setSelectedItem ( itemCreate );
        		
        cDES.weightx = 1;
        cDES.weighty = 1;

        // If data holds none of the four modes, cbDES still shows itemReplace, the first item
        // added in initMode, so the replace panel is mounted.
        String SelItem = ( String ) cbDES.getSelectedItem();
        if ( SelItem.equals ( itemCreate ) )
            paDES.add ( paCreate, cDES );
        else
            if ( SelItem.equals ( itemMultiple ) )
                paDES.add ( paMultiple, cDES );
         	else
         		if ( SelItem.equals ( itemReplace ) )
         			paDES.add ( paReplace, cDES );
         		else
         			if ( SelItem.equals ( itemSingle ) )
         				paDES.add ( paSingle, cDES );			       
    }

    /**
     * Constructs the panel which allow to select the management mode (DES or RSA),
     * and the sub-mode if DES is selected
     */
    private void initMode () {
        // The grid-bag constraints are reused across the three adds; only the last one gets weight
        // and an east anchor, which pushes the RSA button to the right edge.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cMode = new GridBagConstraints();
        paMode = new JPanel ( layout );
        paMode.setBorder( createTitledBorder("Key Management") );
        
        rbDES = new JRadioButton ( "DES", true ); // selected by default
        // Only rbDES gets the change listener; because both buttons share a group, it still fires
        // when RSA takes the selection.
        rbDES.addChangeListener( new PutKeyChangeListener() );
        setFont( rbDES );
        
        rbRSA = new JRadioButton ( "RSA PK" );
        setFont ( rbRSA );
        rbRSA.setEnabled( false ); // by default (RSA is not available yet)
        
        ButtonGroup ModeType = new ButtonGroup ();
        ModeType.add ( rbDES );
        ModeType.add ( rbRSA );
        
        // The first item added becomes selected, so Replace is the default until initDES selects
        // the mode stored in data.
        cbDES = new JComboBox();
        cbDES.addItem ( itemReplace );
        cbDES.addItem ( itemSingle );
        cbDES.addItem ( itemMultiple );
        cbDES.addItem ( itemCreate );
        // The listener is attached before initDES runs, so selections made during start-up already
        // go through it.
        cbDES.addItemListener( new PutKeyItemListener() );
        setFont ( cbDES ); setSize( cbDES, new Dimension ( 250, 20 ) );
        
        cMode.weightx = 0;
        cMode.insets=new Insets( 0, 0, 0, 20 );
        cMode.anchor=GridBagConstraints.WEST;      
        paMode.add ( rbDES, cMode );

        paMode.add ( cbDES, cMode );
        
        cMode.weightx = 1;
        cMode.insets=new Insets( 0, 20, 0, 0 );
        cMode.anchor=GridBagConstraints.EAST;
        
        paMode.add ( rbRSA, cMode );
    }
    
    /**
     * Builds the multiple-keys sub-panel: current version, key index, new version and the key
     * file, whose name is saved only by updateData.
     */
    private void initMultiplePanel () {
    	GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cMult = new GridBagConstraints();
        paMultiple = new JPanel ( layout );
        
        JLabel labelFile;

        tfCurrentKeyMult = new JTextField();
        tfCurrentKeyMult.setHorizontalAlignment(JTextField.CENTER);
        tfIndexKeyMult = new JTextField();
        tfIndexKeyMult.setHorizontalAlignment(JTextField.CENTER);
        tfNewKeyMult = new JTextField();
        tfNewKeyMult.setHorizontalAlignment(JTextField.CENTER);

        btBrowseMult = new JButton ( BrowseImageIcon );
        btBrowseMult.setToolTipText( "Select a key file" );
        btBrowseMult.addActionListener ( this );
        setSize ( btBrowseMult, new Dimension ( 22, 22 ) );
        
        tfNameMult = new JTextField();
        setFont ( tfNameMult );
        // Same hover tooltip as the create-mode file field, showing the full file name.
        tfNameMult.addMouseListener( new PutKeyMouseAdapter (this ) );
        setSize( tfNameMult, new Dimension ( 300, 22 ) );
        
        JPanel labelFilePanel = new JPanel();        
        labelFilePanel.setBorder( GxpUI.get().createTitledBorder("Key File Name") );
                    
        labelFilePanel.add ( tfNameMult );
        labelFilePanel.add ( btBrowseMult );
        
        labelFile = new JLabel( "(if you want to change it)");
        setFont ( labelFile, super.fontMenu );
               	       
        cMult.insets=new Insets(0,5,10,5);
        // Each row with REMAINDER ends its row, so version and index each sit on their own line.
        cMult.gridwidth = GridBagConstraints.REMAINDER;
        cMult.anchor=GridBagConstraints.WEST;
        paMultiple.add( init("Current key set version", 
                                     tfCurrentKeyMult, 
                                      5, super.font ), 
                                     cMult );

        paMultiple.add ( init ( "Key index in set", 
                                    tfIndexKeyMult, 
                                       54, super.font ),
                                      cMult );
        cMult.insets=new Insets( 0,5,10,5 );
        // RELATIVE leaves room on the row for the hint label, which ends it.
        cMult.gridwidth = GridBagConstraints.RELATIVE;
        paMultiple.add ( init ( "New key set version", 
                                    tfNewKeyMult, 
                                       33, super.font ),
                                       cMult );
        cMult.gridwidth = GridBagConstraints.REMAINDER;
        paMultiple.add ( labelFile, cMult );

        cMult.insets=new Insets( 5,5,0,5 );
        paMultiple.add ( labelFilePanel, cMult );
        setSize ( tfCurrentKeyMult, new Dimension ( 25, 22 ) );
        setSize ( tfNewKeyMult, new Dimension ( 25, 22 ) );
        setSize ( tfIndexKeyMult, new Dimension ( 25, 22 ) );
    }
    
    /**
     * Builds the RSA panel: a modulus combo and an exclusive choice between exponents 3 and 65537.
     */
    private void initRSA() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cRSA = new GridBagConstraints();
        paRSA = new JPanel ( layout );
        paRSA.setBorder( createTitledBorder("RSA Key(s)") );
        
        JLabel labelExponent = new JLabel ( "Public key exponent" );
        setFont( labelExponent );
        rbShort = new JRadioButton ( "3" );
        setFont( rbShort );
        rbLong = new JRadioButton ( "65537 (10001h)" );
        setFont( rbLong );
        
        cbRSA = new JComboBox();
        gRSA = new GComboBoxEditor();
        
        // Grouping makes the two exponent buttons exclusive, so the exponent is read from rbShort
        // alone.
        ButtonGroup KeyLength = new ButtonGroup ();
        KeyLength.add ( rbShort );
        KeyLength.add ( rbLong );
        
        // Declare constraints
        
        cRSA.anchor=GridBagConstraints.WEST;
        cRSA.insets=new Insets(0,0,20,5);
        cRSA.gridwidth = GridBagConstraints.REMAINDER;
        paRSA.add( init("Public Key Modulus", cbRSA, gRSA, 5, super.font), cRSA);
        paRSA.add( labelExponent, cRSA );
        
        cRSA.anchor=GridBagConstraints.CENTER;
        cRSA.insets=new Insets(0,-91,20,5);
        paRSA.add ( rbShort, cRSA );
        cRSA.insets=new Insets(0,0,20,5);
        paRSA.add( rbLong, cRSA );
        
        // Applies the same exponent rule as initCmdJPanel: anything but PK_EXP_03 selects 65537.
        if ( data.getCurrentPKExponent() == CmdPutKeyData.PK_EXP_03 )
        	rbShort.setSelected( true );
        else rbLong.setSelected( true );             
        
        cbRSA.getEditor().setItem( data.getModulusValue() );
    }
    
    /**
     * Builds the replace sub-panel: only the current key set version and the new one.
     */
    private void initReplacePanel () {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cReplace = new GridBagConstraints();
        paReplace = new JPanel ( layout );
        
        tfCurrentKeyReplace = new JTextField();
        tfCurrentKeyReplace.setHorizontalAlignment(JTextField.CENTER);
        tfNewKeyReplace = new JTextField();
        tfNewKeyReplace.setHorizontalAlignment(JTextField.CENTER);
        
        // The large top and bottom insets place the two rows in the middle of the taller DES
        // panel.
        cReplace.insets=new Insets(50,5,20,5);
        cReplace.gridwidth = GridBagConstraints.REMAINDER;
        cReplace.anchor=GridBagConstraints.WEST;
        paReplace.add( init("Current key set version to change", 
        		                   tfCurrentKeyReplace, 
        		                   	  5, super.font), 
        		                   	 cReplace );
        cReplace.insets=new Insets( 10,5,50,5 );
        paReplace.add ( init ( "New key set version", 
        		                  tfNewKeyReplace, 
        		                    102, super.font),
        		                    cReplace );
        
        setSize ( tfCurrentKeyReplace, new Dimension ( 25, 22 ) );
        setSize ( tfNewKeyReplace, new Dimension ( 25, 22 ) );
    }
    
    
    /**
     * Builds the single-key sub-panel: current version, key index, new version, algorithm and a
     * hex key value combo with its own editor.
     */
    private void initSinglePanel() {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cSingle = new GridBagConstraints();
        paSingle = new JPanel ( layout );
        
        JLabel labelFile;
        
        tfCurrentKeySingle = new JTextField();
        tfCurrentKeySingle.setHorizontalAlignment(JTextField.CENTER);
        tfIndexKeySingle = new JTextField();
        tfIndexKeySingle.setHorizontalAlignment(JTextField.CENTER);
        tfNewKeySingle = new JTextField();
        tfNewKeySingle.setHorizontalAlignment(JTextField.CENTER);
        
        gKeyValueSingle = new GComboBoxEditor();
        cbKeyValueSingle = new JComboBox();
        cbAlgoSingle = new JComboBox();
        
        labelFile = new JLabel( "(if you want to change it)");
        setFont ( labelFile, super.fontMenu );
        
        // REMAINDER ends each row, so the fields stack vertically until the RELATIVE row below.
        cSingle.insets=new Insets(0,5,5,5);
        cSingle.gridwidth = GridBagConstraints.REMAINDER;
        cSingle.anchor=GridBagConstraints.WEST;
        
	paSingle.add ( init ( "Current key set version", 
        		              tfCurrentKeySingle, 
        		                 5, super.font ),
        		                 cSingle );

	paSingle.add ( init ( "Key index in set", 
        		             tfIndexKeySingle, 
        				        54, super.font ),
        				        cSingle );
	cSingle.insets=new Insets( 0,5,10,5 );
        cSingle.gridwidth = GridBagConstraints.RELATIVE;
        paSingle.add ( init ( "New key set version", 
        				tfNewKeySingle, 
        				    33, super.font ), 
        				cSingle);
	cSingle.gridwidth = GridBagConstraints.REMAINDER;
	paSingle.add ( labelFile, cSingle );
	
	cSingle.insets=new Insets( 5,5,5,5 );
	// From here on the rows get horizontal weight, so the algorithm and key value rows take extra
	// width.
	cSingle.weightx=1;
	paSingle.add ( init ( "Algorithm ID",
						   cbAlgoSingle,
						   	 5, super.font ),
						   	 cSingle );
        	
	cSingle.insets=new Insets( 5,5,0,5 );

	paSingle.add ( init("Key value", 
			              cbKeyValueSingle, 
			                gKeyValueSingle, 
			                  10, super.font ), 
			                  cSingle);
	setSize ( tfCurrentKeySingle, new Dimension ( 25, 22 ) );
    setSize ( tfNewKeySingle, new Dimension ( 25, 22 ) );
    setSize ( tfIndexKeySingle, new Dimension ( 25, 22 ) );
    setSize ( cbAlgoSingle, new Dimension ( 100, 22 ) );
    }

    /**
     * Says if the TextField passed in parameter is not empty
     * <br>@param tf The dedicated TextField
     * <br>@return boolean the result
     */
    private boolean isNotNull ( JTextField tf ) {
        // Only null or "" count as empty; a field holding " " passes, and the Integer.parseInt
        // call that follows then throws NumberFormatException.
        if ( tf.getText() == null || tf.getText().compareTo( "" ) == 0 ) 
        	return false;   
    	return true;
    }
    
    /**
     * Reloads the given combobox with the values stored in the data for it
     * and selects the first one
     */
    private void refreshComboAID ( JComboBox combo ) {
        // A combo that matches none of the known ones keeps this empty vector, so it is only
        // cleared.
        Vector vector = new Vector();
        if ( combo.getItemCount() != 0 ) combo.removeAllItems();
        
        // The vector is chosen by object identity, so only these five combo fields get history
        // from data.
        if ( combo == cbKeyValueSingle )
            vector = data.getPutModeSingle_keyValues();
        else if ( combo == cbKey1 )
        		vector = data.getPutModeCreate_KeyValues1();
        	else if ( combo == cbKey2 )
        	vector = data.getPutModeCreate_KeyValues2();
        	else if ( combo == cbKey3 )
        		vector = data.getPutModeCreate_KeyValues3();
        	else if ( combo == cbRSA )
                        vector = data.getModulusValues();
        
        // A null vector from data adds nothing and leaves the combo empty.
        for ( int i = 0; (vector != null) && (i < vector.size() ); i++ ) combo.addItem ( vector.elementAt(i) );     
        // Selecting index 0 puts the first stored value on show; an empty combo is left without a
        // selection.
        if ( combo.getItemCount() != 0 ) combo.setSelectedIndex ( 0 );
    }
    
    /**
     * Saves the Data from virtual to "attribute" variables
     * This method is called before changing the current mode
     */
    private void saveCreateData() {
        // Integer.parseInt throws on non-numeric text such as "1a"; the item listener swallows
        // that, so all later fields of this method go unsaved.
        if ( isNotNull ( tfVersionCreate ) ) 
        	data.setNewKeySetVersion( Integer.parseInt( tfVersionCreate.getText() ) );
        
        // The data flag always mirrors the radio pair, so exactly one of key entry or file entry
        // is recorded.
        if ( rbKeyCreate.isSelected() ) data.setKeyValuesFromFileCreateMode(false);
        else data.setKeyValuesFromFileCreateMode(true);
        
        // The three key values are saved with their index 1 to 3, even when empty, unlike
        // updateData, which skips empty keys.
        data.setKeyValueCreateMode( ( String ) cbKey1.getEditor().getItem(), 1 );
        data.setKeyValueCreateMode( ( String ) cbKey2.getEditor().getItem(), 2 );
        data.setKeyValueCreateMode( ( String ) cbKey3.getEditor().getItem(), 3 );
        data.setAlgoIDCreateMode ( cbAlgoCreate.getSelectedItem() );
        
        data.setKeyFileNameCreateMode( tfFileCreate.getText() );
        data.setCurrentDirectoryCreateMode( this.getCreateModeCurrentDirectory() );
    }
    
    /**
     * Saves the data of the current mode
     * <br>@see #saveCreateData()
     * <br>@see #saveSingleData()
     * <br>@see #saveMultipleData()
     * <br>@see #saveReplaceData()
     */
    private void saveCurrentMode() {
    	
        // Dispatches on the mode still stored in data, so it must run before the item listener
        // records the new mode; otherwise it would save the fields of the panel being opened.
        if ( data.getCurrentPutMode() == CmdPutKeyData.SINGLE_KEY_MODE ) saveSingleData();
        else if ( data.getCurrentPutMode() == CmdPutKeyData.MULTIPLE_KEY_MODE ) saveMultipleData();
        else if ( data.getCurrentPutMode() == CmdPutKeyData.CREATE_KEY_MODE ) saveCreateData();
        else if ( data.getCurrentPutMode() == CmdPutKeyData.REPLACE_KEY_SET_MODE ) saveReplaceData();
    }
    
    
    /**
     * Empty fields leave the matching data values as they were.
     */
    private void saveMultipleData () {
        if ( isNotNull ( tfCurrentKeyMult ) ) 
        	data.setCurrentKeySetVersion( Integer.parseInt ( tfCurrentKeyMult.getText() ) );
        
        if ( isNotNull( tfNewKeyMult ) ) 
        	data.setNewKeySetVersion( Integer.parseInt ( tfNewKeyMult.getText() ) );
        
        if ( isNotNull( tfIndexKeyMult ) )
        	data.setKeyIndex( Integer.parseInt ( tfIndexKeyMult.getText() ) );      
    }
    
    /**
     * The new key set version is one shared data value; whatever is saved here also shows in the
     * other modes after a switch.
     */
    private void saveReplaceData() {
        if ( isNotNull( tfCurrentKeyReplace ) ) 
        	data.setCurrentKeySetVersion( Integer.parseInt ( tfCurrentKeyReplace.getText() ) );
        
        if ( isNotNull( tfNewKeyReplace ) ) 
        	data.setNewKeySetVersion( Integer.parseInt ( tfNewKeyReplace.getText() ) );

    }
    
    /**
     * Empty numeric fields are skipped, but the key value and the algorithm are saved every time,
     * even when empty.
     */
    private void saveSingleData() {
        if ( isNotNull ( tfCurrentKeySingle ) ) 
        	data.setCurrentKeySetVersion ( Integer.parseInt ( tfCurrentKeySingle.getText() ) );
        
        if ( isNotNull ( tfNewKeySingle ) ) 
        	data.setNewKeySetVersion ( Integer.parseInt ( tfNewKeySingle.getText() ) );    
        
        if ( isNotNull ( tfIndexKeySingle ) )
        	data.setKeyIndex ( Integer.parseInt ( tfIndexKeySingle.getText() ) );
        
    	// The key value is read from the editor, so typed text that is not in the list is saved
    	// too.
    	data.setNibblePutModeSingle_keyValue ( ( String ) cbKeyValueSingle.getEditor().getItem() ); 
    	data.setCurrentKeyType ( cbAlgoSingle.getSelectedItem() );        
    }


    /**
     * Loads all concerned data (attributes) to the virtual display
     * This method is called at initialisation or from the combo-box
     */
    private void setCreateData () {
        // Load GCreate panel
    	  tfFileCreate.setText(data.getKeyFileNameCreateMode());
    	  // Restores the create-mode folder that the create browse button updates, so it is kept
    	  // per data object.
    	  this.createModeCurrentDirectory = data.getCurrentDirectoryCreateMode();
   
    	  refreshComboAID( cbKey1 );
    	  refreshComboAID( cbKey2 );
    	  refreshComboAID( cbKey3 );
    	  cbAlgoCreate.setSelectedItem( data.getAlgoIDCreateMode() );    	  
    	  tfVersionCreate.setText ( String.valueOf ( data.getNewKeySetVersion() ) );
    	  
          // Only one radio is set; the group clears the other.
          if ( data.isKeyValuesFromFileCreateMode() )
        	 rbFileCreate.setSelected(true);
          else rbKeyCreate.setSelected(true);
    }
    
    /**
     * All three fields are overwritten from data, including values typed in other modes for the
     * shared new version.
     */
    private void setMultipleData () {
        // Load Gmult panel
    	tfIndexKeyMult.setText( String.valueOf( data.getKeyIndex() ) );
    	tfNewKeyMult.setText( String.valueOf( data.getNewKeySetVersion() ) );
    	tfCurrentKeyMult.setText( String.valueOf( data.getCurrentKeySetVersion() ) );
    }
    
    private void setReplaceData () {
        // Load GReplace panel
    	tfNewKeyReplace.setText ( String.valueOf( data.getNewKeySetVersion() ) );
    	tfCurrentKeyReplace.setText( String.valueOf( data.getCurrentKeySetVersion() ) );
    }
    
    private void setSingleData () {
        // Load GSingle panel
    	tfNewKeySingle.setText( String.valueOf( data.getNewKeySetVersion() ) );
    	tfIndexKeySingle.setText( String.valueOf( data.getKeyIndex() ) );
    	tfCurrentKeySingle.setText( String.valueOf( data.getCurrentKeySetVersion() ) );
    	cbAlgoSingle.setSelectedItem ( data.getCurrentKeyType() );
    	refreshComboAID( cbKeyValueSingle );
    }
    
    
    /**
     * Writes the fields of the visible DES mode, or of the RSA panel, into data, then reloads the
     * history combos; the key file name and directory of multiple mode are always written first.
     */
    public void updateData() {
        data.setKeyFileName(tfNameMult.getText() );
        data.setCurrentDirectory(currentDirectory);
        // The branch follows the panel recorded in data, not which radio button is selected on
        // screen.
        if ( this.data.getCurrentPanel() == CmdPutKeyData.DES_PANEL ) {
	    	if (  data.getCurrentPutMode() == CmdPutKeyData.REPLACE_KEY_SET_MODE ) {    		    				
	    			if ( isNotNull( tfCurrentKeyReplace ) ) data.setCurrentKeySetVersion( Integer.parseInt ( tfCurrentKeyReplace.getText() ) );		    			
	    			if ( isNotNull( tfNewKeyReplace ) ) data.setNewKeySetVersion( Integer.parseInt ( tfNewKeyReplace.getText() ) );		    			
			
	    	} else if (  data.getCurrentPutMode() == CmdPutKeyData.SINGLE_KEY_MODE ) {		    				
	    				if ( isNotNull( tfCurrentKeySingle ) ) data.setCurrentKeySetVersion( Integer.parseInt( tfCurrentKeySingle.getText() ) );	    					
	    				if ( isNotNull( tfNewKeySingle ) ) data.setNewKeySetVersion( Integer.parseInt( tfNewKeySingle.getText() ) );
					
						if ( isNotNull( tfIndexKeySingle ) ) data.setKeyIndex( Integer.parseInt( tfIndexKeySingle.getText() ) );
	    				data.setNibblePutModeSingle_keyValue( (String) cbKeyValueSingle.getEditor().getItem() );
	    				data.setCurrentKeyType( cbAlgoSingle.getSelectedItem() );	   					
	    		
	    	} else if (  data.getCurrentPutMode() == CmdPutKeyData.MULTIPLE_KEY_MODE ) {  		
				if ( isNotNull( tfCurrentKeyMult ) ) data.setCurrentKeySetVersion( Integer.parseInt( tfCurrentKeyMult.getText() ) );
				// Unlike the other modes, an empty new version here is stored as 0 instead of
				// leaving the old data value; text such as " " still goes to parseInt and throws.
				if (tfNewKeyMult.getText().compareTo("")==0) data.setNewKeySetVersion(0);
				else data.setNewKeySetVersion( Integer.parseInt( tfNewKeyMult.getText() ) );
					
				if ( isNotNull( tfIndexKeyMult ) ) data.setKeyIndex( Integer.parseInt( tfIndexKeyMult.getText() ) );
	    		
	    	} else if (  data.getCurrentPutMode() == CmdPutKeyData.CREATE_KEY_MODE ) {  // create mode
	    				
	    			if ( isNotNull( tfVersionCreate ) ) data.setNewKeySetVersion( Integer.parseInt( tfVersionCreate.getText() ) );
	    			// Key entry counts filled keys from index 3 down to 1 and accepts only {1},
	    			// {1,2} or {1,2,3}: keys 1 and 2 give a count of 2, while keys 2 and 3 with
	    			// key 1 empty give 0.
	    			if ( rbKeyCreate.isSelected() ) {
	    				data.setKeyValuesFromFileCreateMode(false);
	    				data.setAlgoIDCreateMode( cbAlgoCreate.getSelectedItem() );
	    				int NbKeyValues = 0;
	    				String tmp = null;
	    				
	    				// Blank means empty after trimming, so a key made only of spaces is not
	    				// counted.
	    				if ( ( tmp = (String) cbKey3.getEditor().getItem() ).trim().compareTo( "" )!= 0) {
	    						NbKeyValues++;
	    						data.setNibblePutModeCreate_KeyValue3( tmp );
	    						data.setNbKeyValueCreateMode( NbKeyValues );
	    				}
	    				if ( ( tmp = (String) cbKey2.getEditor().getItem() ).trim().compareTo( "" )!= 0) {
							NbKeyValues++;
							data.setNibblePutModeCreate_KeyValue2( tmp );
							data.setNbKeyValueCreateMode( NbKeyValues );
	    				}
	    				else 
	    					if ( NbKeyValues == 1 ) {
	    						// cannot create a KeySet
	    						data.setNbKeyValueCreateMode( 0 );
	    						// The early return also skips the history refresh at the end of
	    						// this method.
	    						return;
	    					}
						// If all three keys are empty, the count is never written, so data keeps
						// the count from before.
						if ( ( tmp = (String) cbKey1.getEditor().getItem() ).trim().compareTo( "" )!= 0) {
								NbKeyValues++;
								data.setNibblePutModeCreate_KeyValue1( tmp );
								data.setNbKeyValueCreateMode( NbKeyValues );
						}
						else 
							if ( NbKeyValues >= 1 ) {
									// cannot create a KeySet
									data.setNbKeyValueCreateMode( 0 );
									return;
							}
	    			}
	    			else { // file creation mode
	    					// File mode records only the file and its folder; the key values and
	    					// algorithm in data are left as they were.
	    					data.setKeyValuesFromFileCreateMode(true);
	    					data.setCurrentDirectoryCreateMode( createModeCurrentDirectory );
	    					data.setKeyFileNameCreateMode( tfFileCreate.getText() );
	    			}
	    	}
        } else { // in RSA panel
        			// Anything other than the short exponent is stored as 65537.
        			if ( rbShort.isSelected() ) data.setCurrentPKExponent( CmdPutKeyData.PK_EXP_03 );
        			else data.setCurrentPKExponent( CmdPutKeyData.PK_EXP_65537 );
        			
        			data.setNibbleModulusValue( (String) cbRSA.getEditor().getItem() );
        		}
	    	// refresh lists of AIDs and ModulusValue
      refreshComboAID ( cbRSA );
      refreshComboAID ( cbKeyValueSingle );
      // An empty key field is not refreshed, so it stays empty instead of being filled with the
      // first stored value.
      if ( ((String) cbKey1.getEditor().getItem() ).compareTo( "" ) != 0 ) refreshComboAID( cbKey1 );
      if ( ((String) cbKey2.getEditor().getItem() ).compareTo( "" ) != 0 ) refreshComboAID( cbKey2 );
      if ( ( (String) cbKey3.getEditor().getItem() ).compareTo( "" ) != 0 ) refreshComboAID( cbKey3 );
    }
    
    /**
     * Static, so it reaches the panel only through the owner passed in; it serves both path
     * fields.
     */
    private static class PutKeyMouseAdapter extends MouseAdapter {

        private final CmdPutKeyJPanel owner;

        PutKeyMouseAdapter (CmdPutKeyJPanel owner) { this.owner = owner; }
 
        public void mouseEntered(MouseEvent e) {
            // Events from any other component are ignored.
            if ( e.getSource() == this.owner.tfFileCreate ) 
                this.owner.tfFileCreate.setToolTipText(this.owner.tfFileCreate.getText());
            else if ( e.getSource() == this.owner.tfNameMult ) 
                this.owner.tfNameMult.setToolTipText( this.owner.tfNameMult.getText() );
        }
    }

    /**
     * Limits the chooser to .properties files; actionPerformed reads this filter's extension to
     * complete a typed file name.
     */
    private static class TargetFilter extends FormatFilter {

        private final CmdPutKeyJPanel owner;

        public TargetFilter (CmdPutKeyJPanel owner) {
            super("properties", "Target Properties Files(*.properties)");
            this.owner = owner;
        }
    }


    /**
     * Inner listener for the DES radio and the two create-mode radios; a ChangeListener runs on
     * every button model change, such as rollover or press, not only on selection.
     */
    private class PutKeyChangeListener implements ChangeListener {

        PutKeyChangeListener() {}

        public void stateChanged( ChangeEvent e) {
            // DES is selected
            if ( e.getSource() == rbDES ) {
                // Leaving RSA stores the exponent currently picked on screen into data.
                if ( rbDES.isSelected() ) { // RSA deselected
                    if ( rbShort.isSelected() ) data.setCurrentPKExponent( CmdPutKeyData.PK_EXP_03 ); 
                    else data.setCurrentPKExponent( CmdPutKeyData.PK_EXP_65537 ); 
                }
                // have to re-set combo enable
                cbDES.setEnabled( true );
                // Removing a panel that is not mounted does nothing, so repeated change events
                // only remount paDES.
                paMain.remove(paRSA);
                paMain.add( paDES, cMain );
                paMain.validate();
                paMain.repaint(); 
            }
            // RSA is selected
            if ( e.getSource() == rbRSA ) {
                cbDES.setEnabled( false );
                // Sets the short exponent from data on entry to the RSA panel; any value other
                // than PK_EXP_03 leaves rbShort to be cleared.
                if ( data.getCurrentPKExponent() == CmdPutKeyData.PK_EXP_03 )
                    rbShort.setSelected( true );
                else rbShort.setSelected( false );
                paMain.remove(paDES);
                paMain.add( paRSA, cMain );
                paMain.validate();
                paMain.repaint();
            }
            
            //if is key value (create mode)
            if ( e.getSource() == rbKeyCreate ) {
            	// Key entry: the file field and its browse button are disabled and the three key
            	// combos and the algorithm are enabled.
            	tfFileCreate.setEnabled(false);
            	btBrowseCreate.setEnabled(false);
            	cbKey1.setEnabled(true);
            	cbKey2.setEnabled(true);
            	cbKey3.setEnabled(true);
            	cbAlgoCreate.setEnabled(true);
            }
                        
            //if ( is file creation mode )
            if ( e.getSource() == rbFileCreate ) {
            	// File entry is the exact opposite: only the file field and its browse button stay
            	// enabled.
            	tfFileCreate.setEnabled(true);
            	btBrowseCreate.setEnabled(true);
            	cbKey1.setEnabled(false);
            	cbKey2.setEnabled(false);
            	cbKey3.setEnabled(false);
            	cbAlgoCreate.setEnabled(false);
            }           
        }
    }
    
    /**
     * Inner listener on cbDES that saves the outgoing mode, records the new one, loads its fields
     * and mounts its sub-panel.
     */
    private class PutKeyItemListener implements ItemListener {
    	
    	PutKeyItemListener() {}
    	
    	/**
    	 * JComboBox calls this for both the deselected and the selected item, and the model
    	 * already holds the new item both times, so the second call saves and reloads the new
    	 * panel again.
    	 */
    	public void itemStateChanged( ItemEvent e ) {
    		String SelItem;
		
    		if( e.getSource() == cbDES ) {
    			// Clearing first makes sure only one sub-panel is mounted after the switch.
    			paDES.removeAll();
    			SelItem = ( String ) cbDES.getSelectedItem();
    			    			     
    			// A non-numeric field stops the save at that field, but the switch still goes
    			// ahead and the text in it is lost.
    			try { saveCurrentMode(); } catch ( NumberFormatException nfe ) { }
    			
    			// Each branch sets the mode before loading, so saveCurrentMode on the next switch
    			// saves this panel.
    			if ( SelItem.equals ( itemCreate ) ) {
    				data.setCurrentPutMode ( CmdPutKeyData.CREATE_KEY_MODE );
    				setCreateData();
    				paDES.add ( paCreate, cDES );
    			}
    			else
    				if ( SelItem.equals ( itemSingle ) ) {
    					data.setCurrentPutMode ( CmdPutKeyData.SINGLE_KEY_MODE );
    					setSingleData();
    					paDES.add ( paSingle, cDES );
    				}
		    		else
		    			if ( SelItem.equals ( itemMultiple ) ) {
		    				data.setCurrentPutMode ( CmdPutKeyData.MULTIPLE_KEY_MODE );
		    				setMultipleData();
		    				paDES.add ( paMultiple, cDES ); 
		    			}
		    			else
		    				if ( SelItem.equals ( itemReplace ) ) {
		    			    	data.setCurrentPutMode ( CmdPutKeyData.REPLACE_KEY_SET_MODE );
		    					setReplaceData();
		    			    	paDES.add ( paReplace, cDES );
		    			    }
    			// Both containers are revalidated because the new sub-panel can change the height
    			// of paDES and thus the layout of paMain.
    			paDES.validate();
    			paDES.repaint();
    			paMain.validate();
    			paMain.repaint();
    		}
    	}	
    }
}
