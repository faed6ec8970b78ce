/*
 * Holds the settings of one 3DES command: the encrypt or decrypt choice, input data, ICV, CBC flag
 * and two key histories. It is filled either from six saved Parameter elements, in the order
 * encrypt, dataIn, key1, key2, isCBC, ICV, or from the panel through the setters.
 * createParameterElement writes the same six back in that order. Each key history is a Vector of
 * at most four recently used hex strings, most recent first, and only its first entry is used as
 * the key.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.components.NibbleText;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

public class CmdDes3Data
	extends CmdData
	implements Serializable {

	boolean						isToEncrypt;
	/**
	 * Most recent K1 text first; setK1 keeps it to four entries at most.
	 */
	Vector						K1values = new Vector(4);
	Vector						K2values = new Vector(4);
	boolean						isCBC;
	NibbleText nDataIn = new NibbleText();
	NibbleText nIcv = new NibbleText();
	private static Tracer ctracer = new Tracer(CmdDes3Data.cmdDes3DataClass != null ? CmdDes3Data.cmdDes3DataClass : 
							(CmdDes3Data.cmdDes3DataClass = loadClass ("com.velnetia.tools.gemxpresso.pilot.cmd.CmdDes3Data")));
	static Class cmdDes3DataClass;

	/**
	 * Default state: decipher, ECB, empty data and ICV, and empty key histories.
	 */
	public CmdDes3Data() {
		setToEncrypt(false);
		setNibbleDataIn(new NibbleText(""));
		K1values = new Vector(4);
		K2values = new Vector(4);
		setCBC(false);
		setNibbleIcv(new NibbleText(""));
	}
	/**
	 * Expects exactly six parameters, else throws GemXpressoException. A flag is true only when
	 * its text is exactly "true"; any other text gives false.
	 */
	public CmdDes3Data(Parameter[] params) throws GemXpressoException {
		int length = params.length;
		ctracer.debug("<init>",new StringBuffer("INIT DATA nb param = ").append(length).toString());
		String value;
		if (length != 6) {
			throw new GemXpressoException("incorect number of fields");
		}
		value = ((BeanElement)params[0]).getElementValue();
		if (value.equals("true")) {
			this.setToEncrypt(true);
		}
		else {
			this.setToEncrypt(false);
		}

		value = ((BeanElement)params[1]).getElementValue();
		if (value != null) {
			this.setNibbleDataIn(new NibbleText(value));
		}
		else {
			setNibbleDataIn(new NibbleText(""));
		}

		// A loaded key history holds just the one saved key, which may be null; getK1 and getK2
		// map a null entry to "".
		Vector v = new Vector();
		value = ((BeanElement)params[2]).getElementValue();
		v.addElement(value);
		K1values = (Vector)v.clone();

		v = new Vector();
		value = ((BeanElement)params[3]).getElementValue();
		v.addElement(value);
		K2values = (Vector)v.clone();

		value = ((BeanElement)params[4]).getElementValue();
		if (value.equals("true")) {
			this.setCBC(true);
		}
		else {
			this.setCBC(false);
		}
		value = ((BeanElement)params[5]).getElementValue();
		if (value != null) {
			this.setNibbleIcv(new NibbleText(value));
		}
		else {
			setNibbleIcv(new NibbleText(""));
		}

	}
	public CmdDes3Data(Vector params) throws GemXpressoException {
		super(params);
	}
	/**
	 * Writes the six Parameter children in the same order the array constructor reads them, so a
	 * saved command reloads into the same fields. Only the first entry of each key history is
	 * saved, and an empty history is saved as "".
	 */
	public void createParameterElement(Command cmd) {
		ctracer.debug("<createParameterElement>","DATA TO PARAM");
		Parameter param = (Parameter)((BeanElement)cmd).createElement("Parameter");

		param.setName("encrypt");
		if (isToEncrypt()) {
			((BeanElement)param).updateElementValue("true");
		}
		else {
			((BeanElement)param).updateElementValue("false");
		}

		param =	 (Parameter)((BeanElement)cmd).createElement("Parameter");
		param.setName("dataIn");
		((BeanElement)param).updateElementValue(getNibbleDataIn().getUserText());

		param =	 (Parameter)((BeanElement)cmd).createElement("Parameter");
		param.setName("key1");
		if (getK1values() == null || getK1values().size() == 0) {
			((BeanElement)param).updateElementValue("");
		}
		else {
			((BeanElement)param).updateElementValue((String)getK1values().elementAt(0));
		}
		param =	 (Parameter)((BeanElement)cmd).createElement("Parameter");
		param.setName("key2");
		if (getK2values() == null || getK2values().size() == 0) {
			((BeanElement)param).updateElementValue("");
		}
		else {
			((BeanElement)param).updateElementValue((String)getK2values().elementAt(0));
		}
		param =	 (Parameter)((BeanElement)cmd).createElement("Parameter");
		param.setName("isCBC");
		if (isCBC()) {
			((BeanElement)param).updateElementValue("true");
		}
		else {
			((BeanElement)param).updateElementValue("false");
		}
		param =	 (Parameter)((BeanElement)cmd).createElement("Parameter");
		param.setName("ICV");

		((BeanElement)param).updateElementValue(getNibbleIcv().getUserText());
		ctracer.debug("<createParameterElement>","DATA TO PARAM END");
	}
	/**
	 * Returns "" when the history is null or empty or its first entry is null, so callers always
	 * get a string.
	 */
	public String getK1() {
		if (K1values == null || K1values.size() == 0) {
			return new String("");
		}
		else {
			String value = (String)K1values.elementAt(0);
			if (value == null) {
				return new String("");
			}
			else {
				return value;
			}
		}
	}
	public Vector getK1values() {
		return K1values;
	}
	public String getK2() {
		if (K2values == null || K2values.size() == 0) {
			return new String("");
		}
		else {
			String value = (String)K2values.elementAt(0);
			if (value == null) {
				return new String("");
			}
			else {
				return value;
			}
		}
	}
	public Vector getK2values() {
		return K2values;
	}
	public NibbleText getNibbleDataIn() {
		return nDataIn;
	}
	public NibbleText getNibbleIcv() {
		return nIcv;
	}
	public boolean isCBC() {
		return isCBC;
	}
	public boolean isToEncrypt() {
		return isToEncrypt;
	}
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	public void setCBC(boolean value) {
		isCBC = value;
	}
	/**
	 * Moves value to the front of a most-recently-used list capped at four. Example: with [A, B,
	 * C, D], setK1("E") drops D and gives [E, A, B, C]; setK1("C") gives [C, A, B, D]; setK1("A")
	 * leaves the list unchanged. A null history is recreated holding just value.
	 */
	public void setK1(String value) {
		if (K1values != null) {
			int index=K1values.indexOf(value);
			if (index == -1 || index == 0) { // new key, or already the first key
				if (index == -1 && K1values.size() == 4) {
					K1values.removeElementAt(3);
					K1values.insertElementAt(value, 0);
				}
				else {
					if (index == -1) {
						if (K1values.size() == 0) {
							K1values.addElement(value);
						}
						else {
							
							K1values.insertElementAt(value, 0);
						}
					}
				}
			}
			else {
				K1values.removeElementAt(index);
				if (K1values.size() == 0) {
					K1values.addElement(value);
				}
				else {
					K1values.insertElementAt(value, 0);
				}
			}
		}
		else {
			K1values = new Vector(4);
			K1values.addElement(value);
		}
	}
	/**
	 * Same most-recently-used update as setK1, applied to the K2 history.
	 */
	public void setK2(String value) {
		if (K2values != null) {
			int index=K2values.indexOf(value);
			if (index == -1 || index == 0) { // new key, or already the first key
				if (index == -1 && K2values.size() == 4) {
					K2values.removeElementAt(3);
					K2values.insertElementAt(value, 0);
				}
				else {
					if (index == -1) {
						if (K2values.size() == 0) {
							K2values.addElement(value);
						}
						else {
							K2values.insertElementAt(value, 0);
						}
					}
				}
			}
			else {
				K2values.removeElementAt(index);
				if (K2values.size() == 0) {
					K2values.addElement(value);
				}
				else {
					K2values.insertElementAt(value, 0);
				}
			}
		}
		else {
			K2values = new Vector(4);
			K2values.addElement(value);
		}
	}
	/**
	 * A null argument is ignored, leaving the previous text in place.
	 */
	public void setNibbleDataIn(NibbleText value) {
		if (value != null) {
			nDataIn = value;
		}
	}
	public void setNibbleIcv(NibbleText value) {
		if (value != null) {
			nIcv = value;
		}
	}
	public void setToEncrypt(boolean value) {
		isToEncrypt = value;
	}
	/**
	 * A key is left out when its history is empty; only the first key of each history is shown.
	 */
	public String toString() {
		String result = new StringBuffer("is to encrypt = [").append(isToEncrypt).append("],"+
							  " is CBC mode = [").append(isCBC).append(
							  "], icv = [").append(nIcv.getUserText()).append("],"
				).toString();

		if (K1values.size() != 0) {
			result = result.concat(new StringBuffer(" K1 = ["+(String)K1values.elementAt(0)).append("],").toString());
		}
		if (K2values.size() != 0) {
			result = result.concat(new StringBuffer(" K2 = ["+(String)K2values.elementAt(0)).append("],").toString());
		}

		result = result.concat(new StringBuffer(" data in = [").append(nDataIn.getUserText()).append("]").toString());
		return result;
	}

}
