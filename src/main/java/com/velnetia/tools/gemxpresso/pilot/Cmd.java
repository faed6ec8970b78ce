package com.velnetia.tools.gemxpresso.pilot;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.Script;
import com.velnetia.tools.gemxpresso.generated.proxy.ElementPx;
import com.velnetia.tools.gemxpresso.generated.proxy.FactoryPx;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.util.trace.Tracer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class <i>represents</i> command objects. They can be launched from a
 * command file or from <i>rad </i> user interface.
 */

public abstract class Cmd implements java.lang.Runnable, CmdListener {
	/**
	 * Set only by the Boolean constructor, from its bHidden argument.
	 */
	boolean isForHighLevelCommand = false;

	/** Cmd execution thread */
	protected static CmdThread cmdThread = null;

	/** main GUI panel of command */
	protected CmdJPanelBase mainJPanel = null;

	/** command parameters */
	protected CmdData data = null;

	/** command parameters class name */
	protected String dataClassName;

	/** GUI panel class name */
	protected String jPanelClassName;

	/** rad main window reference */
	public ServicePilot pilot;

	/** lock shared by the command queue and the command execution thread */
	public static int[] __lockReplay = new int[1];

	/** queue of commands to be executed by cmdThread */
	protected static CmdThreadQueue cmdQueue = null;

	/** command data file name */
	protected String filename;

	/** wait state dialog */
	public static WaitWindow w;

	/** flag use to create command directory at first call */
	static boolean createCmdDirectory = true;

	/** flag used to create targets directory at first call */
	static boolean createTargetDirectory = true;

	/** command execution thread data */
	protected CmdData sharedData;

	private static Tracer ctracer = new Tracer(Cmd.class);
	protected boolean bLoad = false;
	public static final String CMD_FILE_EXTENSION = ".gxcmd";
	public static final String JPANEL_CLASS_EXTENSION = "JPanel";
	public static final String DATA_CLASS_EXTENSION = "Data";

	/**
	 * Command constructor
	 * 
	 * @param pilot2
	 *            rad main frame reference
	 **/
	public Cmd(ServicePilot pilot2) {
		// String.valueOf turns a missing property into the text "null", giving a relative path
		// such as null/default-FooCmd.gxcmd.
		StringBuffer buffer = new StringBuffer(String.valueOf(
				System.getProperty("velnetia.gemxpresso.rad.home.resources.cmd")));
		buffer.append(java.io.File.separator);
		buffer.append("default-");
		// The runtime class is used, so a subclass a.b.FooCmd gives default-FooCmd.gxcmd.
		buffer.append(getShortClassName(this));
		buffer.append(getFileExtention());
		// Data and panel classes are found by suffix: a.b.FooCmd needs a.b.FooCmdData and
		// a.b.FooCmdJPanel.
		initCmd(pilot2, buffer.toString(), getClass().getName()
				+ DATA_CLASS_EXTENSION, getClass().getName()
				+ JPANEL_CLASS_EXTENSION);

	}

	/**
	 * Rebuilds a command from a script element; the element's className must equal this class name
	 * or GemXpressoException is thrown.
	 */
	public Cmd(ServicePilot pilot2, Command command) throws GemXpressoException {
		initCmd(pilot2, command, getClass().getName() + DATA_CLASS_EXTENSION,
				getClass().getName() + JPANEL_CLASS_EXTENSION);
	}

	public Cmd(ServicePilot pilot2, Command command, String dataClassName_,
			String jPanelClassName_) throws GemXpressoException {
		initCmd(pilot2, command, dataClassName_, jPanelClassName_);
	}

	/**
	 * The default-file constructor runs first, so data and panel exist before the flag is set.
	 */
	public Cmd(ServicePilot pilot2, Boolean bHidden) {
		this(pilot2);
		isForHighLevelCommand = bHidden.booleanValue();
	}

	/**
	 * Uses the given data file; the data and panel classes follow the suffix rule.
	 */
	public Cmd(ServicePilot pilot2, String filename_) {
		initCmd(pilot2, filename_, getClass().getName()
				+ DATA_CLASS_EXTENSION, getClass().getName()
				+ JPANEL_CLASS_EXTENSION);
	}

