// Stands in for the maker's utility library: HelpContext, opens the product's help sets with JavaHelp.
package com.velnetia.util.help;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map;

import com.velnetia.util.trace.Tracer;

/**
 * Opens the help sets &lt;name&gt;.hs of the folder named by the System property
 * velnetia.gemxpresso.rad.home.resources.javahelp (default: resources/javahelp of the RAD home)
 * and shows their topics. A topic that no map holds shows the home page.
 */
public class HelpContext
{
	private static Tracer ctracer = new Tracer(HelpContext.class);

	private static HelpSet mainHelpSet = null;
	private static HelpBroker mainHelpBroker = null;
	private static Hashtable cardProfileHelpBrokers = new Hashtable();

	/**
	 * Opens the help set as the main one.
	 */
	public static void initializeHelp(String helpSetName)
	{
		initializeHelp(helpSetName, true);
	}

	/**
	 * Opens the help set.
	 * @param isMain true: it becomes the main help set; false: it is merged into the main help set if there is one
	 */
	public static void initializeHelp(String helpSetName, boolean isMain)
	{
		HelpSet hs = loadHelpSet(helpSetName);
		if (hs == null)
			return;
		if (isMain || mainHelpSet == null)
		{
			mainHelpSet = hs;
			mainHelpBroker = hs.createHelpBroker();
		}
		else
			mainHelpSet.add(hs);
	}

	/**
	 * @return true when a main help set is open
	 */
	public static boolean isInitialized()
	{
		return mainHelpSet != null;
	}

	/**
	 * Shows the home page of the main help set.
	 */
	public static void DisplayHelp()
	{
		DisplayHelp(null, null);
	}

	/**
	 * Shows a topic of the help set of a card profile, if the folder has one, else of the main help set.
	 * @param cardProfileName the card profile, null for the main help set
	 * @param topicId the topic, shown from the home page when no map holds it
	 */
	public static void DisplayHelp(String cardProfileName, String topicId)
	{
		HelpBroker hb = mainHelpBroker;
		if (cardProfileName != null)
		{
			if (!cardProfileHelpBrokers.containsKey(cardProfileName)
					&& new File(getFolder(), cardProfileName + ".hs").exists())
			{
				HelpSet hs = loadHelpSet(cardProfileName);
				if (hs != null)
					cardProfileHelpBrokers.put(cardProfileName, hs.createHelpBroker());
			}
			if (cardProfileHelpBrokers.containsKey(cardProfileName))
				hb = (HelpBroker) cardProfileHelpBrokers.get(cardProfileName);
		}
		if (hb == null)
		{
			ctracer.warning("DisplayHelp", "No help set is open.");
			return;
		}
		try
		{
			hb.setCurrentID(findID(hb.getHelpSet(), topicId));
			hb.setDisplayed(true);
		}
		catch (Exception e)
		{
			ctracer.error("DisplayHelp", e);
		}
	}

	private static Map.ID findID(HelpSet hs, String topicId)
	{
		if (topicId != null)
		{
			if (hs.getLocalMap() != null && hs.getLocalMap().isValidID(topicId, hs))
				return Map.ID.create(topicId, hs);
			for (Enumeration e = hs.getHelpSets(); e.hasMoreElements();)
			{
				HelpSet sub = (HelpSet) e.nextElement();
				if (sub.getLocalMap() != null && sub.getLocalMap().isValidID(topicId, sub))
					return Map.ID.create(topicId, sub);
			}
		}
		return hs.getHomeID();
	}

	private static File getFolder()
	{
		String home = System.getProperty("velnetia.gemxpresso.rad.home", System.getProperty("user.dir"));
		return new File(System.getProperty("velnetia.gemxpresso.rad.home.resources.javahelp",
			home + File.separator + "resources" + File.separator + "javahelp"));
	}

	private static HelpSet loadHelpSet(String helpSetName)
	{
		File file = new File(getFolder(), helpSetName + ".hs");
		try
		{
			return new HelpSet(HelpContext.class.getClassLoader(), file.toURI().toURL());
		}
		catch (Exception e)
		{
			ctracer.error("initializeHelp", "Help set " + file + " can not be loaded: " + e);
			return null;
		}
	}
}
