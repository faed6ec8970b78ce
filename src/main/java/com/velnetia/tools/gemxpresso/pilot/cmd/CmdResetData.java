/*
 * Holds the single reset-mode flag of the reset command, true for warm and false for cold, and
 * converts it to and from generated Parameter elements named "resetMode".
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

public class CmdResetData extends CmdData implements Serializable {

	static Class cmdResetDataClass;

	private static Tracer ctracer = new Tracer(
			(cmdResetDataClass != null ? cmdResetDataClass
					: (cmdResetDataClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdResetData"))));

	
	/**
	 * Defaults to warm when no parameters are supplied.
	 */
	boolean warmReset = true;

	public CmdResetData() {
	}
	static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public CmdResetData(Vector v) throws Exception {
		super(v);
	}

    public CmdResetData(Parameter[] p) throws Exception{
    	// Exactly one parameter is accepted; Boolean.valueOf gives true only for "true" in any
    	// case, so any other value selects cold.
    	if(p.length != 1) throw new GemXpressoException("incorect number of fields");
        this.setResetMode(Boolean.valueOf(((BeanElement)p[0]).getElementValue()).booleanValue());
	}

    public void createParameterElement(Command cmd) {
        Parameter param = (Parameter)((BeanElement)cmd).createElement("Parameter");
        param.setName("resetMode");
        // Writes "true" or "false", which the Parameter array constructor parses back into the
        // same mode.
        param.updateElementValue(String.valueOf(this.warmReset));
    }

    public boolean getResetMode() {
       return this.warmReset;
    }

    public void setResetMode(boolean warmReset) {
        this.warmReset = warmReset;
    }
}
