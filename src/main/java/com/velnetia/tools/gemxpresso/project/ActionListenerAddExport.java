/*
 * Handles the add button of an export-directory list by opening a directory chooser. It appends
 * the chosen path to the list unless the path is already there, then enables the remove button
 * when the list has entries and selects the first entry. The chooser is built once in the
 * constructor and reused on every click.
 */
package com.velnetia.tools.gemxpresso.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

/**
 * This class is an ActionListener for the add button of the Export folder.
 */
public class ActionListenerAddExport implements ActionListener {

    private JList laListe ;
    private JFileChooser chooser ;
    private JButton butRemoveEx ;

    private static ResourceBundle res = ResourceBundle.getBundle(
            "com.velnetia.tools.gemxpresso.project.ProjectEditorBean_Res_en" );

    public ActionListenerAddExport( JButton butRem, JList liste ) {
        laListe = liste ;
        butRemoveEx = butRem ;

        // Add a custom file filter and disable the default
        // (Accept All) file filter.
        chooser = new JFileChooser() ;
        chooser.setDialogTitle( res.getString( "FileDlg_Export" ) ) ;
        chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY ) ;
        chooser.setApproveButtonText( "OK" ) ;
        chooser.setDialogTitle( "Choose export directory ..." ) ;

        FileFilter filter = chooser.getFileFilter() ;
        // The chooser's current default filter is replaced by a FileFilterImpl given an empty
        // extension.
        chooser.removeChoosableFileFilter( filter ) ;
        FileFilterImpl filter2 = new FileFilterImpl() ;
        filter2.addExtension( "" ) ;
        filter2.setDescription( "Directories only" ) ;
        chooser.setFileFilter( filter2 ) ;
    }

    public void actionPerformed( ActionEvent evt ) {
        // Rescans so that directories created since the last opening are listed.
        chooser.rescanCurrentDirectory() ;
        int returnVal = chooser.showOpenDialog( null ) ;
        // The list's model must be a DefaultListModel, or this cast fails.
        DefaultListModel model = (DefaultListModel) laListe.getModel() ;
        // On cancel nothing is added, but the button state and selection below are still
        // refreshed.
        if( returnVal == JFileChooser.APPROVE_OPTION ) {
            String path = chooser.getSelectedFile().getPath() ;
            // Paths are compared as strings, so the same path string is added only once.
            if( ! model.contains( path ) ) {
                model.addElement( path ) ;
            }
        }
        // Enable remove button if the list is not empty
        butRemoveEx.setEnabled( model.getSize() > 0 ) ;

        // Select First element
        if( laListe.getModel().getSize() > 0 ) {
            laListe.setSelectedIndex( 0 ) ;
        }
    }
}
