package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The program that builds a CAP file from a jar, with its arguments.
 */
public class CapBuilder extends BeanElement {

	/** Returns the className attribute. */
	public String getClassName() {
		return getAttribute("className");
	}

	/** Returns the i-th Parameter. */
	public Parameter getParameter(int i) {
		// The index runs from 0 to getParameterCount() minus one.
		return (Parameter) getChild("Parameter", i);
	}

	/** Returns the number of Parameter elements. */
	public int getParameterCount() {
		return getChildCount("Parameter");
	}
}
