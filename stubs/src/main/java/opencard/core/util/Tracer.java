// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.util;

import java.util.StringTokenizer;
import java.util.Vector;

import opencard.core.event.TracerEvent;
import opencard.core.event.TracerListener;

/**
 * OpenCard tracing. A message reaches the tracer listeners when the system property
 * <code>OpenCard.trace</code> (entries <code>package-prefix:level</code> separated by white
 * space) gives the tracer's class, through its longest matching prefix, a level at least
 * as high as the message's level.
 */
public class Tracer {

	public static final int EMERGENCY = 0;
	public static final int ALERT = 1;
	public static final int CRITICAL = 2;
	public static final int ERROR = 3;
	public static final int WARNING = 4;
	public static final int NOTICE = 5;
	public static final int INFO = 6;
	public static final int DEBUG = 7;
	public static final int LOWEST = 8;

	private static Vector listeners = new Vector();

	private static String parsedConfig = null;
	private static Vector prefixes = new Vector();
	private static Vector levels = new Vector();

	private Object source;
	private String className;

	/** A tracer whose events come from the class itself. */
	public Tracer(Class clazz) {
		this(clazz, clazz);
	}

	/** A tracer whose events come from the object <code>me</code>, traced under the class name. */
	public Tracer(Object me, Class clazz) {
		this.source = me;
		this.className = clazz.getName();
	}

	public static void addTracerListener(TracerListener l) {
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public static void removeTracerListener(TracerListener l) {
		listeners.removeElement(l);
	}

	public void debug(String method, String msg) {
		trace(DEBUG, method, msg);
	}

	public void debug(String method, Throwable t) {
		trace(DEBUG, method, t.toString());
	}

	public void info(String method, String msg) {
		trace(INFO, method, msg);
	}

	public void error(String method, String msg) {
		trace(ERROR, method, msg);
	}

	public void error(String method, Throwable t) {
		trace(ERROR, method, t.toString());
	}

	/** Sends a message of the given level to the listeners, if the configuration lets it through. */
	public void trace(int level, String method, String msg) {
		if (level > levelFor(className)) {
			return;
		}
		TracerEvent event = new TracerEvent(level, source, method, Thread.currentThread(), msg);
		Vector targets = (Vector) listeners.clone();
		for (int i = 0; i < targets.size(); i++) {
			((TracerListener) targets.elementAt(i)).traceEvent(event);
		}
	}

	/** Returns the level configured for a class name, -1 when none is. */
	static synchronized int levelFor(String name) {
		String config = System.getProperty("OpenCard.trace", "");
		if (!config.equals(parsedConfig)) {
			prefixes.removeAllElements();
			levels.removeAllElements();
			StringTokenizer st = new StringTokenizer(config);
			while (st.hasMoreTokens()) {
				String entry = st.nextToken();
				int colon = entry.lastIndexOf(':');
				try {
					levels.addElement(new Integer(colon < 0 ? LOWEST : Integer.parseInt(entry.substring(colon + 1))));
					prefixes.addElement(colon < 0 ? entry : entry.substring(0, colon));
				} catch (NumberFormatException e) {
					// entry without a valid level: ignored
				}
			}
			parsedConfig = config;
		}
		int level = -1;
		int matched = -1;
		for (int i = 0; i < prefixes.size(); i++) {
			String prefix = (String) prefixes.elementAt(i);
			if (name.startsWith(prefix) && prefix.length() > matched) {
				matched = prefix.length();
				level = ((Integer) levels.elementAt(i)).intValue();
			}
		}
		return level;
	}
}
