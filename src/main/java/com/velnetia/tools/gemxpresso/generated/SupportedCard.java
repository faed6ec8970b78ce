package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * A card the project is converted for.
 */
public class SupportedCard extends BeanElement {

	/** Returns the name attribute. */
	public String getName() {
		return getAttribute("name");
	}

	/** Returns the disabled attribute. */
	public String getDisabled() {
		// Raw attribute text, or null when absent; how it is read is left to callers.
		return getAttribute("disabled");
	}

	/** Returns the supportedInteger attribute. */
	public String getSupportedInteger() {
		return getAttribute("supportedInteger");
	}

	/** Returns the i-th LibraryExportFilePath. */
	public LibraryExportFilePath getLibraryExportFilePath(int i) {
		// Null once i reaches getLibraryExportFilePathCount().
		return (LibraryExportFilePath) getChild("LibraryExportFilePath", i);
	}

	/** Returns the number of LibraryExportFilePath elements. */
	public int getLibraryExportFilePathCount() {
		return getChildCount("LibraryExportFilePath");
	}

	/** Returns the OutputFilePath, or null. */
	public OutputFilePath getOutputFilePath() {
		// Only the first OutputFilePath child is seen; any later ones are ignored.
		return (OutputFilePath) getChild("OutputFilePath");
	}
}
