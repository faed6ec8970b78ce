/*
 * Keeps one lazily created shared object that builds standard Swing pieces: a label-plus-field row
 * laid out with GridBagLayout, message and confirm dialogs built from lines of text, an etched
 * titled border, and fixed fonts and sizes. Images are looked up first as files and then through a
 * class loader, with a fallback image name; the folder comes from the rad home images system
 * property that GxpSystem derives. The jCard icon is shared state: loadJCardIcon fills it, and the
 * dialog overloads without an icon argument read it for their frame icon, so they should run after
 * it. Nested helpers show a popup menu on the platform's popup trigger, echo a child process's
 * output and error to standard output, and filter file choosers by name suffix.
 */
package com.velnetia.tools.gemxpresso.util;

import com.velnetia.util.components.text.GComboBoxEditor;
import com.velnetia.util.components.text.GTextField;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * <br>GemXpresso specifity: This Singleton class factors User Interface resources.
 * The aim behind this way to implement the generic GemXpresso UI is to provide a common and controled UI.<br>
 * 
 */
public final class GxpUI
{
	
	/**
	 * Singleton - instance's access.
	 */
	public static GxpUI get()
	{
	    // Created on the first call; every later call returns that same object.
	    if ( gxpUI == null )
	    	gxpUI = new GxpUI();
	    
	    return gxpUI;
	}

	
	/**
	 * Returns GxpUI associated jCard icon.
	 * Needs "jCardIcon" have been loaded first thanks to the loadJCardIcon() method.
	 */
    public ImageIcon getJCardIcon()
    {
        // Returns the field as it stands, which is an icon built from an empty path until
        // loadJCardIcon runs.
        return jCardIcon;
    }    

    
    /**
     * Builds a one-row panel: the label in the first cell, widened by labelWidth pixels of
     * internal padding, and the text field ending the row with weightx 1 so it takes any extra
     * width. The field is pinned to 150x20 and its text capped at 127 through setMaxLength; both
     * get the default FONT in black.
     */
    public JPanel init( String labelString, GTextField textField, int labelWidth )
    {
        GridBagLayout      gbLayout          = new GridBagLayout();
        GridBagConstraints gbConstraints     = new GridBagConstraints();

        JPanel             subPanel          = new JPanel();

        JLabel             jLabel            = null;

        subPanel.setLayout( gbLayout );
        
        // Set specific TextField parameters.
        textField.setMode( 0 );
        textField.setMaxLength( 127, 1 );
        textField.setMargin( new Insets( 0, 2, 0, 2 ) );
        setFont( textField );
        setSize( textField, new Dimension( 150, 20 ) );

        jLabel = new JLabel( labelString );
        setFont( jLabel );

        // RELATIVE makes the label the next-to-last cell, and the REMAINDER below ends the row.
        // HORIZONTAL fill holds for both cells since one constraints object serves both adds.
        gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gbConstraints.weightx = 0;
        gbConstraints.ipadx = labelWidth;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.anchor = GridBagConstraints.WEST;
        subPanel.add( jLabel, gbConstraints );
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        // GridBagLayout copies the constraints on each add, so this reset keeps the label's
        // padding off the text field.
        gbConstraints.ipadx = 0;
        gbConstraints.weightx = 1.0;
        subPanel.add( textField, gbConstraints );

        return subPanel;
    }

    
	/**
     * Create a JPanel containing a JComboBox combined with a standardized label.
	 * @param labelString String to use for label.
	 * @param comboBox The combo box to add, made editable.
	 * @param textField Not used; a new editor is created for the combo box.
	 * @param labelWidth Internal padding of the label.
	 * @param textFont Font of the label and the combo box.
	 */
    public JPanel init( String labelString, JComboBox comboBox, GComboBoxEditor textField, int labelWidth, Font textFont )
    {
        GridBagLayout      gbLayout          = new GridBagLayout();
        GridBagConstraints gbConstraints     = new GridBagConstraints();

        JPanel             subPanel          = new JPanel();

        JLabel             jLabel            = null;

        subPanel.setLayout( gbLayout );
        
        // Set specific editor parameters.
        GComboBoxEditor comboEditor = new GComboBoxEditor();
        // The textField argument is never used; this freshly made editor, capped at 32 characters,
        // is what the combo box gets.
        comboEditor.setMode( 0 );
        comboEditor.setMaxLength( 32, 1 );
        comboEditor.setMargin( new Insets( 0, 2, 0, 2 ) );
        setFont( comboEditor );
        // Made editable before the editor is set, because Swing only shows the editor of an
        // editable combo box.
        comboBox.setEditable( true );
        comboBox.setEditor( comboEditor );
        setFont( comboBox, textFont );
        setSize( comboBox, new Dimension( 365, 20 ) );

        jLabel = new JLabel( labelString );
        setFont( jLabel, textFont );

        gbConstraints.gridwidth      = GridBagConstraints.RELATIVE;
        gbConstraints.weightx        = 0.0;
        gbConstraints.weighty        = 0.0;
        // Leaves a 5 pixel gap between the label and the 365x20 combo box.
        gbConstraints.insets         = new Insets( 0, 0, 0, 5 );
        gbConstraints.fill           = GridBagConstraints.NONE;
        gbConstraints.anchor         = GridBagConstraints.WEST;
        gbConstraints.ipadx          = labelWidth;
        subPanel.add( jLabel, gbConstraints );
        gbConstraints.gridwidth      = GridBagConstraints.REMAINDER;
        // Both columns keep weightx 0, so neither grows; GridBagLayout then centers the pair in
        // any spare width of the panel.
        gbConstraints.weightx = 0.0;
        gbConstraints.anchor         = GridBagConstraints.EAST;
        gbConstraints.ipadx          = 0;
        subPanel.add( comboBox, gbConstraints );

        return subPanel;
    }

    
    /**
     * Create a JPanel containing a JComponent combined with a standardized label.
     * @param labelString String to use for label.
     * @param jComp The component to add.
     * @param labelWidth Internal padding of the label.
     * @param textFont Font of the label and the component.
     */
    public JPanel init( String labelString, JComponent jComp, int labelWidth, Font textFont )
    {
        GridBagLayout      gbLayout          = new GridBagLayout();
        GridBagConstraints gbConstraints     = new GridBagConstraints();
        JPanel             subPanel          = new JPanel();
        JLabel             jLabel            = null;

        subPanel.setLayout( gbLayout );
        
        // The component gets the caller's font in black and is pinned to 150x20, whatever its own
        // preferred size.
        setFont( jComp, textFont );
        setSize( jComp, new Dimension( 150, 20 ) );

        jLabel = new JLabel( labelString );
        setFont( jLabel, textFont );

        gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gbConstraints.weightx = 0;
        gbConstraints.ipadx = labelWidth;
        gbConstraints.fill = GridBagConstraints.NONE;
        // With no weight on either cell and CENTER anchoring, both sit centered in their cells and
        // the row stays at its natural width.
        gbConstraints.anchor = GridBagConstraints.CENTER;
        subPanel.add( jLabel, gbConstraints );
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.weighty = 0;
        gbConstraints.ipadx = 0;
        subPanel.add( jComp, gbConstraints );

        return subPanel;
    } 
    
    
    /**
     * Create a JPanel containing a JComponent with a tooltip combined with a standardized label.
     * @param labelString String to use for label.
     * @param jComp The component to add.
     * @param labelWidth Internal padding of the label.
     * @param textFont Font of the label and the component.
     * @param jCompTooltip Tooltip of the component.
     */
    public JPanel init( String labelString, JComponent jComp, int labelWidth, Font textFont, String jCompTooltip )
    {
        GridBagLayout      gbLayout      = new GridBagLayout();
        GridBagConstraints gbConstraints = new GridBagConstraints();

        JPanel             subPanel          = new JPanel();

        JLabel             jLabel            = null;

        subPanel.setLayout( gbLayout );
        
        setFont( jComp, textFont );
        setSize( jComp, new Dimension( 150, 20 ) );
        // Same layout as the overload without a tooltip; the only difference is this tooltip on
        // the component.
        jComp.setToolTipText( jCompTooltip );
        jLabel = new JLabel( labelString );
        setFont( jLabel, textFont );

        gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gbConstraints.weightx = 0;
        gbConstraints.ipadx = labelWidth;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        subPanel.add( jLabel, gbConstraints );
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.weighty = 0;
        gbConstraints.ipadx = 0;
        subPanel.add( jComp, gbConstraints );

        return subPanel;
    }


