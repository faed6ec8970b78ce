package com.velnetia.tools.cardexplorer;

import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
C'est une petite bean graphique permettant d'afficher pour une carte les AIDs et
leurs privileges associes.
*/
public class CardExplorerBean extends JPanel {

    /**
    Dimensions du JPanel
    */
    private final int PREF_WIDTH = 370;
    private final int PREF_HEIGHT = 300;

    /**
    Les conteneurs-composants graphiques
    */
    JPanel paMain;
    JPanel paList;
    JPanel paSpecific;
    JList ltAid;

    /**
    Le modele de donnees associe a la liste d'elements
    */
    DefaultListModel dataModel;

    /**
    Definition de la police de base du JPanel
    */
    Font font = new Font("Monospaced", Font.PLAIN, 12);

    /**
    Reference la classe CardExplorer qui controle ce composant
    */
    CardExplorer explorer;

    /**
    Permet de gerer la selection du premier element
    */
    boolean bFirst;

    /**
    Code AID selectionne
    */
    String aidSelected = "";


    /**
    Constructeur
    */
    public CardExplorerBean(CardExplorer explorer, String title) {
        super();
        this.explorer = explorer;
        bFirst = true;
        // initList must run first because initComponent places paList inside paMain.
        initList(title);
        initComponent();
    }


    /**
    Ajoute un element en tete de la liste et affiche l'element selectionne.
    */
    public void addElement(String sKey) {

        // on ajoute l'element au modele de la liste
        dataModel.add(0, sKey);

        // Only the first element added after construction or removeAllElements is selected
        // automatically. Later inserts at index 0 shift the existing selection down with its
        // element, so the element shown below stays the one already chosen.
        if (bFirst) {
            bFirst = false;
            // on selectionne le premier element de la 'liste'
            ltAid.setSelectedIndex(0);
        }

        // on l'affiche dans le panel dedie a l'element selectionne
        String sElement = (String)ltAid.getSelectedValue();
        // Elements are a one-character type code followed by the AID. Dropping the first character
        // and trimming leaves the AID, so "1 ABC" gives "ABC".
        aidSelected = sElement.substring(1).trim();
        // The full element, type code included, is the key the explorer uses for privilege and
        // status.
        String sPriv = explorer.getPrivilege(sElement);
        setSpecificPanel(explorer.getStatus(sElement),sPriv);
    }


    /**
    Recupere la derniere selection d'un AID dans la liste.
    */
    public String getAidSelected() {
        return aidSelected;
    }


