package com.velnetia.tools.cardprofile;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.util.CardprofileFileFilter;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
Table des CardProfile indexee par leur nom.
*/
public class CardProfileTable extends Hashtable {

    // Les tracer
    private static Tracer ctracer = new Tracer(CardProfileTable.class);

    
    // Table des CardProfileTableListeners
    private Vector cardProfileTableListeners;

    
    public CardProfileTable() {

        cardProfileTableListeners = new Vector();

    }


    /**
    Ajoute un Listener.
    */
    public synchronized void addCardProfileTableListener(CardProfileTableListener listener) {

        // A listener is registered at most once, however often it is added.
        if (!cardProfileTableListeners.contains(listener)) {
            cardProfileTableListeners.addElement(listener);
        }

    }


    /**
    Permet d'accéder à un CardProfile donné au sein de la table.
    */
    public CardProfile getCardProfile(String name) {
        return (CardProfile)get(name);
    }

    
    /**
    Retourne au sein d'un énumération tous les éléments de la table.

    returns: An enumeration of all the element in the table.
    */
    public Enumeration getCardProfiles() {
        return elements();
    }



    /**
    Permet de charger à partir d'un fichier nommé un CardProfile.
    */
    public void loadCardProfile(String path) throws Exception {

        this.loadCardProfile(path, true);
    }


    /**
    charge un CardProfile
    si notify est faux la Table ne notifie pas le changement
    a ses listeners
    */
    protected void loadCardProfile(String path, boolean notify) throws Exception {

        File f = new File(path);
        // Directories are skipped without any trace entry.
        if (f.isDirectory()) {
            return;
        }
        
        ctracer.info("loadCardProfiles", "Load Card Profile:" + path);
        // A null result is only logged. Exceptions from the loader go to the caller.
        CardProfile cardProfile = XMLGxpLoader.loadExistingGxpCardProfile(path);
        // A later profile with the same name replaces the earlier one, even if it comes from
        // another file.
        if ( cardProfile != null) {
            // utilisation du nom du cardprofile comme cle de la table
            put( cardProfile.getName(), cardProfile );
            if (notify) {
                notifyCardProfileTableChanged();
            }
        }
        else {
            ctracer.info("loadCardProfiles","...failed");
        }
    }


    /**
    Permet de charger l'ensemble des Card Profile d'un répertoire.
    */
    public void loadCardProfiles(String dirName) {
        File dir = new File(dirName);

        // verifie s'il s'agit bien d'un répertoire.
        if (!dir.isDirectory()) {
            ctracer.warning("loadCardProfiles", "Can not load cardprofiles." + dirName + " is not a directory.");
            return;
        }

        // obtention du contenu du répertoire.
        String[] files = dir.list();
        CardprofileFileFilter filter = new CardprofileFileFilter();
        String extension = filter.getExtension();

        for (int pos = 0; pos < files.length; pos++) {
            String path = dirName+File.separator+files[pos];

            // This is a plain case-sensitive suffix test on the whole path.
            if (path.endsWith(extension)) {
                try {
                    ctracer.debug("loadCardProfiles", " Load the file "+path);
                    // Events are held back here so a directory load sends one event, not one per
                    // file. A failing file is logged and the loop goes on.
                    loadCardProfile(path, false);
                }
                catch (Exception e) {
                    ctracer.warning("loadCardProfiles", "Error during " + path + " loading:" + e);
                }
            }
        }
        // This fires even when no file matched or every file failed.
        notifyCardProfileTableChanged();
    }

    



    public synchronized void notifyCardProfileTableChanged() {
        // build a Vector of CardProfilesTable names
        Vector vCardProfileTableNames = new Vector();
        // The names are taken in the order the Hashtable enumerates them, which is not insertion
        // order.
        Enumeration e = keys();
        int i = 0;
        while (e.hasMoreElements()) {
            vCardProfileTableNames.add(i,e.nextElement());
            i++;
        }
        // creation au sein de l'event d'un Vector pour notification
        CardProfileTableEvent newCardTableProfileEvent = new CardProfileTableEvent(this,vCardProfileTableNames);

        Vector vclonecardProfileTableListeners;
        synchronized(this) {
            // Listeners are called from a copy, so adding a listener during notification does not
            // change this loop.
            vclonecardProfileTableListeners = (Vector)cardProfileTableListeners.clone();
        }
        
        // Notification des objets.
        int nbListeners = vclonecardProfileTableListeners.size();
        // Listeners run in registration order on the caller's thread. An exception from one stops
        // the rest.
        for (i=0; i < nbListeners; i++) {
            ((CardProfileTableListener)vclonecardProfileTableListeners.elementAt(i)).cardProfileTableChange(newCardTableProfileEvent);
        }
    }

} // CardProfileTable
