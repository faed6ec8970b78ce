// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A package to convert and load: name, AIDs, applications and the directories the tools use.
 */
public class OPLoadFile {

	private String name;
	private byte[] aid;
	private byte[] securityDomainAID;
	private String versionString;
	private Vector applications;
	private String applicationPath;
	private String exportPath;
	private String outputDirectory;
	private OPLoadFileManager parent;

	/**
	 * @param applications the OPApplication of the package
	 * @param parent the set it belongs to, or null
	 */
	public OPLoadFile(String name, byte[] aid, byte[] securityDomainAID, String versionString, Vector applications,
			String applicationPath, String exportPath, String outputDirectory, OPLoadFileManager parent) {
		this.name = name;
		this.aid = aid;
		this.securityDomainAID = securityDomainAID;
		this.versionString = versionString;
		this.applications = applications;
		this.applicationPath = applicationPath;
		this.exportPath = exportPath;
		this.outputDirectory = outputDirectory;
		this.parent = parent;
	}

	/** Returns the package name, dotted. */
	public String getName() {
		return name;
	}

	public byte[] getAID() {
		return aid;
	}

	public byte[] getSecurityDomainAID() {
		return securityDomainAID;
	}

	/** Returns the package version, "major.minor". */
	public String getVersionString() {
		return versionString;
	}

	/** Returns the OPApplication of the package. */
	public Enumeration getApplicationList() {
		return applications.elements();
	}

	public int getApplicationsNumber() {
		return applications.size();
	}

	/** Returns the class root directory. */
	public String getApplicationPath() {
		return applicationPath;
	}

	/** Returns the export file path given to the converter. */
	public String getExportPath() {
		return exportPath;
	}

	/** Returns the converter output directory. */
	public String getOutputDirectory() {
		return outputDirectory;
	}

	/** Returns the set this load file belongs to, or null. */
	public OPLoadFileManager getParentLoadFileManager() {
		return parent;
	}
}
