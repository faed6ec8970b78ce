/*
 * JTable that stops any cell edit when it loses focus and does not stretch to the viewport in
 * either direction, so a scroll pane scrolls it instead. It can report the sum of its column
 * widths plus spacing. When auto-resize is off, it can share a given width evenly among its
 * columns.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class DefaultJTable extends JTable implements FocusListener {


	public DefaultJTable() {
		
		addFocusListener(this);
	}
	
	public void focusGained(FocusEvent event) {
	}
	
	public void focusLost(FocusEvent event) {
		
		stopCurrentEditing();
		
	}
	
	/**
	 * Returning false here and for width keeps the table at its own size inside a scroll pane.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public int getTotalColumnWidth() {
		
		Enumeration columns = getColumnModel().getColumns();
		
		int totalColumnWidth = 0;		
		
		int columnCount = getColumnModel().getColumnCount();
				
		TableColumn column = null;

		while (columns.hasMoreElements()) {
			column = (TableColumn)columns.nextElement();
			totalColumnWidth += column.getWidth();
			column = null;
		}
		
		// Spacing counts only between columns: three columns 50 wide with 1 pixel spacing give 150
		// + 2 = 152.
		if (columnCount > 1) {                
			totalColumnWidth += (columnCount-1)*getIntercellSpacing().width;
		}

		return totalColumnWidth;
	}

	public void initColumnSize(Dimension size) {

		if (autoResizeMode == JTable.AUTO_RESIZE_OFF) {
		
			Enumeration columns = getColumnModel().getColumns();
	
			// Integer division drops the remainder: a width of 302 over 3 columns gives 100 each.
			// With no columns this division throws ArithmeticException.
			int columnWidth = size.width/getColumnModel().getColumnCount();
	
			TableColumn column = null;
			
			while (columns.hasMoreElements()) {
				column = (TableColumn)columns.nextElement();
				column.setPreferredWidth(columnWidth);
				column = null;
			}
	
			resizeAndRepaint();
		}
	}

	public void stopCurrentEditing() {

		int selectedColumn = getSelectedColumn();
		
		// No selection yields -1, so nothing is stopped.
		if ((selectedColumn < 0) || (selectedColumn >= getColumnCount())) {
			return;
		}

		String columnName = getColumnName(selectedColumn);
		
		TableColumn column = getColumn(columnName);
		
		if (column != null) {

			// The column's own editor is used first, and otherwise the table's active editor,
			// which is null when no editing is under way.
			CellEditor cellEditor = (column.getCellEditor() != null) ? column.getCellEditor() : getCellEditor();
		
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
		}
	}	
}
