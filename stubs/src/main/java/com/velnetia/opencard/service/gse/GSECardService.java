// Stands in for the maker's GSE simulator card service (com.velnetia.opencard.service.gse).
package com.velnetia.opencard.service.gse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.opencard.service.op.CardServiceOPCore;
import com.velnetia.opencard.terminal.SimCard;
import com.velnetia.opencard.terminal.SimCardTerminal;

import opencard.core.service.CardService;
import opencard.core.terminal.APDU;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

/**
 * Drives the GSE Java Card simulator: reset, card type, select, load of a SAP file,
 * install, and save/restore of the simulated card's whole state.
 */
public class GSECardService extends CardService {

	protected Tracer tracer = new Tracer(this, GSECardService.class);

	public GSECardService() {
	}

	private SimCard simulator() {
		return ((SimCardTerminal) getCardChannel().getCardTerminal()).getCard();
	}

	private static ResponseAPDU statusWord(int sw) {
		return new ResponseAPDU(new byte[] { (byte) (sw >> 8), (byte) sw });
	}

	/** Returns the simulated card type, in ASCII. */
	public byte[] getCardType() throws CardTerminalException {
		return simulator().getCardType();
	}

	/** Resets the simulated card: the packages and applets installed on it are removed; returns its ATR. */
	public byte[] resetCard() throws CardTerminalException {
		simulator().removeLoadFiles();
		return getCardChannel().reset(false).getATR();
	}

	/** Selects an applet. */
	public APDU selectApplet(AppletID aid) throws CardTerminalException {
		byte[] a = aid.getBytes();
		byte[] command = new byte[5 + a.length];
		command[1] = (byte) 0xA4;
		command[2] = 0x04;
		command[4] = (byte) a.length;
		System.arraycopy(a, 0, command, 5, a.length);
		getCardChannel().setState(null);
		return CardServiceOPCore.exchange(tracer, getCardChannel(), "SELECT", command);
	}

	/**
	 * Installs, selectable, the applets of a package (or the applet class) <code>aid</code>.
	 * The simulated applets run no install method: the parameters are not used.
	 */
	public APDU installApplet(AppletID aid, byte[] installParams) throws CardTerminalException {
		return statusWord(simulator().installApplet(aid.getBytes()));
	}

	/** Loads a SAP file. */
	public APDU loadPackage(InputStream sapStream) throws GSECardServiceException, CardTerminalException {
		try {
			byte[] sap = CapFile.readBytes(sapStream);
			sapStream.close();
			return statusWord(simulator().loadPackage(sap));
		} catch (IOException e) {
			throw new GSECardServiceException("cannot read the SAP file: " + e.getMessage());
		}
	}

	/** Writes the simulated card's whole state. */
	public void saveContext(OutputStream out) throws GSECardServiceException {
		try {
			simulator().saveContext(out);
			out.close();
		} catch (IOException e) {
			throw new GSECardServiceException("cannot save the context: " + e.getMessage());
		}
	}

	/** Reads back a state written by saveContext; the card is reset. */
	public void restoreContext(InputStream in) throws GSECardServiceException {
		try {
			simulator().restoreContext(in);
			in.close();
			getCardChannel().setState(null);
		} catch (IOException e) {
			throw new GSECardServiceException("cannot restore the context: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new GSECardServiceException("not a context file: " + e.getMessage());
		}
	}
}
