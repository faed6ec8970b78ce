// Stands in for the maker's utility library: GComboBox, combo boxes whose history is kept in the user properties.
package com.velnetia.util.components;

import java.util.Properties;

import javax.swing.JComboBox;

/**
 * Combo box whose history is kept in the user properties given by setProperties.
 */
public class GComboBox extends JComboBox
{
	private static Properties properties = new Properties();

	/**
	 * Sets the user properties that hold the histories.
	 */
	public static void setProperties(Properties p)
	{
		properties = p;
	}
}
