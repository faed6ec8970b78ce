// Stands in for the maker's utility library: GComboBoxEditor, the nibble text editor of a combo box.
package com.velnetia.util.components.text;

import java.awt.Component;

import javax.swing.ComboBoxEditor;

/**
 * GTextField used as the editor of an editable JComboBox; its item is the text.
 */
public class GComboBoxEditor extends GTextField implements ComboBoxEditor
{
	public Component getEditorComponent()
	{
		return this;
	}

	/**
	 * Shows the item as text.
	 */
	public void setItem(Object item)
	{
		setText(item == null ? "" : item.toString());
	}

	/**
	 * @return the text (a String)
	 */
	public Object getItem()
	{
		return getText();
	}
}