    /**
     * Tries four sources in turn and stops at the first that yields an image: the file
     * imageBaseDir+fileName, the class loader resource of the same path, the file
     * imageBaseDir+defaultImage, then that as a resource. imageBaseDir is joined to the name as
     * is, so it must end with a separator. Example on Windows: "res\img\" with "logo.gif" tries
     * the file res\img\logo.gif, then the resource res/img/logo.gif.
     */
    public ImageIcon loadImage(Class toWhat, String imageBaseDir, 
    							String fileName, String defaultImage){
        ImageIcon icon = new ImageIcon("");
        // class loader resources always use '/' as separator
        String resourceDir = imageBaseDir.replace( File.separatorChar, '/' );
        icon = new ImageIcon( new StringBuffer(imageBaseDir).append( fileName ).toString());
        URL loc = null;
        // An ImageIcon whose image failed to load reports a non-positive height, which is the
        // signal to try the next source.
        if( icon == null || icon.getIconHeight() <= 0){
        	//go in the jar
        	loc = toWhat.getClassLoader().getResource( new StringBuffer(resourceDir).append( fileName ).toString() ) ;
        	if( loc != null )
        	{
        		icon = new ImageIcon( loc );
        	}else{
        		icon = new ImageIcon( new StringBuffer(imageBaseDir).append( defaultImage ).toString());
        		if( icon == null || icon.getIconHeight() <= 0){
        			loc = toWhat.getClassLoader().getResource( new StringBuffer(resourceDir).append( defaultImage ).toString() ) ;
        			if(loc != null)
        				icon = new ImageIcon( loc );
        		}
        	}
        }
        
        return icon;
    	
    }

