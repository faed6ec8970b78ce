/*
 * Builds and runs a Swing window that wraps a ProjectEditorBean for editing a project, with Ok,
 * Cancel and Help buttons along the bottom. Every constructor chains to the four-argument one. It
 * loads the window icon, checks that the named project file exists, builds the buttons in jbInit
 * and places the bean inside a scroll pane; the richer constructors then register a listener on
 * the bean and, if the bean already holds a project, fire an open notification. Ok, Cancel and
 * window closing hide the window, notify the bean's listeners through notifyCloseAction or
 * notifyOpenAction, then either end the process when stand-alone or dispose the window. The static
 * standAlone, modeDebug and fileTracer are shared by all instances and set by main and initTracer.
 */
package com.velnetia.tools.gemxpresso.project;

import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.ManifestReader;
import com.velnetia.util.help.HelpContext;
import com.velnetia.util.trace.FileTracer;
import com.velnetia.util.trace.Tracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * ProjectEditor is the Editor of a gemXpresso project
 */
public class ProjectEditor extends JFrame {
    /**
     * Upper bounds on the window size; the constructor and setVisibleForBatchLaunch take the
     * smaller of each bound and the screen size, so a 1024x600 screen gives a 625x600 window.
     */
    public static final  int DEFAULT_WIDTH  = 625;
    public static final int DEFAULT_HEIGHT = 700 ;
    /**
     * Resolved first through the class loader and, only if that lookup throws, as a plain file
     * path relative to the working directory.
     */
    private static final String ICONE_PROJECT = "resources/images/gxpproject.gif";

    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JButton jButton3 = new JButton();

    /**
     * The editing bean created by the constructor; the button handlers and both notify methods
     * reach the project and the listener list through it.
     */
    private ProjectEditorBean peb;
    /**
     * Changed only through setOpenMode; when true, a successful Ok also fires an open notification
     * and Cancel clears the bean's project, and both handlers reset it to false afterwards.
     */
    private boolean openMode = false;
    /**
     * Set to true once Ok passes the completeness check and to false by Cancel; callers read it
     * through isValidated.
     */
    private boolean validated = false;

    /**
     * Static, so the last constructor or main run decides for every open editor whether closing
     * calls System.exit or only dispose.
     */
    private static boolean standAlone = false;

    /**
     * Set by the -debug option in main; initTracer initialises the shared Tracer only while this
     * is true.
     */
    private static boolean modeDebug = false;
    /**
     * Replaced by initTracer when a trace file name is given; exit closes whichever instance is
     * current at that moment.
     */
    private static FileTracer fileTracer = new FileTracer();

    // cached class references, loaded lazily through loadClass
    static Class projectEditorClass;
    /**
     * Filled on first use by the conditional expressions that reference it, so the Class.forName
     * lookup is not repeated once the field is set.
     */
    static Class gxpSystemClass;

    /**
     * Class-level tracer used by the button handlers; evaluating this initialiser also fills
     * projectEditorClass during static initialisation.
     */
    private static Tracer ctracer = new Tracer(projectEditorClass != null ? projectEditorClass : (projectEditorClass = loadClass("com.velnetia.tools.gemxpresso.project.ProjectEditor")));

    /**
     * liste de projectEditorListener à notifier
     */
    public Vector projectEditorListeners = new Vector();


