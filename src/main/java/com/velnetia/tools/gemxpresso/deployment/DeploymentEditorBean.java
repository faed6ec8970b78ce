/*
 * Builds, shows and saves a deployment model for a Swing editor. The createDeployment overloads
 * collect card profile paths, either from a directory listing or by matching a project's supported
 * cards against the profiles in a directory, and turn each usable profile into a targeted card
 * whose "default" script holds its load commands and then its install commands. setModel installs
 * the model, wraps it in a proxy and rebuilds the view whenever the proxy reports a change.
 * updateViewFromModel makes one ScriptEditorBean tab per targeted card, and updateModelFromView
 * writes tab edits and the file name back. jbInit, run by the constructor, must create the widgets
 * before any view update.
 */
package com.velnetia.tools.gemxpresso.deployment;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Deployment;
import com.velnetia.tools.gemxpresso.generated.DeploymentSettings;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.TargetedCard;
import com.velnetia.tools.gemxpresso.generated.proxy.DeploymentPx;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.ScriptPx;
import com.velnetia.tools.gemxpresso.generated.proxy.TargetedCardPx;
import com.velnetia.tools.gemxpresso.generated.util.CardprofileFileFilter;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.scripteditor.ScriptEditorBean;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.trace.Tracer;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A modified BeanEditor for GXP.
 *
 *
 * Description: This bean will display :
 *      Swing control: [File name] \n
 *          [tab card 1] [tab card 2]... \n
 *          [BeanView ScriptEditorBean]
 *
 *
 */
public class DeploymentEditorBean extends JPanel {
    /**
     * Built in jbInit and laid out with the same GridBagLayout object that this panel uses.
     */
    JPanel filePanel;
    JPanel buttonPanel;
    JPanel cardsContainerPanel;

    /**
     * Shows the deployment name and cannot be edited by the user; updateModelFromView copies its
     * text back into the model name.
     */
    JTextField filenameTextField;

    // Swing control
    JTabbedPane cardsTabbedPane = new JTabbedPane();

    // Tracer
    private static Tracer ctracer = new Tracer(DeploymentEditorBean.class);

    // Data
    private Deployment deployment;

    /**
     * Proxy over the current deployment; setModel replaces it and registers the listener that
     * keeps the tabs in step with the model.
     */
    private DeploymentPx deploymentPx ;

    /**
     * Only the widgets are built here; deployment stays null until setModel or openDeployment
     * runs, so save and setDeploymentFileName need one of them first.
     */
    public DeploymentEditorBean() {
        jbInit();
    }

    /**
     * Create a deployment model from a set of cardprofiles.
     *
     */
    public Deployment createDeployment(String newdeploymentfilename, String directory) throws NullPointerException {
        ctracer.debug("createDeployment", "creation of deployment file, cardprofiles are in the directory " + directory);

        File dir = new File(directory);
        // A path that is missing or not a directory is reported by throwing NullPointerException,
        // not by returning null.
        if(!dir.isDirectory()==true) {
            ctracer.warning("createFile", "Can not load cardprofiles." + directory + " is not a directory.");
            System.err.println("Can not load cardprofiles." + directory  + " is not a directory.");
            throw new NullPointerException("No cardprofiles has been found");
        }

        // Each entry is a bare file name, so the directory is prefixed below to make a full path.
        String all[] = dir.list();
        // Sized for every entry, with count tracking matches; e.g. 5 entries of which 2 match give
        // count 2, and the copy below yields a two-element array.
        String[] allstrpath = new String[all.length];
        int count = 0;
        CardprofileFileFilter cfy = new CardprofileFileFilter();
        for(int i=0; i<all.length; i++) {
            // A profile is recognized only by its file name suffix, which comes from
            // CardprofileFileFilter.
            if(all[i].endsWith(cfy.getExtension())) {
                allstrpath[count] = directory + File.separator + all[i];
                count++;
            }
        }
        String[] strcardpath = new String[count];
        System.arraycopy(allstrpath, 0, strcardpath, 0, count);

        return createDeployment(newdeploymentfilename, strcardpath);
    }

