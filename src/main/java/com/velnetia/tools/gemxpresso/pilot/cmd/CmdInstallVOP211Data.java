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

/**
 *
 * CmdInstallVOP211Data
 *
 * <p>This class contains all necessary variables to supply the knowledge needed to be
 * assembled to a VOP 2.11 install applet command.
 *
 */

public class CmdInstallVOP211Data extends CmdData implements Serializable {

  /**
   * The tracer's class is looked up by name once and kept in cachedClass. A lookup failure is
   * rethrown by loadClass as NoClassDefFoundError, so class initialisation fails instead of
   * continuing with a null tracer.
   */
  private static Tracer ctracer = new Tracer(CmdInstallVOP211Data.cachedClass != null ? CmdInstallVOP211Data.cachedClass : (cachedClass = loadClass(
          "com.velnetia.tools.gemxpresso.pilot.cmd.CmdInstallVOP211Data")));

  /**
   * Each list holds AID strings with the most recently set one at index 0. Only element 0 is
   * written out or returned by the single-AID getters.
   */
  Vector AppletAIDs = new Vector(4);
  Vector InstanceAIDs = new Vector(4);
  Vector PackageAIDs = new Vector(4);

  NibbleText nProperties = new NibbleText();
  NibbleText nApplicationSpecificParameters = new NibbleText();
  NibbleText nNonVolatileCodeSpaceLimitParameters = new NibbleText();
  NibbleText nVolatileDataSpaceLimitParameters = new NibbleText();
  NibbleText nNonVolatileDataSpaceLimitParameters = new NibbleText();
  NibbleText nOthersParameters = new NibbleText();

  /**
   * These defaults apply to every constructor. The Vector and Parameter[] constructors keep them
   * unless the matching parameter overrides them.
   */
  boolean isSelectable = true;
  boolean installationParametersOption = false;

  /**
   * Default constructor.
   */
  public CmdInstallVOP211Data() {
    setAppletAIDs(new Vector(4));
    setInstanceAIDs(new Vector(4));
    setPackageAIDs(new Vector(4));

    setInstallationParametersOption(false);
    setNibbleApplicationSpecificParameters(new NibbleText(""));
    setNibbleNonVolatileCodeSpaceLimitParameters(new NibbleText(""));
    setNibbleVolatileDataSpaceLimitParameters(new NibbleText(""));
    setNibbleNonVolatileDataSpaceLimitParameters(new NibbleText(""));
    setNibbleOthersParameters(new NibbleText(""));
    setNibbleProperties(new NibbleText(""));
    setSelectable(true);
  }

  /**
   * This constructor sets nothing itself, so the AID lists start empty, isSelectable is true and
   * the installation parameters option is false.
   */
  public CmdInstallVOP211Data(Vector vParameters) throws GemXpressoException {
    super(vParameters);
  }

