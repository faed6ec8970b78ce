// Stands in for the maker's utility library: ManifestReader, product and component versions from the manifests.
package com.velnetia.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Reads the product name, the component name and version of a package from the package section
 * ("Name: com/velnetia/.../") of the manifests on the class path:
 * Specification-Title is the product, Implementation-Title the component, Implementation-Version its version.
 */
public class ManifestReader
{
	/**
	 * @return the product name, or the package name when no manifest describes it
	 */
	public static String getProductName(String packageName)
	{
		return getAttribute(packageName, Attributes.Name.SPECIFICATION_TITLE, packageName);
	}

	/**
	 * @return the component name, or the package name when no manifest describes it
	 */
	public static String getComponentName(String packageName)
	{
		return getAttribute(packageName, Attributes.Name.IMPLEMENTATION_TITLE, packageName);
	}

	/**
	 * @return the component version, "unknown" when no manifest describes it
	 */
	public static String getComponentVersion(String packageName)
	{
		return getAttribute(packageName, Attributes.Name.IMPLEMENTATION_VERSION, "unknown");
	}

	/**
	 * @return one line: product, component and version
	 */
	public static String getFullVersion(String packageName)
	{
		return getProductName(packageName) + " - " + getComponentName(packageName)
			+ " version " + getComponentVersion(packageName);
	}

	private static String getAttribute(String packageName, Attributes.Name name, String defaultValue)
	{
		String section = packageName.replace('.', '/') + "/";
		try
		{
			Enumeration e = ManifestReader.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (e.hasMoreElements())
			{
				InputStream is = ((URL) e.nextElement()).openStream();
				Manifest manifest = new Manifest(is);
				is.close();
				Attributes attributes = manifest.getAttributes(section);
				if (attributes != null && attributes.getValue(name) != null)
					return attributes.getValue(name);
			}
		}
		catch (Exception e)
		{
			// no readable manifest: default value
		}
		return defaultValue;
	}
}
