package com.velnetia.tools.gemxpresso.pilot.replay;

/**
 * This interface gathers all static data used by the data and the MMI.
 * 
 */
public interface ReplayConstants {
	// Define the possible states for this macro.
	// These values are used by the different MMI class
	// to know what to do and what to display.
	public final static int NORMAL_MODE = 0; // default state
	public final static int REPLAY_MODE = 1;
	public final static int EXEC_REPLAY_MODE = 2;
	public final static int RECORD_MODE = 3;

	/**
	 * Panel indices. A ReplayData built with no arguments starts lastOptionPanelUsed at 0, the
	 * replay panel.
	 */
	public final static int REPLAY_PANEL_INDEX = 0;
	public final static int RECORD_PANEL_INDEX = 1;

}
