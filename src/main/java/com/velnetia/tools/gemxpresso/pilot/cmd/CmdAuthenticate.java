/*
 * Runs the Authenticate step of the pilot, which opens a secure channel on the current card
 * service using arguments held in a CmdAuthenticateData. Each constructor registers the command as
 * a listener on its CmdAuthenticateJPanel. commandSelected and setDefaultTargetFile fill the
 * panel's target field from the card profile's card manager key file, placed under the directory
 * named by the targets resources system property. executeCmd copies the data into a
 * VOPAuthenticationInput and hands it to openSecureChanel on a CardServiceVOP200 or
 * CardServiceVOP211. After any failure it compares the profile's limited-crypto setting with the
 * service's full-crypto flag.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.trace.Tracer;

import java.io.File;
import java.io.Serializable;

import opencard.core.service.CardService;

/**
 *  Command for the Authenticate command.
 */

public class CmdAuthenticate extends Cmd implements Serializable {
  /**
   *  Command name.
   */
  public static final String	name = "Authenticate";
  
  /**
   * cmdAuthenticateClass
   */
  static Class cmdAuthenticateClass;
  
  /**
   * The class object is cached in cmdAuthenticateClass, and classForName turns a
   * ClassNotFoundException into NoClassDefFoundError. A failed lookup therefore stops class
   * initialization rather than giving the tracer a null class.
   */
  private static Tracer ctracer =
    new Tracer(cmdAuthenticateClass != null ? 
        cmdAuthenticateClass : 
          ( cmdAuthenticateClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdAuthenticate")));


  /**
   *  Constructor for the CmdAuthenticate object.
   *
   *@param  pilot                    the service pilot.
   *@exception  Exception            if an error occurs.
   */
  public CmdAuthenticate(ServicePilot pilot) 
  	throws Exception {
    super(pilot);
    
    // Any Exception or Throwable from the cast or the panel calls is swallowed, so construction
    // still succeeds, but the command may then not be registered as a listener.
    try {
	    ((CmdAuthenticateJPanel)super.mainJPanel).addListener( this );
	      
		// Without a pilot there is no card profile to read a key file from, so the default target
		// file is left disabled.
		if(pilot!=null) {
	    	((CmdAuthenticateJPanel) super.mainJPanel).setDefaultTargetFileEnable();
		}
    }
    catch(Exception e) {
    } 
    catch(Throwable e) {
    }    

  }


  /**
   *  Constructor for this command.
   *
   *@param  pilot                    the service pilot.
   *@param  command                  current Command.
   *@exception  Exception            if an error occurs.
   */
  public CmdAuthenticate(ServicePilot pilot, Command command)
  	throws Exception {

    super(pilot, command);
    
    try {
	    ((CmdAuthenticateJPanel)super.mainJPanel).addListener( this );
	      
		if(pilot!=null) {
	    	((CmdAuthenticateJPanel) super.mainJPanel).setDefaultTargetFileEnable();
		}
    }
    catch(Exception e) {
    } 
    catch(Throwable e) {
    }    
  }

  /**
   * Uses the same listener wiring as the other constructors, but this one declares no checked
   * exception.
   */
  public CmdAuthenticate(ServicePilot pilot, Boolean isSelectPilot) {
  	
  	super(pilot, isSelectPilot);
  	
    try {
	    ((CmdAuthenticateJPanel)super.mainJPanel).addListener( this );
	      
		if(pilot!=null) {
	    	((CmdAuthenticateJPanel) super.mainJPanel).setDefaultTargetFileEnable();
		}
    }
    catch(Exception e) {
    } 
    catch(Throwable e) {
    }    
  }
  
  /**
   * Wrapping the exception in an unchecked Error lets this be called from a static field
   * initializer, where checked exceptions cannot be thrown.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Command slected. Refresh the key file used with the card manager.
   * This will give the default key file.
   */ 
  public void commandSelected() {
  	  	
    // The field is filled only while it is empty, so a path the user typed survives when the
    // command is selected again.
    if (super.pilot != null					
    	&& super.pilot.getCardProfile() != null
    	&& super.pilot.getCardProfile().getCardManager() != null
		&& super.pilot.getCardProfile().getCardManager().getKeyFile().getUri() != null
		&& ((CmdAuthenticateJPanel) super.mainJPanel).tfTarget.getText().equals("")
		) {
			
		String keyFileName	= super.pilot.getCardProfile().getCardManager().getKeyFile().getUri();			
		ctracer.debug(
			"Card Profile scanned",
			"The properties file found is " + keyFileName
		);

	    // Example: with the targets property set to /opt/rad/targets and a key file URI of
	    // cm.keys, the field becomes /opt/rad/targets/cm.keys with a Unix file separator.
	    String strName = System.getProperty("velnetia.gemxpresso.rad.home.resources.targets") + File.separator + 
	    				 keyFileName;			
		ctracer.debug(
				"Authenticate command selection, CmdListener implementation", 
				"Refresh automatically the target file in Authenticate command with string : " + strName
			);
	    	
		((CmdAuthenticateJPanel) super.mainJPanel).tfTarget.setText(strName);
    }    		
  }
    
  /**
   *  Execute the Authenticate command.
   *
   *@param  cmdData   command arguments to use.
   */
  public void executeCmd(CmdData cmdData) {

    CmdAuthenticateData 	data		= (CmdAuthenticateData) cmdData;
    
    // No error is printed here; an invalid service simply ends the command.
    if(!super.pilot.isServiceValid()) {
    	return;
    }      
    
    CardService				srv			= super.pilot.getService().getCardService();
    
    VOPAuthenticationInput 	in 	= 
    	new VOPAuthenticationInput();
    
    // read GUI 
    
    in.setKeySetVersion(data.getKeySetVersion());
    
    in.setDefaultKeySetVersion(data.isDefaultKeySetVersion());

    in.setKeyIndex(data.getKeyIndex());

    in.setEnciphered(data.isEnciphered());

    in.setMacing(data.isMacing());
          
    String 	keyFile = data.getTargetfile();
    
    // The key file is required: a null or empty target stops the command before anything is sent
    // to the card.
    if( keyFile == null || keyFile.equals("") ) {
    	printError("empty target file");
    	
    	return;
    }        
    
    in.setKeyfile(keyFile);

    in.setSecurityDomainSelection(data.isSecurityDomainSelection());

    // A null AID is passed when the default security domain is chosen; otherwise the nibble text
    // is converted to its byte array.
    byte[] sdAID = null;       
    if(!data.isDefaultSecurityDomain()) {
    	sdAID = data.getNibbleSecurityDomainAID().getHexadecimalArray();
    }
    in.setSecurityDomainAID(sdAID);

    Result result = null;                                       
     
    try{

	  printMacroName( getName() );

	  // Only these two service types are handled. For any other type, result stays null, the isOK
	  // call below throws, and the catch reports it as an error.
	  if(srv instanceof CardServiceVOP200) {
		result = ((CardServiceVOP200)srv).openSecureChanel(in);     
	  } else
	  if(srv instanceof CardServiceVOP211) {
	    result = ((CardServiceVOP211)srv).openSecureChanel(in);     
	  }
		  
      if(! result.isOK()){
        printError("authentication error : " + result.getResultMessage());
      }

	} catch (Exception e) {
	  super.pilot.traceError(e.getMessage());
	  ctracer.error("Execute Cmd", e);
	}
	
	// This is reached after a non-OK result, a null result or an exception, so a crypto mismatch
	// warning can accompany any failed authentication.
	if( result == null || !result.isOK()	){
	
		boolean	ritCryptoFull =	true;
		boolean csCryptoFull 	= ((CardServiceOPCore)srv).isFullCrypto();	
			
		// The profile marks limited crypto with the string true, compared without case, so TRUE or
		// True also count as limited.
		if(super.pilot.getCardProfile().getCryptoSettings().getIsLimited().compareToIgnoreCase("true")==0)
			ritCryptoFull = false;			
		
		// The warning is printed only when the two settings disagree; a failure with matching
		// settings leaves only the earlier error.
		if(ritCryptoFull!=csCryptoFull )
		{		
			String ritCryptoMsg 	= ritCryptoFull ? "full" : "limited";						
	 		String cardCryptoMsg 	= csCryptoFull ? "full" : "limited";						
									
		 	printError(
						"Warning: The RAD cryptographic settings does not match with this card." +
						"This card cryptohraphy is " + ritCryptoMsg + " and " +
			 	 	 	"the RAD cryptography is " + cardCryptoMsg + "."
			 	 	 	);			
		}
	}	
  }

  /**
   *  Accessor method.
   *
   */
  public final String getName() {
    return name;
  }
  
 /* 
  * @see com.velnetia.tools.gemxpresso.pilot.Cmd#setDefaultTargetFile()
  */
  public boolean setDefaultTargetFile() {
        
    // Returns false only when there is no pilot. Otherwise the field is either filled from the key
    // file URI or cleared, and true is returned. Unlike commandSelected, this overwrites whatever
    // the field held.
    if ( super.pilot == null ) {
		return false;
    }
    // -- initialize the target file with the default key file
    if ( super.pilot != null		
				&& super.pilot.getCardProfile() != null
				&& super.pilot.getCardProfile().getCardManager() != null
				&& super.pilot.getCardProfile().getCardManager().getKeyFile().getUri() != null
			)
		{
			String keyFileName	= super.pilot.getCardProfile().getCardManager().getKeyFile().getUri();
								
		    ctracer.debug(
				"Card Profile scanned",
				"The properties file found is " + keyFileName
			);
    
		    String strName = System.getProperty("velnetia.gemxpresso.rad.home.resources.targets") + File.separator + 
		    				 keyFileName;

			ctracer.debug(
				"Authenticate command selection, CmdListener implementation", 
				"Refresh automatically the target file in Authenticate command with string : " + strName
			);
		    	
		    ( (CmdAuthenticateJPanel) super.mainJPanel ).tfTarget.setText(strName);
		}
		else {
			( (CmdAuthenticateJPanel) super.mainJPanel ).tfTarget.setText("");
		}			
	    
	    return true;
  }

}
