// Stands in for the OpenCard Framework 1.2 class of the same name.
package opencard.core.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Access to the system properties and to properties files.
 */
public class SystemAccess {

	private static SystemAccess access = new SystemAccess();

	/** Returns the system access object. */
	public static SystemAccess getSystemAccess() {
		return access;
	}

	/** Returns the system properties. */
	public Properties getProperties() {
		return System.getProperties();
	}

	/** Returns a system property, or <code>def</code> when it is not set. */
	public String getProperty(String key, String def) {
		return System.getProperty(key, def);
	}

	/**
	 * Reads a properties file.
	 * @param file name of the file
	 * @return the properties read
	 * @exception IOException the file is missing or unreadable
	 */
	public Properties loadProperties(String file) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
}
