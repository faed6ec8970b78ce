package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;
import com.velnetia.tools.gemxpresso.generated.proxy.GemXpressoProjectPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.HEX;
import com.velnetia.util.components.text.GTextField;
import com.velnetia.util.trace.Tracer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * The ProjectEditorBean is able to create and modify a GemXpresso Project.
 *
 */
public class ProjectEditorBean extends JPanel implements Serializable
{
  /**
   * This is null until a file is loaded or a new project is created. close() creates one if it is
   * still null.
   */
  private GemXpressoProject projectInstance = null;
  private GemXpressoProjectPx projectInstancePx;
  private ProjectEditor parent;
  /**
   * Labels are built from this bundle at field initialization, so it must load before any instance
   * is made.
   */
  private static ResourceBundle res = 
      ResourceBundle.getBundle("com.velnetia.tools.gemxpresso.project.ProjectEditorBean_Res_en");

  public Vector projectEditorListeners = new Vector();
  private GridBagConstraints gbc = new GridBagConstraints();

  // used to change the name attribute of the project.
  private JButtonParcourir butParcourirName;
  private JTextField    txtName = new JTextField(10);
  // used to change the classFilePath attribute of the project.
  JTextField           txtClass   = new JTextField(10);
  // used to change the package of the project.
  private JLabel        labPackage = new JLabel(res.getString("Package"), 
                                                JLabel.RIGHT);
  JTextField         txtPackage = new JTextField(10);
  // used to change the aid attribute of the package of the project.
  private JLabel    labAid  = new JLabel(res.getString("Package_AID"), 
                                         JLabel.RIGHT);

  private GTextField txtAid = new GTextField();
  // used to change the version attribute of the project.
  private JLabel       labVersion = new JLabel(res.getString("Version"), 
                                               JLabel.RIGHT);
  private JTextField   txtMajor   = new JTextField(4);
  private JTextField   txtMinor   = new JTextField(4);
  private JLabel       labDot = new JLabel(" . ", JLabel.CENTER);

  private GridBagLayout gridBNorth = new GridBagLayout();
  private JPanel northPanel    = new JPanel(gridBNorth);
  private GridBagLayout gridBVersion = new GridBagLayout();
  private JPanel versionPanel    = new JPanel(gridBVersion);

  // used to choose the directory of the class files of the applets
  JButtonParcourirClassPath butParcourirClassPath;
  // used to select the cards where the user wants to install the applets
  private JPanel cardsSelectPanel = new JPanel(new GridBagLayout());
  private JButton      butCardsSelect = new JButton(res.getString("Select_cards"));

  // a center panel in this order :
  //   1. used to display the list of applets (and edit the AID of the applets)
  //   2. used to display the list of target cards
  private JPanel centerPanel = new JPanel(new GridBagLayout());
  AIDJPanel  appletsPanel = new AIDJPanel();
  private JButton deploymentButton = new JButton(res.getString("Deployment"));

  /**
   * These hold the last package and class path values, which the listener classes read through the
   * static accessors below.
   */
  String oldPackage = "";
  private String oldClassPath = "";

  private CardsJPanel cardsPanel = new CardsJPanel(false);


  // Below: Components used to present the set of element useful to deploy an applet
  private JPanel deployPanel = new JPanel(new GridBagLayout());

  private SelectionFrame selectionFrame;
  /**
   * These are the cards currently shown as tabs. The list is replaced as a whole when the
   * selection dialog is confirmed.
   */
  private Vector arrayCardsSelected;
  /**
   * These are the cards the user may choose from. The list starts as the supported list, and cards
   * loaded from a project are removed from it.
   */
  private Vector arrayCardsAvailable;
  /**
   * These are the card names passed to the constructor, without duplicates. A project card outside
   * this list is flagged as not supported.
   */
  private Vector arrayCardsSupported;
  /**
   * This is rebuilt on every initIHM call. addCard(String, ...) needs it non-null, so it may only
   * run after initIHM.
   */
  private Vector arrayCardsNotSupported;

  /**
   * When true, declining to create a missing project file ends the JVM.
   */
  private boolean standAlone = false;
  
  private static Tracer cTracer = new Tracer(ProjectEditorBean.class);

  /**
   *
   * If path != null, parameter constructor which needs a specified GXP file.
   *
   * If path == null, parameter constructor which creates the GXP file.
   *
   * @param standAlone indicates if the bean is launched as a standAlone
   *        application or not.
   * @param parent connected parent
   * @param path GXP file to be opened.
   * @param cardsName all cards (GXPD files) available by default
   */
  public ProjectEditorBean(boolean standAlone, ProjectEditor parent, 
                           String path, Vector cardsName) {
    this.standAlone = standAlone;
    boolean createAFile = false;
    // A non-null path means an existing GXP file is loaded and the name field is locked. A null
    // path starts a new project whose name the user still chooses.
    if (path != null) {
      createAFile = true;
    }
    try {
      // Initialization of the window.
      this.parent = parent;
      jbInit();
      if (createAFile == true) { 
        // verrouillage du projectName
        txtName.setEnabled(false);
        butParcourirName.setEnabled(false);
      }

      // cards supported
      arrayCardsSupported = new Vector();
		// Duplicate card names are dropped, keeping the order of first occurrence. cardsName must
		// not be null.
		int cardsNameLength = cardsName.size();
		for (int ii = 0; ii < cardsNameLength; ii++)
		{
			if (!arrayCardsSupported.contains(cardsName.elementAt(ii)))
			{
				arrayCardsSupported.addElement(cardsName.elementAt(ii));
			}
		}
		cTracer.debug("ProjectEditorBean", "arrayCardsSupported="+arrayCardsSupported);

      // cards availables are the cards supported in stand alone
      // stand alone : available=supported
      // else        : available > supported
      arrayCardsAvailable = (Vector)arrayCardsSupported.clone();

      // Liste des cartes selectionnees initialisee avec toutes les cartes
      // disponible. (mais choix etendu)
      // supported card is a card associated to an export file.
      // a supported card is selected by default.
      arrayCardsSelected = (Vector)arrayCardsSupported.clone();

      // If a GXP file is available, we initialise the components of the dialog
      // window with the GXP file.
      if (createAFile == true) {
        load(path);
      }
      // Refresh the display of the components
      initIHM();
    } catch (Exception e) {
      e.printStackTrace(); // for debug
      cTracer.error("ProjectEditorBean", "Incorrect gxp file");
      JOptionPane.showMessageDialog(this, "Incorrect GemXpresso Project file",
                                    "Project Editor Error",
                                    JOptionPane.ERROR_MESSAGE,
                                    parent.getIcon());
      parent.exit();
    }
  }