    /**
     * Builds the window in order: icon, then a check of the project file, then the help system,
     * buttons and bean. A name whose file does not exist is reported in a dialog and replaced by
     * null, so the bean is built with its no-project constructor. Exceptions during construction
     * are printed rather than thrown, so peb can stay null if one occurs before it is assigned.
     */
    public ProjectEditor(Frame frame, boolean openMode, String projectName, Vector cards) {
        super(projectName);

        ImageIcon img = null;
        Class aClass = gxpSystemClass != null ? gxpSystemClass : (gxpSystemClass = loadClass("com.velnetia.tools.gemxpresso.util.GxpSystem"));

        try {
            // Looks the icon up through this class's loader, which also finds it when packaged
            // inside a jar.
            img = new ImageIcon((projectEditorClass != null ? projectEditorClass : (projectEditorClass = loadClass("com.velnetia.tools.gemxpresso.project.ProjectEditor"))).getClassLoader().getResource(
                ICONE_PROJECT));
        }
        catch(Exception  e) {
            // Reached only if the lookup above threw; falls back to reading the icon file from the
            // working directory.
            if (img == null) {
                img = new ImageIcon(ICONE_PROJECT);
            }
        }

        if (img != null)
            this.setIconImage(img.getImage());

        if(projectName != null) {
            File gxpProjectFile = new File(projectName);

            if(gxpProjectFile.exists() == false) {
                // The dialog arguments are packed into an array and unpacked with casts below;
                // index 3 carries the message type and index 4 the icon.
                Object[] args = new Object[]{
                    null,
                    "Gxp file not found",
                     "Open GXP file error",
                    javax.swing.JOptionPane.ERROR_MESSAGE,
                    img};

                javax.swing.JOptionPane.showMessageDialog(
                    this,
                    (String) args[1],
                    (String) args[2],
                    ((Integer) args[3]).intValue(),
                    (ImageIcon) args[4]);
                // Clearing the name makes the bean open with no project instead of trying to load
                // the missing file.
                projectName = null;
            }
        }

        try {
            HelpContext.initializeHelp("PrjEditor", false);
            // A null parent frame means the editor runs on its own, so closing it later ends the
            // whole process.
            standAlone = frame == null;

            // The buttons must exist before pack computes the preferred size and before the bean
            // and button row are placed.
            jbInit();
            pack();

            if (projectName != null) {
                peb = new ProjectEditorBean(standAlone, this, projectName, cards);
            }
            else {
                peb = new ProjectEditorBean(standAlone, this, cards);
            }

            this.panel1.add(peb, BorderLayout.CENTER);

            JPanel p1 = new JPanel(new BorderLayout());
            JScrollPane scroll = new JScrollPane();
            // The editor panel sits in a scroll pane so it stays usable when the window is cut to
            // the screen size below, while the button row stays outside the scrolled area.
            scroll.getViewport().add(this.panel1);

            p1.add(scroll);
            p1.add(this.jPanel2, BorderLayout.SOUTH);
            this.getContentPane().add(p1);

            // Clamps each dimension to the screen: a 1920x1080 screen gives 625x700, an 800x600
            // screen gives 625x600.
            int width = (Toolkit.getDefaultToolkit().getScreenSize().width > DEFAULT_WIDTH ? DEFAULT_WIDTH : Toolkit.getDefaultToolkit().getScreenSize().width);
            int height = (Toolkit.getDefaultToolkit().getScreenSize().height > DEFAULT_HEIGHT ? DEFAULT_HEIGHT : Toolkit.getDefaultToolkit().getScreenSize().height);
            this.setSize(new Dimension(width, height));
            this.getContentPane().setSize(width, height);
        }
        catch(Exception  e) {
            System.out.println("ProjectEditor() exception " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Constructeur publique de ProjectEditor
     *
     * @param frame     Parent Frame (null if no parent)
     * @param openMode  indique de reouvrir le projet
     * @param projectName Nom du projet a effectuer
     * @param cards liste des cartes supportées
     */
    public ProjectEditor(Frame frame, boolean openMode, String projectName, Vector cards, ProjectEditorListener oe) {
        // The listener is added only after construction, so a project already loaded by the bean
        // reaches it through the explicit notifyOpenAction below, which goes to every listener
        // registered on the bean.
        this(frame, openMode, projectName, cards);

        if (oe != null) {
            this.getProjectEditorBean().addProjectEditorListener(oe);

            if (this.getProjectEditorBean().getGemXpressoProject() != null)
                notifyOpenAction(this.getProjectEditorBean().getGemXpressoProject());
        }
    }


    /**
     * Constructeur publique de ProjectEditor
     *
     * @param frame     Parent Frame (null if no parent)
     * @param openMode  indique de reouvrir le projet
     * @param projectName Nom du projet a effectuer
     * @param cards liste des cartes supportées
     */
    public ProjectEditor(Frame frame, boolean openMode, String projectName, Vector cards, ProjectEditorListener oe, String nameTraceFile) {
        this(frame, openMode, projectName, cards);
        // Tracing is set up only after the window has been built, so messages during construction
        // go to whatever tracer was configured before.
        initTracer( nameTraceFile);
        if (oe != null) {
            this.getProjectEditorBean().addProjectEditorListener(oe);

            if (this.getProjectEditorBean().getGemXpressoProject() != null)
                notifyOpenAction(this.getProjectEditorBean().getGemXpressoProject());
        }
    }

    /**
     * Constructeur publique de ProjectEditor
     *
     * @param projectName Nom du projet a effectuer
     * @param cards liste des cartes supportées
     */
    public ProjectEditor(String projectName, Vector cards) {
        this(null, false, projectName, cards);
        // Set after the chained constructor, which already derived it from the null frame.
        standAlone = true;
    }

    /**
     * Constructeur publique de ProjectEditor
     *
     * @param cards liste des cartes supportées
     */
    public ProjectEditor(Vector cards) {
        this(null, false, null, cards);
        standAlone = true;
    }

    /**
     * Constructeur publique de ProjectEditor
     *
     * @param cards liste des cartes supportées
     */
    public ProjectEditor(Vector cards,String nameTraceFile) {
        this(null, false, null, cards);
        initTracer( nameTraceFile);
        standAlone = true;
    }


    /**
     * Prints the accepted options and ends the process with status -1; main calls it on any
     * unknown option, missing value or empty card list.
     */
    private static void afficherUsage() {
        System.out.println("usage : java ProjectEditor [-options]");
        System.out.println("where options include :");
        System.out.println("-cardsName <cards names separated by semicolons> list of existent cards on this platform");
        System.out.println("-name <project name> name of the project to open");
        System.out.println("-trace <trace file name> name of the trace file");

        System.exit( -1);
    }

    /**
     * Turns a missing class into an error so the static initialisers and constructors can call it
     * without handling a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    /**
     * Clears the bean's project before closing the trace file, then ends the process when
     * stand-alone or only disposes this window otherwise.
     */
    public void exit() {
        this.setVisible(false);
        this.getProjectEditorBean().setGemXpressoProject(null);

        if(fileTracer != null)
            fileTracer.close();

        if ( standAlone)
            System.exit(0);
        else
            dispose();
    }

    /**
     * Uses Class.getResource, which resolves the relative path against this class's package,
     * unlike the constructor's class-loader lookup; returns null if loading throws.
     */
    public ImageIcon getIcon() {
        ImageIcon img = null;
       try {
            img = new ImageIcon((projectEditorClass != null ? projectEditorClass : (projectEditorClass = loadClass("com.velnetia.tools.gemxpresso.project.ProjectEditor"))).getResource(ICONE_PROJECT));
        }
        catch(Exception e) {
            System.out.println("Icon can't be loaded.");
        }

        return img;
    }

    /**
     * Retourne le ProjectEditorBean associé à cet éditeur
     *
     * @return The projectEditorBean value
     */
    public ProjectEditorBean getProjectEditorBean() {
        return peb;
    }

    /**
     * Builds one property set for both tracers: the shared Tracer is initialised only in debug
     * mode, while a new FileTracer is created whenever a file name is given. If its init throws,
     * the message goes to stderr and the new instance stays in fileTracer.
     */
    private static void initTracer(String nameTraceFile) {
        Properties propTracer = new Properties();
        propTracer.put("velnetia.Tracer.packagesList", "com.velnetia.tools:8");
        propTracer.put("velnetia.Tracer.isCondensed", "true");
        propTracer.put("velnetia.Tracer.LevelForStdout", "8");

        if (nameTraceFile != null) {
            propTracer.put("velnetia.FileTracer.file.name", nameTraceFile);
            // 1048576 bytes is 1024 × 1024.
            propTracer.put("velnetia.FileTracer.file.maxsize", "1048576"); //1Mo max
            propTracer.put("velnetia.FileTracer.file.isHtmlFormat", "false");
        }

        if (modeDebug)
            Tracer.init(propTracer);

        if  (nameTraceFile != null) {
            fileTracer = new FileTracer();
            try {
                fileTracer.init(propTracer);
            }
            catch(Exception _ex) {
                System.err.println("ProjectEditor can not initialize file tracer.");
            }
        }
    }

    /**
     * Retourne l'etat du mode ouverture des projets
     *
     * @return The openMode value
     */
    public boolean isOpenMode() {
        return openMode;
    }

    public boolean isValidated() {
        return validated;
    }


    /**
     * Ok handler: checks that the bean is complete, closes it, notifies listeners and then hides
     * the window and ends the process or disposes it.
     */
    void jButton1_actionPerformed(ActionEvent e) {  //Si les attributs du bean sont complétés
        ctracer.debug("jButton1_actionPerformed", "about to close ProjectEditor...");
        boolean clotured = true;

        try
        {
            // If this check returns false or throws, the window stays open and the failure is only
            // logged and printed.
            clotured = peb.isComplete(true);

            if( clotured)
            {
                try
                {
                    // Marked validated before close, so it stays true even if close then returns
                    // false.
                    validated = true;

                    // The close notification goes first, then the open notification in open mode,
                    // so listeners see the close before the reopened project.
                    clotured = peb.close();
                    if ( clotured)
                        notifyCloseAction(true);
                    if ( clotured && openMode)
                          notifyOpenAction(peb.getGemXpressoProject());

                    if(clotured)
                        openMode = false;
                }
                catch(Exception _ex)
                {
                    ctracer.error("jButton1_actionPerformed","error closing ProjectEditor:"+_ex.toString());
                }
                finally
                {
                    // Also runs when close or a listener threw; clotured then still holds true
                    // from the completeness check or from close, so the window is hidden and
                    // closed anyway.
                    if(  clotured)
                    {
                        this.setVisible(false);
                        if ( standAlone)
                        {
                            ctracer.debug("jButton1_actionPerformed","ProjectEditor terminated.");
                            System.exit(0);
                        }
                        else
                        {
                            dispose();
                            ctracer.debug("jButton1_actionPerformed","ProjectEditor disposed.");
                        }
                    }
                }
            }
            else
            {
                ctracer.error("jButton1_actionPerformed","ProjectEditor cannot be closed because not complete.");
                System.out.println("ProjectEditor cannot be closed because not complete.");
            }
        }
        catch(Exception _ex)
        {
            ctracer.error("jButton1_actionPerformed","ProjectEditor not complete. Error=" + _ex.toString()  );
            System.out.println("ProjectEditorBean not complete-error:" + _ex.toString());
        }
    }

    /**
     * Cancel handler: in open mode it drops the bean's project and announces a null project name.
     * Listeners get a close notification with false only when not stand-alone, because the
     * stand-alone path ends the process first.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        ctracer.debug("jButton2_actionPerformed","clicked on Cancel");
        this.setVisible(false);
        validated = false;

        if (openMode)
        {
                getProjectEditorBean().setGemXpressoProject(null);
                getProjectEditorBean().notifyProjectNameChange(null);
        }

        openMode = false;

        if ( standAlone)
        {
            ctracer.debug("jButton2_actionPerformed","ProjectEditor terminated.");
            System.exit(0);
        }
        else
        {
            ctracer.debug("jButton2_actionPerformed","ProjectEditor disposed.");
            notifyCloseAction(false);
            dispose();
        }
    }

    void jButton3_actionPerformed(ActionEvent e) {
        HelpContext.DisplayHelp(null, "projecteditor_intro");
    }

    /**
     * Puts the component name and version from the manifest into the title when they can be read,
     * and wires the three buttons to their handlers.
     */
    void jbInit() throws Exception {
        String nameComp = null;
        try {
            nameComp = ManifestReader.getComponentName("com.velnetia.tools.gemxpresso.project") + ManifestReader.getComponentVersion("com.velnetia.tools.gemxpresso.project");
        }
        catch(Exception _ex) {
            System.out.println("ManifestReader could not get component name for com.velnetia.tools.gemxpresso.project - " + _ex.toString());
        }

        if(nameComp != null)
            this.setTitle(nameComp);

        panel1.setLayout(borderLayout1);
        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton1_actionPerformed(e);
                }
            });
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton2_actionPerformed(e);
                }
            });
        jButton3.setText("Help");
        // Help is usable only if the help context set up in the constructor initialised
        // successfully.
        jButton3.setEnabled(HelpContext.isInitialized());
        jButton3.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButton3_actionPerformed(e);
                }
            });

        jPanel2.add(jButton1, null);
        jPanel2.add(jButton2, null);
        jPanel2.add(jButton3, null);
    }


    /**
     * Parses options in any order: -name and -trace take one value, -debug turns tracing on at
     * once, and -cardsName takes every following argument up to the next one starting with a dash.
     * Any unknown option, missing value or empty card list prints the usage and exits.
     */
    public static void main(String[] args) {
        standAlone = true;

        Vector localVectorTargetCards;
        String fileName = null;
        String nameTraceFile = null;
        String s = "fr";
        // Sets the user.language system property to French before any window is built.
        System.getProperties().put("user.language", s);

        localVectorTargetCards = new Vector();

        int i=0;
        int n=args.length;
        while(i<n) {
            if(args[i].equalsIgnoreCase("-name")) {
                // The pre-increment steps past the option and the post-increment past its value,
                // so "-name p.gxp" advances i by two.
                if(n > ++i)
                    fileName = args[i++];
                else
                    afficherUsage();
            }
            else if(args[i].equalsIgnoreCase("-trace")) {
                if(n > ++i)
                    nameTraceFile = args[i++];
                else
                    afficherUsage();
            }
            else if(args[i].equalsIgnoreCase("-debug")) {
                i++;
                System.out.println("Mode debug");
                modeDebug = true;
                Properties properties = new Properties();
                properties.put("velnetia.Tracer.packagesList", "com.velnetia.tools.gemxpresso.project:8");
                properties.put("velnetia.Tracer.LevelForStdout", "8");
                properties.put("velnetia.Tracer.isCondensed", "true");
                Tracer.init(properties);

            }
            else if(args[i].equalsIgnoreCase("-cardsName")) {
                i++;

                // Example: "-cardsName A B -trace t" adds A and B and stops at -trace.
                while( n > i && !args[i].startsWith("-"))
                    localVectorTargetCards.addElement(args[i++]);

                if(localVectorTargetCards.size() < 1)
                    afficherUsage();
            }
            else
                afficherUsage();
        }


        ProjectEditor projectEditor ;

        // With a project name, a CardsJPanel is passed as the listener, so it receives the open
        // notification for the loaded project.
        if (fileName != null) {
            CardsJPanel cardsJPanel = new CardsJPanel(false);
            if ( nameTraceFile != null)
                 projectEditor = new ProjectEditor(null,true,fileName, localVectorTargetCards,cardsJPanel,nameTraceFile);
            else
                 projectEditor = new ProjectEditor(null,true,fileName, localVectorTargetCards,cardsJPanel);
        }
        else {
            if ( nameTraceFile != null)
                projectEditor = new ProjectEditor(localVectorTargetCards,nameTraceFile);
            else
                projectEditor = new ProjectEditor(localVectorTargetCards);
        }
        // Sizes and shows the window; the constructors leave it hidden.
        projectEditor.setVisibleForBatchLaunch(true);
    }

    /**
     * Writes a .gcf script next to the project file with three pipe-separated lines: authenticate,
     * load the package jar, install the applet. Any exception, including a missing project, is
     * only printed, leaving the script absent or partly written.
     */
    public void makeInstallScript() {
        try {
            GemXpressoProject gxpProject = peb.getGemXpressoProject();
            String nameProjectFile = peb.getGemXpressoProject().getName();
            String parent = new File(peb.getGemXpressoProject().getName()).getParent();
            // Drops the last four characters, taken as the extension: "demo.gxp" becomes
            // "demo.gcf".
            String nameScriptFile = nameProjectFile.substring(0, nameProjectFile.length() - 4) + ".gcf";
            FileWriter fileWriter = new FileWriter(nameScriptFile);
            StringBuffer stringBuffer = new StringBuffer();

            // Turns the package name into a path: "com.acme.wallet" becomes "/com/acme/wallet" on
            // Unix, and aux takes the last segment "/wallet" to name the jar.
            String packageName = File.separator + ((BeanElement) gxpProject.getPackageName()).getElementValue().replace('.', File.separatorChar);
            String aux = packageName.substring(packageName.lastIndexOf(File.separator));
            // Jar path layout: project directory, then oncard, GXP211_PK, the package path,
            // javacard, and the last package segment with ".jar".
            String arClassPathJar = parent
                + File.separator
                + "oncard"
                + File.separator
                + "GXP211_PK"
                + File.separator
                + packageName
                + File.separator
                + "javacard"
                + File.separator
                + aux
                + ".jar";

            String packageAID  = gxpProject.getPackageInfo().getAid();
            // Only the first applet of the package goes into the install line, and its AID is
            // written twice.
            String appletAID   = gxpProject.getPackageInfo().getAppletInfo(0).getAid();

            //Premiere ligne -> Authentication
            stringBuffer.append("Authenticate");
            stringBuffer.append("|com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticate");
            stringBuffer.append("|13");
            stringBuffer.append("|0");
            stringBuffer.append("|true");
            stringBuffer.append("|false");
            stringBuffer.append("|false");
            stringBuffer.append("|true");
            stringBuffer.append("|true");
            stringBuffer.append("|" + System.getProperty("velnetia.gemxpresso.rad.home.resources.targets") + File.separator + "GXP211_PK.properties");
            stringBuffer.append("|4D 59 5F 53 44 5F 41 49 44|");
            stringBuffer.append("\n");

            fileWriter.write(stringBuffer.toString());

            //Deuxieme ligne -> Upload
            stringBuffer = new StringBuffer();
            stringBuffer.append("Upload file into a card");
            stringBuffer.append("|com.velnetia.tools.gemxpresso.pilot.cmd.CmdLoadFromJar");
            stringBuffer.append("|" + packageAID + "||");
            stringBuffer.append("|" + arClassPathJar + "|");
            stringBuffer.append("\n");

            fileWriter.write(stringBuffer.toString());

            //Troisieme ligne -> Install
            stringBuffer = new StringBuffer();
            stringBuffer.append("Install");
            stringBuffer.append("|com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstallVOP211");
            stringBuffer.append("|" + appletAID);
            stringBuffer.append("|" + appletAID);
            stringBuffer.append("|" + packageAID);
            stringBuffer.append("||false||||||true|");

            stringBuffer.append("\n");
            fileWriter.write(stringBuffer.toString());

            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notifie les listeners de la fermeture du prjectEditor
     */
    public void notifyCloseAction(boolean s) {
        // Iterates over a clone of the bean's listener list, so a listener that adds or removes
        // listeners during the callback does not disturb the loop. Each listener gets its own
        // event carrying the flag: true after Ok, false after Cancel or window closing.
        Vector projectEditorListeners;

        // Duplicate vector
        projectEditorListeners = (Vector)peb.projectEditorListeners.clone();
        if( projectEditorListeners != null)
        {
            int n = projectEditorListeners.size();
            //Process each listener
            for(int i = 0; i < n ; i++) {
                ((ProjectEditorListener)projectEditorListeners.elementAt(i)).closeAction(
                                                                             new ProjectEditorEvent(this,s));
            }
        }
    }

    /**
     * Notifie les listeners de l'ouverture du prjectEditor
     *
     * @param project le projet à ouvrir
     */
    public void notifyOpenAction(GemXpressoProject project) {
        // Uses the same cloned list as notifyCloseAction; each listener receives its own event
        // carrying the project.
        Vector projectEditorListeners;

        // Duplicate vector
        projectEditorListeners = (Vector)peb.projectEditorListeners.clone();
        if( projectEditorListeners != null)
        {
            int n = projectEditorListeners.size();
            //Process each listener
            for(int i = 0; i < n ; i++) {
                ((ProjectEditorListener)projectEditorListeners.elementAt(i)).openAction(
                                                                              new ProjectEditorEvent(this,project));
            }
        }
    }


    /**
     * Evenements associés à la fermeture de la fenetre
     *
     * @param e l'evenement de la fenetre
     */
    protected void processWindowEvent(WindowEvent e) {
        // The superclass runs first so the default window handling still happens; on closing,
        // listeners get a false close notification and exit then ends the process or disposes the
        // window.
        super.processWindowEvent(e);

        switch (e.getID()) {
            case WindowEvent.WINDOW_CLOSING:
                notifyCloseAction(false);
                exit();
                break;
        }
    }


    public void setOpenMode(boolean openMode) {
        this.openMode = openMode;
    }


    /**
     * Re-applies the same clamped size as the constructor before showing; an exception from
     * showing is printed rather than thrown.
     */
    public void setVisibleForBatchLaunch(boolean aFlag) {
        if(aFlag) {
            int width = (Toolkit.getDefaultToolkit().getScreenSize().width > DEFAULT_WIDTH ? DEFAULT_WIDTH : Toolkit.getDefaultToolkit().getScreenSize().width);
            int height = (Toolkit.getDefaultToolkit().getScreenSize().height > DEFAULT_HEIGHT ? DEFAULT_HEIGHT : Toolkit.getDefaultToolkit().getScreenSize().height);
            this.setSize(new Dimension(width, height));

            try {
                this.setVisible(true);
            }
            catch(Exception e) {
                System.out.println(e.toString());
            }
        }
        else
            this.setVisible(false);
    }
}
