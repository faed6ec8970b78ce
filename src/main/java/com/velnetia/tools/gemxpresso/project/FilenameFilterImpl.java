package com.velnetia.tools.gemxpresso.project;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter accepting the files of one extension.
 */
public class FilenameFilterImpl implements FilenameFilter {

    private String suffix ;

    /** @param extension the extension without '.' */
    public FilenameFilterImpl( String extension ) {
        suffix = "." + extension ;
    }

    public boolean accept( File dir, String name ) {
        // The match is case-sensitive: with extension "jar", "A.jar" is accepted and "A.JAR" is
        // not.
        return name.endsWith( suffix ) ;
    }
}
