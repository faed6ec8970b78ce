/*
 * A Swing panel for editing a script of card commands: the left side lists one checkbox and label
 * per command, and the right side shows the editing UI of the selected command. setScript builds a
 * CommandItem for each command that Cmd.newInstance can create, and marks it enabled unless its
 * 1-based position appears in the script's skip attribute. setCommandItems rebuilds both panels
 * and keys each item, checkbox and label by its index string in three tables that the listeners
 * share. Clicking a label or checkbox shows that command's UI, and toggling a checkbox enables or
 * disables the item. updateScript writes the edits and the skip list back into the script, so
 * setScript must be called before it.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import com.velnetia.tools.gemxpresso.generated.CardProfile;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.util.XMLGxpLoader;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.util.trace.Tracer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Bean that support the edition of a script on a smart card
 */

public class ScriptEditorBean extends JPanel implements Serializable
{
   /**
    * Cached class object that feeds the tracer initializer below, which fills it on first use.
    */
   static Class scriptEditorBeanClass;

   /**
    * Uses the cached class when it is set and otherwise loads it by name, so a missing class
    * surfaces as NoClassDefFoundError while the class initializes.
    */
   private static transient Tracer ctracer = new Tracer(
         scriptEditorBeanClass != null ? scriptEditorBeanClass
               : ( scriptEditorBeanClass = classForName( "com.velnetia.tools.gemxpresso.scripteditor.ScriptEditorBean" ) ) );

   // attribut
   private String cardProfileFileName = "";

   private CardProfile cardProfile;

   /**
    * Set by setScript; updateScript reads and rewrites it in place.
    */
   private Script script;

   /**
    * Transient, so the registered listeners are not written by serialization.
    */
   private transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(
         this );

   private transient VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(
         this );

   /**
    * One entry per command that could be instantiated, in script order; a script command with no
    * Cmd has no entry, so positions here can lag behind script positions.
    */
   private CommandItem[] commandItems;

   private transient JPanel paCommand;

   private transient JPanel paListCommand;

   /**
    * The white panel inside the scroll pane that holds the rows of checkboxes and labels.
    */
   private transient JPanel paListOfCommands;

   /**
    * The three tables share the same keys: the index string of an item in commandItems, such as
    * "0", "1" and so on.
    */
   private transient Hashtable htListCommand = new Hashtable();

   private transient Hashtable htCheckCommand = new Hashtable();

   private transient Hashtable htLabelCommand = new Hashtable();

   /**
    * Key of the label that is highlighted now; "none" matches no key, so the lookup on the next
    * click returns null and no border is reset.
    */
   private transient String lastName = "none";

   /** Instantiate the script editor */
   public ScriptEditorBean()
   {
      super();

      // Builds the list panel and the empty command panel; both stay empty until setScript or
      // setCommandItems fills them.
      initComponent();
   }

   public synchronized void addPropertyChangeListener( PropertyChangeListener listener )
   {
      // Registers the listener both on the component and on the bean's own support, which is the
      // one that fires the cardProfileFileName events.
      super.addPropertyChangeListener( listener );
      propertyChangeListeners.addPropertyChangeListener( listener );
   }

   public synchronized void addVetoableChangeListener( VetoableChangeListener listener )
   {
      super.addVetoableChangeListener( listener );
      vetoableChangeListeners.addVetoableChangeListener( listener );
   }

   // Returns the appropriate class object,
   // throws NoClassDefFoundError if class not found
   static Class classForName( String className )
   {
      try
      {
         return Class.forName( className );
      }
      catch( ClassNotFoundException cnfe )
      {
         // Turns the checked exception into an error so that the static initializer above can call
         // this without a try block.
         throw ( new NoClassDefFoundError( cnfe.getMessage() ) );
      }
   }

   /**
    * Getter for property cardProfileFileName.
    * 
    * @return Value of property cardProfileFileName.
    */
   public String getCardProfileFileName()
   {
      return cardProfileFileName;
   }