  /**
   * Constructor with parameters.
   *
   * @param parameters the 11 install command parameters.
   */
  public CmdInstallVOP211Data(Parameter parameters[]) throws GemXpressoException {
    super(parameters);

    // The count is checked only after super(parameters) has run. Positions are fixed: 0 applet
    // AID, 1 instance AID, 2 package AID, 3 properties, 4 option, 5 to 9 the parameter texts, 10
    // selectable. createParameterElement writes them back in the same order.
    if (parameters.length != 11) {
      throw new GemXpressoException("incorect number of fields");
    }

    AppletAIDs = new Vector(4);
    // A null element value leaves the field at its initial value. Here that is an empty list of
    // capacity 4.
    if (parameters[0].getElementValue() != null) {
      AppletAIDs.add(parameters[0].getElementValue());
      ctracer.debug("<init>",new StringBuffer("appletAID: ").append(parameters[0].getElementValue()).toString());
    }

    InstanceAIDs = new Vector(4);
    if (parameters[1].getElementValue() != null) {
      InstanceAIDs.add(parameters[1].getElementValue());
      ctracer.debug("<init>",new StringBuffer( "InstanceAIDs: ").append(parameters[1].getElementValue()).toString());
    }

    PackageAIDs = new Vector(4);
    if (parameters[2].getElementValue() != null) {
      PackageAIDs.add(parameters[2].getElementValue());
      ctracer.debug("<init>",new StringBuffer("PackageAIDs: ").append(parameters[2].getElementValue()).toString());
    }

    if (parameters[3].getElementValue() != null) {
      String text = parameters[3].getElementValue();
      // An empty value is stored as the two-character text "" (two double quotes), not as an empty
      // string. A null value skips the field entirely. The same rule holds for positions 5 to 9.
      if (text.equals(""))
        text = "\"\"";
      nProperties.setText(text);
      ctracer.debug("<init>",new StringBuffer("nProperties: ").append(parameters[3].getElementValue()).toString());
    }

    if (parameters[4].getElementValue() != null) {
      String option = parameters[4].getElementValue();
      // Only the exact, case-sensitive text "true" sets the option. "TRUE", "yes" or any other
      // text clears it.
      if (option.compareTo("true") == 0) {
        installationParametersOption = true;
      }
      else {
        installationParametersOption = false;
      }
      ctracer.debug("<init>",new StringBuffer("is installation Parameters option set : ").append(option).toString());
    }

    if (parameters[5].getElementValue() != null) {
      String text = parameters[5].getElementValue();
      if (text.equals(""))
        text = "\"\"";
      nApplicationSpecificParameters.setText(text);
      ctracer.debug("<init>",new StringBuffer("applicationSpecificParameters: ").append(text).toString());
    }

    if (parameters[6].getElementValue() != null) {
      String text = parameters[6].getElementValue();
      if (text.equals(""))
        text = "\"\"";
      nNonVolatileCodeSpaceLimitParameters.setText(text);
      ctracer.debug("<init>",new StringBuffer( "nonVolatileCodeSpaceLimitParameters: ").append(text).toString());
    }

    if (parameters[7].getElementValue() != null) {
      String text = parameters[7].getElementValue();
      if (text.equals(""))
        text = "\"\"";
      nVolatileDataSpaceLimitParameters.setText(text);
      ctracer.debug("<init>",new StringBuffer("volatileDataSpaceLimitParameters: ").append(text).toString());
    }

    if (parameters[8].getElementValue() != null) {
      String text = parameters[8].getElementValue();
      if (text.equals(""))
        text = "\"\"";
      nNonVolatileDataSpaceLimitParameters.setText(text);
      ctracer.debug("<init>",new StringBuffer( "nonVolatileDataSpaceLimitParameters: ").append(text).toString());
    }

    if (parameters[9].getElementValue() != null) {
      String text = parameters[9].getElementValue();
      if (text.equals(""))
        text = "\"\"";
      nOthersParameters.setText(text);
      ctracer.debug("<init>",new StringBuffer("othersParameters: ").append(text).toString());
    }

    if (parameters[10].getElementValue() != null) {
      String text = parameters[10].getElementValue();
      ctracer.debug("<init>",new StringBuffer("isSelectable: ").append(text).toString());
      // Conversion of the selectable text is left to getBooleanValue in CmdData.
      isSelectable = getBooleanValue(text);
    }
  }

  static Class cachedClass;

