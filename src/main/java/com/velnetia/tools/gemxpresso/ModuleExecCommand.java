package com.velnetia.tools.gemxpresso;

/**
* Defines execution command for ToolX external modules such as
* Converter (Sun), JCAsm(Sun), JavaCardInstaller (Velnetia).
* In this class all the syntax related to different possibilities for calling
* toolX tools or underlying tools.
*
 */
public class ModuleExecCommand{
	/** Converter tool command.*/
	public static final String CONVERTER_COMMAND = "com.sun.javacard.converter.Converter";

	/** JCAsm tool command.*/
	public static final String JCASM_COMMAND = "com.sun.javacard.jcasm.cap.Main";

	/** JCardManager tool command.*/
	public static final String JCARD_MANAGER_COMMAND = "com.velnetia.tools.gemxpresso.pilot.JCardManagerJFrame";

	/** CreateSap tool command.*/
	public static final String SAP_COMMAND = "com.velnetia.tools.createsap.CreateSap";

	/** default java command to execute java class.*/
	public static final String DEFAULT_JAVA_COMMAND = "java";

	/** Converter tool jar file name.*/
	public static final String CONVERTER_FILE = "converter.jar";
	
	/** JCAsm tool jar file name.*/
	public static final String JCASM_FILE = "jcasm.jar";
	
	/** JCardManager tool jar file name.*/
	public static final String JCARD_MANAGER_FILE = "gemxpresso.jar";
	
	/** CreateSap tool jar file name for JDK 1.2 and more.*/
	public static final String SAP_FILE_JDK12 = "JCardManager.jar";
	
	/** CreateSap tool jar file name for JDK 1.1.7.*/
	public static final String SAP_FILE_JDK117 = "PluginLib.jar";

	/** java command to execute java class.*/
	protected String javaCommand = DEFAULT_JAVA_COMMAND;

	/** classpath to set when using "java" command.*/
	protected String javaClassPath = ".";

	/** command to execute.*/
	protected String commandName = CONVERTER_COMMAND;

	public ModuleExecCommand(){
	}

	/** Initialize ModuleExecCommand with all parameters used for execution command.*/
	public ModuleExecCommand(String javaCommand, String  javaClassPath, String commandName){
		// A null argument keeps its default: "java", "." or the converter class.
		this();
		
		if (commandName != null){
			this.commandName = deleteQuote(commandName);
		}
		if (javaCommand != null){
			this.javaCommand = deleteQuote(javaCommand);
		}
		if (javaClassPath != null){
			this.javaClassPath = deleteQuote(javaClassPath);
		}
	}

	/**	Delete Quote from a String.*/
	protected String deleteQuote(String szArg){
		String szNewArg = szArg;

		// szArg must not be null; the constructor guards this, the setters do not.
		int iLength = szNewArg.length();

		int iAt = iLength-1;

		// at least two caracters
		if (iLength < 2){
			// A single character, even a lone quote, is returned unchanged.
			return szArg;
		}

		// Each end is stripped on its own, so "\"a b\"" gives a b and "\"a" gives a.
		if (szNewArg.charAt(iAt) == '"'){
			szNewArg = szNewArg.substring(0, iAt);
		}

		if (szNewArg.charAt(0) == '"'){
			szNewArg = szNewArg.substring(1);
		}

		return szNewArg;
	}

	/** Get the command to execute.*/
	public String getCommandName(){
		return commandName;
	}

	/** get the java classpath used to execute the command.*/
	public String getJavaClassPath(){
		// Quotes are added here so a path with spaces stays one argument; the setters strip
		// incoming quotes to avoid doubling them.
		return "\"" + javaClassPath + "\"";
	}

	/** get the java command used to execute the mehtod.*/
	public String getJavaCommand(){
		return javaCommand;
	}
	
	/** Set the command to execute.*/
	public void setCommandName(String commandName){
		this.commandName = deleteQuote(commandName);
	}

	/** Set the java classpath used to execute the command.*/
	public void setJavaClassPath(String javaClassPath){
		this.javaClassPath = deleteQuote(javaClassPath);
	}

	/** Set the java command used to execute the mehtod.*/
	public void setJavaCommand(String javaCommand){
		this.javaCommand = deleteQuote(javaCommand);
	}

	/** Get the full command line to execute.*/
	public String toString(){
		// For example: java -classpath "." com.sun.javacard.converter.Converter, with a trailing
		// space, so appended arguments need no leading separator.
		return getJavaCommand() + " " + "-classpath " + getJavaClassPath() + " " + getCommandName() + " ";
	}
}