   /**
    * Getter for property CommandItems.
    * 
    * @return Value of property CommandItems.
    */
   public CommandItem[] getCommandItems()
   {
      return this.commandItems;
   }

   private void initComponent()
   {
      GridBagLayout gblGrid = new GridBagLayout();

      // Must run first because it creates paListCommand, which is added to the WEST region below.
      initListCommandName();

      paCommand = new JPanel( gblGrid );

      this.setLayout( new BorderLayout() );
      add( paListCommand, BorderLayout.WEST );
      add( paCommand, BorderLayout.CENTER );
   }

   private void initListCommandName()
   {
      GridBagLayout gblGrid = new GridBagLayout();

      GridBagConstraints gbcGrid = new GridBagConstraints();

      paListCommand = new JPanel( gblGrid );

      JLabel laLabel = new JLabel( "Command" );

      GxpUI.get().setFont( laLabel );

      JPanel paTitreListCommand = new JPanel( gblGrid );
      paTitreListCommand.setBorder( BorderFactory.createRaisedBevelBorder() );

      paListOfCommands = new JPanel( gblGrid );
      // The rows added later are made non-opaque so this white background shows through them.
      paListOfCommands.setBackground( Color.white );
      JScrollPane paScroll = new JScrollPane();
      paScroll.getViewport().add( paListOfCommands );

      // The constraints object is reused for every add; gridwidth stays REMAINDER throughout, so
      // the title and the scroll pane each take a whole row.
      gbcGrid.fill = GridBagConstraints.NONE;
      gbcGrid.weightx = 1.0;
      gbcGrid.weighty = 0;
      gbcGrid.anchor = GridBagConstraints.CENTER;
      gbcGrid.gridwidth = GridBagConstraints.REMAINDER;
      paTitreListCommand.add( laLabel, gbcGrid );

      gbcGrid.anchor = GridBagConstraints.NORTHWEST;
      gbcGrid.fill = GridBagConstraints.HORIZONTAL;
      gbcGrid.weightx = 1.0;
      gbcGrid.weighty = 0;
      paListCommand.add( paTitreListCommand, gbcGrid );

      // weighty 1.0 gives all spare height to the scroll pane, while the title row keeps its
      // natural height.
      gbcGrid.fill = GridBagConstraints.BOTH;
      gbcGrid.weightx = 1.0;
      gbcGrid.weighty = 1.0;
      paListCommand.add( paScroll, gbcGrid );
   }

   private void loadCardProfile( String cpFileName )
   {
      cardProfile = XMLGxpLoader.loadExistingGxpCardProfile( cpFileName );
      ctracer.debug( "loadCardProfile", "File:" + cpFileName + ",Card:" + cardProfile.getName() );
   }

   /**
    * Returns one flag per command, true when that command is to be skipped. Tokens are split on
    * spaces, commas and semicolons and read as 1-based positions: "2, 4" with five commands gives
    * [false, true, false, true, false]. A token that is not an integer or falls outside 1..count,
    * such as "0", "7" or "2-4", throws inside the loop and is only traced, so the other tokens
    * still apply.
    */
   public static boolean[] parseCommandRangeToSkip( Script script )
   {
      int cc = script.getCommandCount();
      boolean[] skipCommand = new boolean[cc];
      Arrays.fill( skipCommand, false );

      // If no list
      if( script.getCommandRangeToSkip() == null )
         return skipCommand;

      // Parse commandRangeToSkip attribute
      StringTokenizer st = new StringTokenizer( script.getCommandRangeToSkip(), " ,;" );
      while( st.hasMoreTokens() )
      {
         try
         {
            skipCommand[Integer.parseInt( st.nextToken() ) - 1] = true;
         }
         catch( Exception e )
         {
            ctracer.debug( "parseCommandRangeToSkip", e );
         }
      }

      return skipCommand;
   }

   void readObject( java.io.ObjectInputStream in ) throws ClassNotFoundException, IOException
   {
      in.defaultReadObject();
   }

