/*
 * Records card command exchanges into a script file and replays them against the connected
 * terminal, driven by toolbar events and pilot callbacks. The mode field holds one of the
 * ReplayConstants states, and setMode prints each transition and pushes the new mode to both the
 * panel and the options dialog. In record mode, pilot listener callbacks turn each command or APDU
 * trace into a ScriptExchange and append it to the current ScriptManager. Replay builds a
 * ScriptManager from the options chosen in the dialog, then steps through exchanges with
 * getNextExchange until the end of the file. Options live in a ReplayData that is serialized to a
 * file under the command path, loaded at construction and saved again each time the dialog is
 * confirmed.
 */
package com.velnetia.tools.gemxpresso.pilot.replay;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.GemxpressoConstants;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;
import com.velnetia.tools.gemxpresso.pilot.JCardManagerException;
import com.velnetia.tools.gemxpresso.pilot.PilotCmdEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotEvent;
import com.velnetia.tools.gemxpresso.pilot.PilotListener;
import com.velnetia.tools.gemxpresso.pilot.PilotPropertiesManager;
import com.velnetia.tools.gemxpresso.pilot.PilotTraceEvent;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.gemxpresso.util.GxpUI;
import com.velnetia.tools.scriptmanager.ScriptCommentsEvent;
import com.velnetia.tools.scriptmanager.ScriptCommentsListener;
import com.velnetia.tools.scriptmanager.ScriptExchange;
import com.velnetia.tools.scriptmanager.ScriptManager;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import opencard.core.util.Tracer;

/**
 * This class is the replay script macro.
 */
