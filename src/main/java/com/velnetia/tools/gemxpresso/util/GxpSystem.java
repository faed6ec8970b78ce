package com.velnetia.tools.gemxpresso.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton class to extend / simplify the use of java.lang.System methods.<br>
 */
public class GxpSystem
{
    /**
     * Main system property defining the installation directory of GemXpresso RAD.
     */
    public final static String radKey = "velnetia.gemxpresso.rad";
    
    /**
     * Main system property defining the root of the installation directory of GemXpresso RAD.
     */
    public final static String radHomeKey = "velnetia.gemxpresso.rad.home";
    /**
     * Placeholder in the default path values; setRadHome replaces it with the root directory.
     */
    public final static String radHomeTag = "$radhome";
    
    
    /**
     * Index of the 'key' part of a default key/value pair.
     */
    public final static int HOME = 0;
    public final static int KEY = 0;

    /**
     * Index of the 'path' (value) part of a default key/value pair.
     */
    public final static int PATH = 1;
    
    
    /**
     * Default property keys and values.<br>
     * Values of the rad home keys contain '$radhome', which is replaced by the
     * installation root directory in setRadHome().
     */
    protected final static String[][] defaultKeysAndValues =
        {{"velnetia.Tracer.packagesList","com.velnetia:5"},
         {"velnetia.Tracer.isCondensed","true"},
         {"velnetia.Tracer.LevelForStdout","5"},
         {"velnetia.FileTracer.file.name","traces.htm"},
         {"velnetia.FileTracer.file.maxsize","1048576"},
         {"velnetia.FileTracer.file.isHtmlFormat","true"},
         {radHomeKey,""},
         {radHomeKey+".bin",radHomeTag+File.separator+"bin"},
         {radHomeKey+".conf",radHomeTag+File.separator+"conf"},
         {radHomeKey+".conf.pilot",radHomeTag+File.separator+"conf"+File.separator+"gemxpresso-services.properties"},
         {radHomeKey+".conf.gse-gui",radHomeTag+File.separator+"conf"+File.separator+"gse-gui.properties"},
         {radHomeKey+".lib",radHomeTag+File.separator+"lib"},
         {radHomeKey+".lib.converter",radHomeTag+File.separator+"lib"+File.separator+"converter"},
         {radHomeKey+".lib.gse",radHomeTag+File.separator+"lib"+File.separator+"gse"},
         {radHomeKey+".lib.jcrmi",radHomeTag+File.separator+"lib"+File.separator+"jcrmi"},
         {radHomeKey+".resources",radHomeTag+File.separator+"resources"},
         {radHomeKey+".resources.cardprofile",radHomeTag+File.separator+"resources"+File.separator+"cardprofile"},
         {radHomeKey+".resources.cmd",radHomeTag+File.separator+"resources"+File.separator+"cmd"},
         {radHomeKey+".resources.exportfiles",radHomeTag+File.separator+"resources"+File.separator+"exportfiles"},
         {radHomeKey+".resources.javahelp",radHomeTag+File.separator+"resources"+File.separator+"javahelp"},
         {radHomeKey+".resources.targets",radHomeTag+File.separator+"resources"+File.separator+"targets"},
         {radHomeKey+".resources.images",radHomeTag+File.separator+"resources"+File.separator+"images"}
         };
    
    
    /**
     * Construct a unique instance of GxpSystem.
     * Sets the default System properties and derives the rad home paths.
     */
    private GxpSystem()
    {
    	// if property "radhome" does not exist then set it to user's current directory
		if (!System.getProperties().containsKey( radHomeKey ) )
			System.setProperty( radHomeKey, System.getProperty( "user.dir", "." ) );

		// set various default properties
		String[] defaultKeys = getDefaultKeys(), defaultValues = getDefaultValues();
		// Here the rad home key holds either the value set beforehand or user.dir. Other defaults
		// overwrite existing values, while rad home paths are derived in setRadHome.
		for (int i=0;i<defaultKeys.length;i++)
			if (!defaultKeys[i].startsWith( radHomeKey ))
				System.setProperty( defaultKeys[i] , defaultValues[i] );
		
		// This must come after the rad home key is guaranteed set, because its value is the root
		// substituted into every path.
		setRadHome( System.getProperty( radHomeKey ) );
    }
    
    
    /**
     * Return an array of default keys.
     * 'key' means property key, that is to say what identifies a particular property.
     * For example in "tracer.LevelForStdout", the key is "tracer.LevelForStdout".
     * @return An array of default keys
     */
    public String[] getDefaultKeys()
    {
		// Builds a fresh array on each call, so callers cannot change the default table.
		String[] keyArray = new String[defaultKeysAndValues.length];
		for (int i=0;i<defaultKeysAndValues.length;i++)
		{
			keyArray[i] = new String(defaultKeysAndValues[i][KEY]);
		}
		return keyArray;
    }

    
    /**
     * Return an array of default values.
     * 'value' means property value, that is to say what is associated to a particular property.
     * For example in "tracer.LevelForStdout=5", the value is "5".
     * @return An array of default values.
     */
    public String[] getDefaultValues()
    {
		String[] valueArray = new String[defaultKeysAndValues.length];
		for (int i=0;i<defaultKeysAndValues.length;i++)
		{
			valueArray[i] = new String(defaultKeysAndValues[i][PATH]);
		}
		return valueArray;
    }

    
    /**
     * @return The unique instance of GxpSystem.
     */
    public static synchronized GxpSystem getInstance()
    {
        return instance;
    }

    
    /**
     * Returns system property keys that contain whatWhatToFind anywhere, not only as a prefix.
     */
    public static Enumeration keys(String whatToFind)
    {
		Enumeration e = System.getProperties().keys();
		Vector v = new Vector();
		while (e.hasMoreElements())
		{
			Object anElement = e.nextElement();
			if (anElement.toString().indexOf( whatToFind ) != -1)
				v.add( anElement );
		}
    	return v.elements();
    }
    
