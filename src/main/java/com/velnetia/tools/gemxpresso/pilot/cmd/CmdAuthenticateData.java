/*
 * Holds the arguments of the Authenticate command and converts them to and from the generated
 * Command parameters. The no-argument constructor sets interactive defaults, and the Parameter[]
 * constructor reads exactly nine values by position. createParameterElement writes the same nine
 * values back in the same order under fixed names, so a saved command reloads with the same
 * settings. CmdAuthenticate.executeCmd reads the values through the getters to build its
 * authentication input. The current directory is kept apart from these nine values and moves only
 * through its own getter, setter and toString.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 *  CmdAuthenticate Data.
 *
 */
public class CmdAuthenticateData extends CmdData implements Serializable
{
  /**
   * cmdAuthenticateDataClass
   */
  static Class cmdAuthenticateDataClass;

  /**
   * Uses the same cached-class pattern as CmdAuthenticate; a missing class ends in
   * NoClassDefFoundError.
   */
  private static Tracer ctracer =
  	new Tracer( cmdAuthenticateDataClass != null ? 
  			  cmdAuthenticateDataClass : 
  			  ( cmdAuthenticateDataClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticateData")));

  /**
   * This is the key set version passed to the authentication input; the no-argument constructor
   * sets it to 0x0D, which is 13 decimal.
   */
  int 			keyVersion;
  int 			keyIndex;
  boolean		isDefaultKeySetVersion;
  boolean		isEnciphered;
  boolean		isMacing;
  /**
   * When true, executeCmd passes a null security domain AID and ignores nSecurityDomainAID.
   */
  boolean		isDefaultSecurityDomain;
  boolean		isSecurityDomainSelection;
  /**
   * Starts empty, which executeCmd rejects, so a target file must be set before the command can
   * run.
   */
  String 		targetFile = "";
  /**
   * Holds the directory last used for the target file; it is not among the nine serialized
   * parameters.
   */
  String 		currentDirectory = "";
  /**
   * Holds the AID as user text; getHexadecimalArray gives its bytes when a non-default security
   * domain is used.
   */
  NibbleText 	nSecurityDomainAID = new NibbleText();
  // command parameters

  /**
  *  Default constructor.
  *
  */
  public CmdAuthenticateData()
  {
  	
	setKeySetVersion(0x0D);
	setKeyIndex(0);
    setMacing(false);
    setEnciphered(false);
    // The default security domain is on by default, so the placeholder AID set next is not sent
    // until that flag is cleared.
    setDefaultSecurityDomain(true);
	setNibbleSecurityDomainAID(new NibbleText("\"MY_SD_AID\""));
	// Falls back to an empty string when the targets property is unset.
	setTargetFileCurrentDirectory(System.getProperty("velnetia.gemxpresso.rad.home.resources.targets",""));  	
	setSecurityDomainSelection(true);
	setDefaultKeySetVersion(true);
  }

  /**
   * The argument sets the current directory, not the target file, which stays empty.
   */
  public CmdAuthenticateData(String strFile) {
    this();
    setTargetFileCurrentDirectory(strFile);
  }

  /**
  *  Constructor from a vector of parameters.
  *
  *@param  parameters       Vector of String objects.
  */
  public CmdAuthenticateData(Vector parameters) throws GemXpressoException
  {
    // Only the superclass handles the vector. The fields keep their initializers (zeros, false,
    // empty strings, a new NibbleText) rather than the no-argument constructor's defaults.
    super(parameters);
  }


   /**
    *  Constructor from command parameters.
    *
    */
  public CmdAuthenticateData(Parameter[] params) throws GemXpressoException
  {
    super(params);
    // Values are read by position, not by parameter name, so the order must match
    // createParameterElement. That order is: key version, key index, default key set flag,
    // enciphered, macing, default security domain, security domain selection, target file, AID.
    if (params.length != 9)
      throw new GemXpressoException("incorect number of fields");

    String value;
    String strMethodName = "<init>";
    
    value = ((BeanElement) params[0]).getElementValue();
    ctracer.debug(strMethodName,"keyVersion: "+value);
    
	// Parsed by the inherited getIntValue; each field's text is traced before it is parsed.
	keyVersion	= getIntValue(value);
	
	
	value = ((BeanElement) params[1]).getElementValue();
    ctracer.debug(strMethodName,"keyIndex: "+value);
    
	keyIndex	= getIntValue(value);
	
	value = ((BeanElement) params[2]).getElementValue();
    ctracer.debug(strMethodName,"isDefaultKeySetVersion: "+value);
    
	isDefaultKeySetVersion	= getBooleanValue(value);
	
	value = ((BeanElement) params[3]).getElementValue();
    ctracer.debug(strMethodName,"isEnciphered: "+value);
    
	isEnciphered	= getBooleanValue(value);

	value = ((BeanElement) params[4]).getElementValue();
    ctracer.debug(strMethodName,"isMacing: "+value);
    
	isMacing	= getBooleanValue(value);       	

	value = ((BeanElement) params[5]).getElementValue();
    ctracer.debug(strMethodName,"isDefaultSecurityDomain: "+value);

    isDefaultSecurityDomain = getBooleanValue(value);
    
	value = ((BeanElement) params[6]).getElementValue();
    ctracer.debug(strMethodName,"isSecurityDomainSelection: "+value);

    isSecurityDomainSelection = getBooleanValue(value);

    value = ((BeanElement) params[7]).getElementValue();
    ctracer.debug(strMethodName,"targetFile: "+value);
       	
	// Stored as given, with no check for empty; executeCmd performs that check.
	targetFile	= value;	
	
	
	value  = ((BeanElement) params[8]).getElementValue();    
	ctracer.debug(strMethodName,"SecurityDomainAID: "+value);
     
   	// The AID text is loaded into the existing NibbleText instead of replacing it.
   	nSecurityDomainAID.setText(value);
  }

  /**
   * Adds nine Parameter children to the command, each named and holding the string form of one
   * field. Booleans become true or false via String.valueOf, the AID is written as its user text,
   * and the current directory is not written.
   */
  public void createParameterElement(Command command)
  {
  	Parameter	parameter;
  	
    // Each block creates a new Parameter through the command and then names and fills it; the same
    // local is reused for all nine.
    parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("keyVersion");
	((BeanElement) parameter).updateElementValue(String.valueOf( keyVersion ));
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("keyIndex");
	((BeanElement) parameter).updateElementValue(String.valueOf( keyIndex ));
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("isDefaultKeySetVersion");
	((BeanElement) parameter).updateElementValue(String.valueOf( isDefaultKeySetVersion ));	
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("isEnciphered");
	((BeanElement) parameter).updateElementValue(String.valueOf( isEnciphered) );

	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("isMacing");
	((BeanElement) parameter).updateElementValue(String.valueOf( isMacing ));                               
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("isDefaultSecurityDomain");
	((BeanElement) parameter).updateElementValue(String.valueOf( isDefaultSecurityDomain ));	
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("isSecurityDomainSelection");
	((BeanElement) parameter).updateElementValue(String.valueOf( isSecurityDomainSelection ));	
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("targetFile");
	((BeanElement) parameter).updateElementValue(targetFile);	
	
	parameter = (Parameter) ((BeanElement) command).createElement( "Parameter" );
    parameter.setName("securityDomainAID");
	((BeanElement) parameter).updateElementValue(nSecurityDomainAID.getUserText());
  }


  /**
  *  static version of <CODE>Class.forName(String)<CODE>.
  *
  *@param  classname        De classe name.
  *@return                  The corresponding class.
  *@exception  NoClassDef   If class is not found.
  */
  static Class classForName(String classname)
  {
    // Wrapping the exception in NoClassDefFoundError lets the static tracer initializer call this
    // without handling a checked exception.
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }   

  
    /**
    *  Accessor method.
    *
    *@return    keyVersion.
    */
  public int getKeySetVersion()
  {
    return keyVersion;
  }


    /**
    *  Accessor method.
    *
    *@return    default key set version.
    */
  public boolean isDefaultKeySetVersion()
  {
    return isDefaultKeySetVersion;
  }


   /**
    *  Accessor method.
    *
    *@return    keyIndex.
    */
  public int getKeyIndex()
  {
    return keyIndex;
  }


    /**
    *  Accessor method.
    *
    *@return    isEnciphered.
    */
  public boolean isEnciphered()
  {
    return isEnciphered;
  }


    /**
    *  Accessor method.
    *
    *@return    isMacing.
    */
  public boolean isMacing()
  {
    return isMacing;
  }


    /**
    *  Accessor method.
    *
    *@return    SecurityDomainAID.
    */
	public NibbleText getNibbleSecurityDomainAID() {
		// Returns the stored instance itself, so changes made through the returned NibbleText
		// change this object's AID.
		return nSecurityDomainAID;
	}


    /**
    *  Accessor method.
    *
    *@return    isDefaultSecurityDomain
    */
  public boolean isDefaultSecurityDomain()
  {
    return isDefaultSecurityDomain;
  }


 /**
  *  Accessor method.
  *
  *@return    isSecurityDomainSelection
  */
  public boolean isSecurityDomainSelection() {
    return isSecurityDomainSelection;
  }


 /**
  *  Accessor method.
  *
  *@return    targetFile.
  */
  public String getTargetfile( ) {
    return targetFile;
  }

 /**
  *  Accessor method.
  *
  *@return    current directory for the target file.
  */
  public String getTargetFileCurrentDirectory( ) {
    return currentDirectory;
  }


    /**
    *  Accessor method.
    *
    *@param  i  value for keyIndex.
    */
  public void setKeyIndex(int i) {
    keyIndex = i;
  }

  
   /**
   *  Accessor method.
   *
   *@param  b  value for isDefaultKeySetVersion.
   */
  public void setDefaultKeySetVersion(boolean b)
  {
    isDefaultKeySetVersion = b;
  }

  
   /**
    *  Accessor method.
    *
    *@param  i  value for keyVersion.
    */
  public void setKeySetVersion(int i)
  {
    keyVersion = i;
  }

  
     /**
    *  Accessor method.
    *
    *@param  b  value for isEnciphered.
    */
  public void setEnciphered(boolean b) {
    isEnciphered = b;
  }

  
     /**
    *  Accessor method.
    *
    *@param  b  value for isMacing.
    */
  public void setMacing(boolean b)
  {
    isMacing = b;
  }

  
    /**
    *  Accessor method.
    *
    *@param  b  value for isDefaultSecurityDomain.
    */
  public void setDefaultSecurityDomain(boolean b) {
    isDefaultSecurityDomain = b;
  }
    
  /**
   *  Accessor method.
   *
   *@param  sDomainAID  security domain AID.
   */
  public void setNibbleSecurityDomainAID(NibbleText sDomainAID)
  {
    // A null argument is ignored and the current AID is kept, so the field is never set to null
    // through here.
    if (sDomainAID != null) nSecurityDomainAID = sDomainAID;
  }
  
  /**
   *  Accessor method.
   *
   *@param  b  value for isSecurityDomainSelection.
   */
  public void setSecurityDomainSelection(boolean b) {
    isSecurityDomainSelection = b;
  }
  
  /**
    *  Accessor method.
    *
    *@param  b  value for targetFile.
    */
  public void setTargetfile(String b) {
    targetFile = b;
  }

	// current key files directory
  public void setTargetFileCurrentDirectory(String strCurrentDirectory) {
    // Changes only the remembered directory and leaves the target file as it is.
    currentDirectory = strCurrentDirectory;
  }
  /**
   *  To string method.
   *
   *@return    String describing this object.
   */
  public String toString()
  {
    // Unlike createParameterElement, this text includes the current directory; the AID appears as
    // its user text.
    return(    "key version = ["
             + keyVersion
             + "], default key set version = ["
             + isDefaultKeySetVersion
             + "], key index = ["
             + keyIndex
             + "], isEnciphered = ["
             + isEnciphered
             + "], isMacing = ["
             + isMacing
             + "], select a security domain = ["
             + isSecurityDomainSelection
             + "], target file = ["
             + targetFile
             + "], last current directory for target file = ["
             + currentDirectory
             + "], use target file security domain = ["
             + isDefaultSecurityDomain
             + "], user security domain identifier = ["
             + nSecurityDomainAID.getUserText()
             +"]"
             );
  }
}
