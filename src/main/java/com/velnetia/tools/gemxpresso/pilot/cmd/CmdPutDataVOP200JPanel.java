package com.velnetia.tools.gemxpresso.pilot.cmd;

/**
 * The panel of the Put Data of VOP 2.0 cards: the same tags as VOP 2.1.1.
 */
public class CmdPutDataVOP200JPanel extends CmdPutDataVOP211JPanel {

	/**
	 * Reuses the VOP 2.1.1 panel as is, since this data type extends CmdPutDataVOP211Data.
	 */
	public CmdPutDataVOP200JPanel(CmdPutDataVOP200Data data) {
		super(data);
	}
}
