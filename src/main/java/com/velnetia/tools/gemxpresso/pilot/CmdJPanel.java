/*
 * Shows the commands available for the current card as one tab per command group, with a tool bar
 * underneath that holds the replay panel and the GO and help buttons. The groups are kept in
 * cmdMainManager and come from two sources: initProviderCmd collects them from the registered
 * command providers, and initCardProfileCmd builds them from the pilot's card profile by creating
 * each command class reflectively. setCommandManager rebuilds the tabs from those groups, and
 * updatePilot makes the pilot use the card service that belongs to the command selected in the
 * current tab. The tab state lives in a CmdJPaneldata that is serialized to one file per card
 * profile. setPilot must run before card profile changes have any effect.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.CommandGroup;
import com.velnetia.tools.gemxpresso.pilot.replay.Replay;
import com.velnetia.tools.gemxpresso.pilot.replay.ReplayJPanel;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.help.HelpContext;
import com.velnetia.util.trace.Tracer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import opencard.core.service.CardService;

/**
 * The <CODE>CmdJPanel</CODE> is a <CODE>JComponent</CODE> showing one tab per
 * command group, with a tool bar holding the replay panel and the GO and help buttons.
 */
public class CmdJPanel extends JPanel implements CmdListener, PilotListener,  
											PropertyChangeListener
	{
 /**
  * Set to true only at the end of setPilot, after the replay panel has been added to the tool bar.
  */
 protected     boolean		mmhOK;
 protected  	ServicePilot 	pilot;
 protected 		CmdMainManager 	cmdMainManager;
 /**
  * Serialized tab state, including the name of the command group to select. It is read by
  * loadFromFile, replaced by updateData, written by saveToFile and passed to every tab's
  * fillCommand.
  */
 protected 		CmdJPaneldata 	data;
 private   		JButton 		btGo;
 private   		JButton 		btHelp;
 private		JTabbedPane 	jtp;
 private   		boolean 		isGSEpanelPresent;
 /**
  * Built in cardProfileChange from the command resource directory, "panel-", the card profile name
  * and the command file extension. Both saveToFile and loadFromFile use it.
  */
 protected 		String 			fileName;
 private   		JPanel 			paToolBar;
 private   		JPanel 			paScript;
 /**
  * Holds the tabs created by setCommandManager, in the order they were added to jtp. It is used to
  * resize the tabs and to find the selected tab.
  */
 Vector 		vListTabbedPane;
 CmdJPanelBase 	replayJPanel;
 Replay 		replay;
 
 private   		int 		WIDTH,	HEIGHT;
 /**
  * Sizes received by the constructor and passed on to every InsideTabbedPaneJPanel that
  * setCommandManager creates.
  */
 private		int widthPanel,	heightPanel;
 private		Vector cmdListenerList;
 /**
  * tracer for this class
  */
  
 private static Tracer ctracer = new Tracer(CmdJPanel.class); 

 // --------------------------------------------------------------------------
 // PUBLIC METHODES

 /**
  * the contructeur
  *
  */
 public CmdJPanel(int _WidthPanel, int _HeightPanel) {
	cmdMainManager	= new CmdMainManager();
	jtp 			= null;
	mmhOK 			= false;
	replay			= null;
	cmdListenerList	= new Vector();
	GridBagLayout 		gbl = new GridBagLayout();
	GridBagConstraints 	gbc = new GridBagConstraints();
	setLayout(gbl);

	heightPanel = _HeightPanel;
	widthPanel = _WidthPanel;
	jtp					= null;
	replay				= null;
	replayJPanel		= null;
	vListTabbedPane		= new Vector();
	isGSEpanelPresent	= false;

	// Registers this panel with the command provider registry before any tab exists.
	CmdProviderRegistry.getRegistry().addCmdProviderListener(this);
	// Must run before paToolBar is added below, because this call creates the tool bar panel.
	initToolBar();
	jtp	= new JTabbedPane();	
	GxpUI.get().setFont(jtp);
	jtp.addChangeListener(new TabbedPaneChangeListener());
	// First row - TabbedPanel
	gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
	// The tabbed pane takes all the extra space (weighty 1). The tool bar added next keeps weighty
	// 0, so it stretches only horizontally and stays on its own row below.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	
	add(jtp,gbc);
	
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weighty = 0.0;
	
	add(paToolBar, gbc);
	
 }
 
 /**
  * Lays the tool bar out left to right. paScript comes first and is empty until setPilot adds the
  * replay panel. Glue with weightx 1 then pushes GO and help to the east edge. GO starts disabled
  * until enableGoButton or setGoButtonEnabled turns it on. Help is enabled only if HelpContext was
  * already initialized when this runs.
  */
 private void initToolBar(){
 	GridBagConstraints gbc = new GridBagConstraints();
 	paToolBar	 = new JPanel(new GridBagLayout());	
	paScript	 = new JPanel();
 	// the border for buttons
	Border border = BorderFactory.createRaisedBevelBorder();	
	btGo	= new JButton("GO ");
	btGo.setEnabled(false);
	btGo.setIcon(GxpUI.get().loadImage(this,"go24.gif",""));
	GxpUI.get().setFont(btGo,GxpUI.get().FONT_BUTTON);		
	btGo.setToolTipText("Send Command");
	btGo.setBorder(border);
	btGo.addActionListener(new CmdJPanelActionListener());
	
	btHelp	= new JButton(GxpUI.get().loadImage(this,"help24.gif",""));
	btHelp.setToolTipText("Help Command");
	btHelp.setBorder(border);
	// Both buttons use the same listener class, which tells them apart by the event source.
	btHelp.addActionListener(new CmdJPanelActionListener());
	btHelp.setEnabled(HelpContext.isInitialized());
	
	
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 0;
	paToolBar.add(paScript, gbc);
	
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0;
	paToolBar.add(Box.createGlue(), gbc);
	
	gbc.anchor = GridBagConstraints.EAST;
	gbc.weightx = 0;
	// RELATIVE makes GO the next-to-last cell, and the REMAINDER cell after it closes the row with
	// the help button, 7 pixels to its right.
	gbc.gridwidth = GridBagConstraints.RELATIVE;
	paToolBar.add(btGo, gbc);
	
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.insets = new Insets(0,7,0,0); // top, left, bottom, right);
	paToolBar.add(btHelp, gbc);
 }

 /**
  * Subscribes to pilot events, creates a Replay bound to the pilot, and hands the replay panel the
  * play, step, stop, rewind, record and option menu items of the main frame. Each call adds the
  * replay panel to paScript.
  */
 public void setPilot(ServicePilot pPilot)  throws JCardManagerException{
	// set pilot local
	this.pilot = pPilot;
	
	// set pilot listener
	pPilot.addPilotListener(this);

	replay				= new Replay(pPilot);
	replayJPanel		= replay.getGUI();

	JCardManagerJFrame jmjf		= JCardManagerJFrame.getInstance();
	ReplayJPanel rjp			= replay.getReplayJPanel();
	rjp.setPlayMenu(jmjf.getPlayMenu());
	rjp.setStepMenu(jmjf.getStepMenu());
	rjp.setStopMenu(jmjf.getStopMenu());
	rjp.setRewindMenu(jmjf.getRewindMenu());
	rjp.setRecordMenu(jmjf.getRecordMenu());
	rjp.setOptionMenu(jmjf.getOptionMenu());
	paScript.add(rjp);
	
	mmhOK	= true;
 }
  /**
 * Returns true if the gemSE GUI is present otherwise return false. <br>
 * @return true if the gemSE GUI is present otherwise return false */
 public boolean isGSEpanelPresent() { return isGSEpanelPresent; }

 // --------------------------------------------------------------------------
 // PilotListener
 
 public void terminalChange(PilotEvent _pa_evt) {
 }

 /**
  * Rebuilds the provider groups and the tabs. A failure in either step is only logged, and
  * updatePilot still runs, so the card service follows whatever tab is then selected.
  */
 public void terminalSwitch(PilotEvent _pa_evt) {
	try
	{
	  initProviderCmd();
	  setCommandManager();
	}
	catch(Exception ex){ctracer.error("terminalSwitch",ex);}
	updatePilot();
 }

 /**
  * Shows a wait cursor on the root window while the panel is rebuilt for the new profile. Nothing
  * happens unless the event carries a profile and setPilot has run. The file name is derived from
  * the profile: for a profile named X it is the resource directory, a separator, "panel-X" and the
  * command extension. If the system property is unset, String.valueOf turns the directory into
  * "null". Exceptions are caught before the cursor is restored, so the old cursor always comes
  * back.
  */
 public void cardProfileChange(PilotEvent _pa_evt) {	
 	Cursor old = null;
 	CardProfile cardProfile;
 	Component parent = SwingUtilities.getRoot( this ); 
 	if(parent!=null)
 	{
	 	old = parent.getCursor();
	 	parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	 	
 	}
	try
	{	
		cardProfile = _pa_evt.getNewCardProfile();
		if (cardProfile != null && pilot != null)
		{
		  initAllCmd();
		 
		  try
		  {
		  	String cardProfileName;
		  	try
		  	{
		  		cardProfileName = pilot.getCardProfile().getName();
		  	}
		  	catch(Exception e)
		  	{
		  		// If the profile name cannot be read, the tab state goes to the file
		  		// "panel-default".
		  		cardProfileName="default";
		  	}
		    fileName = new StringBuffer(String.valueOf(System.getProperty("velnetia.gemxpresso.rad.home.resources.cmd"))).append(File.separator)
		    						.append("panel-").append(cardProfileName)
		    						.append(Cmd.GetFileExtention()).toString();
		    loadFromFile();
		    // The loaded or freshly created data supplies the default commands before the tabs are
		    // rebuilt.
		    cmdMainManager.setDefaultCmds(data.getDefaultCmds());
		    clear();		
	    	setCommandManager();
	    	updatePilot();
		  }catch(JCardManagerException ex){
		    pilot.traceError(ex.getMessage());
		  }
		}
	}catch(Exception ex){ctracer.error("cardProfileChange",ex);}
 	
 	if(old!=null)
 		parent.setCursor(old);
 }

 public void commandSelected(){
 }

 public void cmdExecuted(PilotCmdEvent _pa_evc) {
 }

 public void availablePilotCmd(PilotCmdEvent _pa_evc) throws JCardManagerException{
 }

 public void availablePilotTrace(PilotTraceEvent _pa_evc) throws JCardManagerException{
 }

 public void enableGoButton(boolean b)
 {
  btGo.setEnabled(b);
 }
 
 /**
  * Forwards the new size to every tab in vListTabbedPane and revalidates each one so its layout is
  * redone.
  */
 public void componentResized(int width, int height)
 {
  for(int i=0; i<vListTabbedPane.size(); i++)
  {
  	InsideTabbedPaneJPanel cmdJPanel = (InsideTabbedPaneJPanel)vListTabbedPane.elementAt(i);
  	
  	cmdJPanel.componentResized(width, height);
  	
  	cmdJPanel.validate();
  }
 }

 public void cmdResized(Dimension _pa_dimension)
 {
 }

 /**
  * Reacts only to the "commandGroup" property. A single CommandGroupInterface only rebuilds the
  * tabs from the groups already held. An array first reloads all provider groups and then rebuilds
  * the tabs. In both cases a failure is logged as a warning and not passed on.
  */
 public void propertyChange(PropertyChangeEvent _apce) {
	if (_apce.getPropertyName().compareTo("commandGroup") == 0)
		{
		 if (_apce.getNewValue() instanceof CommandGroupInterface)
		 {
		  try{
			setCommandManager();
		  }catch(JCardManagerException ex){
		  	ctracer.warning("propertyChange", ex.getMessage());
		  	ctracer.debug("propertyChange", ex);
		  }
		 }
		 else if (_apce.getNewValue() instanceof CommandGroupInterface[])
		 {
		  initProviderCmd();
		  try{
			setCommandManager();
		  }catch(JCardManagerException ex){
		  	ctracer.warning("propertyChange", ex.getMessage());
		  	ctracer.debug("propertyChange", ex);
		  }
		 }
	}
 }
/**
 * Writes data to fileName with Java serialization. Any failure, such as a path that cannot be
 * written, is only logged, and the data stays in memory.
 */
public void saveToFile() {
  FileOutputStream      fos = null;
  ObjectOutputStream    oos = null;

  try
  {
   fos = new FileOutputStream(fileName);
   oos = new  ObjectOutputStream(fos);
   oos.writeObject(data);
   oos.flush();
   oos.close();
  }
  catch(Exception ex)
  {
  	ctracer.warning("saveToFile", ex);
    try {fos.close();oos.close();} catch (Exception e) {}
  }
 }

 // --------------------------------------------------------------------------

 public void clear() 
 {
 	// Empties the tab list and the tabbed pane. The groups held by cmdMainManager are kept.
 	vListTabbedPane.removeAllElements();
 	jtp.removeAll();
 }

// --------------------------------------------------------------------------
 // UTILS
 //

 private Cmd getCurrentCmd() 
 {
  Cmd 			cmd = null;
  	// Returns the command chosen in the selected tab, or null when that tab has none.
  	cmd = ((InsideTabbedPaneJPanel)jtp.getSelectedComponent()).getCurrendCmd();
  	if(cmd==null)return cmd;

  return cmd;
 }

 // --------------------------------------------------------------------------

 public void initAllCmd()
 {
	// Provider groups are loaded before the card profile groups.
	initProviderCmd();
	initCardProfileCmd();
 }
 /**
  * First drops every group whose provider name is "cardprofile". It then creates one CmdManager
  * for each command group of the pilot's profile, and fills it with one instance of each listed
  * command class. A class that cannot be found only produces warnings, and the loop goes on. Any
  * other exception, such as a missing constructor, ends the whole pass and is reported through the
  * pilot.
  */
 public void initCardProfileCmd()
 {
    Class           			fca;   // fca = constructor argument type of the commands
    Object          			fga = null; // fga = constructor argument of the commands
    String              		nameCmEntry;
    Enumeration     			listOfCmdGPOV;
    CardProfile     			gpt;
    CommandGroup				cg;
	CmdManager					cmdManager;
	 String className = "";
	try
	{
	  // drop the groups previously created from the card profile
	    listOfCmdGPOV = cmdMainManager.getNames();
	    while (listOfCmdGPOV.hasMoreElements())
	    {
	     cmdManager = cmdMainManager.getCmdManager((String) listOfCmdGPOV.nextElement());
	     if (cmdManager.getProviderName().compareTo("cardprofile")==0)
	     {
	      cmdMainManager.removeCmdManager(cmdManager.getName());
	     }
	    }

			ctracer.debug("initCmd", "processing commands defined by cardprofile...");
			gpt           = pilot.getCardProfile();
			
			
			// Every command class must declare a public constructor taking a ServicePilot. The
			// pilot itself is the only argument passed.
			fca = Class.forName("com.velnetia.tools.gemxpresso.pilot.ServicePilot");
			Class [] fca0 = new Class[1];
			fca0[0] = fca;

			fga = pilot;          
			
			Object [] fga0 = new Object[1];
			fga0[0] = fga;

			for(int k=0;k<gpt.getCommandGroupCount();k++)
			{

				cg = gpt.getCommandGroup(k);
				cmdManager = new CmdManager(cg.getName());
			   	cmdMainManager.addCmdManager(cmdManager);

				for(int i = 0; i < cg.getCommandCount(); i++)
				{
					
				 nameCmEntry = cg.getCommand(i).getClassName();
				 
				 try
				 {
					Class theClass = Class.forName(nameCmEntry);
					Constructor theConst = theClass.getConstructor(fca0);
					cmdManager.addCmd((Cmd)theConst.newInstance(fga0));
				 }
				 catch(ClassNotFoundException cnf)
				 {
				 	ctracer.warning("initCmd", new StringBuffer("Suspicious command in the cardprofile ").append(gpt.getName()).append(" at group ").append(cg.getName()).toString());
				 	ctracer.warning("initCmd",new StringBuffer("Can not create instance of class ").append(className).append("   : ").append(cnf.getMessage()).toString());
				 }
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			pilot.traceError(e.getMessage());
		}
	
 
 }
 /**
  * Keeps only the groups whose provider name is "cardprofile" and rebuilds all the others from the
  * registry. Each provider's groups are wrapped with that provider's name and inserted at index 0.
  * For example, if a provider returns groups A and B, A is inserted first and then B in front of
  * it, giving B, A. Providers read later end up ahead of earlier ones.
  */
 public void initProviderCmd()
 {
    CmdProvider         cmdp;
	Enumeration			listOfProvider;
	CommandGroupInterface [] cgia;
	CmdManager			cmdManager = null;
	
	try
	{
		ctracer.debug("initProviderCmd", "processing commands of providers...");
		// drop the groups previously created from the providers
		Enumeration emcManager = cmdMainManager.getNames();
		while(emcManager.hasMoreElements()){
			cmdManager = cmdMainManager.getCmdManager((String) emcManager.nextElement());
			if (cmdManager.getProviderName().compareTo("cardprofile")!=0){
				cmdMainManager.removeCmdManager(cmdManager.getName());
			}
		}
		
		listOfProvider = CmdProviderRegistry.getRegistry().getCmdProviders();
		
		//insert and fill all providers for the each group
		while (listOfProvider.hasMoreElements())
		{	
			cmdp = (CmdProvider)listOfProvider.nextElement();
			cgia = cmdp.getCommandGroup();
			ctracer.debug("initProviderCmd",new StringBuffer("provider:").append(cmdp.getName()).append(",").append("there are ").append(cgia.length).append(" command groups").toString());
		for (int i = 0; i < cgia.length; i++)
	      {
			cmdManager = new CmdManager(cgia[i], cmdp.getName());
		  // Groups without commands are skipped, so no empty tab is created.
		  if (cmdManager.getSize()>0){
		  	ctracer.debug("initProviderCmd",new StringBuffer("add goup:").append(cgia[i].getName()).toString()); 
		   	cmdMainManager.insertCmdManagerAt(cmdManager,0);
		  }
	   }
	  } 
	 }
	  catch(Exception e){
	  	pilot.traceError(e.getMessage());	
	  	ctracer.debug("initProviderCmd", e);
	  }    
   }

   /**
    * Reads the panel data from the file; when it can not be read, fresh data
    * is created and written back.
   */  

  public void loadFromFile() {
  FileInputStream       fis = null;
  ObjectInputStream     ois = null;
  boolean               b = true;

  try
  {
   fis = new FileInputStream(fileName);
   ois = new  ObjectInputStream(fis);
   data = (CmdJPaneldata)ois.readObject();
   ois.close();
   b = false;
  }
  catch(Exception ex)
  {
   try {ois.close();} catch (Exception e) {}
  }
  if (b)
  {
   data = new CmdJPaneldata();
   saveToFile();
  }

 }
 
 
 private void setSize(JComponent comp, Dimension size)
 {
  comp.setMaximumSize(size);
  comp.setPreferredSize(size);
  comp.setMinimumSize(size);
 }
 
 /**
 * action listener of CmdJPanel
 *
*/
 private class CmdJPanelActionListener implements ActionListener
 {
  /**
   * For GO, the state of the selected tab is saved through updateData before the command runs. The
   * pilot is told about the command only after go() returns. For help, the help page is keyed by
   * the card profile name and the command name. Exceptions from either button are reported through
   * the pilot's trace.
   */
  public void actionPerformed(ActionEvent ae)
  {
   if (ae.getSource()==btGo)
   {
    try
    {
   	 Cmd cmd = getCurrentCmd();
	 updateData();
	 if (cmd!=null)
    	{
      	 cmd.go();
	     if (pilot!=null)pilot.notifyGoAppend(cmd);
		}
    }
    catch(Exception ex){ pilot.traceError(ex.getMessage());}
   }  

   if (ae.getSource()==btHelp)
   {
	try
	{
      if(pilot!=null && pilot.getCardProfile()!=null)
      {
       Cmd cmd = getCurrentCmd();
       if (cmd!=null)
       {
  	 		HelpContext.DisplayHelp(pilot.getCardProfile().getName(),cmd.getName());
       }
      } 
      else
      {
       ctracer.info("Java Help", "You hasn't got any card profile installed on your machine. The help cannot "+
	    	"be launched." );
	   pilot.traceError("Executing Java Help : You hasn't got any card profile installed on your machine. The help cannot "+
	    	"be launched." ); 
      } 
	}
	catch(Exception ex)
	{
		pilot.traceError(ex.getMessage()); 
	}
   } 
  }
 }
 
  private class TabbedPaneChangeListener implements ChangeListener {
  
  /**
   * When the selection changes, the selected tab is found in vListTabbedPane and refilled from the
   * current data for its group. updatePilot then switches the card service to the newly selected
   * command. A selected component that is not in the list is ignored.
   */
  public void stateChanged(ChangeEvent cEv) 
	{

		if (cEv.getSource() == jtp) 
			{
				InsideTabbedPaneJPanel cmdJPanel;
				for(int i=0; i<vListTabbedPane.size(); i++){
					cmdJPanel = (InsideTabbedPaneJPanel)vListTabbedPane.elementAt(i);
					if(jtp.getSelectedComponent() == cmdJPanel){
						cmdJPanel.fillCommand(data, cmdMainManager, cmdJPanel.getName());	

						updatePilot();
						return;
					}
					
				}
			
			}
		}
	}
 
 /**
  * Takes the selected tab's data if it returns any, otherwise keeps the current data. It then
  * records the tab's name as the current group and saves, so the next load of the same profile
  * reselects this tab.
  */
 protected void updateData()
 {
  InsideTabbedPaneJPanel cmdJPanel2 = (InsideTabbedPaneJPanel)jtp.getSelectedComponent();
  
  CmdJPaneldata data2  = cmdJPanel2.updateData();
	
  if (data2 != null) data = data2;

  if (data != null) 
  {
   data.setCurrentCmdManager(cmdJPanel2.getName());
   
   saveToFile();
  }
 }
 
 public void setGoButtonEnabled(boolean b){
 	
 	btGo.setEnabled(b);
 	
 }

	/**
	 * Discards all tabs and creates one per group name in cmdMainManager. Each tab is both titled
	 * and named with the group name, which updatePilot relies on. If a name equals the saved
	 * current group, that tab is selected and the pilot's card service is captured. For example,
	 * with groups A, B and C and saved group B, tab B is selected. With saved group Z, nothing
	 * matches and C, the last tab, is recorded as the current group.
	 */
	private void setCommandManager() throws JCardManagerException
	{
		CardService cardService = null;
		boolean isDefault = true;
		InsideTabbedPaneJPanel cmdJPanel;
		vListTabbedPane = new Vector();

		jtp.removeAll();

		if (cmdMainManager.getSize() != 0)
		{	
			int i = 0;
			Enumeration enum1 = cmdMainManager.getNames();
			String name; 
			while (enum1.hasMoreElements())
			{   

				name = (String) enum1.nextElement();
				cmdJPanel = new InsideTabbedPaneJPanel("Commands",widthPanel,heightPanel,this);

				jtp.add(cmdJPanel,name);
				cmdJPanel.setName(name);

				vListTabbedPane.addElement(cmdJPanel);
				cmdJPanel.fillCommand(data, cmdMainManager, name);
				if(data!=null && name.compareTo(data.getCurrentCmdManager())==0){
					isDefault = false;
					jtp.setSelectedComponent(cmdJPanel);
					cardService = pilot.getService().getCardService();
				}
				i++;
			}
			// no tab matches the saved group: remember the last tab instead
			if(isDefault){
				
				String fillName = jtp.getComponentAt(jtp.getComponentCount() - 1)
							.getName();
				if(fillName == null)throw new JCardManagerException("command group name is null");
				if(data != null) data.setCurrentCmdManager(fillName);

			}
			else{
				// Sets the card service captured when the saved group's tab was selected back on
				// the pilot's service, once every tab exists.
				pilot.getService().setCardService(cardService);
			} 	
			
		}


	}
	
	/**
	 * Returns without doing anything if no tab is selected, the tab has no name, or it has no
	 * current command. For card profile groups, it finds the profile group named like the tab and,
	 * inside it, the command whose class name equals the current command's class. If a non-empty
	 * card service class is listed there, it is applied. For groups from other providers, the
	 * provider is asked for the card service by group name and command name. All failures are only
	 * logged.
	 */
	void updatePilot(){

		//keep pilot update with cardService
		if(null == jtp || null == jtp.getSelectedComponent()){
			return;
		}
		String group = jtp.getSelectedComponent().getName();
		if(group == null){
			return;
		}
		if(((InsideTabbedPaneJPanel)jtp.getSelectedComponent()).getCurrendCmd() == null){
			return;
		}
		String command = ((InsideTabbedPaneJPanel)jtp.getSelectedComponent()).getCurrendCmd().getClass().getName();
		if(command == null)
		{
			return;
		}
		ctracer.debug("updatePilot", new StringBuffer("selected group is ").append(group).append(" and command is ").append(command).toString());
		
		String cardServiceName = "";
		CardProfile cardProfile = null;
		CmdManager cmdManager = null;
		
		cardProfile = pilot.getCardProfile();
		try{
			String providerName;
			cmdManager = cmdMainManager.getCmdManager(jtp.getTitleAt(jtp.getSelectedIndex()));
			providerName = cmdManager.getProviderName();
			if(providerName.compareTo("cardprofile") == 0){
				int i = 0;
				boolean found1 = false;
				boolean found2 = false;
				// A do-while loop, so group 0 is read before the count is checked. For tab "Auth"
				// in a profile with groups Init and Auth, index 0 does not match, and index 1
				// matches and is searched.
				do{
					CommandGroup commandGroup = cardProfile.getCommandGroup(i);
					if(commandGroup.getName().compareTo(group) == 0){
						int j = 0;
						do{
							if(commandGroup.getCommand(j).getClassName().compareTo(command)==0){
								cardServiceName = commandGroup.getCommand(j).getCardServiceClassName();
								found2 = true;
								found1 = true;
							}
							j++;
						}while(j<commandGroup.getCommandCount() && !found2);
						if(cardServiceName != null && cardServiceName.length()>0){
							pilot.setCardService(cardServiceName);
						}
						break;
					}
					i++;
				}while (i < cardProfile.getCommandGroupCount() && !found1);
				// This is also reached when the group matches but none of its commands has the
				// current class name, because found1 is set only together with found2.
				if(!found1){
					Exception e = new Exception("CardProfile : " + cardProfile.getName() + "  ==>  " + command + " not found in commands groups " + group);
					throw e;
				}
				return;
			}
			Cmd cmd = ((InsideTabbedPaneJPanel)jtp.getSelectedComponent()).getCurrendCmd();
			String commandName = cmd.getName();
		    CmdProvider pv = CmdProviderRegistry.getRegistry().getCmdProvider(providerName);
			
			cardServiceName = pv.getCardServiceClassName(group,commandName);
				if(cardServiceName != null && cardServiceName.length()>0){
					pilot.setCardService(cardServiceName);
				}	
		}catch(Exception e){
			ctracer.error("updatePilot", new StringBuffer("Can not set '").append(cardServiceName).append("' card service for the group ").append(group).append(".").append(" Exception:").append(e).toString());
	}
 }
 	
 
	 
}