	public Cmd(ServicePilot pilot2, String dataClassName_,
			String jPanelClassName_) {
		StringBuffer buffer = new StringBuffer(String.valueOf(
				System.getProperty("velnetia.gemxpresso.rad.home.resources.cmd")));
		buffer.append(java.io.File.separator);
		buffer.append("default-");
		buffer.append(getShortClassName(this));
		buffer.append(getFileExtention());
		initCmd(pilot2, buffer.toString(), dataClassName_, jPanelClassName_);
	}

	public Cmd(ServicePilot pilot2, String filename_, String dataClassName_,
			String jPanelClassName_) {
		initCmd(pilot2, filename_, dataClassName_, jPanelClassName_);

	}

	/**
	 * This method is deprecated since RAD III beta release, it should not
	 * be invoked since gcf script has been replaced by gxcf
	 * */
	@SuppressWarnings("unchecked")
	public static Cmd CreateInstanceOfCmdFromNullParameters(
			ServicePilot srvPilot, Vector parameters) throws GemXpressoException {
		// Writes the calling stack to standard error before failing.
		Thread.dumpStack();

		throw new GemXpressoException(
				"deprecated since RAD III beta release");
	}

	/**
	 * passes parameters as a string, then splits that line using the CmdData
	 * static method ParseLine(line)
	 * */
	public static Cmd CreateInstanceOfCmdFromStringParameters(
			ServicePilot srvPilot, String line) throws GemXpressoException {
		return CreateInstanceOfCmdFromStringParameters(srvPilot, CmdData
				.ParseLine(line));
	}

	/**
	 * This method is deprecated since RAD III beta release, it should not
	 * be invoked since gcf script has been replaced by gxcf
	 * */
	@SuppressWarnings("unchecked")
	public static Cmd CreateInstanceOfCmdFromStringParameters(
			ServicePilot srvPilot, Vector vParameters) throws GemXpressoException {
		Cmd cmd = null;
		Command command;
		try {
			ctracer
					.warning(
							"CreateInstanceOfCmdFromStringParameters()",
							"This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");

			// At least three fields: name, class name and one parameter value.
			if (vParameters.size() < 3) {
				throw new GemXpressoException("incorect number of fields");
			}

			String name = (String) vParameters.elementAt(0);
			String className = (String) vParameters.elementAt(1);
			command = stringVectorToCommand(vParameters);
			ctracer.debug("CreateInstanceOfCmdFromStringParameters()",
					"10:command=" + command);
		} catch (Exception e) {
			ctracer.debug("CreateInstanceOfCmdFromStringParameters()", e);
			throw (GemXpressoException) e;
		}
		// Null when the class named in field 1 cannot be built.
		cmd = Cmd.newInstance(srvPilot, command);
		return cmd;
	}

	/** returns command directory name location */
	public String GetCmdPath() throws Exception {
		return getCmdPath();
	}

	/** returns a String containing '.gxcmd' */
	public static String GetFileExtention() {
		return getFileExtention();
	}

	/** returns the targets path location */
	public String GetTargetsPath() throws Exception {
		return getTargetsPath();
	}

	/** Locks the pilot */
	public static void Lock() {
		ServicePilot.Lock();
	}

	public static void Unlock() {
		ServicePilot.Unlock();
	}

	/**
	 * normally overriden by sub classes (do nothing by default)
	 * 
	 * @param newDimension
	 *            size of command panel as set by window
	 */
	public void cmdResized(Dimension newDimension) {
	}

	/** do nothing normally overriden by subclasses when they are selected */
	public void commandSelected() {
	}

	/**
	 * creates a Command XML element containing all information needed to
	 * restore this command instance.
	 * 
	 * @param script
	 *            script element where a new Command element is to be built
	 */
	public Command createCommandElement(ElementPx script) {
		// create a command element
		Command element = (Command) script.createElement("Command").getElement();

		// Failures are only logged; the Command element is already appended and is returned,
		// possibly without class name or parameters.
		try {
			try { // set service classname
				// Any failure getting the card service, such as no service yet, just leaves this
				// attribute unset.
				element.setCardServiceClassName(pilot.getService()
						.getCardService().getClass().getName());
			} catch (Exception e) {
			}

			// set classname
			element.setClassName(getClass().getName());
			// fill element with parameters
			data.createParameterElement(element);
		} catch (Exception e) {
			ctracer.debug("createCommandElement", e);
		}
		// return element
		return element;
	}

	/** executes the command with its current data in the command thread */
	public void exec() throws Exception {
		executeCmdInThread(data);
	}

