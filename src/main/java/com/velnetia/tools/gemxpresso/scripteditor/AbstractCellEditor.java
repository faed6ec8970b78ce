package com.velnetia.tools.gemxpresso.scripteditor;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.table.TableCellEditor;

/**
 * Base of the table cell editors: keeps the edited value and starts editing
 * after clickCountToStart clicks.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor
{
   protected Object value;
   protected int clickCountToStart = 1;

   public Object getCellEditorValue()
   {
      return value;
   }

   public void setCellEditorValue( Object value )
   {
      this.value = value;
   }

   /**
    * Non-mouse events such as keystrokes always start editing. A mouse event starts it only once
    * its click count reaches clickCountToStart, so the default of 1 means a single click.
    */
   public boolean isCellEditable( EventObject anEvent )
   {
      if( anEvent instanceof MouseEvent )
      {
         return ( ( MouseEvent ) anEvent ).getClickCount() >= clickCountToStart;
      }
      return true;
   }
}
