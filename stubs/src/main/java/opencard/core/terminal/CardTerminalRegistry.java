// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.terminal;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The card terminals known to OpenCard.
 */
public final class CardTerminalRegistry {

	private static CardTerminalRegistry registry = new CardTerminalRegistry();

	private Vector terminals = new Vector();

	private CardTerminalRegistry() {
	}

	/** Returns the registry. */
	public static CardTerminalRegistry getRegistry() {
		return registry;
	}

	/**
	 * Makes the terminals listed in a <code>OpenCard.terminals</code> value:
	 * entries <code>class|name|type|address</code> separated by white space.
	 */
	public void createTerminals(String config) throws ClassNotFoundException, CardTerminalException {
		StringTokenizer entries = new StringTokenizer(config == null ? "" : config);
		while (entries.hasMoreTokens()) {
			String entry = entries.nextToken();
			String[] fields = { "", "", "", "" };
			StringTokenizer st = new StringTokenizer(entry, "|");
			for (int i = 0; i < fields.length && st.hasMoreTokens(); i++) {
				fields[i] = st.nextToken();
			}
			// Here the first field names the terminal class itself; in OpenCard it names a
			// CardTerminalFactory that makes the terminals.
			Class terminalClass = Class.forName(fields[0]);
			try {
				Constructor ctor = terminalClass.getConstructor(new Class[] { String.class, String.class, String.class });
				add((CardTerminal) ctor.newInstance(new Object[] { fields[1], fields[2], fields[3] }));
			} catch (Exception e) {
				throw new CardTerminalException("cannot create terminal " + entry + ": " + e);
			}
		}
	}

	public synchronized void add(CardTerminal terminal) {
		terminals.addElement(terminal);
	}

	/** Closes and forgets every terminal. */
	public synchronized void removeAll() throws CardTerminalException {
		for (int i = 0; i < terminals.size(); i++) {
			((CardTerminal) terminals.elementAt(i)).close();
		}
		terminals.removeAllElements();
	}

	/** Returns the terminals. */
	public synchronized Enumeration getCardTerminals() {
		return ((Vector) terminals.clone()).elements();
	}

	/** Returns the terminal of that name, or null. */
	public synchronized CardTerminal cardTerminalForName(String name) {
		for (int i = 0; i < terminals.size(); i++) {
			CardTerminal terminal = (CardTerminal) terminals.elementAt(i);
			if (terminal.getName().equals(name)) {
				return terminal;
			}
		}
		return null;
	}
}
