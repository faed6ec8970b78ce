/*
 * Shows a borderless startup window with an image and a status line. As its own thread, it steps
 * through class names read from the manifest of the jar holding this class, showing "Loading" plus
 * one name every 250 ms. The constructor fills classNames, and createSplashScreen must run before
 * showSplashScreen. showSplashScreen displays the window, sets running and starts the thread, and
 * hideSplash clears running to end the loop.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.net.URL;
import java.security.CodeSource;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SplashScreen extends Thread {

	private JWindow			splashScreen		= null;
	private JLabel			splashImgLabel		= null;
	private JTextField		tfSplash			= null;
	private Vector			classNames			= new Vector();
	/**
	 * Volatile so that the loop in run sees the false written by hideSplash from another thread.
	 */
	private	volatile boolean	running;
	private int				index				= 0;
	private	int				percent				= 0;

	public SplashScreen() {
		scanManifest();
	}

	/**
	 * Create the splash screen
 	 */
	public void createSplashScreen(){

															// Image
		splashImgLabel = new JLabel( GxpUI.get().loadImage( this, "Splash.gif", "") );
		Border brd1 = BorderFactory.createBevelBorder( BevelBorder.LOWERED, Color.white, Color.black );
		Border brd2 = BorderFactory.createCompoundBorder( 
			BorderFactory.createBevelBorder( BevelBorder.RAISED, Color.white, Color.black ),
			BorderFactory.createLoweredBevelBorder() );
		splashImgLabel.setBorder( BorderFactory.createCompoundBorder( brd1,brd2 ) );
		splashImgLabel.setBackground( Color.black );

															// bottom TF
		tfSplash		= new JTextField();
		GxpUI.get().setFont( tfSplash, GxpUI.get().FONT_ITALIC );

		tfSplash.setBorder( GxpUI.get().BORDER_ETCHED );
		tfSplash.setBackground( Color.white );
		tfSplash.setEditable( false );

		splashScreen = new JWindow();
		splashScreen.getContentPane().setLayout( new GridBagLayout() );

		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.fill					= GridBagConstraints.BOTH;
		gbc.gridwidth				= GridBagConstraints.REMAINDER;
		gbc.weightx					= 1.0;
		gbc.weighty					= 1.0;
		splashScreen.getContentPane().add( splashImgLabel, gbc );

		gbc.fill					= GridBagConstraints.HORIZONTAL;
		gbc.weighty					= 0.0;
		splashScreen.getContentPane().add( tfSplash, gbc );

		splashScreen.pack();
		// The fixed 340 by 385 size replaces whatever pack computed.
		splashScreen.setSize( new Dimension( 340,385 ) );

		Dimension 	screenSize 	= Toolkit.getDefaultToolkit().getScreenSize();
		// Centers using that size: on a 1920 by 1080 screen the origin is 960-170=790 and
		// 540-192=348.
		splashScreen.setLocation( screenSize.width/2 - (splashScreen.getSize().width/2), screenSize.height/2 - (splashScreen.getSize().height/2) );

	}

	public synchronized void hideSplash() {
		running = false;
		splashScreen.setVisible( false );
	}
   
	public void run() {
		setPriority( Thread.MIN_PRIORITY );

		int		nbClasses		= classNames.size();
		int		divisor			= nbClasses * 2;
		int		loadingTimeout	= 250;
		
		while( running ) {
			try {
				// index advances once per name, so after the last name the loop keeps running with
				// the text unchanged until hidden.
				if( classNames != null  &&  nbClasses > index ) {
					tfSplash.setText("Loading " + (String)classNames.elementAt( index ));
					tfSplash.validate();
					tfSplash.repaint();
					index++;
					Thread.sleep(loadingTimeout);
				}
			} catch( InterruptedException e ) {}

		}
		splashScreen		= null;
	}	


	private void scanManifest() {
		try{
			CodeSource	cs = Class.forName("com.velnetia.tools.gemxpresso.pilot.SplashScreen").getProtectionDomain().getCodeSource();
			URL			url	= cs.getLocation();
			// Works only when the class was loaded from a jar. Loading from a directory, or any
			// other failure, throws an exception that is swallowed, leaving classNames empty so no
			// loading text appears.
			JarFile		jar	= new JarFile( url.getFile() );

			Manifest 	content = jar.getManifest();
			if( content != null ) {
				// getEntries holds the per-entry sections keyed by entry name, and its iteration
				// order is unspecified, so names show in no set order.
				java.util.Map hash = content.getEntries();

				Iterator it = hash.entrySet().iterator();

				while( it.hasNext() ) {
					// A map entry's toString is key=value, so cutting at position+6, the length of
					// ".class", keeps only the key: com/x/Foo.class=... becomes com.x.Foo.class.
					// Names containing $ are skipped.
					String 	temp 	= it.next().toString();

					int 	position = temp.indexOf( ".class" );
					int		dollar	 = temp.indexOf( "$" );
					if( position != -1  &&  dollar == -1 ) {
						temp  = temp.substring( 0, position+6 );
						temp  = temp.replace( '/', '.' );
						classNames.addElement( temp );
					}
				}
			} 
		} catch( Exception e ){}
	}

   
	public void showSplashScreen() {
		splashScreen.show();

		running = true;
		start();
	}

}