   public synchronized void removePropertyChangeListener( PropertyChangeListener listener )
   {
      super.removePropertyChangeListener( listener );
      propertyChangeListeners.removePropertyChangeListener( listener );
   }

   public synchronized void removeVetoableChangeListener( VetoableChangeListener listener )
   {
      super.removeVetoableChangeListener( listener );
      vetoableChangeListeners.removeVetoableChangeListener( listener );
   }

   /**
    * Setter for the property cardProfileFileName.
    * 
    * @param cardProfileFileName New value of the property cardProfileFileName.
    * @throws PropertyVetoException The vetoable listener threw this exception to veto the change.
    */

   public void setCardProfileFileName( String cardProfileFileName ) throws PropertyVetoException
   {
      // Holds the value to report to the vetoable and change listeners.
      String oldValue = this.cardProfileFileName;
      File cpFile = new File( cardProfileFileName );

      // A missing path or a directory is rejected with the same exception type that a listener
      // veto would raise.
      if( !( cpFile.exists() ) || !( cpFile.isFile() ) )
      {
         // file not found => exception
         PropertyChangeEvent pce = new PropertyChangeEvent( this, "cardProfileFileName", oldValue,
               cardProfileFileName );
         PropertyVetoException pve = new PropertyVetoException( cpFile.getAbsolutePath()
               + ": file not found", pce );
         throw pve;
      }

      // The profile is loaded before the listeners are asked, then the name is stored and the
      // change is announced only if no listener vetoes.
      loadCardProfile( cardProfileFileName );

      vetoableChangeListeners.fireVetoableChange( "cardProfileFileName", oldValue,
            cardProfileFileName );

      this.cardProfileFileName = cardProfileFileName;

      propertyChangeListeners.firePropertyChange( "cardProfileFileName", oldValue,
            cardProfileFileName );
   }

   /**
    * Setter for the property CommandItems.
    * 
    * @param commands New value of the property CommandItems.
    */

   void setCommandItems( CommandItem[] commands )
   {
      // Clears all state from any previous script first, so that keys, highlight and panels
      // describe only the new items.
      this.commandItems = commands;

      this.htListCommand.clear();
      this.htCheckCommand.clear();
      this.htLabelCommand.clear();
      this.lastName = "none";
      paListOfCommands.removeAll();
      paCommand.removeAll();

      GridBagConstraints gbcGridComp = new GridBagConstraints();
      gbcGridComp.fill = GridBagConstraints.NONE;
      gbcGridComp.anchor = GridBagConstraints.NORTHWEST;
      gbcGridComp.weightx = 1.0;
      gbcGridComp.weighty = 1.0;
      gbcGridComp.insets = new java.awt.Insets( 5, 5, 5, 5 );// top,left,bottom,right

      JPanel paGlobal = new JPanel( new GridBagLayout() );
      paGlobal.setOpaque( false );

      for( int i = 0; i < commandItems.length; i++ )
      {
         JLabel labelName = new JLabel( commandItems[i].getName() );
         // The label's name and the checkbox's action command both carry the index string, which
         // the listeners use as the key into the tables.
         labelName.setName( String.valueOf( i ) );
         GxpUI.get().setFont( labelName );

         JCheckBox checkCommand = new JCheckBox();
         checkCommand.setName( commandItems[i].getName() );
         checkCommand.setActionCommand( String.valueOf( i ) );

         // Non-opaque so the checkbox takes the white list background instead of the default panel
         // color.
         checkCommand.setOpaque( false );

         if( commandItems[i].isEnabled() )
            checkCommand.setSelected( true );
         else
            checkCommand.setSelected( false );

         // RELATIVE and then REMAINDER place the checkbox and its label side by side on one row.
         gbcGridComp.gridwidth = GridBagConstraints.RELATIVE;
         paGlobal.add( checkCommand, gbcGridComp );
         gbcGridComp.gridwidth = GridBagConstraints.REMAINDER;
         paGlobal.add( labelName, gbcGridComp );

         // Each checkbox gets its own listener, so toggling it updates only the item stored under
         // its action command.
         checkCommand.addActionListener( new ScriptEditorActionListener() );

         ScriptEditorMouseAdapter sema = new ScriptEditorMouseAdapter( this );

         labelName.addMouseListener( new ScriptEditorMouseAdapter( this ) );
         checkCommand.addMouseListener( new ScriptEditorMouseAdapter( this ) );

         this.htListCommand.put( String.valueOf( i ), commandItems[i] );
         this.htCheckCommand.put( String.valueOf( i ), checkCommand );
         this.htLabelCommand.put( String.valueOf( i ), labelName );

         // trick to fill by default
         if( i == 0 )
         {
            // Runs after the three tables are filled, because the adapter looks up the item by the
            // label's name. The adapter reads only the event source, so this synthetic event
            // selects the first command and shows its UI; with no items the right panel stays
            // empty.
            sema.mouseReleased( new MouseEvent( labelName, 0, 0L, 0, 0, 0, 0, true ) );
         }
      }

      gbcGridComp.weightx = 1.0;
      gbcGridComp.weighty = 1.0;
      paListOfCommands.add( paGlobal, gbcGridComp );
      // Recomputes layout after the panel contents change.
      validate();
      repaint();
   }

