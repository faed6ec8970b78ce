package com.velnetia.tools.gemxpresso.generated;

import com.velnetia.tools.gemxpresso.generated.util.BeanElement;

/**
 * A card command: the Cmd class to run and its parameters.
 */
public class Command extends BeanElement {

	/** Returns the className attribute. */
	public String getClassName() {
		// DeploymentEditorBean copies Command objects from a profile's DefaultLoad and
		// DefaultInstall into a targeted card's script.
		return getAttribute("className");
	}

	/** Sets the className attribute. */
	public void setClassName(String className) {
		// Both setters write through addAttribute, the same call every attribute write in these
		// classes uses.
		addAttribute("className", className);
	}

	/** Returns the cardServiceClassName attribute. */
	public String getCardServiceClassName() {
		return getAttribute("cardServiceClassName");
	}

	/** Sets the cardServiceClassName attribute. */
	public void setCardServiceClassName(String cardServiceClassName) {
		addAttribute("cardServiceClassName", cardServiceClassName);
	}

	/** Returns the comment attribute. */
	public String getComment() {
		return getAttribute("comment");
	}

	/** Returns the i-th Parameter. */
	public Parameter getParameter(int i) {
		return (Parameter) getChild("Parameter", i);
	}

	/** Returns the number of Parameter elements. */
	public int getParameterCount() {
		return getChildCount("Parameter");
	}
}