    /**
     * Replaces all system properties with the given object, so the earlier defaults remain only if
     * that object holds them. Rad home paths are derived again only when it defines the rad home
     * key, and those derived paths overwrite its own values.
     */
    public void load(Properties properties)
    {
		System.setProperties( properties );
		if (properties.getProperty( radHomeKey ) != null)
			setRadHome( properties.getProperty( radHomeKey ) );
    }
    
    /**
     * Prints sample replaceString results and the properties before and after changing the rad
     * home.
     */
    public static void main(String[] a)
    {
    	String src="aze",toFind="a",replaceWith="N",dst;
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    	src="aze";toFind="e";replaceWith="N";
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    	src="aze";toFind="aze";replaceWith="N";
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    	src="aze";toFind="aze";replaceWith="";
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    	src="ezeeeae";toFind="e";replaceWith="N";
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    	src="ezeeeae";toFind="X";replaceWith="N";
    	System.out.println(src+","+toFind+","+replaceWith);
    	dst = replaceString( src, toFind, replaceWith );
    	System.out.println("dst="+dst);

    
    	
    	Enumeration e = GxpSystem.keys( "velnetia" );
		while (e.hasMoreElements())
		{
			Object aKey = e.nextElement();
			System.out.println("key:'"+aKey+"', value:'"+ System.getProperty( aKey.toString() ) +"'");
		}


		getInstance().setRadHome( "c:"+File.separator+"tmp" );
		
		e = GxpSystem.keys( "velnetia" );
		while (e.hasMoreElements())
		{
			Object aKey = e.nextElement();
			System.out.println("key:'"+aKey+"', value:'"+ System.getProperty( aKey.toString() ) +"'");
		}
    }

    
    /**
	 * Replace a part of the source String, according to Match pattern, by the replace pattern.
	 * @param source A part or the entire String where changes will occur
	 * @param match The pattern to be found
	 * @param replace The replace pattern
	 * @return A String with changes
	 */
	public static String replaceString(String source, String match, String replace)
	{
		int index = 0, start = 0;
		StringBuffer newString = new StringBuffer();
		
		// An empty match returns early, because start would never advance and the loop would not
		// end.
		if (source == null || match == null || replace == null || match.length()==0)
			return source;
		if (match.compareTo( replace ) == 0)
		{
			return source;
		}
			

		while (index < source.length())
		{
			index = source.indexOf( match, start );
			// -1 if no match found
			if (index == -1)
			{
				newString.append( source.substring( start, source.length() ) );
				break;
			}
			else
			{
				newString.append( source.substring( start, index ) );
				newString.append( replace );
				// Matches do not overlap, since the scan resumes after each one. For example,
				// "ezeeeae" with "e"→"N" gives "NzNNNaN", and "aaa" with "aa"→"b" gives "ba".
				start = index + match.length();
			}
		}
		return newString.toString();
	}


    /**
     * Set the value of gxp root directory, that is to say the main directory for
     * default installation of GemXpresso RAD.<br>
     * All default properties that start by 'velnetia.gemxpresso.rad.home' are set
     * by replacing '$radhome' by radRoot String.
	 * @param radRoot The gxp root directory
	 */
	public void setRadHome(String radRoot)
	{
		System.setProperty( radHomeKey, radRoot );
		
		// set various default properties
		String[] defaultKeys = getDefaultKeys(), defaultValues = getDefaultValues();
		for (int i=0;i<defaultKeys.length;i++)
		{
			// Values always come from the table templates, not from current properties, so a
			// second call uses the new root. For example, root "/opt/rad" sets the ".bin" key to
			// "/opt/rad" + separator + "bin".
			if (defaultKeys[i].startsWith( radHomeKey ) &&
				defaultKeys[i].compareTo( radHomeKey ) != 0)
			{
				// replace '$radhome' by the new root directory
				String newvalue = replaceString( defaultValues[i], "$radhome", radRoot );
				System.setProperty( defaultKeys[i] , newvalue );
			}
		}
	}


	/**
	 * Must stay after defaultKeysAndValues: static fields initialise in textual order, and the
	 * constructor reads that table.
	 */
	private static final GxpSystem instance = new GxpSystem();
}
