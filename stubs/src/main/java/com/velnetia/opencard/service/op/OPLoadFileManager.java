// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A set of load files converted together.
 */
public class OPLoadFileManager {

	private Vector loadFiles = new Vector();
	private String converterOutputPath;

	public OPLoadFileManager(String converterOutputPath) {
		this.converterOutputPath = converterOutputPath;
	}

	public void addLoadFile(OPLoadFile loadFile) {
		loadFiles.addElement(loadFile);
	}

	/** Returns the OPLoadFile of the set. */
	public Enumeration getLoadFileList() {
		return loadFiles.elements();
	}

	public String getConverterOutputPath() {
		return converterOutputPath;
	}
}