  /**
   *
   * Parameter constructor which creates the GXP file.
   *
   * @param standAlone indicates if the bean is launched as a standAlone
   *        application or not.
   * @param parent connected parent
   * @param cardsName all cards (GXPD files) available by default
   */
  public ProjectEditorBean(boolean standAlone, ProjectEditor parent, 
                           Vector cardsName) 
  {
    // The delegated constructor runs initIHM while projectInstance is still null. The new-project
    // branch there sets version 1.0 and adds a tab for every supported card, and only afterwards
    // is the empty project attached.
    this(standAlone, parent, null, cardsName);
    projectInstance = XMLGxpLoader.createNewGxpProject();
    projectInstancePx = new GemXpressoProjectPx(projectInstance);
  }

  // Accessors used by the listener classes.
  static String getOldPackage(ProjectEditorBean bean) {
    return bean.oldPackage;
  }

  static String getOldClassPath(ProjectEditorBean bean) {
    return bean.oldClassPath;
  }

  /**
   * Called when a card tab is added, cardName will be used when saving the file.
   * The first 4 parameters are tab parameters.
   *
   * @param cardName GXPD name of the card, always filled
   * @param icon the icon to be displayed in the tab if not NULL.
   * @param text text to be displayed in the tab if icon is NULL.
   *
   */
  private void addCard(String cardName, Icon icon, String text)
  {
	// A card is marked supported unless it is in arrayCardsNotSupported.
	boolean supported = arrayCardsNotSupported.contains(cardName) ? false : true;
	cTracer.debug("addCard", "arrayCardsNotSupported="+arrayCardsNotSupported+
		" supported="+supported+" card="+cardName);
	cardsPanel.addCardTab(cardName, icon, text, supported);
  }

  /**
   * Method called when a card (and the associated import file) is added to the GxpProject
   * The first 4 parameters are tab parameters.
   * 
   * @param jlist tested file (usefull if cardName is not supported)
   * @param supportedInteger, obtained from the association file
   * @param disabled status, obtained from the association file
   * @param cardName see 1st call of this method when saving the file.
   * @param icon the icon to be displayed in the tab if not NULL.
   * @param text text to be displayed in the tab if icon is NULL.
   * @param supprimeeSupportedCard true if the card is among the supported cards
   */
  private void addCard(JList jlist, boolean supportedInteger, boolean disabled, String outFilePath,
  	String cardName, Icon icon, String text, boolean supprimeeSupportedCard)
  {
  	cardsPanel.addCardTab(jlist, supportedInteger, disabled, outFilePath, cardName, icon, text, 
                          supprimeeSupportedCard);
  }
  
  /**
   *
   * Adds the specified project editor listener to receive project editor events from this bean.
   *
   * @param listener the project editor listener.
   */
  public void addProjectEditorListener(ProjectEditorListener listener)
  {
    // Adding the same listener twice has no effect.
    if ( !projectEditorListeners.contains(listener) )
      projectEditorListeners.addElement(listener);
  }

  /**
   *
   * Method called at the time of appeal of the menu element "Project/Close".
   */
  public boolean close() {
    // for each field, we save the value in the project GemXpressoProject
    // and in the memory.
    if (txtName.getText().length() == 0) {
      // An empty name stops the close before anything is written to the project.
      JOptionPane.showMessageDialog(this, res.getString("noNameErreur.message"), 
                                    res.getString("noNameErreur.title"), 
                                    JOptionPane.WARNING_MESSAGE, 
                                    parent.getIcon());
      return false;
    }
    // A project opened from a path may still have no instance, so one is made here before the
    // fields are copied.
    if (projectInstance == null) {
      projectInstance = XMLGxpLoader.createNewGxpProject();
      projectInstancePx = new GemXpressoProjectPx(projectInstance);
    }
    projectInstance.setName(txtName.getText());
    // Notifying the listeners resets the PathConverter reference path to the new name. Doing this
    // before the class path is made relative means the relative path is computed against the
    // project file being saved.
    notifyProjectNameChange(txtName.getText());
    projectInstancePx.setPackageName(txtPackage.getText());
    try {
      String absolutePath = txtClass.getText();
      String relativePath = PathConverter.getRelativePath(absolutePath);
      projectInstancePx.setClassFilePath(relativePath);
    } catch(UnsupportedEncodingException e) {
      // On an encoding error the class path keeps its previous value, and saving continues.
      cTracer.error("close", "getClassFilePath incorrect"+e);
    }

    projectInstance.getPackageVersion().setMajorVersion(txtMajor.getText());
    projectInstance.getPackageVersion().setMinorVersion(txtMinor.getText());
    projectInstance.getPackageInfo().setAid(txtAid.getNibbleText().getUserText());

    appletsPanel.updateGxpProject(projectInstance);
    boolean result;
    result = cardsPanel.updateGxpProject(projectInstance);
    // A rejected card update stops the close before anything is written to disk.
    if (!result) {
      return result;
    }

    return save();
  }

  /**
   *
   * Creates a GXD file and writes it on disk.
   *
   * @param project the gemxpresso project.
   */
  protected void createAndSaveDeployFile(GemXpressoProject project) {
    Deployment deploy = XMLGxpLoader.createNewGxpDeployment();
    
    // the name of the GXD file is based on the name of the GXP file.
    String gxpName = project.getName();
    // For example, "demo.gxp" gives index 5, the name is cut to "demo" (dropping the character
    // before "gxp") and the deployment file becomes "demo.gxd". If "gxp" is absent, ".gxd" is
    // appended to the whole name.
    int dotPosition = gxpName.lastIndexOf("gxp");
    if (dotPosition != -1) {
      gxpName = gxpName.substring(0, dotPosition-1);
    }
    String gxdFileName = gxpName.concat(".gxd");

    // we add the filename attribute in the element deployment.
    ((BeanElement)deploy).addAttribute("name", gxdFileName);

    try {
      // we save the deployment element.
      XMLGxpLoader.saveInstance(deploy);
    } catch (IOException e) {
      // security or IO error
      JOptionPane.showMessageDialog(this, gxdFileName + " is read only.",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE,
                                    parent.getIcon());
    }
  }
  