   public void setScript( Script script )
   {
      this.script = script;

      boolean[] commandsToIgnore = parseCommandRangeToSkip( this.script );
      Vector vectCommand = new Vector();
      int nbCmd = this.script.getCommandCount();

      for( int i = 0; i < nbCmd; i++ )
      {
         // Creation des commandes
         Cmd cmd = Cmd
               .newInstance( null /* context */, this.script.getCommand( i ) /* command */);
         if( cmd != null )
         {
            String title = cmd.getName();
            // Falls back to the command's class name when the Cmd has no display name.
            if( title == null )
               title = this.script.getCommand( i ).getClassName();
            Command rawCommand = this.script.getCommand( i );
            boolean enable = true;
            // Indexed by script position i, not by item position, because parseCommandRangeToSkip
            // counts every script command.
            enable = commandsToIgnore[i] ? false : true;

            vectCommand.add( new CommandItem( title, rawCommand, cmd, enable ) );
         }
      }

      CommandItem[] commands = new CommandItem[vectCommand.size()];
      vectCommand.copyInto( commands );

      setCommandItems( commands );
   }

   /**
    * Rebuilds the script from the editors. Each pass removes the current first command and adds
    * the resulting element at the end, and the loop bound is read each pass. Items and commands
    * are matched by identity, with item advancing only on a match. Example with commands A, B, C
    * where B had no Cmd: A and C are rebuilt from their editors, and B is re-appended as it was.
    * The skip list is rebuilt with 1-based positions i + 1, the same form that
    * parseCommandRangeToSkip reads.
    */
   public Script updateScript()
   {
      StringBuffer noExecList = new StringBuffer();
      // Read before any change, so a command kept as it was keeps its earlier skip flag.
      boolean[] commandsToIgnore = parseCommandRangeToSkip( script );
      int item = 0;

      for( int i = 0; i < script.getCommandCount(); i++ )
      {
         Command command = script.getCommand( 0 );
         // Saved before removal so that the rebuilt element carries the same card service class
         // name.
         String cardServiceClassName = command.getCardServiceClassName();
         new ElementPx( script ).removeElement( command );

         // a command that setScript could not instantiate has no item: it is kept as it was
         if( item == commandItems.length || commandItems[item].getCommand() != command )
         {
            script.getDOMElement().appendChild( command.getDOMElement() );
            if( commandsToIgnore[i] )
               noExecList.append( noExecList.length() > 0 ? "," : "" ).append( i + 1 );
            continue;
         }

         // Lets the command's UI write its fields into the Cmd before the element is created from
         // it.
         commandItems[item].getCmd().getUI().updateData();

         if( !( commandItems[item].isEnabled() ) )
         {
            if( noExecList.length() > 0 )
               noExecList.append( "," );
            noExecList.append( i + 1 );
         }

         commandItems[item++].getCmd().createCommandElement( new ElementPx( script ) )
               .setCardServiceClassName( cardServiceClassName );
      }

      // An empty string results when no command is to be skipped.
      script.setCommandRangeToSkip( noExecList.toString() );

      return script;
   }