	public ImageIcon loadImage(Class toWhat, String fileName, 
			String defaultImage){
        // The folder comes from the property radHomeKey+".resources.images", falling back to
        // ./resources/images, and a separator is appended. Example: with that property at
        // /opt/rad/resources/images, "a.gif" is first tried as the file
        // /opt/rad/resources/images/a.gif.
        String imagesLocation = new StringBuffer(System.getProperty( GxpSystem.radHomeKey + ".resources.images",
    			new StringBuffer(".").append(File.separator).append("resources").append(File.separator).append("images").toString())).append( File.separator ).toString();
        ImageIcon icon = new ImageIcon("");
        icon = new ImageIcon( new StringBuffer(imagesLocation).append( fileName ).toString());
        URL loc = null;
        if( icon == null || icon.getIconHeight() <= 0){
        	//go in the jar
        	final String dirPrefix="resources/images/";
        	loc = toWhat.getClassLoader().getResource( new StringBuffer(dirPrefix).append( fileName ).toString() ) ;
        	if( loc == null )
        	{
        		// The default name is tried first as a file relative to the working directory
        		// under resources/images/, then through GxpUI's own class loader under the
        		// property folder.
        		icon = new ImageIcon( new StringBuffer(dirPrefix).append( defaultImage ).toString());
        		if( icon == null || icon.getIconHeight() <= 0){
        			loc = GxpUI.class.getClassLoader().getResource( new StringBuffer(imagesLocation).append( defaultImage ).toString() ) ;
        			if(loc != null)
        				icon = new ImageIcon( loc );
        		}
        	}else{
        		icon = new ImageIcon( loc );
        	}
        }
        
        return icon;
	}

    public ImageIcon loadImage(Object toWhat, String fileName, 
    							String defaultImage){
    	
    	// Uses the object's runtime class, so the lookup goes through that class's loader.
    	return loadImage(toWhat.getClass(),fileName,defaultImage);

   }

