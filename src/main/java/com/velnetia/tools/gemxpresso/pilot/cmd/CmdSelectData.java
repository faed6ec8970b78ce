/*
 * Holds the applet identifiers offered for a select command as hexadecimal strings in a Vector
 * kept most recent first; the first entry is the one used. setNibbleAID moves or inserts an AID at
 * the front and drops the oldest when a new one arrives while four are held.
 * createParameterElement writes that first entry as the appletAID parameter, or an empty value
 * when none is stored.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

public class CmdSelectData extends CmdData implements Serializable
{
	Vector AIDs = new Vector(4);

	public CmdSelectData()
	{
		AIDs = new Vector(4);
	}

	public CmdSelectData(final Vector files) throws GemXpressoException
	{
		super(files);
	}

	public CmdSelectData(final Parameter[] fields) throws GemXpressoException
	{
		super(fields);
		// Exactly one parameter, the AID, is expected; a null value leaves the list empty instead
		// of holding a null.
		if (fields.length != 1)
			throw new GemXpressoException("incorect number of fields");
		AIDs = new Vector();
		if (fields[0].getElementValue() != null)
			AIDs.add(fields[0].getElementValue());
	}

	public void createParameterElement(final Command cmd)
	{
		final Parameter param = (Parameter) cmd.createElement("Parameter");
		param.setName("appletAID");
		if ((AIDs != null) && (AIDs.size() != 0))
			param.updateElementValue((String) AIDs.elementAt(0));
		else
			param.updateElementValue("");
	}

	/**
	 * @return AIDs
	 */
	public Vector getAIDs()
	{
		return AIDs;
	}

	public String getNibbleAID()
	{
		if ((AIDs == null) || (AIDs.size() == 0))
			return "";
		String AID = (String) AIDs.elementAt(0);
		if (AID == null)
			return "";
		return AID;
	}

	public void setAIDs(Vector vector)
	{
		AIDs = vector;
	}

	public void setNibbleAID(String aid)
	{
		if (AIDs != null)
		{
			int index = AIDs.indexOf(aid);
			// An AID already at index 0 leaves the list unchanged; one found further back is moved
			// to the front, so [A,B,C] with B gives [B,A,C].
			if ((index != -1) && (index != 0))
			{
				AIDs.removeElementAt(index);
				if (AIDs.size() == 0)
					AIDs.addElement(aid);
				else
					AIDs.insertElementAt(aid, 0);
			} else if ((index == -1) && (AIDs.size() == 4))
			{
				// A new AID arriving while four are held drops the last one: [A,B,C,D] with E
				// gives [E,A,B,C].
				AIDs.removeElementAt(3);
				AIDs.insertElementAt(aid, 0);
			} else if (index == -1)
			{
				if (AIDs.size() == 0)
					AIDs.addElement(aid);
				else
					AIDs.insertElementAt(aid, 0);
			}
		} else
		{
			// With no list yet, a fresh one of capacity four is started with this AID alone.
			AIDs = new Vector(4);
			AIDs.addElement(aid);
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		String temp;

		if (AIDs == null)
			return ("null");

		// The result reads like size=2,A,B.
		temp = new String("size=" + AIDs.size());
		for (int i = 0; i < AIDs.size(); i++)
			temp = temp.concat("," + (String) AIDs.elementAt(i));
		return (temp);
	}

	static Class cmdSelectDataClass;
	private static Tracer ctracer = new Tracer(
			cmdSelectDataClass != null ? cmdSelectDataClass : (cmdSelectDataClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSelectData")));
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
