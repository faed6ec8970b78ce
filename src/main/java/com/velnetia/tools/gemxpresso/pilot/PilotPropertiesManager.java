/*
 * Loads one Java properties file at construction and answers lookups about replay file formats: a
 * count under replay.format_nb and, for each index, a description and an extension under keys
 * built from that index. Every lookup reads the Properties held in props. A missing key or an
 * unparsable number becomes a GemXpressoException naming the key and the file, so callers handle
 * one checked exception type. An instance exists only if the file opened and parsed, because the
 * constructor throws otherwise.
 */
package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.GemXpressoException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PilotPropertiesManager {

  /**
   * Filled once by the constructor and only read afterwards.
   */
  private Properties props;
  /**
   * Kept only to name the source file in error messages.
   */
  private String propertiesFileName = "";
   
  public PilotPropertiesManager(String propertiesFile) 
		throws GemXpressoException
  {
	   	Properties p = new Properties();
	   	String fichier = "";
	   	// Any exception from opening or parsing the file is rethrown below as a
	   	// GemXpressoException that carries the path.
	   	try{
	   		fichier = propertiesFile;
	   		InputStream is = new FileInputStream(fichier);
	
	   		if(is == null) throw new GemXpressoException
	   		                ("file not found : " + fichier);
	   			
			InputStream fich= is;
			if(fich != null){
				p.load(fich);
				fich.close();
			}
	   	}
		catch(Exception e){
			throw new GemXpressoException("file not found  : " + fichier);
		}
		// The fields are set only after a successful load, so no instance is ever built around a
		// partly read file.
		props = p;
		propertiesFileName = fichier;
  }

  //
  //	Functions for replay configuration 
  //

  public int getNumberOfFileFormat() throws GemXpressoException {
	int nbFormat = -1;
	String strField = "replay.format_nb";
	// Properties.load strips leading whitespace from values but keeps trailing spaces, and
	// Integer.parseInt does not trim. So "3" yields 3, while "3 " or "three" raise the format
	// exception below, and a negative value such as "-1" is accepted as is.
	String strNbFormat = props.getProperty(strField);
	if (strNbFormat == null) throw new GemXpressoException("\"" +strField +"\" field not found in " + propertiesFileName + " file");
	try{
		nbFormat = Integer.parseInt(strNbFormat);
	}
	catch(NumberFormatException e) {
		throw new GemXpressoException("incorrect number format for field \"" +strField +"\" : " + strNbFormat);
	}
	return nbFormat;
  }

  public String getFileFormatInformation(int index) 
	throws GemXpressoException
  {
	String strInfo = "";
	// The index goes into the key with no range check against getNumberOfFileFormat. Index 2 reads
	// replay.format2.detailed, and an index with no such entry raises the not-found exception.
	String strField = "replay.format"+index+".detailed";
	strInfo = props.getProperty(strField);
	if (strInfo == null) throw new GemXpressoException("\"" +strField +"\" field not found in " + propertiesFileName + " file");
	return strInfo;
  }
 
  public String getFileFormatExtension(int index) 
	throws GemXpressoException
  {
	String strInfo = "";
	// Uses the same key scheme as the description: index 0 reads replay.format0.extension.
	String strField = "replay.format"+index+".extension";
	strInfo = props.getProperty(strField);
	if (strInfo == null) throw new GemXpressoException("\"" +strField +"\" field not found in " + propertiesFileName + " file");
	return strInfo;
  }

  public int getNumberOfCmdManager() throws GemXpressoException{
	System.out.println();
	System.out.println("PilotPropertiesManager.getNumberOfCmdManager(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return -1;
  }
  public int getNumberOfCmd(int groupIndex) 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getNumberOfCmd(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return -1;
  }
  
  public int getDefaultCmd(int groupIndex) 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getDefaultCmd(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return -1;
  }


  public String getGroupName(int groupIndex) 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getGroupName(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return null;
  }


  public String getCmdClassName(int groupIndex, int cmdIndex) 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getCmdClassName(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return null;
  }


  public byte[] getAID(String aidName) 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getAID(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return null;
  }

  public String getRadExchangeFileName() 
	throws GemXpressoException
  {
	System.out.println();
	System.out.println("PilotPropertiesManager.getRadExchangeFileName(): cette fonction semblait inutilis\u00e9e");
	System.out.println("Ce n'est manisfestement pas le cas=>Enlever la mise en commentaire");
	System.out.println();
	return null;
  }

}
