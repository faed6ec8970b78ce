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
 * Holds the tag and data field of a Put Data command, and converts them to and from the Parameter
 * elements of a command document.
 */
public class CmdPutDataCoreData extends CmdData implements Serializable {

	//Parameters
	String tag = null;		//Tag
	NibbleText dataField = null;	//Data content

	/**
	 * Filled on first use by the tracer initializer through classForName.
	 */
	static Class cachedCmdPutDataCoreDataClass;

	//Trace object
	private static Tracer ctracer = new Tracer(
		(cachedCmdPutDataCoreDataClass != null)
		? cachedCmdPutDataCoreDataClass
		: (cachedCmdPutDataCoreDataClass =
		classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdPutDataCoreData")) );

	/**
	* Constructor.
	*/
	public CmdPutDataCoreData () {
		tag = null;
		dataField = null;
	}

	/**
	* Constructor.
	* @param tagVector Vector of tags.
	* @see CmdData#CmdData(Vector)
	*/
	public CmdPutDataCoreData (Vector tagVector) throws GemXpressoException {
		super(tagVector);
	}

	/**
	* Constructor.
	* @param parameters Parameters.
	* @exception com.velnetia.tools.gemxpresso.GemXpressoException for incorect number of parameters in Command
	*/
	public CmdPutDataCoreData (Parameter[] parameters) throws GemXpressoException{

		super(parameters);

		// Exactly two parameters are read, tag first and data value second. Any other count
		// rejects the command.
		if (parameters.length != 2)
			throw new GemXpressoException("incorect number of fields");

		int i = 0;

		this.tag = ((BeanElement)parameters[i]).getElementValue();
		i++;

		String distantValue = ((BeanElement)parameters[i]).getElementValue();

		// A null value keeps dataField null. createParameterElement then writes a null value back,
		// and toString reports "No data field".
		if (distantValue == null)
			this.dataField = null;
		else {
			this.dataField = new NibbleText();
			this.dataField.setText(distantValue);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the call can be used in a static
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
	* Create parameter elements from fields of the class.
	* @param xmlcommand Command from a document tree.
	*/
	public void createParameterElement(Command xmlcommand) {

		Parameter parameter;

		parameter = (Parameter) ((BeanElement)xmlcommand).createElement("Parameter");
		parameter.setName("tag");
		((BeanElement)parameter).updateElementValue(tag);

		// Same order as the Parameter[] constructor reads them: tag first, value second.
		parameter = (Parameter) ((BeanElement)xmlcommand).createElement("Parameter");
		parameter.setName("value");
		((BeanElement)parameter).updateElementValue(this.dataField == null ? null : this.dataField.getUserText());
	}

	/**
 	* Returns the data nibble field.
 	* @see #dataField
 	*/
	public NibbleText getNibbleDataField() {
		return dataField;
	}

	/**
 	* Returns the tag parameter value.
 	* @see #tag
	* @return the tag parameter value.
 	*/
	public String getTag() {
		return tag;
	}

	/**
 	* Specifies the data field value.
 	* @param nbn the new nibblecontent
 	* @see #dataField
 	*/
	public void setNibbleDataField(NibbleText nbn) {
		dataField = nbn;
	}

	/**
 	* Specifies the tag value.
 	* @see #tag
	* @param t the tag string
 	*/
	public void setTag(String t) {
		tag = t;
	}

	/**
 	* Returns a String representation of this object.
 	*
 	* @return a String representation of this object
 	*/
	public String toString() {
		String result = new String("");

		if (this.tag != null)
			result = result.concat("Data Tag = [" + tag + "]");

		if (this.dataField != null)
			result = result.concat("Data field = [" + dataField.getUserText() + "]");
		else
			result = result.concat("No data field");

		return (result);
	}
}