	public ImageIcon loadImage(Object toWhat, String imageBaseDir, 
			String fileName, String defaultImage){

	// Same as above for the overload with an explicit base directory.
	return loadImage(toWhat.getClass(),imageBaseDir,fileName,defaultImage);

	}
	
	/**
	 * Loads a new JCardIcon instance from the image file name specified in input.<br>
	 * JCard Icon could be useful for any Ui component dialog window, frame or panel.
	 * @param toWhat the class whose class loader is used to find the image.
     * @param iconImageName the image file name.
	 */
    public void loadJCardIcon( Class toWhat, String iconImageName )
    {
    	// The fallback name is empty, so if iconImageName is not found the fallback steps look up
    	// only the bare folder paths.
    	jCardIcon = loadImage( toWhat, iconImageName, "" );
    }

	
    /**
     * Each string becomes its own centered label on its own row; an empty array gives an empty
     * panel. A new, never-shown JFrame acts as owner only to carry the icon. The buttons are
     * always Yes/No/Cancel, and optionType is passed as the JOptionPane message type. The call is
     * modal and returns the chosen option, such as JOptionPane.YES_OPTION, or CLOSED_OPTION if the
     * window is closed.
     */
    public int createConfirmDialog( ImageIcon givenImageIcon, String[] msgStrings, String msgTitle, int optionType )
    {
        int nbString = msgStrings.length;
        Container msgContainer = new JPanel( new GridBagLayout() );
        
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        
        for ( int i = 0; i < nbString; i++ )
        {
            JLabel tmpLabel = new JLabel( msgStrings[i] );
            setFont( tmpLabel );
            msgContainer.add( tmpLabel, gbConstraints );
        }

        JFrame tmpFrame = new JFrame();
        tmpFrame.setIconImage( givenImageIcon.getImage() );
        
        return JOptionPane.showConfirmDialog( tmpFrame, msgContainer, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION, optionType );
    } // End of createConfirmDialog

	
    public int createConfirmDialog( String[] msgStrings, String msgTitle, int optionType )
    {
        int nbString = msgStrings.length;
        Container msgContainer = new JPanel( new GridBagLayout() );
        
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        
        for ( int i = 0; i < nbString; i++ )
        {
            JLabel tmpLabel = new JLabel( msgStrings[i] );
            setFont( tmpLabel );
            msgContainer.add( tmpLabel, gbConstraints );
        }

        JFrame tmpFrame = new JFrame();
        // Reads the shared jCard icon, so loadJCardIcon should have run first; before that the
        // frame gets the image of an empty icon.
        tmpFrame.setIconImage( jCardIcon.getImage() );
        
        return JOptionPane.showConfirmDialog( tmpFrame, msgContainer, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION, optionType );
    } // End of createConfirmDialog

    
    /**
     * Same row-per-string layout as the confirm dialogs; optionType is the message type, and the
     * call returns once the modal dialog is closed.
     */
    public void createMessageDialog( ImageIcon givenImage, String[] msgStrings, String msgTitle, int optionType )
    {
        int nbString = msgStrings.length;
        Container msgContainer = new JPanel( new GridBagLayout() );
        
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        
        for ( int i = 0; i < nbString; i++ )
        {
            JLabel tmpLabel = new JLabel( msgStrings[i] );
            setFont( tmpLabel );
            msgContainer.add( tmpLabel, gbConstraints );
        }

        JFrame tmpFrame = new JFrame();
        tmpFrame.setIconImage( givenImage.getImage() );
        
        JOptionPane.showMessageDialog( tmpFrame, msgContainer, msgTitle, optionType );
    } // End of createMessageDialog

	
    public void createMessageDialog( String[] msgStrings, String msgTitle, int optionType )
    {
        int nbString = msgStrings.length;
        Container msgContainer = new JPanel( new GridBagLayout() );
        
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.anchor = GridBagConstraints.CENTER;
        
        for ( int i = 0; i < nbString; i++ )
        {
            JLabel tmpLabel = new JLabel( msgStrings[i] );
            setFont( tmpLabel );
            msgContainer.add( tmpLabel, gbConstraints );
        }

        JFrame tmpFrame = new JFrame();
        tmpFrame.setIconImage( jCardIcon.getImage() );
        
        JOptionPane.showMessageDialog( tmpFrame, msgContainer, msgTitle, optionType );
    } // End of createMessageDialog


