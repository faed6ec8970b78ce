// Stands in for the maker's utility library: NibbleText, bytes typed as hexadecimal and "quoted ASCII".
package com.velnetia.util.components;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import com.velnetia.util.HEX;

/**
 * Bytes as the user types them: hexadecimal digits (spaces allowed between bytes) mixed with
 * ASCII text between double quotes, e.g. <code>A0 00 00 00 18 "MY_APPLET"</code>.
 */
public class NibbleText implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String userText;

	public NibbleText()
	{
		this("");
	}

	public NibbleText(String userText)
	{
		setText(userText);
	}

	/**
	 * @param bytes the bytes, shown in hexadecimal
	 */
	public NibbleText(byte[] bytes)
	{
		this(HEX.toHex(bytes, 0, bytes.length, " "));
	}

	/**
	 * Replaces the text.
	 */
	public void setText(String userText)
	{
		this.userText = userText == null ? "" : userText;
	}

	/**
	 * @return the text as typed
	 */
	public String getUserText()
	{
		return userText;
	}

	/**
	 * @return the bytes in hexadecimal, separated by spaces ("" when empty)
	 */
	public String getASCIIText()
	{
		byte[] bytes = getHexadecimalArray();
		return HEX.toHex(bytes, 0, bytes.length, " ");
	}

	/**
	 * @return the bytes: each quoted part gives its ASCII codes, each hexadecimal part its bytes
	 * @throws NumberFormatException if a character out of the quotes is not a hexadecimal digit or a space
	 */
	public byte[] getHexadecimalArray()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int start = 0;
		boolean quoted = false;
		for (int i = 0; i <= userText.length(); i++)
		{
			if (i == userText.length() || userText.charAt(i) == '"')
			{
				String part = userText.substring(start, i);
				byte[] bytes = quoted ? part.getBytes() : HEX.parseByteArray(part, " \t\r\n");
				out.write(bytes, 0, bytes.length);
				quoted = !quoted;
				start = i + 1;
			}
		}
		return out.toByteArray();
	}

	public String toString()
	{
		return userText;
	}
}
