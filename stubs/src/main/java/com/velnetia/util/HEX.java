// Stands in for the maker's utility library: HEX, hexadecimal printing and parsing.
package com.velnetia.util;

import java.util.StringTokenizer;

/**
 * Static helpers to print bytes in hexadecimal and to parse hexadecimal text.
 */
public class HEX
{
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * @return the two hexadecimal digits of b
	 */
	public static String toHex(byte b)
	{
		return nibble2hex(b, 0, 2);
	}

	/**
	 * @return the four hexadecimal digits of s
	 */
	public static String toHex(short s)
	{
		return nibble2hex(s, 0, 4);
	}

	/**
	 * @return the hexadecimal text of data[offset..offset+length), the separator between two bytes
	 */
	public static String toHex(byte[] data, int offset, int length, String separator)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + length; i++)
		{
			if (i > offset && separator != null)
				sb.append(separator);
			sb.append(toHex(data[i]));
		}
		return sb.toString();
	}

	/**
	 * @return count hexadecimal digits of value, starting at the nibble offset (0 is the lowest nibble)
	 */
	public static String nibble2hex(int value, int offset, int count)
	{
		char[] c = new char[count];
		for (int i = 0; i < count; i++)
			c[count - 1 - i] = DIGITS[(value >> (4 * (offset + i))) & 0x0F];
		return new String(c);
	}

	/**
	 * Parses one byte, 00..FF.
	 */
	public static byte parseByte(String hex)
	{
		return (byte) parseInt(hex);
	}

	/**
	 * Parses one short, 0000..FFFF.
	 */
	public static short parseShort(String hex)
	{
		return (short) parseInt(hex);
	}

	/**
	 * Parses a hexadecimal number.
	 */
	public static int parseInt(String hex)
	{
		return (int) Long.parseLong(hex.trim(), 16);
	}

	/**
	 * Parses contiguous hexadecimal digits, two a byte (an odd count is read as with a leading 0).
	 * @return the bytes, an empty array for an empty text
	 */
	public static byte[] parseByteArray(String hex)
	{
		String s = hex.trim();
		if (s.length() % 2 != 0)
			s = "0" + s;
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			int high = Character.digit(s.charAt(2 * i), 16);
			int low = Character.digit(s.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new NumberFormatException("Not hexadecimal: " + hex);
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}

	/**
	 * Parses hexadecimal tokens split by the separator.
	 * @return the bytes of all the tokens
	 */
	public static byte[] parseByteArray(String hex, String separator)
	{
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(hex, separator);
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			if (token.length() % 2 != 0)
				sb.append('0');
			sb.append(token);
		}
		return parseByteArray(sb.toString());
	}
}