    /**
    Initialisation des composants autres que la liste.
    */
    private void initComponent() {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // JPanel paMain
        paMain = new JPanel(gridbag);

        // JPanel paSpecific
        BorderLayout bl = new BorderLayout();
        paSpecific = new JPanel( bl );
        // The detail area is 75 high under the 225-high list: 225 + 75 = 300, which is
        // PREF_HEIGHT.
        Dimension dimInfo = new Dimension( PREF_WIDTH, 75 );
        setSize( paSpecific, dimInfo );

        // JPanel paGeneric - paList
        c.fill = GridBagConstraints.BOTH;
        // The list panel takes all spare space. The detail panel below has weighty 0, so it keeps
        // its height.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        gridbag.setConstraints(paList, c);
        paMain.add(paList);
    
        // JPanel paSpecific
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        gridbag.setConstraints(paSpecific, c);
        paMain.add(paSpecific);
        
        // Ajout de paMain au container principal
        setLayout(gridbag);
        // paMain spans every row and column and fills the whole bean.
        this.add(paMain, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // bean à deferencer
        gridbag = null;
        c = null;
        dimInfo = null;
        bl = null;
    }


    /**
    Initialisation de la 'liste' d'elements.
    */
    private void initList(String title) {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // JPanel paList
        paList = new JPanel(gridbag);

        // JLabel du paList
        JLabel laGeneric = new JLabel(title);
        laGeneric.setForeground(Color.black);
        laGeneric.setFont(font);
        laGeneric.setHorizontalAlignment(SwingConstants.CENTER);

        // chargement du modele de donnees
        dataModel = new DefaultListModel();

        // creation de la liste
        ltAid = new JList(dataModel);

        // gestion de la selection
        ltAid.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // ajout des listener
        ltAid.addListSelectionListener(new CardExplorerListSelectionListener());
        // The popup needs the bean so it can read and update aidSelected.
        ltAid.addMouseListener(new CardExplorerPopupMenu(this));
        
        // definition de la cellule list suivant sont type
        ltAid.setCellRenderer(new CardExplorerListCellRenderer(this));

        // creation de la scrollpane
        JScrollPane scrollpane = new JScrollPane();
        scrollpane.getViewport().add(ltAid);

        // fixe la dimension du carre d'affichage du scrollpane
        setSize(scrollpane, new Dimension(PREF_WIDTH, 225));

        // ajout du/des composant(s)
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 0;
        c.weighty = 0;
        gridbag.setConstraints(laGeneric, c);
        paList.add(laGeneric);

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        gridbag.setConstraints(scrollpane, c);
        paList.add(scrollpane);

        // bean à deferencer
        gridbag = null;
        c = null;
        laGeneric = null;
        scrollpane = null;
    }


    /**
    Efface le contenu de la liste et du panel de droite
    */
    public void removeAllElements() {
        dataModel.removeAllElements();
        // Clears the detail view as well. aidSelected keeps its last value.
        paSpecific.removeAll();
        paSpecific.validate();
        // Makes the next addElement select its element again.
        bFirst = true;        
    }


    /**
    Modifie la taille d'un composant
    */
    private void setSize(JComponent component, Dimension d) {
        component.setMaximumSize(d);
        component.setMinimumSize(d);
        component.setPreferredSize(d);
    }


    /**
    Definit le contenu du JPanel dedie a l'affichage de status et privileges associes.
    Est appele a chaque fois que l'utilisateur selectionne un AID dans la liste.
    */
    private void setSpecificPanel(String sStatus, String sPriv) {

        StringTokenizer st;

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // nettoyage du panneau d'affichage des status et privileges
        paSpecific.removeAll();
        paSpecific.validate();

        // definition du JPanel general d'affichage du status et privileges
        JPanel pa = new JPanel(gridbag);
        pa.setBorder(BorderFactory.createLoweredBevelBorder());

        // creation du champ statut
        String sNewStatus = new StringBuffer("Status: ").append(sStatus).toString();
        JLabel laStatus = new JLabel(sNewStatus);
        laStatus.setFont(font);
        laStatus.setForeground( Color.black );
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(5,5,5,5);
        gridbag.setConstraints(laStatus,c);
        pa.add(laStatus);

        // creation du panneau d'affichage des privileges et creation des 'labels' privileges
        JPanel paPriv = new JPanel(new GridBagLayout());

        // With no privilege string, only the status line is shown.
        if (sPriv != null) {
            JLabel laPriv = new JLabel("Privilege: ");
            laPriv.setFont(font);
            laPriv.setForeground( Color.black );

            // Privileges are comma separated. Empty tokens between consecutive commas are skipped
            // and each token is trimmed, so " A, B ,C" gives the three labels A, B and C.
            st = new StringTokenizer(sPriv.trim(),",");
            // c still carries gridwidth REMAINDER from the status label, so each privilege label
            // gets its own row in paPriv. These insets also apply to laPriv and paPriv below.
            c.insets = new Insets(2,2,2,2);
            while(st.hasMoreTokens()) {
                // creation d'un nouveau champ privilege a chaque tour de boucle
                JLabel lPriv = new JLabel(st.nextToken().trim());
                GxpUI.get().setFont(lPriv);
                paPriv.add(lPriv,c);
            }

            // ajout des privileges à paSpecific
            c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last in row
            // NORTH keeps the caption level with the first privilege row when there are several
            // rows.
            c.anchor = GridBagConstraints.NORTH;
            c.fill = GridBagConstraints.NONE;
            gridbag.setConstraints(laPriv, c);
            pa.add(laPriv);

            c.gridwidth = GridBagConstraints.REMAINDER; //end row
            c.fill = GridBagConstraints.HORIZONTAL;
            gridbag.setConstraints(paPriv, c);
            pa.add(paPriv);
        }

        // on pose une barre de defilement quoi qu'il arrive
        JScrollPane scrollpane = new JScrollPane(pa);

        paSpecific.add(scrollpane,BorderLayout.CENTER);

        // Components were added to a container that may already be displayed, so layout and
        // repaint must be redone.
        paSpecific.validate();
        paSpecific.repaint();  
        validate();  

        // bean à déférencer
        st = null;
        gridbag = null;
        c = null;
    }




    /////////////////////////////////////////////
    ////// CLASSE INTERNE LISTENER DE LA LISTE //
    /////////////////////////////////////////////
    private class CardExplorerListSelectionListener implements ListSelectionListener {

        CardExplorerListSelectionListener() {
        }


        public void valueChanged(ListSelectionEvent evt) {
            // si l'utilisateur à selectionné un nouvel element
            if(evt.getSource() == ltAid) {
                // on l'affiche dans le panel dedie a l'element selectionne
                String sElement = (String)ltAid.getSelectedValue();
                // la selection est vide quand la liste est videe
                if (sElement != null) {
                    // Strips the type code in the same way as addElement.
                    aidSelected = sElement.substring(1).trim();
                    String sPriv = explorer.getPrivilege(sElement);
                    String sStatus = explorer.getStatus(sElement);
                    setSpecificPanel(sStatus,sPriv);
                }
            }
        }

    } // fin de la classe CardExplorerListSelectionListener




    //////////////////////////////////////////////////////////////////////////////
    ////// CLASSE privee CardExplorerPopupMenu POUR LE POPUP DE LA LISTE //
    //////////////////////////////////////////////////////////////////////////////
    private static class CardExplorerPopupMenu extends JPopupMenu implements ActionListener, MouseListener {

        /**
         * Right-click menu on the AID list with a single Copy entry that copies the bean's
         * aidSelected.
         */
        private final CardExplorerBean bean;

        JMenuItem miCopy;
        String selectedElement;


        CardExplorerPopupMenu(CardExplorerBean bean) {
            super();
            this.bean = bean;
            selectedElement = new String();
            miCopy = new JMenuItem("Copy");
            miCopy.addActionListener(this);
            add(miCopy);
        }


        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == miCopy) {
                // recuperation de l'aid selectionne et copie-le dans le 'presse-papier'
                selectedElement = bean.aidSelected;
                JTextField tf = new JTextField();
                tf.setText(selectedElement);
                tf.setSelectionStart(0);
                tf.setSelectionEnd(selectedElement.length());
                tf.copy();
            }
        }


