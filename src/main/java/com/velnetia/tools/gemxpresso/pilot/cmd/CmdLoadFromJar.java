/*
 * Uploads a package file onto a card through the GemXpresso service. executeCmd turns the data
 * object's AIDs and load parameter into byte arrays and chooses a service load method by file
 * extension. It runs the load while the command is locked and, when a main frame exists, while a
 * centred wait window is shown. A failing result or exception is reported with printError, and a
 * finally block always unlocks and hides the window.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.Result;
import com.velnetia.tools.gemxpresso.GemXpressoService;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.gemxpresso.pilot.WaitWindow;
import com.velnetia.util.components.NibbleText;

import java.awt.Rectangle;
import java.io.Serializable;

import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

public class CmdLoadFromJar extends Cmd implements Serializable {
  /**
   * Returned by getName, which prints it as the macro name before each load.
   */
  static String  name   = "Upload file into a card";
  private static Tracer ctracer = new Tracer( CmdLoadFromJar.class);

  public CmdLoadFromJar(ServicePilot servicePilot) throws Exception {
    super(servicePilot);  
  }
  
  public CmdLoadFromJar(ServicePilot servicePilot, Command cmd) throws Exception {
    super(servicePilot, cmd);
  }
  
  public CmdLoadFromJar(ServicePilot servicePilot, Boolean hasInfo) {
    super(servicePilot, hasInfo);
  }
  
  /**
   * Does nothing if the service is invalid or the file name is empty.
   */
  public void executeCmd(CmdData cmdData) {
	  CmdLoadFromJarData data = (CmdLoadFromJarData)cmdData;
	  
    if (! super.pilot.isServiceValid()) return; 
    String fileName = data.getJarFileName();
    // These conversions run before the empty-name check, so they happen even when no load follows.
    byte[] aAppPkgAID   = new NibbleText(data.getPackageAID()).getHexadecimalArray();
    byte[] aDomainAID   = new NibbleText(data.getSecurityDomainAID()).getHexadecimalArray();
    byte[] loadParamBuf = data.getNibbleLoadParameter().getHexadecimalArray();

    if (fileName.compareTo("") == 0)
      return;
    GemXpressoService service = pilot.getService();
    
    if (service != null) 
    {
      Lock();
      AppletID lPkgAID   = new AppletID(aAppPkgAID);
      AppletID lDomainAID = null;

	  // With no domain AID bytes, lDomainAID stays null and is passed to the service as null.
	  if (aDomainAID != null) lDomainAID = new AppletID(aDomainAID);

      // The same block size is given to all three load methods.
      int blockSize = 200;
      
      if( pilot.getMainFrame() != null) 
      {
        w = new WaitWindow(pilot.getMainFrame(), "Loading ...");
        // put the window into the center of the parent window
        Rectangle mainRectangle = pilot.getMainFrame().getBounds();
        // Worked example: a frame at x=100 with width 800 and a window 200 wide give posx = 400 -
        // 100 = 300, then 400 after adding the frame's x.
        int posx = mainRectangle.width/2 - w.getPreferredSize().width/2;
        int posy = mainRectangle.height/2 - w.getPreferredSize().height/2;
    
        posx += mainRectangle.x;
        posy += mainRectangle.y;
    
        int width  = w.getPreferredSize().width;
        int height = w.getPreferredSize().height;
        
        w.setBounds(posx, posy, width, height);
        
        w.show();
      }
      
      Result result = null;
      
      try 
      {
        printMacroName(getName());
        // Extensions are matched case-insensitively, so "APP.JAR" takes the jar path, and only
        // that path also gets the card profile.
        if ( fileName.toLowerCase().endsWith( ".jar" )) 
		{
          result = service.loadFromJarFile(pilot.getCardProfile(), lPkgAID, lDomainAID, loadParamBuf, blockSize, fileName );
        } 
        else if ( fileName.toLowerCase().endsWith( ".cap" )) 
		{
          result = service.loadFromCapFile( lPkgAID, lDomainAID, loadParamBuf, blockSize, fileName);
        } 
        else if ( fileName.toLowerCase().endsWith( ".sap" )) 
		{
          result = service.loadFromSapFile( lPkgAID, lDomainAID, loadParamBuf, blockSize, fileName );
        } 
        else 
		{
          // result stays null here, so the check below adds no second message.
          printError("unknown extension in file : "+fileName);
        }
        
        if( result != null && !result.isOK())
		{
		  printError(result.getResultMessage());
		  System.out.println(result.getResultMessage());
		}
      } catch (Exception e) {
       	printError(e.getMessage());
       	ctracer.error("Execute Cmd", e);
      } finally {
        // Runs on success, failure or exception, so the lock is always released; the wait window
        // is hidden only if one exists.
        Unlock();
        if( w != null) w.setVisible(false);
      }      
    }
  }
  
	/**
	 * Gets the Name
	 * 
	 * @return Returns a String
	 */
	final public String getName() {
		return name;
	}

}
