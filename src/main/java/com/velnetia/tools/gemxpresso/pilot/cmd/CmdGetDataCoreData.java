package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * This data is used to hold the values of a get data command.<br>
 */
public abstract class CmdGetDataCoreData extends CmdData implements Serializable
{
	static Class cmdGetDataCoreDataClass;

	/**
	 * trace
	 */

	private static Tracer ctracer = new Tracer(cmdGetDataCoreDataClass == null ?
			cmdGetDataCoreDataClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGetDataCoreData")
			: cmdGetDataCoreDataClass);

	// default values for fields
	String tag = CmdGetDataCoreData.TAG_CARD_PROD_LIFE_CYCLE;
	/**
	 * tag holds the display name, not the value string.
	 */
	boolean dapSelected = false;
	NibbleText dataField = null;
	boolean leSpecified = false;
	int responseLengthExpected = 0;

	/**
	 * Paired by position with TAG_CARD_PROD_LIFE_CYCLE: getTagConstants and getTagValuesConstants
	 * list each name and its value at the same index.
	 */
	public static String valueTAG_CARD_PROD_LIFE_CYCLE = "9F 7F";
	public static String TAG_CARD_PROD_LIFE_CYCLE = "Card production life cycle";


	public CmdGetDataCoreData()
	{
		// Repeats the field initializers; the Vector constructor gets the same defaults from them.
		this.tag = CmdGetDataCoreData.TAG_CARD_PROD_LIFE_CYCLE;
		// A null data field means none is set; toString then reports "No data field".
		this.dataField = null;
		this.responseLengthExpected = 0;
	}

	public CmdGetDataCoreData(Vector data) throws GemXpressoException
	{
		super(data);
	}


	static Class loadClass(String className){
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

/**
 * Returns the nibble text data field associated to this object
 * @return nibble text of the data field
 */
	public NibbleText getNibbleDataField()
	{
		return dataField;
	}

/**
 * Returns the expected response length
 * @return the expected response length
 */
	public int getResponseLengthExpected()
	{
		return responseLengthExpected;
	}

/**
 * Returns the selected TAG
 * @return the selected tag
 */
	public String getTag()
	{
		return this.tag;
	}

/**
 * Returns the collection of tags constants
 * @return the collection of tags constants.
 */
	public Vector getTagConstants()
	{
		// A new vector on every call, so callers may change it without affecting other callers.
		Vector constants=new Vector();
		constants.add(CmdGetDataCoreData.TAG_CARD_PROD_LIFE_CYCLE);
		return constants;
	}

/**
 * Returns the collection of tags values constants
 * @return the collection of tags values constants.
 * @see CmdGetDataCoreData#getTagConstants
 */
	public Vector getTagValuesConstants()
	{
		Vector constants=new Vector();
		constants.add(CmdGetDataCoreData.valueTAG_CARD_PROD_LIFE_CYCLE);
		return constants;
	}

/**
 * return true if DAP verification selected
 * @return true if DAP verification selected.
 */
	public boolean isDapSelected()
	{
		return this.dapSelected;
	}

/**
 * Returns true if length expected is set
 * @return return true if length expected is set
 */
	public boolean isLeSpecified()
	{
		return this.leSpecified;
	}

/**
 * Sets if DAP verification selected
 * @param isDap true if DAP verification selected
 */
	public void setIsDapSelected(boolean isDap)
	{
		this.dapSelected = isDap;
	}

/**
 * Sets if LE field specified
 * @param LE true if LE is specified
 */
	public void setIsLeSpecified(boolean LE)
	{
		this.leSpecified = LE;
	}

/**
 * Set the nibble text field object
 * @param data object
 */
	public void setNibbleDataField(NibbleText data)
	{
		dataField = data;
	}

/**
 * Set the expected response length
 * @param length expected length
 */
	public void setResponseLengthExpected(final int length)
	{
		responseLengthExpected = length;
	}

/**
 * Set the tag to retrieve
 * @param tag field
 */
	public void setTag(final String tag)
	{
		this.tag = tag;
	}

 /**
  * String representation of this object.
  *
  */
	public String toString(){
		String ret = new String("");
		if (this.tag != null)
			ret = new StringBuffer("Data Tag = [").append(this.tag).append("]").toString();
		if (this.dataField != null)
			ret = ret.concat(new StringBuffer("Data field = [").append(this.dataField.getUserText()).append("]").toString());
		else
			ret = ret.concat("No data field");
		return ret;
		}
	}