  /**
   *
   * Creates the tree of directories from the project.
   *
   * @param project the gemxpresso project.
   * @return the result of the creation operation.
   */
  protected boolean createDirectories(GemXpressoProject project) {
    String path = "";
    
    try {
      int supportedCardCount = project.getSupportedCardCount();

      // for each supported card, we check the disable flag.
      // if disable flag == false, the directory must exist, we check the
      // existence of the directory and we create it if it doesn't exist.
      for (int i = 0; i < supportedCardCount; i++) {
        SupportedCard supportedCard = 
            project.getSupportedCard(i);
        // Only cards whose disabled flag is exactly "false" get a directory.
        if (supportedCard.getDisabled().equals("false")) {

          path = ((BeanElement)supportedCard.getOutputFilePath()).getElementValue();
          // An empty output path falls back to the card name, used as a relative directory.
          if ((path == null)||(path.length()==0)) 
          {
            path = supportedCard.getName();
          }
          File out = new File(path);
          // Relative paths are resolved by PathConverter against the reference path set from the
          // project name.
          if ( !out.isAbsolute() ) {
            out = new File(PathConverter.getAbsolutePath(path));
          }
		  // First an exist test
          if (!out.exists()) {
            // the directory doesn't exist, creates it
            out.mkdirs();
			System.out.println("Note:"+out.getAbsolutePath()+" created");
          } else {
            // the directory already exists, nothing to do...
            System.out.println("Note:"+out.getAbsolutePath()+" already existent");
          }
        }
      }
    } catch(UnsupportedEncodingException e) {
      // path still holds the value being resolved when the encoding error arose, so the dialog
      // names it.
      JOptionPane.showMessageDialog(this, res.getString("pathNotSupported.message")+
                                          " : " + path,
                                    res.getString("pathNotSupported.title"), 
                                    JOptionPane.ERROR_MESSAGE, 
                                    parent.getIcon());
      return false;
    }
    return true;
  }
  
  /**
   *
   * Currently does nothing.
   *
   */
  public void enableGeneratedData(boolean enable){
  }
  
  /**
   *
   *
   * @return the array of applet names.
   */
  public static Vector getApplets(File outputDir, URL baseUrl, String[] names, String projectN) 
  {
    Vector listOfApplets = new Vector();
    String className = "";
	String elem = "";
	
	cTracer.debug("getApplets", "outDirectory="+outputDir+" pack="+projectN);
	for (int ii = 0; ii < names.length; ii++) 
	{
		// Each name must contain a dot, or substring throws. The part before the last dot is the
		// class name. For example, "Wallet.class" with package "com.demo" is checked as
		// "com.demo.Wallet" and is listed again as "Wallet.class".
		elem = names[ii].substring(0, names[ii].lastIndexOf("."));
		className = projectN + "." + elem;
		// Method called with a String (=the corresponding class without 
		// package and extension)
		if (isAppletClass(outputDir, className))
		{   
			listOfApplets.addElement(elem+".class");
		}
		else
		{   
			cTracer.debug("getApplets", "Not an applet : "+elem);
		}
	}
    
	return listOfApplets;
  }

  /**
   *
   * Returns the current GemXpressoProject instance.
   *
   * @return the current GemXpressoProject instance.
   */
  public GemXpressoProject getGemXpressoProject() {
    return projectInstance;
  }

  /**
   * Method called after the loading of a GXP file.
   *
   */
  private void initIHM() {
    String msgRejectedAssociationFiles = "";

	arrayCardsNotSupported = new Vector();
	
    // A null project means a new project: the version defaults to 1.0 and every selected card gets
    // a tab.
    if (projectInstance != null)
	{
      // Name of the GXP project
      txtName.setText(projectInstance.getName());
      // The file of the project is used to obtain the current path.
      File projectFile = new File(txtName.getText());
	  cardsPanel.setHomeFrom(projectFile);
	  
      // we define this reference which will be used during the conversion
      // of the absolute to relative path.
      PathConverter.setReferencePath(txtName.getText());

      txtClass.setText(((BeanElement)projectInstance.getClassFilePath()).
                       getElementValue());
      txtPackage.setText(((BeanElement)projectInstance.getPackageName()).
                         getElementValue());
      txtMajor.setText(projectInstance.getPackageVersion().getMajorVersion());
      txtMinor.setText(projectInstance.getPackageVersion().getMinorVersion());
      txtAid.setText(projectInstance.getPackageInfo().getAid());

      // for each supported card, if the association file is good we add the supported card
      // else append the cardName and the card's import files in a message (that wiil be used in a JOptionPane)

      appletsPanel.setGxpProject(projectInstance);

      int supportedCardCount = projectInstance.getSupportedCardCount();

      // plus d'element selectionne
      Enumeration keys = arrayCardsSelected.elements();
      // Tabs of the previous selection are removed before arrayCardsSelected is emptied, because
      // removeCard only acts on cards that are still selected.
      while(keys.hasMoreElements()) {
        removeCard((String) keys.nextElement());
      }
      arrayCardsSelected.setSize(0);

      for (int i = 0; i < supportedCardCount; i++) {
        SupportedCard supportedCard =
            projectInstance.getSupportedCard(i);
        String cardName = supportedCard.getName();
        // A name already in the selection is skipped, so a card listed twice in the file gets only
        // one tab. Each kept card goes into arrayCardsSelected before its tab is made, so a later
        // reload can remove that tab.
        if (cardName != null && !arrayCardsSelected.contains(cardName)) {
          if (arrayCardsAvailable.contains(cardName)) {
            arrayCardsAvailable.removeElement(cardName);
          }
          // ajout au prealable : permet la suppression de tous les onglets
          arrayCardsSelected.addElement(cardName);

          boolean supprimeeSupportedCard = arrayCardsSupported.contains(cardName);

          // JList : contient les associations
          // JList typee par DefaultListModel (et non AbstractListModel)
          JList assoList = new JList(new DefaultListModel());
          
          int libraryExportFilePathCount = supportedCard.getLibraryExportFilePathCount();
          for (int ii = 0; ii < libraryExportFilePathCount; ii++) {
            ((DefaultListModel)assoList.getModel()).addElement(((BeanElement)
                supportedCard.getLibraryExportFilePath(ii)).getElementValue());
          }

          // ici on commence par tester si la carte existe dans arrayCardsSupported (l'utilisateur
		  // peut avoir supprimé l'association)
		  if (!supprimeeSupportedCard) {
			// A project card outside the supported list still gets a tab, but it is recorded for
			// the warning below.
			msgRejectedAssociationFiles += " "+cardName;
			arrayCardsNotSupported.addElement(cardName);
		  }

          String outFilePath = "";
		  // A card without an output path element is passed on with an empty path.
		  if (supportedCard.getOutputFilePath() != null)
		  {
			outFilePath = ((BeanElement)supportedCard.getOutputFilePath()).getElementValue();
		  }
			addCard(   assoList, 
                       toBoolean(supportedCard.getSupportedInteger()),
				       toBoolean(supportedCard.getDisabled()), 
                       outFilePath, cardName, 
                       null, "", supprimeeSupportedCard);
        }
      }

      if (msgRejectedAssociationFiles.length() > 0)
      {
		  // One row holds the heading, followed by one row per rejected card name.
		  String msgs[] = new String[arrayCardsNotSupported.size()+1];
		  msgs[0] = res.getString("cardsNotSupported.message");
		  for (int ii=0; ii<arrayCardsNotSupported.size(); ii++)
		  {
			msgs[ii+1] = (String)arrayCardsNotSupported.elementAt(ii);
		  }
        
        GxpUI.get().createMessageDialog(msgs, 
          res.getString("cardsNotSupported.title"), JOptionPane.WARNING_MESSAGE);
      }
    }
    else  // new Project, all cards added
	{
		System.out.println("Note : new project, all cards added.");
      txtMajor.setText("1");
      txtMinor.setText("0");
		for (int ii=0; ii<arrayCardsSelected.size(); ii++)
		{
			addCard((String)arrayCardsSelected.elementAt(ii), null, "");
		}
	}

	// The selection frame offers the available cards minus those already selected. removeAll works
	// on a copy of its first argument.
	Vector arrayCardsCopy = (Vector)arrayCardsAvailable.clone();
	Vector unselected = removeAll(arrayCardsCopy, arrayCardsSelected);
	selectionFrame = new SelectionFrame(parent, unselected, arrayCardsSelected);

    // changement du dossier de travail si il y a lieu
    butParcourirClassPath.updateAppletsTable(false);

    setVisible(true);
	validate();
	if (parent != null) parent.validate();

    // procedure analogue a updateAppletsTable (we changed the package)
    appletsPanel.setConfig(txtPackage.getText(), txtClass.getText());
    // but : changer le dossier de travail
    butParcourirClassPath.updateAppletsTable(true);
  }
  
  
  /**
   *
   * Returns if the DF name is valid.
   *
   * @param aidText the hexadecimal text that represents the DF name.
   * @return <code>true</code> if the DF name is valid,
   *         <code>false</code> otherwise.
   */
  public static boolean isAppletAidValide(String aidText) {
    if(aidText == null){
      return false;
    }
    //--- suppression des blancs existants
    StringTokenizer st = new StringTokenizer(aidText);
    StringBuffer  noBlankStr = new StringBuffer();
    while(st.hasMoreTokens()){
      noBlankStr.append(st.nextToken());
    }

    int i;

    // only hexadecimal digits
    boolean bPairTest = true;
    for(i = 0; i < noBlankStr.length(); i++){
       if(Character.digit(noBlankStr.charAt(i), 16) == -1)
          return false;
    }
    // taille entre Min et Max
    byte[] ar = HEX.parseByteArray(noBlankStr.toString());
    boolean lineLenghTest = true;
    int lineLength = ar.length;
    if ((lineLength < 5) || (lineLength > 16)) {
      lineLenghTest = false;
    }
    return(lineLenghTest);
  }

