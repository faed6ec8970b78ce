package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * This data is used to hold the values in the CmdDeleteJPanel and the CmdDelete.<br>
 */

public class CmdDeleteData extends CmdData implements Serializable
{
    static Class cmdDeleteDataClass;

 /**
   * trace
   */
    private static Tracer ctracer = new Tracer(cmdDeleteDataClass == null ?
            cmdDeleteDataClass = loadClass("com.velnetia.tools.gemxpresso.pilot.cmd.CmdDeleteData")
            : cmdDeleteDataClass);

    /**
     * AID history, most recent first, normally capped at four by setNibbleObjectToDelete; only
     * element 0 is ever used as the target.
     */
    Vector ObjectToDeleteAIDs=new Vector(4);
    public CmdDeleteData() {
      this.setObjectToDeleteAIDs(new Vector(4));
    }
    public CmdDeleteData(Vector data) throws GemXpressoException{
      super(data);
    }
    /**
     * Built from a scenario: exactly one parameter is expected, and its value becomes the only
     * history entry.
     */
    public CmdDeleteData(Parameter[] Params) throws GemXpressoException {
      super(Params);

      if (Params.length != 1)
        throw new GemXpressoException("incorect number of fields");
      else {
        Vector pParams=new Vector();
        pParams.add(((BeanElement)Params[0]).getElementValue());
        this.setObjectToDeleteAIDs(pParams);
      }
    }

    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

/**
 * Creates the AID parameter element of the given command for the XML scenario
 * @param command Command Tag
 */
    public void createParameterElement(Command command) {
      // Only element 0 is written to the single "AID" parameter; older history entries are not
      // saved in the scenario.
      Parameter pAid=(Parameter)((BeanElement)command).createElement("Parameter");

      pAid.setName("AID");
      if (this.ObjectToDeleteAIDs == null ||
          this.ObjectToDeleteAIDs.size()==0)
        ((BeanElement)pAid).updateElementValue(new String(""));
      else {
        ((BeanElement)pAid).updateElementValue((String)this.ObjectToDeleteAIDs.elementAt(0));
      }
    }
/**
 * Return the nibble text object to delete
 * @return the nibble text object to delete
 */
    public String getNibbleObjectToDelete() {
      // A missing or empty history and a null first entry all yield "", never null.
      if(this.ObjectToDeleteAIDs==null || this.ObjectToDeleteAIDs.size()==0)
        return new String("");
      String str=(String)this.ObjectToDeleteAIDs.elementAt(0);
      if(str==null) {
            return new String("");
      } else {
        return str;
      }
    }
/**
 * Returns the AIDs entered in the CmdDeleteJPanel
 * @return a vector with AIDs entered in the CmdDeleteJPanel
 */
    public Vector getObjectToDeleteAIDs() {
      return this.ObjectToDeleteAIDs;
    }
/**
 * Set the nibble text field of object to delete
 * @param object to delete
 */
    public void setNibbleObjectToDelete(String object) {

      if (this.ObjectToDeleteAIDs != null) {
        // indexOf compares with equals, so an AID entered again moves to the front instead of
        // being duplicated. Example: [A,B,C] with C gives [C,A,B].
        int index = this.ObjectToDeleteAIDs.indexOf(object);
        if ( (index != -1) && (index != 0)) {
          //remove object and re-insert it in first position
          this.ObjectToDeleteAIDs.removeElementAt(index);

          if (this.ObjectToDeleteAIDs.size()==0)
            this.ObjectToDeleteAIDs.addElement(object);
          else
            this.ObjectToDeleteAIDs.insertElementAt(object, 0);

        } else if ( (index == -1) && (this.ObjectToDeleteAIDs.size() == 4)) {
          //history full: drop last element and insert object in first position
          this.ObjectToDeleteAIDs.removeElementAt(3);
          // Example: a full history [A,B,C,D] with E becomes [E,A,B,C].
          this.ObjectToDeleteAIDs.insertElementAt(object, 0);
        } else if (index == -1) {
          if (this.ObjectToDeleteAIDs.size()==0)
            this.ObjectToDeleteAIDs.addElement(object);
          else
            this.ObjectToDeleteAIDs.insertElementAt(object, 0);
        }
      }
      else {
        // A null history restarts as a one-element vector with room for four.
        this.ObjectToDeleteAIDs = new Vector(4);
        this.ObjectToDeleteAIDs.addElement(object);
      }
    }
/**
 * Set the AIDs from CmdDeleteJPanel text fields
 * @param Vector with the AIDs to delete
 */
    public void setObjectToDeleteAIDs(Vector data) {
      // The caller's vector itself is stored, so later changes through either reference are
      // shared.
      this.ObjectToDeleteAIDs=data;
    }

 /**
  * String representation of this object.
  *
  */
    public String toString() {
      if(this.ObjectToDeleteAIDs==null) {
        return "null";
      }
      // Example: a history [A,B] gives "size=2,A,B".
      String str=new String(new StringBuffer("size=").append(this.ObjectToDeleteAIDs.size()).toString());
      for (int i=0;i<this.ObjectToDeleteAIDs.size();i++) {
        str=str.concat(new StringBuffer(",").append((String) this.ObjectToDeleteAIDs.elementAt(i)).toString());
      }
      return str;
    }
}
