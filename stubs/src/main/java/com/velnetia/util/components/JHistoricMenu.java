// Stands in for the maker's utility library: JHistoricMenu, a menu of recently used entries.
package com.velnetia.util.components;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu listing the last used entries (file names), newest first. The entries are kept in the
 * properties given, under the keys &lt;key&gt;.0 to &lt;key&gt;.n-1. Each item's text is its entry.
 */
public class JHistoricMenu extends JMenu
{
	private int sizeOfHistoric = 4;
	private String key = "history";
	private Properties properties = new Properties();
	private Font fontForMenuItems = null;
	private Vector listeners = new Vector();

	public JHistoricMenu(String text)
	{
		super(text);
	}

	/**
	 * Sets the number of entries kept.
	 */
	public void setSizeOfHistoric(int size)
	{
		sizeOfHistoric = size;
	}

	/**
	 * Sets the prefix of the property keys.
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Sets the properties holding the entries and builds the items from them.
	 */
	public void setProperties(Properties p)
	{
		properties = p;
		buildItems();
	}

	/**
	 * Sets the font of the items.
	 */
	public void setFontForMenuItems(Font f)
	{
		fontForMenuItems = f;
		for (int i = 0; i < getItemCount(); i++)
			getItem(i).setFont(f);
	}

	/**
	 * Adds a listener to every item, present and future.
	 */
	public void addActionListenerForMenuItems(ActionListener l)
	{
		listeners.addElement(l);
		for (int i = 0; i < getItemCount(); i++)
			getItem(i).addActionListener(l);
	}

	/**
	 * Puts the entry first (moving it if it is there), drops the oldest past the size, and stores the entries.
	 */
	public void addOnTop(String entry)
	{
		Vector entries = getEntries();
		entries.removeElement(entry);
		entries.insertElementAt(entry, 0);
		if (entries.size() > sizeOfHistoric)
			entries.setSize(sizeOfHistoric);
		for (int i = 0; properties.remove(key + "." + i) != null; i++)
			;
		for (int i = 0; i < entries.size(); i++)
			properties.put(key + "." + i, entries.elementAt(i));
		buildItems();
	}

	private Vector getEntries()
	{
		Vector entries = new Vector();
		for (int i = 0; i < sizeOfHistoric && properties.getProperty(key + "." + i) != null; i++)
			entries.addElement(properties.getProperty(key + "." + i));
		return entries;
	}

	private void buildItems()
	{
		removeAll();
		Vector entries = getEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			JMenuItem item = new JMenuItem((String) entries.elementAt(i));
			if (fontForMenuItems != null)
				item.setFont(fontForMenuItems);
			for (int j = 0; j < listeners.size(); j++)
				item.addActionListener((ActionListener) listeners.elementAt(j));
			add(item);
		}
	}
}
