/*
 * Form with no widgets that saves nothing in updateData and reports a fixed 400 by 150 preferred
 * command size.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.CmdJPanelBase;

import java.awt.Dimension;

public class CmdEmptyJPanel extends CmdJPanelBase {
	public CmdEmptyJPanel() {
		
	}	
  	public CmdEmptyJPanel(CmdData data) {
	
	}	
	public void updateData() {
		//nothing to save
	}
	public Dimension getCmdPreferredSize() {
		return new Dimension(400,150);
	}
}