        private void maybeShowPopup(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }


        public void mouseClicked(MouseEvent evt) {
            if (evt.getSource() == bean.ltAid) {
                String sElement = (String)bean.ltAid.getSelectedValue();
                if (sElement != null) {
                    bean.aidSelected = sElement.substring(1).trim();
                    miCopy.setToolTipText(bean.aidSelected);
                }
            }
        }


        /**
         * Hovering over the list refreshes aidSelected and the Copy tooltip from the current
         * selection, so the popup reflects it before any click.
         */
        public void mouseEntered(MouseEvent evt) {
            if (evt.getSource() == bean.ltAid) {
                String sElement = (String)bean.ltAid.getSelectedValue();
                if (sElement != null) {
                    bean.aidSelected = sElement.substring(1).trim();
                    miCopy.setToolTipText(bean.aidSelected);
                }
            }
        }


        public void mouseExited(MouseEvent evt) {
        }


        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * event carries it.
         */
        public void mousePressed(MouseEvent evt) {
            maybeShowPopup(evt);
        }


        public void mouseReleased(MouseEvent evt) {
            maybeShowPopup(evt);
        }

    } // fin de la classe CardExplorerPopupMenu






    ////////////////////////////////////////////////////////////
    ////// CLASSE PRIVE CardExplorerListCellRenderer POUR LA LISTE //
    ////////////////////////////////////////////////////////////

    private static class CardExplorerListCellRenderer extends DefaultListCellRenderer {

        private final CardExplorerBean bean;

        ImageIcon imgPackage;
        ImageIcon imgApplet;


        public CardExplorerListCellRenderer(CardExplorerBean bean) {
            super();
            this.bean = bean;
            // The placeholders stay if loading fails with a NullPointerException before the
            // assignment.
            imgPackage = new ImageIcon(" ");
            imgApplet = new ImageIcon(" ");
            try {
                imgPackage = GxpUI.get().loadImage(this,"package.gif","");
                imgApplet = GxpUI.get().loadImage(this,"applet.gif","");
            } catch (NullPointerException npe) {
                System.err.println("CardExplorer :: image not found");
            }
        }   


        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // The first character must be a decimal digit, or Integer.parseInt throws. 0 shows the
            // package icon and 1 the applet icon. Any other digit gets no icon, because the super
            // call resets the icon for values that are not icons.
            String sString = (String)value;

            // recuperation du type de l'element
            int iType = Integer.parseInt(sString.substring(0,1));

            // definition de l'icone suivant le type
            if (iType == 0) {
                setIcon(imgPackage);
            } else if (iType == 1) {
                setIcon(imgApplet);
            }

            // Only the text after the type code is displayed.
            setText(sString.substring(1));
            
            return this;
        }


    } // fin de la classe CardExplorerListCellRenderer




} // fin de la classe CardExplorerBean
