package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.util.trace.Tracer;

import java.util.Vector;

public class CmdGSEJavaCardLoadData
    extends CmdData
    implements java.io.Serializable
{
   /**
    * Starts null and is filled in by the ctracer initializer just below, because static fields are
    * initialised in textual order.
    */
   private static Class ownClass;

   /**
    * @see Tracer
    */
   private static Tracer ctracer = new Tracer(ownClass==null?(ownClass=classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdGSEJavaCardLoadData")):ownClass);

   /**
    * String representing the name of the sap file.
    */
   String sapFileName = "";
   /**
    * String representing the name of the last current Directory used.
    */
   String currentDirectory = "";

    /**
     * Constructor creating default data for load a sap file by javacard protocol.
     */
    public CmdGSEJavaCardLoadData()
    {
        // The setters ignore null, so if the system property is unset, currentDirectory keeps its
        // "" default.
        setSapFileName("");
        setCurrentDirectory(System.getProperty("velnetia.gemxpresso.rad.home"));
    }

    /**
     * Constructor method for De serialization
     * @param fields parameters values given by the command list or the session
     * @exception GemXpressoException thrown when the submitted parameters don't match
     */
    public CmdGSEJavaCardLoadData(Vector fields)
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
    public CmdGSEJavaCardLoadData(Parameter[] parameters)
        throws GemXpressoException
    {
        super(parameters);
        // Exactly two parameters: index 0 is the sap file name and index 1 is the current
        // directory. This is the order createParameterElement writes them. Values are assigned
        // directly, bypassing the setters' null check.
        if (parameters.length != 2)
            throw new GemXpressoException("incorect number of fields");

        BeanElement elem;
        elem = (BeanElement) parameters[0];
        String value = elem.getElementValue();
        ctracer.debug("<init>", "sapFileName: " + value);
        sapFileName = value;


        elem = (BeanElement) parameters[1];
        value = elem.getElementValue();
        ctracer.debug("<init>", "currentdirectory: " + value);
        currentDirectory = value;

    }

    private static Class classForName(String s) {
       // Turns the checked exception into an Error so that this can run inside a static field
       // initializer.
       try { return Class.forName(s);} catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage());}
    }

    /**
     * This method adds the parameters of this command to the given command.
     * It is used by the access function hat manipulate <code>Parameter</code>
     */
    public void createParameterElement(Command command)
    {
        // Names and order must stay in step with the indices read by the Parameter[] constructor.
        Parameter parameter_1 = (Parameter) ( (BeanElement) command).createElement("Parameter");
        parameter_1.setName("sapFileName");
        ( (BeanElement) parameter_1).updateElementValue(sapFileName);

        Parameter parameter_2 = (Parameter) ( (BeanElement) command).createElement("Parameter");
        parameter_2.setName("currentDirectory");
        ( (BeanElement) parameter_2).updateElementValue(currentDirectory);
    }

    /**
     * return the last current directory used
     * @return a String representing a path
     * @see CmdGSEJavaCardLoadJPanel
     */
    public String getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * return the current name of the file to send
     * @return a String representing a name
     * @see CmdGSEJavaCardLoadJPanel
     */
    public String getSapFileName() {
        return sapFileName;
    }

    /**
     * set the last current directory used
     * @param currentDirectory String representing a path
     * @see CmdGSEJavaCardLoadJPanel
     */
    public void setCurrentDirectory(String currentDirectory) {
        // Null is ignored and the previous value is kept.
        if (currentDirectory != null)
            this.currentDirectory = currentDirectory;
    }

    /**
     * set the name of the file to be load
     * @param sapFileName String representing a name
     * @see CmdGSEJavaCardLoadJPanel
     */
    public void setSapFileName(String sapFileName) {
        // Null is ignored and the previous value is kept.
        if (sapFileName != null)
            this.sapFileName = sapFileName;
    }

    /**
     * return a string representing the parameters of this command
     * @return a String representing a name
     */
    public String toString(){
        return  "], sap file name = [" + sapFileName + "], current directory = [" + currentDirectory + "]";
    }
}
