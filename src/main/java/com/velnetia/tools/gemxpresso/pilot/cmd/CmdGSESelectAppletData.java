package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * <i>CmdGSESelectAppletData</i> class is a <i>data component</i> of the
 * <i>MVC</i> representation of the <b>select applet Command</b> of the
 * <i>GSEEngine for Velnetia</i> card.
 */
public class CmdGSESelectAppletData extends CmdData implements Serializable {

    // AID for the applet to select
    Vector AIDs = new Vector(4);

    /**
     * The AIDs vector is kept most recently used first and holds at most 4 entries when it only
     * grows through setNibbleAID.
     */
    private static Tracer ctracer = new Tracer(CmdGSESelectAppletData.class);

    public CmdGSESelectAppletData() {
        super();
        // create a new Vector for storing first 4 AIDs
        this.AIDs = new Vector(4);
    }

    /**
     * Construct an <i>CmdGSESelectAppletData</i> object with the specified contents.
     *
     * @param AIDs
     * @exception com.velnetia.tools.gemxpresso.GemXpressoException
     */
    public CmdGSESelectAppletData(Vector AIDs) throws com.velnetia.tools.gemxpresso.GemXpressoException {
        // Only the superclass receives the argument; this.AIDs keeps the empty vector from its
        // field initializer.
        super(AIDs);
    }

    /**
     * Construct an <i>CmdGSESelectAppletData</i> object with the specified contents.
     *
     * @param parameters
     * @exception com.velnetia.tools.gemxpresso.GemXpressoException
     */
    public CmdGSESelectAppletData(Parameter[] parameters) throws com.velnetia.tools.gemxpresso.GemXpressoException {
        super(parameters);
        // Exactly one parameter, the applet AID, is expected, and it must be a BeanElement or the
        // cast below throws ClassCastException.
        if (parameters.length != 1) {
            throw new com.velnetia.tools.gemxpresso.GemXpressoException("incorect number of fields");
        }
        Vector AIDs;
        AIDs = new Vector();
        AIDs.add(((BeanElement)parameters[0]).getElementValue() );

        if ((AIDs != null) && (AIDs.size()>0)) {
            ctracer.debug("<init>", "ID to select : "+((BeanElement)parameters[0]).getElementValue());
        }
        // This replaces the initializer's vector, so the parsed AID becomes element 0, which the
        // getters read.
        this.AIDs=AIDs;
    }

    /**
     * Only element 0 is written, as "appletAID"; an empty or null list writes an empty string.
     */
    public void createParameterElement(Command command) {
        Parameter parameter = (Parameter) ((BeanElement)command).createElement("Parameter");
        parameter.setName("appletAID");

        if ((AIDs == null) || (AIDs.size() == 0)) {
            ((BeanElement)parameter).updateElementValue("");
            return;
        }
        ((BeanElement)parameter).updateElementValue((String)AIDs.elementAt(0));
    }

    /**
     * Get the value of <code>AIDs</code>.
     *
     * @return
     */
    public Vector getAIDs() {
        // The live vector is returned, so callers see later reordering by setNibbleAID.
        return this.AIDs;
    }

    /**
     * Get the value of <code>nibbleAID</code>.
     * @return
     */
    public String getNibbleAID() {
        // A null list, an empty list or a null first entry all yield "" and never null.
        if (AIDs == null || AIDs.size() == 0) {
            return new String("");
        }
        String tmp = (String)this.AIDs.elementAt(0);
        if (tmp == null) {
            return new String("");
        } else {
            return tmp;
        }
    }

    /**
     * Set the value of <code>AIDs</code>.
     *
     * @param v
     */
    public void setAIDs(Vector v) {
        // The caller's vector is stored as given, and setNibbleAID later reorders it in place.
        this.AIDs = v;
    }

    /**
     * Set the value of <code>nibbleAID</code>.
     *
     * @param s
     */
    public void setNibbleAID(String s) {
        // Moves or inserts s at index 0. For example, [A,B,C,D] plus E gives [E,A,B,C], [A,B,C]
        // plus C gives [C,A,B], and an AID already first leaves the list unchanged. A vector
        // larger than 4 from setAIDs is not trimmed.
        if (AIDs != null) {
            int indexOfAID = this.AIDs.indexOf(s);
            // if the given AID not in AIDs vector
            // and if the vector has not the max size (4)
            // insert the given nibble AID as a first element of AIDs vector
            if ((indexOfAID == -1) && (AIDs.size() != 4)) {
                if (AIDs.size() == 0) {
                    this.AIDs.addElement(s);
                // insert the given AID in the begin of the AIDs vector
                } else {
                    this.AIDs.insertElementAt(s, 0);
                }
            // the vector have already 4 elements
            // and  the given AID is not in AIDs vector
            // we have to clear the last element of AIDs
            // and insert the given AID in the begining of AIDs vector
            } else if ((indexOfAID == -1) && ( AIDs.size() == 4)) {
                // The oldest entry at index 3 is dropped first, so the size stays at 4.
                this.AIDs.removeElementAt(3);
                this.AIDs.insertElementAt(s, 0);
            }
            // thi case corresponds to the case when given AID is in the AIDs vector and is npt es first elemend
            // in AIDs vector
            else if ((indexOfAID != -1) &&(indexOfAID != 0)) {
                // Removing before inserting moves s to the front without leaving a duplicate.
                this.AIDs.removeElementAt(indexOfAID);
                if (AIDs.size() == 0) {
                    this.AIDs.addElement(s);
                // insert the given AID in the begin of the AIDs vector
                } else {
                    this.AIDs.insertElementAt(s, 0);
                }
            }
          } else {
            // the case when AIDs vector is null
            AIDs = new Vector(4);
               // A null list is replaced by a new one holding only s.
               this.AIDs.addElement(s);
          }
    }


    /**
     * Get a string representation for <i>CmdGSESelectAppletData</i> object.
     * Just return an empty <i>String</i>.
     *
     * @return
     */
    public String toString() {
        return "";
    }
}
