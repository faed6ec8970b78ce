// Stands in for the OpenCard Framework 1.2 interface of the same name.
package opencard.core.util;

/**
 * Loads the OpenCard configuration into the system properties.
 * SmartCard.start instantiates the class named by <code>OpenCard.loaderClassName</code>.
 */
public interface OpenCardConfigurationProvider {

	/** Loads the configuration. */
	public void loadProperties() throws OpenCardPropertyLoadingException;
}
