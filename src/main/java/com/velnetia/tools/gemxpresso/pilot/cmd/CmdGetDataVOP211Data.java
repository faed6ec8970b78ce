package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

/**
 * 
 * Store the last data entered for the Get Data VOP 211 version command.
 */
public class CmdGetDataVOP211Data extends CmdGetDataCoreData implements Serializable{

	/* -------------------- Public variables definition --------------------- */
	  /** Represents the tag TAG_ISSUER_BIN. */
	  public static String valueTAG_ISSUER_BIN = "00 42"; 
	  /**
	   * The display names are appended in getTagConstants in the same order as their values in
	   * getTagValuesConstants, so each name keeps its value's index.
	   */
	  public static String TAG_ISSUER_BIN = "Issuer Bin";
	  /** Represents the tag TAG_CARD_ISSUER_DATA. */
	  public static String valueTAG_CARD_ISSUER_DATA = "00 45"; 
	  public static String TAG_CARD_ISSUER_DATA = "Card issuer Data";




	/**
	 * Default constructor. 
	 */
	public CmdGetDataVOP211Data()
	{
		super();
	}
	/**
	 * Constructor. 
	 */
	public CmdGetDataVOP211Data(Vector d) throws GemXpressoException
	{
		super(d);
	}
	/**
	 * Constructor. 
	 */
	public CmdGetDataVOP211Data(Parameter[] param) throws GemXpressoException
	{
		// Calls the no-argument constructor, not super(param), and reads only three parameters.
		// The length fields keep whatever super() sets.
		super(); 
		
		
		// Exactly three parameters, in order: tag, DAP flag, DAP text. Only the exact text "true"
		// sets the flag.
		if (param.length != 3)
			throw new GemXpressoException("incorect number of fields"); 
		
		int cpt =0;
		//Store tag value
		super.tag = ((BeanElement)param[cpt++]).getElementValue();
		//Store the bool
		if (((BeanElement)param[cpt++]).getElementValue().equals("true"))
			super.dapSelected = true;
		else
			super.dapSelected = false;
		//Store the DAP (if not null)
		String temp = ((BeanElement)param[cpt++]).getElementValue();
		// A null DAP leaves dataField null, which createParameterElement writes back as null.
		if (temp == null)
			super.dataField = null;
		else
		{
			//The DAP is sored only in NibbleText
			super.dataField = new NibbleText();
			super.dataField.setText(temp);
		}
		return; 
	}
		
	/*-------------------------------------------------------------------
	 * start of create parameter element XML code
	 *-------------------------------------------------------------------*/
	public void createParameterElement(Command cmds)
	{
		//tag value
		Parameter p0 = (Parameter)((BeanElement)cmds).createElement("Parameter");
		// Written in the order the Parameter[] constructor reads them. No length parameter is
		// written.
		p0.setName("tag");
		((BeanElement)p0).updateElementValue(super.tag);

		//the bool 
		Parameter p1 = (Parameter)((BeanElement)cmds).createElement("Parameter");
		p1.setName("isDAPSelected");
		if(super.dapSelected)
			(p1).updateElementValue("true");
		else
			(p1).updateElementValue("false");
			
		//the DAP  
		Parameter p2 = (Parameter)((BeanElement)cmds).createElement("Parameter");
		p2.setName("DAP");
		((BeanElement)p2).updateElementValue(super.dataField == null ? null : super.dataField.getUserText());
			
	}
	/*-------------------------------------------------------------------
	 * end of create parameter element XML code
	 *-------------------------------------------------------------------*/
	
	/* Return the extended tag value constants */
	public Vector getTagConstants()
	{
		Vector vec = super.getTagConstants();
		vec.add(this.TAG_ISSUER_BIN);
		vec.add(this.TAG_CARD_ISSUER_DATA);
		return vec;
	}

	/** 
	 * Return the real value of the TAG as the conversion is made here 
	 */
	public String getTagValue()
	{
		String retour=new String("");
		
		Vector tags = this.getTagConstants();
		Vector values = this.getTagValuesConstants();
		boolean found=false;
		// Stops at the first matching display name. For example, "Issuer Bin" gives "00 42" and
		// "Card issuer Data" gives "00 45"; an unmatched tag is returned as typed.
		for(int i=0;(i<tags.size())&&(found==false);i++)
		{
			if(super.tag.compareTo((String)(tags.elementAt(i)))==0)
			{
				retour=new String((String)(values.elementAt(i)));
				found=true;
			}			
		}			
		if(found==false)			
			retour=new String(super.tag);
		
		return retour;
	}
	/* Return the extended tag value constants */
	public Vector getTagValuesConstants()
	{
		Vector vec= super.getTagValuesConstants();
		vec.add(this.valueTAG_ISSUER_BIN			);
		vec.add(this.valueTAG_CARD_ISSUER_DATA	);
		return vec;
	}




}
