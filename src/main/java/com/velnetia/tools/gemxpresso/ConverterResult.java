package com.velnetia.tools.gemxpresso;

import com.velnetia.opencard.service.op.OPLoadFile;
import com.velnetia.util.Tools;

import java.io.File;

/**
 * This class encapsulates the result of a conversion process performed with the Java Card Converter. It encapsulates the exit value, the error output 
 * and the standard output of this process.
 */

public class ConverterResult extends ObjectResult{

public ConverterResult(OPLoadFile loadFile, int exitCode, String errorOutput, String standardOutput) {
super(loadFile, exitCode, errorOutput, standardOutput);			
}

public java.io.File getEXPFile() {
	// This only builds the path, so the file may not exist.
	return new File(getEXPFileName());
}

/**
 * Returns  name of the file produced by the Java Card Converter from the conversion process , with the <Code>.exp</Code> extension
 * @return  the <Code>String</Code> name of the file produced by the conversion process
 */
public String  getEXPFileName() {
	// The .exp, .jca and .sap names share one stem and differ only by extension.
	return new StringBuffer(String.valueOf(getShortFileName())).append(".").append(GemXpressoCJDKService.EXP_EXTENSION).toString();
}


/**
 * Returns  name of the file produced by the Java Card Converter from the conversion process , with the <Code>.jca</Code> extension
 * @return  the <Code>String</Code> name of the file produced by the conversion process
 */
public String  getJCAFileName() {
	return new StringBuffer(String.valueOf(getShortFileName())).append(".").append(GemXpressoCJDKService.JCA_EXTENSION).toString();
}

/**
 * Returns the name of the <Code>OPLoadFile</Code> corresponding to this conversion
 * @return  the <Code>String</Code> name of the load file corresponding to this conversion
 */
public String  getLoadFileName() {
	return ((OPLoadFile)data).getName();
}


/**
 * Returns the <Code>OPLoadFile</Code> corresponding to this conversion
 * @return  the <Code>OPLoadFile</Code> object corresponding to this conversion
 */
public OPLoadFile getOPLoadFile() {
	// The cast is unchecked, so a data value that is not an OPLoadFile throws ClassCastException.
	return ((OPLoadFile)data);
}

/**
 * Returns  name of the file produced by the Java Card Converter from the conversion process , with the <Code>.sap</Code> extension
 * @return  the <Code>String</Code> name of the file produced by the conversion process
 */
public String  getSAPFileName() {
	return new StringBuffer(String.valueOf(getShortFileName())).append(".").append(GemXpressoCJDKService.SAP_EXTENSION).toString();
}

/**
 * Returns  short name of the file produced by the Converter from the conversion process 
 * @return  the <Code>String</Code>short name of the file produced by the conversion process
 */
public String  getShortFileName() {
	String shortFileName="";
	String baseDir="";
	String fileName="";
	
	// The parent manager's converter output path takes precedence. The load file's own output
	// directory is used only when there is no parent.
	if (getOPLoadFile().getParentLoadFileManager()!=null)
		baseDir=Tools.formatPath(getOPLoadFile().getParentLoadFileManager().getConverterOutputPath(),false);		
	else baseDir=Tools.formatPath(getOPLoadFile().getOutputDirectory(),false);
	String dirFileName = GemXpressoCJDKService.convertPackageToPath(getLoadFileName());
	
	// The last path segment names the output files. When there is no separator, the whole
	// converted name is used.
	int index = dirFileName.lastIndexOf(File.separator);
	if (index >= 0)
		fileName = dirFileName.substring(index+File.separator.length());
	else fileName=dirFileName;
	
	// Builds baseDir/dirFileName/DEFAULT_CONVERTER_OUTPUT/fileName with no extension. For example,
	// with "/" as separator and dirFileName "a/b/c", the result ends in a/b/c/<output dir>/c.
	StringBuffer sb = new StringBuffer(String.valueOf(baseDir)).append(File.separator).append(dirFileName).append(File.separator).append(GemXpressoCJDKService.DEFAULT_CONVERTER_OUTPUT).append(File.separator).append(fileName);
	shortFileName= sb.toString();
	return Tools.formatPath(shortFileName,false);
}
}
