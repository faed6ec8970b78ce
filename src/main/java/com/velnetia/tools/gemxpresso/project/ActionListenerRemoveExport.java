package com.velnetia.tools.gemxpresso.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;

/**
 * This class is an ActionListener for the remove button of the Export folder.
 */
public class ActionListenerRemoveExport implements ActionListener {
    private JList laListe ;
    private JButton leBouton ;

    /**
     * The list model must be a DefaultListModel, since removal casts to it.
     */
    public ActionListenerRemoveExport( JButton lebouton, JList laliste ) {
        laListe = laliste ;
        leBouton = lebouton ;

        // Disenable if void
        leBouton.setEnabled(  laListe.getModel().getSize() > 0 ) ;

        //Select First element
        if( laListe.getModel().getSize() > 0 ) {
            laListe.setSelectedIndex( 0 ) ;
        }
    }

    public void actionPerformed( ActionEvent evt ) {
        int index = laListe.getSelectedIndex() ;
        // An index of -1 means nothing is selected, so nothing is removed.
        if( index > -1 ) { // remove element
            ( (DefaultListModel) laListe.getModel() ).removeElementAt( index ) ;
        }
        // Select First element
        if( laListe.getModel().getSize() > 0 ) {
            // Reselecting gives the next remove click a target.
            laListe.setSelectedIndex( 0 ) ;
        }
        // Disenable if void
        leBouton.setEnabled(  laListe.getModel().getSize() > 0 ) ;
    }
}
