/*
 * Stand-alone window that hosts one ScriptEditorBean, plus a command-line entry point that feeds
 * it. main loads the card profile named by its single argument and gives the bean that file name.
 * It then builds a new Script with one Command per command in the first default install of the
 * profile's first deployment settings, and hands that script to the bean. The file name must be
 * set on the bean before setScript; if setting it fails, main stops and the window stays open with
 * an empty editor.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 
 * Stand-alone test frame for ScriptEditorBean.
 * 
 */
public class ScriptEditor extends JFrame
{

   JPanel rootJPanel = new JPanel();

   ScriptEditorBean scriptEditorBean = new ScriptEditorBean();

   GridBagLayout rootGridBagLayout = new GridBagLayout();

   /**
    * Creates a new instance of ScriptEditor
    */
   public ScriptEditor()
   {
      try
      {
         // A layout failure is only printed, so the frame is still created, possibly without the
         // bean in it.
         jbInit();
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception
   {
      this.setTitle( "GemXpresso - Script Editor" );
      rootJPanel.setLayout( rootGridBagLayout );
      rootJPanel.setMinimumSize( new Dimension( 650, 400 ) );
      rootJPanel.setPreferredSize( new Dimension( 650, 400 ) );
      scriptEditorBean.setMinimumSize( new Dimension( 650, 400 ) );
      scriptEditorBean.setPreferredSize( new Dimension( 650, 400 ) );
      scriptEditorBean.setToolTipText( "" );

      getContentPane().add( rootJPanel, BorderLayout.CENTER );
      // One grid cell with weights 1.0 and fill BOTH, so the bean grows with the window.
      rootJPanel.add( scriptEditorBean, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

      return;
   }

   public static void main( String[] args )
   {
      // Without a path there is nothing to load, so a usage line is printed and the process exits
      // with status -1.
      if( args.length == 0 )
      {
         System.err.println( "Usage: ScriptEditor cardprofile_filename" );
         System.exit( -1 );
      }
      else
      {
         ScriptEditor scriptEditor = new ScriptEditor();
         scriptEditor.setSize( scriptEditor.rootJPanel.getPreferredSize() );
         // The window is shown before the profile and script are loaded, so it stays empty until
         // setScript at the end of main.
         scriptEditor.setVisible( true );
         // Closing disposes the frame, which raises windowClosed below and ends the process with
         // status 0.
         scriptEditor.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
         scriptEditor.addWindowListener( new WindowAdapter()
         {
            public void windowClosed( WindowEvent e )
            {
               System.exit( 0 );
            }
         } );

         FactoryPx factory = new FactoryPx();
         factory.setPackageName( "com.velnetia.tools.gemxpresso.generated" );

         // The cast assumes the root element of the file is a CardProfile.
         ElementPx cardProfileElement = factory.loadDocument( args[0] );
         CardProfile cardProfile = ( CardProfile ) cardProfileElement.getElement();

         ElementPx scriptElement = factory.createDOM( "Script" );
         Script script = ( Script ) scriptElement.getElement();

         try
         {
            // Throws PropertyVetoException when the path is not an existing regular file or when a
            // listener vetoes the change.
            scriptEditor.scriptEditorBean.setCardProfileFileName( args[0] );
         }
         catch( Exception e )
         {
            System.err.println( "main():" + e );
            return;
         }

         // The array is used only for its length; with three commands in the default install, the
         // loop below adds three Command elements.
         Command cmd[] = new Command[cardProfile.getDeploymentSettings( 0 ).getDefaultInstall( 0 )
               .getCommandCount()];

         for( int i = 0; i < cmd.length; i++ )
         {
            new ElementPx( script ).createElement( "Command" );
            // Only the card service class name and the class name are copied, and the new element
            // is expected at index i of the script.
            script.getCommand( i ).setCardServiceClassName(
                  cardProfile.getDeploymentSettings( 0 ).getDefaultInstall( 0 ).getCommand( i )
                        .getCardServiceClassName() );
            script.getCommand( i ).setClassName(
                  cardProfile.getDeploymentSettings( 0 ).getDefaultInstall( 0 ).getCommand( i )
                        .getClassName() );
         }

         scriptEditor.scriptEditorBean.setScript( script );
      }
   }

}
