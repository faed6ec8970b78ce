package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

/**
 * A class containing the data associated with the Set Status..
 * <p>
 * This data contains both the data of the command to execute and method to
 * update from and to an XML object (Hashtable or array of parameters) for macro
 * commands
 * 
 */

public class CmdSetStatusOP201Data extends CmdSetStatusCoreData implements
		Serializable {

	/**
	 * The default constructor.
	 * 
	 * @see CmdData#CmdData()
	 */
	public CmdSetStatusOP201Data() {
		super();
	}

	/**
	 * The constructor with a parameter datum.
	 * 
	 * @param v
	 *            The parameters vector
	 * @see CmdData#CmdData()
	 */
	public CmdSetStatusOP201Data(Vector v) throws GemXpressoException {
		super(v);
	}

	/**
	 * The constructor with a parameter datum.
	 * 
	 * @param parameters
	 *            the array of parameters
	 * @exception GemXpressoException
	 *                if the number of parameters is incorrect
	 * @see CmdData#CmdData()
	 */
	public CmdSetStatusOP201Data(Parameter[] parameters)
			throws GemXpressoException {

		// Reads the six script parameters by position, in the order createParameterElement writes
		// them: CM flag, CM tag, application tag, AID, DAP flag, DAP.
		int i = 0;

		// Any other count is rejected before any field is read.
		if (parameters.length != 6) {
			throw new GemXpressoException("incorect number of fields");
		}

		/*
		 * First boolean entry is Card Manager selected for status
		 */

		if (((BeanElement) parameters[i]).getElementValue().equals("true"))
			super.CMselectedForStatus = true;
		else
			super.CMselectedForStatus = false;

		/*
		 * Next is tagValue for Card Manager
		 */
		i++;
		// Tags are kept as display strings; the numeric value is derived from them later.
		super.tagCardManager = ((BeanElement) parameters[i]).getElementValue();

		/*
		 * Then tagValue for App
		 */
		i++;
		super.tagApplication = ((BeanElement) parameters[i]).getElementValue();

		/*
		 * A byte Array for AID
		 */
		i++;

		String temp = ((BeanElement) parameters[i]).getElementValue();

		// A null value leaves the AID field null, and executeCmd turns that into an empty AID.
		if (temp == null) {
			super.AIDField = null;
		} else {
			super.AIDField = new NibbleText();
			super.AIDField.setText(temp);
		}

		/*
		 * Then boolean DAP selected entry
		 */
		i++;

		// Only the exact text "true" sets the flag; "TRUE" or "yes" count as false.
		if (((BeanElement) parameters[i]).getElementValue().equals("true"))
			super.dapSelected = true;
		else
			super.dapSelected = false;

		/*
		 * Then Data Field
		 */
		i++;
		temp = ((BeanElement) parameters[i]).getElementValue();

		if (temp == null) {
			// A null value leaves no DAP field, so no pattern is sent even when the DAP flag is
			// set.
			super.DAPField = null;
		} else {
			super.DAPField = new NibbleText();
			super.DAPField.setText(temp);
		}
	}

	/**
	 * Create a DOM/XML parameter element containing the parameters of the
	 * command
	 * 
	 * @param bean
	 *            A representation of a bean
	 */
	public void createParameterElement(Command bean) {

		/*
		 * An element to determine what is the target for stuff
		 */
		Parameter parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		// The names are written for the script, but the Parameter[] constructor reads by position,
		// so the order of these six elements must stay as it is.
		parameter.setName("isCardManagerSelectedForStatus");
		if (super.CMselectedForStatus == true)
			((BeanElement) parameter).updateElementValue("true");
		else
			((BeanElement) parameter).updateElementValue("false");

		/*
		 * An element to determine what is the target tag for stuff
		 */
		parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		parameter.setName("tagCardManager");
		((BeanElement) parameter).updateElementValue(super.tagCardManager);
		parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		parameter.setName("tagApplication");
		((BeanElement) parameter).updateElementValue(super.tagApplication);

		/*
		 * A byte Array for AID
		 */
		parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		// A missing field is written as a null value, which the constructor reads back as a null
		// field.
		parameter.setName("AID");
		((BeanElement) parameter).updateElementValue(super.AIDField == null
				? null : super.AIDField.getUserText());

		/*
		 * An boolean to determine if DAP was selected
		 */
		parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		parameter.setName("isDAPSelected");
		if (super.dapSelected == true)
			((BeanElement) parameter).updateElementValue("true");
		else
			((BeanElement) parameter).updateElementValue("false");

		/*
		 * A byte Array for DAP
		 */
		parameter = (Parameter) ((BeanElement) bean)
				.createElement("Parameter");
		parameter.setName("DAP");
		((BeanElement) parameter).updateElementValue(super.DAPField == null
				? null : super.DAPField.getUserText());
	}

	/**
	 * Returns the data description of this datum.
	 * 
	 * @see CmdData#toString()
	 */
	public String toString() {

		String result = new String("");

		if (super.CMselectedForStatus == true) {
			result = "is CM selected = [ true ]";
		} else {
			result = "is APP selected = [ true ]";
		}

		/*
		 * Change this according to target selection
		 */
		if (super.tagCardManager != null) {
			result = new StringBuffer("CM Tag = [").append(super.tagCardManager)
					.append("]").toString();
		}
		if (super.tagApplication != null) {
			result = new StringBuffer("Application Tag = [").append(
					super.tagApplication).append("]").toString();
		}

		/*
		 * Look at text field containing AID and if they exist take input String
		 * from it
		 */
		if (super.AIDField != null)
			result.concat(new StringBuffer("AID field = [").append(
					super.AIDField.getUserText()).append("]").toString());
		else
			result.concat("No AID field");

		/*
		 * An boolean to determine if DAP was selected
		 */
		if (isDapSelected() == true) {
			result = "is DAP selected = [ true ]";
		} else {
			result = "is DAP selected = [ false ]";
		}

		if (super.DAPField != null)
			result = result.concat(new StringBuffer("Data field = [").append(
					super.DAPField.getUserText()).append("]").toString());
		else
			result = result.concat("No data field");

		return result;
	}
}
