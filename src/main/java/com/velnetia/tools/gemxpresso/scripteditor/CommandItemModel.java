/*
 * Table model with a single "Command" column over a row array whose cells hold CommandItem
 * objects, replaced as a whole by setData. A Boolean written to that column changes the existing
 * item's enabled flag, so the cell keeps its CommandItem for the renderer.
 */
package com.velnetia.tools.gemxpresso.scripteditor;

import javax.swing.table.AbstractTableModel;

class CommandItemModel extends AbstractTableModel
{
   String[] columnNames =
   { "Command" };

   Object[][] data = new Object[][] {};

   static Class commandItemClass;

   public Class getColumnClass( int col )
   {
      // The column class is read from the first row's cell, so at least one row must be present;
      // with the initial empty array, data[0] is out of range.
      return data[0][col].getClass();
   }

   public int getColumnCount()
   {
      return columnNames.length;
   }

   public java.lang.String getColumnName( int col )
   {
      return columnNames[col];
   }

   public int getRowCount()
   {
      return data.length;
   }

   public Object getValueAt( int row, int col )
   {
      return data[row][col];
   }

   public boolean isCellEditable( int row, int col )
   {
      Class columnClass = this.getColumnClass( col );
      this.getColumnName( col );
      // Both outcomes return true, so every cell is reported editable; on the first call the
      // comparison also loads commandItemClass and caches it.
      if( columnClass == ( commandItemClass != null ? commandItemClass
            : ( commandItemClass = classForName( "com.velnetia.tools.gemxpresso.scripteditor.CommandItem" ) ) ) )
         return true;
      return true;
   }

   void setData( Object[][] data )
   {
      // The array is stored as given, not copied; the change event makes the table read the row
      // count and the cells again.
      this.data = data;
      this.fireTableDataChanged();
   }

   public void setValueAt( java.lang.Object value, int row, int col )
   {
      if( col == 0 && ( value instanceof Boolean ) )
         ( ( CommandItem ) data[row][col] ).setEnabled( ( ( Boolean ) ( value ) ).booleanValue() );
      else
         data[row][col] = value;

      fireTableCellUpdated( row, col );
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
         throw ( new NoClassDefFoundError( cnfe.getMessage() ) );
      }
   }

}