   void writeObject( java.io.ObjectOutputStream out ) throws IOException
   {
      out.defaultWriteObject();
   }

   /**
    * Static nested class that reaches the bean's private tables and panels through the reference
    * it keeps.
    */
   static class ScriptEditorMouseAdapter extends MouseAdapter
   {
      private final ScriptEditorBean bean;

      ScriptEditorMouseAdapter( ScriptEditorBean bean )
      {
         this.bean = bean;
      }

      public void mouseReleased( MouseEvent e )
      {
         Object obj = e.getSource();
         CommandItem cmdItem = null;

         Component comp = null;

         // Resets the previous label's border to white, which matches the list background, so only
         // the new selection shows a colored border.
         JLabel savLabel = ( ( JLabel ) bean.htLabelCommand.get( bean.lastName ) );
         if( savLabel != null )
         {
            savLabel.setBorder( BorderFactory.createLineBorder( Color.white ) );
            savLabel.validate();
         }

         // A checkbox finds its item through its action command, and a label through its name;
         // both hold the same index string.
         if( obj instanceof JCheckBox )
         {
            JCheckBox ch = ( JCheckBox ) obj;

            JLabel label = ( ( JLabel ) bean.htLabelCommand.get( ch.getActionCommand() ) );

            if( label != null )
            {
               label.setBorder( BorderFactory.createLineBorder( new Color( 125, 128, 192 ) ) );
               label.validate();
            }

            cmdItem = ( ( CommandItem ) bean.htListCommand.get( ch.getActionCommand() ) );
            comp = ch;
            bean.lastName = ch.getActionCommand();
         }
         else
         {
            JLabel label = ( JLabel ) obj;

            label.setBorder( BorderFactory.createLineBorder( new Color( 125, 128, 192 ) ) );

            cmdItem = ( ( CommandItem ) bean.htListCommand.get( label.getName() ) );
            comp = label;
            bean.lastName = label.getName();
         }

         bean.paCommand.removeAll();

         // The command's own UI replaces whatever the panel showed before; a null UI is replaced
         // by a panel holding a message label.
         comp = cmdItem.getCmd().getUI();

         if( comp == null )
         {

            JLabel labelName = new JLabel( "Unable to instantiate this command" );
            GxpUI.get().setFont( labelName );
            comp = new JPanel();
            ( ( JPanel ) comp ).add( labelName );
         }

         GridBagConstraints gbcGridComp = new GridBagConstraints();

         gbcGridComp.gridwidth = GridBagConstraints.REMAINDER;
         gbcGridComp.fill = GridBagConstraints.BOTH;
         gbcGridComp.weightx = 1.0;
         gbcGridComp.weighty = 1.0;

         // Fills the whole center area with the component, then revalidates and repaints so the
         // swap appears at once.
         bean.paCommand.add( comp, gbcGridComp );

         bean.paCommand.validate();
         bean.paCommand.repaint();
      }
   }

   /**
    * Inner class that uses the bean's table directly, so the enabled flag that updateScript reads
    * follows the checkbox state.
    */
   private class ScriptEditorActionListener implements ActionListener
   {
      public void actionPerformed( ActionEvent ae )
      {
         JCheckBox source = ( JCheckBox ) ae.getSource();
         CommandItem cItem = ( ( CommandItem ) htListCommand.get( source.getActionCommand() ) );
         cItem.setEnabled( source.isSelected() );
      }
   }
}
