package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.util.trace.Tracer;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CmdData type
 * This type is basically an abstract collection class which contains 0 or more fileds
 * a subclass exists per type of specific data (for example getInfo Command data)
 */
public abstract class CmdData implements java.io.Serializable {

 /**
  * cachedClass, declared further down, must keep no initializer. This line runs first during
  * static initialization and stores into it, so a later initializer would overwrite that value.
  */
 private static Tracer ctracer = new Tracer((CmdData.cachedClass != null) ? CmdData.cachedClass : (CmdData.cachedClass = classForName("com.velnetia.tools.gemxpresso.pilot.CmdData")));

 public static final int           NB_VALUES_STORED_FOR_ONE_FIELD = 4;
 public static final String        FIELD_SEPARATOR = "|";
 public static final String        LINE_SEPARATOR = "";
 public static final String        ERR_INVALID_NB_OF_FIELD = "incorect number of fields";
 public static final String        ERR_INVALID_NUM_FORMAT  = "invalid number format for ";
 public static final String        ERR_INVALID_BOOLEAN  = "invalid boolean : ";


 public CmdData() {
 }

 /**
  * This constructor always ends in a GemXpressoException, because initData always throws.
  */
 public CmdData(Vector<String> p_values) throws GemXpressoException {
  initData(p_values);
 }

 public CmdData(Parameter params[])
 {

 }
/**
 * parse a string of undeterminate size. Make a vector of String out of each field
 * the delimiter is '|'
 * NB: each field is String object, an empty field gives an empty String
 */
 public static Vector<String> ParseLine(String rawdata) {
   // Separators come back as tokens so that two in a row can be seen as an empty field. "a||b|"
   // gives ["a", "", "b"]. A leading "|" gives a leading "", a trailing one adds nothing, and ""
   // gives an empty vector.
   StringTokenizer strtok = new StringTokenizer( rawdata, FIELD_SEPARATOR, true);
   Vector<String> result = new Vector();
   boolean something_was_read = false;
   while (strtok.hasMoreElements()) {
     String str = new String(strtok.nextToken());
     if (str.equals(FIELD_SEPARATOR)) {
       if (something_was_read == false) {
        result.addElement(LINE_SEPARATOR);
       }
       something_was_read = false;
     } else {
       result.addElement(str);
       something_was_read = true;
     }
   }
   return result;
 }

 public abstract void createParameterElement(final Command p_cmd );
/**
 * Convert data into string where fields are separated by |
 * @deprecated
 */
 public String dataToLine() {
   Vector p_fields = dataToParam();
   String result = LINE_SEPARATOR;
   if (p_fields != null) {
     for (int i=0;i < p_fields.size();i++) {
       // Every field, the last one included, is followed by the separator. ["a", "", "b"] gives
       // "a||b|", which ParseLine turns back into the same three fields.
       result = new StringBuffer(result).append((String)p_fields.elementAt(i)).append(FIELD_SEPARATOR).toString();
     }
   }
   return result;
 }
/**
 * dataToParam() conver data into String Vector
 * @deprecated
 *
 * This method is deprecated since RAD III beta release, it's not used since new implementation of gcf script
 */
 public Vector<String> dataToParam() {
  ctracer.warning("dataToParam()", "This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
  FactoryPx l_fact = new FactoryPx();
  l_fact.setPackageName("com.velnetia.tools.gemxpresso.generated");
  Command l_cmd =  (Command) l_fact.createDOM("Command").getElement();
  createParameterElement(l_cmd);
  // The subclass fills the throwaway Command, and its parameter values are returned in parameter
  // order.
  Vector<String> result = new Vector<String>(l_cmd.getParameterCount());
  for (int i=0;i < l_cmd.getParameterCount(); i++) {
   result.add(new ElementPx(l_cmd.getParameter(i)).getElementValue());
  }
  return result;
 }
/**
 * Converts the String p_input in boolean
 */
 public boolean getBooleanValue(String p_input) throws GemXpressoException {
  // Only "true" and "false" are accepted, in any letter case. Padded text or "" throws, and a null
  // input throws NullPointerException.
  if (p_input.equalsIgnoreCase("true")) {
   return true;
  } else if (p_input.equalsIgnoreCase("false")) {
   return false;
  } else {
   throw(new GemXpressoException(ERR_INVALID_BOOLEAN+p_input));
  }
 }
/**
 * Converts the String p_input in int
 */
 public int getIntValue(String p_input) throws GemXpressoException {
  try {
   // Any parse failure becomes a GemXpressoException naming the input, including text outside the
   // int range.
   return Integer.parseInt(p_input);
  } catch (Exception e) {
   throw(new GemXpressoException(ERR_INVALID_NUM_FORMAT+p_input));
  }
 }
/**
 * initData() Constructor from a vector of string
 * @deprecated
 *
 * This method is deprecated since RAD III beta release, it's not used since new implementation of gcf script
 */
 public void initData(Vector<String> p_values) throws GemXpressoException {
  ctracer.warning("dataToParam()", "This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
  throw(new GemXpressoException("initData() method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf"));
 }
/**
 *
 * @deprecated
 *
 * This method is deprecated since RAD III beta release, it's not used since new implementation of gcf script
 */
 public static Parameter[] stringVectorToParameterArray(Vector<String> p_values) {
  ctracer.warning("ParamVectorToParameters()", "This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
  Parameter[] l_params = new Parameter[p_values.size()];
  int l_index = 0;
  while (l_index < p_values.size()) {
   l_params[l_index] = new Parameter();
   // Parameters are named param0, param1 and so on, in vector order. An empty vector gives an
   // empty array.
   l_params[l_index].setName("param"+l_index);
   ElementPx l_elem = new ElementPx(l_params[l_index]);
   l_elem.updateElementValue( p_values.elementAt(l_index));
   l_index++;
  }
  return l_params;
 }
/**
 * Loads a class by name, turning a missing class into a NoClassDefFoundError
 */
 static Class classForName(String className) {
   try {
     return Class.forName(className);
   } catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
   }

 }

 static private Class cachedClass;
}
