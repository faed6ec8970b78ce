/*
 * Holds the settings of a get-status command: a target scope label, a DAP flag and text, a
 * life-cycle label, an AID, and three boolean criteria flags. An instance is built with defaults,
 * from a Vector handed to CmdData, or from exactly eight Parameter elements read by position.
 * createParameterElement writes those eight fields back, as named Parameter children of a Command,
 * in the same order the Parameter[] constructor reads them. Target and life cycle are stored as
 * display labels and turned into numeric codes by index, by pairing a list of labels with a list
 * of values built in the same order.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;
import java.util.Vector;

public class CmdGetStatusData extends CmdData implements Serializable {

	/**
	 * Holds a display label, not the byte sent for it. getTargetValue maps the label to its byte
	 * by position in getTargetConstants.
	 */
	String target = CmdGetStatusData.TARGET_CM_ONLY;

	boolean isDAPselected = false;
	/**
	 * The DAP text is kept and written out whatever isDAPselected says, so the flag and the text
	 * are independent.
	 */
	NibbleText DAP = new NibbleText("");

	/**
	 * Holds a label from either the CardManager set or the application set. The label, not a
	 * number, is stored and serialized.
	 */
	String status = CmdGetStatusData.TAG_CM_LIFECYCLE_OP_READY;
	NibbleText aid = new NibbleText("");
	boolean isLifeCycleCriteriaDisabled = false;
	boolean isAIDCriteriaDisabled = false;
        boolean isAIDspecified = false;


	/**
	 * The combined target bytes are bitwise ORs of the three single ones, for example 0x80 | 0x40
	 * | 0x20 = 0xE0 and 0x40 | 0x20 = 0x60. The cast is needed because 0x80 is above
	 * Byte.MAX_VALUE, so the stored byte is negative (-128).
	 */
	public static byte valueTARGET_CM_ONLY = (byte)(0x80);
	public static String  TARGET_CM_ONLY = "CardManager Only";

	public static byte  valueTARGET_APP_ONLY = (byte)(0x40);
	public static String  TARGET_APP_ONLY = "Applications Only";

	public static byte  valueTARGET_EXEC_LOAD_FILES_ONLY = (byte)(0x20);
	public static String  TARGET_EXEC_LOAD_FILES_ONLY = "Executable Load Files Only";

	public static byte valueTARGET_CM_APP_EXEC_LOAD_FILES = (byte)(0xE0);
	public static String  TARGET_CM_APP_EXEC_LOAD_FILES = "CardManager, Applications & Executable Load Files";

	public static byte valueTARGET_CM_APP = (byte)(0xC0);
	public static String  TARGET_CM_APP = "CardManager and Applications";

	public static byte valueTARGET_APP_EXEC_LOAD_FILES = (byte)(0x60);
	public static String TARGET_APP_EXEC_LOAD_FILES = "Applications and Executable Load Files";

	public static byte valueTARGET_CM_EXEC_LOAD_FILES = (byte)(0xA0);
	public static String   TARGET_CM_EXEC_LOAD_FILES = "CardManager and Executable Load Files";



	// Values of CardManager LifeCycle tags
	public static int valueTAG_CM_LIFECYCLE_OP_READY = 0x01;
	public static String  TAG_CM_LIFECYCLE_OP_READY = "OP Ready (CM)";

	public static int valueTAG_CM_LIFECYCLE_INITIALIZED = 0x07;
	public static String  TAG_CM_LIFECYCLE_INITIALIZED = "Initialized (CM)";

	public static int valueTAG_CM_LIFECYCLE_SECURED = 0x0F;
	public static String  TAG_CM_LIFECYCLE_SECURED = "Secured (CM)";

	public static int valueTAG_CM_LIFECYCLE_LOCKED = 0x7F;
	public static String  TAG_CM_LIFECYCLE_LOCKED = "Locked (CM)";

	public static int valueTAG_CM_LIFECYCLE_TERMINATED = 0xFF;
	public static String  TAG_CM_LIFECYCLE_TERMINATED = "Terminated (CM)";


	// Values of Application LifeCycle tags
	public static int valueTAG_APP_LIFECYCLE_LOGICALLY_DELETED = 0x00;
	/**
	 * Application codes reuse the CardManager numbers 0x01, 0x07, 0x0F, 0x7F and 0xFF, so a code
	 * alone does not show which set a label came from. Only the label keeps that distinction.
	 */
	public static String  TAG_APP_LIFECYCLE_LOGICALLY_DELETED = "Logically Deleted";

	public static int valueTAG_APP_LIFECYCLE_INSTALLED = 0x03;
	public static String  TAG_APP_LIFECYCLE_INSTALLED = "Installed";

	public static int valueTAG_APP_LIFECYCLE_LOADED = 0x01;
	public static String  TAG_APP_LIFECYCLE_LOADED = "Loaded";

	public static int valueTAG_APP_LIFECYCLE_SELECTABLE = 0x07;
	public static String  TAG_APP_LIFECYCLE_SELECTABLE = "Selectable";

	public static int valueTAG_APP_LIFECYCLE_PERSONALIZED = 0x0F;
	public static String  TAG_APP_LIFECYCLE_PERSONALIZED = "Personalized";

	public static int valueTAG_APP_LIFECYCLE_BLOCKED = 0x7F;
	public static String  TAG_APP_LIFECYCLE_BLOCKED = "Blocked";

	public static int valueTAG_APP_LIFECYCLE_LOCKED = 0xFF;
	public static String   TAG_APP_LIFECYCLE_LOCKED = "Locked";







	/**
	 * Sets the same defaults as the field initializers.
	 */
	public CmdGetStatusData() {
		target = TARGET_CM_ONLY;

		isDAPselected = false;
		DAP = new NibbleText("");

		status = TAG_CM_LIFECYCLE_OP_READY;

		aid = new NibbleText("");

		isLifeCycleCriteriaDisabled = false;
		isAIDCriteriaDisabled = false;
                isAIDspecified = false;
	}

	
	/**
	 * Field initializers of this class run after the CmdData constructor returns, so every field
	 * here starts from its default.
	 */
	public CmdGetStatusData(Vector value) throws GemXpressoException {
		super( value );
	}
	
	
	public CmdGetStatusData(Parameter[] parameter) throws GemXpressoException {
		// Fields are read by position, not by parameter name, in this order: target,
		// isDAPselected, DAP, status, aid, isLifeCycleCriteriaDisabled, isAIDCriteriaDisabled,
		// isAIDspecified. This must match the write order in createParameterElement. Each element
		// is cast to BeanElement, so any other Parameter type throws ClassCastException.
		if ( parameter.length != 8 ) throw new GemXpressoException("incorect number of fields");

		int i = 0;
		// The label is stored without being checked against getTargetConstants. An unknown label
		// later makes getTargetValue return 0.
		target = ((BeanElement)parameter[i]).getElementValue();
		i++;

		// Only the exact lowercase string "true" sets the flag. "TRUE", "yes" or any other text
		// gives false.
		if ( ((BeanElement)parameter[i]).getElementValue().equals("true") )
			isDAPselected = true;
		else
			isDAPselected = false;
		i++;

		String dap = ((BeanElement)parameter[i]).getElementValue();
		DAP = new NibbleText(dap);
		i++;

		status = ((BeanElement)parameter[i]).getElementValue();
		i++;

		String aidString = ((BeanElement)parameter[i]).getElementValue();
		aid = new NibbleText(aidString);
		i++;

		if ( ((BeanElement)parameter[i]).getElementValue().equals("true") )
			isLifeCycleCriteriaDisabled = true;
		else
			isLifeCycleCriteriaDisabled = false;
		i++;

		if ( ((BeanElement)parameter[i]).getElementValue().equals("true") )
			isAIDCriteriaDisabled = true;
		else
			isAIDCriteriaDisabled = false;
		i++;

                if ( ((BeanElement)parameter[i]).getElementValue().equals("true") )
                        isAIDspecified = true;
                else
                        isAIDspecified = false;

	}
	

	/**
	 * Booleans are written as "true" or "false" so they round-trip through the constructor's
	 * equals("true") test. The names set here are not read back, because the constructor matches
	 * by position only.
	 */
	public void createParameterElement(Command command) {
		Parameter parameter = null;
		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("Target");
		((BeanElement)parameter).updateElementValue(target);


		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("isDAPselected");
		if (isDAPselected)
			((BeanElement)parameter).updateElementValue("true");
		else
			((BeanElement)parameter).updateElementValue("false");


		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		// The DAP is written as its user text, and the constructor rebuilds a NibbleText from that
		// string.
		parameter.setName("DAP");
		((BeanElement)parameter).updateElementValue(DAP.getUserText());


		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("status");
		((BeanElement)parameter).updateElementValue(status);

		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("aid");
		((BeanElement)parameter).updateElementValue(aid.getUserText());



		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("isLifeCycleCriteriaDisabled");
		if (isLifeCycleCriteriaDisabled)
			((BeanElement)parameter).updateElementValue("true");
		else
			((BeanElement)parameter).updateElementValue("false");


		parameter = (Parameter)((BeanElement)command).createElement("Parameter");
		parameter.setName("isAIDCriteriaDisabled");
		if (isAIDCriteriaDisabled)
			((BeanElement)parameter).updateElementValue("true");
		else
			((BeanElement)parameter).updateElementValue("false");

                parameter = (Parameter)((BeanElement)command).createElement("Parameter");
                parameter.setName("isAIDspecified");
                if (isAIDspecified)
                        ((BeanElement)parameter).updateElementValue("true");
                else
                        ((BeanElement)parameter).updateElementValue("false");
	}

	public NibbleText getAID() {
		return aid;
	}

	/**
	 * Lists application labels first, then CardManager labels. Each index lines up with
	 * getAllLifeCycleValuesConstants, so any reorder must be made in both methods.
	 */
	public static Vector getAllLifeCycleConstants() {
		Vector v = new Vector();

		v.add(TAG_APP_LIFECYCLE_LOGICALLY_DELETED);
		v.add(TAG_APP_LIFECYCLE_INSTALLED);
		v.add(TAG_APP_LIFECYCLE_LOADED);
		v.add(TAG_APP_LIFECYCLE_SELECTABLE);
		v.add(TAG_APP_LIFECYCLE_PERSONALIZED);
		v.add(TAG_APP_LIFECYCLE_BLOCKED);
		v.add(TAG_APP_LIFECYCLE_LOCKED);

		v.add(TAG_CM_LIFECYCLE_OP_READY);
		v.add(TAG_CM_LIFECYCLE_INITIALIZED);
		v.add(TAG_CM_LIFECYCLE_SECURED);
		v.add(TAG_CM_LIFECYCLE_LOCKED);
		v.add(TAG_CM_LIFECYCLE_TERMINATED);

		return v;
	}

	/**
	 * Uses the same order as getAllLifeCycleConstants. For example, index 2 is "Loaded" and 0x01,
	 * and index 9 is "Secured (CM)" and 0x0F.
	 */
	public static Vector getAllLifeCycleValuesConstants() {
		Vector v = new Vector();

		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOGICALLY_DELETED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_INSTALLED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOADED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_SELECTABLE) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_PERSONALIZED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_BLOCKED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOCKED) );

		v.add( new Integer(valueTAG_CM_LIFECYCLE_OP_READY) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_INITIALIZED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_SECURED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_LOCKED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_TERMINATED) );

		return v;
	}

	public NibbleText getDAP() {
		return DAP;
	}

	public String getLifeCycle() {
		return status;
	}

	// Returns -1 when the status matches no known life cycle label
	public int getLifeCycleValue() {
		// Finds status in the label list and returns the value at the same index. For example,
		// "Blocked" is at index 5, which gives 0x7F. The twelve labels are distinct, so the first
		// match is the only one.
		Vector v1 = getAllLifeCycleValuesConstants();
		Vector v2 = getAllLifeCycleConstants();
		boolean found = false;
		int value = -1;

		// The found flag stops the loop at the first match.
		for( int i = 0; i < v2.size() && found != true; i++ ) {
			String st = (String)v2.elementAt(i);
			if ( st.equals(status) == true ) {
				found = true;
				value = ((Integer)v1.elementAt(i)).intValue();
			}
		}

		return value;
	}

	/**
	 * Holds the application part of getAllLifeCycleConstants in the same order, paired with
	 * getTagValuesApplicationConstants.
	 */
	public static Vector getTagApplicationConstants() {
		Vector v = new Vector();

		v.add(TAG_APP_LIFECYCLE_LOGICALLY_DELETED);
		v.add(TAG_APP_LIFECYCLE_INSTALLED);
		v.add(TAG_APP_LIFECYCLE_LOADED);
		v.add(TAG_APP_LIFECYCLE_SELECTABLE);
		v.add(TAG_APP_LIFECYCLE_PERSONALIZED);
		v.add(TAG_APP_LIFECYCLE_BLOCKED);
		v.add(TAG_APP_LIFECYCLE_LOCKED);

		return v;
	}

	/**
	 * Holds the CardManager part of getAllLifeCycleConstants in the same order, paired with
	 * getTagValuesCardManagerConstants.
	 */
	public static Vector getTagCardManagerConstants() {
		Vector v = new Vector();

		v.add(TAG_CM_LIFECYCLE_OP_READY);
		v.add(TAG_CM_LIFECYCLE_INITIALIZED);
		v.add(TAG_CM_LIFECYCLE_SECURED);
		v.add(TAG_CM_LIFECYCLE_LOCKED);
		v.add(TAG_CM_LIFECYCLE_TERMINATED);

		return v;
	}

	/**
	 * Indexes line up with getTagApplicationConstants.
	 */
	public static Vector getTagValuesApplicationConstants() {
		Vector v = new Vector();

		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOGICALLY_DELETED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_INSTALLED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOADED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_SELECTABLE) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_PERSONALIZED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_BLOCKED) );
		v.add( new Integer(valueTAG_APP_LIFECYCLE_LOCKED) );

		return v;
	}

	/**
	 * Indexes line up with getTagCardManagerConstants.
	 */
	public static Vector getTagValuesCardManagerConstants() {
		Vector v = new Vector();

		v.add( new Integer(valueTAG_CM_LIFECYCLE_OP_READY) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_INITIALIZED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_SECURED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_LOCKED) );
		v.add( new Integer(valueTAG_CM_LIFECYCLE_TERMINATED) );

		return v;
	}

	public String getTarget() {
		return target;
	}

	public static Vector getTargetConstants() {
		Vector v = new Vector();

		v.add(TARGET_CM_ONLY);
		v.add(TARGET_APP_ONLY);
		v.add(TARGET_EXEC_LOAD_FILES_ONLY);
		v.add(TARGET_CM_APP_EXEC_LOAD_FILES);
		v.add(TARGET_CM_APP);
		v.add(TARGET_APP_EXEC_LOAD_FILES);
		v.add(TARGET_CM_EXEC_LOAD_FILES);

		return v;
	}

	/**
	 * Works like getLifeCycleValue, but returns 0 rather than -1 when the label is unknown. For
	 * example, "CardManager and Applications" is at index 4, which gives 0xC0. target must be
	 * non-null, because compareTo is called on it.
	 */
	public byte getTargetValue() {
		byte ret = 0;
		Vector v1 = getTargetConstants();
		byte[] v2 = getTargetValuesConstants();
		boolean found = false;

		for (int i = 0; i < v1.size() && found == false; i++) {
			if (target.compareTo((String)v1.elementAt(i)) == 0){
				found = true;
				ret = v2[i];
			}
		}

		return ret;
	}

	/**
	 * Positions must match getTargetConstants exactly, since getTargetValue uses the same index
	 * into both.
	 */
	public static byte[] getTargetValuesConstants() {
		byte[] v = new byte[7];

		v[0] = valueTARGET_CM_ONLY;
		v[1] = valueTARGET_APP_ONLY;
		v[2] = valueTARGET_EXEC_LOAD_FILES_ONLY;
		v[3] = valueTARGET_CM_APP_EXEC_LOAD_FILES;
		v[4] = valueTARGET_CM_APP;
		v[5] = valueTARGET_APP_EXEC_LOAD_FILES;
		v[6] = valueTARGET_CM_EXEC_LOAD_FILES;

		return v;
	}

	public boolean isAIDCriteriaDisabled() {
		return isAIDCriteriaDisabled;
	}

	/**
	 * This setter shares its name with the getter and differs only by its boolean parameter. The
	 * other flag setters below follow the same pattern.
	 */
	public void isAIDCriteriaDisabled(boolean isAIDCriteriaDisabled) {
		this.isAIDCriteriaDisabled = isAIDCriteriaDisabled;
	}

        public boolean isAIDspecified() {
                return isAIDspecified;
        }

        public void isAIDspecified(boolean isAIDspecified) {
                this.isAIDspecified = isAIDspecified;
        }

        public boolean isDAPselected() {
		return isDAPselected;
	}

	public void isDAPselected(boolean isDAPselected) {
		this.isDAPselected = isDAPselected;
	}

	public boolean isLifeCycleCriteriaDisabled() {
		return isLifeCycleCriteriaDisabled;
	}

	public void isLifeCycleCriteriaDisabled(boolean isLifeCycleCriteriaDisabled) {
		this.isLifeCycleCriteriaDisabled = isLifeCycleCriteriaDisabled;
	}

	/**
	 * Stores the reference as given. getAID returns that same object, so changes made through it
	 * affect this command.
	 */
	public void setAID(NibbleText newAid) {
		aid = newAid;
	}

	public void setDAP(NibbleText DAPtest) {
		DAP = DAPtest;
	}

	/**
	 * Any string is accepted. getLifeCycleValue returns -1 for a label outside the twelve
	 * constants.
	 */
	public void setLifeCycle(String lifeCycle) {
		status = lifeCycle;
	}

	public void setTarget(String newTarget) {
		target = newTarget;
	}

	/**
	 * Fields are joined with no separators, as in "Target = [CardManager Only]isDAPselected = [
	 * false ]DAP = [...". A null target is left out, but DAP and aid must be non-null, because
	 * getUserText is called on them.
	 */
	public String toString() {
		String result = new String("");

		if (target != null){
			result = "Target = " + "[" + target + "]";
		}

		if (isDAPselected == true) {
			result += new String("isDAPselected = [ true ]");
		} else
			result += new String("isDAPselected = [ false ]");

		result += new String("DAP = " + "[" + DAP.getUserText() + "]");

		result += new String("status = " + "[" + status + "]");

		result += new String("aid = " + "[" + aid.getUserText() + "]");

		if (isLifeCycleCriteriaDisabled == true) {
			result += new String("isLifeCycleCriteriaDisabled = [ true ]");
		} else
			result += new String("isLifeCycleCriteriaDisabled = [ false ]");

		if (isAIDCriteriaDisabled == true) {
			result += new String("isAIDCriteriaDisabled = [ true ]");
		} else
			result += new String("isAIDCriteriaDisabled = [ false ]");

                if (isAIDspecified == true) {
                        result += new String("isAIDspecified = [ true ]");
                } else
                        result += new String("isAIDspecified = [ false ]");

		return result;
	}
}
