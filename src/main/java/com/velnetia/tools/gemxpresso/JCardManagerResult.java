package com.velnetia.tools.gemxpresso;

/**
 * Contains information for JCardManager command execution result.
 *
 */
public class JCardManagerResult extends ObjectResult {

	/**
	 * Instanciate a JCardManagerResult object.
	 */
	public JCardManagerResult(int returnCode, String error, String output) {
		// This result carries no data object, only the return code, error and output.
		super(null, returnCode, error, output);
	}
	
}
