/*
 * Holds the data of the clean card command, which takes no parameters. It can be built empty, from
 * a Vector, or from a bean parameter array that must be null or empty, and it writes nothing back
 * to a bean.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * CmdCleanCardData
 */
public class CmdCleanCardData extends CmdData  implements Serializable{
 private static Tracer ctracer = new Tracer(CmdCleanCardData.class);
    /**
     * constructor
     */
    public CmdCleanCardData() {
    }

    public CmdCleanCardData(Vector v) throws GemXpressoException {
        super(v);
    }

    /**
     * Instanciate a new CmdCleanCardData from the collection of parameters found in the Command Bean
     */
    public CmdCleanCardData(Parameter[] parameters) throws GemXpressoException{
        // The parent handles the array first; a null or zero-length array then returns normally,
        // and any array with one or more entries is rejected.
        super(parameters);
        if (parameters==null || parameters.length==0) {
            return;
        }

        throw new GemXpressoException("incorect number of fields");
    }

    /**
     * no data parameters to create
     */
    public void createParameterElement(Command bean) {
     }

   /**
    * to String
    */
   public String toString(){
      // This fixed description is the only per-command text shown for this command, since it
      // carries no values.
      return "cleaning allthe packages in card.";
   }
}
