package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * The Java Card assembler program and its command-line parameters.
 */
public class Jcasm extends BeanElement {

	/** Returns the className attribute. */
	public String getClassName() {
		return getAttribute("className");
	}

	/** Returns the classPath attribute. */
	public String getClassPath() {
		return getAttribute("classPath");
	}

	/** Returns the i-th Parameter. */
	public Parameter getParameter(int i) {
		// The index runs from 0 to getParameterCount() minus one; className and classPath are
		// attributes.
		return (Parameter) getChild("Parameter", i);
	}

	/** Returns the number of Parameter elements. */
	public int getParameterCount() {
		return getChildCount("Parameter");
	}
}