    /**
     * Create a EtchedTitledBorder with small margins.
     *
     * @param label Title Label to use for the Border.
     * @return CompoundBorder instance
     */
    public CompoundBorder createTitledBorder( String label )
    {
        // Margins.
        int marginLeft   = 5;
        int marginRight  = 5;
        int marginTop    = 5;
        int marginBottom = 5;

        // The etched outline carries the title at the top in bold monospaced black, and an inner
        // empty border adds 5 pixels on every side between the outline and the content.
        return BorderFactory.createCompoundBorder( new TitledBorder( BORDER_ETCHED, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, FONT_TITLED, Color.black ), 
        		BorderFactory.createEmptyBorder( marginTop, marginLeft, marginBottom, marginRight ) );
    } // End of createTitledBorder


    public void setFont( JComponent jComp )
    {
        // Every setFont overload also sets the foreground color, black unless a color is given.
        jComp.setFont( this.FONT );
        jComp.setForeground( Color.black );
    } // End of setFont


    public void setFont( JComponent jComp, Color color )
    {
        jComp.setFont( this.FONT );
        jComp.setForeground( color );
    } // End of setFont


    public void setFont( JComponent jComp, Font font )
    {
        jComp.setFont( font );
        jComp.setForeground( Color.black );
    } // End of setFont


    public void setSize( JComponent jComp, Dimension dimension )
    {
        // Setting minimum, maximum and preferred sizes to the same value keeps layouts that honor
        // size hints from stretching or shrinking the component.
        jComp.setMaximumSize( dimension );
        jComp.setMinimumSize( dimension );
        jComp.setPreferredSize( dimension );
    } // End of setSize

	
    /**
     * Private, so the only way to get an instance is get().
     */
    private GxpUI()
    {

    }
	
    
    /**
     * Unique instance of GxpUI component.
     */
    private static GxpUI gxpUI = null;


    /**
     * Instance fields, initialized before the constructor body runs, so they are ready in every
     * method. Monospaced and Dialog are Java logical font names that each platform maps to a real
     * font.
     */
    public final Font     FONT              = new Font( "Monospaced", Font.PLAIN, 12 );
    public final Font     FONT_TITLED       = new Font( "Monospaced", Font.BOLD, 12 );
    public final Font     FONT_MENU         = new Font( "Dialog", Font.PLAIN, 11 );
    public final Font     FONT_ITALIC       = new Font( "Dialog", Font.ITALIC, 10 );
    public final Font     FONT_BUTTON       = new Font( "Dialog", Font.BOLD, 12 );
    
    /**
     * White highlight with a mid-gray (134,134,134) shadow; createTitledBorder uses this as its
     * outline.
     */
    public final Border BORDER_ETCHED = BorderFactory.createEtchedBorder( Color.white, new Color( 134, 134, 134 ) );
    public final Border BORDER_RAISED = BorderFactory.createRaisedBevelBorder();
    public final Border BORDER_EMPTY  = BorderFactory.createEmptyBorder();

    // empty until loadJCardIcon() is called
    ImageIcon        jCardIcon  = new ImageIcon( "" );

    /**
     * Shows the given popup menu at the mouse position, relative to the component that got the
     * event.
     */
    public static class RADPopupListener extends MouseAdapter 
    {
        JPopupMenu popup;
    
        public RADPopupListener(JPopupMenu popupMenu) 
        {
            popup = popupMenu;
        }
    
        /**
         * Both press and release are checked because some platforms signal the popup trigger on
         * press and others on release.
         */
        public void mousePressed(MouseEvent e) 
        {
             maybeShowPopup(e);
        }
    
        public void mouseReleased(MouseEvent e) 
        {
             maybeShowPopup(e);
        }
    
