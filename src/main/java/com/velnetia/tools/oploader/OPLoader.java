/*
 * Prints a deprecation notice, creates a Tracer for this class, then passes the arguments
 * unchanged to GxpLoader.main.
 */
package com.velnetia.tools.oploader;

import com.velnetia.tools.gxploader.GxpLoader;
import com.velnetia.util.trace.Tracer;

public class OPLoader
{
    /**
     * Null until main first resolves it, then reused instead of looking the class up again.
     */
    static Class oploaderClass;

    static Class classForName(String className)
    {
        try
        {
	    return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
	    // Rethrown as an unchecked error so classForName can be used inside an expression in main.
	    throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Main: prints a deprecation notice and delegates to GxpLoader
     */

    public static void main(String args[]) {
      System.out.println("Deprecated, the class com.velnetia.tools.oploader.OPLoader has been replaced by com.velnetia.tools.gxploader.GxpLoader");
      new Tracer((oploaderClass != null) ? oploaderClass : (oploaderClass = classForName("com.velnetia.tools.oploader.OPLoader")));
      GxpLoader.main(args);
    }



} // End OPLoader class
