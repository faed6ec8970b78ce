/*
 * Holds the Get Data values for VOP200 (tag, DAP flag, DAP field, length flag and expected length)
 * and converts them to and from the five bean parameters. The constructor reads the parameters by
 * position, and createParameterElement writes them with names in the same order, so a saved
 * command can be read back. It adds one tag name and its hex value to the lists from the parent,
 * and getTagValue uses those lists to turn a chosen name into hex text for CmdGetDataVOP200.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

/**
 * CmdGetDataVOP200Data
 */
public class CmdGetDataVOP200Data extends CmdGetDataCoreData  implements Serializable{

   /**	Application personnalization key information*/
   public static String 	valueTAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION = "9F 6F";
   /**
    * Display name paired with the hex value above, each appended at the end of its own list.
    */
   public static String 	TAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION = "Application personnalization key information";

    /**
     * constructor
     */
    public CmdGetDataVOP200Data() { 
    }

	public CmdGetDataVOP200Data(Vector v) throws GemXpressoException {
		super(v);
	}

    /**
     * Instanciate a new CmdGetDataVOP200Data from the collection of parameters found in the Command Bean
     */
    public CmdGetDataVOP200Data(Parameter[] parameters) throws GemXpressoException{
	// Exactly five parameters are needed, read in the order tag, DAP flag, DAP field, length flag,
	// length.
	int nbFields = parameters.length; //Number of fields
        if (nbFields!= 5) {
            throw new GemXpressoException("incorect number of fields");
        }
    		
	int index  = 0; 
	String field = null;
		   
	tag = ((BeanElement)parameters[index]).getElementValue();
		  
		   
		   // Only the exact lower-case string "true" sets a flag; "TRUE" or any other value gives
		   // false.
		   if(((BeanElement)parameters[++index]).getElementValue().equals("true"))
			dapSelected = true;
		else
			dapSelected = false;	
		
			
		// A null DAP value leaves dataField null; otherwise the text is wrapped in a NibbleText.
		field = ((BeanElement)parameters[++index]).getElementValue();
		if (field==null)
			dataField = null;
		else {
			dataField = new NibbleText();  
			dataField.setText(field);
		}	
		
			
		if(((BeanElement)parameters[++index]).getElementValue().equals("true"))
			leSpecified = true;
		else
			leSpecified = false;
	
		// The fifth value is parsed as the expected length, and a null value gives 0.
		if (++index != nbFields) {
		field = ((BeanElement)parameters[index]).getElementValue();
	        if (field==null)
			responseLengthExpected = 0;
		else{	
		    responseLengthExpected = getIntValue(field);
		}
		}
		else
	    	    responseLengthExpected = 0;			
    }

    /**
     * create data parameters
     */
    public void createParameterElement(Command bean) {
	// "Parameter " element into the bean objet 
	Parameter p = (Parameter) bean.createElement("Parameter");
	// Names are written in the same order the constructor reads the values, since reading goes by
	// position and not by name.
	p.setName("tag");
	p.updateElementValue(tag);
    
	// DAP selected flag
	p = (Parameter) bean.createElement("Parameter");
	p.setName("isDAPSelected");
	if(dapSelected)
      	     p.updateElementValue("true");
	else
	    p.updateElementValue("false");

	// "Parameter " DAP field into the bean objet 
	p = (Parameter) bean.createElement("Parameter");
	p.setName("DAP");
	// A missing data field is stored as a null value, which the constructor reads back as a null
	// dataField.
	p.updateElementValue(dataField == null ? null : dataField.getUserText());
	
	// length
	p = (Parameter) bean.createElement("Parameter");
	p.setName("isLengthSpecified");
	if(leSpecified)
 	    p.updateElementValue("true");
	else
	    p.updateElementValue("false");

	// length specified
	p = (Parameter) bean.createElement("Parameter");
	p.setName("length");
	// The length is written even when leSpecified is false, so all five parameters are always
	// present.
	p.updateElementValue(String.valueOf(responseLengthExpected));	
    }

    /**
     * return TAG constants.
     */
    public Vector getTagConstants(){
	// The parent's tag names with the VOP200 name appended at the end.
	Vector v = super.getTagConstants();
        v.add(TAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION);
	return v;
    }
    
    /**
     * return data of the TAG selected.
     */
    public String getTagValue(){
	// Falls back to the tag text itself when the tag is not a known display name.
	String value = new String("");
	Vector tagConstants = getTagConstants();
        Vector tagValuesConstants = getTagValuesConstants();

	boolean found  = false;
        for(int i = 0; i < tagConstants.size() && !found; i++){
            // The match is exact and case-sensitive; the name at index i maps to the value at the
            // same index i in the value list.
            if(tag.compareTo((java.lang.String)tagConstants.elementAt(i)) == 0){
                value = new String((java.lang.String)tagValuesConstants.elementAt(i));
        	    found = true;
            }    
        }
        if(!found){
            // A tag typed directly as hex text, for example "9F 6F", matches no name and is
            // returned unchanged.
            value = new String(tag);
        }
    
        return value;
    }
    
    /**
     * return array of TAG value constants.
     */
    public Vector getTagValuesConstants(){
	// The parent's tag values with the VOP200 value appended, keeping the same index as its name
	// in getTagConstants.
	Vector v = super.getTagValuesConstants();
        v.add(valueTAG_APPLICATION_PERSONALIZATION_KEY_INFORMATION);
        return v;
    }

}
