/*
 * Pairs one enabled target card from the project with the conversion settings read from its card
 * profile, so the conversion loop can run each setting against that card.
 */
package com.velnetia.tools.converter;

import com.velnetia.tools.gemxpresso.generated.ConversionSettings;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;

import java.util.Vector;

class ConverterToInvokeForACard
{
    Vector conversionSettings = null ;
    SupportedCard supportedCard = null ;

    public ConverterToInvokeForACard( Vector cs , SupportedCard gxpSC )
    {
	conversionSettings = new Vector() ;
	// Keeps a shallow copy, so later changes to the caller's vector don't alter this list; the
	// vector made on the line above is discarded.
	conversionSettings = (Vector)cs.clone() ;
	supportedCard = gxpSC ;
    }
    
    public Vector getConversionSettings()
    {
	return conversionSettings ;
    }
    
    public ConversionSettings getConversionSettings( int p_a )
    {
	// An index outside the list throws ArrayIndexOutOfBoundsException, and an element that is not
	// a ConversionSettings throws ClassCastException.
	return (ConversionSettings)conversionSettings.elementAt( p_a ) ;
    }
    
    public SupportedCard getSupportedCard()
    {
	return supportedCard ;
    }
    
}//class.