  /**
   *
   * Returns if the DF name is valid.
   *
   * @param refAppletAid the reference AID
   * @param inputAppletAid the hexadecimal text that represents the DF name.
   * @return <code>true</code> if the inputAppletAid is valid (is different from the other applet aids),
   *         <code>false</code> otherwise.
   */

  public static boolean isAppletAidValide(String refAppletAid, String inputAppletAid) {
	// Equal strings are rejected before blanks are removed, so the same AID written with different
	// spacing passes this test.
	if (refAppletAid == null || inputAppletAid == null || refAppletAid.equals(inputAppletAid))
	{
		return false;
	}

	// suppression des blancs existants
    StringTokenizer stInput = new StringTokenizer(inputAppletAid);
    StringBuffer  noBlankStrInput = new StringBuffer();
    StringTokenizer stRef = new StringTokenizer(refAppletAid);
    StringBuffer  noBlankStrRef = new StringBuffer();

    while(stInput.hasMoreTokens()){
      noBlankStrInput.append(stInput.nextToken());
    }

    while(stRef.hasMoreTokens()){
      noBlankStrRef.append(stRef.nextToken());
    }

    // only hexadecimal digits
    int i;
    boolean bPairTest = true;
    for(i = 0; i < noBlankStrInput.length(); i++){
       if(Character.digit(noBlankStrInput.charAt(i), 16) == -1)
		  return false;
    }

    for(i = 0; i < noBlankStrRef.length(); i++){
       if(Character.digit(noBlankStrRef.charAt(i), 16) == -1)
		  return false;
    }

    // taille entre Min et Max
    byte[] arInput = HEX.parseByteArray(noBlankStrInput.toString());
    byte[] arRef = HEX.parseByteArray(noBlankStrRef.toString());
    boolean lineLenghTest = true;
    int lineLengthInput = arInput.length;
    int lineLengthRef = arRef.length;
    // Both the package AID and the applet AID must be 5 to 16 bytes long.
    if ((lineLengthInput < 5) || lineLengthInput > 16 ||
		lineLengthRef <  5  || (lineLengthRef > 16)) 
	{
      lineLenghTest = false;
    }
    return(lineLenghTest);
  }

  /**
   *
   * Currently accepts every class.
   *
   */
  public static boolean isAppletClass(File outputDir, String className)
  {
	return true;
  }
  
  /**
   *
   * Returns if the current GemXpressoProject is entirely completed (cards,
   * class, package, name, aid and version).
   *
   * @param project the project to be checked.
   * @param displayDebug  indicates if we display traces or not.
   * @return <code>true</code> if the project is complete,
   *         <code>false</code> otherwise.
   */
  public static boolean isComplete(GemXpressoProject project,
                                   boolean displayDebug) {
    // All six fields must be non-null and non-empty. With displayDebug set, every missing field is
    // printed, not only the first.
    boolean isComplete =
        isFilled(project.getName()) &&
        isFilled(((BeanElement)project.getClassFilePath()).getElementValue()) &&
        isFilled(((BeanElement)project.getPackageName()).getElementValue()) &&
        isFilled(project.getPackageInfo().getAid()) &&
        isFilled(project.getPackageVersion().getMajorVersion()) &&
        isFilled(project.getPackageVersion().getMinorVersion());

    if (displayDebug) {
      if (!isFilled(project.getName())) {
        System.out.println("isComplete returns false : no name");
      }
      if (!isFilled(((BeanElement)project.getClassFilePath()).getElementValue())) {
        System.out.println("isComplete returns false : no class path");
      }
      if (!isFilled(((BeanElement)project.getPackageName()).getElementValue())) {
        System.out.println("isComplete returns false : no package name");
      }
      if (!isFilled(project.getPackageInfo().getAid())) {
        System.out.println("isComplete returns false : no package aid");
      }
      if (!isFilled(project.getPackageVersion().getMajorVersion())) {
        System.out.println("isComplete returns false : no major version");
      }
      if (!isFilled(project.getPackageVersion().getMinorVersion())) {
        System.out.println("isComplete returns false : no minor version");
      }
    }

    return isComplete;
  }
  
