/*
 * Holds the AIDs recently used with Get Memory Space, most recent first, and saves or restores the
 * first one as a single XML parameter. The Parameter[] constructor rebuilds a one-entry list from
 * a saved AID, and createParameterElement writes the first AID back. setNibbleAID keeps the list
 * ordered by recency and capped at four when new AIDs are added. getNibbleAID and toString read
 * only index 0.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

public class CmdGetMemorySpaceData extends CmdData implements Serializable{

	private static Tracer ctracer = new Tracer(CmdGetMemorySpaceData.class);
	/**
	 * Index 0 is the AID the command uses; the capacity of 4 matches the cap applied in
	 * setNibbleAID.
	 */
	Vector AIDs = new Vector(4);



	public CmdGetMemorySpaceData()
	{
		super();
		this.setAIDs(new Vector(4));
	}

	public CmdGetMemorySpaceData(Vector d) throws GemXpressoException
	{
		super();
	}

	public CmdGetMemorySpaceData(Parameter[] param) throws GemXpressoException
	{
		super(param);

		// Exactly one parameter, the AID, is accepted; any other count raises GemXpressoException.
		if (param.length != 1)
			throw new GemXpressoException("incorect number of fields");
		// The restored history holds only the saved AID.
		Vector init = new Vector();
		init.add(((BeanElement) param[0]).getElementValue()) ;

		this.setAIDs(init);

	}



	/*-------------------------------------------------------------------
	 * start of create parameter element XML code
	 *-------------------------------------------------------------------*/
	public void createParameterElement(Command command)
	{

		Parameter p0 = (Parameter)((BeanElement)command).createElement("Parameter");
		p0.setName("AID");


		// An empty or null list still writes an AID parameter, with an empty string as its value.
		if ((AIDs != null) && (AIDs.size()!=0))
			(p0).updateElementValue((String)AIDs.elementAt(0));
		else
			(p0).updateElementValue(new String(""));
	}
	/*-------------------------------------------------------------------
	 * end of create parameter element XML code
	 *-------------------------------------------------------------------*/

	public Vector getAIDs()
	{
		return AIDs ;
	}

	public String getNibbleAID()
	{
		if (AIDs == null || AIDs.size() == 0)
			return new String("");
		String retour = (String)AIDs.elementAt(0);
		if (retour == null)
			return new String("");
		return retour;
	}

	public void setAIDs(Vector AIDs)
	{
		this.AIDs=AIDs;
	}

	/**
	 * Puts the given AID first in the list of recent AIDs, keeping at most 4.
	 */
	public void setNibbleAID(String aid)
	{
		if (AIDs != null)
		{
			// Matching uses equals on the text. An AID already at index 2 moves to the front:
			// [A,B,C] with C gives [C,A,B]. An AID already first leaves the list unchanged. A new
			// AID with four entries present drops the last one: [A,B,C,D] with E gives [E,A,B,C].
			int get = AIDs.indexOf(aid);
			if ((get !=-1) && (get !=0)){
				AIDs.removeElementAt(get);
				if (AIDs.size() ==0)// if vector is empty, you cannot use the 0 index
					AIDs.addElement(aid);
				else
					AIDs.insertElementAt(aid,0);
			}
			else if ((get == -1) && (AIDs.size() == 4)){
				AIDs.removeElementAt(3);
				AIDs.insertElementAt(aid,0);
			}
			else if (get == -1){
				if (AIDs.size() ==0)
					AIDs.addElement(aid);
				else
					AIDs.insertElementAt(aid,0);
			}
		}
		else{
			// A null list is replaced by a new one holding only this AID.
			AIDs = new Vector(4);
			AIDs.addElement(aid);
		}
	}

	/** Return a readable string. */
	public String toString(){
		// Only the first AID is shown, and an empty list gives an empty string.
		if (this.AIDs.size() !=0)
			return (new String("AID to search = [" +(String)AIDs.elementAt(0)+"]"));
		else
			return (new String(""));
	}



}
