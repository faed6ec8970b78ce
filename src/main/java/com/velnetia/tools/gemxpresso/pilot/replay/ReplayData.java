/*
 * Holds the replay and record options: the response comparison flags, the script file names, the
 * last options panel and the file selector directories. It is built either with defaults or from
 * an array of seven Parameters in a fixed order. createParameterElement writes the same seven
 * values in the same order, so the constructor and that method must be changed together. Replay
 * also saves the whole object with Java serialization.
 */
package com.velnetia.tools.gemxpresso.pilot.replay;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.generated.Parameter;
import com.velnetia.tools.gemxpresso.generated.util.BeanElement;
import com.velnetia.tools.gemxpresso.pilot.CmdData;

import java.io.Serializable;

public class ReplayData extends CmdData implements Serializable {

	/**
	 * Passed to ScriptManager when replaying; recording always uses false.
	 */
	boolean isResponsesToCompare; // if true compare the expected resp and the card resp

	public boolean isResponsesToCompare() {
		return isResponsesToCompare;
	}

	boolean stopOnDifferentResponses; // if true stop on a different response
	String replayScriptManagerFileName; // file name used for replay mode
	String recordScriptManagerFileName; // file name used for record mode
	/**
	 * Index of the dialog panel reopened by advancedEvent; 0 is REPLAY_PANEL_INDEX and 1 is
	 * RECORD_PANEL_INDEX.
	 */
	int lastOptionPanelUsed;

	String currentRecordDirectory; // current directory (used in the file selector); it is stored into the macro file.
	String currentPlayDirectory;; // current directory (used in the file selector); it is stored into the macro file.

	/**
	 * Defaults: both flags false, empty file names, "." as both directories and the replay panel.
	 */
	public ReplayData() {
		setResponsesToCompare(false);
		setStopOnDifferentResponses(false);
		setRecordScriptManagerFileName("");

		setReplayScriptManagerFileName("");

		setCurrentPlayDirectory(".");
		setCurrentRecordDirectory(".");

		setLastOptionPanelUsed(0);
	}

	/**
	 * Reads positions 0 to 6 in the order written by createParameterElement; any other count
	 * throws. A null value keeps the field's Java default (false, null or 0), not the no-arg
	 * defaults, and a non-numeric panel index makes parseInt throw.
	 */
	public ReplayData(Parameter[] parm) throws GemXpressoException {
		super(parm);
		if (parm.length != 7)
			throw new GemXpressoException("incorect number of fields");

		if (((BeanElement) parm[0]).getElementValue() != null)
			setResponsesToCompare(Boolean.valueOf(((BeanElement) parm[0]).getElementValue()).booleanValue());

		if (((BeanElement) parm[1]).getElementValue() != null)
			setStopOnDifferentResponses(Boolean.valueOf(((BeanElement) parm[1]).getElementValue()).booleanValue());

		if (((BeanElement) parm[2]).getElementValue() != null)
			setReplayScriptManagerFileName(((BeanElement) parm[2]).getElementValue());

		if (((BeanElement) parm[3]).getElementValue() != null)
			setRecordScriptManagerFileName(((BeanElement) parm[3]).getElementValue());

		if (((BeanElement) parm[4]).getElementValue() != null)
			setLastOptionPanelUsed(Integer.parseInt(((BeanElement) parm[4]).getElementValue()));

		if (((BeanElement) parm[5]).getElementValue() != null)
			setCurrentRecordDirectory(((BeanElement) parm[5]).getElementValue());

		if (((BeanElement) parm[6]).getElementValue() != null)
			setCurrentPlayDirectory(((BeanElement) parm[6]).getElementValue());
	}

	/**
	 * Adds one Parameter per field, named after that field, with its value as text; booleans
	 * become "true" or "false" and the panel index becomes its decimal string.
	 */
	public void createParameterElement(Command cmd) {
		//	 Parameter values
		Parameter parm;

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("isResponsesToCompare");
		((BeanElement) parm).updateElementValue(String.valueOf(isResponsesToCompare));

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("stopOnDifferentResponses");
		((BeanElement) parm).updateElementValue(String.valueOf(stopOnDifferentResponses));

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("replayScriptManagerFileName");
		((BeanElement) parm).updateElementValue(replayScriptManagerFileName);

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("recordScriptManagerFileName");
		((BeanElement) parm).updateElementValue(recordScriptManagerFileName);

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("lastOptionPanelUsed");
		((BeanElement) parm).updateElementValue(Integer.toString(lastOptionPanelUsed));

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("currentRecordDirectory");
		((BeanElement) parm).updateElementValue(currentRecordDirectory);

		parm = (Parameter) ((BeanElement) cmd).createElement("Parameter");
		parm.setName("currentPlayDirectory");
		((BeanElement) parm).updateElementValue(currentPlayDirectory);
	}

	public String getCurrentPlayDirectory() {
		return currentPlayDirectory;
	}

	public String getCurrentRecordDirectory() {
		return currentRecordDirectory;
	}

	public int getLastOptionPanelUsed() {
		return lastOptionPanelUsed;
	}

	public String getRecordScriptManagerFileName() {
		return recordScriptManagerFileName;
	}

	public String getReplayScriptManagerFileName() {
		return replayScriptManagerFileName;
	}

	public boolean isToStopOnDifferentResponses() {
		return stopOnDifferentResponses;
	}

	public void setCurrentPlayDirectory(String currentPlayDirectory) {
		this.currentPlayDirectory = currentPlayDirectory;
	}

	public void setCurrentRecordDirectory(String currentRecordDirectory) {
		this.currentRecordDirectory = currentRecordDirectory;
	}

	public void setLastOptionPanelUsed(int lastOptionPanelUsed) {
		this.lastOptionPanelUsed = lastOptionPanelUsed;
	}

	public void setRecordScriptManagerFileName(String recordScriptManagerFileName) {
		this.recordScriptManagerFileName = recordScriptManagerFileName;
	}

	public void setReplayScriptManagerFileName(String replayScriptManagerFileName) {
		this.replayScriptManagerFileName = replayScriptManagerFileName;
	}

	public void setResponsesToCompare(boolean responsesToCompare) {
		isResponsesToCompare = responsesToCompare;
	}

	public void setStopOnDifferentResponses(boolean stopOnDifferentResponses) {
		this.stopOnDifferentResponses = stopOnDifferentResponses;
	}

	/**
	 * Lists every option except lastOptionPanelUsed.
	 */
	public String toString() {
		return "is responses to compare = ["
			+ isResponsesToCompare
			+ "], stop on different responses = ["
			+ stopOnDifferentResponses
			+ "], replay file = ["
			+ replayScriptManagerFileName
			+ "], record file = ["
			+ recordScriptManagerFileName
			+ "], current record directory = ["
			+ currentRecordDirectory
			+ "], current play directory = ["
			+ currentPlayDirectory
			+ "]";
	}
}
