package com.velnetia.tools.gemxpresso;

import com.velnetia.opencard.service.op.OPLoadFile;
import com.velnetia.util.Tools;

import java.io.File;

/**
 * Result whose data object is an OPLoadFile.
 */
public class SapResult extends ObjectResult
{

	public SapResult(OPLoadFile a_data, int a_errorNbr, String a_error, String a_output)
	{
		super(a_data, a_errorNbr, a_error, a_output);
	}

	/**
	 * The method returns ther SapResult in its expressed as an OPLoadFile.
	 */

	public OPLoadFile getOPLoadFile()
	{
		return ((OPLoadFile) data);
	}

	/**
	 * The method returns ther SapResult in its expressed as an SapResult.
	 */

	public SapResult getSapResult()
	{
		// Returns this same object.
		return (this);
	}

	/**
	 * Return the short filename of the jar file.
	 */

	public String getShortFileName()
	{
		String path;

		// The base is the parent load file manager's converter output path when there is one, else
		// the load file's own output directory.
		if (getOPLoadFile().getParentLoadFileManager() != null)
			path = Tools.formatPath(getOPLoadFile().getParentLoadFileManager().getConverterOutputPath(), false);
		else
			path = Tools.formatPath(getOPLoadFile().getOutputDirectory(), false);

		// The last path segment becomes the file name: for a load file path "a/b" the result is
		// "<base>/a/b/javacard/b".
		String loadFilename = GemXpressoCJDKService.convertPackageToPath(getLoadFileName());

		int pos = loadFilename.lastIndexOf(File.separator);
		String dirname = "";
		String filename;

		if (pos >= 0)
			filename = loadFilename.substring(pos + File.separator.length());
		else
			filename = loadFilename;

		return (Tools.formatPath
				(path
					+ File.separator
					+ loadFilename
					+ File.separator
					+ "javacard"
					+ File.separator
					+ filename,
				false));
	}

	/**
	 * Return the jar file.
	 */

	public File getJARFile()
	{
		return (new File(getJARFileName()));
	}

	/**
	 * Return the name of the jar file.
	 */

	public String getJARFileName()
	{
		return (getShortFileName() + "." + "jar");
	}

	/**
	 * Return the name of the loadfile.
	 */

	public String getLoadFileName()
	{
		return (((OPLoadFile) data).getName());
	}

}