        private void maybeShowPopup(MouseEvent e) 
        {
             if( e.isPopupTrigger() )
             {
             	popup.show(e.getComponent(),
             			e.getX(), e.getY());
             }
        }
    }    
    
	/**
	 * Echoes a child process's standard output on this thread and its error stream on a second
	 * thread, so both pipes are drained at once and neither can fill and stall the child. Nothing
	 * runs until start() is called.
	 */
	public static class TraceProcess extends Thread
	{
		Process process;

		InputStream errorStream;

		InputStream inputStream;

		public TraceProcess( Process process )
		{
			this.process = process;
			// Both streams are taken at construction, so the process must already be started when
			// it is passed in.
			this.errorStream = this.process.getErrorStream();
			this.inputStream = this.process.getInputStream();
		}

		public void run()
		{
			Thread errorTracer = new Thread()
			{
				public void run()
				{
					TraceProcess.this.traceError();
				}
			};
			errorTracer.start();
			traceStream();
			try
			{
				// Waiting here makes run end only after both streams reach their end; an interrupt
				// just stops the wait.
				errorTracer.join();
			}
			catch (InterruptedException ie)
			{
			}
		}

		public void traceError()
		{
			byte[] data = new byte[100];
			int size = 0;
			try
			{
				// Holding the stream's lock serializes these reads with any other code that locks
				// the same stream object.
				synchronized (this.errorStream)
				{
					// Reads up to 100 bytes at a time until read returns -1 at the end of the
					// stream; an IOException silently ends the loop.
					while ( (size = this.errorStream.read( data )) > 0 )
					{
						byte[] data2 = new byte[size];
						System.arraycopy( data, 0, data2, 0, size );

						// Each chunk is decoded with the platform default charset and printed on
						// its own line, so one output line can be split across several printed
						// lines.
						System.out.println( new String( data2 ) );
						try
						{
							// The one-second pause after each chunk caps this echo at about 100
							// bytes per second per stream.
							Thread.sleep( 1000L );
						}
						catch (InterruptedException ie)
						{
						}
					}
				}
			}
			catch (IOException ioe)
			{
			}
		}

		public void traceStream()
		{
			byte[] data = new byte[100];
			int size = 0;
			try
			{
				synchronized (this.inputStream)
				{
					while ( (size = this.inputStream.read( data )) > 0 )
					{
						byte[] data2 = new byte[size];
						System.arraycopy( data, 0, data2, 0, size );

						System.out.println( new String( data2 ) );
						try
						{
							Thread.sleep( 1000L );
						}
						catch (InterruptedException ie)
						{
						}
					}
				}
			}
			catch (IOException ioe)
			{
			}
		}

	}	


	/**
	 * Accepts every directory, so the chooser can still be browsed, plus any file whose lowercased
	 * name ends with the lowercased extension. The match is a plain suffix with no dot added: with
	 * "cap", both "Applet.CAP" and "xcap" are accepted.
	 */
	public static class RadFileFilter extends FileFilter
	{
	    String extensions;
	    String description;
	    String format;
	 
	    public RadFileFilter(String ext)
	    {
	        // After delegating, format is overwritten with the extension in its original case. So
	        // new RadFileFilter("CAP").getExtension() gives "CAP", while the two-argument
	        // constructor gives "cap".
	        this(ext, null);
	        this.format=ext;
	    }
	 
	    public RadFileFilter(String ext, String descr)
	    {
	        this.extensions = ext.toLowerCase();
	        this.format=this.extensions;
	        // A null description becomes the extension as given plus " files", for example "CAP
	        // files".
	        if(descr == null)
	        {
	            descr = ext + " files";
	        }
	        this.description = descr;
	    }
	 
	    public boolean accept(File f)
	    {
	        if(f.isDirectory())
	        {
	            return true;
	        }
	        String fName = f.getName().toLowerCase();
	        if(fName.endsWith(extensions))
	        {
	            return true;
	        }
	        return false;
	    }
	 
	    public String getDescription()
	    {
	        return description;
	    }
	    
	    public String getExtension()
	    {
	        return format;
	    }
	}

}
