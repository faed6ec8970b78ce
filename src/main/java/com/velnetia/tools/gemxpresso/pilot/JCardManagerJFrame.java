/*
 * Builds and runs the main window of a smart-card development tool. The constructor reads the RAD
 * home, user.properties and a trace configuration, builds the menus, and leaves showing the frame
 * and hiding the splash screen to the Swing event thread. Fixed menu items report to MenuListener,
 * which dispatches on the source item to the project, OCF, trace, script-replay, external-tool and
 * deployment handlers. The current project lives in gxpProject and is replaced through
 * ProjectEditor callbacks to ProjectListener, while project and deployment histories persist
 * through the shared static userProperties. Conversion and deployment scripts run on their own
 * threads, and exit() saves the properties, stops card services and then sends itself a closing
 * event to quit.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.converter.GxpConverter;
import com.velnetia.tools.converter.MessageListener;
import com.velnetia.tools.gemxpresso.deployment.DeploymentEditor;
import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.replay.ReplayJPanel;
import com.velnetia.tools.gemxpresso.project.ProjectEditor;
import com.velnetia.tools.gemxpresso.project.ProjectEditorEvent;
import com.velnetia.tools.gemxpresso.project.ProjectEditorListener;
import com.velnetia.tools.gemxpresso.util.GxpSystem;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.tools.scriptmanager.ScriptManager;
import com.velnetia.util.ManifestReader;
import com.velnetia.util.components.GComboBox;
import com.velnetia.util.components.JHistoricMenu;
import com.velnetia.util.help.HelpContext;
import com.velnetia.util.trace.FileTracer;
import com.velnetia.util.trace.Tracer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import opencard.core.service.SmartCard;

public class JCardManagerJFrame extends JFrame
{
	/**
	 * Key/value store shared by the whole frame, GComboBox and both deployment history menus; it
	 * is loaded once by the constructor and reaches disk again only through StoreUserProperties,
	 * which exit() calls.
	 */
	private static Properties userProperties = new Properties();
	/**
	 * The class object is cached in jcardManagerJFrameClass: that field is still null when this
	 * initializer runs, so classForName loads the class and the assignment stores it.
	 */
	private static Tracer ctracer = new Tracer((JCardManagerJFrame.jcardManagerJFrameClass != null) ? JCardManagerJFrame.jcardManagerJFrameClass : (JCardManagerJFrame.jcardManagerJFrameClass = classForName("com.velnetia.tools.gemxpresso.pilot.JCardManagerJFrame")));
	// fileTrace
	private static FileTracer fileTracer = new FileTracer();
	// Cursor
	static public Cursor DefaultCursor = Cursor.getDefaultCursor();
	// The splash screen
	SplashScreen splashScreen = new SplashScreen();
	
	/**
	 * Default title; the constructor replaces it with the manifest product name, and the project
	 * listener appends " - " and the project name to whatever it holds.
	 */
	public static String title = "GemXpresso RAD III";
	public MenuListener menuListener;
	public boolean isConverting = false;
	private static String jcmMainPath = null;
	private static String jcmImagesPath = null;
	/**
	 * Not final because the constructor shrinks both values to the screen size before the first
	 * setSize.
	 */
	private int PREF_WIDTH = 750;		// 750
	private int PREF_HEIGHT =575;
	/**
	 * Lower bounds applied by JCardWindowAdapter.componentResized each time the user shrinks the
	 * window.
	 */
	private final int MIN_WIDTH = 750;	// 750
	private final int MIN_HEIGHT = 500;
	/**
	 * Screen size taken once when the frame is built; setLocation() centres the frame against this
	 * value.
	 */
	private final Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
	private GemXpressoProject gxpProject = null;
	/**
	 * Project that was current when projectNew() started; ProjectListener.closeAction restores it
	 * if the editor closes without a named project, then clears this field.
	 */
	private GemXpressoProject gxpOpenedBeforeNewAction = null;
	public static String GetImagesPath() { return jcmImagesPath; }
	public static String GetMainPath() { return jcmMainPath; }
	/**
	 * Returns null when the key is absent, and logs the miss only at debug level.
	 */
	public static String GetUserProperty(String key){
		String value = userProperties.getProperty(key);
		if (value == null) ctracer.debug("GetUserProperty","User property "+key+" not exist in JCard");
		return value;
	}
	/**
	 * The file lies in the directory named by the velnetia.gemxpresso.rad.home.resources.cmd
	 * system property; any failure, a missing file included, is only traced and leaves the store
	 * empty.
	 */
	private static void LoadUserProperties(){
		String userPropFile = System.getProperty("velnetia.gemxpresso.rad.home.resources.cmd")+File.separator+"user.properties";
		try{
			FileInputStream stream = new FileInputStream(userPropFile);
			userProperties.load(stream);
		}catch (Exception e){
			ctracer.debug("LoadUserProperties",e);
		}
	}
	/**
	 * The path is stored even when it is missing or not a directory; the two checks only print a
	 * warning to standard output.
	 */
	private static void SetImagesPath(String imageDir)
	{
		String tmp = GetMainPath()+File.separator+ imageDir;
		File dir = new File(tmp);
		if (!dir.exists())
		{
			System.out.println(tmp+" directory is not found");
		}
		if (!dir.isDirectory())
		{
			System.out.println(tmp+" is found but it is not a directory");
		}
		jcmImagesPath = tmp;
	}
	/**
	 * Changes only the in-memory store; the value is written to disk when exit() calls
	 * StoreUserProperties.
	 */
	public static void SetUserProperty(String key, String value){
		userProperties.setProperty(key,value);
	}
	/**
	 * Writes the whole store to the same user.properties file that LoadUserProperties reads; a
	 * write failure is traced as an error and otherwise ignored.
	 */
	private static void StoreUserProperties(){
		String userPropFile = System.getProperty("velnetia.gemxpresso.rad.home.resources.cmd")+File.separator+"user.properties";
		try{
			FileOutputStream stream = new FileOutputStream(userPropFile);
			userProperties.store(stream, null);
		}catch (Exception e){
			ctracer.error("LoadUserProperties",e);
		}
	}
	/**
	 * Help text printed by main for -help and for any error whose message starts with "Argument",
	 * with the platform line separator between lines.
	 */
	public static String Usage()
    {
        StringBuffer sBuff = new StringBuffer();
        String eol = System.getProperty("line.separator");
        
        sBuff.append("usage : java -Dvelnetia.gemxpresso.rad.home=<your RAD HOME> com.velnetia.tools.gemxpresso.pilot.JCardManagerJFrame [-gxp <gxpFilename>]");
        sBuff.append(eol);
        sBuff.append(eol);
        sBuff.append("Where velnetia.gemxpresso.rad.home is a system property that defined the install directory of GemXpresso RAD");
        sBuff.append(eol);
        sBuff.append("If it is not present, user.dir property is used as the RAD home.");
        sBuff.append(eol);
        sBuff.append("Avalable options are:");
        sBuff.append(eol);
		sBuff.append("  -gxp <gxpFilename> path on a Gemxpresso project file."); 
        sBuff.append(eol);
    	
        return sBuff.toString();
    }
	
	// deployment
	private DeploymentEditor deploymentEditor = null;
	
	// Diverse
	private JCardManagerAboutBox aboutBox = null;
	/**
	 * Set by the constructor to the frame being built, so getInstance() returns null until a frame
	 * exists.
	 */
	private static JCardManagerJFrame instance;
	/**
	 * Set by exit() before it sends its own WINDOW_CLOSING event, which lets processWindowEvent
	 * tell the user's close request apart from the final one.
	 */
	private boolean bExit = false;
	/**
	 * Recently opened project paths, most recent at index 0; index i is mirrored in the user
	 * property history.project.open.i.
	 */
	private Vector vHistoryProject = new Vector();
	static private  Class jcardManagerJFrameClass;
	
	TraceCmdTargetJPanel mainPanel;
	/**
	 * One chooser serves every projectOpen dialog; it starts in user.currentdirectory and exit()
	 * saves its last directory back to that property.
	 */
	JFileChooser jFileChooser;
	
	// Menu Stuff
	JMenuBar mainMenu = new JMenuBar();
	
	JMenu fileJMenu = new JMenu("File");
	JMenu fileReopenProjectJMenu = new JMenu("Reopen Project");
	JMenuItem fileOpenProjectJMenuItem;
	JMenuItem fileNewProjectJMenuItem;
	JMenuItem fileEditProjectJMenuItem;
	JMenuItem fileConvertJMenuItem;
	JMenuItem fileCloseProjectJMenuItem;
	JMenuItem fileQuit;
	
	JMenu helpJMenu = new JMenu("Help");
	JMenuItem helpJMenuItem;
	JMenuItem aboutJMenuItem;
	
	JMenu toolsScriptJMenu = new JMenu("Script");
	JMenuItem toolsScriptRunJMenuItem;
	JMenuItem toolsScriptRunSbySJMenuItem; 
	JMenuItem toolsScriptStopJMenuItem;
	JMenuItem toolsScriptRewindJMenuItem;
	JMenuItem toolsScriptRecordJMenuItem;
	JMenuItem toolsScriptOptionsJMenuItem;
	
	JMenu	    communicationJMenu = new JMenu("Communication");
	JMenuItem	communicationStartOCFJMenuItem;
	JMenuItem	communicationStopOCFJMenuItem;
	JMenuItem	communicationResetOCFJMenuItem;
	
	JMenu		toolsJMenu = new JMenu("Tools");
	JMenu 		toolsTraceJMenu = new JMenu("Trace");
	JMenuItem	toolsTraceSaveJMenuItem;
	JMenuItem   toolsTracePopOut; 	
	JMenuItem	toolsEraseJMenuItem;
	JMenuItem	toolsCardExplorerJMenuItem;
	JMenuItem	toolsCapDumpJMenuItem;
	JMenuItem	toolsGseGuiJMenuItem;
	
	JMenu		deploymentJMenu = new JMenu("Deployment");
	JMenuItem	deploymentNewJMenuItem;
	JMenuItem	deploymentOpenJMenuItem;
	JHistoricMenu deploymentReopenJHistoricMenu = new JHistoricMenu("Reopen");
	JMenuItem	deploymentEditJMenuItem;
	JMenuItem	deploymentDeployJMenuItem;
	JMenuItem	deploymentCloseJMenuItem;
	/**
	 * Filled by deploymentDeploy; DeploymentRedeployJHistoricMenuListener passes its entries back
	 * to XMLGxpLoader as files to load.
	 */
	JHistoricMenu deploymentRedeployJHistoricMenu  = new JHistoricMenu("Redeploy");;
	
	public JCardManagerJFrame() throws JCardManagerException
    {
		// The splash window is created here but shown by a task queued on the event thread, so it
		// can appear while the rest of this constructor runs.
		splashScreen.createSplashScreen();
    	SwingUtilities.invokeLater(new Runnable() { 
	    	public void run() { 
	    		splashScreen.showSplashScreen(); 
	    	} 
    	});
    	
		// The object itself
		instance  	= this;
		
		// Get system properties
        String myRadHome = System.getProperty("velnetia.gemxpresso.rad.home", System.getProperty("user.dir"));
        
        // Normalize directory
        try {
        	// The RAD home falls back to the user.dir property when velnetia.gemxpresso.rad.home
        	// is unset; canonicalizing removes "." and ".." segments, e.g. "/opt/rad/../rad"
        	// becomes "/opt/rad", and on failure the path is kept as given.
        	File fileHome = new File(myRadHome);
        	myRadHome = fileHome.getCanonicalPath();
        } catch (Exception e) {
        	// Do nothing
        }
        
        // Save the gxp home to be used by all the UI
        GxpSystem.getInstance().setRadHome(myRadHome);
        
        // Update user directory
        System.setProperty("user.dir", System.getProperty("velnetia.gemxpresso.rad.home"));
        
        // Get user properties
        LoadUserProperties();
        
        // Get the saved historical of the gxp file opened
        setHistoryProject();

        // Set property for GComboBox usage
        GComboBox.setProperties(userProperties);
        
        // Create the file tracer
        String forTrace = System.getProperty("velnetia.gemxpresso.rad.home.conf.pilot");
        // Reads the trace configuration named by velnetia.gemxpresso.rad.home.conf.pilot; unlike
        // user.properties, a missing or unreadable file aborts construction with a
        // JCardManagerException, which main reports before exiting with status 1.
        try {
            Properties properties = new Properties();
            
            FileInputStream forTraceIs = new FileInputStream(forTrace);
            
            properties.load(forTraceIs);
            forTraceIs.close();
            
            // Trace file init 
            fileTracer = new FileTracer();
            // The static tracer is replaced by one initialised from this configuration; exit() and
            // the error path of main close whichever instance the field holds.
            fileTracer.init(properties);
            System.out.println("Trace file is " + fileTracer.getFileName());
        }
        catch (FileNotFoundException e) {
        	System.out.println(e + "\nConfiguration file not found  : "+ forTrace);
        	throw new JCardManagerException(e.getMessage());
        }
        catch (Exception e) {
        	System.out.println(e + "\nError with the configuration file  : "+ forTrace);
        	throw new JCardManagerException(e.getMessage());
        }
        
        ctracer.notice("main", ManifestReader.getFullVersion("com.velnetia.tools.gemxpresso.pilot"));
        ctracer.debug("main", "System properties=" + System.getProperties());
        // Makes sure processWindowEvent is called for window events, where a close request is
        // routed through exit().
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
 
       	// init help
		HelpContext.initializeHelp("HelpGemXpressoRAD");
       	//
       	GxpUI.get().loadJCardIcon(this.getClass(), "JCardManager.gif");
       	this.setIconImage(GxpUI.get().getJCardIcon().getImage());
       	
       	// Ensure that the size of the JFrame is not larger than the size of the screen.
       	Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
       	// On a small screen the preferred size is clamped, e.g. a 1024x540 screen turns 750x575
       	// into 750x540; MIN_WIDTH and MIN_HEIGHT are not checked here.
       	if(PREF_WIDTH > dimScreen.width) PREF_WIDTH = dimScreen.width;
       	if(PREF_HEIGHT > dimScreen.height) PREF_HEIGHT = dimScreen.height;
       	
        // Init menu
        initMenu();
        
        // Create the main panel
        mainPanel = new TraceCmdTargetJPanel(
        		PREF_WIDTH - 15,
        		PREF_HEIGHT * 3 / 4);
        // The panel was sized from the clamped size, e.g. 750x575 gives a width of 735 and a
        // height of 575*3/4 = 431 after integer division; it also receives the Pop Out trace menu
        // item.
        mainPanel.setMenuPopOutTraceJCard(this.toolsTracePopOut);
        
        // Set the Title
        title = ManifestReader.getProductName("com.velnetia.tools.gemxpresso.pilot");
        // From here on title holds the manifest product name, and every project title bar is built
        // from it.
        this.setTitle(title); 
        
        aboutBox = new JCardManagerAboutBox(this);
        // Deployment manager initialization
		deploymentEditor = new DeploymentEditor("GemXpresso RAD - DeploymentEditor "+ManifestReader.getComponentVersion("com.velnetia.tools.gemxpresso.deployment"));
		deploymentEditor.setFont(GxpUI.get().FONT_MENU);

		// The chooser opens in the directory saved at the last exit, or in the RAD home when none
		// was saved.
		jFileChooser = new JFileChooser(userProperties.getProperty("user.currentdirectory", System.getProperty("velnetia.gemxpresso.rad.home")));
		jFileChooser.setFont(GxpUI.get().FONT_MENU);
		
		this.setSize(PREF_WIDTH, PREF_HEIGHT);
		// Must follow setSize, because centring uses the current width and height.
		setLocation();

    	// Layout, listener registration and setVisible run later on the event thread; the splash
    	// is hidden only after the frame has been shown.
    	SwingUtilities.invokeLater(new Runnable() { 
	    	public void run() { 		 
	    		showJCardManager();
	    		splashScreen.hideSplash();
	    	} 
    	});
    }
    /**
     * Centres against the screen size captured at construction, e.g. a 1280x1024 screen and a
     * 750x575 frame give (265, 224) after integer division.
     */
    public void setLocation() {
    	// Center the frame in the screen
    	setLocation((dimScreen.width - this.getWidth()) / 2, (dimScreen.height - this.getHeight()) / 2);
    }
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, which lets it be called
     * from the ctracer static initializer.
     */
    static Class classForName(String className){
    	try{
    		return Class.forName(className);
    	}catch (ClassNotFoundException e){
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    /**
     * Moves name to the front of vHistoryProject, dropping an older copy, then rebuilds the Reopen
     * Project submenu and rewrites history.project.open.i for each index. Example: history [a, b]
     * and opening b gives [b, a], shown as "0 - b" above "1 - a".
     */
    private void saveHistoryProject(String name){
    	String projectName;
    	String prop;
    	JMenuItem jmi;
    	
    	this.fileReopenProjectJMenu.setEnabled(true);
    	// if history already contains this entry, we remove it
    	if (this.vHistoryProject.contains(name))
    	{
    		int pos =  this.vHistoryProject.indexOf(name);
    		this.vHistoryProject.removeElementAt(pos);
    	}
    	// we insert the new element on top
    	this.vHistoryProject.insertElementAt(name, 0);
    	
    	this.fileReopenProjectJMenu.removeAll();
    	// rebuild the menu from the history list
	 	for (int i=this.vHistoryProject.size()-1; i>=0; i--)
	 	{
	 		projectName = (String) this.vHistoryProject.elementAt(i); 
	 		
	 		// button submenu: open project
	 		jmi = new JMenuItem(i + " - " + projectName);
	 		jmi.setFont(GxpUI.get().FONT_MENU);
	 		jmi.addActionListener(new MyHistoryProjectMenuListener());
	 		fileReopenProjectJMenu.insert(jmi, 0);
	 		// save for user properties
	 		prop = "history.project.open."+i;
	 		// Every index up to the current size is written, but setHistoryProject reads back only
	 		// indices 0 to 9 at the next start.
	 		userProperties.put(prop, projectName);
	 	}
    }
    /**
     * Must run after the constructor has built mainPanel, since it lays the panel out and
     * registers listeners on mainPanel.pilot.
     */
    public void showJCardManager()
    {
		getContentPane().setLayout(new GridBagLayout());
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		
		// fill the mainPanel
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		// BOTH with both weights at 1 gives the panel all the extra space when the frame grows.
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.weightx = 1;
		gbc1.weighty = 1;
		
		this.getContentPane().add(mainPanel, gbc1);
		
		this.addComponentListener(new JCardWindowAdapter(this));
		
		// Creating InnerPilotListener also brings the Deploy menu item in line with the current
		// terminal count.
		mainPanel.pilot.addPilotListener(new InnerPilotListener());
		
		// Show the frame
		this.setVisible(true);
    }
    // Provide resizing/moving contraints
    static class JCardWindowAdapter extends ComponentAdapter {
    	/**
    	 * The adapter reads the owner's private MIN_WIDTH and MIN_HEIGHT, which Java allows
    	 * because it is nested in the same class.
    	 */
    	private final JCardManagerJFrame owner;
    	/**
    	 * Last position reported by componentMoved; componentResized puts the frame back there.
    	 */
    	Point lastPoint;
    	
    	JCardWindowAdapter(JCardManagerJFrame owner) {
    		this.owner = owner;
    		lastPoint = owner.getLocation();
    	}
    	public void componentMoved(ComponentEvent e) {
    		lastPoint = owner.getLocation();
    	}
    	
    	/**
    	 * Width is corrected first so the height fix keeps it: a resize to 600x400 gives
    	 * setSize(750, 400) then setSize(750, 500). Restoring lastPoint afterwards keeps the frame
    	 * where it was last moved.
    	 */
    	public void componentResized(ComponentEvent e) {
    		/* Ensure a minimun size ***** */
			int width = owner.getWidth();
			int height = owner.getHeight();
    		if (width < owner.MIN_WIDTH) {
    			owner.setSize(owner.MIN_WIDTH, height);
    			width = owner.MIN_WIDTH;
    		}
    		if (height < owner.MIN_HEIGHT) {
    			owner.setSize(width, owner.MIN_HEIGHT);
    		}
    		
    		/* Reset the location of the window ***** */
    		owner.setLocation(lastPoint);

    	}
    }
    /**
     * Same as the one-argument overload, plus an icon loaded through GxpUI relative to this
     * object.
     */
    private JMenuItem getJMenuItem(String s, String strImage){
    	JMenuItem jmi = getJMenuItem(s);
 		jmi.setIcon(GxpUI.get().loadImage(this, strImage, ""));		// NOI18N
 		 		
 		return jmi;
    }
    /**
     * Every item built here reports to menuListener, so initMenu must create that listener before
     * the first call.
     */
    private JMenuItem getJMenuItem(String s){
    	JMenuItem jmi = new JMenuItem(s);
 		jmi.setFont(GxpUI.get().FONT_MENU);
 		jmi.addActionListener(menuListener);
 		
 		return jmi;
    }
    private void initMenu(){
    	// Created before any getJMenuItem call, because those calls attach this listener to each
    	// item.
    	this.menuListener = new MenuListener();
    	
    	fileJMenu.setFont(GxpUI.get().FONT_MENU);
    	
    	fileReopenProjectJMenu.setFont(GxpUI.get().FONT_MENU);
    	fileReopenProjectJMenu.setIcon(GxpUI.get().loadImage(this, "projectReopen16.gif", "")); // NOI18N

    	fileOpenProjectJMenuItem = getJMenuItem("Open Project", "projectOpen16.gif");
    	fileNewProjectJMenuItem = getJMenuItem("New Project", "projectNew16.gif");
    	
    	fileEditProjectJMenuItem = getJMenuItem("Edit Project", "projectEdit16.gif"); 
    	// Project-dependent items start disabled; openProject and ProjectListener enable them once
    	// a project is loaded.
    	fileEditProjectJMenuItem.setEnabled(false);
 
	    fileConvertJMenuItem = getJMenuItem("Convert", "projectConvert16.gif"); 
	    fileConvertJMenuItem.setEnabled(false);
  
 		fileCloseProjectJMenuItem = getJMenuItem("Close Project", "projectClose16.gif");  
 		fileCloseProjectJMenuItem.setEnabled(false);
  
 		fileQuit = getJMenuItem("Exit");
 		//----------------
 		// tools/script
 		toolsScriptJMenu.setFont(GxpUI.get().FONT_MENU);
 		
 		// running image
 		toolsScriptRunJMenuItem = getJMenuItem("Run", "play16.gif");
 		
		
 		// paused image
 		toolsScriptRunSbySJMenuItem = getJMenuItem("Run Step by step ",  "step16.gif");
 		
 		
 		// stopped image
 		toolsScriptStopJMenuItem = getJMenuItem("Stop",  "stop16.gif");
 		// Stop and Rewind start disabled; other code reaches them through getStopMenu and
 		// getRewindMenu.
 		toolsScriptStopJMenuItem.setEnabled(false);
 		
 		
 		// rewind
 		toolsScriptRewindJMenuItem = getJMenuItem("Rewind", "rewind16.gif");
 		toolsScriptRewindJMenuItem.setEnabled(false);
 		
 		// recording image
 		toolsScriptRecordJMenuItem = getJMenuItem("Records", "record16.gif");
 		
 		//options
 		toolsScriptOptionsJMenuItem = getJMenuItem("Options");
 		
 		// communication	
 		communicationJMenu.setFont(GxpUI.get().FONT_MENU);
 		
 		// communication start OCF	
 		communicationStartOCFJMenuItem = getJMenuItem("Start OCF");
 		// Start OCF starts disabled; in this class only the Stop OCF handler enables it again.
 		communicationStartOCFJMenuItem.setEnabled(false);
 		
 		// communication stop OCF
 		communicationStopOCFJMenuItem = getJMenuItem("Stop OCF");
 		
 		
 		// communication reset OCF
 		communicationResetOCFJMenuItem = getJMenuItem("Reset OCF");
 		
 		
 		//---------------------
 		// help
 		//button submenu: help contents
 		helpJMenuItem = getJMenuItem("Help contents", "help16.gif");
 		
 		//button submenu: about
 		aboutJMenuItem = getJMenuItem("About", "about16.gif");
 		
 		//----------------
 		helpJMenu.setFont(GxpUI.get().FONT_MENU);
		helpJMenu.add(helpJMenuItem);
		helpJMenu.addSeparator();
		helpJMenu.add(aboutJMenuItem);
 		
		//----------------
		// tools/trace
 		toolsJMenu.setFont(GxpUI.get().FONT_MENU);
 		
 		toolsTraceJMenu.setFont(GxpUI.get().FONT_MENU);
 		toolsTraceJMenu.addActionListener(menuListener);
 		
 		//button save trace
 		toolsTraceSaveJMenuItem = getJMenuItem("Save the current trace", "save16.gif");
 		
 		//button pop out trace
 		toolsTracePopOut = getJMenuItem("Pop Out trace", "popOut16.gif");
 		
 		//button erase trace
 		toolsEraseJMenuItem = getJMenuItem("Erase the trace", "clear16.gif");
 		        
		// button Explorer
		toolsCardExplorerJMenuItem = getJMenuItem("Card Explorer", "targetView16.gif");
		
		// button CapDump
		toolsCapDumpJMenuItem = getJMenuItem("CapDump", "capdump.gif");
		
		// button Gse Gui
		toolsGseGuiJMenuItem = getJMenuItem("Gse Gui", "gsegui.gif");
		
		// Initialise menu enable or not regarding RAD options availaibitily
		boolean capdumpInstalled = false;
		// CapDump is enabled only when com.velnetia.javacard.capfile.CapFile can be loaded from
		// the classpath; a ClassNotFoundException leaves it disabled.
		try {
			Class c = Class.forName("com.velnetia.javacard.capfile.CapFile");
			if (c != null) {
				capdumpInstalled = true;
			} else {
				capdumpInstalled = false;
			}
		} catch (ClassNotFoundException e) {
			capdumpInstalled = false;
		} 
		if (capdumpInstalled == false) {
			this.toolsCapDumpJMenuItem.setEnabled(false);
		} else {
			this.toolsCapDumpJMenuItem.setEnabled(true);
		}
		boolean gseguiInstalled = false;
		// Gse Gui follows the same rule, based on whether GSEGuiLauncher can be loaded.
		try {
			Class c = Class.forName("com.velnetia.javacard.gse.gui.GSEGuiLauncher");
			if (c != null) {
				gseguiInstalled = true;
			} else {
				gseguiInstalled = false;
			}
		} catch (ClassNotFoundException e) {
			gseguiInstalled = false;
		} 
		if (gseguiInstalled == false) {
			this.toolsGseGuiJMenuItem.setEnabled(false);
		} else {
			this.toolsGseGuiJMenuItem.setEnabled(true);
		}
		
		///////////////////////////// Constructions des menus //////////////////////////////////////
		
	    fileJMenu.add(fileNewProjectJMenuItem);
	    fileJMenu.add(fileOpenProjectJMenuItem); 
	    fileJMenu.add(fileReopenProjectJMenu);	    
	    fileJMenu.add(fileEditProjectJMenuItem);
	    fileJMenu.add(fileConvertJMenuItem);
	    fileJMenu.add(fileCloseProjectJMenuItem);
	    fileJMenu.addSeparator();
	    fileJMenu.add(fileQuit);
	    
	    toolsScriptJMenu.add(toolsScriptRunJMenuItem);
	    toolsScriptJMenu.add(toolsScriptRunSbySJMenuItem);
	    toolsScriptJMenu.add(toolsScriptStopJMenuItem);
	    toolsScriptJMenu.add(toolsScriptRewindJMenuItem);
	    toolsScriptJMenu.add(toolsScriptRecordJMenuItem);
	    toolsScriptJMenu.addSeparator();
	    toolsScriptJMenu.add(toolsScriptOptionsJMenuItem);
	    
	    toolsTraceJMenu.add(toolsTraceSaveJMenuItem);
	    toolsTraceJMenu.add(toolsEraseJMenuItem);
	    toolsTraceJMenu.add(toolsTracePopOut);
	    
	    toolsJMenu.add(toolsScriptJMenu);
	    toolsJMenu.addSeparator();
	    toolsJMenu.add(toolsTraceJMenu);
	    toolsJMenu.addSeparator();
	    toolsJMenu.add(toolsCardExplorerJMenuItem);
	    toolsJMenu.addSeparator();
	    toolsJMenu.add(toolsCapDumpJMenuItem);
	    toolsJMenu.addSeparator();
	    toolsJMenu.add(toolsGseGuiJMenuItem);
	    
	    communicationJMenu.add(communicationStartOCFJMenuItem);
	    communicationJMenu.add(communicationStopOCFJMenuItem);
	    communicationJMenu.addSeparator();
	    communicationJMenu.add(communicationResetOCFJMenuItem);
	    
	    deploymentJMenu.setFont(GxpUI.get().FONT_MENU);
	    
	    String jmiName = "";
		jmiName = "New...";			// NOI18N
		deploymentNewJMenuItem = getJMenuItem(jmiName, "deploymentNew16.gif");	// NOI18N
	    deploymentJMenu.add(deploymentNewJMenuItem);
	    deploymentJMenu.addSeparator();
	    
	    jmiName = "Open";			// NOI18N
		deploymentOpenJMenuItem = getJMenuItem(jmiName, "deploymentOpen16.gif");	// NOI18N
	    deploymentJMenu.add(deploymentOpenJMenuItem);

		// Reopen gets a history size of 3 and the key history.deployment.open in the shared user
		// properties.
		deploymentReopenJHistoricMenu.setSizeOfHistoric(3);
		deploymentReopenJHistoricMenu.setIcon(GxpUI.get().loadImage(this, "deploymentReopen16.gif", ""));		// NOI18N
		deploymentReopenJHistoricMenu.setKey("history.deployment.open");
		deploymentReopenJHistoricMenu.setProperties(userProperties);
		deploymentReopenJHistoricMenu.setFont(GxpUI.get().FONT_MENU);
		deploymentReopenJHistoricMenu.setFontForMenuItems(GxpUI.get().FONT_MENU);
		deploymentReopenJHistoricMenu.addActionListenerForMenuItems(new DeploymentReopenJHistoricMenuListener());
		// No entries restored from the properties means nothing to reopen, so the submenu starts
		// disabled.
		if (((JMenu)deploymentReopenJHistoricMenu).getItemCount()==0)
		{
			deploymentReopenJHistoricMenu.setEnabled(false);
		}
		
		deploymentJMenu.add(deploymentReopenJHistoricMenu);
		
		jmiName = "Edit deployment...";					// NOI18N
		deploymentEditJMenuItem = getJMenuItem(jmiName, "deploymentEdit16.gif");	// NOI18N
		// Edit, Deploy and Close stay disabled until deploymentNew or one of the deploymentOpen
		// methods loads a deployment.
		deploymentEditJMenuItem.setEnabled(false);
		deploymentJMenu.add(deploymentEditJMenuItem);
		
		jmiName = "Deploy";				// NOI18N
		deploymentDeployJMenuItem = getJMenuItem(jmiName, "deploymentDeploy16.gif");	// NOI18N
		deploymentDeployJMenuItem.setEnabled(false);
		deploymentJMenu.add(deploymentDeployJMenuItem);
		
		jmiName = "Close deployment";             // NOI18N
		deploymentCloseJMenuItem = getJMenuItem(jmiName, "deploymentClose16.gif");	// NOI18N
		deploymentCloseJMenuItem.setEnabled(false);
		deploymentJMenu.add(deploymentCloseJMenuItem);
		
	    deploymentJMenu.addSeparator();
	    // Redeploy keeps its own history of size 3 under history.deployment.deploy, filled by
	    // deploymentDeploy.
	    deploymentRedeployJHistoricMenu.setSizeOfHistoric(3);
	    deploymentRedeployJHistoricMenu.setKey("history.deployment.deploy");
	    deploymentRedeployJHistoricMenu.setProperties(userProperties);
	    deploymentRedeployJHistoricMenu.setFont(GxpUI.get().FONT_MENU);
	    deploymentRedeployJHistoricMenu.setFontForMenuItems(GxpUI.get().FONT_MENU);
	    deploymentRedeployJHistoricMenu.addActionListenerForMenuItems(new DeploymentRedeployJHistoricMenuListener());
	    deploymentJMenu.add(deploymentRedeployJHistoricMenu);
	    if (((JMenu)deploymentRedeployJHistoricMenu).getItemCount()==0)
	    {
	    	deploymentRedeployJHistoricMenu.setEnabled(false);
	    }
	    
		//----------------
		mainMenu.setFont(GxpUI.get().FONT_MENU);
		
		mainMenu.add(this.fileJMenu);
		mainMenu.add(this.communicationJMenu);		
		mainMenu.add(this.toolsJMenu);
		mainMenu.add(this.deploymentJMenu);
		mainMenu.add(this.helpJMenu);
		
		// Set the menu bar
		this.setJMenuBar(mainMenu);
		
    }
    /**
     * A WINDOW_CLOSING while bExit is false runs exit(); exit() sets bExit and then sends a second
     * WINDOW_CLOSING, which reaches System.exit(0). Setting bExit before that second event keeps
     * exit() from running twice.
     */
    protected void processWindowEvent(WindowEvent e)
    {
		super.processWindowEvent(e);
		if ((e.getID() == WindowEvent.WINDOW_CLOSING) && (!this.bExit))
			exit();
		else if ((e.getID() == WindowEvent.WINDOW_CLOSING) && (this.bExit))
			System.exit(0);
    }
    
	/**
	 * Only forgets the project and disables what depends on it; nothing is saved and the history
	 * is left as it is.
	 */
	void closeProject()
	{
		this.setTitle(title);
		this.gxpProject = null;
		// menu update
		this.fileEditProjectJMenuItem.setEnabled(false);
		this.fileConvertJMenuItem.setEnabled(false);
		this.fileCloseProjectJMenuItem.setEnabled(false);
		// main panel
		this.mainPanel.setEnabledProject(false);
	}
	
	/**
	 * ThreadForScriptExecution calls this with false and then true around each deployment script;
	 * an exception partway through is ignored, so any changes already applied stay in place.
	 */
	public void enableCardActions(boolean enable){
		try
		{
			this.communicationJMenu.setEnabled(enable);
			
			this.deploymentJMenu.setEnabled(enable);
	    	this.toolsJMenu.setEnabled(enable);
	      	// Enable Launch button
	      	this.mainPanel.getCmdPanel().enableGoButton(enable);
		}
		catch (Exception e) {
			// we continue
		}
	}
	/**
	 * Sets bExit first, then saves the selected card name and the chooser's directory, writes
	 * user.properties, closes the trace file and stops card services before the final close event.
	 */
	private void exit()
	{
		this.bExit = true;
		// Remember the selected card
		if (mainPanel.pilot != null && mainPanel.pilot.getCardProfile() != null)
		{
			SetUserProperty("history.card.selected", mainPanel.pilot.getCardProfile().getName());
		}
		// Has to be set before StoreUserProperties, or the directory would not reach the file.
		userProperties.setProperty("user.currentdirectory", jFileChooser.getCurrentDirectory().getAbsolutePath());
		StoreUserProperties();
		fileTracer.close();
		try
		{
			// Stops the OpenCard Framework; a failure is only logged, so the exit steps continue.
			SmartCard.shutdown();
		}
		catch (Exception e)
		{
			ctracer.notice("exit", "Error on stopping OCF:" + e.getMessage());
			ctracer.debug("exit", e);
		}
		// Release the loader card service, looked up by reflection
		try
		{
			System.out.println("get GOPLoaderV3CardService class");
			// Looked up by name, so exit works whether or not this class is on the classpath; any
			// Throwable, a missing class or method included, is printed and ignored.
			Class c = Class.forName("com.velnetia.opencard.caseservice.goploaderv3.GOPLoaderV3CardService");
			System.out.println("get unInitialize method");
			// Null parameter types select a public method with no arguments, and invoking it with
			// a null target requires that method to be static.
			Method method = c.getMethod("unInitialize", (Class[]) null);
			System.out.println("invoke unInitialize method");
			method.invoke(null, (Object[]) null);
		}
		catch (Throwable t)
		{
			System.out.println(t + t.getMessage());
		}
		// Stop the terminal wrapper, looked up by reflection
		try
		{
			System.out.println("get CASECardTerminalWrapper class");
			Class c = Class.forName("com.velnetia.opencard.caseterminal.CASECardTerminalWrapper");
			System.out.println("get stop method");
			Method method = c.getMethod("stop", (Class[]) null);
			System.out.println("invoke stop method");
			method.invoke(null, (Object[]) null);
			// The one-second pause comes after stop and before the frame closes and the JVM exits.
			Thread.sleep(1000L);
		}
		catch (Throwable t)
		{
			System.out.println(t + t.getMessage());
		}
		// With bExit already true, this event makes processWindowEvent call System.exit(0).
		processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	/**
	 * Expects gxpProject to be set. Example: a project named "demo" is converted as "demo.gxp",
	 * while "demo.gxp" is left as is; the conversion runs on ConverterThread and reports to
	 * mainPanel, so this method returns once the thread has started.
	 */
	void convertProject()
	{
		ConverterThread t = new ConverterThread(this, false, this.mainPanel);
		String fileName = this.gxpProject.getName();
		
		if (!fileName.endsWith(new String(".").concat("gxp")))
			fileName = fileName.concat(".").concat("gxp");
 		t.setProperties(fileName, System.getProperty("velnetia.gemxpresso.rad.home.resources.cardprofile"));
 		t.start();
	}
	/**
	 * Does nothing without a project; otherwise it shows the editor on the current project and
	 * disables every project and file action until ProjectListener.closeAction re-enables them.
	 */
	void editProject()
	{
		ProjectEditor projectEdit;
		
		if (this.gxpProject != null)
		{
			// Create a project bean
			projectEdit = new ProjectEditor(
							this,
							true,
							this.gxpProject.getName(),
							this.newArrayListOfCardName(),
							new ProjectListener());
			if (projectEdit != null)
			{
				projectEdit.setOpenMode(false);
				projectEdit.setVisible(true);
				// tools menu update
				this.fileNewProjectJMenuItem.setEnabled(false);
				this.fileCloseProjectJMenuItem.setEnabled(false);
				this.fileEditProjectJMenuItem.setEnabled(false);
				this.fileConvertJMenuItem.setEnabled(false);
				this.fileOpenProjectJMenuItem.setEnabled(false);
				this.fileReopenProjectJMenu.setEnabled(false);
				// Toolbar update
				this.mainPanel.btProjectNew.setEnabled(false);
				this.mainPanel.btProjectOpen.setEnabled(false);
				// main panel update
				this.mainPanel.setEnabledProject(false);
			}
		}
	}
	public static JCardManagerJFrame getInstance()
	{
		return instance;
	}
	// Return the menu option
	public JMenuItem getOptionMenu(){
		return this.toolsScriptOptionsJMenuItem;
	}
	// Return the play menu option
	public JMenuItem getPlayMenu(){
		return this.toolsScriptRunJMenuItem;
	}
	// Return the step menu option
	public JMenuItem getStepMenu(){
		return this.toolsScriptRunSbySJMenuItem;
	}
	// Return the stop menu option
	public JMenuItem getStopMenu(){
		return this.toolsScriptStopJMenuItem;
	}
	// Return the rewind menu option
	public JMenuItem getRewindMenu(){
		return this.toolsScriptRewindJMenuItem;
	}
	// Return the record menu option
	public JMenuItem getRecordMenu(){
		return this.toolsScriptRecordJMenuItem;
	}
	
	/**
	 * Walks up the parent chain from c until it reaches a JCardManagerJFrame; returns null when c
	 * is null or is not inside one.
	 */
	static JCardManagerJFrame getParentJFrame(JComponent c)
	{
		Component component = c;
		
		while (component != null && (!(component instanceof JCardManagerJFrame)))
			component = component.getParent();
		if (component != null)
			return (JCardManagerJFrame) component;
		return null;
	}
	public GemXpressoProject getProject()
	{
		return this.gxpProject;
	}
	/**
	 * Starts CapFile with -gui in a separate JVM that uses this process's classpath. The java
	 * binary comes from rad.java.home/bin when set, e.g. "-javahome /opt/jdk" gives
	 * "/opt/jdk/bin/java", otherwise from the system path; a launch failure is only traced.
	 */
	public void launchCapDumpProgram()
	{
		Runtime r = Runtime.getRuntime();
		String cmd = new String("");
		String javaPathLaunch = new String("");
		String javaRad = "";
		
    	// The java home of the RAD may not have been defined in a case of manual call
    	if (System.getProperty("rad.java.home") != null)
    	{
    		javaRad = new String(System.getProperty("rad.java.home"));
    		javaPathLaunch = javaRad.concat(File.separator+"bin"+File.separator);
    	}

		// Only the backslash-separator branch quotes the classpath; the other two branches build
		// the same unquoted command.
		if (File.separator.compareTo("\\") == 0) {
			cmd = new String(javaPathLaunch+"java "+ "-classpath \"" + System.getProperty("java.class.path")+"\""+" com.velnetia.javacard.capfile.CapFile -gui");
		}
		else if (File.separator.compareTo("/") == 0) {
			cmd = new String(javaPathLaunch+"java "+ "-classpath " + System.getProperty("java.class.path")+" com.velnetia.javacard.capfile.CapFile -gui");
		}
		else {
			cmd = new String(javaPathLaunch+"java "+ "-classpath " + System.getProperty("java.class.path")+" com.velnetia.javacard.capfile.CapFile -gui");
		}
		
		
		try
		{
			System.out.println(cmd);
			// Runtime.exec(String) splits the command on whitespace; the child is neither waited
			// for nor read from.
			r.exec(cmd);
		} 
		catch(IOException excep)
		{
			ctracer.error("launchCapDumpProgram", excep.getMessage());
		}  
	}
	/**
	 * Same launch scheme as launchCapDumpProgram, for GSEGuiLauncher with -noposition and the file
	 * named by velnetia.gemxpresso.rad.home.conf.gse-gui, which is quoted except when the
	 * separator is "/".
	 */
	public void launchGseGuiProgram()
	{
		Runtime r = Runtime.getRuntime();
		Process p;
		String cmd = new String("");
		String javaPathLaunch = new String("");
		String gseguixml = System.getProperty("velnetia.gemxpresso.rad.home.conf.gse-gui");
		String javaRad = "";
		
    	// The java home of the RAD may not have been defined in a case of manual call
    	if (System.getProperty("rad.java.home") != null)
    	{
    		javaRad = new String(System.getProperty("rad.java.home"));
    		javaPathLaunch = javaRad.concat(File.separator+"bin"+File.separator);
    	}
		if (File.separator.compareTo("\\") == 0) {
			cmd = new String(javaPathLaunch + "java " + "-classpath \"" + System.getProperty("java.class.path")+"\""+" com.velnetia.javacard.gse.gui.GSEGuiLauncher -noposition -conf \""+gseguixml+"\"");
		}
		else if (File.separator.compareTo("/") == 0) {
			cmd = new String(javaPathLaunch + "java " + "-classpath " + System.getProperty("java.class.path")+" com.velnetia.javacard.gse.gui.GSEGuiLauncher -noposition -conf "+gseguixml);
		}
		else {
			cmd = new String(javaPathLaunch + "java " + "-classpath " + System.getProperty("java.class.path")+" com.velnetia.javacard.gse.gui.GSEGuiLauncher -noposition -conf \""+gseguixml+"\"");
		}
		try
		{
			System.out.println(cmd);
			// The started process is handed to a GxpUI.TraceProcess thread that is started right
			// away.
			p = r.exec(cmd);
			(new GxpUI.TraceProcess(p)).start(); 
		} 
		catch(IOException excep)
		{
			ctracer.error("launchGseGuiProgram", excep.getMessage());
		}  
	}
	/**
	 * Sets the Metal look and feel, parses the arguments, builds the frame and opens the -gxp
	 * project if one was given. Any exception prints its stack trace, closes the file tracer and
	 * exits with status 1, printing usage first when the message starts with "Argument".
	 */
	public static void main(String args[])
    {
		System.out.println(ManifestReader.getFullVersion("com.velnetia.tools.gemxpresso.pilot"));
		
		// Définition of the look and feel
		try 
		{
			// A failure here is ignored and the current look and feel stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
		catch(Exception e) 
		{
		}
    	try
    	{
    		String gxpFile = null;
    		
    		int i = 0;
    		// Each option takes the tokens that follow it, up to the next token starting with "-".
    		while(i < args.length) 
    		{ /* while parsing the args */       
    			if(args[i].compareTo("-help") == 0)
    			{ // help request
    				System.err.println(Usage());
    				System.exit(1);
    			}
    			else if(args[i].compareTo("-gxp") == 0)
    			{ // gxp file passed by command line
    				i++;
    				StringBuffer sb = new StringBuffer();
    				// Tokens are joined with single spaces, so an unquoted path with spaces
    				// survives: "-gxp My Projects/a.gxp" gives "My Projects/a.gxp", while a token
    				// starting with "-" ends the value.
    				while((i < args.length)&& (!args[i].startsWith("-")))
    				{
            		   	if (sb.length() > 0) sb.append(" ");    			
            		   	sb.append(args[i]);
            		   	i++;
    				}
    				
    				// An empty value, as in "-gxp -javahome x", throws; the "Argument" prefix
    				// makes main print usage.
    				if (sb.length() == 0) throw new Exception("Argument error, gxp filename missing");
    				else {
    					gxpFile = sb.toString();
    				}
    			} 
    			else if(args[i].compareTo("-javahome") == 0)
        		{ // java home passed by command line
        		   i++;
        		   StringBuffer sb = new StringBuffer();
        		   while((i < args.length)&& (!args[i].startsWith("-")) )
        		   {
        		   	if (sb.length() > 0) sb.append(" ");    			
        		   	sb.append(args[i]);
        		   	i++;
        		   }
        		   
        		   if (sb.length() == 0) throw new Exception("Argument error, java home value missing");
        		   else {
        		   	// Read later by launchCapDumpProgram and launchGseGuiProgram to find the java
        		   	// binary.
        		   	System.setProperty("rad.java.home", sb.toString());
        		   }  			
        		}
        		else
        		{
        		   // Any other token, e.g. "-foo", stops start-up and prints usage.
        		   throw new Exception("Argument error");
        		}
    		}  /* while parsing the args */
        
        JCardManagerJFrame jCardManager = new JCardManagerJFrame();
        	if (gxpFile != null)
        	{
        		jCardManager.openProject(gxpFile);
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
			System.out.println(e.getMessage());
			fileTracer.close();
            if (e.getMessage().startsWith("Argument"))
            {
        		System.err.println(Usage());
        	}
            System.exit(1);
        }
    }
    // class inner
    class MenuListener implements ActionListener
    {
		public MenuListener()
		{
		}
		/**
		 * Dispatches by comparing the event source with each menu field by identity; a source that
		 * matches none of them does nothing.
		 */
		public void actionPerformed(ActionEvent e) 
		{
	    	if(e.getSource()  == fileQuit) 
	    	{
				exit();
	    	} 
	    	else if (e.getSource() == fileNewProjectJMenuItem)	
		    {
	    		projectNew();
		    }
		    else if (e.getSource() == fileOpenProjectJMenuItem)
		    {
		    	projectOpen();
		    }
		    else if (e.getSource() == fileEditProjectJMenuItem)
		    {
		    	projectEdit();
		    }
		    else if (e.getSource() == fileConvertJMenuItem)
		    {
		    	projectConvert();
		    }
		    else if (e.getSource() == fileCloseProjectJMenuItem)
		    {
		    	projectClose();
		    } 
	    	else if (e.getSource() == communicationStartOCFJMenuItem) 
		    {
	    		// The root's cursor is saved and a wait cursor shown; the saved cursor is put back
	    		// once the work in this same call is done.
	    		Cursor cursor = SwingUtilities.getRoot(JCardManagerJFrame.this).getCursor();
	    		SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        	
	        	// A second start is refused with an info trace. Otherwise the OCF properties are
	        	// loaded before initOCF, the terminals are updated, and the card profiles are
	        	// reloaded from velnetia.gemxpresso.rad.home.resources.cardprofile; only the Stop
	        	// handler enables Start again.
	        	if (SmartCard.isStarted()) {
	        		ctracer.info("JCardManagerJFrame : startOCF action","OCF Service is already started. You must perform a close OCF before to be able to do a start OCF.");
	        	}	
	        	else 
	        	{
	        		// Load the OCF properties files before the initializing OCF
	        		mainPanel.pilot.loadOpenCardProperties();
	        		
	        		// OCF start
	        		mainPanel.pilot.initOCF();	
	        		
	        		//Update the TerminalPilot localCardTerminalTable
	            	//Just for the 1st time Just the first OCF Init
	            	mainPanel.pilot.firstUpdateOCFTerminals();
	            	
	            	// Get the card profiles directory
	            	String cardProfilesDirectory = System.getProperty("velnetia.gemxpresso.rad.home.resources.cardprofile");
	            	// Load the card profile file
	            	mainPanel.cardProfileTable.loadCardProfiles(cardProfilesDirectory);
	            	
	            	// Update 
	            	communicationStartOCFJMenuItem.setEnabled(false);
	            	communicationStopOCFJMenuItem.setEnabled(true);	            	
	        	}		        		
	        	SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(cursor);
		    } 
		    else if (e.getSource() == communicationStopOCFJMenuItem) 
		    {
	        	Cursor cursor = SwingUtilities.getRoot(JCardManagerJFrame.this).getCursor();
	    		SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        	
				// Stopping works only while OCF is started; it then swaps which of Start and Stop
				// is enabled.
				if (SmartCard.isStarted())
				{
					mainPanel.pilot.CloseOCF();
					communicationStartOCFJMenuItem.setEnabled(true);
					communicationStopOCFJMenuItem.setEnabled(false);
										
				}
				else
				{
					ctracer.info("JCardManagerJFrame : closeOCF action","OCF Service is already closed. You must perform a start OCF before to be able to shutdowm OCF services.");
				}
				
				SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(cursor);
		    }
			else if (e.getSource() == communicationResetOCFJMenuItem)
			{
		    	Cursor cursor =SwingUtilities.getRoot(JCardManagerJFrame.this).getCursor();
				SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			    	   	
			    mainPanel.pilot.resetOCF();
			    
			    SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(cursor);
			    
			    // After a reset the menu shows OCF as running, Start disabled and Stop enabled,
			    // whatever the state before.
			    communicationStartOCFJMenuItem.setEnabled(false);
            	communicationStopOCFJMenuItem.setEnabled(true);
		    }
		    else if (e.getSource() == toolsCardExplorerJMenuItem)
			{
				// Toggle the targetView
	    		mainPanel.targetJPanelToggleButton();
			}
		    else if (e.getSource() == toolsCapDumpJMenuItem)
		    {
		    	launchCapDumpProgram();
		    }			
			else if (e.getSource() == toolsTraceSaveJMenuItem)
		    {
				mainPanel.saveTrace();
		    }			
			else if (e.getSource() == toolsTracePopOut)
		    {
				mainPanel.popOutTrace();
		    }
			else if (e.getSource() == toolsEraseJMenuItem)
		    {
				mainPanel.cleanTrace();
		    }
			else if (e.getSource() == toolsScriptRunJMenuItem)
			{
				// The script items forward to the replay object of the command panel.
				mainPanel.getCmdPanel().replay.playEvent();
			}
			else if (e.getSource() == toolsScriptRunSbySJMenuItem)
			{
				mainPanel.getCmdPanel().replay.stepEvent();
			}
			else if (e.getSource() == toolsScriptStopJMenuItem)
			{
				mainPanel.getCmdPanel().replay.stopEvent();
			}
			else if (e.getSource() == toolsScriptRewindJMenuItem)
			{
				mainPanel.getCmdPanel().replay.gotoBeginingEvent();
			}
			else if (e.getSource() == toolsScriptRecordJMenuItem)
			{
				mainPanel.getCmdPanel().replay.recordEvent();
			}
			else if(e.getSource() == toolsScriptOptionsJMenuItem)
			{
				mainPanel.getCmdPanel().replay.advancedEvent();
			}
			else if (e.getSource() == toolsGseGuiJMenuItem)
			{
				launchGseGuiProgram();
			} 
			// deplomyentJMenu
			else if (e.getSource() == deploymentNewJMenuItem)
			{
				deploymentNew();
			} 
			else if (e.getSource() == deploymentOpenJMenuItem)
			{
				deploymentOpen();
			} 
			else if (e.getSource() == deploymentEditJMenuItem)
			{
				// Edit only shows the shared deploymentEditor again; Deploy passes the deployment
				// it currently holds.
				deploymentEditor.setVisible(true);
			} 
			else if (e.getSource() == deploymentDeployJMenuItem)
			{
				deploymentDeploy(deploymentEditor.getDeployment());
			} 
			else if (e.getSource() == deploymentCloseJMenuItem)
			{
				// Close only disables the three deployment items; the editor is not told.
				deploymentEditJMenuItem.setEnabled(false);
				deploymentDeployJMenuItem.setEnabled(false);
				deploymentCloseJMenuItem.setEnabled(false);
			} 		 
		    else if (e.getSource() == helpJMenuItem)
		    {
				HelpContext.DisplayHelp();
		    }
			else if (e.getSource() == aboutJMenuItem)
			{
				aboutBox.setLocation();
				aboutBox.setVisible(true);
			}

		}
    }
    
    public void projectClose()
	{
		closeProject();
    	this.repaint();
    	this.validate();
	}
	public void projectConvert()
	{
		// The wait cursor covers only the start of the conversion thread; it is put back while
		// conversion may still be running.
		Cursor cursor = SwingUtilities.getRoot(JCardManagerJFrame.this).getCursor();
		SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		convertProject();
		this.repaint();
		validate();
		SwingUtilities.getRoot(JCardManagerJFrame.this).setCursor(cursor);
    }
	public void projectEdit()
	{
		editProject();
    	this.repaint();
    	this.validate();
	}
	public void projectNew()
	{
		// Remembered so that closeAction can restore it if the editor closes without creating a
		// project.
		gxpOpenedBeforeNewAction = gxpProject;
		// Disable menu
    	this.fileNewProjectJMenuItem.setEnabled(false);
    	this.fileCloseProjectJMenuItem.setEnabled(false);
    	this.fileEditProjectJMenuItem.setEnabled(false);
    	this.fileConvertJMenuItem.setEnabled(false);
    	this.fileOpenProjectJMenuItem.setEnabled(false);
    	this.fileReopenProjectJMenu.setEnabled(false);
    	//Disable toolbars
		this.mainPanel.btProjectNew.setEnabled(false);
		this.mainPanel.btProjectOpen.setEnabled(false);
		// main panel update
		this.mainPanel.setEnabledProject(false);
    	// open the project
    	openProject(null);
    	this.repaint();
    	this.validate();
    }
	public void projectOpen()
    {
		// A single-file chooser filtered on .gxp; cancelling returns without changing anything.
		jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jFileChooser.setMultiSelectionEnabled(false);
		jFileChooser.setFileFilter(new GxpUI.RadFileFilter("gxp", "GemXpresso Project (*.gxp)"));
		jFileChooser.setDialogTitle("Open project");
    	
		if (jFileChooser.getCurrentDirectory() != null)
			jFileChooser.rescanCurrentDirectory();
    	
        int retCode;
        retCode = jFileChooser.showOpenDialog(this);
        if (retCode != JFileChooser.APPROVE_OPTION)
        	return;
        
        File selectedFile = jFileChooser.getSelectedFile();
        if (selectedFile != null && retCode == JFileChooser.APPROVE_OPTION)
        {
        	String projectPath = selectedFile.getPath();
        	
        	// Set the extension
        	if (!jFileChooser.getFileFilter().equals(jFileChooser.getAcceptAllFileFilter()))
        	{
        		// With the gxp filter active the extension is appended, e.g. "card" becomes
        		// "card.gxp"; with the accept-all filter the name is used as typed.
        		String extension = "." + ((GxpUI.RadFileFilter) jFileChooser.getFileFilter()).getExtension();
        		if (!projectPath.endsWith(extension)) 
        			projectPath += extension;	
        	}
        	try
        	{
        		// A NullPointerException while opening falls back to the editor with no file, so
        		// the user can pick again.
        		openProject(projectPath);	        	
        	}
        	catch (NullPointerException e)
        	{
        		openProject(null);
        	} 
        	this.repaint();
	        this.validate();
        }
    }
	/**
	 * Creates a ProjectEditor for fileName and takes its project as current at once. With null the
	 * editor is shown for the user to choose or create a project; with a name the project actions
	 * are enabled without showing it. openAction and closeAction may replace gxpProject later.
	 */
	void openProject(String fileName)
	{
		// The editor receives the names of the card profiles currently in mainPanel's table.
		Vector vectorOfCardName = newArrayListOfCardName();
		ctracer.debug("openProject", vectorOfCardName.toString());
		ProjectEditor projectEdit = new ProjectEditor(this, true, fileName, vectorOfCardName, new ProjectListener());
		this.gxpProject = projectEdit.getProjectEditorBean().getGemXpressoProject();
		projectEdit.setOpenMode(true);
		// Without a file name the user chooses the project in the editor
		if (fileName == null)
		{
			projectEdit.setVisible(true);			
		}
		else if (projectEdit != null)
		{
			this.fileEditProjectJMenuItem.setEnabled(true);
			this.fileConvertJMenuItem.setEnabled(true);
			this.fileCloseProjectJMenuItem.setEnabled(true);
			// main panel update
			this.mainPanel.setEnabledProject(true);
		}
		ctracer.info("open Project", "file name = " + projectEdit.getProjectEditorBean().getGemXpressoProject());
	}
	/**
	 * Reads history.project.open.9 down to .0, inserting each at the front, so vector and menu end
	 * up in ascending index order; missing indices are skipped and labels keep the stored index.
	 * Example: only 0 and 2 stored gives "0 - p0" above "2 - p2".
	 */
	private void setHistoryProject()
	{
		String pos;
		String prop;
		
		fileReopenProjectJMenu.setEnabled(false);
		for (int i=9; i>=0; i--)
		{
			prop = "history.project.open."+i;
			pos = userProperties.getProperty(prop);
			if(pos != null)
			{
				vHistoryProject.insertElementAt(pos, 0);
				JMenuItem jmi = new JMenuItem(i + " - " + pos);
				jmi.setFont(GxpUI.get().FONT_MENU);
		 		jmi.addActionListener(new MyHistoryProjectMenuListener());
				fileReopenProjectJMenu.insert(jmi, 0);
			}
		}
		// Reopen stays disabled when no history entry was found.
		if (fileReopenProjectJMenu.getItemCount() != 0)
			fileReopenProjectJMenu.setEnabled(true);
	}
	// inner class
	class InnerPilotListener implements PilotListener
	{
		/**
		 * Runs when showJCardManager registers the listener, so the Deploy item matches the
		 * terminal count from the start.
		 */
		public InnerPilotListener()
		{
			deploymentUpdateDeployMenuItem();
		}
		public void cardProfileChange(PilotEvent ev)
		{
		}
		public void terminalChange(PilotEvent ev)
		{
			// A terminal appearing or going away can change whether Deploy is allowed.
			JCardManagerJFrame.this.deploymentUpdateDeployMenuItem();
		}
		public void cmdExecuted(PilotCmdEvent ev)
		{
		}
		public void terminalSwitch(PilotEvent ev)
		{
		}
		public void availablePilotCmd(PilotCmdEvent ev) throws JCardManagerException
		{
		}
		public void availablePilotTrace(PilotTraceEvent ev) throws JCardManagerException
		{
		}
	}
	
	// Inner Class
	class ProjectListener implements ProjectEditorListener
	{
		public void projectNameChange(ProjectEditorEvent ev)
		{
			// A null or empty name leaves the title unchanged.
			if(ev.getProjectName() != null && ev.getProjectName().length() != 0)
			{
				JCardManagerJFrame.this.setTitle(title.concat(" - ").concat(ev.getProjectName()));
			}
			
		}
		/**
		 * If no named project is current, the one saved by projectNew is restored, or the project
		 * becomes null. The file and toolbar items disabled by projectNew or editProject are
		 * enabled again, project items only when a project remains, and the saved project is
		 * cleared.
		 */
		public void closeAction(ProjectEditorEvent ev)
		{
			if ((gxpProject == null) || (gxpProject.getName() == null))
			{
				if ((gxpOpenedBeforeNewAction != null) && (gxpOpenedBeforeNewAction.getName() != null))
				{
					// restore the project opened before this cancelled action
					gxpProject = gxpOpenedBeforeNewAction;
				}
				else 
				{
					// no project exists
					gxpProject = null;
				}
			}
			
			// tools menu update
			fileNewProjectJMenuItem.setEnabled(true);
        	fileOpenProjectJMenuItem.setEnabled(true);
        	// Reopen is enabled again only when it has entries.
        	if (fileReopenProjectJMenu.getItemCount() != 0)
        		fileReopenProjectJMenu.setEnabled(true);
			if (gxpProject != null)
			{
				fileEditProjectJMenuItem.setEnabled(true);
				fileConvertJMenuItem.setEnabled(true);
				fileCloseProjectJMenuItem.setEnabled(true);
			}
			
			// Toolbar update
			mainPanel.btProjectNew.setEnabled(true);
			mainPanel.btProjectOpen.setEnabled(true);
			
			// mainPanel update
			if (gxpProject != null)
				mainPanel.setEnabledProject(true);
			
			// reset before project just in case it was saved before.
			gxpOpenedBeforeNewAction = null;
		}
		public void openAction(ProjectEditorEvent ev)
		{

			// A project without a name counts as none: project items are disabled and gxpProject
			// is cleared. A named one sets the title, goes to the top of the Reopen history and
			// enables the project actions.
			gxpProject = ev.getGemXpressoProject();
			if((gxpProject != null) && (gxpProject.getName() != null))
			{
				// set the title bar
				JCardManagerJFrame.this.setTitle(JCardManagerJFrame.title.concat(" - ").concat(gxpProject.getName()));
				// save into the historic
				saveHistoryProject(gxpProject.getName());
				// update the menu
				fileEditProjectJMenuItem.setEnabled(true);
				fileConvertJMenuItem.setEnabled(true);
				fileCloseProjectJMenuItem.setEnabled(true);
				// mainPanel update
				mainPanel.setEnabledProject(true);
			}
			else 
			{
				fileEditProjectJMenuItem.setEnabled(false);
				fileConvertJMenuItem.setEnabled(false);
				fileCloseProjectJMenuItem.setEnabled(false);
				// mainPanel update
				mainPanel.setEnabledProject(false);
				// Nullify the project
				gxpProject = null;
			}
		} 
	}// End inner class
	// Inner class
	class MyHistoryProjectMenuListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent ev)
    	{
	        // Labels are built as "i - path", so dropping four characters gives the path for
	        // indices 0 to 9, e.g. "2 - /work/a.gxp" gives "/work/a.gxp"; the project is opened at
	        // once and moved to the top of the history.
	        JMenuItem jmi = (JMenuItem)ev.getSource();
	        String s = jmi.getText().substring(4);
			File file = new File(s);
	        if( file != null )
	        {
	        	openProject(file.getPath());
	        	saveHistoryProject(file.getPath());
	 	    	repaint();
	 	        validate();
			}
        }
    }// End inner class
    // Deploy is only available with a terminal and an opened deployment
	public void deploymentUpdateDeployMenuItem() {
		// Deploy needs at least one terminal and an open deployment, which the Edit item's state
		// stands for: with two terminals and Edit disabled, Deploy stays disabled.
		if ( mainPanel.pilot.getNumberOfTerminals() == 0 ) {
			deploymentDeployJMenuItem.setEnabled(false);
		} else {
			deploymentDeployJMenuItem.setEnabled(deploymentEditJMenuItem.isEnabled());
		}
	}
	
	public void deploymentNew()
	{
		// The editor gets the card profile directory and the current project's name, if any,
		// before it creates the deployment.
		deploymentEditor.setCardProfileDirectory(System.getProperty("velnetia.gemxpresso.rad.home.resources.cardprofile"));
		if (getProject() != null)
			deploymentEditor.setGXPname(getProject().getName());
		deploymentEditor.newDeployment();
		// A null deployment or a blank name, e.g. "   ", counts as cancelled and leaves the menus
		// untouched; otherwise the deployment name goes to the top of the Reopen history.
		if ((deploymentEditor.getDeployment() == null) ||
			 (deploymentEditor.getDeployment().getName() == null) ||
			 (deploymentEditor.getDeployment().getName().trim().compareTo("") == 0))
			return;
		// Update menu
		deploymentEditJMenuItem.setEnabled(true);
		deploymentUpdateDeployMenuItem();
		deploymentCloseJMenuItem.setEnabled(true);
		deploymentReopenJHistoricMenu.addOnTop(deploymentEditor.getDeployment().getName());
		deploymentReopenJHistoricMenu.setEnabled(true);
	}
	
	public void deploymentOpen()
	{
		// Same checks as deploymentNew, applied after the editor's own open dialog.
		deploymentEditor.openDeployment();
		if ((deploymentEditor.getDeployment() == null) ||
			 (deploymentEditor.getDeployment().getName() == null) ||
			 (deploymentEditor.getDeployment().getName().trim().compareTo("") == 0))
			return;
		
		deploymentEditJMenuItem.setEnabled(true);
		deploymentCloseJMenuItem.setEnabled(true);
		deploymentReopenJHistoricMenu.addOnTop(deploymentEditor.getDeployment().getName());
		deploymentReopenJHistoricMenu.setEnabled(true);
		deploymentUpdateDeployMenuItem();
		repaint();
	}
	
	/**
	 * Opens a file chosen from the Reopen history; the wait cursor is set and the root pane
	 * repainted before the open, then the earlier cursor is put back. A null deployment gives a
	 * two-line error dialog and no menu change, and here a blank name is not checked.
	 */
	public void deploymentOpen(String fileDeployment)
	{		
		/* Set the wait cursor on this frame */
		Cursor cursor = SwingUtilities.getRoot(this).getCursor();
		SwingUtilities.getRoot(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.getRootPane().repaint();
		
		/* Open the deployment*/
		deploymentEditor.openDeployment(fileDeployment);
		
		/* Set the default cursor*/
		SwingUtilities.getRoot(this).setCursor(cursor);
		
		if ((deploymentEditor.getDeployment() == null)) {
			String msg[] = new String[2];
			msg[0] = "Cannot open "+fileDeployment+" file.";
			msg[1] = "It may be not present, corrupted or invalid.";			
			GxpUI.get().createMessageDialog(msg, "Deployment - error",  JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		deploymentEditJMenuItem.setEnabled(true);
		deploymentCloseJMenuItem.setEnabled(true);
		// This path records the file path, not the deployment name, in the history.
		deploymentReopenJHistoricMenu.addOnTop(fileDeployment);
		deploymentReopenJHistoricMenu.setEnabled(true);
		deploymentUpdateDeployMenuItem();
		repaint();
	}

	// Deployment
	public void deploymentDeploy(Deployment deployment)
	{
		// Finds the targeted card whose name equals the current card profile, then that card's
		// script named "default", and runs it on a ThreadForScriptExecution. Example: targeted
		// cards [A, B] with profile B stop at i = 1; if no card or no default script matches, an
		// error dialog is shown and nothing runs.
		int i, j;
		String cardName;
		
		cardName = mainPanel.pilot.getCardProfile().getName();
		// scan the deployment file : get the correct card profile
		for (i=0; ((i<deployment.getTargetedCardCount()) && (deployment.getTargetedCard(i).getName().compareTo(cardName) != 0)); i++);
		if (i>=deployment.getTargetedCardCount())
		{
			// error : no entry for this card profile in the deployment file
			String msg[] = new String[1];
			msg[0] = "No entry in the deployment file for the card " + cardName;
			GxpUI.get().createMessageDialog(msg, "Deployment",  JOptionPane.ERROR_MESSAGE);
			return;
		}
		// scan the deployment file : get the correct script
		for (j=0; ((j<deployment.getTargetedCard(i).getScriptCount()) && ("default".compareTo(deployment.getTargetedCard(i).getScript(j).getName()) != 0)); j++);
		if (j>=deployment.getTargetedCard(i).getScriptCount())
		{
			// error : no script in the deployment file
			String msg[] = new String[1];
			msg[0] = "No script named \"default\" in the deployment file for the card " + cardName;
			GxpUI.get().createMessageDialog(msg, "Deployment",  JOptionPane.ERROR_MESSAGE);
			return;
		}
		// deploy the script
		try
		{
			// keep the file in the redeploy history
			deploymentRedeployJHistoricMenu.addOnTop(deployment.getName());
			// The name was added to the Redeploy history before the script starts, so it stays
			// there even if the run fails.
			deploymentRedeployJHistoricMenu.setEnabled(true);
			
        	// The manager is given mainPanel.pilot, the same pilot the rest of the window uses.
        	ScriptManager scriptManager = new ScriptManager(
        				null, 
        				"GXCF",
        				false,
        				false, 
        				true, 
        				mainPanel.pilot,
        				null,
        				null ,null); 
    		ThreadForScriptExecution myThread = 
    			new ThreadForScriptExecution(
    				this, 
    				scriptManager, 
    				deployment.getTargetedCard(i).getScript(j));	
    				
			// Returns at once; the thread disables the card actions for the length of the run.
			myThread.start();
		}
		catch (Exception e)
		{
			ctracer.debug("deploymentDeploy", e);
    		mainPanel.traceLn("Error during the deployment:" + e.getMessage());
    	}	
	}
	
	class DeploymentReopenJHistoricMenuListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent ev)
    	{
    		// The item text is the stored history entry and is passed as the file to open.
    		JMenuItem jmI = (JMenuItem)ev.getSource();
    		deploymentOpen(jmI.getText());
        }
    }
	class DeploymentRedeployJHistoricMenuListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent ev)
    	{
    		// The deployment is loaded again from its file on each redeploy instead of reusing the
    		// editor's copy; a null result shows an error and nothing is deployed.
    		JMenuItem jmI = (JMenuItem)ev.getSource();
    		Deployment deployment = XMLGxpLoader.loadExistingGxpDeployment(jmI.getText());
    		if (deployment == null)
    		{
    			String msg[] = new String[1];
    			msg[0] = "Cannot load " + jmI.getText();
    			GxpUI.get().createMessageDialog(msg, "Deployment",  JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		deploymentDeploy(deployment);
        }
    }

	/***************************************************************************/	
	public static class ConverterThread extends Thread
	{
		private final JCardManagerJFrame owner;
		GxpConverter converter = null;
		String projectName = null;
		String cardprofileDir = null;
			
		/**
		 * bWithWaitDialog is passed to enableStdOut, and messages go to messageJComponent, which
		 * is mainPanel when convertProject starts the thread.
		 */
		public ConverterThread(JCardManagerJFrame owner, boolean bWithWaitDialog, MessageListener messageJComponent)
		{
			this.owner = owner;
			converter = new GxpConverter(messageJComponent);
			converter.enableStdOut(bWithWaitDialog);
		}
		public void run()
		{
			// setProperties must have been called before start; FINISH_STRING is sent through
			// notifyShowMessage once convert returns.
			converter.convert(projectName, this.cardprofileDir);
			GxpConverter.notifyShowMessage(this, GxpConverter.FINISH_STRING);
		}
		public void setProperties(String projectName, String cardprofileDir)
		{
			// Copying with new String throws NullPointerException on a null argument, so both
			// values must be non-null.
			this.projectName = new String(projectName);
			this.cardprofileDir = new String(cardprofileDir);
		}
	}
	/***************************************************************************/	
	static class ThreadForScriptExecution extends Thread
	{
		private final JCardManagerJFrame owner;
		private ScriptManager scriptmanager = null;
		private Script script = null;
		
		public ThreadForScriptExecution(JCardManagerJFrame owner, ScriptManager sm, Script s)
		{
			super();
			this.owner = owner;
			this.scriptmanager = sm;
			this.script = s;
		}
		public void run()
    	{
			// Does nothing unless manager and script are both set. Card actions on the frame and
			// the replay panel are disabled for the run and enabled again afterwards, whether play
			// returns, throws an Exception (traced and written to mainPanel) or throws any other
			// Throwable (ignored).
			if (this.scriptmanager != null && this.script != null){
				// Disable the cards actions
				owner.enableCardActions(false);
				((ReplayJPanel) owner.mainPanel.getCmdPanel().replayJPanel).enableCardActions(false);
				try
            	{
            		scriptmanager.play(script);
            	}
            	catch (Exception excep)
            	{
            		ctracer.debug("Executing Script " + script.getName()+"  ", excep);
            		owner.mainPanel.traceLn("Error during the execution of script" +script.getName()+
            				" : " + excep.getMessage());
            	}
				catch (Throwable t){}
				// Re-Enable the cards actions
				owner.enableCardActions(true);
				((ReplayJPanel) owner.mainPanel.getCmdPanel().replayJPanel).enableCardActions(true);
			}
	   	}
			
	}
	
	public static void setNativeLookAndFeel(boolean native_LookAndFeel) {
    	try {
    		String plaf = "";
    		
    		// true selects the platform look and feel, false the cross-platform one; a failure
    		// only prints a message and keeps the current one.
    		if (native_LookAndFeel) {
    			plaf = UIManager.getSystemLookAndFeelClassName();
    		} else {
    			plaf =  UIManager.getCrossPlatformLookAndFeelClassName();    			
    		}
    		UIManager.setLookAndFeel(plaf);    		
  		} catch (Exception e) {
    		// Just go forward...
    		System.err.println("Error loading Look and Feel");
    	}
    }
	
	  // With a default vector
	  public Vector newArrayListOfCardName() {
	    	// Collects card profile names in the table's enumeration order; the Vector is empty
	    	// when no profile is loaded, and each ProjectEditor receives it.
	    	Vector vListOfCardName = new Vector();
	    	for (Enumeration eCardProfile = mainPanel.cardProfileTable.getCardProfiles(); eCardProfile.hasMoreElements(); ) {
	    		vListOfCardName.addElement(((CardProfile) eCardProfile.nextElement()).getName());
	    	}
	    	return vListOfCardName;
	    }
}