  /**
   * Called each time a GXILE is available
   * @return true if the Generate menu must be enabled
   */
  public boolean isComplete(boolean displayErrorMessage)
  {
	boolean ok = true;

      // In case appletsPanel is empty.
      // If there is no applet defined in the appletsPanel, we return false
      // because the project is unusable.
      if ((appletsPanel.myModel != null) && (appletsPanel.myModel.getRowCount() == 0))
      {
        ok = false;
        if (displayErrorMessage)
		{
        	JOptionPane.showMessageDialog(this, res.getString("appletsNotFound.message"), 
                                      res.getString("appletsNotFound.title"),
                                      JOptionPane.WARNING_MESSAGE, parent.getIcon());
		}
      }
      if ((ok) && (txtAid.getText().length()==0))
      {
        ok = false;
        if (displayErrorMessage)
		{
        	JOptionPane.showMessageDialog(this, res.getString("packageAidNotDefined.message"), 
                                      res.getString("packageAidNotDefined.title"),
                                      JOptionPane.WARNING_MESSAGE, parent.getIcon());
		}
      }
      // test si les champs "major" et "minor" sont remplis
      if ((ok) && ((txtMajor.getText().length()==0) || (txtMinor.getText().length()==0)))
      {
        	ok = false;
        	if (displayErrorMessage)
			{
        		JOptionPane.showMessageDialog(this, res.getString("versionNotDefined.message"), 
                                      res.getString("versionNotDefined.title"),
                                      JOptionPane.WARNING_MESSAGE, parent.getIcon());
			}
      }
      // test il y a des cartes disponibles ?
      if ((ok) && (cardsPanel.getCount() == 0))
      {
	  		ok = false;
        	if (displayErrorMessage)
			{
        		JOptionPane.showMessageDialog(this, res.getString("noTargetCard.message"), 
                                      res.getString("noTargetCard.title"),
                                      JOptionPane.WARNING_MESSAGE, parent.getIcon());
			}
	  }

      // on test les AIDs
      if (ok)
      {
        // if the AID is invalid, generation will never work.
        appletsPanel.updateGxpProject(projectInstance);
        Vector allApplets = appletsPanel.getAppletAIDFromTable();
        int projectAppletCount = allApplets.size();
        for (int ii = 0; ii < projectAppletCount; ii++) {
          ok = isAppletAidValide(txtAid.getNibbleText().getUserText(), (String)allApplets.elementAt(ii));
          if (!ok) 
          {
            System.out.println("Applet AID invalid (aid="+txtAid.getNibbleText().getUserText()+" applet="+allApplets.elementAt(ii)+")");            
          	JOptionPane.showMessageDialog(this, "Applet AID is not valid.", "ProjectEditor warning",
	                                      JOptionPane.WARNING_MESSAGE, parent.getIcon());
	  		return ok; // arret des test -> refus de la generation
          }
        }
      }
  	  return ok;
  }
  

  /**
   *
   * Checks if an element is filled.
   *
   * @param chaine the element to be checked.
   * @return <code>true</code> if the element is not null and not empty,
   *         <code>false</code> otherwise.
   */
  private static boolean isFilled(String chaine) {
    boolean isFilled = false;

    if ( (chaine!=null) && (chaine.length() > 0) ) {
      isFilled = true;
    }
    return isFilled;
  }

