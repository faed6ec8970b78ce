/*
 * Reads a project file, matches each enabled target card against the card profile files in a
 * directory, runs each profile's converter programs and then its assembler step, and reports
 * progress and results as text messages. convert first builds one ConverterToInvokeForACard for
 * each card whose profile was found with at least one conversion setting. It then walks that list
 * through GxpConverterOperations. Messages go through a static listener vector shared by all
 * instances, and the converter can register itself there to print to standard output. main parses
 * command-line flags and drives a single conversion.
 */
package com.velnetia.tools.converter;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.ConversionSettings;
import com.velnetia.tools.gemxpresso.generated.GemXpressoProject;
import com.velnetia.tools.gemxpresso.generated.SupportedCard;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class GxpConverter implements MessageListener
{
   /**
    * Static, so notifyShowMessage works without an instance; each constructor call replaces it
    * with an empty vector, dropping listeners added through earlier instances.
    */
   static Vector messageListeners = new Vector() ;
   public static String FINISH_STRING = "conversion End." ;
   String gxpProjectFileName = null ;
   Vector convertersToInvokeForACard = new Vector() ;
   /**
    * Set only while the four-argument convert runs; when null, convert uses every applet named in
    * the project.
    */
   private Vector requestedApplets = null ;

    public GxpConverter()
    {
		messageListeners =  new Vector() ;
    }
    
    public GxpConverter( MessageListener l )
    {
		this( ) ;
		if ( messageListeners != null )
			messageListeners.addElement( l ) ;
    }        

    public void addMessageListener( MessageListener l )
    {
		// Duplicates are ignored, so a listener gets each message once.
		if ( messageListeners.contains( l ) == false )
			messageListeners.addElement( l ) ;		
    }

    public void convert( String gxpProjectFileName , String cardProfilesDir )
    {
		convert( gxpProjectFileName , cardProfilesDir , new String("") ) ;
    }


	//useless.
    public void convert( String gxpProjectFileName , String cardProfilesDir , Vector appletsToConvert )
    {
		//liste des applets a convertir
		convert(  gxpProjectFileName , cardProfilesDir , new String("") ) ;
    }


    /**
     * Reports every outcome through messages rather than a return value; IO and interruption
     * failures are caught and turned into messages.
     */
    public void convert( String gxpProjectFileName , String cardProfilesDir , String javac )
    {
		// Becomes true once any conversion setting is processed; if it is still false at the end,
		// the closing "no conversion" message is sent, also after a missing project file.
		boolean	we_have_done_a_conversion = false ;

		//checking
		File fgpf = new File( gxpProjectFileName ) ;
		if ( fgpf.exists() == false )
		{
			notifyShowMessage( this , gxpProjectFileName + " file not found.\n" ) ;
		}
		else
		{
			try
			{
				// The canonical path is absolute, so projectDir below is too.
				String canonicalPath = new String ( fgpf.getCanonicalPath() ) ;

				notifyShowMessage( this , "Conversion in progress ..." ) ;

				//explore cardprofile directory
				FactoryPx fpx = new FactoryPx( );
				fpx.setPackageName("com.velnetia.tools.gemxpresso.generated");

				//checking project and search the cards for which we want to do conversion.
				GemXpressoProject gp = (GemXpressoProject)(fpx.loadDocument( canonicalPath ).getElement()) ;

				File f = new File(cardProfilesDir) ;
				// This only reports; when the path is not a directory, f.list() returns null, so
				// the check below ends the method.
				if ( f.isDirectory() == false )
				{
					StringBuffer sb = new StringBuffer( "Can not load card profiles." ) ;
					sb.append( cardProfilesDir ).append( " is not a directory.\n Modify your command line." ) ;
					notifyShowMessage( this , sb.toString() ) ;
				}

				String[] list = f.list() ;
				// No return here: with zero supported cards the loop below does nothing and the
				// final message follows.
				if ( gp.getSupportedCardCount() == 0 )
					notifyShowMessage( this , "No target card specified for conversion.\nSo no conversion has been done." ) ;
				if ( list == null || list.length == 0 )
				{
					notifyShowMessage( this , "No card profile present on your machine.\nSo no conversion can be done." ) ;
					return ;
				}
				boolean flag ;
				CardProfile cp = null  ;
				// Cleared so a second convert call on the same instance does not rerun the
				// previous project's cards.
				convertersToInvokeForACard.removeAllElements() ;
				for ( int i = 0 ; i < gp.getSupportedCardCount() ; i ++ )
				{
					// Only cards whose disabled attribute is exactly "false" are considered.
					if ( gp.getSupportedCard(i).getDisabled().compareTo( "false" ) == 0 )
					{
						String cardName = gp.getSupportedCard(i).getName() ;
						flag = false ;
						int j = 0 ;
						// The list is non-empty here, so list[0] exists. Loads each profile file
						// in directory order until one has the card's name; on a match cp keeps
						// that profile, otherwise cp ends as the last file loaded and flag stays
						// false.
						do
						{
							cp = (CardProfile)fpx.loadDocument( cardProfilesDir + File.separator + list[j] ).getElement() ;

							if ( cp != null && cp.getName().compareTo( cardName ) == 0 )
								flag = true ;
							else
								j ++ ;
						}while ( j < list.length && flag == false ) ;

						// flag separates the two failure messages below: profile found but with no
						// settings, or no profile with that name.
						if ( flag == true && cp != null && cp.getConversionSettingsCount() != 0 ) //CardProfile correcte?
						{   //ajout de la liste de conversionSettings a realiser vers la carte
							Vector csl = new Vector();
							for ( int k = 0 ; k < cp.getConversionSettingsCount() ; k ++ )
								csl.addElement( cp.getConversionSettings( k ) ) ;

							convertersToInvokeForACard.addElement( new ConverterToInvokeForACard( csl, gp.getSupportedCard(i) ) ) ;
						}
						else
						{
							if ( flag == true )
							{
								String msg = "CardProfile " + cardName + " doesn't contain valid ConversionSettings object." ;
								notifyShowMessage( this , msg );
							}
							else
							{
								StringBuffer sb = new StringBuffer( "" ) ;
								sb.append( "CardProfile " ).append( cardName ).append( " not found in card profiles directory " ).append( cardProfilesDir ).append( "." ) ;
								notifyShowMessage( this , sb.toString() );
							}
						}
					}
				}//for list of supported card in GXP project.

				//reconstitution of list of applets to convert.
				Vector al = new Vector() ;
				// Default applet list: every applet name declared in the project's package info.
				for ( int i = 0 ; i < gp.getPackageInfo().getAppletInfoCount() ; i ++ )
					al.addElement( gp.getPackageInfo().getAppletInfo( i ).getName() ) ;

				// The four-argument convert sets the requested list before calling here; this call
				// sets it again, or falls back to the project's own applets.
				GxpConverterOperations.setAppletsToConvert( requestedApplets != null ? requestedApplets : al ) ;

				// Keeps the trailing separator: /home/p/a.gxp gives /home/p/. For a path with no
				// separator, lastIndexOf is -1 and the result is empty.
				String projectDir = canonicalPath.substring( 0 , canonicalPath.lastIndexOf( File.separator ) + 1 ) ;

				for ( int i = 0 ; i <convertersToInvokeForACard.size() ; i ++ )
				{
					// Exceptions are caught per card, so a failure on one card does not stop the
					// cards after it.
					try
					{
						//preparing single conversion.
						ConverterToInvokeForACard cw = (ConverterToInvokeForACard)convertersToInvokeForACard.elementAt( i ) ;
						SupportedCard sc = cw.getSupportedCard() ;
						if ( sc.getDisabled().compareTo( "false") == 0 )
						{
							for ( int j = 0 ; j < cw.getConversionSettings().size() ; j ++ )
							{
								DataResult dr = null ;
								DataResult jcasmResult = null ;

								we_have_done_a_conversion = true ;
								ConversionSettings cs = cw.getConversionSettings( j ) ;

								// Runs the setting's converters in order; a converter with a null
								// or empty class name is skipped, and the first run that returns a
								// non-zero exit value stops the rest.
								for ( int a=0 ; a<cs.getConverterCount() ; a++ )
								{
									if ( cs.getConverterCount() != 0 )
									{
										if ( cs.getConverter( a ).getClassName() != null && cs.getConverter( a ).getClassName().compareTo("") != 0 )
										{
											// dr keeps the latest converter result, which the
											// assembler check below reads.
											dr = GxpConverterOperations.conversion( projectDir , gp , sc , cs , cs.getConverter( a ) , -1 , cardProfilesDir, javac ) ;

											String converterName = "" ;
											if ( cs.getConverter( a ) != null && cs.getConverter( a ).getName() != null )
												converterName = new String ( cs.getConverter( a ).getName() ) ;

											notifyShowMessage( this , "\nConverter " + converterName + " Result on card " + sc.getName() + " : " ) ;
											notifyShowMessage( this ,dr.getResult( "   " ) ) ;
											notifyShowMessage( new Object() , "Exit Value for Converter " + converterName + " process = " + dr.getExitValue() ) ;
										}

										if ( dr != null && dr.getExitValue() != 0 )
											break ;
									}
									else
									{
										we_have_done_a_conversion = false ;

									}//else.
								}//for

								if ( cs.getJcasm() != null && we_have_done_a_conversion == true )
								{
									// The assembler runs only if the last converter run exited
									// with 0 and a class name is set; if no converter ran, dr is
									// null and this step is skipped.
									if ( dr != null && dr.getExitValue() == 0 && cs.getJcasm().getClassName() != null && cs.getJcasm().getClassName().compareTo( "" ) != 0 )
									{
										jcasmResult = GxpConverterOperations.JCAsm( projectDir , gp , sc , cs.getJcasm() , -1 , cardProfilesDir, javac ) ;

										notifyShowMessage( this , "\nJCASM program result on card " + sc.getName() + " : " ) ;
										notifyShowMessage( this , jcasmResult.getResult( "   " )  ) ;
										notifyShowMessage( new Object() , "Exit Value for JCAsm process = " + jcasmResult.getExitValue() ) ;
									}
								}
							}//for setteingsCount.
						}
					}//try single converter execution.
					catch ( IOException Ioe )
					{
						notifyShowMessage( this , "Converter java exec IOEception error : " + Ioe.getMessage() ) ;
					}
					catch ( InterruptedException ie )
					{
						notifyShowMessage( this , "Converter java exec InterruptedException error : " + ie.getMessage() ) ;
					}
				}//for list of converterToInvokeForACard.
			}//try project file access.
			catch ( IOException e )
			{
				notifyShowMessage( this , "IOException on " + gxpProjectFileName + ".\n" + e.getMessage() ) ;
			}
		}//file checking.

		if ( we_have_done_a_conversion == false )
			 notifyShowMessage( this , "No conversion has been done (have you specified any target card ?)." ) ;
	}

	/**
	 * Applets named here replace the project's applet list for this call only; the finally block
	 * clears the field even if convert throws, so later three-argument calls fall back to the
	 * project list.
	 */
	public void convert( String gxpProjectFileName , String cardProfilesDir , Vector appletsToConvert, String javac )
    {
		//liste des applets a convertir
		GxpConverterOperations.setAppletsToConvert( appletsToConvert ) ;
		requestedApplets = appletsToConvert ;
		try
		{
			convert( gxpProjectFileName , cardProfilesDir , javac ) ;
		}
		finally
		{
			requestedApplets = null ;
		}
    }

    public static void displayHelpArgs ()
    {
		System.out.println(
		" The GemXpresso Project Converter must be launched with two parameters.\n" +
		"   < the xml GemXpresso Project file to convert >   :   this parameter must contain the fully path to access to it file. \n" +
		"   < the path where CardProfiles can be found >     :   example = -cardprofiledir c:\\Velnetia\\GemXpressoRad3\\resources\\cardprofiles \n" +
		"   < OPTIONAL : the path of the jdk for the Sun Converter execution >   :   example = -jdkPath c:\\jdk1.2.2 \n" +
		"\n   An example of command line would be  \n" +
		"       c:\\jdk1.2.2\\bin\\java com.velnetia.tools.converter.GxpConverter -projectfile c:\\Velnetia\\gemxpresso.rad3\\resources\\projectFiles\\myproject.gxp -cardprofiledir c:\\Velnetia\\gemxpresso.rad3\\resources\\cardprofile \n" ) ;
    }

   /**
    * true registers this instance so messages print to standard output, and false removes it;
    * either way the change affects all instances because the listener vector is static.
    */
   public void enableStdOut( boolean f )
   {
		if ( f == true )
		{
			if ( messageListeners.contains( this ) == false )
				addMessageListener( this ) ;
		}
		else
		{
			if ( messageListeners.contains( this ) )
				removeMessageListener( this ) ;
		}
    }

    public static void main ( String[] args )
    {
		String gpf , cardProfileDirectory ;
		gpf = cardProfileDirectory = "" ;
		String javac = new String("") ;
		boolean verbose = false ;

		// Accepts 4 to 7 arguments: two flag-value pairs are needed, plus the optional -verbose
		// and a -jdkPath pair; for example -projectfile p.gxp -cardprofiledir dir -verbose gives
		// 5.
		if ( args.length > 7|| args.length < 4 )
			GxpConverter.displayHelpArgs() ;
		else
		{
			int i = 0 ;
			while ( i < args.length )
			{
				 // -projectfile and -cardprofiledir take the next argument, and -jdkPath does so
				 // only if one follows; any other argument is passed over by the increment below.
				 String c = args[i] ;
				 if ( c.equals( "-projectfile" ) == true )
					 gpf = args[ ++i ] ;
				 else
					 if ( c.equals( "-cardprofiledir" ) == true )
						 cardProfileDirectory = args[ ++i ] ;
					 else
						 if ( c.equals( "-verbose" ) == true )
							verbose = true ;
						else
							if ( c.equals( "-jdkPath" ) == true && i + 1 < args.length )
								javac = new String(args[ ++i ]) ;
				 i++ ;
			}

			GxpConverter gc = new GxpConverter() ;

			// Without -verbose no listener is registered, so every message, FINISH_STRING
			// included, is dropped.
			if ( verbose )
				gc.addMessageListener( gc ) ;

			gc.convert( gpf , cardProfileDirectory , javac ) ;
			notifyShowMessage( gc , FINISH_STRING ) ;
		}
    }

    public static void notifyShowMessage( Object source , String msg )
    {
		// Iterates over a copy, so a listener that adds or removes listeners during dispatch does
		// not disturb this loop; each listener gets its own MessageEvent.
		Vector l = (Vector)messageListeners.clone() ;
		if ( l != null )
		{
			for ( int i = 0  , len=l.size() ; i < len ; i ++ )
				((MessageListener)l.elementAt(i)).showMessage( new MessageEvent( source , msg ) ) ;
		}
    }

    public void removeMessageListener( MessageListener l )
    {
		if ( messageListeners.contains( l ) )
			messageListeners.removeElement( l ) ;
    }

    public void showMessage( MessageEvent e )
    {
		// Prints only the text; the event source is not used.
		System.out.println( e.getMessage() ) ;
    }
}//converter class.