	/**
	 * method <i>executeCmd</i> starts in a different <i>thread</i> to release
	 * GUI event loop if command needs it. Also check needed before starting.
	 * Need to be overriden by subclasses.
	 * 
	 * @param data
	 *            cmd data to used to execute command
	 */
	public abstract void executeCmd(CmdData data);

	/**
	 * Queues this command for execution. It keeps a reference to data to allow
	 * command execution to be done in another thread than AWT event thread.
	 * 
	 * @param data
	 *            command parameters to be used for execution.
	 */
	public synchronized void executeCmdInThread(CmdData data) {
		try {
			// The shared data and the queue change under __lockReplay, the lock CmdThread waits
			// on.
			synchronized (__lockReplay) {
				// sharedData belongs to this Cmd, so queuing it twice before it runs makes both
				// runs use the later data.
				setSharedData(data);
				// One thread serves all commands; it is created by whichever Cmd first queues
				// work.
				if (cmdThread == null) {
					cmdQueue = new CmdThreadQueue();
					cmdThread = new CmdThread(this, "execute command",
							cmdQueue);
					// One below the caller's priority, so the calling GUI thread is favoured.
					int priority = Thread.currentThread().getPriority();
					--priority; // NOSONAR
					cmdThread.setPriority(priority);
					// Daemon, so the JVM can exit while commands are still queued or running.
					cmdThread.setDaemon(true);
					cmdThread.start();
				}
				cmdQueue.addWork(this);
				// Wakes CmdThread.getWork(), which waits on this same lock.
				__lockReplay.notifyAll();
			}

		} catch (Exception e) {
			printError(e.getMessage());
			ctracer.error("Execute Cmd", e);
		}
	}

	/**
	 * This method checks that the command path exists. If not, he tries to
	 * create it. If it can't, it throws an exception.
	 * 
	 * @return command path value from rad resource.properties file.
	 */
	public String getCmdPath() throws Exception {
		String cmdPath = System
				.getProperty("velnetia.gemxpresso.rad.home.resources.cmd");
		// make sure command path exists
		if (createCmdDirectory) {
			java.io.File dir = new java.io.File(cmdPath);
			if (dir.exists() && dir.isDirectory()) {
				createCmdDirectory = false;
			}
			if (createCmdDirectory) {
				// On failure the flag stays set, so the next call tries again.
				if (!dir.mkdirs()) {
					throw new Exception("creation of " + cmdPath
							+ " directory is not possible");
				}
				createCmdDirectory = false;
			}
		}
		return cmdPath;
	}

	/**
	 * This method is deprecated since RAD III beta release, it should not
	 * be invoked since gcf script has been replaced by gxcf
	 * 
	 * @return a string built from command file pilot prefixed line
	 */

