/*
 * Callback interface for a command being selected and for resize notices that carry the new size.
 */
package com.velnetia.tools.gemxpresso.pilot;

import java.awt.Dimension;

public interface CmdListener {
	
	public abstract void commandSelected();
	public abstract void cmdResized(Dimension newSize);
}
