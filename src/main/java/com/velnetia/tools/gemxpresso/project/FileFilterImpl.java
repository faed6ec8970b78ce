/*
 * Filters the entries of a Swing file chooser. Directories always pass. A file passes when the
 * text after its last dot matches, ignoring case, an extension registered through addExtension.
 */
package com.velnetia.tools.gemxpresso.project;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter accepting directories and the files of the added extensions.
 */
public class FileFilterImpl extends FileFilter {

    /**
     * Keyed by the lower-cased extension so lookups ignore case; accept reads only the keys.
     */
    private Hashtable extensions = new Hashtable() ;
    private String description = "" ;

    public FileFilterImpl() {
    }

    /** Adds an extension (without '.') to accept. */
    public void addExtension( String extension ) {
        extensions.put( extension.toLowerCase(), extension ) ;
    }

    public void setDescription( String description ) {
        this.description = description ;
    }

    public String getDescription() {
        return description ;
    }

    public boolean accept( File f ) {
        if( f.isDirectory() ) {
            return true ;
        }
        String name = f.getName() ;
        int i = name.lastIndexOf( '.' ) ;
        // The dot can be neither first nor last, so ".hidden" (i = 0) and "name." fail, while
        // "a.TXT" passes once "txt" was added.
        return i > 0 && i < name.length() - 1
                && extensions.containsKey( name.substring( i + 1 ).toLowerCase() ) ;
    }
}