	public String getDataAsLineParameters() {
		ctracer
				.warning(
						"getDataAsLineParameters()",
						"This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
		String line;
		String className = getClass().getName();

		// Fields are joined by '|', e.g. "Foo|a.b.FooCmd|" followed by the data line.
		line = getName() + "|" + className + "|" + data.dataToLine();

		ctracer.debug("getDataAsLineParameters()", "line=" + line);
		return line;
	}

	/** get command data file extension */
	public static String getFileExtention() {
		return Cmd.CMD_FILE_EXTENSION;
	}

	/** returns the main GUI panel */
	public CmdJPanelBase getGUI() {
		return getUI();
	}

	/** Must be overriden by subclasses to return display name of the command */
	public abstract String getName();

	/** command oriented method */
	public static String getShortClassName(Object classe) {
		String fullName = classe.getClass().getName();
		// Taken from the full name; for a class in the default package it is -1 and the whole name
		// is kept, while "a.b.FooCmd" gives "FooCmd".
		int lastDot = fullName.lastIndexOf('.');
		return classe.getClass().getName().substring(lastDot + 1);
	}

	/**
	 * returns targets path location, checks existance of the path if not, tryes
	 * to create it
	 */
	public String getTargetsPath() throws Exception {
		// make sure targets dir exists
		String fName = System
				.getProperty("velnetia.gemxpresso.rad.home.resources.targets");
		// Static flag: once the directory is seen or made, no later call of any Cmd checks it
		// again.
		if (createTargetDirectory) {
			java.io.File dir = new java.io.File(fName);
			if (dir.exists() && dir.isDirectory()) {
				createTargetDirectory = false;
			}
			if (createTargetDirectory) {
				// On failure the flag stays set, so the next call tries again.
				if (!dir.mkdirs()) {
					throw new Exception("creation of " + fName
							+ " directory is not possible");
				}
				createTargetDirectory = false;
			}
		}
		return fName;
	}

	/** returns the command GUI */
	public CmdJPanelBase getUI() {
		return mainJPanel;
	}

	/** implements {@link CmdListener} interface */
	public void go() throws Exception {

		// save dialogues changes in files
		mainJPanel.updateData();
		// Data is written to the file before it is queued, so the file matches what is run.
		saveDataToFile();

		// execute command
		executeCmdInThread(data);
	}

	/**
	 * Cmd initialization using command XML representation and data and
	 * graphical user interface classnames
	 */
	private void initCmd(ServicePilot pilot, Command command,
			String dataClassName_, String jPanelClassName_)
			throws GemXpressoException {
		// first set references
		this.pilot = pilot;
		this.filename = null;
		this.dataClassName = dataClassName_;
		this.jPanelClassName = jPanelClassName_;

		// check classname
		if (command.getClassName().compareTo(getClass().getName()) != 0) {
			ctracer.error("initCmd", "Can not instantiate " + getClass().getName() + " class with a command classname " + command.getClassName());
			throw new GemXpressoException("Can not instantiate "
					+ getClass().getName()
					+ " class with a command classname "
					+ command.getClassName());
		}

		// extract parameters from command
		Parameter[] parameters = new Parameter[command.getParameterCount()];

		// Parameters keep document order, and the data constructor receives them as an array.
		for (int i = 0; i < parameters.length; i++) {
			parameters[i] = command.getParameter(i);
		}

		// create data
		data = newInstanceData(parameters);

		// create user interface
		mainJPanel = newInstanceUI();

		ctracer.debug("initCmd", this.toString());
	}

	/**
	 * Method <i>initCmd</i> is usually called from constructor.
	 * 
	 * @param pilot2
	 *            reference to main frame
	 * @param filename2
	 *            filename that is used to load data
	 * @param dataClassName_
	 *            class name of data object
	 * @param jPanelClassName_
	 *            class name of custom panel
	 */
	private void initCmd(ServicePilot pilot2, String filename2,
			String dataClassName_, String jPanelClassName_) {
		this.pilot = pilot2;
		this.filename = filename2;
		this.dataClassName = dataClassName_;
		this.jPanelClassName = jPanelClassName_;

		// If no file has been specified, data will be created.
		if ((filename2 != null) && (filename2.length() == 0)) {
			filename2 = null;
		}

		// load data
		loadDataFromFile();

		// create user interface
		mainJPanel = newInstanceUI();
		ctracer.debug("initCmd", this.toString());
	}

	/** method used by constructors to load data from command data file name */
	protected void loadDataFromFile() {
		boolean bCreateData = true;
		FileInputStream in = null;
		ObjectInputStream input = null;
		try {
			in = new FileInputStream(filename);
			input = new ObjectInputStream(in);
			data = (CmdData) input.readObject();
			input.close();
			// Cleared only after a full read, so any failure falls back to fresh data.
			bCreateData = false;
		} catch (Exception e) {
			ctracer.debug("loadDataFromFile", e);
			ctracer.debug("loadDataFromFile", "File will be created for "
					+ getClass().getName());
			try {
				// input is still null when the file did not open; that exception is swallowed too.
				input.close();
			} catch (Exception exp) {
			}
		}
		if (bCreateData) {
			// This may itself give null when the data class cannot be built.
			data = newInstanceData();
		}

	}

	/**
	 * pilot utility method factory
	 * 
	 * @param pilot3
	 *            reference to main frame
	 * @param command
	 *            a command element
	 */
	public static Cmd newInstance(ServicePilot pilot3, Command command) {
		ctracer.debug("newInstance()", "new instance of Cmd requested with pilot=" + pilot3 + ", command=" + command.getClassName());
		Cmd cmd = null;
		try {
			// The class needs a public (ServicePilot, Command) constructor; any failure only logs
			// and returns null.
			Class CmdClass = Class.forName(command.getClassName());

			// create a new command
			Class[] paramsType = new Class[] {
					Class
							.forName("com.velnetia.tools.gemxpresso.pilot.ServicePilot"),
					Class
							.forName("com.velnetia.tools.gemxpresso.generated.Command") };
			Object[] args = new Object[] { pilot3, command };
			Constructor cmdConstructor = CmdClass.getConstructor(paramsType);
			// An exception thrown by the constructor, such as a class name mismatch, arrives
			// wrapped and also gives null.
			cmd = (Cmd) cmdConstructor.newInstance(args);
		} catch (java.lang.Exception e) {
			ctracer.warning("newInstance",
					"Can not create a Cmd instance with command "
							+ command.getClassName() + ". Error:"
							+ e.getMessage());
			ctracer.debug("newInstance", e);
		}
		return cmd;

	}

	/**
	 * creates a new CmdData object depending of dataClassName's object type
	 * 
	 * @return new data object
	 */
	protected CmdData newInstanceData() {
		CmdData theData = null;
		try {
			Class dataClass = Class.forName(dataClassName);
			// Needs a public no-argument constructor; any failure gives null.
			theData = (CmdData) dataClass.newInstance();
		} catch (ClassNotFoundException e) {
			ctracer.warning("newInstanceData", "Can not create data for command " + getClass().getName()
					+ ".Error:" + e.getMessage());
			ctracer.debug("newInstanceData", e);
		} catch (Exception e) {
			ctracer.warning("newInstanceData", "Can not create data for command " + getClass().getName()
					+ ". Error:" + e.getMessage());
			ctracer.debug("newInstanceData", e);
		}
		return theData;
	}

	/**
	 * creates a new CmdData object depending of dataClassName's object type
	 * 
	 * @return new data object
	 */
	@SuppressWarnings("unchecked")
	protected CmdData newInstanceData(Parameter[] parameters) {
		CmdData theData = null;
		try {
			Class dataClass = Class.forName(dataClassName);
			Class[] paramsType = new Class[] { Class.forName(parameters
					.getClass().getName()) };

			if (parameters == null || parameters.length == 0) {
				// With no parameters the no-argument constructor is used.
				theData = (CmdData) dataClass.newInstance();
			} else {
				// With parameters the data class needs a public constructor taking Parameter[].
				Constructor dataConstructor = dataClass
						.getConstructor(paramsType);
				Object[] args = new Object[] { parameters };
				theData = (CmdData) dataConstructor.newInstance(args);
			}
		} catch (java.lang.ClassNotFoundException e) {
			ctracer.warning("newInstanceData", "Can not create data for command " + getClass().getName()
					+ ".Error:" + e.getMessage());
			ctracer.debug("newInstanceData", e);
		} catch (java.lang.Exception e) {
			ctracer.warning("newInstanceData", "Can not create data for command " + getClass().getName()
					+ ". Error:" + e.getMessage());
			ctracer.debug("newInstanceData", e);
		}

		return theData;
	}

	/**
	 * creates user interface from jPanelClassName
	 * 
	 * @return new user interface object
	 */
	@SuppressWarnings("unchecked")
	protected CmdJPanelBase newInstanceUI() {
		CmdJPanelBase ui = null;
		try {
			// create panel object
			Class[] dataType = new Class[] { Class.forName(dataClassName) };
			// data may be null here when it could not be built.
			Object[] theData = new Object[] { data };
			Class uiClass = Class.forName(jPanelClassName);
			Constructor uiConstructor = uiClass.getConstructor(dataType);
			ui = (CmdJPanelBase) uiConstructor.newInstance(theData);
		} catch (java.lang.ClassNotFoundException e) {
			ctracer.warning("newInstanceUI",
					"Can not create a user interface for command "
							+ getClass().getName() + ". Error:"
							+ e.getMessage());
			ctracer.debug("newInstanceUI", e);
		} catch (java.lang.NoSuchMethodException e) {
			ctracer.warning("newInstanceUI",
					"Can not create a user interface for command "
							+ getClass().getName() + ".Error:"
							+ e.getMessage());
			ctracer.debug("newInstanceUI", e);
		} catch (java.lang.Exception e) {
			ctracer.warning("newInstanceUI",
					"Can not create a user interface for command "
							+ getClass().getName() + ". Error:"
							+ e.getMessage());
			ctracer.debug("newInstanceUI", e);
		}
		return ui;
	}

	/** prints an information message through the pilot */
	public void print(String s) {
		pilot.traceInfo(s);
	}

	/** prints an error message through the pilot */
	public void printError(String s) {
		pilot.traceError(s);
	}

	public void printHex(String title, byte[] buffer) {
		// The default separator is a single space.
		printHex(title, buffer, " ");
	}

	public void printHex(String title, byte[] buffer, String separator) {
		pilot.traceHex(title, buffer, separator);
	}

	/** prints given macro name preceded by a separator */
	public void printMacroName(String macroName) {
		StringBuffer buff = new StringBuffer();
		// The line reads, e.g., "=======================  Init".
		buff.append("=======================  ");
		buff.append(macroName);
		print(buff.toString());
	}

	/** first method called by command execution thread */
	public void run() {
		// Runs on CmdThread; the pilot stays locked for the whole command and is unlocked even
		// when it throws.
		Lock();
		try {
			executeCmd(sharedData);
		} catch (Exception e) {
			printError(e.getMessage());
			ctracer.error("Execute Cmd", e);
		} finally {
			Unlock();
		}
		// Called after Unlock, for failed commands as well.
		pilot.notifyCmdExecuted();
	}

	/** saves data into data file */
	public void saveDataToFile() {
		FileOutputStream out = null;
		ObjectOutputStream output = null;
		try {
			// Overwrites the file with a serialized copy of data; a data class that is not
			// Serializable only gets logged.
			out = new FileOutputStream(filename);
			output = new ObjectOutputStream(out);
			output.writeObject(data);
			output.flush();
			output.close();
		} catch (Exception e3) {
			ctracer.warning("saveDataToFile", "Can save data object in "
					+ filename + ".Error:" + e3.getMessage());
			ctracer.debug("saveDataToFile", e3);
			try {
				out.close();
				output.close();
			} catch (Exception e5) {
			}
		}
	}

	/**
	 * This method is deprecated since RAD III beta release, it should not
	 * be invoked since gcf script has been replaced by gxcf
	 * */
	public void setDataWith(Vector values) throws Exception {
		ctracer
				.warning(
						"setDataWith()",
						"This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
		throw new GemXpressoException(
				"setDataWith() method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
	}

	/** stores the data used by the command execution thread */
	public synchronized void setSharedData(CmdData sdata) {
		// Read by run() on CmdThread.
		sharedData = sdata;
	}

	/**
	 * This method is deprecated since RAD III beta release, it should not
	 * be invoked since gcf script has been replaced by gxcf; converts a legacy
	 * parameters string Vector into a Command context
	 */
	static public Command stringVectorToCommand(Vector vParameters) {
		ctracer
				.warning(
						"stringVectorToCommand()",
						"This method is deprecated since RAD III beta release, it should not be invoked since gcf script has been replaced by gxcf");
		ctracer.debug("stringVectorToCommand()", "Vector used="
				+ vParameters);

		Script script; // root xml element
		Command command; // generic command glue
		ElementPx parent; // root element proxy
		FactoryPx factory; // factory for dom 2 usage

		// create script and command elements
		factory = new FactoryPx();
		factory.setPackageName("com.velnetia.tools.gemxpresso.generated");
		// A scratch Script document that only gives the Command an owner document.
		parent = factory.createDOM("Script");
		script = (Script) parent.getElement();
		// A fresh proxy, so no listener hears of the new Command.
		parent = new ElementPx(script);
		command = (Command) parent.createElement("Command").getElement();

		// set classname
		command.setClassName((String) vParameters.elementAt(1));

		// for each line in the vector, create a parameter for command
		for (int i = 2; i < vParameters.size(); ++i) {
			// create new parameter
			Parameter parameter;

			// Fields from index 2 on become parameters named param2, param3 and so on; the name in
			// field 0 is not kept.
			parameter = (Parameter) ((BeanElement) command)
					.createElement("Parameter");
			parameter.setName("param" + i);

			// update parameter value
			((BeanElement) parameter).updateElementValue((String) vParameters
					.elementAt(i));
		}

		return command;
	}

	/** returns a string useful for traces */
	public String toString() {
		return "filename=" + filename + ",Command="
				+ "not yet implemented" + ",dataClassName=" + dataClassName
				+ ",jPanelClassName=" + jPanelClassName + ",data=" + data
				+ ",panel=" + mainJPanel + ",pilot=" + pilot;
	}

	/**
	 * Class <i>CmdThreadQueue</i> provides a pushing queue to store command
	 * tasks that must be executed.
	 */
	public class CmdThreadQueue {
		private LinkedList workList = new LinkedList();

		/** add a work to end of queue */
		public void addWork(Runnable w) {
			// Same lock as getWork(), so adding and taking never overlap.
			synchronized (__lockReplay) {
				workList.add(w);
			}
		}

		/**
		 * returns a work at queue beginning: it removes the work from queue
		 */
		public Runnable getWork() {
			synchronized (__lockReplay)
			{
				if (workList.size() < 1) {
					return null;
				}
				// First in, first out: works run in the order they were queued.
				return (Runnable) workList.removeFirst();
			}
		}

		/** gets the number of works */
		public int getWorksNumber() {
			// Read without __lockReplay.
			return workList.size();
		}
	}

	/**
	 * This class <i>represents</i> a thread that executes the queued
	 * {@link Cmd} works. This thread frees the GUI thread to handle all
	 * components events.
	 */
	public static class CmdThread extends Thread {

		/** end of thread flag used to be stopped by clinet */
		private boolean isFinished;

		/** queue containing all Runnables to be executed */
		CmdThreadQueue queue;

		/** indicates the thread is waiting for work */
		public boolean isSleeping;

		final private Cmd cmd;

		/**
		 * Class contstructor.
		 * 
		 * @param w
		 *            command instance.
		 */
		public CmdThread(Cmd w, String name, CmdThreadQueue _queue) {
			cmd = w;
			isSleeping = true;
			isFinished = false;
			queue = _queue;
			setName(name);
		}

		/**
		 * method to get work to do <i>secured</i> way
		 * 
		 * @return a Runnable task if someone added one or null if ending
		 *         conditions have been satisfied
		 */
		public Runnable getWork() {
			Runnable work = null;

			// stopMe() does not notify, so a waiting thread sees isFinished only after the next
			// notifyAll on __lockReplay.
			while (!isFinished) {
				synchronized (__lockReplay)
				{
					// try to get new work
					work = queue.getWork();

					// if we have one, go out of while
					if (work != null) {
						break;
					}
					// otherwise wait until a work is added
					try {
						// Releases the lock while waiting; executeCmdInThread() wakes it.
						__lockReplay.wait();
					} catch (Exception exp) {
					}
				}
			}
			// Null only when isFinished is set.
			return work;
		}

		/**
		 * tells whether this thread has been asked to stop
		 * 
		 * @return true if thread is asked to stop or false if it's not asked to stop.
		 */
		public boolean isFinished() {
			return this.isFinished;
		}

		/**
		 * Runs the queued works.
		 */
		@Override
		public void run() {
			while (!isFinished) {
				// time to execute the runnable pushed by someone.
				Runnable work = getWork();

				//we need to stop if no more work is available and isFinished has been set to true;
				if (work == null)
					break;

				// isSleeping is false only while a work runs.
				isSleeping = false;
				// Runs on this thread; Cmd.run() catches Exception, so a failing command does not
				// end the loop.
				work.run();
				isSleeping = true;
			}
		}

		/** when a terminate event is detected, the thread must stop. */
		public void stopMe() {
			// Checked between works; a running work finishes first.
			isFinished = true;
		}
	}

	/**
	 * class <i>LoadingWait</i> displays a wait window while the command
	 * loading flag is set.
	 */
	protected static class LoadingWait extends Thread {

		/**
		 * constructor
		 * 
		 * @param c
		 *            command instance
		 */
		public LoadingWait(Cmd c) {
			cmd = c;
		}

		@Override
		public void run() {
			// This local hides the static Cmd.w, which stays unchanged.
			WaitWindow w = new WaitWindow(cmd.pilot.getMainFrame(),
					"Loading ...");
			Rectangle r = cmd.pilot.getMainFrame().getBounds();
			int width = w.getPreferredSize().width;
			int height = w.getPreferredSize().height;
			// Centred on the main frame: x 100, width 800 and a window 200 wide give 100 + 400 -
			// 100 = 400.
			w.setBounds(r.x + r.width / 2 - width / 2, r.y + r.height / 2 - height
					/ 2, width, height);
			w.setVisible(true);
			// Polls every 100 ms until the command clears bLoad.
			while (cmd.bLoad) {
				try {
					Thread.sleep(100);
				} catch (java.lang.InterruptedException e) {
					w.dispose();
					w = null;
				}
			}
			w.dispose();
			w = null;
		}

		final private Cmd cmd;
	}
}
