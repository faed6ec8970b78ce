package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.util.Vector;

/**
 * The reset command takes no parameters; every constructor just passes its arguments to CmdData.
 */
public class CmdGSEResetData
    extends CmdData
    implements java.io.Serializable
{
    private static Class ownClass;

    /**
    * @see Tracer
    */
    private static Tracer ctracer = new Tracer(ownClass==null?(ownClass=classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEResetData")):ownClass);

    public CmdGSEResetData()
    {
        super();
    }

    /**
     * Constructor method for De serialization
     * @param fields parameters values given by the command list or the session
     * @exception GemXpressoException thrown when the submitted parameters don't match
     */
    public CmdGSEResetData(Vector fields)
        throws GemXpressoException
    {
        super(fields);
    }

    /**
     * Constructor method
     * @param parameters parameters of the command
     * @exception GemXpressoException thrown when the submitted parameters don't match
     * @see Parameter
     */
    public CmdGSEResetData(Parameter[] parameters)
        throws GemXpressoException
    {
        super(parameters);
    }


    private static Class classForName(String s) {
       try { return Class.forName(s);} catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage());}
    }

    /**
     * This command has no parameters, so nothing is added to the command.
     */
    public void createParameterElement(Command command) {
    }

    /**
     * The text is fixed because this object holds no values.
     */
    public String toString(){
        return new String("GSE Reset Data : no parameters.");
    }
}
