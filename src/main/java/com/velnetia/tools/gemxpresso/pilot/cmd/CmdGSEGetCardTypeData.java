package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.io.Serializable;
import java.util.Vector;

/**
 * Data transfer class for GSE GetCardType Command, to or from elements.
 * @see CmdData
 */
public class CmdGSEGetCardTypeData extends CmdData
                                  implements Serializable
{
   /**
    * Flow Trace.
    */
   private static Tracer ctracer = new Tracer( CmdGSEGetCardTypeData.class );
   
   /**
    * Constructor
    */
   public CmdGSEGetCardTypeData() {
      super();
   }
   
   /**
    * Constructor specific to macro command, which get data from the elements.
    * @param elements container.
    * @exception com.velnetia.tools.gemxpresso.GemXpressoException
    */
   public CmdGSEGetCardTypeData(Vector elements) throws GemXpressoException {
      // Only CmdData reads the elements. This command has no parameters of its own to extract.
      super(elements);
   }
      
   /**
    * Constructor specific to macro command, which get data from the elements.
    * @param elements container.
    * @exception com.velnetia.tools.gemxpresso.GemXpressoException
    */
   public CmdGSEGetCardTypeData(Parameter [] elements) throws GemXpressoException {
      // As above, nothing is read beyond what CmdData handles.
      super(elements);
   }

   /**
    * This command has no parameters, so no element is created.
    * @param parent Parent element.
    */
   public void createParameterElement(Command parent) {
   }

   public String toString()
   {
      // The text is fixed because the command carries no parameter values.
      return new String("GSE GetCardType Data : no parameters.");
   }
   
}