  /**
   *
   * Component initialization
   *
   * @throws java.lang.Exception Exception.
   */
  private void jbInit() throws Exception
  {
  	System.out.println("Launch of the Project Editor.");
    this.setLayout(new BorderLayout());

    txtMajor.setHorizontalAlignment(JTextField.RIGHT);
    txtMinor.setHorizontalAlignment(JTextField.LEFT);
	GxpUI.get().setSize(txtMajor, new Dimension(50,20));
	GxpUI.get().setSize(txtMinor, new Dimension(50,20));

    // layout of the cards container
    GridBagLayout gridBagCenter = new GridBagLayout();
    GridBagConstraints gbcNorth = new GridBagConstraints();
    Container containerParcourirName = new JPanel(new GridBagLayout());
    // contient le nom du projet
    butParcourirName = new JButtonParcourir(txtName, res.getString("Select_Name"), "gxp", 
		"GemXpresso Project Files", false);
	GxpUI.get().setFont(txtName);
    // This local constraints object hides the field gbc, and the layout below uses only it and
    // gbcNorth.
    GridBagConstraints gbc = new GridBagConstraints();
    {
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.EAST;

      // Ajout du textfield et du bouton "Parcourir"
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      JPanel panelChoixDossier = new JPanel(new GridBagLayout());
      panelChoixDossier.setBorder(GxpUI.get().createTitledBorder(res.getString("Select_Name")));
      gbc.gridwidth = GridBagConstraints.RELATIVE;
      panelChoixDossier.add(txtName, gbc);

      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      panelChoixDossier.add(butParcourirName, gbc);

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      containerParcourirName.add(panelChoixDossier, gbc);
    }
    // does a project name exist ?
    butParcourirName.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent evenement)
  	{
    		String nomBouton = evenement.getActionCommand();
        
    		// When the text names an existing file, the project is reloaded from it and every
    		// field is refreshed. A missing file only prints a message.
    		if (nomBouton == "TextUpdated")
		{
			try {	// check if file exist
			  	new FileInputStream(txtName.getText());
					load(txtName.getText());
					initIHM();
				} catch (FileNotFoundException e)
				{
					System.err.println(e.getMessage());
				}
				catch (SecurityException e)
				{
					System.err.println(e.getMessage());
				}
		}
		}
	}
	);

    gbc.insets = new Insets(0, 1, 0, 2);
    northPanel.add(containerParcourirName, gbc);

    // used to choose the directory of the class files of the applets
    Container containerClassPath = new JPanel(new GridBagLayout());
    // contient le dossier ou se trouve les fichiers de projet
    butParcourirClassPath = new JButtonParcourirClassPath(this, txtClass, res.getString("Select_Class"));
	GxpUI.get().setFont(txtClass);
    GridBagConstraints gbcClassPath = new GridBagConstraints();
    {
      gbcClassPath.weighty = 0.0;
      gbcClassPath.anchor = GridBagConstraints.EAST;

      // Ajout du textfield et du bouton "Parcourir"
      gbcClassPath.fill = GridBagConstraints.HORIZONTAL;
      gbcClassPath.weightx = 1.0;
      gbcClassPath.gridwidth = GridBagConstraints.REMAINDER;
      JPanel panelChoixDossier = new JPanel(new GridBagLayout());
      panelChoixDossier.setBorder(GxpUI.get().createTitledBorder(res.getString("Select_Class")));
      gbcClassPath.gridwidth = GridBagConstraints.RELATIVE;
      panelChoixDossier.add(txtClass, gbcClassPath);

      gbcClassPath.weightx = 0.0;
      gbcClassPath.fill = GridBagConstraints.NONE;
      gbcClassPath.gridwidth = GridBagConstraints.REMAINDER;
      panelChoixDossier.add(butParcourirClassPath, gbcClassPath);

      gbcClassPath.fill = GridBagConstraints.HORIZONTAL;
      gbcClassPath.weightx = 1.0;
      gbcClassPath.gridwidth = GridBagConstraints.REMAINDER;
      containerClassPath.add(panelChoixDossier, gbcClassPath);
    }
    gbcNorth.fill = GridBagConstraints.HORIZONTAL;
    gbcNorth.weightx = 1.0;
    gbcNorth.gridwidth = GridBagConstraints.REMAINDER;
    gbcNorth.insets = new Insets(0, 1, 0, 2);
    northPanel.add(containerClassPath, gbcNorth);

    // used to change the package of the project.
	GxpUI.get().setFont(labPackage);
	GxpUI.get().setFont(txtPackage);

    gbcNorth.fill = GridBagConstraints.NONE;
    gbcNorth.weightx = 0.0;
    gbcNorth.gridwidth = GridBagConstraints.RELATIVE;
    northPanel.add(labPackage, gbcNorth);
    gbcNorth.fill = GridBagConstraints.HORIZONTAL;
    gbcNorth.weightx = 1.0;
    gbcNorth.gridwidth = GridBagConstraints.REMAINDER;
    northPanel.add(txtPackage, gbcNorth);

    // used to change the aid attribute of the package of the project.
	GxpUI.get().setFont(labAid);
	GxpUI.get().setFont(txtAid);
	GxpUI.get().setFont(labDot);
	txtAid.setPreferredSize(new Dimension(335,20));
	
    gbcNorth.fill = GridBagConstraints.NONE;
    gbcNorth.weightx = 0.0;
    gbcNorth.gridwidth = GridBagConstraints.RELATIVE;
    gbcNorth.anchor = GridBagConstraints.WEST;
    northPanel.add(labAid, gbcNorth);
    gbcNorth.gridwidth = GridBagConstraints.REMAINDER;
    northPanel.add(txtAid, gbcNorth);

    // panel contenant la version
    {
      GxpUI.get().setFont(labVersion);
      GxpUI.get().setFont(txtMajor);
      GxpUI.get().setFont(txtMinor);
		
      gbcNorth.fill = GridBagConstraints.NONE;
      gbcNorth.weightx = 0.0;
      gbcNorth.gridwidth = 1;
      gbcNorth.insets = new Insets(1,3,1,40);
      versionPanel.add(labVersion, gbcNorth);
      gbcNorth.insets = new Insets(1,0,1,2);
      versionPanel.add(txtMajor, gbcNorth);
      gbcNorth.gridwidth = GridBagConstraints.RELATIVE;
      versionPanel.add(labDot, gbcNorth);
      gbcNorth.gridwidth = GridBagConstraints.REMAINDER;
      versionPanel.add(txtMinor, gbcNorth);
    }
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    northPanel.add(versionPanel, gbcNorth);
    KeyListenerForDigitsOnly v_keyListener = new KeyListenerForDigitsOnly(this);
    txtMajor.addKeyListener(v_keyListener);
    txtMinor.addKeyListener(v_keyListener);

    // used to change the package of the project.
    txtPackage.addFocusListener(new PackageFocusListener(this));
    txtClass.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evenement) {
  			// A JTextField's action command is its text by default. Pressing Enter therefore
  			// records the current class path as the old one after the applet table is refreshed.
  			String chaine = evenement.getActionCommand();
			appletsPanel.setConfig(txtPackage.getText(), txtClass.getText());
			butParcourirClassPath.updateAppletsTable(true);

			oldClassPath = chaine;
  		}
  	}
	);
    add(northPanel, BorderLayout.NORTH);

    appletsPanel.setBorder(GxpUI.get().createTitledBorder(res.getString("Applets_AID")));
    appletsPanel.setPreferredSize(new Dimension(100, 90));

    cardsSelectPanel.setBorder(GxpUI.get().createTitledBorder(res.getString("targets.text")));

    {
	  Container containerCardsPanel = new JPanel(gridBagCenter);
      
	  gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.weighty = 1.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      containerCardsPanel.add(cardsPanel, gbc);

      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.EAST;

      gbc.insets = new Insets(3, 0, 0,2);
      containerCardsPanel.add(butCardsSelect, gbc);

      gbc.fill = GridBagConstraints.BOTH;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.anchor = GridBagConstraints.CENTER;
	  
      cardsSelectPanel.add(containerCardsPanel, gbc);
    }

    gbc.fill = GridBagConstraints.HORIZONTAL;
    deployPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
        createEtchedBorder(), res.getString("Deployment_files")));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    centerPanel.add(appletsPanel, gbc);

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    centerPanel.add(cardsSelectPanel, gbc);

    deploymentButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JDialog jd = new JDialog(parent, res.getString("Deployment"));
        jd.setVisible(true);
      }
    });
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.2;
    gbc.weighty = 0.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.EAST;
    deployPanel.add(deploymentButton, gbc);

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.weighty = 0.1;
    add(centerPanel, BorderLayout.CENTER);

    butCardsSelect.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evenement)
    {
		Vector arrayCardsCopy2 = (Vector)arrayCardsAvailable.clone();
		Vector unselected = removeAll(arrayCardsCopy2, arrayCardsSelected);
		// The selection frame is refreshed with the current lists each time before it is shown.
		selectionFrame.updateUnselected(unselected, arrayCardsSelected);

		selectionFrame.putLocation();
		selectionFrame.setVisible(true);
		
		// The result is read as soon as setVisible returns. On a valid selection, new cards get
		// tabs and dropped cards lose theirs.
		if (selectionFrame.isSelectionValid())
		{
			Vector selectedCards = selectionFrame.getSelection();
			Vector removedCards = removeAll(arrayCardsSelected, selectedCards);
			Vector newSelectedCards = removeAll(selectedCards, arrayCardsSelected);
			Enumeration tmp = newSelectedCards.elements();

			String cardName;
			while (tmp.hasMoreElements())
			{
				cardName = (String)tmp.nextElement();
				addCard(cardName, null, "");
			}
			// Removed cards are handled while arrayCardsSelected still holds the old selection.
			// Once the new selection is assigned below, removeCard would ignore them.
			tmp = removedCards.elements();
			while (tmp.hasMoreElements())
			{
				cardName = (String)tmp.nextElement();
				removeCard(cardName);
			}
			arrayCardsSelected = selectedCards;	// original
		}
    }
  }
	);
      // tooltips
    txtName.setToolTipText(res.getString("txtName.tooltip"));
    txtClass.setToolTipText(res.getString("txtClass.tooltip"));
    txtAid.setToolTipText(res.getString("txtAid.tooltip"));
    txtMajor.setToolTipText(res.getString("txtMajor.tooltip"));
    txtMinor.setToolTipText(res.getString("txtMinor.tooltip"));
    butParcourirName.setToolTipText(res.getString("butParcourir.tooltip"));
    butCardsSelect.setToolTipText(res.getString("butCardsSelect.tooltip"));
    addProjectEditorListener(cardsPanel);
    System.out.println("Launch of the Project Editor ok.");
    // The panel is sized to 625 by 700 and shown at the end of initialization.
    show();
  }

  /**
   * Loads the specified project
   */
  private void load(String filename)
  {
	String projectFileName = filename;
	try {
			// Opening the stream only tests that the file exists. A missing file ends here with a
			// message and leaves projectInstance as it was.
			FileInputStream fis = new FileInputStream(projectFileName);
			projectInstance = XMLGxpLoader.loadExistingGxpProject(projectFileName);
			// When the loader returns null, the user may start a new project under this file name.
			if (projectInstance == null)
			{
				   int ret =  
               JOptionPane.showConfirmDialog(this, 
                  res.getString("projectFileNotFoundAndWillBeCreated.message"), 
                  res.getString("projectFileNotFoundAndWillBeCreated.title"),
                  JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if (ret == JOptionPane.YES_OPTION)
				{
					projectInstance =  XMLGxpLoader.createNewGxpProject();
					projectInstance.setName(projectFileName);
				}
				else
				{
					// Declining hides the parent, and only a standalone editor also exits.
					parent.setVisible(false);
					if (standAlone) {
                      System.exit(0);
                    }
				}
			}
			projectInstancePx = new GemXpressoProjectPx(projectInstance);
		} catch (FileNotFoundException e)
		{
			System.out.println(projectFileName+" file not found.\n"+e.getMessage());
		} catch (SecurityException e)
		{
			System.out.println(projectFileName+" file not found. Security Exception.\n"+e.getMessage());
		}
  }
  
  /**
   *
   * Method which must be called by the parent object in order that the children objects
   * aware the full name of the project has changed.
   *
   * @param newName the new name of the project.
   */
  public void notifyProjectNameChange(String newName) {
	// The reference path is taken from the name field, not from newName.
	PathConverter.setReferencePath(txtName.getText());

    Vector clonedVector = null;
    Vector vector = projectEditorListeners;

    // Listeners are called on a copy, so a listener may add or remove listeners during dispatch
    // without disturbing the loop.
    clonedVector = (Vector)vector.clone();
    if (clonedVector != null) {
      int vectorSize = clonedVector.size();
      for (int i = 0; i < vectorSize; i++) {
        ((ProjectEditorListener)clonedVector.elementAt(i)).projectNameChange(
          new ProjectEditorEvent(this, newName));
      }
    }
  }

  /**
   *
   * Returns the elements of the first list that are not in the second one.
   *
   */
  public Vector removeAll(Vector vector1, Vector vector2)
  {
    // The inputs are left unchanged. Every element of vector1 that vector2 contains is dropped, so
    // [A, B, C] minus [B] gives [A, C].
    Vector difference = (Vector)(vector1.clone());
	Object object;
	int length = 0;

	Enumeration tmp = vector1.elements();
	while (tmp.hasMoreElements())
	{
		object = tmp.nextElement();
		if (vector2.contains(object))
			difference.removeElement(object);
	}

	return difference;
  }

  /**
   *
   * If the card is selected, the associated tab is removed from the cards panel.
   */
  private void removeCard(String removedCard)
  {
	// Only cards still in arrayCardsSelected lose their tab, so callers remove tabs before they
	// clear or replace the selection.
	if (arrayCardsSelected.indexOf(removedCard) != -1)
	{
        cardsPanel.removeCardTab(removedCard);
	}
  }

  /**
   * Removes the specified project editor listener so that it no longer receives
   * project editor events from this bean.
   *
   * @param listener the project editor listener.
   */
  public void removeProjectEditorListener(ProjectEditorListener listener) {
    if ( projectEditorListeners.contains(listener) )
      projectEditorListeners.removeElement(listener);
  }

  /**
   *
   * The intersection of the lists in arguments.
   *
   */
  public Vector retainAll(Vector vector1, Vector vector2)
  {
    // This keeps vector1's order, so [A, B, C] with [C, A] gives [A, C]. The inputs are left
    // unchanged.
    Vector common = (Vector)vector1.clone();
	Object object;
	Enumeration tmp = vector1.elements();
	while (tmp.hasMoreElements())
	{
		object = tmp.nextElement();
		if (!vector2.contains(object))
			common.removeElement(object);
	}
	return common;
  }

  /**
   *
   * Saves the current GemXpressoProject instance to disk.
   *
   * @return <code>true</code> if there is no error during the operation,
   *         <code>false</code> otherwise.
   */
  private boolean save() {
    // A failed directory creation is reported, but the project file is still saved. The method
    // returns false if either step fails.
    boolean ok = createDirectories(projectInstance);
    if (!ok) {
      JOptionPane.showMessageDialog(this, "Directories creation fails.", "Error",
                                    JOptionPane.WARNING_MESSAGE, parent.getIcon());
    }

    // save
    try {
      XMLGxpLoader.saveInstance(projectInstance);
    }
    catch (IOException e) {
      // security or IO error
      ImageIcon icon = parent.getIcon();
      // The message is the same either way, and the parent's icon is used only when it has one.
      if (icon != null)
      {
      	JOptionPane.showMessageDialog(this,
                                    projectInstance.getName() + " is read only.",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE, icon);
      }
      else
      {
      	JOptionPane.showMessageDialog(this,
                                    projectInstance.getName() + " is read only.",
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
      }
      ok = false;
    }
    return ok;
  }

  /**
   *
   * Sets the current GemXpressoProject.
   *
   * @param instance the current GemXpressoProject that we use.
   */
  public void setGemXpressoProject(GemXpressoProject instance) {
    // The file named by the instance is reloaded to refresh the fields. The instance passed in
    // then replaces the one read from disk.
    if (instance != null)
    {
    	load(instance.getName());
    	initIHM();
    }
    this.projectInstance = instance;
    if (this.projectInstance != null) {
      this.projectInstancePx = new GemXpressoProjectPx(this.projectInstance);
    }
    else {  // case new project.
      this.projectInstancePx = null;
    }
  }

  /**
   *
   * Displays the frame and the underlying components.
   *
   */
  public void show() {
    this.setSize(625, 700);
    this.setVisible(true);
  }

  /**
   *
   *
   * @param p the text to convert
   * @return false if p is null or "false", true otherwise.
   */
  protected boolean toBoolean(String p)
  {
    // Only null and the exact text "false" map to false, so "FALSE" or "0" map to true.
    if ((p != null) && (!p.equals("false"))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   *
   * Inner class of the ProjectEditorBean class which can be used in order
   * to check that the keys typed have the conditions authorized (see the
   * keyTyped() method). It is used to secure textbox used for typing
   * digits.
   *
   */
  private static class KeyListenerForDigitsOnly extends KeyAdapter {

    private final ProjectEditorBean m_projectEditorBean;


    KeyListenerForDigitsOnly(ProjectEditorBean p_projectEditorBean) {
      super();
      m_projectEditorBean = p_projectEditorBean;
    }

    /**
     *
     * Specify whether the form is correct (here it is a matter of forcing to
     * have only digits in a textbox).
     *
     */
    public void keyTyped(KeyEvent evenement) {
      char car = evenement.getKeyChar();

      // Typed characters that are not digits are consumed, so they never reach the field.
      if ( !Character.isDigit(car) ) {
        evenement.consume();
      }
    }
  }

  /**
   *
   * Inner class of ProjectEditorBean
   * Class used for change of the directory of work to load the list of applets
   *
   */
  static class JButtonParcourirClassPath extends JButtonParcourir
  {
    private final ProjectEditorBean m_projectEditorBean;
	public JButtonParcourirClassPath(ProjectEditorBean projectEditorBean, JTextField textField, String chaineMessage)
	{
		// change of the directory of work to load the list of applets
        super(textField, chaineMessage, true);
        m_projectEditorBean = projectEditorBean;
	}

 	public int doActionPerformed()	// appeler en cliquant directement sur le bouton Parcourir
	{
		int returnVal = -1;
		// When the base browse returns 1, the applet list is refreshed and 1 is returned. Any
		// other result gives 0.
		if (super.doActionPerformed() == 1)
		{
			updateAppletsTable(true);
			returnVal = 1;
		}
		else
		{
			returnVal = 0;
		}
		return returnVal;
	}

	public void fireTextChanged()
	{
		System.out.println("fireTextChanged");
		// Reloading of new URL.
		updateAppletsTable(true);
	}

	protected URL toURL(File file) throws MalformedURLException
   	{
		// Converts the absolute path of the file in a "file" URL.
		String namePath = file.getAbsolutePath();
		// Cross platform compliant.
		if (File.separatorChar != '/') {
			namePath = namePath.replace(File.separatorChar, '/');
		}
		// c:/foo/bar -> /c:/foo/bar
		if (!namePath.startsWith("/")) {
			namePath = '/' + namePath;
		}
		// Add only if a directory.
		if (!namePath.endsWith("/") && file.isDirectory()) {
			namePath += "/";
		}

	    return new URL ("file", "", namePath);
   	}

	/**
     * mise a jour de la liste des applets
     */
    public void updateAppletsTable(boolean fonctionNormal)
    {
		File file = null;
		Vector listOfApplets = new Vector();
		String baseURLChaine = m_projectEditorBean.txtClass.getText();
		String packageName = m_projectEditorBean.txtPackage.getText();


		// Nothing is refreshed unless both the class path and the package are filled. Past this
		// point the project must be non-null, since its package name is read below.
		if (   (baseURLChaine.length() == 0)    // contrainte mais les gens peuvent avoir un package nul ?
       		|| (packageName.length()==0))
		{
			return;
        }

        	file = new File(baseURLChaine);
       	 	if (!file.isAbsolute())
       	 	{
				try{
					baseURLChaine = PathConverter.getAbsolutePath(baseURLChaine);
				} catch(UnsupportedEncodingException e) {
      				JOptionPane.showMessageDialog(this, res.getString("pathNotSupported.message")+
                                          " : " + baseURLChaine,
                                          res.getString("pathNotSupported.title"), 
                                          JOptionPane.ERROR_MESSAGE, 
                                          m_projectEditorBean.parent.getIcon());
        			return;
				}
			}
			m_projectEditorBean.appletsPanel.setConfig(packageName, baseURLChaine);

        	file = new File(baseURLChaine);
       	 	// Package segments become directories. For example, class path "out" with package
       	 	// "com.demo" gives "out/com/demo/", using the platform separator.
       	 	StringTokenizer st = new StringTokenizer(packageName, ".");
       	 	// ajout des dossiers du package au dossier des classes
       	 	String nomChaine = baseURLChaine+System.getProperty("file.separator");
       	 	while (st.hasMoreTokens())
       	 	{
				nomChaine += st.nextToken()+System.getProperty("file.separator");
        	}

		File rep = new File(nomChaine);

       	 	// list returns null for a missing directory. listEntry is only read in the branch
       	 	// where rep exists.
       	 	String listEntry[] = rep.list(new FilenameFilterImpl("class"));

        	// On va chercher toutes les classes du repertoire.
        	if (!rep.exists() || !file.exists())
        	{
				listOfApplets = new Vector();
			}
        	else
        	{
        		URL urlNew = null;
        		try
        		{
        			urlNew = toURL(file);

					int listEntryLength = listEntry.length;
					listOfApplets = new Vector(listEntryLength);
					for (int ii = 0; ii < listEntryLength; ii++) {
                  		listOfApplets.addElement(listEntry[ii]);
                	}
                } catch (MalformedURLException e) {
                	listOfApplets = new Vector();
                  	cTracer.error("updateAppletsTable", "Path incorrect "+e+" ( "+urlNew+" )");
                }
       	 	}

			packageName = ((BeanElement)m_projectEditorBean.getGemXpressoProject().getPackageName()).getElementValue();

        	// false replaces the panel's project and applet list together. true only refreshes the
        	// list, using the current package AID, package and class path.
        	if (!fonctionNormal) {
                  	m_projectEditorBean.appletsPanel.setAppletsAndGxpProject(m_projectEditorBean.getGemXpressoProject(), listOfApplets);
                }
               else {
                     m_projectEditorBean.appletsPanel.setAppletList(listOfApplets, m_projectEditorBean.txtAid.
                           getNibbleText().getUserText(), m_projectEditorBean.txtPackage.getText(), baseURLChaine);
              	}
				//nettoyage de l'affichage
	      		m_projectEditorBean.validate();
    }
  }

}
