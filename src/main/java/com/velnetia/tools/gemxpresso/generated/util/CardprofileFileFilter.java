package com.velnetia.tools.gemxpresso.generated.util;

/**
 * Filter of the card profile files.
 */
public class CardprofileFileFilter {

	/** Returns the suffix of the card profile files. */
	public String getExtension() {
		// XMLGxpLoader matches file names with endsWith, so the case must agree.
		return ".gsc";
	}
}
