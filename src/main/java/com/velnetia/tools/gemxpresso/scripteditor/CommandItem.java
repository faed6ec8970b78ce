/*
 * Holds one script command for the editor: its display name, the raw Command element from the
 * script, the Cmd object built from it and an enabled flag. ScriptEditorBean.setScript creates the
 * instances, and its listeners and the table model change them; no value is checked here.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;

public class CommandItem
{
   private Cmd cmd;
   private Command command;
   private String name;
   /**
    * False puts this command's 1-based position into the script's skip range when
    * ScriptEditorBean.updateScript runs.
    */
   private boolean enabled;

   public CommandItem()
   {
   }

   public CommandItem( String name, Command command, Cmd cmd, boolean enabled )
   {
      this.name = name;
      this.cmd = cmd;
      this.enabled = enabled;
      this.command = command;
   }

   public Cmd getCmd()
   {
      return this.cmd;
   }

   public Command getCommand()
   {
      return this.command;
   }

   public String getName()
   {
      return this.name;
   }

   public boolean isEnabled()
   {
      return this.enabled;
   }

   public void setCmd( Cmd newCmd )
   {
      this.cmd = newCmd;
   }

   public void setCommand( Command newCommand )
   {
      this.command = newCommand;
   }

   public void setEnabled( boolean newEnabled )
   {
      this.enabled = newEnabled;
   }

   public void setName( String newName )
   {
      this.name = newName;
   }
}
