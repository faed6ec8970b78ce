// Stands in for the maker's utility library: Tools, file path helpers.
package com.velnetia.util;

import java.io.File;

/**
 * Miscellaneous static helpers.
 */
public class Tools
{
	/**
	 * Writes a path with the platform separator: '/' and '\' both become File.separatorChar,
	 * repeated separators are collapsed and a trailing one is dropped.
	 * @param path the path, null gives ""
	 * @param endWithSeparator true to end the result with a separator
	 */
	public static String formatPath(String path, boolean endWithSeparator)
	{
		if (path == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			if (c == '/' || c == '\\')
			{
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) == File.separatorChar)
					continue;
				c = File.separatorChar;
			}
			sb.append(c);
		}
		if (sb.length() > 1 && sb.charAt(sb.length() - 1) == File.separatorChar)
			sb.setLength(sb.length() - 1);
		if (endWithSeparator && (sb.length() == 0 || sb.charAt(sb.length() - 1) != File.separatorChar))
			sb.append(File.separatorChar);
		return sb.toString();
	}
}
