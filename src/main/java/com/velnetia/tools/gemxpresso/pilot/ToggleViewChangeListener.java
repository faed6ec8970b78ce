/*
 * Callback contract with one method taking an integer index and a boolean state.
 */
package com.velnetia.tools.gemxpresso.pilot;

public interface ToggleViewChangeListener {
	public void toggleViewAction(int index, boolean state);
}
