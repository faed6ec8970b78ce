/*
 * Table cell editor for a CommandItem column that edits through a CommandItemRenderer checkbox.
 * Each time editing starts, it asks the renderer to draw the value and attaches a listener to that
 * checkbox. When the box toggles, the listener stores the new state as a Boolean and ends editing;
 * CommandItemModel.setValueAt applies that Boolean to the item's enabled flag.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;

class CommandItemEditor extends AbstractCellEditor
{
   CommandItemRenderer renderer = new CommandItemRenderer();

   public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected,
         int row, int column )
   {
      JCheckBox result = null;

      // The renderer returns itself, so the cast always holds and every edit reuses the same
      // checkbox instance; focus is passed as false.
      result = ( JCheckBox ) renderer.getTableCellRendererComponent( table, value, isSelected, false,
            row, column );
      result.addItemListener( new CommandItemListener( ( CommandItem ) value ) );

      return result;
   }

   public boolean stopCellEditing()
   {
      // Stores the checkbox state first, so the value handed on is a Boolean rather than the
      // CommandItem that was being edited.
      setCellEditorValue( new Boolean( renderer.isSelected() ) );
      return super.stopCellEditing();
   }

   public CommandItemEditor()
   {
      super();
      clickCountToStart = 2;
   }

   private class CommandItemListener implements ItemListener
   {
      CommandItem commandItem;

      public CommandItemListener( CommandItem cmdItem )
      {
         commandItem = cmdItem;
      }

      public void itemStateChanged( ItemEvent e )
      {
         if( e.getSource() instanceof CommandItemRenderer )
         {
            CommandItemRenderer r = ( CommandItemRenderer ) e.getSource();
            setCellEditorValue( new Boolean( r.isSelected() ) );
            fireEditingStopped();
         }
      }
   }
}
