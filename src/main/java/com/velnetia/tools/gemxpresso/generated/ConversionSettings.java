package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The converters to run for a card.
 */
public class ConversionSettings extends BeanElement {

	/** Returns the i-th Converter. */
	public Converter getConverter(int i) {
		// Converters form an indexed list, while Jcasm and SystemExportPath are single optional
		// children.
		return (Converter) getChild("Converter", i);
	}

	/** Returns the number of Converter elements. */
	public int getConverterCount() {
		return getChildCount("Converter");
	}

	/** Returns the Jcasm, or null. */
	public Jcasm getJcasm() {
		return (Jcasm) getChild("Jcasm");
	}

	/** Returns the SystemExportPath, or null. */
	public SystemExportPath getSystemExportPath() {
		return (SystemExportPath) getChild("SystemExportPath");
	}
}
