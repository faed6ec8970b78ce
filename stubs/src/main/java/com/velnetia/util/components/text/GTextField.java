// Stands in for the maker's utility library: GTextField, a text field for nibble text.
package com.velnetia.util.components.text;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import com.velnetia.util.components.NibbleText;

/**
 * Text field taking hexadecimal digits and "quoted ASCII" (mode 0) or hexadecimal digits only (mode 1),
 * up to a maximum length in bytes. Text set by the program is not checked.
 */
public class GTextField extends JTextField
{
	private NibbleFilter filter = new NibbleFilter();

	public GTextField()
	{
		((AbstractDocument) getDocument()).setDocumentFilter(filter);
	}

	/**
	 * @param mode 0: hexadecimal and "quoted ASCII", 1: hexadecimal only
	 */
	public void setMode(int mode)
	{
		filter.mode = mode;
	}

	/**
	 * Sets the most that can be typed: length units of unit bytes.
	 */
	public void setMaxLength(int length, int unit)
	{
		filter.maxLength = length * unit;
	}

	/**
	 * @return the text as a NibbleText
	 */
	public NibbleText getNibbleText()
	{
		return new NibbleText(getText());
	}

	/**
	 * Shows the text of nt (nothing for null).
	 */
	public void setText(NibbleText nt)
	{
		setText(nt == null ? "" : nt.getUserText());
	}

	public void setText(String text)
	{
		filter.setText(getDocument(), text);
	}
}
