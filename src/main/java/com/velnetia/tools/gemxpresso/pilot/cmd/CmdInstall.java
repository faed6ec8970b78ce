/*
 * Installs an applet instance on a card through the VOP 2.0.0 card service. executeCmd reads the
 * package, applet and instance AIDs, the properties and the install parameters from a
 * CmdInstallData. It turns them into byte arrays and wraps each non-null AID in an AppletID before
 * calling installApplication. A failed result or a thrown exception is reported through
 * printError, and exceptions are also sent to the class tracer.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.service.CardService;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

public class CmdInstall extends Cmd implements Serializable
{
  public CmdInstall(ServicePilot s)  throws Exception
  {
      super(s);
  }

  public CmdInstall(ServicePilot s, Command macro)  throws Exception
  {
      super(s, macro);
  }

  public CmdInstall(ServicePilot s, Boolean script)
  {
      super(s, script);
  }


  public void executeCmd (CmdData cmdData)
  {
      CmdInstallData ciData = (CmdInstallData) cmdData;

      // Check if the adapter is connected
      if (!pilot.isServiceValid())
          return;
      //get data fields
      NibbleText nAppletAID = new NibbleText(ciData.getAppletAID());
      NibbleText nInstanceAID = new NibbleText(ciData.getInstanceAID());
      NibbleText nPackageAID = new NibbleText(ciData.getPackageAID());
      NibbleText nProperties = ciData.getNibbleProperties();
      NibbleText nInstallParameters = ciData.getNibbleInstallParameters();

      //arrays of the fields to be passed in arguments
      byte[] baAppletAID = null;
      byte[] baInstanceAID = null;
      byte[] baPackageAID = null;
      byte[] baProperties = null;
      byte[] baInstallParameters = null;
      boolean bSelectable = ciData.isSelectable();
            
      baAppletAID = nAppletAID.getHexadecimalArray();
      baInstanceAID = nInstanceAID.getHexadecimalArray();
      baPackageAID = nPackageAID.getHexadecimalArray();
      baProperties = nProperties.getHexadecimalArray();
      baInstallParameters = nInstallParameters.getHexadecimalArray();

      //The instance AID  should be settled
      if (baInstanceAID == null)
          return;
      //we get the cardService to install the application
        CardService cardService = pilot.getService().getCardService();
            
      AppletID packageID = null;

      if(baPackageAID != null)
      {
        packageID = new AppletID(baPackageAID);
      }
      AppletID instanceID = null;
      if(baInstanceAID != null )
      {
	instanceID = new AppletID(baInstanceAID);
      }
      AppletID appletClassID = null;
      if(baAppletAID != null)
      {
	appletClassID = new AppletID(baAppletAID);
      }

      try
      	{
		  printMacroName(getName());
          Result result = null;
          // Only a CardServiceVOP200 can install. For any other service, result stays null, so the
          // failure check below is skipped and only the "expected" message is printed.
          if(cardService instanceof CardServiceVOP200)
          {
              // The two null arguments and bSelectable are passed through exactly as shown.
              result = ((CardServiceVOP200)cardService).installApplication(appletClassID, instanceID, packageID, baProperties, baInstallParameters, null, bSelectable,null);	  
          }
          else
		{
			printError("CardServiceVOP200 expected");
			System.out.println("CardServiceVOP200 expected");
		}
          // A null result counts as neither success nor failure, so only a result that is present
          // and not OK is reported.
          if( result != null && !result.isOK() )
          {
		  //print in the logs
		printError(result.getResultMessage());
		  //print in the console
          System.out.println(result.getResultMessage());
          }
      	} //try
      catch (Exception e)
      	{
      	printError(e.getMessage());
      	ctracer.error("Execute Cmd", e);
      	}
 	
  }

    public final String getName() {
        return name;
       }
    static Class cmdInstallClass;
    /**
     * The Class is loaded by name through classForName when the static fields are set up and is
     * cached in cmdInstallClass. The tracer is tied to that class.
     */
    private static Tracer ctracer = new Tracer((cmdInstallClass == null) ? cmdInstallClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstall") : cmdInstallClass);
    /**
     * The command name returned by getName() and printed through printMacroName before each
     * install.
     */
    public static final String name = "Install";
    
  /**
   * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so a failed lookup
   * during static setup stops the class from loading.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
