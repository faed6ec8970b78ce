// Stands in for the maker's utility library: GEditorField, a multi-line area for nibble text.
package com.velnetia.util.components.text;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

import com.velnetia.util.components.NibbleText;

/**
 * Multi-line counterpart of GTextField.
 */
public class GEditorField extends JTextArea
{
	private NibbleFilter filter = new NibbleFilter();

	public GEditorField()
	{
		((AbstractDocument) getDocument()).setDocumentFilter(filter);
		setLineWrap(true);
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
	 * @return the length of the content in units of unit bytes
	 */
	public int getLength(int unit)
	{
		return getNibbleText().getHexadecimalArray().length / unit;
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