  /**
   * Used only to initialise ctracer.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException _e) {
      throw new NoClassDefFoundError(_e.getMessage());
    }
  }

  /**
   * Appends eleven Parameter elements to cmd, in the order of the Parameter[] constructor. From
   * each AID list only the first element is written, and a null or empty list writes "". The two
   * booleans are written as "true" or "false".
   */
  public void createParameterElement(Command cmd) {
    Parameter param = (Parameter) cmd.createElement("Parameter");
    param.setName("appletAID");
    if (AppletAIDs == null || AppletAIDs.size() == 0)
      param.updateElementValue(new String(""));
    else param.updateElementValue((String) AppletAIDs.elementAt(0));

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("instanceAID");
    if (InstanceAIDs == null || InstanceAIDs.size() == 0)
      param.updateElementValue("");
    else param.updateElementValue((String) InstanceAIDs.elementAt(0));

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("packageAID");
    if (PackageAIDs == null || PackageAIDs.size() == 0)
      param.updateElementValue("");
    else param.updateElementValue((String) PackageAIDs.elementAt(0));

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("properties");
    // getUserText is used for every NibbleText, so what is read back depends on NibbleText.
    param.updateElementValue(nProperties.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("installParametersOption");
    param.updateElementValue(String.valueOf(installationParametersOption));

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("applicationSpecificParameter");
    param.updateElementValue(nApplicationSpecificParameters.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("nonVolatileCodeSpaceLimitParameter");
    param.updateElementValue(nNonVolatileCodeSpaceLimitParameters.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("volatileDataSpaceLimitParameter");
    param.updateElementValue(nVolatileDataSpaceLimitParameters.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("nonVolatileDataSpaceLimitParameter");
    param.updateElementValue(nNonVolatileDataSpaceLimitParameters.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("othersParameter");
    param.updateElementValue(nOthersParameters.getUserText());

    param = (Parameter) cmd.createElement("Parameter");
    param.setName("isSelectable");
    param.updateElementValue(String.valueOf(isSelectable));
  }


  /**
   * Gets the first AID in the applet AID Vector.
   *
   * @return the applet AID, "" if AppletAID is not specified.
   */
  public String getAppletAID() {
    // Returns "" in three cases: the list is null, the list is empty, or its first element is
    // null.
    if (AppletAIDs == null || AppletAIDs.size() == 0)
      return "";

    String ret = (String) AppletAIDs.elementAt(0);
    if (ret == null)
      return "";

    return ret;
  }

  /**
   * Gets the applet AID Vector.
   *
   * @return applet AID Vector
   */
  public Vector getAppletAIDs() {
    // The field itself is returned, so changes made by the caller change this object.
    return AppletAIDs;
  }

  /**
   * Gets the value of 'installation Parameters Section' option.
   *
   * @return if 'installation Parameters Section' option is set.
   */
  public boolean getInstallationParametersOption() {
    return installationParametersOption;
  }

  /**
   * Gets the first AID in the Instance AID Vector.
   *
   * @return the instance AID, "" if InstanceID is not specified.
   */
  public String getInstanceAID() {
    if (InstanceAIDs == null || InstanceAIDs.size() == 0)
      return new String("");

    String ret = (String) InstanceAIDs.elementAt(0);
    if (ret == null)
      return new String("");

    return ret;
  }

  /**
   * Gets the Instance AID Vector.
   *
   * @return Instance AID Vector
   */
  public Vector getInstanceAIDs() {
    return InstanceAIDs;
  }

  /**
   * get nibble coded value for 'application specific parameters'.
   *
   * @return nibble coded value for application specific parameters
   */
  public NibbleText getNibbleApplicationSpecificParameters() {
    return nApplicationSpecificParameters;
  }

  /**
   * Gets the nibble coded value for the non volatile code space limit parameters.
   *
   * @return nNonVolatileCodeSpaceLimitParameters
   */

  public NibbleText getNibbleNonVolatileCodeSpaceLimitParameters() {
    return nNonVolatileCodeSpaceLimitParameters;
  }

  /**
   * Gets the nibble coded value for the non volatile data space limit parameters.
   *
   * @return nNonVolatileDataSpaceLimitParameters
   */

  public NibbleText getNibbleNonVolatileDataSpaceLimitParameters() {
    return nNonVolatileDataSpaceLimitParameters;
  }

  /**
   * Gets the nibble coded value for the others parameters.
   *
   * @return nOthersParameters
   */

  public NibbleText getNibbleOthersParameters() {
    return nOthersParameters;
  }

  /**
   * get nibble coded value for 'properties'.
   *
   * @return nProperties
   */
  public NibbleText getNibbleProperties() {
    return nProperties;
  }

  /**
   * Gets the nibble coded value for the volatile data space limit parameters.
   *
   * @return nVolatileDataSpaceLimitParameters
   */
  public NibbleText getNibbleVolatileDataSpaceLimitParameters() {
    return nVolatileDataSpaceLimitParameters;
  }

  /**
   * Gets the first package AID in the package AID Vector.
   *
   * @return the specified package AID, "" if PackageAID is not specified.
   */
  public String getPackageAID() {
    if (PackageAIDs == null || PackageAIDs.size() == 0)
      return new String("");

    String ret = (String) PackageAIDs.elementAt(0);
    if (ret == null)
      return new String("");

    return ret;
  }

  /**
   * Gets the package AID Vector.
   *
   * @return package AIDs
   */
  public Vector getPackageAIDs() {
    return PackageAIDs;
  }

  /**
   * Gets the value of 'is selectable' flag.
   *
   * @return 'is selectable' flag value.
   */
  public boolean isSelectable() {
    return isSelectable;
  }

  /**
   * Sets the AIDs of applet.
   *
   * @param v the applet AID <B>Vector</B>.
   */
  public void setAppletAIDs(Vector v) {
    AppletAIDs = v;
  }

  /**
   * Sets the value of 'installation Parameters Section' option.
   *
   * @param newOption the value of 'installation Parameters Section' option.
   */
  public void setInstallationParametersOption(boolean newOption) {
    installationParametersOption = newOption;
  }

  /**
   * Sets the Instance AIDs.
   *
   * @param v the instance AID <B>Vector</B>.
   */
  public void setInstanceAIDs(Vector v) {
    InstanceAIDs = v;
  }

  /**
   * Sets the applet AID to a value represented by a nibble coded Object.
   *
   * @param s the applet AID to add.
   */
  public void setNibbleAppletAID(String s) {
    // Keeps a move-to-front list capped at 4. An AID already at index 0 leaves the list unchanged.
    // An AID found further back is moved to the front. A new AID is inserted at the front, and the
    // element at index 3 is dropped only when the size is exactly 4. Example: [A,B,C,D] plus E
    // gives [E,A,B,C]; [A,B,C] plus C gives [C,A,B].
    if (AppletAIDs != null) {
      int i = AppletAIDs.indexOf(s);
      if (i != -1 && i != 0) {
        AppletAIDs.removeElementAt(i);
        if (AppletAIDs.size() == 0) AppletAIDs.addElement(s);
        else
          AppletAIDs.insertElementAt(s, 0);
      }
      else if (i == -1 && AppletAIDs.size() == 4) {
        AppletAIDs.removeElementAt(3);
        AppletAIDs.insertElementAt(s, 0);
      }
      else {
        if (i == -1) {
          if (AppletAIDs.size() == 0) AppletAIDs.addElement(s);
          else
            AppletAIDs.insertElementAt(s, 0);
        }
      }
    }
    else {
      // A null list is replaced by a new one holding only s.
      AppletAIDs = new Vector(4);
      AppletAIDs.addElement(s);
    }
  }

  /**
   * Sets the application specific parameters to a value represented by a nibble coded Object.
   *
   * @param n the NibbleText object to add.
   */
  public void setNibbleApplicationSpecificParameters(NibbleText n) {
    if (nApplicationSpecificParameters != null) {
      nApplicationSpecificParameters = n;
    }
  }

  /**
   * Sets the instance AID to a value represented by a nibble coded Object.
   *
   * @param s the instance AID to add.
   */
  public void setNibbleInstanceAID(String s) {
    // Same move-to-front rule as setNibbleAppletAID, applied to the instance AIDs.
    if (InstanceAIDs != null) {
      int i = InstanceAIDs.indexOf(s);
      if (i != -1 && i != 0) {
        InstanceAIDs.removeElementAt(i);
        if (InstanceAIDs.size() == 0) InstanceAIDs.addElement(s);
        else
          InstanceAIDs.insertElementAt(s, 0);
      }
      else if (i == -1 && InstanceAIDs.size() == 4) {
        InstanceAIDs.removeElementAt(3);
        InstanceAIDs.insertElementAt(s, 0);
      }
      else {
        if (i == -1) {
          if (InstanceAIDs.size() == 0) InstanceAIDs.addElement(s);
          else
            InstanceAIDs.insertElementAt(s, 0);
        }
      }
    }
    else {
      InstanceAIDs = new Vector(4);
      InstanceAIDs.addElement(s);
    }
  }

  /**
   * Sets the non volatile code space limit parameters to a value represented by a nibble coded Object.
   *
   * @param n the NibbleText object to add.
   */

  public void setNibbleNonVolatileCodeSpaceLimitParameters(NibbleText n) {
    if (nNonVolatileCodeSpaceLimitParameters != null) {
      nNonVolatileCodeSpaceLimitParameters = n;
    }
  }

  /**
   * Sets the non volatile data space limit parameters to a value represented by a nibble coded Object.
   *
   * @param n the NibbleText object to add.
   */

  public void setNibbleNonVolatileDataSpaceLimitParameters(NibbleText n) {
    if (nNonVolatileDataSpaceLimitParameters != null) {
      nNonVolatileDataSpaceLimitParameters = n;
    }
  }

  /**
   * Sets the others parameters to a value represented by a nibble coded Object.
   *
   * @param n the NibbleText object to add.
   */


  public void setNibbleOthersParameters(NibbleText n) {
    if (nOthersParameters != null) {
      nOthersParameters = n;
    }
  }

  /**
   * Sets the package AID to a value represented by a nibble coded Object.
   *
   * @param s the package AID to add.
   */
  public void setNibblePackageAID(String s) {
    // Same move-to-front rule as setNibbleAppletAID, applied to the package AIDs.
    if (PackageAIDs != null) {
      int i = PackageAIDs.indexOf(s);
      if (i != -1 && i != 0) {
        PackageAIDs.removeElementAt(i);
        if (PackageAIDs.size() == 0) PackageAIDs.addElement(s);
        else
          PackageAIDs.insertElementAt(s, 0);
      }
      else if (i == -1 && PackageAIDs.size() == 4) {
        PackageAIDs.removeElementAt(3);
        PackageAIDs.insertElementAt(s, 0);
      }
      else {
        if (i == -1) {
          if (PackageAIDs.size() == 0) PackageAIDs.addElement(s);
          else
            PackageAIDs.insertElementAt(s, 0);
        }
      }
    }
    else {
      PackageAIDs = new Vector(4);
      PackageAIDs.addElement(s);
    }
  }

  /**
   * Sets the properties to a value represented by a nibble coded Object.
   *
   * @param p the NibbleText object to add.
   */

  public void setNibbleProperties(NibbleText p) {
    // A null argument is ignored, and the current properties are kept.
    if (p != null) {
      nProperties = p;
    }
  }

  /**
   * Sets the volatile data space limit parameters to a value represented by a nibble coded Object.
   *
   * @param n the NibbleText object to add.
   */

  public void setNibbleVolatileDataSpaceLimitParameters(NibbleText n) {
    if (nVolatileDataSpaceLimitParameters != null) {
      nVolatileDataSpaceLimitParameters = n;
    }
  }

  /**
   * Sets the package AIDs.
   *
   * @param v the package AID <B>Vector</B>.
   */
  public void setPackageAIDs(Vector v) {
    PackageAIDs = v;
  }

  /**
   * Sets the value of 'is selectable' flag.
   *
   * @param isSelectable The value of 'is selectable' flag.
   */
  public void setSelectable(boolean isSelectable) {
    this.isSelectable = isSelectable;
  }

  /**
   * Converts the CmdInstallVOP211Data to string.
   *
   * @return an empty string
   */

  public String toString() {
    // Always returns an empty string, whatever the field values.
    String ret = new String("");
    return ret;
  }

}
