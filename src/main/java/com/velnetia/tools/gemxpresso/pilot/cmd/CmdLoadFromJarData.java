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
 * Bean behind the load-from-JAR command. Each AID list is kept most-recent-first, and only its
 * first element is read back or written out.
 */
public class CmdLoadFromJarData extends CmdData implements Serializable {
    Vector PackageAIDs = new Vector(4);
	Vector SecurityDomainAIDs = new Vector(4);
	NibbleText nLoadParameter = new NibbleText(); //Load parameter
	String jarFileName = ""; //file name
	String currentDirectory = "";

	/**
	 * Filled on first use by the tracer initializer below, so the CmdData lookup runs once.
	 */
	static Class cachedCmdDataClass;

	//Trace object
	private static Tracer ctracer = new Tracer (
		(cachedCmdDataClass != null)? cachedCmdDataClass :
		(cachedCmdDataClass = classForName("com.velnetia.tools.gemxpresso.pilot.CmdData")) );

	/**
	* Constructor.
	*/
	public CmdLoadFromJarData() {
		setJarFileName("");
		setSecurityDomainAIDs(new Vector(4));
		setPackageAIDs(new Vector(4));
		// If the property is unset, the null is ignored and currentDirectory stays "".
		setCurrentDirectory(System.getProperty("velnetia.gemxpresso.rad.home"));
		this.setNibbleLoadParameter(new NibbleText(""));
	}


	/**
	* Constructor.
	* @param aidVector	the vector passed to the CmdData constructor
	*/
	public CmdLoadFromJarData(Vector aidVector) throws GemXpressoException {
		// Leaves the remaining fields at their initializer values.
		super(aidVector);
	}

	/**
	* Constructor.
	* @param parameters BeanElement descendants.
	* @exception com.velnetia.tools.gemxpresso.GemXpressoException	for incorect number of parameters in Command
	*/
	public CmdLoadFromJarData(Parameter[] parameters) throws GemXpressoException {

		// The order is fixed: package AID, security domain AID, load parameter, file name.
		// createParameterElement writes them in the same order.
		if (parameters.length != 4)
			throw new GemXpressoException("incorect number of fields");

		String param;
		//Standard validation packet AIDS
		PackageAIDs = new Vector(4);
		// A null value leaves the list empty, so getPackageAID returns "".
		if (((BeanElement)parameters[0]).getElementValue() != null) {
			PackageAIDs.add(((BeanElement)parameters[0]).getElementValue());
			ctracer.debug("<init>", "packageAID: " + ((BeanElement)parameters[0]).getElementValue());
		}

		//Standard validation security domain AIDS
		SecurityDomainAIDs = new Vector(4);
		if (((BeanElement)parameters[1]).getElementValue() != null) {
			SecurityDomainAIDs.add(((BeanElement)parameters[1]).getElementValue());
			ctracer.debug("<init>", "SecurityDomainAID: " + ((BeanElement)parameters[1]).getElementValue());
		}

		//LoadParameter
		if (((BeanElement)parameters[2]).getElementValue() != null) {
			param = ((BeanElement)parameters[2]).getElementValue();
			ctracer.debug("<init>", "loadParameter: " + param);
			// An empty load parameter is stored as the two-character text "" (two double quotes),
			// not as empty text.
			if (param.equals("")) {
				this.nLoadParameter.setText("\"\"");
			} else
				this.nLoadParameter.setText(param);
		}

		//JarFileName
		if (((BeanElement)parameters[3]).getElementValue() != null) {
			param = ((BeanElement)parameters[3]).getElementValue();
			ctracer.debug("<init>","jarFileName: " + param);
			jarFileName = param;
		}
	}

	/**
	 * The checked exception becomes an Error so this can be called from a static field
	 * initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Appends four Parameter elements in the order the Parameter[] constructor reads them. A null
	 * or empty AID list is written as "".
	 */
	public void createParameterElement(Command command) {
		Parameter parameter;

		parameter = (Parameter) ((BeanElement)command).createElement("Parameter");
		parameter.setName("packageAID");
		if (this.PackageAIDs != null && this.PackageAIDs.size() != 0)
			((BeanElement)parameter).updateElementValue((String)this.PackageAIDs.elementAt(0));
		else
			((BeanElement)parameter).updateElementValue(new String(""));

		parameter = (Parameter) ((BeanElement)command).createElement("Parameter");
		parameter.setName("securityDomainAID");
		if (this.SecurityDomainAIDs != null && this.SecurityDomainAIDs.size() != 0)
			((BeanElement)parameter).updateElementValue((String)this.SecurityDomainAIDs.elementAt(0));
		else
			((BeanElement)parameter).updateElementValue("");

		// Written from getUserText, not from the stored text.
		parameter = (Parameter) ((BeanElement)command).createElement("Parameter");
		parameter.setName("loadParameter");
		((BeanElement)parameter).updateElementValue(this.nLoadParameter.getUserText());

		parameter = (Parameter) ((BeanElement)command).createElement("Parameter");
		parameter.setName("fileName");
		((BeanElement)parameter).updateElementValue(this.jarFileName);
	}

	/**
	 * @see #currentDirectory
	 */
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	/**
	 * @see #jarFileName
	 */
	public String getJarFileName() {
		return jarFileName;
	}

	/**
	* Returns the load parameter.
	* @return The load parameter value
	* @see #nLoadParameter
	*/
	public NibbleText getNibbleLoadParameter() {
		return nLoadParameter;
	}

	/**
	 * Returns the PackageAID
	 * @return A package AID
	 * @see #PackageAIDs
	 */
	 public String getPackageAID() {
	 	//On prend le premier element du vecteur
	 	if ((this.PackageAIDs != null) && (this.PackageAIDs.size() != 0)) {
	 		String res = (String)this.PackageAIDs.elementAt(0);
	 		// A null first element is also reported as "".
	 		if (res == null)
	 			return new String("");
	 		return res;
 		}
		return new String("");
	 }

