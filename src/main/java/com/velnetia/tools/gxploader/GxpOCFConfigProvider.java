package com.velnetia.tools.gxploader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import opencard.core.util.OpenCardConfigurationProvider;
import opencard.core.util.OpenCardPropertyLoadingException;
import opencard.core.util.SystemAccess;

/**
 * OpenCard configuration loader of GemXpresso RAD: loads the properties file
 * <code>openFile</code> (by default <code>opencard.properties</code> of the RAD
 * configuration directory) into the system properties.
 * OpenCard uses it when the system property <code>OpenCard.loaderClassName</code> names it.
 */
public class GxpOCFConfigProvider implements OpenCardConfigurationProvider {

	/** The OpenCard properties file to load. */
	public static String openFile = null;

	public GxpOCFConfigProvider() {
	}

	/**
	 * Loads <code>openFile</code> into the system properties.
	 * @exception OpenCardPropertyLoadingException the file cannot be read
	 */
	public void loadProperties() throws OpenCardPropertyLoadingException {
		String file = openFile;
		// A null or empty openFile falls back to opencard.properties in the directory named by
		// velnetia.gemxpresso.rad.home.conf.
		if ((file == null) || (file.compareTo("") == 0)) {
			file = System.getProperty("velnetia.gemxpresso.rad.home.conf") + File.separator + "opencard.properties";
		}

		Properties props;
		try {
			props = SystemAccess.getSystemAccess().loadProperties(file);
		} catch (IOException e) {
			// Read errors are rethrown as the exception type OpenCard expects from a configuration
			// provider.
			throw new OpenCardPropertyLoadingException("cannot load " + file + " : " + e.getMessage());
		}

		Enumeration enu = props.propertyNames();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			// Each loaded key overwrites a system property of the same name; other system
			// properties are left untouched.
			System.setProperty(key, props.getProperty(key));
		}
	}
}
