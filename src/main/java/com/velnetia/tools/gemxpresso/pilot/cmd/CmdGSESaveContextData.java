package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the FSD and SSD file names, their chooser directories and the save mode. The Vector and
 * Parameter forms both use the order FSD file, SSD file, FSD directory, SSD directory, mode.
 * createParameterElement writes them in that same order.
 */
public class CmdGSESaveContextData extends CmdData implements Serializable
{

	static Class saveContextDataClass;

	/**
	 * saveContextDataClass is declared first, so it is still null here and is filled by this
	 * lookup.
	 */
	private static Tracer ctracer = new Tracer(saveContextDataClass != null ? 
																			 saveContextDataClass : 
																			 (saveContextDataClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSESaveContextData")));
	///////////////////////////////////////////////////////////
	//              Access to fields
	///////////////////////////////////////////////////////////

	/** File name of the FSD file */
	String fileNameFSD = "";
	/** File name of the SSD file */
	String fileNameSSD = "";
	/** Current directory for the FSD file */
	String currentDirectoryFSD = "";
	/** Current directory for the SSD file */
	String currentDirectorySSD = "";
	/** Current save mode */
	String currentMode = FSDmode;

	/**
	 * Static, so it is set when the class initializes, before any instance initializer copies it
	 * into currentMode. Modes are compared with equals, so a separate String instance still
	 * matches.
	 */
	public static String FSDmode = new String("FSD");
	public static String SSDmode = new String("SSD");

	/**
	 * Initializes empty CmdData.
	 */
	public CmdGSESaveContextData()
	{
		// The setters ignore null, so if the system property is unset the directories stay "".
		setFileNameFSD("");
		setFileNameSSD("");
		setCurrentDirectoryFSD(System.getProperty("velnetia.gemxpresso.rad.home"));
		setCurrentDirectorySSD(System.getProperty("velnetia.gemxpresso.rad.home"));
	}

	/**
	 * Initializes the command data with a Vector containing 
	 * the .fsd and .ssd file names, their current directories
	 * and the save mode (FSDmode or SSDmode).
	 *
	 * @param data parameters list
	 */
	public CmdGSESaveContextData(Vector data)
		throws GemXpressoException
	{
		super(data);
	}

	/**
	 * Initializes the command data using a Parameter array
	 *
	 * @see initData(Vector data)
	 */
	public CmdGSESaveContextData(Parameter[] data)
		throws GemXpressoException
	{
		// Exactly five parameters, read by position; their names are not checked. Values are
		// stored as given, so nulls are kept, unlike when set through the setters.
		super(data);
		
		if(data.length != 5) throw new GemXpressoException("incorect number of fields");

		// get file name
		String fsd = ((BeanElement)data[0]).getElementValue();
		ctracer.debug("<init>", "fileName FSD: " + fsd);
		fileNameFSD = fsd;

		// get file name
		String ssd = ((BeanElement)data[1]).getElementValue();
		ctracer.debug("<init>", "fileName SSD: " + ssd);
		fileNameSSD = ssd;

		// get current directory FSD
		String dirFSD = ((BeanElement)data[2]).getElementValue();
		ctracer.debug("<init>", "currentDirectory FSD: " + dirFSD);
		currentDirectoryFSD = dirFSD;

		// get current directory SSD
		String dirSSD = ((BeanElement)data[3]).getElementValue();
		ctracer.debug("<init>", "currentDirectory SSD: " + dirSSD);
		currentDirectorySSD = dirSSD;

		// get current mode
		String mode = ((BeanElement)data[4]).getElementValue();
		ctracer.debug("<init>", "current mode : " + mode);
		currentMode = mode;
	}

	static Class classForName(String cn) {
		try {
			return Class.forName(cn);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		} 
	}

	/**
	 * Written in the same order the Parameter[] constructor reads them back by position.
	 */
	public void createParameterElement(Command target) {

		// fileNameFSD
		Parameter p0 = (Parameter) ((BeanElement)target).createElement("Parameter");
		p0.setName("contextFileNameFSD");
		((BeanElement)p0).updateElementValue(this.fileNameFSD);

		// fileNameSSD
		Parameter p1 = (Parameter) ((BeanElement)target).createElement("Parameter");
		p1.setName("contextFileNameSSD");
		((BeanElement)p1).updateElementValue(this.fileNameSSD);
		
		// currentDirectoryFSD
		Parameter p2 = (Parameter) ((BeanElement)target).createElement("Parameter");
		p2.setName("currentDirectoryFSD");
		((BeanElement)p2).updateElementValue(this.currentDirectoryFSD);
		
		// currentDirectorySSD
		Parameter p3 = (Parameter) ((BeanElement)target).createElement("Parameter");
		p3.setName("currentDirectorySSD");
		((BeanElement)p3).updateElementValue(this.currentDirectorySSD);
		
		// currentMode
		Parameter p4 = (Parameter) ((BeanElement)target).createElement("Parameter");
		p4.setName("currentMode");
		((BeanElement)p4).updateElementValue(this.currentMode);
	}

	/**
	 * Returns current directory FSD file
	 *
	 * @return current directory for FSD file
	 */
	public String getCurrentDirectoryFSD()
	{
		return currentDirectoryFSD;
	}

	/**
	 * Returns current directory SSD file
	 *
	 * @return current directory for SSD file
	 */
	public String getCurrentDirectorySSD()
	{
		return currentDirectorySSD;
	}

	/**
	 * Returns current mode
	 *
	 * @return current mode
	 */
	public String getCurrentMode()
	{
		return currentMode;
	}

	/**
	 * Returns file name FSD
	 *
	 * @return full path file name FSD
	 */
	public String getFileNameFSD()
	{
		return fileNameFSD;
	}

	/**
	 * Returns file name SSD
	 *
	 * @return full path file name SSD
	 */
	public String getFileNameSSD()
	{
		return fileNameSSD;
	}

	/**
	 * Initializes the command data with a Vector containing 
	 * the file names, directories and save mode
	 *
	 * @param data vector of parameters:
	 * <li> data.elementAt(0) =&gt; fsd file
	 * <li> data.elementAt(1) =&gt; ssd file
	 * <li> data.elementAt(2) =&gt; fsd current directory
	 * <li> data.elementAt(3) =&gt; ssd current directory
	 * <li> data.elementAt(4) =&gt; current mode
	 * @exception GemXpressoException thrown when bad data format
	 */
	public void initData(Vector data)
		throws GemXpressoException
	{
		// Each element must be a String, or the cast throws ClassCastException. Fields are
		// assigned directly, so null elements are stored.
		if(data.size() != 5) throw new GemXpressoException("incorect number of fields");

		// get file name
		String fileNameFSD = (String)data.elementAt(0);
		System.out.println("fileName FSD: " + fileNameFSD);
		this.fileNameFSD = fileNameFSD;

		// get file name
		String fileNameSSD = (String)data.elementAt(1);
		System.out.println("fileName SSD: " + fileNameSSD);
		this.fileNameSSD = fileNameSSD;

		// get current directory FSD
		String currentDirectoryFSD = (String)data.elementAt(2);
		System.out.println("currentDirectory FSD: " + currentDirectoryFSD);
		this.currentDirectoryFSD = currentDirectoryFSD;

		// get current directory SSD
		String currentDirectorySSD = (String)data.elementAt(3);
		System.out.println("currentDirectory SSD: " + currentDirectorySSD);
		this.currentDirectorySSD = currentDirectorySSD;

		// get current mode
		String currentMode = (String)data.elementAt(4);
		System.out.println("currentMode : " + currentMode);
		this.currentMode = currentMode;
	}

	/**
	 * Sets current directory FSD for file chooser dialog
	 *
	 * @param dir Current directory for file chooser dialog
	 */
	public void setCurrentDirectoryFSD(String dir)
	{
		// null is ignored and the previous directory is kept. The file name setters do the same.
		if (dir != null)
		currentDirectoryFSD = dir;
	}

	/**
	 * Sets current directory SSD for file chooser dialog
	 *
	 * @param dir Current directory for file chooser dialog
	 */
	public void setCurrentDirectorySSD(String dir)
	{
		if (dir != null)
		currentDirectorySSD = dir;
	}

	/**
	 * Sets current mode
	 *
	 * @param mode : FSDmode (=Full) or SSDMode (=System)
	 */
	public void setCurrentMode(String mode)
	{
		// Unlike the other setters, this one stores null. executeCmd calls equals on this value.
		this.currentMode = mode;
	}

	/**
	 * Sets the file name, to save FSD into
	 *
	 * @param fileNameFSD The full file name to save FSD into
	 */
	public void setFileNameFSD(String fileNameFSD)
	{
		if (fileNameFSD != null)
		this.fileNameFSD = fileNameFSD;
	}

	/**
	 * Sets the file name, to save SSD into
	 *
	 * @param fileNameSSD The full file name to save SSD into
	 */
	public void setFileNameSSD(String fileNameSSD)
	{
		if (fileNameSSD != null)
		this.fileNameSSD = fileNameSSD;
	}

	/**
	 * Returns a string representation of the command data.
	 */
	public String toString()
	{
		return (
			"], jar file name FSD mode = [" +
			fileNameFSD +
			"], jar file name SSD mode = [" +
			fileNameSSD +
			"], current directory FSD mode = [" +
			currentDirectoryFSD +
			"], current directory SSD mode = [" +
			currentDirectorySSD +
			"], current mode = [" +
			currentMode +
			"]"
		);
	}
}