	/**
	 * @see #PackageAIDs
	 */
	public Vector getPackageAIDs() {
		return this.PackageAIDs;
	}

	/**
	 * Returns a security domain AID
	 * @return A security domain AID
	 * @see #SecurityDomainAIDs
	 */
	 public String getSecurityDomainAID() {
	 	//On prend le premier element du vecteur
	 	if ((this.SecurityDomainAIDs != null) && (this.SecurityDomainAIDs.size() != 0)) {
	 		String res = (String)this.SecurityDomainAIDs.elementAt(0);
	 		if (res == null)
	 			return new String("");
	 		return res;
 		}
		return new String("");
	 }

	/**
	 * @see #SecurityDomainAIDs
	 */
	public Vector getSecurityDomainAIDs() {
		return this.SecurityDomainAIDs;
	}

	/**
 	 * Specifies the current directory; a null value is ignored.
 	 * @see #currentDirectory
	 * @param currentDirectory		the new current directory
 	 */
	public void setCurrentDirectory(String currentDirectory) {
		if (currentDirectory != null)
			this.currentDirectory = currentDirectory;
	}

	/**
 	 * Specifies the JAR file name; a null value is ignored.
 	 * @see #jarFileName
	 * @param jarFileName		the name of the file to be loaded
 	 */
	public void setJarFileName(String jarFileName) {
		if (jarFileName != null)
			this.jarFileName = jarFileName;
	}

	/**
	 * Specifies the load parameter.
	 * @see #nLoadParameter
	 * @param nbnLoadParameter the new load parameter
	 */
	public void setNibbleLoadParameter(NibbleText nbnLoadParameter) {
		if (nbnLoadParameter != null)
			nLoadParameter = nbnLoadParameter;
	}

	/**
 	 * Puts the given package AID first in the list of recent AIDs, keeping at most 4 entries.
	 * @param PackageAID a new package AID to be set
	 * @see #PackageAIDs
	 */
	public void setNibblePackageAID(String PackageAID) {
		// Move-to-front list. With [A,B,C,D], setting E gives [E,A,B,C], setting C gives
		// [C,A,B,D], and setting A leaves it unchanged.
		if (this.PackageAIDs != null) {
			int index = this.PackageAIDs.indexOf(PackageAID);
			if ((index != -1) && (index != 0)) {
				this.PackageAIDs.removeElementAt(index);
				if (this.PackageAIDs.size() == 0)
					this.PackageAIDs.addElement(PackageAID);
				else
					this.PackageAIDs.insertElementAt(PackageAID, 0);
			} else if ((index == -1) && (this.PackageAIDs.size() == 4)) {
				// Trims only when the list holds exactly 4, dropping the oldest entry before the
				// insert. A longer list given through setPackageAIDs is not cut down.
				this.PackageAIDs.removeElementAt(3);
				this.PackageAIDs.insertElementAt(PackageAID, 0);
			} else if (index == -1) {
				if (this.PackageAIDs.size() == 0)
					this.PackageAIDs.addElement(PackageAID);
				else
					this.PackageAIDs.insertElementAt(PackageAID, 0);
			}
		} else {
			// A null list is replaced by a new one holding just this AID.
			this.PackageAIDs = new Vector(4);
			this.PackageAIDs.addElement(PackageAID);
		}
	}

	 /**
	  * Same move-to-front rule as setNibblePackageAID, capped at 4 only when the list holds
	  * exactly 4.
	  */
	 public void setNibbleSecurityDomainAID(String SecurityDomainAID) {
		if (this.SecurityDomainAIDs != null) {
			int index = this.SecurityDomainAIDs.indexOf(SecurityDomainAID);
			if ((index != -1) && (index != 0)) {
				this.SecurityDomainAIDs.removeElementAt(index);
				if (this.SecurityDomainAIDs.size() == 0)
					this.SecurityDomainAIDs.addElement(SecurityDomainAID);
				else
					this.SecurityDomainAIDs.insertElementAt(SecurityDomainAID, 0);
			} else if ((index == -1) && (this.SecurityDomainAIDs.size() == 4)) {
				this.SecurityDomainAIDs.removeElementAt(3);
				this.SecurityDomainAIDs.insertElementAt(SecurityDomainAID, 0);
			} else if (index == -1) {
				if (this.SecurityDomainAIDs.size() == 0)
					this.SecurityDomainAIDs.addElement(SecurityDomainAID);
				else
					this.SecurityDomainAIDs.insertElementAt(SecurityDomainAID, 0);
			}
		} else {
			this.SecurityDomainAIDs = new Vector(4);
			this.SecurityDomainAIDs.addElement(SecurityDomainAID);
		}
	}

	/**
 	* Specifies PackageAIDs ans well as their content
 	* @see #PackageAIDs
	* @param aidVector		the vector with package AIDs
 	*/
	public void setPackageAIDs(Vector aidVector) {
		// Keeps the caller's vector itself. Later changes made through either reference are seen
		// by both.
		this.PackageAIDs = aidVector;
	}

	/**
 	* Specifies SecurityDomainAIDs and its content
 	* @see #SecurityDomainAIDs
	* @param aidVector		the vector with securityDomain AIDs
 	*/
	public void setSecurityDomainAIDs(Vector aidVector) {
		// Keeps the caller's vector itself, as setPackageAIDs does.
		this.SecurityDomainAIDs = aidVector;
	}

	/**
 	* Returns a String representation of this object.
 	*
 	* @return a String representation of this object
 	*/
	public String toString() {
		return "";
	}
}
