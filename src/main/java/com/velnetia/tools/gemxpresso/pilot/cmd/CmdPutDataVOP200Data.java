package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.tools.gemxpresso.GemXpressoException;
import com.velnetia.tools.gemxpresso.generated.Parameter;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class describe the data managed by PutDataVop200 and all the use of it 
 */
public class CmdPutDataVOP200Data extends CmdPutDataVOP211Data  implements Serializable{

	// Constructor
	public CmdPutDataVOP200Data() {
		// Adds nothing to CmdPutDataVOP211Data. It gives CmdPutDataVOP200.executeCmd its own type
		// to cast to.
		super();
	}
						
	public CmdPutDataVOP200Data(Vector vData) throws GemXpressoException{
		super(vData);
	}
	
	public CmdPutDataVOP200Data(Parameter[] p)throws GemXpressoException{
		super(p);
	}
}