    /**
     * Create a deployment model from a gxp.
     *
     */
    public Deployment createDeployment(String newdeploymentfilename, String gxpfilename, String directory) {
        // Unlike the other overloads, this one answers bad input by returning null instead of
        // throwing.
        if (newdeploymentfilename == null || gxpfilename == null || directory == null) {
            ctracer.warning("createDeployment", "creation of deployment file, null string parameter ");
            return null;
        }
        ctracer.debug("createDeployment", "creation of deployment file, cardprofiles are to be found in gxp " + gxpfilename);

        File filegxp = new File(gxpfilename);
        File workingdir = new File(directory);

        // Returns null when the project file does not exist or the working directory is missing or
        // is not a directory.
        if (filegxp == null || workingdir == null || !(filegxp.exists()) || !(workingdir.exists()) || !(workingdir.isDirectory())) {
            ctracer.warning("createDeployment", "creation of deployment file, illegal gxp filename or working directory");
            return null;
        }
        // These profiles are used only to check which supported card names exist in the directory.
        Hashtable allcardprofiles = XMLGxpLoader.loadCardProfiles(directory);

        if (allcardprofiles == null || allcardprofiles.size()== 0) {
            ctracer.warning("createFile", "No cardprofiles has been found in " + workingdir);
            System.err.println("No cardprofiles has been found in " + workingdir);
            String[] msg = { "No cardprofiles has been found in " + workingdir };
            GxpUI.get().createMessageDialog(msg, "Deployment - error", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        GemXpressoProject gxp = XMLGxpLoader.loadExistingGxpProject(gxpfilename);
        int nbcards = gxp.getSupportedCardCount();

        // build a vector of string containing the path of cardprofiles
        Vector vcards = new Vector();
        String strcpath = null;

        // Compares each card the project supports with every loaded profile by name; a match adds
        // directory + name + ".gsc" rather than the profile's actual file, and a name listed twice
        // in the project adds its path twice.
        for (int i = 0; i< nbcards ; i++){
            Enumeration cardproenum=allcardprofiles.elements();
            while (cardproenum.hasMoreElements()) {
                CardProfile acard = (CardProfile)cardproenum.nextElement();
                if ((acard.getName().compareTo(gxp.getSupportedCard(i).getName())) == 0 ){
                    vcards.addElement(directory + File.separator + acard.getName() + ".gsc");
                }

            }
        }
        // check size of vector
        if(vcards.size() == 0){
            // No match is reported with a dialog and then a thrown NullPointerException, although
            // the earlier checks here return null.
            ctracer.warning("createFile", "No cardprofiles in " + workingdir + " matching the content in GXP " + gxpfilename);
            System.err.println("No cardprofiles in " + workingdir + " matching the content in GXP " + gxpfilename);
            String[] msg = { "The GemXpresso Project file " + gxpfilename + " is empty." };
            GxpUI.get().createMessageDialog(msg, "Deployment - error", JOptionPane.ERROR_MESSAGE);
            throw new NullPointerException("No cardprofiles in " + workingdir + " matching the content in GXP " + gxpfilename);
        }

        // build a string[] containing the path of cardprofiles
        String[] strcardpath = new String[vcards.size()];
        // Turns the Vector into the array form that the path-based overload takes.
        vcards.copyInto(strcardpath);

        return createDeployment(newdeploymentfilename, strcardpath);

    }

    /**
     * Create a deployment model from a set of cardprofiles.
     */
    public Deployment createDeployment(String newdeploymentfilename, String[] strcardpath) throws NullPointerException {
        CardProfile cardprofile = null;
        ctracer.debug("createDeployment", "creation of deployment file");
        // A fresh deployment, named after the argument, receives every targeted card built in the
        // loop.
        Deployment deployment = XMLGxpLoader.createNewGxpDeployment();
        deployment.setName(newdeploymentfilename);
        for(int j=0; j<strcardpath.length; j++) {
            ctracer.debug("createDeployment", "load cardprofiles "+ strcardpath[j]);
            // A profile that throws or loads as null is skipped after a stderr message, so one bad
            // file does not stop the rest.
            try {
                cardprofile = XMLGxpLoader.loadExistingGxpCardProfile(strcardpath[j]);

            } catch (Exception exc) {
                ctracer.error("createFile", "Unabled to load cardprofile " + strcardpath[j]);
                System.err.println("Unabled to load cardprofile "+ strcardpath[j]);
                continue;
            }
            if (cardprofile == null) {
                ctracer.error("createFile", "Unabled to load cardprofile " + strcardpath[j] + ", cardprofile is null");
                System.err.println("Unabled to load cardprofile "+ strcardpath[j]);
                continue;
            }
            // The returned card is ignored; when createTargetedCard returns null nothing is added,
            // and the count check below catches the all-failed case.
            createTargetedCard(deployment, cardprofile);
        } // end of for, end of browsing on the list of cardprofiles
        // When no card was added, the new deployment is dropped and the current model (possibly
        // null) is returned with the view left unchanged.
        if (deployment.getTargetedCardCount() == 0) {
            String[] msg = { "No cardprofiles has been found." };
            GxpUI.get().createMessageDialog(msg, "Deployment - error", JOptionPane.ERROR_MESSAGE);
            return getDeployment();

        }
        // The new deployment becomes the editor model only after at least one targeted card was
        // added.
        setModel(deployment);
        return this.deployment;
    }

    /**
     * Create a targeted card.
     * This step is a merge between the cardprofile name and its default deployment script.
     * The new scriptname is set to "default", the orginal deployment scriptname is lost.
     */
    protected TargetedCard createTargetedCard(Deployment deployment, CardProfile acardprofile) {
        DeploymentSettings ds = null;

        // Uses the first deployment settings entry whose name is exactly "card"; a profile without
        // one yields no targeted card.
        for (int j = 0 ; j < acardprofile.getDeploymentSettingsCount(); j++) {
            if(acardprofile.getDeploymentSettings(j).getName() != null
                    && "card".compareTo(acardprofile.getDeploymentSettings(j).getName()) == 0) {
                ds = acardprofile.getDeploymentSettings(j);
                break;
            }
        }
        if (ds == null) {
            System.err.println("Got deployment settings null for the card " + acardprofile.getName());
            return null;
        }

        // Only entry 0 of the default install and default load lists is used, so each must exist
        // and hold at least one command.
        if (ds.getDefaultInstallCount() == 0 || ds.getDefaultLoadCount() == 0) {
            System.err.println("No default settings for the install or load on the card " + acardprofile.getName());
            return null;
        }
        if (ds.getDefaultInstall(0).getCommandCount() == 0 || ds.getDefaultLoad(0).getCommandCount() == 0) {
            System.err.println("No command presents for the default install or load on the card " + acardprofile.getName());
            return null;
        }
        // Checks pass, so the card is added to the deployment through its proxy, named after the
        // profile.
        DeploymentPx deploymentpx = new DeploymentPx(deployment);
        TargetedCard targetedcard = deploymentpx.addTargetedCard(acardprofile.getName());
        // Each targeted card gets one script named "default", filled by the two loops below.
        Script  script = new TargetedCardPx(targetedcard).addScript("default");
        ScriptPx scriptpx =new ScriptPx(script);
        // first load
        for (int cd = 0; cd < ds.getDefaultLoad(0).getCommandCount(); cd++) {
            scriptpx.addCommand(ds.getDefaultLoad(0).getCommand(cd));
        }
        // then install
        for (int ci = 0; ci < ds.getDefaultInstall(0).getCommandCount(); ci++) {
            scriptpx.addCommand(ds.getDefaultInstall(0).getCommand(ci));
        }
        return targetedcard;
    }

    /**
     * Return the deployment model.
     */
    public Deployment getDeployment() {
        return deployment;
    }

    private void jbInit() {

        GridBagLayout fullLayout = new GridBagLayout();
        setLayout(fullLayout);

        // set font on tabbedpane
        cardsTabbedPane.setFont(GxpUI.get().FONT);

        // create filename textfield
        filenameTextField = new JTextField();
        filenameTextField.setEditable(false);

        // filepanel border
        filePanel = new JPanel(fullLayout);
        // Titled border around the read-only file name field.
        filePanel.setBorder(GxpUI.get().createTitledBorder("Deployment file"));

        // buttonPanel panel
        buttonPanel =new JPanel(fullLayout);

        // Cards tabbed pane
        cardsContainerPanel = new JPanel(fullLayout);

        // add filePanel
        GridBagConstraints c = new GridBagConstraints();
        {
            // These constraints span the full row; the same object is changed and reused for each
            // add below.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            c.weighty = 0;
            c.gridwidth = GridBagConstraints.REMAINDER;
        }
        add( filePanel , c);
        // add filenameTextField
        filePanel.add(filenameTextField, c);
        // add cards tabs
        c.fill = GridBagConstraints.BOTH;
        // Vertical weight 1 gives the card tabs the extra height, while the file panel keeps
        // weight 0.
        c.weighty = 1;
        add( cardsContainerPanel , c);
        cardsContainerPanel.add(cardsTabbedPane, c);

        // add buttonpanel
        c.fill = GridBagConstraints.NONE;
        // The button panel sits centered at its preferred size under the tabs.
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.CENTER;
        add( buttonPanel , c);

    }

    public Deployment openDeployment(String filename) {
        ctracer.debug("openDeployment", "opening deployment file " + filename);

        // getRoot needs this panel to be inside a window; the saved cursor is put back on every
        // return path.
        Cursor oldCursor = SwingUtilities.getRoot(this).getCursor();
        SwingUtilities.getRoot(this).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            deployment = XMLGxpLoader.loadExistingGxpDeployment(filename);
            // A null load result means an unreadable or invalid file; the previous model field is
            // already overwritten.
            if (deployment == null) {
                ctracer.debug("openDeployment", "invalid file or filename" + filename);
                SwingUtilities.getRoot(this).setCursor(oldCursor);
                return null;
            }
            // setModel below builds its own proxy with the change listener, replacing this one.
            deploymentPx = new DeploymentPx(deployment);
            // The model name becomes the opened path, so save writes back to the same file.
            deployment.setName(filename);
            setModel(deployment);

        } catch (Exception exc) {
            ctracer.debug("openDeployment", exc);
            ctracer.error("openDeployment", "Unable to open deployment file " + filename + ": " + exc);
            deployment = null;
            SwingUtilities.getRoot(this).setCursor(oldCursor);
            return null;
        }
        repaint();
        validate();
        SwingUtilities.getRoot(this).setCursor(oldCursor);
        return deployment;
    }

    public boolean save() {
        boolean ret = true;
        // Adds ".gxd" only when it appears nowhere in the name; e.g. "cards" becomes "cards.gxd",
        // while "cards.gxd" stays unchanged.
        String filename = new String(deployment.getName());
        if (filename.lastIndexOf(".gxd") == -1)
            filename = filename.concat(".gxd");
        File f  = new File(filename);
        // An existing read-only file is refused before writing, with a dialog and a false result.
        if (f.exists() && !f.canWrite()) {
            String[] msg = {"Cannot save the file", "'" + filename + "'.", "The file may be read only." };
            GxpUI.get().createMessageDialog(msg, "Deployment - error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Stores the file name, with its extension, as the model's name attribute before saving.
        new ElementPx(deployment).addAttribute("name", filename);

        try {
            // A save failure shows a dialog and gives false; success gives true.
            XMLGxpLoader.saveInstance(deployment);

        } catch (Exception  exc) {
            System.err.println("Can not save the file '" + filename + "'. An error occured:" + exc);
            String[] msg = {"Cannot save the file", "'" + filename + "'.", "An error occured." };
            GxpUI.get().createMessageDialog(msg, "Deployment - error", JOptionPane.ERROR_MESSAGE);
            ret = false;
        }
        return ret;
    }

    /**
     * Set the deployment filename in the top panel.
     */
    public void setDeploymentFileName(String filename) {
        // The field and the model are both set here, so no view rebuild is needed.
        filenameTextField.setText(filename);
        deployment.setName(filename);

    }

    /**
     * MVC model implementation.
     *
     */
    public void setModel(Deployment adeployment){
        // Each call makes a new proxy and listener; the old proxy keeps any listener it already
        // had.
        deployment = adeployment;
        deploymentPx = new DeploymentPx(deployment);
        deploymentPx.addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt){
                        // Any property change on the model rebuilds every tab from the model.
                        updateViewFromModel();
                    }
                }
                );
        updateViewFromModel();
    }


