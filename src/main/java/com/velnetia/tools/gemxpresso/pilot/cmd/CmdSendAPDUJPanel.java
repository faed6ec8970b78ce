/*
 * Swing panel for editing one smart-card APDU command (CLA, INS, P1, P2, Lc, data, Le and a
 * pass-through flag) and for managing the shared list of named commands held in
 * CmdSendAPDU.DataList. Choosing a name in the editable combo box copies that stored command into
 * the fields, and updateOnlyOneData writes the fields back into the list under the current name. A
 * modal "Edit Command List" dialog lets the user remove names, save every stored command to an AMF
 * text file, or load commands from one. Loading asks, through a second modal dialog with four
 * buttons, whether to replace each command whose name already exists. File paths pass through
 * currentDirectory, which is copied to and from DataList so that the next chooser opens in the
 * last folder used.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.tools.scriptmanager.CmdAPDUATF;
import com.velnetia.tools.scriptmanager.IllegalInputFileFormatException;
import com.velnetia.tools.scriptmanager.ScriptExchange;
import com.velnetia.util.HEX;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.components.text.GEditorField;
import com.velnetia.util.trace.Tracer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CmdSendAPDUJPanel  extends CmdJPanelBase 
										implements ActionListener
{
	/**
	 * Class-level tracer for the debug messages below; classForName turns a missing class into an
	 * Error because a static initializer cannot throw a checked exception.
	 */
	private static Tracer ctracer = new Tracer(classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSendAPDUJPanel") );
			
// JPanel
	JPanel	paMain;
	JPanel	paCommand;
	JPanel	paParam;
	JPanel	paData;
	
// Param Panel	
	JTextField	tfCLA;
	JTextField	tfINS;
	JTextField	tfP1;
	JTextField	tfP2;
	JTextField	tfLC;
	JTextField	tfLE;
	
// Data panel
	JCheckBox	cbSecurity;
	GEditorField		gApdu;
	JScrollPane	jspAPDU;
	
// Command Panel
	JComboBox	cbCommand 			= new JComboBox();
	/**
	 * The Edit button opens the command-list dialog; the fields below are rebuilt each time that
	 * dialog opens.
	 */
	JButton		btEdit;
	JList		listCommand;
	JDialog		dlgCommand,dlgLoad;
	JFileChooser	jfc;
	/**
	 * These four starting instances stand in until editCommandList replaces them, so
	 * getCommandListVector can enable or disable Save before the dialog has been built.
	 */
	JButton		btLoad	= new JButton("Load AMF");
    JButton		btSave	= new JButton("Save AMF");    
	JButton		btRemove	= new JButton("Remove");
    JButton		btHelp	= new JButton("Help");
	
	/**
	 * Created once and registered once in initCmdJPanel, then reused by every load-conflict
	 * dialog, which is why they are fields and not locals of createLoadDialog.
	 */
	JButton btYes 		= new JButton("Yes");
    JButton btYesAll	= new JButton("Yes All");
    JButton btNo 			= new JButton("No");
    JButton btNoAll		= new JButton("No All");	
	ImageIcon 	jCardIcon;
	CmdSendAPDUData currentData = null;
	boolean first					= true;
	boolean bReplaceAll 			= false;		
	boolean bNoReplaceAll 		= false;
	/**
	 * Answer to the last load-conflict dialog, set by actionPerformed: 0 Yes, 1 Yes All, 2 No, 3
	 * No All; load reads it after the modal dialog returns.
	 */
	int retLoad;
	/**
	 * Command names shown in the edit dialog's list; rebuilt from DataList by getCommandListVector
	 * and changed in place by deleteCommand.
	 */
	Vector  vCommandList			= new Vector();
	int	selectedIndex;
	/**
	 * Folder where the next file chooser opens; loaded from DataList at start and written back
	 * after each file choice, so panels sharing DataList share it.
	 */
	String	currentDirectory;
	
	public CmdSendAPDUJPanel(CmdSendAPDUData cmdData) 
	{
		// When the given data has no name and DataList has a selected entry, that entry is copied
		// field by field into currentData, so the new panel opens on the command last selected.
		currentData = cmdData;
		if ( (CmdSendAPDU.DataList.size() != 0) &&
			  (CmdSendAPDU.DataList.getSelectedIndex() != -1) &&
	        (currentData.getCommandName().equals("")) ) 
	    {	// copy in memory
			CmdSendAPDUData data = CmdSendAPDU.DataList.getData();
	  		if (currentData == null)
	  		{
	  			currentData = new CmdSendAPDUData();
	  		}
	        currentData.setCommandName(data.getCommandName());
	    	currentData.setCLA(data.getCLA());
		    currentData.setINS(data.getINS());
		    currentData.setP1(data.getP1());
		    currentData.setP2(data.getP2());
		    currentData.setLC(data.getLC());
		    currentData.setNibbleData(data.getNibbleData());
		    currentData.setLE(data.getLE());
		    currentData.setPassThrough(data.isPassThrough);
		}
		// Builds the widgets and fills them from DataList; this must run after the copy above.
		initCmdJPanel();
  	}
	
	public void actionPerformed(ActionEvent evt) 
	{		
		// One listener serves every button and the combo box, so the event source decides the
		// action.
		if (evt.getSource() == btEdit)
		{
			getCommandListVector();
			editCommandList();
		}
		else if	(evt.getSource() == btRemove)
		{
			// The selected rows' names are read by selecting each index alone and taking
			// getSelectedValue, which leaves only the last index selected before the names are
			// removed.
			int[] listIndex = listCommand.getSelectedIndices();
			String[] deleteCmd = new String[listIndex.length];
			for (int i = 0; i < listIndex.length; i++)
			{
				listCommand.setSelectedIndex(listIndex[i]);
				deleteCmd[i] = (String)listCommand.getSelectedValue();
		    }
		    deleteCommand(deleteCmd);
		}
		else if	(evt.getSource() == btLoad)
 		{
			load();
		}
		else if	(evt.getSource() == btSave)
	    {
			save();
		}
		else if (evt.getSource() == cbCommand)
		{
			command();
		}
        else if (evt.getSource() == btHelp)
        {
         
        }
		else if(evt.getSource()==btYes)
		{
			// The Yes/No buttons only record the answer and hide the modal load dialog; hiding it
			// lets the blocked createLoadDialog call return to load, which then reads retLoad.
			retLoad = 0;
			dlgLoad.setVisible(false);
		}
		else if(evt.getSource()==btNo)
		{		
			retLoad = 2;
			dlgLoad.setVisible(false);
		}
		else if(evt.getSource()==btYesAll)
		{
			retLoad = 1;
			// Yes All also sets bReplaceAll so that load replaces later duplicates of this load
			// without asking; No All sets bNoReplaceAll to skip them in the same way.
			bReplaceAll = true;
			dlgLoad.setVisible(false);
			
		}
		else if(evt.getSource()==btNoAll)
		{		
			retLoad = 3;
			bNoReplaceAll = true;
			dlgLoad.setVisible(false);
		}
 	}
	
	/**
	* Display an open dialog to prompt the user to select a
	* file.  If the user selects a readable file, we return the
	* selected file. If the user cancels the 
	* selection dialog, we return null.
	*
	*/
	private File ChooseAMFfileForReading ()  
	{
		ctracer.debug("ChooseAMFfileForReading","enter");
		if (currentDirectory != null)
		{    	            
			// A new chooser is built on each call, starting in the last folder used when one is
			// known.
			jfc = new JFileChooser( new File(currentDirectory) );
		}
		else
		{
		    jfc = new JFileChooser();
		}
		jfc.rescanCurrentDirectory();
		String s1 = "amf";    
		String s2 = "Format recording macro commands (*.amf)";
		jfc.addChoosableFileFilter(new MyFileFilter(this, s1, s2));
		
		
		File file;
		// showDialog blocks until the user closes the chooser; it uses the edit dialog as its
		// parent because loading starts from that dialog.
		int state = jfc.showDialog(dlgCommand, "Loading file");
		jfc.setVisible(false);
		if (state == JFileChooser.CANCEL_OPTION)
		{
		    return null;
		}
		file = jfc.getSelectedFile();
		ctracer.debug("ChooseAMFfileForReading after file selection","file="+file+"  and state="+state);
		
		if (file == null) 
		{
		    ctracer.debug("ChooseAMFfileForReading","no file selection");
		    JOptionPane.showMessageDialog(new JFrame(), "No file selected", "File chooser...", JOptionPane.ERROR_MESSAGE) ;
		    return null;
		} 
		else 
		{
			ctracer.debug("ChooseAMFfileForReading","file not null");
			// Only an existing, readable file is returned; a missing or unreadable one is reported
			// in a dialog and gives null, the same result as a cancel.
			if (file.exists())
			{
		        if (!file.canRead())
		        {
		           	ctracer.debug("ChooseAMFfileForReading","file yet existing & un readable");
		            createDialog( new String[] { "Read isn't allowed on the file",file.getAbsolutePath() },
								            "Readable error",JOptionPane.ERROR_MESSAGE );
		            return null;
		        }
		        else
		        {
		        	String fileName = file.getPath();
		            ctracer.debug("ChooseAMFfileForReading after file selection","filename = "+fileName);
		            ctracer.debug("ChooseAMFfileForReading","file yet existing & readable");
	                // The chosen file's folder is remembered here and in DataList for the next
	                // chooser.
	                currentDirectory = file.getParent();
		            CmdSendAPDU.DataList.setCurrentDirectory(currentDirectory);
			        return file;
		        }
			}
			else
			{
			    ctracer.debug("ChooseAMFfileForReading","file no existing");
			    createDialog( new String[] { "The file ",file.getAbsolutePath()," doesn't exist." } ,
								            "File not found exception",JOptionPane.ERROR_MESSAGE);
			    return null;
			}
		}
	}
	
	/*
	* Display an save file dialog to prompt the user to select a
	* file.  If the user selects a file, we return the
	* selected file. If the user cancels the 
	* selection dialog, we return null.
	*
	*/
	private File ChooseAMFfileForWritting () 
	{
		File file; 		
	 	String fileName;
		ctracer.debug("ChooseAMFfileForWriting","enter");
		if (currentDirectory != null)
		{    	        
			jfc = new JFileChooser( new File(currentDirectory) );
		}
		else
		{
		    jfc = new JFileChooser();
		}
		jfc.rescanCurrentDirectory();
		String s1 = "amf";    
		String s2 = "Format recording macro commands (*.amf)";
		jfc.addChoosableFileFilter(new MyFileFilter(this, s1, s2));
				
		// Same chooser setup as for reading, with a save caption; the result goes to save.
		int state = jfc.showDialog(dlgCommand, "Save file");
		jfc.setVisible(false);
		if (state == JFileChooser.CANCEL_OPTION) 
		{
		    return null;
		}
			
		file = jfc.getSelectedFile();
		if (file == null) 
		{
			ctracer.debug("ChooseAMFfileForWriting","no file selected");
		    createDialog( new String[] { "No file selected" } , "File chooser...",JOptionPane.ERROR_MESSAGE);
		    return null;
		}
		else
		{
			 ctracer.debug("ChooseAMFfileForWriting","file selected : "+file+"  state ="+state);
			 fileName = file.getPath();
			 
			 // With the AMF filter active, the filter's extension is added when the typed name
			 // lacks it: for the extension "amf" a name "cmds" becomes "cmds.amf", and "cmds.amf"
			 // is kept as is. With the accept-all filter the name is used unchanged.
			 if(!jfc.getFileFilter().equals(jfc.getAcceptAllFileFilter()))
	         { 
	             String extension = "." + ((MyFileFilter)jfc.getFileFilter()).getExtension();
	             if(!fileName.endsWith(extension))
	             {
	                 fileName += extension;
	                 file = new File(fileName);
	             }
			 }
                    	
		}
		ctracer.debug("ChooseAMFfileForWriting","fileName selected ="+fileName);
		currentDirectory = file.getParent();
		CmdSendAPDU.DataList.setCurrentDirectory(currentDirectory);
		
		// An existing file is returned only when the user confirms the overwrite; No or Cancel
		// gives null. A missing file is created empty first, and any IOException from that is
		// dropped.
		if (file.exists()) 
		{
			ctracer.debug("ChooseAMFfileForWriting","file yet existing");
			int value = createConfirmDialog( new String[] { "Overwrite the file",file.getAbsolutePath()+" ?" }, "File already exist",JOptionPane.QUESTION_MESSAGE);	    	
	    	ctracer.debug("ChooseAMFfileForWriting overWriting dialog","value ="+ value);
	    	if ( (value == JOptionPane.CANCEL_OPTION) || (value == JOptionPane.NO_OPTION) )
	    	{
	    		return null;
	    	}
	    }
	    else
	    {
	    	ctracer.debug("ChooseAMFfileForWriting","file no yet existing");
	    	try {file.createNewFile();}
	    	catch (IOException e){}
	    	
	    }
	 	ctracer.debug("ChooseAMFfileForWriting return","file: "+file.getPath());
	    return file;
	}		
	
	static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /*
	* Action on command combo.
	*/
	private  void command() {
        try {
			// Index -1 means the text typed into the editable combo matches no item; a non-blank
			// typed name is added to the items, and its fields are saved later by
			// updateOnlyOneData.
			if (cbCommand.getSelectedIndex() == -1) 
			{
				String s = (String) cbCommand.getSelectedItem();
				if (s == null) 
				{
			    	return;
			    }
			    else 
			    {
				int l = ((String) cbCommand.getSelectedItem()).trim().length();
				if (l == 0)
				{
				    return;
				}
				cbCommand.addItem(s);
				}
			} 
			else 
			{
			String name = (String) cbCommand.getSelectedItem();
			if (name != null)
			{
				if (name.trim().length()!= 0)
				{
			    // For a known name, DataList is switched to that command and its stored bytes fill
			    // the fields; if selectCommandName returns false the fields stay as they are.
			    boolean retval = CmdSendAPDU.DataList.selectCommandName(name);  
				if (retval) 
				    {
						CmdSendAPDUData myData = CmdSendAPDU.DataList.getData();
						tfCLA.setText(HEX.nibble2hex(myData.getCLA(), 0, 2));
						tfINS.setText(HEX.nibble2hex(myData.getINS(), 0, 2));
						tfP1.setText(HEX.nibble2hex(myData.getP1(), 0, 2));
						tfP2.setText(HEX.nibble2hex(myData.getP2(), 0, 2));
						tfLC.setText(HEX.nibble2hex(myData.getLC(), 0, 2));
						tfLE.setText(HEX.nibble2hex(myData.getLE(), 0, 2));
						gApdu.setText(myData.getNibbleData());
						gApdu.setMaxLength(255, 1);
						cbSecurity.setSelected(myData.isPassThrough());
					} 
			} }}
        }
        catch (Exception ex) 
        {
        // Should never be here!
        }
    }
        
	/**
	 * Returns the JOptionPane answer (YES, NO, CANCEL or CLOSED option) for a Yes/No/Cancel
	 * question; each message string is shown on its own centred row.
	 */
	private  int createConfirmDialog(String[] message, String title, int optionSelected)
	{
		int index;
		int count = message.length;
		
		Container content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		JLabel label;
		
		for (index=0;index < count; ++ index)
		{
			label = new JLabel(message[index]);
			setFont(label);
			content.add(label, c);
		}
		
		// A new, never-shown frame is used as the parent only to carry the application icon into
		// the dialog.
		JFrame frame = new JFrame();	
		frame.setIconImage(jCardIcon.getImage());
		
		return JOptionPane.showConfirmDialog(frame, content,
												title,JOptionPane.YES_NO_CANCEL_OPTION,
													optionSelected);
		
	}
	/**
	 * Message-only version of createConfirmDialog: same row layout and icon frame, no answer
	 * returned.
	 */
	private  void createDialog(String[] message, String title, int message_type)
	{
		int index;
		int count = message.length;
		
		Container content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		JLabel label;
		
		for (index=0;index < count; ++ index)
		{
			label = new JLabel(message[index]);
			setFont(label);
			content.add(label, c);
		}
		
		JFrame frame = new JFrame();	
		frame.setIconImage(jCardIcon.getImage());
		
		JOptionPane.showMessageDialog(frame, content,
												title,message_type);
		
	}
	/**
	 * Shows the modal replace question for one duplicate name, which blocks until one of the four
	 * shared buttons hides the dialog, leaving the answer in retLoad.
	 */
	private void createLoadDialog(String commandName)
	{	
		Container content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JLabel label = new JLabel("The command ");
		setFont(label);
		JLabel label1 = new JLabel(commandName);
		setFont(label1);
		label1.setForeground(Color.red.darker());
		JLabel label2 = new JLabel(" already exist.");
		setFont(label2);
		JLabel label3 = new JLabel("Do you want to replace it ?");
		setFont(label3);

		// "The command", the name (in dark red) and "already exist." share the first row; the
		// question then gets a row of its own because the second label ends the row.
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridwidth = 1;
		content.add(label,c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		content.add(label1, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		content.add(label2, c);
		content.add(label3,c);
		
		Object[] options = { btYes, btYesAll, btNo, btNoAll };
		JOptionPane dialog = new JOptionPane(content,
                       JOptionPane.PLAIN_MESSAGE,
			 				   JOptionPane.OK_CANCEL_OPTION,
							   null,options,btYes);
		
		JFrame frame = new JFrame();	
		frame.setIconImage(jCardIcon.getImage());
		
		dlgLoad = dialog.createDialog(frame,"Load AMF file");
		dlgLoad.setResizable(false);
		dlgLoad.setVisible(true);
		
	}
	/**
	* Remove the Command from the command lists
	*/
	private void deleteCommand(String[] commands)
	{
		// Removes the names from the list model, from DataList and from the combo box, so all
		// three views stay in step.
		int len = commands.length;
		int i;
		if (commands != null)
		{
			if (commands.length > 0)
			{
				for (i = 0; i < len; i++ )
				{   
					vCommandList.removeElement(commands[i]);						
				}
			}
		}
		// setListData is given the same Vector, so the dialog's list shows the names left after
		// the removal.
		listCommand.setListData(vCommandList); //refresh list command
	    // remove from Memory
	    CmdSendAPDU.DataList.removeElements(commands);
		// refresh combobox
		cbCommand.removeActionListener(this);
		setCommandList();
		// With no commands left the header fields go back to "00"; Le and the data field keep
		// their last values.
		if (cbCommand.getItemCount() == 0)
	    {
	    	tfCLA.setText("00"); 
	    	tfINS.setText("00");
	    	tfP1.setText("00");
	    	tfP2.setText("00");
	    	tfLC.setText("00");
	    }
	    cbCommand.addActionListener(this);
        // Remove and Save are disabled once nothing is left to remove or save.
        if (cbCommand.getItemCount() == 0)
	    {
	    	btRemove.setEnabled(false);
	    	btSave.setEnabled(false);
	    }
        
	}
	/**
	* Edit the list of commands
	*/	
	private void editCommandList()
	{
		// The list and the four buttons are rebuilt on each opening and register this panel again,
		// so the new instances are the ones actionPerformed compares against.
		listCommand = null;
		btLoad = null;
		btSave = null;
		btRemove = null;
		btHelp = null;
		
		GridBagLayout   gridBagLayout 	= new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		Container contentPaneEdit = new JPanel(gridBagLayout);
		listCommand = new JList();  
		listCommand.setListData(vCommandList);
		listCommand.addListSelectionListener(new SendAPDUListSelectionListener());
		JScrollPane scrollpaneEdit = new JScrollPane(); 
		scrollpaneEdit.getViewport().add(listCommand);  
		setSize(scrollpaneEdit, new Dimension(200,350));

		btLoad = new JButton("Load AMF");
		btLoad.setBorder(raisedBorder);
		btLoad.addActionListener(this);
		setSize(btLoad, new Dimension(75,25)); 
		
		btSave = new JButton("Save AMF");
		btSave.setBorder(raisedBorder);
		btSave.addActionListener(this);
		if ( vCommandList.isEmpty() )
		{
			btSave.setEnabled(false);
		}
		setSize(btSave, new Dimension(70,25)); 
				
		btRemove = new JButton("Remove");
		btRemove.setBorder(raisedBorder);
		setSize(btRemove, new Dimension(70,25)); 
		btRemove.addActionListener(this);
		btRemove.setToolTipText("Remove selected command(s)");
		// Remove stays disabled until a row is selected; SendAPDUListSelectionListener enables it.
		btRemove.setEnabled(false);
		
        btHelp = new JButton("Help");
		btHelp.setBorder(raisedBorder);
		setSize(btHelp, new Dimension(70,25)); 
		btHelp.addActionListener(this);
		btHelp.setToolTipText("Help about AMF");
		btHelp.setEnabled(true);		
        				
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5); 
				
		// The list takes a full row; Remove, Load and Save share the row below it.
		c.gridwidth = GridBagConstraints.REMAINDER;
		contentPaneEdit.add(scrollpaneEdit,c);
				
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		contentPaneEdit.add( btRemove,c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		contentPaneEdit.add(btLoad,c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		contentPaneEdit.add(btSave,c);
				
		JOptionPane optionPaneEdit = new JOptionPane(contentPaneEdit,JOptionPane.PLAIN_MESSAGE);
		
		JFrame frame = new JFrame();	
		frame.setIconImage(jCardIcon.getImage());
		
		dlgCommand = optionPaneEdit.createDialog(frame,"Edit Command List");
		dlgCommand.setResizable(false);
		// The dialog is modal, so this call blocks while the user edits; Load, Save and Remove are
		// handled by actionPerformed while it is open.
		dlgCommand.setVisible(true);
	}	
	/**
	* Get a Vector list  of commands  's name present in CmdSendAPDU.DataList.
	*/
	private void getCommandListVector()
	{
		vCommandList = new Vector ();
		// The Vector now comes from DataList.getCommandsName; the empty one created just before is
		// discarded.
		vCommandList = CmdSendAPDU.DataList.getCommandsName(); 
	    if (vCommandList.isEmpty() )
	    {
	    	btSave.setEnabled(false);
	    }
	    else
	    {
	    	btSave.setEnabled(true);
	    }
	}
	/**
	* Init graphical component
	*/	
	private  void initCmdJPanel() 
    {
	    // Widgets must exist before updateUIWithData writes into them.
	    initComponent();
	    
	    updateUIWithData();   
        
        currentDirectory = CmdSendAPDU.DataList.getCurrentDirectory();
        
		btYes.addActionListener(this);
    	btYesAll.addActionListener(this);	   
    	btNo.addActionListener(this);
    	btNoAll.addActionListener(this);
	}	
	/**
	* Init graphical component of command panel
	*/	
	private  void initCommand() 
    {
    	GridBagLayout   gridBagLayout 	= new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
                
        paCommand = new JPanel(gridBagLayout);
        
        // Editable, so a new command name can be typed as well as chosen.
        cbCommand.setEditable(true);
        // Items are filled before the listener is added, so filling the box does not trigger
        // command().
        setCommandList();
        cbCommand.addActionListener(this);
        setFont(cbCommand);
        
        JLabel label  = new JLabel("Command Name");
        setFont(label);
        
        btEdit = new JButton("Edit command list");
		btEdit.setBorder(raisedBorder);
		btEdit.addActionListener(this);
        setFont(btEdit);
		setSize(btEdit, new Dimension(135,30)); 
     	
        c.weightx = 0;
    	c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
        paCommand.add(label);
         
        c.ipadx = 5; // add 5 pixel for remplissage
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
        paCommand.add(cbCommand,c);
	    
	    c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;  
        c.anchor = GridBagConstraints.CENTER;      
        paCommand.add(btEdit,c); 
	}
	/**
	* Init graphical components(all panel)
	*/	
	private void initComponent() 
	{
		GridBagLayout   layout 	= new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        paMain = new JPanel(layout);
		
		// The icon is read before any dialog can be opened, since every dialog helper sets it on
		// its parent frame.
		jCardIcon = GxpUI.get().getJCardIcon();
		
		// Init Command Panel
		initCommand();
		// Init Param Panel
		initParam();
		// Init Data Panel
		initData();	
		// gridwidth REMAINDER puts the command, parameter and data panels one per row, top to
		// bottom.
		c.weightx = 1.0;
		c.weighty =1.0;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		paMain.add(paCommand,c);
		paMain.add(paParam,c);
		paMain.add(paData,c);
		
		setLayout(new GridBagLayout());
				
		// Width and height 0 equal GridBagConstraints.REMAINDER, so paMain takes the whole panel
		// and grows in both directions.
		this.add(paMain, new GridBagConstraints(0, 0, 0, 0, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 5, 5));
	}
	/**
	* Init graphical components of data panel
	*/	
	private void initData() 
    {
    	GridBagLayout layout =new GridBagLayout();
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        paData= new JPanel(layout);
		
        gApdu = new GEditorField();
        // When the data field loses focus, the Lc field is rewritten from the data length.
        gApdu.addFocusListener(new  SendAPDUFocusListener());
        
        setFont(gApdu);
		setSize(gApdu, new Dimension(400,90)); 
		
		jspAPDU = new JScrollPane(gApdu);
		setSize(jspAPDU, new Dimension(400,90));
        
		JPanel jpApdu = new JPanel(layout);
		gridBagConstraints_1.weightx = 1.0;
		gridBagConstraints_1.weighty = 1.0;
		gridBagConstraints_1.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints_1.fill = GridBagConstraints.BOTH;
		
        jpApdu.setBorder(createTitledBorder("Data to send"));
        jpApdu.add(jspAPDU,gridBagConstraints_1);
		
        cbSecurity = new JCheckBox("Send command without security");
        setFont(cbSecurity);
		
		gridBagConstraints_1.anchor = GridBagConstraints.WEST;
		paData.add(jpApdu,gridBagConstraints_1);
		
        gridBagConstraints_1.insets = new Insets(5,0,0,0);
        paData.add(cbSecurity,gridBagConstraints_1);
    }
	/**
	* Init graphical components of parameter panel
	*/
    private void initParam() 
    {
    	GridBagLayout layout =new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();
        paParam= new JPanel(layout);
		// All six header fields start at "00" until updateUIWithData or command() fills them.
		tfCLA = new JTextField("00");
		tfINS = new JTextField("00");
		tfP1 = new JTextField("00");
		tfP2 = new JTextField("00");
		tfLC = new JTextField("00");
		tfLE = new JTextField("00");
				
		c1.weightx = 1.0;
		c1.insets = new Insets(5, 5, 5, 5);
		c1.fill = GridBagConstraints.HORIZONTAL;

		c1.anchor = GridBagConstraints.WEST;

		paParam.add(init("CLA", tfCLA, 2,super.font),c1);
		paParam.add(init("INS", tfINS, 2,super.font),c1);
		paParam.add(init("P1", tfP1, 3,super.font),c1);
		
		c1.anchor = GridBagConstraints.EAST;
		paParam.add(init("P2", tfP2, 3,super.font),c1);
		
		// Lc is the next-to-last cell and Le ends the row, so all six labelled fields share one
		// row.
		c1.gridwidth = GridBagConstraints.RELATIVE;    
		paParam.add(init("Lc", tfLC, 3,super.font),c1);
      
		c1.gridwidth = GridBagConstraints.REMAINDER;
		paParam.add(init("Le", tfLE, 3,super.font),c1);
		
		
		
		setSize(tfCLA, new Dimension(25,22));
    	setSize(tfINS, new Dimension(25,22));
		setSize(tfP1, new Dimension(25,22));
		setSize(tfP2, new Dimension(25,22));
		setSize(tfLC, new Dimension(25,22));
		setSize(tfLE, new Dimension(25,22));
		
				
		tfCLA.setHorizontalAlignment(SwingConstants.CENTER);
		tfINS.setHorizontalAlignment(SwingConstants.CENTER);
		tfP1.setHorizontalAlignment(SwingConstants.CENTER);
		tfP2.setHorizontalAlignment(SwingConstants.CENTER);
		tfLC.setHorizontalAlignment(SwingConstants.CENTER);
		tfLE.setHorizontalAlignment(SwingConstants.CENTER);
    }
    /**
	* Load the commands of an AMF file chosen by the user
	*/    
    private void load()
	{
		int i;
		
        // choose the file to load
        File fLoad = ChooseAMFfileForReading();
        if (fLoad == null)
        {
        // no file chooosed to load
            return;
        }
		ScriptExchange sc = null;
		// The "all" answers apply to a single load only, so they are cleared before each file is
		// read.
		bReplaceAll = false;
		bNoReplaceAll = false;
		
        // read commands in the file
		Vector commandInFile = readCommandInAMFfile(fLoad);
        // A read error also ends here: readCommandInAMFfile has already shown its own dialog and
        // returned an empty Vector, so the user sees this empty-file message as well.
        if ( (commandInFile == null) || (commandInFile.size() == 0) )
        {
            //empty amf or errors in amf file
            createDialog( new String[] { "No commands to load in the amf file ",fLoad.getAbsolutePath(),".\nNo change done."  } , 
            		                          "Empty AMF file",JOptionPane.ERROR_MESSAGE);
            return;
        }
        else
		{
			for (i = 0; i < commandInFile.size(); i++ )
			{
				sc = ((CmdAPDUATF)(commandInFile.elementAt(i))).getScriptExchange();
				CmdSendAPDUData myData = new CmdSendAPDUData();
				// The stored bytes are laid out CLA, INS, P1, P2, Lc, then Lc data bytes, then an
				// optional Le. For example 00 A4 04 00 02 3F 00 10 gives Lc 2, data 3F 00 and Le
				// 0x10 because 8 bytes exceed 5+2; with only 7 bytes Le is not set.
				byte[] apduCmd = sc.getApduCmd();
				myData.setCLA(apduCmd[0]);
				myData.setINS(apduCmd[1]);
				myData.setP1(apduCmd[2]);
				myData.setP2(apduCmd[3]);
				// Lc is masked to 0..255 so that a byte such as 0x80 becomes 128, not -128.
				myData.setLC(apduCmd[4]&0xff);
				byte[] data = new byte[myData.getLC()];
				System.arraycopy(apduCmd,5,data,0,myData.getLC());
				myData.setNibbleData(new NibbleText(data));
				if(apduCmd.length > 5+myData.getLC())
				{
					myData.setLE(apduCmd[5+myData.getLC()]&0xff);
				}
				myData.setCommandName(sc.getCmdName());
				// Names already present (verifyName not -1) are added again only after Yes or Yes
				// All, or without asking once bReplaceAll is set; once bNoReplaceAll is set, later
				// duplicates are skipped without asking. New names are added directly.
				if ( (CmdSendAPDU.DataList.verifyName(myData.getCommandName()) != -1) && (bReplaceAll != true) )
				{
					if  (bNoReplaceAll != true)
					{
						createLoadDialog(myData.getCommandName());
				      	
						// replace on "Yes" (0) or "Yes All" (1)
						if ( (retLoad == 0) || 
							 (retLoad == 1) )
					  	{	
							CmdSendAPDU.DataList.addSendAPDUdata(myData);
						}
					}
				}
				else
				{
					CmdSendAPDU.DataList.addSendAPDUdata(myData);
				}		    
			}
			// The edit dialog's list and the combo box are both refilled from DataList so they
			// show the loaded names.
			refreshCommandLists();
		    setCommandList();
			ctracer.debug("End LoadAMF","data size = "+commandInFile.size());
		}
	}
	/**
	* Read commands in a AMF file
	* @return the commands read, as CmdAPDUATF objects
	*/
    private Vector readCommandInAMFfile(File fichier)
	{
        // Splits the file into blocks: non-blank lines are collected, and a line starting with
        // "$NAME" closes the block before it. For the lines "$NAME A", "x", "", "$NAME B", "y"
        // this gives two blocks, [$NAME A, x] and [$NAME B, y]; the blank line is dropped.
        ctracer.debug("readCommandInAMFfile","enter");
		try
		{
            Vector commandsRead = new Vector();	
			CmdAPDUATF aCommand = new CmdAPDUATF();
            String[] cmdLines = null;
            Vector lines = new Vector();
			boolean stop 	= false;
            boolean separe = false;		
            long fileSeek = 0;
			
			InputStreamReader input = new FileReader(fichier);
			BufferedReader	br = new BufferedReader( input );
			br.skip(fileSeek);			
			String currentLine = br.readLine();
            while (stop == false)
            {
                // Lines are read until a separator or the end of the file. The separator test is
                // applied only to the line just read, so a "$NAME" on the first line opens the
                // first block rather than closing an empty one.
                while (separe == false){
				    if (currentLine == null){
                        stop = true;
				    }
                    else
                    {
						if (currentLine.trim().length() != 0){
                            lines.addElement(currentLine);                             
                            fileSeek +=(long)(currentLine.length()+System.getProperty("line.separator").length());						
                        }
                    }
                                    
                    currentLine = br.readLine();
					if (currentLine!=null)
					{
					 if (currentLine.startsWith("$NAME")){
                        separe = true;
                    }
					}
                    // End of file also closes the open block, so the last command is kept without
                    // a trailing separator.
                    if (currentLine == null){
                        stop = true;
                        separe = true;
                    }	

                    if ( (separe == true) && (!lines.isEmpty()) ){
                          cmdLines = new String[lines.size()];
                          lines.copyInto(cmdLines);
                    }	
                }
                // Each closed block becomes one CmdAPDUATF, and a new one is started for the next
                // block; setScriptExchange can throw IllegalInputFileFormatException, which ends
                // the whole read.
                if (cmdLines != null && (separe == true)){
                    ctracer.debug("readCommandInAMFfile", "save cmd : "+ cmdLines);
                    aCommand.setScriptExchange(cmdLines);
                    commandsRead.addElement(aCommand);
                    separe = false;

                    lines = new Vector();
                    cmdLines =null;
                    aCommand = new CmdAPDUATF();
                }
                else
                {
                    // nothing collected before the separator: keep reading
                    separe = false;
                }
            }
			input.close();
			
			ctracer.debug("readCommandInAMFfile return","nb cmd read ="+commandsRead.size());
			return commandsRead;
		}
        catch (FileNotFoundException e)
		{
            ctracer.debug("readCommandInAMFfile","FileNotFoundException "+e.getMessage());
            createDialog( new String[] { "Exception occured during writing AMF file",
			    						 fichier.getAbsolutePath() , e.getMessage()  } , 
			    						     "File not found exception",JOptionPane.ERROR_MESSAGE);
		}
        catch (IOException ex) {
            ctracer.debug("readCommandInAMFfile","IOException "+ex.getMessage());
            createDialog( new String[] { "Exception occured during writing AMF file",
			    						 fichier.getAbsolutePath() , ex.getMessage()  } , 
			    						    "IO Exception",JOptionPane.ERROR_MESSAGE);
        }
		catch (IllegalInputFileFormatException ex1) {
			ctracer.debug("readCommandInAMFfile","IllegalInputFileFormatException "+
					ex1.getMessage());
            createDialog( new String[] { "Exception occured during writing AMF file",
				    					 fichier.getAbsolutePath() , ex1.getMessage()  } , 
				    						"Illegal Input File Format Exception",
				    							JOptionPane.ERROR_MESSAGE);
		}	
		// After any reported error an empty Vector is returned, never null, so load treats the
		// error like an empty file.
		ctracer.debug("readCommandInAMFfile return","return new Vector with size=0");
		return(new Vector(0));
	}
	/**
	* Refresh the edit command List
	*/	
	private void refreshCommandLists()
	{
		// Needs listCommand to exist, which holds only after editCommandList has run.
		getCommandListVector();
	    listCommand.setListData(vCommandList);
		listCommand.validate();
	}
	/**
	* Save all commands in a amf file choosed by the user
	*/	
	private void save()
	{
		File fsave;
		CmdSendAPDUData data;
        // Each stored command is written in index order: the first one truncates the file and the
        // rest are appended, so the file ends up holding exactly the current list.
        int savedIdx = 1;
		//	Choose the file to save
		fsave = ChooseAMFfileForWritting();
		if (fsave == null)
		{
			//no file chooosed to save
			return;
		}
		else
		{
			// Commands are read by moving DataList's selection, so the previous selection is
			// restored once the loop ends.
			int oldIndex = CmdSendAPDU.DataList.getSelectedIndex();
			int nbCmd = CmdSendAPDU.DataList.getNbCmd();
			int i;
			for (i = 0		; i < nbCmd; i++)
			{
				CmdSendAPDU.DataList.setSelectedIndex(i);
				data = CmdSendAPDU.DataList.getData();
				if (data != null)
				{
					// The saved bytes are 5 header bytes, NC data bytes and one Le byte: Lc 3
					// gives a 9-byte array. An Le of -1 (empty Le field) is written as 0xFF.
					int NC = data.getLC()&0xff;
					byte[] apduData = new byte[6+NC];
					apduData[0]= (data.getCLA());
					apduData[1]= (data.getINS());
					apduData[2]= (data.getP1());
					apduData[3]= (data.getP2());
					apduData[4]= (byte)NC;
					System.arraycopy(data.getNibbleData().getHexadecimalArray(),0,apduData,5,NC);
					apduData[apduData.length-1]= (byte)(data.getLE()&0xff);
					ScriptExchange aScr = new ScriptExchange();
					aScr.setApduCmd(apduData);
					aScr.setCmdName(data.getCommandName());
                    if (i == 0)
					{
                        writeCommandInAMFfile(fsave,aScr , true);
                    }
                    else 
                    {
                        writeCommandInAMFfile(fsave,aScr , false);
                    }
				}
				else
				{
					// should never be here
				}
				
			}
			CmdSendAPDU.DataList.setSelectedIndex(oldIndex);
		}	
	}
	/**
	* Set command list of combobox
	*/	
	private void setCommandList()
	{    
		// Rebuilds the combo items from DataList's names in order; the callers decide whether the
		// combo listener is attached while this runs.
		cbCommand.removeAllItems();
	    
		Enumeration msgList = (CmdSendAPDU.DataList.getCommandsName()).elements();
		String temp;
		while (msgList.hasMoreElements() ) 
		{	
			temp = (String)msgList.nextElement();
		    cbCommand.addItem(temp);
		}
	}
	public void updateData() 
	{
	    updateOnlyOneData();
	}	
	
	/**
	 * Writes the fields into currentData and stores it in DataList under the combo's current name;
	 * a blank or missing name stores nothing and only clears currentData's name.
	 */
	protected void updateOnlyOneData()
	{
		String cmdName = (String)cbCommand.getSelectedItem();
		if (currentData == null)
		{
			currentData = new CmdSendAPDUData();
		}
		if ( (cmdName != null) && (!cmdName.trim().equals("")) )
		{
		    	currentData.setPassThrough(cbSecurity.isSelected());
				currentData.setNibbleData(gApdu.getNibbleText());
		    	currentData.setCLA((byte)HEX.parseByte(tfCLA.getText()));
				currentData.setINS((byte)HEX.parseByte(tfINS.getText()));
				currentData.setP1((byte)HEX.parseByte(tfP1.getText()));
				currentData.setP2((byte)HEX.parseByte(tfP2.getText()));
				currentData.setLC(HEX.parseInt(tfLC.getText()));
				currentData.setCommandName(cmdName);
				// An empty Le field is stored as -1, which updateUIWithData shows again as an
				// empty field, so "no Le" survives a round trip.
				String le = tfLE.getText();
				if (le.equals(""))
				{
					currentData.setLE(-1);
				}
				else
				{
					currentData.setLE(HEX.parseInt(le));
				}
		    	CmdSendAPDU.DataList.addSendAPDUdata(currentData);
		}
		else
		{
				currentData.setCommandName("");
		}  
	}
	/**
	* Update graphical component(panels) with data
	*/
	protected void updateUIWithData()
	{
	 	// update UI with data   
	    CmdSendAPDUData myData = CmdSendAPDU.DataList.getData();
	    if (myData != null)
	    {
	        cbSecurity.setSelected( myData.isPassThrough() );
	        gApdu.setText(myData.getNibbleData());
			gApdu.setMaxLength(255, 1);
	        tfCLA.setText(HEX.nibble2hex(myData.getCLA(), 0, 2));
	        tfINS.setText(HEX.nibble2hex(myData.getINS(), 0, 2));
	        tfP1.setText(HEX.nibble2hex(myData.getP1(), 0, 2));
	        tfP2.setText(HEX.nibble2hex(myData.getP2(), 0, 2));
			tfLC.setText(HEX.nibble2hex(myData.getLC(), 0, 2));
			int le = myData.getLE();
			if (le == -1)
			{
				tfLE.setText("");
		    }
			else
			{
		    	tfLE.setText(HEX.nibble2hex(le, 0, 2));
		    }
	    }
	}
	/**
	* Write Command in the file specified.
	*/
	protected void writeCommandInAMFfile(File fichier,ScriptExchange sc, boolean wrap ){
		// Only a non-null exchange whose getCmd() returns null is written; any other is skipped
		// without a message.
		try{
	    
	    if ( (sc == null) || (sc.getCmd() != null) ){
	        return;
	    }
	    CmdAPDUATF aCommand = new CmdAPDUATF();
	    aCommand.setScriptExchange(sc);
		// The block text comes from CmdAPDUATF.toString and is followed by a line separator, which
		// keeps blocks on separate lines.
		String bloc = aCommand.toString();
	    char[] cbuf = new char[bloc.length()];
	    bloc.getChars(0, bloc.length(), cbuf, 0);
		BufferedWriter bw;
        // wrap true opens the file for overwrite; false opens it in append mode, adding after the
        // blocks already written.
        if (wrap == true)
        {
            bw = new BufferedWriter(new FileWriter(fichier));
        }
        else
        {
    	    bw = new BufferedWriter(new FileWriter(fichier.getAbsolutePath() , true));
        } 
	    
// Write CmdBloc In File	    
	    bw.write(bloc,0,bloc.length());
	    bw.newLine();
	    bw.flush();
		
		}
		catch (FileNotFoundException e){
		    createDialog( new String[] { "Exception occured during writing AMF file" ,
			    						  fichier.getAbsolutePath() ,
											e.getMessage()  } , "File not found exception",JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException ex){
		    createDialog( new String[] { "Exception occured during writing AMF file" ,
			    						  fichier.getAbsolutePath() ,
										  ex.getMessage()  }, "IO Exception",JOptionPane.ERROR_MESSAGE);
		}
	}
	// update Lc with the data length when the data field loses focus
    private class SendAPDUFocusListener implements FocusListener 
    {
        SendAPDUFocusListener() {
        }
        public void focusGained(FocusEvent e) 
        {    
        }
        public void focusLost(FocusEvent e) 
        {
        	// Lc follows the data: after each edit, leaving the data field sets Lc from
        	// gApdu.getLength(1), written as two hex digits.
        	tfLC.setText(HEX.nibble2hex(gApdu.getLength(1), 0, 2));
        }
    }	
	private class SendAPDUListSelectionListener implements ListSelectionListener 
	{
	    SendAPDUListSelectionListener() 
		{
	    }
	    public void valueChanged(ListSelectionEvent  e) 
		{
			if (e.getSource() == listCommand)
			{				
				// Only enables Remove and Save when a row is selected; nothing here disables them
				// when the selection is cleared.
				if ( (String)listCommand.getSelectedValue()!= null)
				{
				    btRemove.setEnabled(true);
				    btSave.setEnabled(true);
				}
			}     
	    }
	}
}
