// Stands in for the maker's utility library: input filter of its nibble text fields.
package com.velnetia.util.components.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import com.velnetia.util.components.NibbleText;

/**
 * Refuses typing that would not be a NibbleText (mode 0), that would hold quotes (mode 1,
 * hexadecimal only) or that would pass the maximum length in bytes.
 */
class NibbleFilter extends DocumentFilter
{
	int mode = 0;
	int maxLength = 0;
	private boolean isChecking = true;

	/**
	 * Replaces the text of the document without checking it (text set by the program).
	 */
	void setText(Document doc, String text)
	{
		isChecking = false;
		try
		{
			doc.remove(0, doc.getLength());
			if (text != null)
				doc.insertString(0, text, null);
		}
		catch (BadLocationException e)
		{
			// the whole document is replaced
		}
		finally
		{
			isChecking = true;
		}
	}

	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
	{
		replace(fb, offset, 0, text, attr);
	}

	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
	{
		String current = fb.getDocument().getText(0, fb.getDocument().getLength());
		String candidate = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
		if (!isChecking || accept(candidate))
			fb.replace(offset, length, text, attrs);
	}

	private boolean accept(String candidate)
	{
		if (mode == 1 && candidate.indexOf('"') != -1)
			return false;
		try
		{
			return maxLength <= 0 || new NibbleText(candidate).getHexadecimalArray().length <= maxLength;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