    /**
     * MVC model implementation.
     */
    public void updateModelFromView(){
        // Each tab was added by updateViewFromModel as a ScriptEditorBean, which the cast below
        // relies on.
        int TabCount = cardsTabbedPane.getComponentCount() ;
        for (int count = 0 ; count < TabCount ; count++){
            ScriptEditorBean sceb = (ScriptEditorBean)cardsTabbedPane.getComponentAt(count);
            sceb.updateScript();
        }
        // The name goes back from the field, which only this code changes.
        deployment.setName(filenameTextField.getText());
    }


    /**
     * MVC model implementation.
     */
    public void updateViewFromModel() {
        // Tabs are rebuilt from scratch, so edits not yet pushed by updateModelFromView are lost.
        cardsTabbedPane.removeAll();
        filenameTextField.setText(deployment.getName());
        filenameTextField.setToolTipText(deployment.getName());
        for (int i = 0 ; i < deployment.getTargetedCardCount() ; i++){
            ScriptEditorBean sceb = new ScriptEditorBean();
            // Only script 0 of each card is shown, the single "default" script that
            // createTargetedCard adds.
            sceb.setScript(((deployment.getTargetedCard(i)).getScript(0)));
            cardsTabbedPane.add(((deployment.getTargetedCard(i)).getName()),sceb);
        }
        validate();
        repaint();
    }
}
