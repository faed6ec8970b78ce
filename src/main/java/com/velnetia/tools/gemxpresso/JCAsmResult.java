package com.velnetia.tools.gemxpresso;

import java.io.File;

/**
 * Contains information for JCAsm command execution result.
 *
 */
public class JCAsmResult extends ObjectResult {

	/**
	 * Instanciate a JCAsmResult object.
	 */
	public JCAsmResult(ConverterResult converterResult, int returnCode, String error, String output) {
		super(converterResult, returnCode, error, output);
	}


	/**
	 * get the ConverterResult returned by Converter instance that has created this JCAsm instance
	 */
	public ConverterResult getConverterResult()
	{
    	// The cast requires the data object to be a ConverterResult.
    	return (ConverterResult)data;
	}
	
	public File getJARFile()
	{
		return new File(getJARFileName());
	}
	
	/**
	 * get the name of generated JAR file
	 */
	public String getJARFileName()
	{
		// Appends ".jar" to the converter's short file name, e.g. "out/app" gives "out/app.jar".
		return getConverterResult().getShortFileName() + "." + "jar";
	}
	
}