public class Replay
  extends Cmd
  implements Serializable, ReplayToolbarListener, ReplayConstants, GemxpressoConstants, PilotListener, ScriptCommentsListener {

	/**
	 * Current macro state; it is assigned only inside setMode, so the panel and the dialog always
	 * see every change.
	 */
	int mode = NORMAL_MODE;

	/**
	 * The class literal is cached in the static replayClass and resolved by name on first use, so
	 * later instances reuse it.
	 */
	public Tracer ctracer =
		new Tracer(
			(Replay.replayClass != null
				? Replay.replayClass
				: (Replay.replayClass = Replay.classForName("com.velnetia.tools.gemxpresso.pilot.replay.Replay"))));

	/**
	 * When true, the next playNextCommand shows the replay options first; it is reset to true at
	 * end of file, on play errors and in stop.
	 */
	boolean firstTimeForPlay = true;
	/**
	 * Set false once a record ScriptManager is created; stop sets it back so the next record asks
	 * for options again.
	 */
	boolean firstTimeForRecord = true;
	JFrame frameParent;
	ReplayJPanel mainJPanel;
	/**
	 * Script being recorded or played; while it is null, addExchange ignores traces and
	 * playNextCommand returns false.
	 */
	ScriptManager scriptManager;
	ScriptExchange scriptExchange;

	// MMI which display option panel
	ReplayDialog replayDialog;

	// Provides format information.
	Hashtable formats;

	boolean stepByStepMode = false;

	static String name = "Replay";

	/**
	 * Built in the constructor as the command path, a separator, "Replay" and the command file
	 * extension.
	 */
	String fileName; // File used to save and load macro data
	String type = ""; // file type used to create a ScriptManager instance.

	static Class replayClass;

	/**
	 * This is the default constructor.
	 */
	public Replay(ServicePilot pilot) throws JCardManagerException {
		// Registering as a pilot listener routes every executed command and APDU trace to
		// availablePilotCmd and availablePilotTrace.
		super(pilot);
		pilot.addPilotListener(this); // To listen to available incoming traces.
		frameParent = pilot.getMainFrame();
		try {
			// Load data from file
			fileName = getCmdPath() + File.separator + Replay.GetName() + Cmd.getFileExtention();
			// Order matters: setGUI passes data and formats to the panel and dialog, so loading
			// and initFormat must run first.
			loadFromFile();
			initFormat();
			setGUI();
		} catch (Exception ex) {
			// Only the message of the original exception is kept.
			throw new JCardManagerException(ex.getMessage());
		}
	}

	public static final String GetName() {
		return name;
	}

	/**
	 * Does nothing unless in RECORD_MODE with a ScriptManager, so commands run while playing or
	 * idle are never written to a script.
	 */
	public void addExchange(Cmd cmd) throws JCardManagerException {
		if (!isRecordMode()) {
			return;
		}
		if (scriptManager == null) {
			return;
		}
		ScriptExchange scriptExchange = new ScriptExchange();
		scriptExchange.setCmd(cmd);
		try {
			scriptManager.putExchange(scriptExchange);
		} catch (Exception ex) {
			throw new JCardManagerException(ex.getMessage());
		}
	}

	/**
	 * Same rule as the Cmd variant; here the raw command and response bytes are stored with the
	 * macro name instead of a command object.
	 */
	public void addExchange(byte[] exchangedCmd, byte[] exchangedResponse, String macroName)
		throws JCardManagerException {
		if (!isRecordMode()) {
			return;
		}
		if (scriptManager == null) {
			return;
		}
		ScriptExchange scriptExchange = new ScriptExchange();
		scriptExchange.setApduCmd(exchangedCmd);
		scriptExchange.setApduResp(exchangedResponse);
		scriptExchange.setCmdName(macroName);
		try {
			scriptManager.putExchange(scriptExchange);
		} catch (Exception ex) {
			throw new JCardManagerException(ex.getMessage());
		}
	}

	public void advancedEvent() {
		// Reopens the options dialog on whichever panel was last used, as saved in the options.
		showOptionDialog(((ReplayData) data).getLastOptionPanelUsed());
	}

	public void availablePilotCmd(PilotCmdEvent evt) throws JCardManagerException {
		addExchange(evt.getCmd());
	}

	public void availablePilotTrace(PilotTraceEvent evt) throws JCardManagerException {
		addExchange(evt.getCmd(), evt.getResponse(), evt.getName());
	}

	public void cardProfileChange(PilotEvent pilotEvent) {
	}

	/**
	 * Returns true when the file may be used: for reading it must exist; for writing it may be
	 * missing, or exist and the user agrees to replace it. A null name throws.
	 */
	private boolean checkScriptManagerFile(String fileName, boolean mustExist) throws JCardManagerException {
		boolean isok = false;

		if (fileName == null) {
			throw new JCardManagerException("ScriptManager fileName is null");
		} else {
			File file = new File(fileName);
			if (file.exists() == true) {
				if (mustExist == false) {
					String[] messages =
						new String[] { fileName, " already exists.", "", "Do you want to replace it?" };
					int returnValue = -1;
					returnValue =
						JOptionPane.showConfirmDialog(
							frameParent,
							messages,
							"Replay warning",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE);
					// Closing the dialog without choosing matches neither case, so isok stays
					// false and the file is not overwritten.
					switch (returnValue) {
						case JOptionPane.YES_OPTION :
							{
								isok = true;
								break;
							}
						case JOptionPane.NO_OPTION :
							{
								isok = false;
								break;
							}
					}
				} else
					isok = true;
			} else if (mustExist == true)
				isok = false;
			else
				isok = true;
		}
		return isok;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the call can sit in a field
	 * initializer.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void cleanTable() {
	}

	public void cmdExecuted(PilotCmdEvent evt) {
	}

	public void exec() throws Exception {
	}

	public void executeCmd(CmdData obj) {
	}

	public String getDataAsLineParameters() {
		return null;
	}

	public CmdJPanelBase getGUI() {
		return mainJPanel;
	}

	public int getMode() {
		return mode;
	}

	public final String getName() {
		return Replay.GetName();
	}

	public ReplayJPanel getReplayJPanel() {
		return mainJPanel;
	}

	public void go() {
	}

	public void gotoBeginingEvent() {
		if (scriptManager != null)
			scriptManager.gotoBegin();
	}

	public void initFormat() throws JCardManagerException {
		// Maps each file extension from the pilot configuration to its format information; the
		// panel and dialog read this table.
		formats = new Hashtable(5);

		try {
			PilotPropertiesManager ppm =
				new PilotPropertiesManager(System.getProperty("velnetia.gemxpresso.rad.home.conf.pilot"));
			// Format entries are numbered from 1 up to and including the count, so a count of 3
			// reads entries 1, 2 and 3.
			for (int i = 1; i <= ppm.getNumberOfFileFormat(); i++) {
				String type = ppm.getFileFormatExtension(i); // "atf";
				String format = ppm.getFileFormatInformation(i);
				formats.put(type, format);
			}

		} catch (Exception ex) {
			throw new JCardManagerException("initFormat : " + ex.getMessage());
		}
	}

	public boolean isExecMode() {
		return (mode == EXEC_REPLAY_MODE);
	}

	public boolean isNormalMode() {
		return (mode == NORMAL_MODE);
	}

	public boolean isRecordMode() {
		return (mode == RECORD_MODE);
	}

	public boolean isReplayMode() {
		return (mode == REPLAY_MODE);
	}

	/**
	 * Any failure, such as a missing file or an unreadable object, leaves isLoadFailed true;
	 * defaults are then written back so the next start finds a valid file.
	 */
	public void loadFromFile() {
		boolean isLoadFailed = true;
		ObjectInputStream ois = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis);
			data = (ReplayData) ois.readObject(); // The object must implement the Serializable interface
			ois.close();
			isLoadFailed = false;
		} catch (Exception ex) {
			try {
				ois.close();
			} catch (Exception e2) {
			};
		}

		if (isLoadFailed) {
			data = new ReplayData();
			saveToFile();
		}
	}

	/**
	 * Runs exchanges one after another until playNextCommand returns false at end of file or on a
	 * refusal; an exception stops the loop and reaches playEvent.
	 */
	protected void play() throws JCardManagerException {
		boolean hasMore = true;
		do {
			hasMore = playNextCommand();
			if (hasMore == true)
				this.setMode(REPLAY_MODE);
		} while (hasMore == true);
	}

	/**
	 * The wait cursor is shown during the whole run and restored in finally, even when play
	 * throws.
	 */
	public void playEvent() {
		Cursor c = SwingUtilities.getRoot(frameParent).getCursor();
		stepByStepMode = false; // never step by step mode in this case !
		try {
			SwingUtilities.getRoot(frameParent).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			play();
		} catch (Exception e) {
			SwingUtilities.getRoot(frameParent).setCursor(c);
			// Going back to NORMAL_MODE with firstTimeForPlay set makes the next play ask for
			// options and open a fresh script.
			this.setMode(NORMAL_MODE);
			firstTimeForPlay = true;
			printError(e.getMessage());
		} finally {
			SwingUtilities.getRoot(frameParent).setCursor(c);
		}
	}

	/**
	 * Returns true after one exchange is played and more may follow; returns false when there is
	 * no terminal, the dialog is cancelled, no manager could be created, or the end of the file is
	 * reached. It throws for a missing file, an unknown extension or a failing exchange.
	 */
	public boolean playNextCommand() throws JCardManagerException {
		boolean endOfFile = true;
		
		if (pilot.getCardTerminal()==null) {
			String[] messages = { "No terminal connected to the GemXpresso RAD III."};
			GxpUI.get().createMessageDialog(messages, "Error script playing", JOptionPane.ERROR_MESSAGE);	
			return false;
		}
		// A cancelled dialog returns false without changing the mode.
		if (firstTimeForPlay == true) // ask only once at first execution of the replay command
			if (this.showOptionDialog(REPLAY_PANEL_INDEX) == false)
				return false;

		if (pilot == null) {
			setMode(NORMAL_MODE);
			return false;
		}
		// A new ScriptManager is opened only when starting from NORMAL_MODE; in REPLAY_MODE the
		// existing one continues from its current position.
		if (this.isNormalMode() == true) {
			scriptManager = null; // sets to null to create a new ScriptManager instance.
			String fileName = ((ReplayData) data).getReplayScriptManagerFileName();;

			if (this.checkScriptManagerFile(fileName, true) == false) {
				throw new JCardManagerException("file " + fileName + " is not found");
			} else {
				// Find the last point and indicate the file type (ie atf or scr or ....)
				int pos = fileName.lastIndexOf('.');
				String format = new String("");
				if (pos < fileName.length())
					format = fileName.substring(pos + 1);

				if (format.equals("atf") == true) {
					type = "ATF";
				} else if (format.equals("scr") == true) {
					type = "SCR";
				} else if (format.equals("gcf") == true) {
					type = "GCF";
				} else if (format.equals("gxcf") == true) {
					type = "GXCF";
				} else {
					throw new JCardManagerException("unknown file format extension :" + format);
				}
				System.out.println("Create a ScriptManager instance with the file name i parma = " + fileName);

				try {
					// Comparison and stop-on-difference come from the saved options; a
					// GemXpressoException leaves the manager null, so this call returns false
					// without an error message.
					scriptManager = new ScriptManager(fileName, type, ((ReplayData) data).isResponsesToCompare(), ((ReplayData) data).isToStopOnDifferentResponses(), true, pilot, null, this.pilot.getCardTerminal().getName(), null);
					
					scriptManager.addScriptCommentsListener(this);
				} catch (GemXpressoException e) {
					scriptManager = null;
				}
			}
			firstTimeForPlay = false;
		}

		if (scriptManager == null)
			return false;

		this.setMode(EXEC_REPLAY_MODE); // mainJPanel use to switch off button ....
		try {
			endOfFile = scriptManager.getNextExchange();
		} catch (Exception ex) {
			// Falls back to REPLAY_MODE before rethrowing; playEvent and stepEvent then move to
			// NORMAL_MODE and print the error.
			this.setMode(REPLAY_MODE);
			throw new JCardManagerException(ex.getMessage());
		}

		// getNextExchange returns true when the end of file is reached
		if (endOfFile == true) {
			// Returning to NORMAL_MODE makes the next play open the script again from the start.
			this.setMode(NORMAL_MODE);
			print("end of file is reached");
			firstTimeForPlay = true; // activate the new dialog for the next play.
			return false; // just ended still end of frame is reached.
		} else {
			this.setMode(REPLAY_MODE);
			return true;
		}
	}

	/**
	 * Drops any current script, asks for options on the first record, confirms overwriting, then
	 * opens a ScriptManager for writing; errors return to NORMAL_MODE and are printed.
	 */
	public void recordEvent() {
		try {
			scriptManager = null; // sets to null to create a new ScriptManager instance.
			if (firstTimeForRecord == true)
				// ask option if it is the first time
				if (showOptionDialog(RECORD_PANEL_INDEX) == false)
					return;
			String fileName = ((ReplayData) data).getRecordScriptManagerFileName();

			if (this.checkScriptManagerFile(fileName, false) == false)
				return;
			else {

				// RECORD_MODE is set before the extension and terminal checks, so each of those
				// failure paths resets the mode to NORMAL_MODE.
				this.setMode(RECORD_MODE);
				// Find the last point and indicate the file type (ie atf or scr or ....)
				int pos = fileName.lastIndexOf('.');
				String format = new String("");
				if (pos < fileName.length())
					format = fileName.substring(pos + 1);

				String type = "";
				if (format.equals("atf")) {
					type = "ATF";
				} else if (format.equals("scr")) {
					type = "SCR";
				} else if (format.equals("gcf") == true) {
					type = "GCF";
				} else if (format.equals("gxcf") == true) {
					type = "GXCF";
				} else {
					throw new JCardManagerException("unknown file format extension :" + format);
				}

				if (pilot.getCardTerminal() == null) {
					ctracer.error("Recording script", "No script can be recording if no terminal is connected.");
					setMode(NORMAL_MODE);
					printError("No script can be recording if no terminal is connected.");
					return;
				}

				// Response comparison and stop-on-difference are disabled because a recording has
				// no expected responses yet.
				scriptManager = new ScriptManager(fileName, type, false, false, false, pilot,null,  this.pilot.getCardTerminal().getName(), null);

				firstTimeForRecord = false;
			}
		} catch (Exception ex) {
			this.setMode(NORMAL_MODE);
			printError(ex.getMessage());
		}
	}

	/**
	 * Writes the options as a serialized object; failures are printed and not thrown, so callers
	 * go on as if it succeeded.
	 */
	public void saveToFile() {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(fileName);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data); // The object must implement the Serializable interface
			oos.flush();
			oos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.getMessage());
			try {
				fos.close();
				oos.close();
			} catch (Exception e2) {
			};
		}
	}

	public void setDataWith(Vector obj) {
	}

	// This method create the member var mainJPanel. It use data instance var + formats instance var.
	public void setGUI() {
		// The dialog and the panel receive the same data and formats objects; setMode needs both,
		// so it can only be called after this method.
		replayDialog = new ReplayDialog(frameParent, "Script Options", true, (ReplayData) data, formats);
		mainJPanel = new ReplayJPanel(this, (ReplayData) data, formats);

		setMode(NORMAL_MODE);
	}

	/**
	 * Prints a message for each transition; for example NORMAL to REPLAY prints "Start Playing
	 * ...", and RECORD to REPLAY prints an internal error.
	 */
	public void setMode(int newMode) {
		switch (newMode) {
			case NORMAL_MODE :
				switch (mode) {
					case NORMAL_MODE :
						break;
					case REPLAY_MODE :
					case EXEC_REPLAY_MODE :
						printMacroName("Stop Playing");
						break;
					case RECORD_MODE :
						printMacroName("Stop Recording");
						break;
				}
				break;
			case REPLAY_MODE :
				switch (mode) {
					case NORMAL_MODE :
						printMacroName("Start Playing ...");
						break;
					case REPLAY_MODE :
						break;
					case EXEC_REPLAY_MODE :
						break;
					case RECORD_MODE :
						printError("Internal Error mode: RECORD -> REPLAY");
						break;
				}
				break;

			case EXEC_REPLAY_MODE :
				switch (mode) {
					case NORMAL_MODE :
						printMacroName("Start Playing ...");
						break;
					case EXEC_REPLAY_MODE :
						break;
					case REPLAY_MODE :
						break;
					case RECORD_MODE :
						printError("Internal Error mode: RECORD -> EXEC_REPLAY");
						break;
				}
				break;
			case RECORD_MODE :
				switch (mode) {
					case NORMAL_MODE :
						printMacroName("Start Recording ...");
						break;
					case REPLAY_MODE :
						printError("Internal Error mode: REPLAY -> RECORD");
						break;
					case EXEC_REPLAY_MODE :
						printError("Internal Error mode: EXEC_REPLAY -> RECORD");
						break;
					case RECORD_MODE :
						break;
				}
				break;
		}

		// The new mode is stored whatever message was printed, including the transitions reported
		// as internal errors.
		mode = newMode;

		mainJPanel.updateMMI(mode);
		replayDialog.updateModeMMI(mode);
	}

	/**
	 * Return a boolean that indicate if the Ok button st clicked or not.
	 */
	protected boolean showOptionDialog(int indexPanel) {
		// Shows the chosen panel; after show returns, a cancel restores the dialog fields from the
		// data, while OK copies the fields into the data and saves them.
		replayDialog.selectPanel(indexPanel);
		replayDialog.setLocationRelativeTo(frameParent);
		replayDialog.getPreferredSize();
		replayDialog.show();

		if (replayDialog.isCancelPush() == true) {
			replayDialog.updateMMIwithData();
			return false;
		} else {
			replayDialog.updateData(); // replayDialog has the correct data. ie replayDialog MMI is up to date.
			saveToFile();
			return true;
		}
	}

	public void showScriptComments(ScriptCommentsEvent evt) {
		// Comments read from the script during replay are printed to the pilot output.
		print(evt.getComments());
	}

	/**
	 * Plays a single exchange; the wait cursor is restored in finally.
	 */
	public void stepEvent() {
		Cursor c = SwingUtilities.getRoot(frameParent).getCursor();
		SwingUtilities.getRoot(frameParent).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		stepByStepMode = true;
		try {

			if (playNextCommand())
				this.setMode(REPLAY_MODE);

		} catch (Exception e) {
			this.setMode(NORMAL_MODE);
			firstTimeForPlay = true;
			printError(e.getMessage());
		} finally {
			SwingUtilities.getRoot(frameParent).setCursor(c);
		}
	}

	/**
	 * Resetting both flags makes the next play or record ask for options and open a new script.
	 */
	protected void stop() {
		this.setMode(NORMAL_MODE);
		firstTimeForPlay = true;
		firstTimeForRecord = true;
	}

	public void stopEvent() {
		stop();
	}

	public void terminalChange(PilotEvent pilotEvent) {
	}

	public void terminalSwitch(PilotEvent pilotEvent) {
	}

}
