package com.velnetia.tools.gemxpresso.generated.proxy;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Script;

import org.w3c.dom.Element;

/**
 * Proxy of a Script.
 */
public class ScriptPx extends ElementPx {

	/** Builds a proxy of the given script. */
	public ScriptPx(Script script) {
		super(script);
	}

	/** Appends a copy of a command, which may belong to another document. */
	public void addCommand(Command command) {
		Element script = getElement().getDOMElement();
		// A deep import copies the Command into this document, so one from another document can be
		// appended; the source is unchanged and no event is fired.
		script.appendChild(script.getOwnerDocument().importNode(command.getDOMElement(), true));
	}
}
