/*
 * Runs a two-key triple-DES operation from the settings held in a CmdDes3Data and prints each step
 * to the pilot output. executeCmd decodes the K1 and K2 hex text into 8-byte keys and builds a
 * 24-byte key laid out K1|K2|K1. It reads the ICV only in CBC mode, pads the input to whole 8-byte
 * blocks, and passes everything to CryptoVOP.cryptDES3 with the encrypt flag. A key, ICV or input
 * of the wrong size prints an error and returns before the cipher runs.
 */
package com.velnetia.tools.gemxpresso.pilot.cmd;

import com.velnetia.opencard.service.op.vop.CryptoVOP;
import com.velnetia.tools.gemxpresso.generated.Command;
import com.velnetia.tools.gemxpresso.pilot.Cmd;
import com.velnetia.tools.gemxpresso.pilot.CmdData;
import com.velnetia.tools.gemxpresso.pilot.ServicePilot;
import com.velnetia.util.HEX;
import com.velnetia.util.components.NibbleText;

import java.io.Serializable;

import opencard.core.util.Tracer;

public class CmdDes3
	extends Cmd
	implements Serializable {
	public static final String name = "3DES";

	public final String getName() {
		return name;
	}
	/**
	 * Tracer for this class, resolved through loadClass on first use; in this class it logs only
	 * cipher failures.
	 */
	private static Tracer ctracer = new Tracer(CmdDes3.cmdDes3Class != null ? CmdDes3.cmdDes3Class : 
					       (CmdDes3.cmdDes3Class = loadClass ("com.velnetia.tools.gemxpresso.pilot.cmd.CmdDes3")));
	static Class cmdDes3Class;
	public CmdDes3(ServicePilot service) throws Exception {
		super(service);
	}
	public CmdDes3(ServicePilot service, Command cmd) throws Exception {
		super(service, cmd);
	}
	/**
	 * The cmdData must be a CmdDes3Data, otherwise the cast throws ClassCastException.
	 */
	public void executeCmd(CmdData cmdData) {
		CmdDes3Data data = (CmdDes3Data) cmdData;
		CryptoVOP cryptoService = new CryptoVOP();
			
		printMacroName(getName());
		if (cryptoService == null) {
			printError("CryptoVOP is null");
			return;
		}

		NibbleText nK1 = new NibbleText(data.getK1());
		byte[] K1 = nK1.getHexadecimalArray();
		if (K1 == null || K1.length != 8) {
			printError("invalid K1 size");
			return;
		}
		NibbleText nK2 = new NibbleText(data.getK2());
		byte[] K2 = nK2.getHexadecimalArray();
		if (K2 == null || K2.length != 8) {
			printError("invalid K2 size");
			return;
		}
		// K3 reuses K1, so the third 8-byte block of the key repeats the first one.
		byte[] K3 = K1;
		byte[] k = new byte[24];
			
		System.arraycopy(K1, 0, k, 0, 8);
		System.arraycopy(K2, 0, k, 8, 8);
		System.arraycopy(K3, 0, k, 16, 8);

		// Stays null in ECB mode, and that null is what cryptDES3 receives there.
		byte[] icv = null;
		if (data.isCBC()) {
			icv = data.getNibbleIcv().getHexadecimalArray();
			if (icv == null || icv.length != 8) {
				printError("invalid ICV size");
				return;
			}
		}
		byte[] dataInArray = data.getNibbleDataIn().getHexadecimalArray();
		int length = dataInArray == null ? 0 : dataInArray.length;
		if (dataInArray == null || length == 0) {
			printError("invalid input data");
			return;
		}
		// pad to a multiple of 8 bytes with 0x80 followed by zeros
		if (length % 8 != 0) {
			int newLength = (length / 8 + 1) * 8;
			int i = 0;
			dataInArray = new byte[newLength];
			// Re-reads the input from the data object because dataInArray has just been replaced
			// by the new, larger buffer.
			System.arraycopy(data.getNibbleDataIn().getHexadecimalArray(), 0, dataInArray, 0, length);
			dataInArray[length] = (byte) 0x80;
			for (i = length + 1; i < newLength; i++) {
				dataInArray[i] = 0;
			}
			String valuePadded = "80 ";
			for (i = 1; i < newLength - length; i++) {
				valuePadded += "00 ";
			}
			print(new StringBuffer("warning, your data has been padded with \"").append(valuePadded).append
				("\"").toString());
			length = newLength;
		}
		byte[] dataIn = dataInArray;
		// The output buffer has the padded length, one result byte per input byte.
		byte[] dataOut = new byte[length];

		String sDataIn = HEX.toHex(dataIn, 0, length, " ");
			
		String sKeyK1 = HEX.toHex(K1, 0, 8, " ");
		String sKeyK2 = HEX.toHex(K2, 0, 8, " ");
		String valueCBC = "ECB mode";
		if (data.isCBC()) {
			valueCBC = new StringBuffer("CBC mode : ICV = ").append(HEX.toHex(icv, 0, 8, " ")).toString();
		}
		print(new StringBuffer("K1 = ").append(sKeyK1).append(", K2 = ").append(sKeyK2).append(", (K3=K1), ").append
			(valueCBC).toString());

		print(new StringBuffer("data in =  ").append(sDataIn).toString());
		try {
			cryptoService.cryptDES3(k, icv, dataIn, dataOut, data.isToEncrypt());
		}
		catch (Exception e) {
			printError(e.getMessage());
			ctracer.error("Execute Cmd", e);
		}
		String sDataOut = HEX.toHex(dataOut, 0, length, " ");
		print(new StringBuffer("data out = ").append(sDataOut).toString());
	}
	/**
	 * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError so it can
	 * be called from a static initializer.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
