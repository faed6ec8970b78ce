/*
 * Sends a user-defined APDU to the card and keeps the list of such APDUs in a serialized file.
 * executeCmd takes the class, instruction, parameters, lengths and hexadecimal data from the given
 * data object. In pass-through mode it assembles the raw command bytes itself; otherwise it hands
 * the fields to the card service to build the command. Both ways dispatch on which of the two
 * supported card service types the pilot holds. loadDataFromFile and saveDataToFile read and write
 * the static DataList shared by every instance, so loading one file replaces the list for all.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.vop.vop200.CardServiceVOP200;
import com.velnetia.opencard.service.op.vop.vop211.CardServiceVOP211;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.tools.gemxpresso.util.GxpUI;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JOptionPane;

import opencard.core.service.CardService;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.util.Tracer;

public class CmdSendAPDU extends Cmd implements Serializable
{
	/**
	 * Name of the command.
	 */
	public static final String name = "Send APDU";

	/**
	 * APDU data list shared by all the instances, saved to and loaded from the command file.
	 */
	public static CmdSendAPDUListData DataList = new CmdSendAPDUListData();

	public CmdSendAPDU(ServicePilot pilot, Command command) throws Exception
	{
		super(pilot, command);
	}

	public CmdSendAPDU(ServicePilot pilot, Boolean isEmbeddedCmd)
	{
		super(pilot, isEmbeddedCmd);
	}

	public CmdSendAPDU(ServicePilot pilot) throws Exception
	{
		super(pilot);
	}

	/**
	 * Execute the sendBytesAPDU command to a smartcard.
	 * 
	 * @param data
	 *            The abstract data object sent, use this object to get the APDU.
	 */
	public void executeCmd(CmdData data)
	{
		CmdSendAPDUData apduData = (CmdSendAPDUData) data;

		// Verify that the command is named
		String strCommandName = apduData.getCommandName();
		// An unnamed command is refused with an error dialog before the service is checked, since
		// the name is printed as the macro name and passed along with the APDU.
		if (strCommandName.trim().equals(""))
		{
			GxpUI.get().createMessageDialog(
				new String[] { "Give a name to your command, please" }, "Cmd - SendAPDU", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!pilot.isServiceValid()) return;

		printMacroName(apduData.getCommandName());

		final CardService csvop = pilot.getService().getCardService();

		final byte[] data_byte = apduData.getNibbleData().getHexadecimalArray();

		final byte CLA = apduData.getCLA();
		final byte INS = apduData.getINS();
		final byte P1 = apduData.getP1();
		final byte P2 = apduData.getP2();
		final int LE = apduData.getLE();
		int LC = apduData.getLC();
		boolean acceptLE = false;
		// An Le of -1 means no expected-length byte is sent.
		if (LE != -1) acceptLE = true;

		if (apduData.isPassThrough())
		{
			int i = 0;

			// header (CLA, INS, P1, P2), optional Lc, data, optional Le
			int commandLen = 4 + (LC == 0 ? 0 : 1) + LC + (acceptLE ? 1 : 0);
			byte[] cardCmd = new byte[commandLen];
			cardCmd[i++] = CLA;
			cardCmd[i++] = INS;
			cardCmd[i++] = P1;
			cardCmd[i++] = P2;

			// The Lc byte is left out entirely when there is no data, matching the length computed
			// above.
			if (LC != 0) cardCmd[i++] = (byte) (LC & 0xFF);

			System.arraycopy(data_byte, 0, cardCmd, i, data_byte.length);
			// Le goes right after the LC data bytes, at index i + LC, because i is not advanced by
			// the copy.
			if (acceptLE)
			/* and add the length at the end. */
			cardCmd[i + LC] = (byte) LE;
			try
			{
				if (csvop instanceof CardServiceVOP200)
					((CardServiceVOP200) csvop).sendBytesAPDU(cardCmd, apduData.getCommandName());
				else if (csvop instanceof CardServiceVOP211)
					((CardServiceVOP211) csvop).sendBytesAPDU(cardCmd, apduData.getCommandName());
			} catch (Exception er)
			{
				printError(er.getMessage());
				ctracer.error("Execute Cmd", er);
			}
		} else
		{
			// In this mode the card service receives the fields separately and assembles the
			// command itself, returning any response as a ResponseAPDU.
			ResponseAPDU rapdu = null;
			try
			{
				if (csvop instanceof CardServiceVOP200)
					rapdu = ((CardServiceVOP200) csvop).sendCommandAPDU(CLA, INS, P1, P2, LC,
						data_byte, LE, apduData.getCommandName());
				else if (csvop instanceof CardServiceVOP211)
					rapdu = ((CardServiceVOP211) csvop).sendCommandAPDU(CLA, INS, P1, P2, LC,
						data_byte, LE, apduData.getCommandName());
			} catch (Exception er)
			{
				printError(er.getMessage());
				ctracer.error("Execute Cmd", er);
			}

			if (rapdu != null) rapdu.data();
		}
	}

	/**
	 * Export the macro name.
	 * 
	 * @return the constant macro name
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * @see com.velnetia.tools.gemxpresso.pilot.Cmd#loadDataFromFile()
	 */
	protected void loadDataFromFile()
	{
		// Stays true unless the whole read succeeds, so any failure, including a missing file,
		// ends with fresh default data.
		boolean fault = true;
		ObjectInputStream ois = null;
		try
		{
			final FileInputStream fis = new FileInputStream(filename);
			ois = new ObjectInputStream(fis);
			// Replacing the static list affects every instance, not only this one; the first entry
			// is then selected and this instance's data set to a new CmdSendAPDUData.
			DataList = (CmdSendAPDUListData) ois.readObject();
			DataList.setSelectedIndex(0);
			data = new CmdSendAPDUData();
			ois.close();
			fault = false;
		} catch (Exception ioe)
		{
			ctracer.debug("loadDataFromFile", ioe);

			ctracer.debug("loadDataFromFile", "File will be created for " + getClass().getName());

			try
			{
				// Closing may fail, also when the stream was never opened; such errors are ignored
				// because default data is set below anyway.
				ois.close();
			} catch (Exception ioe2)
			{
			}
		}
		if (fault) // in case the file could not be read
		// recreate  a default fresh object data
		data = newInstanceData();
	}

	/**
	 * Save the cmd instance, more exactly its datalist, to a file through 
	 * a normal file access.
	 */
	public void saveDataToFile()
	{
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try
		{
			fos = new FileOutputStream(filename);
			oos = new ObjectOutputStream(fos);
			// Only the shared DataList is written, never this instance's own data, so the file
			// holds what loadDataFromFile reads back.
			oos.writeObject(DataList);
			oos.flush();
			oos.close();
		} catch (Exception ioe)
		{
			System.out.println("saveDataToFile : Can save data object in " + filename + ".Error:"
					+ ioe.getMessage());
			System.out.println("saveDataToFile " + ioe.getMessage());

			try
			{
				fos.close();
				oos.close();
			} catch (Exception ioe2)
			{
			}
		}
	}

	static Class cmdSendAPDUClass;
	private static Tracer ctracer = new Tracer(
			cmdSendAPDUClass != null ? cmdSendAPDUClass : (cmdSendAPDUClass = classForName("com.velnetia.tools.gemxpresso.pilot.cmd.CmdSendAPDU")));
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
