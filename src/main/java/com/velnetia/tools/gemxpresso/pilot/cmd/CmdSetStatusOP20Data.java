/*
 * Holds the Set Status settings of Open Platform 2.0 cards: the inherited Open Platform 2.0.1
 * fields, plus whether the Load File is the target and which Load File life cycle label to set. It
 * reads these from eight script parameters and writes them back as two extra Parameter children
 * after the inherited ones. getTagLoadFileValue() maps the label to the life cycle byte that is
 * sent.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

import java.io.Serializable;
import java.util.Vector;

/**
 * The data of the Set Status of Open Platform 2.0 cards: the Set Status of
 * Open Platform 2.0.1, plus the Load File target.
 */
public class CmdSetStatusOP20Data extends CmdSetStatusOP201Data implements Serializable {

	public static int valueTAG_LF_LIFECYCLE_LOGICALLY_DELETED = 0x00;
	public static String TAG_LF_LIFECYCLE_LOGICALLY_DELETED = "Logically Deleted";

	public static int valueTAG_LF_LIFECYCLE_LOADED = 0x01;
	public static String TAG_LF_LIFECYCLE_LOADED = "Loaded";

	public static int LOAD_FILE_SELECTED_FOR_STATUS = 0x20;

	String tagLoadFile = TAG_LF_LIFECYCLE_LOADED;
	boolean LFselectedForStatus = false;

	public CmdSetStatusOP20Data() {
		super();
	}

	/**
	 * The constructor from the parameters of a script: those of the Set Status
	 * of Open Platform 2.0.1, then isLoadFileSelectedForStatus and loadFileTag.
	 */
	public CmdSetStatusOP20Data(Parameter[] parameters) throws GemXpressoException {
		// first() is evaluated before the parent constructor runs and rejects any count other than
		// eight, so parameters[6] and parameters[7] exist below; only the first six reach the
		// parent.
		super(first(parameters, 6));
		// Any text other than exactly "true", including no text at all, leaves the Load File
		// unselected.
		LFselectedForStatus = "true".equals(((BeanElement) parameters[6]).getElementValue());
		// Null when the parameter has no text; getTagLoadFileValue() then returns -1.
		tagLoadFile = ((BeanElement) parameters[7]).getElementValue();
	}

	private static Parameter[] first(Parameter[] parameters, int n) throws GemXpressoException {
		if (parameters.length != n + 2)
			throw new GemXpressoException(ERR_INVALID_NB_OF_FIELD);
		Parameter[] result = new Parameter[n];
		System.arraycopy(parameters, 0, result, 0, n);
		return result;
	}

	/**
	 * The two parameters are appended after the parent's, in the same order in which the
	 * Parameter[] constructor reads them back.
	 */
	public void createParameterElement(Command bean) {
		super.createParameterElement(bean);
		Parameter parameter = (Parameter) ((BeanElement) bean).createElement("Parameter");
		parameter.setName("isLoadFileSelectedForStatus");
		((BeanElement) parameter).updateElementValue(String.valueOf(LFselectedForStatus));
		parameter = (Parameter) ((BeanElement) bean).createElement("Parameter");
		parameter.setName("loadFileTag");
		((BeanElement) parameter).updateElementValue(tagLoadFile);
	}

	public boolean getBooleanLFselectedForStatus() {
		return LFselectedForStatus;
	}

	public void setBooleanLFselectedForStatus(boolean b) {
		LFselectedForStatus = b;
	}

	public String getTagLoadFile() {
		return tagLoadFile;
	}

	public void setTagLoadFile(String st) {
		tagLoadFile = st;
	}

	public Vector getTagLoadFileConstants() {
		Vector vectOfConstants = new Vector();
		vectOfConstants.add(TAG_LF_LIFECYCLE_LOADED);
		vectOfConstants.add(TAG_LF_LIFECYCLE_LOGICALLY_DELETED);
		return vectOfConstants;
	}

	/** The life cycle state of the load file tag, -1 if unknown. */
	public int getTagLoadFileValue() {
		// "Loaded" gives 0x01 and "Logically Deleted" gives 0x00; any other label, or null, gives
		// -1.
		if (TAG_LF_LIFECYCLE_LOADED.equals(tagLoadFile))
			return valueTAG_LF_LIFECYCLE_LOADED;
		if (TAG_LF_LIFECYCLE_LOGICALLY_DELETED.equals(tagLoadFile))
			return valueTAG_LF_LIFECYCLE_LOGICALLY_DELETED;
		return -1;
	}
}
