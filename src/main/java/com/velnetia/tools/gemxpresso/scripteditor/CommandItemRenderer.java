/*
 * Cell renderer that is itself a checkbox and is reused for every cell: for a CommandItem it shows
 * the item's name as the text and its enabled flag as the check state. A value of any other type
 * leaves whatever the previous call set.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

class CommandItemRenderer extends JCheckBox implements TableCellRenderer
{
   protected Border etchedBorder = BorderFactory.createEtchedBorder( Color.white,
         new Color( 134, 134, 134 ) );

   private CommandItem commandItem = null;

   public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column )
   {
      if( value instanceof CommandItem )
      {
         setBackground( Color.white );
         setSelected( ( ( CommandItem ) value ).isEnabled() );
         setText( ( ( CommandItem ) value ).getName() );

         setBorder( etchedBorder );

         // The etched border is painted only on selected rows.
         setBorderPainted( isSelected );
      }
      return this;
   }
}
