// Stands in for the maker's utility library: Tracer, per-class tracing with syslog levels.
package com.velnetia.util.trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Per-class tracer. A message of level L (error 3, warning 4, notice 5, info 6, debug 7) is kept when L
 * is at most the level that velnetia.Tracer.packagesList ("prefix:level" entries) gives to the longest
 * prefix of the class name; it is then printed on System.out when L is at most
 * velnetia.Tracer.LevelForStdout, and written to the open FileTracers.
 * The keys are read from the properties given to init(), else from the System properties, when a
 * message is traced: they may be set after the tracer is created.
 */
public class Tracer
{
	public static final int ERROR = 3;
	public static final int WARNING = 4;
	public static final int NOTICE = 5;
	public static final int INFO = 6;
	public static final int DEBUG = 7;

	private static final String[] LEVEL_NAMES = {"EMERGENCY", "ALERT", "CRITICAL", "ERROR", "WARNING", "NOTICE", "INFO", "DEBUG", "LOWEST"};

	private static final String PACKAGES_KEY = "velnetia.Tracer.packagesList";
	private static final String CONDENSED_KEY = "velnetia.Tracer.isCondensed";
	private static final String STDOUT_KEY = "velnetia.Tracer.LevelForStdout";

	private static Properties properties = new Properties();
	private static String configuration = null;
	private static Vector prefixes = new Vector();
	private static Vector levels = new Vector();
	private static boolean isCondensed = true;
	private static int levelForStdout = -1;
	static Vector fileTracers = new Vector();

	private String className;

	/**
	 * @param clazz the class whose package selects the level
	 */
	public Tracer(Class clazz)
	{
		className = clazz.getName();
	}

	/**
	 * Configures every tracer from the velnetia.Tracer.* keys of p (missing keys: System properties).
	 */
	public static synchronized void init(Properties p)
	{
		properties = (Properties) p.clone();
		configuration = null;
	}

	private static String getProperty(String key)
	{
		return properties.getProperty(key, System.getProperty(key));
	}

	private static synchronized int getLevel(String className)
	{
		String packagesList = getProperty(PACKAGES_KEY);
		String condensed = getProperty(CONDENSED_KEY);
		String stdout = getProperty(STDOUT_KEY);
		String newConfiguration = packagesList + "|" + condensed + "|" + stdout;
		if (!newConfiguration.equals(configuration))
		{
			configuration = newConfiguration;
			prefixes.removeAllElements();
			levels.removeAllElements();
			if (packagesList != null)
			{
				StringTokenizer st = new StringTokenizer(packagesList, " ,;");
				while (st.hasMoreTokens())
				{
					String entry = st.nextToken();
					int colon = entry.lastIndexOf(':');
					try
					{
						levels.addElement(new Integer(entry.substring(colon + 1).trim()));
						prefixes.addElement(entry.substring(0, colon).trim());
					}
					catch (Exception e)
					{
						System.err.println("Tracer: bad entry in " + PACKAGES_KEY + ": " + entry);
					}
				}
			}
			isCondensed = !"false".equalsIgnoreCase(condensed);
			try
			{
				levelForStdout = stdout == null ? -1 : Integer.parseInt(stdout.trim());
			}
			catch (NumberFormatException e)
			{
				levelForStdout = -1;
			}
		}
		int level = -1;
		int length = -1;
		for (int i = 0; i < prefixes.size(); i++)
		{
			String prefix = (String) prefixes.elementAt(i);
			if (className.startsWith(prefix) && prefix.length() > length)
			{
				length = prefix.length();
				level = ((Integer) levels.elementAt(i)).intValue();
			}
		}
		return level;
	}

	/** @param message a String, or a Throwable whose stack trace is written */
	private void trace(int level, String method, Object message)
	{
		if (level > getLevel(className))
			return;
		String text = message instanceof Throwable ? toString((Throwable) message) : (String) message;
		String levelName = LEVEL_NAMES[level];
		String line;
		if (isCondensed)
			line = levelName + " " + className.substring(className.lastIndexOf('.') + 1) + "." + method + ": " + text;
		else
			line = new Date() + " [" + Thread.currentThread().getName() + "] " + levelName + " " + className + "." + method + ": " + text;
		if (level <= levelForStdout)
			System.out.println(line);
		synchronized (fileTracers)
		{
			for (int i = 0; i < fileTracers.size(); i++)
				((FileTracer) fileTracers.elementAt(i)).write(levelName, className + "." + method, text, line);
		}
	}

	private static String toString(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public void debug(String method, String message)
	{
		trace(DEBUG, method, message);
	}

	public void debug(String method, Throwable t)
	{
		trace(DEBUG, method, t);
	}

	public void info(String method, String message)
	{
		trace(INFO, method, message);
	}

	public void notice(String method, String message)
	{
		trace(NOTICE, method, message);
	}

	public void warning(String method, String message)
	{
		trace(WARNING, method, message);
	}

	public void warning(String method, Throwable t)
	{
		trace(WARNING, method, t);
	}

	public void error(String method, String message)
	{
		trace(ERROR, method, message);
	}

	public void error(String method, Throwable t)
	{
		trace(ERROR, method, t);
	}
}
