/*
 * Extends the base process result with what a conversion produced: an ordered list of converted
 * applets, each stored as a name and AID pair, plus a base file name and a command parameter
 * string. Applets are appended one at a time with addApplet and read back by index, and an index
 * outside 0..count-1 yields null instead of throwing.
 */
package com.velnetia.tools.converter;

import java.util.Vector;

public class ConverterDataResult extends DataResult
{
    protected String fully_filename_without_extension ;
    /**
     * Holds SimpleAppletDefinition entries in insertion order, so index i in the getters is the
     * i-th addApplet call.
     */
    protected Vector  applets_converted = new Vector() ;
    protected String  parametersCmd ;
    
    public ConverterDataResult( )
    {
		super() ;
    }
 
    //Cette classe n'est pas une structure de donnees il faut pouvoir
    //ajouter une applet par applet a la fin du calcul.
    public void addApplet( String name , byte[] aid )
    {
		SimpleAppletDefinition a = new SimpleAppletDefinition( name , aid ) ;
		applets_converted.addElement( a ) ;
    }
    
    public byte[] getAppletAid( int i )
    {
		byte[] to_return = null ;
	
		if ( i >= 0 && i < applets_converted.size() )
			to_return =  ((SimpleAppletDefinition)applets_converted.elementAt( i )).getAid( ) ;
		return to_return ;
    }
    
    public String getAppletName ( int i )
    {
	String to_return = null ;
	
	if ( i >= 0 && i < applets_converted.size() )
	    to_return =  ((SimpleAppletDefinition)applets_converted.elementAt( i )).getName( ) ;
	return to_return ;
    }
    
    public String getFullyFilenameWithoutExtension () 
    {
	return fully_filename_without_extension;
    }
    
    public int  getNbApplets( )
    {
	return applets_converted.size() ;
    }
    
    public String getParametersCmd() 
    {
	return parametersCmd;
    }    
    
    public void setFullyFilenameWithoutExtension( String filename )
    {
		// A null filename throws NullPointerException here, and setParametersCmd does the same
		// with a null argument.
		this.fully_filename_without_extension = new String ( filename ) ;   
    }
    
    public void setParametersCmd( String parameters )
    {
		this.parametersCmd = new String(parameters) ;
    } 
      
}//class.
