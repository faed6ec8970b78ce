package com.velnetia.tools.cardexplorer;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
C'est le controlleur de la classe CardExplorerBean. C'est lui qui permet d'ajouter,
d'enlever, de recuperer les elements graphiques, d'interroger les elements selectionnes
pour les afficher dans des informations complementaires.
Elle stocke les status et les privileges de chaque element dans une structure interne.
*/
public class CardExplorer {

    /**
    La la petite bean graphique CardExplorerBean
    */
    CardExplorerBean explorer;

    /**
    Structure interne de status et privileges associee a chaque element
    */
    Hashtable htCardElement;


    /**
    Constructeur
    */
    public CardExplorer( String title ) {
        // The bean gets this controller so it can call back into it.
        explorer = new CardExplorerBean(this, title);
        htCardElement = new Hashtable();
    }


    /**
    Ajoute un element dans l'interface graphique sans privilege associe
    */
    public void addElement(int type, String aid, String status) {
        CardElement ce = new CardElement(type, aid, status);
        // The key joins type and AID with one space, e.g. type 2 and AID "A0" give "2 A0". The
        // status and privilege lookups use the same form.
        String sKey = new StringBuffer().append(type).append(" ").append(aid).toString();
        // Only the first add of a key creates an entry in the bean. A repeat only replaces the
        // stored status and privilege, so the display never shows duplicates.
        if (htCardElement.get(sKey) == null) {
            htCardElement.put(sKey,ce);
            explorer.addElement(sKey);
        }
        else {
            htCardElement.put(sKey,ce);
        }
    }


    /**
    Ajoute un element dans l'interface graphique avec privilege associe
    */
    public void addElement(int type, String aid, String status, String privilege) {
        CardElement ce = new CardElement(type, aid, status, privilege);
        String sKey = new StringBuffer().append(type).append(" ").append(aid).toString();
        if (htCardElement.get(sKey) == null) {
            htCardElement.put(sKey,ce);
            explorer.addElement(sKey);
        }
        else {
            htCardElement.put(sKey,ce);
        }
    }



    /**
    Recupere l'AID selectionne
    */
    public String getAidSelected() {
        return explorer.getAidSelected();
    }

    
    
    /**
    Recupere un JPanel contenant tous les composants graphiques
    */
    public javax.swing.JPanel getComponent() {
        return explorer;
    }


    /**
    Recupere le privilege associe a un element suivant son niveau et son AID
    */
    public String getPrivilege(String sKey) {
        CardElement ce = (CardElement)htCardElement.get(sKey);

        if (ce == null) {
            // An unknown key gives this fixed text. A known element added without privilege gives
            // null instead.
            return "no privilege";
        }

        return ce.getPrivilege();
    }


    /**
    Recupere le status associe a un element suivant son niveau et son AID
    */
    public String getStatus(String sKey) {
        CardElement ce = (CardElement)htCardElement.get(sKey);

        if (ce == null) {
            return "no status";
        }

        return ce.getStatus();
    }


    /**
    Efface tous les composants graphiques
    */
    public void removeAllElements() {
        // The table is replaced and the bean emptied together, so no key stays in one without the
        // other.
        htCardElement = new Hashtable();
        explorer.removeAllElements();
    }




    ///////////////////////////////////
    ///// CLASSE PRIVE CardElement ////
    ///////////////////////////////////

    private class CardElement {

        int type;
        String aid;
        String status;
        String privilege;


        public CardElement(int type, String aid, String status) {
            this.type = type;
            this.aid = aid;
            this.status = status;
            // Elements built here report a null privilege, not "no privilege".
            privilege = null;
        }


        public CardElement(int type, String aid, String status, String privilege) {
            this.type = type;
            this.aid = aid;
            this.status = status;
            this.privilege = privilege;
        }


        public String getPrivilege() {
            return privilege;
        }


        public String getStatus() {
            return status;
        }   
   
    }


}
