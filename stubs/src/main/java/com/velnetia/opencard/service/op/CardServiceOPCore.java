// Stands in for the maker's Open Platform card service library (com.velnetia.opencard.service.op).
package com.velnetia.opencard.service.op;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.javacard.capfile.Component;
import com.velnetia.javacard.capfile.HeaderComponent;
import com.velnetia.javacard.gse.util.SAPTool;
import com.velnetia.opencard.service.op.vop.CryptoVOP;
import com.velnetia.opencard.service.op.vop.VOPAuthenticationInput;
import com.velnetia.opencard.service.op.vop.VOPKey;
import com.velnetia.opencard.service.op.vop.VOPRSAPKey;
import com.velnetia.util.HEX;

import opencard.core.service.CardChannel;
import opencard.core.service.CardService;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.util.Tracer;
import opencard.opt.applet.AppletID;

/**
 * Open Platform card manager commands: secure channel (SCP01), select, load, install,
 * delete, get/set status, get/put data, put key, global PIN, resets.
 * <p>
 * Every exchange is traced at level 6 (info) from the service object, as
 * "CMD: name", "-> command", "<- response" or "*** error".
 * The secure channel is kept in the card channel, so it outlives the service object.
 */
public abstract class CardServiceOPCore extends CardService {

	protected Tracer tracer = new Tracer(this, getClass());
	protected CryptoVOP crypto = new CryptoVOP();
	protected boolean fullCrypto = true;

	private static SecureRandom random = new SecureRandom();

	/** The host side of an open secure channel. */
	protected static class SecureChannel {
		byte[] sessionEnc, sessionMac, lastMac;
		int securityLevel;
		OPKeyManager keys;
		int putKeyVersion = -1;
	}

	/** True for full cryptography, false for the limited (export) one. */
	public boolean isFullCrypto() {
		return fullCrypto;
	}

	public void setFullCrypto(boolean full) {
		fullCrypto = full;
	}

	/** Returns the open secure channel, or null. */
	protected SecureChannel secureChannel() {
		Object state = getCardChannel().getState();
		return state instanceof SecureChannel ? (SecureChannel) state : null;
	}

	// ------------------------------------------------------------ exchanges

	/** Builds a command APDU: header, data (none if null or empty), Le (none if -1). */
	protected static byte[] apdu(int cla, int ins, int p1, int p2, byte[] data, int le) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(cla);
		out.write(ins);
		out.write(p1);
		out.write(p2);
		if (data != null && data.length > 0) {
			out.write(data.length);
			out.write(data, 0, data.length);
		}
		if (le != -1) {
			out.write(le);
		}
		return out.toByteArray();
	}

	/** Sends a command traced under its name: the secure channel adds its C-MAC (and enciphers) to CLA 80 commands. */
	protected ResponseAPDU send(String name, byte[] command) throws CardTerminalException, GeneralSecurityException {
		SecureChannel sc = secureChannel();
		if (sc != null && sc.securityLevel != 0 && (command[0] & 0xFF) == 0x80) {
			command = wrap(sc, command);
		}
		return exchange(tracer, getCardChannel(), name, command);
	}

	/** Sends a command as it is, traced under its name. */
	public static ResponseAPDU exchange(Tracer tracer, CardChannel channel, String name, byte[] command)
			throws CardTerminalException {
		tracer.info(name, "CMD: " + name);
		tracer.info(name, "-> " + HEX.toHex(command, 0, command.length, " "));
		ResponseAPDU response;
		try {
			response = channel.sendCommandAPDU(new CommandAPDU(command));
		} catch (CardTerminalException e) {
			tracer.info(name, "*** " + e.getMessage());
			throw e;
		}
		byte[] bytes = response.getBuffer();
		tracer.info(name, "<- " + HEX.toHex(bytes, 0, bytes.length, " "));
		return response;
	}

	/** Secure messaging: CLA 84, C-MAC over the clear command, data enciphered at level 3. */
	private byte[] wrap(SecureChannel sc, byte[] command) throws GeneralSecurityException {
		int lc = command.length > 5 ? command[4] & 0xFF : 0;
		byte[] data = new byte[lc];
		if (lc > 0) {
			System.arraycopy(command, 5, data, 0, lc);
		}
		boolean hasLe = command.length == 5 || command.length == 6 + lc;
		byte[] macInput = apdu(command[0] | 0x04, command[1], command[2], command[3], new byte[data.length + 8], -1);
		System.arraycopy(data, 0, macInput, 5, data.length);
		sc.lastMac = crypto.mac(sc.sessionMac, sc.lastMac, macInput, 5 + data.length);
		byte[] body = sc.securityLevel == 3 && data.length > 0 ? crypto.encipherData(sc.sessionEnc, data) : data;
		byte[] field = new byte[body.length + 8];
		System.arraycopy(body, 0, field, 0, body.length);
		System.arraycopy(sc.lastMac, 0, field, body.length, 8);
		return apdu(command[0] | 0x04, command[1], command[2], command[3], field, hasLe ? command[command.length - 1] & 0xFF : -1);
	}

	// ------------------------------------------------------------ secure channel, select, reset

	/**
	 * Opens a secure channel: SELECT of the security domain (if asked), INITIALIZE UPDATE,
	 * EXTERNAL AUTHENTICATE with the keys of the key file. The card's status word tells the outcome.
	 */
	public Result openSecureChanel(AuthenticationInput in) throws IOException, GeneralSecurityException {
		OPKeyManager keys = new OPKeyManager(in.getKeyfile());
		getCardChannel().setState(null);
		if (in.isSecurityDomainSelection()) {
			byte[] aid = in.getSecurityDomainAID() != null ? in.getSecurityDomainAID() : keys.getCardManagerAID();
			Result selected = select(new AppletID(aid));
			if (!selected.isOK()) {
				return selected;
			}
		}
		int version = in.isDefaultKeySetVersion() ? keys.getKeySetVersion() : in.getKeySetVersion();
		int index = in.isDefaultKeySetVersion() ? keys.getKeyIndex() : in.getKeyIndex();
		byte[] hostChallenge = new byte[8];
		random.nextBytes(hostChallenge);
		ResponseAPDU r = send("INITIALIZE UPDATE", apdu(0x80, 0x50, version, index, hostChallenge, 0));
		byte[] d = r.data();
		if (r.sw() != 0x9000 || d == null || d.length != 28) {
			return new Result(r);
		}
		byte[] cardChallenge = new byte[8], cardCryptogram = new byte[8];
		System.arraycopy(d, 12, cardChallenge, 0, 8);
		System.arraycopy(d, 20, cardCryptogram, 0, 8);

		SecureChannel sc = new SecureChannel();
		sc.keys = keys;
		sc.sessionEnc = crypto.sessionKey(keys.getEncKey(), hostChallenge, cardChallenge);
		sc.sessionMac = crypto.sessionKey(keys.getMacKey(), hostChallenge, cardChallenge);
		boolean cardAuthenticated = Arrays.equals(crypto.cryptogram(sc.sessionEnc, hostChallenge, cardChallenge), cardCryptogram);
		if (in instanceof VOPAuthenticationInput) {
			VOPAuthenticationInput vin = (VOPAuthenticationInput) in;
			sc.securityLevel = vin.isEnciphered() ? 3 : vin.isMacing() ? 1 : 0;
		}
		byte[] hostCryptogram = crypto.cryptogram(sc.sessionEnc, cardChallenge, hostChallenge);
		byte[] data = new byte[16];
		System.arraycopy(hostCryptogram, 0, data, 0, 8);
		byte[] macInput = apdu(0x84, 0x82, sc.securityLevel, 0x00, data, -1);
		byte[] mac = crypto.mac(sc.sessionMac, null, macInput, 13);
		System.arraycopy(mac, 0, data, 8, 8);
		Result result = new Result(exchange(tracer, getCardChannel(), "EXTERNAL AUTHENTICATE",
				apdu(0x84, 0x82, sc.securityLevel, 0x00, data, -1)));
		if (!cardAuthenticated) {
			result.setMessage("the card cryptogram does not match the keys of " + in.getKeyfile());
		}
		if (result.isOK()) {
			sc.lastMac = mac;
			getCardChannel().setState(sc);
		}
		return result;
	}

	/** SELECT by AID; it ends the secure channel. */
	public Result select(AppletID aid) throws CardTerminalException, GeneralSecurityException {
		getCardChannel().setState(null);
		return new Result(send("SELECT", apdu(0x00, 0xA4, 0x04, 0x00, aid.getBytes(), 0)));
	}

	/** Warm reset of the card; it ends the secure channel. */
	public void warmReset() throws CardTerminalException, CardServiceOPException {
		byte[] atr = getCardChannel().reset(true).getATR();
		tracer.info("warmReset", "ATR: " + HEX.toHex(atr, 0, atr.length, " "));
	}

	/** Cold reset of the card; it ends the secure channel. */
	public void coldReset() throws CardTerminalException, CardServiceOPException {
		byte[] atr = getCardChannel().reset(false).getATR();
		tracer.info("coldReset", "ATR: " + HEX.toHex(atr, 0, atr.length, " "));
	}

	// ------------------------------------------------------------ load, install, delete

	/**
	 * Loads a load file: INSTALL [for load], then LOAD blocks of <code>blockSize</code> bytes.
	 * The stream holds a CAP file (optionally with its C4 header, or inside a converter jar)
	 * or a SAP file. A null package AID is read from the file.
	 */
	public LoadFileResult loadInputStream(AppletID packageAID, AppletID securityDomainAID, byte[] loadParams,
			int blockSize, InputStream in) throws IOException, GeneralSecurityException {
		byte[] file = CapFile.readBytes(in);
		in.close();
		byte[] content = CapFile.stripLoadHeader(file);
		byte[] aid = packageAID != null ? packageAID.getBytes() : null;
		if (SAPTool.isSAP(content)) {
			if (aid == null) {
				SAPTool sap = new SAPTool();
				sap.read(content);
				aid = sap.getPackageAID();
			}
		} else {
			CapFile cap = CapFile.parse(file);
			cap.resolve();
			content = cap.getBytes();
			if (aid == null) {
				aid = ((HeaderComponent) cap.search(Component.HEADER)).getPackageAid();
			}
		}

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(aid.length);
		data.write(aid);
		byte[] sd = securityDomainAID != null ? securityDomainAID.getBytes() : new byte[0];
		data.write(sd.length);
		data.write(sd);
		data.write(0);
		byte[] params = loadParams != null ? loadParams : new byte[0];
		data.write(params.length);
		data.write(params);
		data.write(0);
		ResponseAPDU r = send("INSTALL [for load]", apdu(0x80, 0xE6, 0x02, 0x00, data.toByteArray(), 0));
		if (r.sw() != 0x9000) {
			return new LoadFileResult(r);
		}

		// load file data block: tag C4, BER length, content
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(0xC4);
		if (content.length > 0xFF) {
			block.write(0x82);
			block.write(content.length >> 8);
		} else if (content.length > 0x7F) {
			block.write(0x81);
		}
		block.write(content.length);
		block.write(content);
		byte[] loadFile = block.toByteArray();
		if (blockSize <= 0) {
			blockSize = 200;
		}
		for (int offset = 0, number = 0; offset < loadFile.length; offset += blockSize, number++) {
			int length = Math.min(blockSize, loadFile.length - offset);
			boolean last = offset + length == loadFile.length;
			byte[] part = new byte[length];
			System.arraycopy(loadFile, offset, part, 0, length);
			r = send("LOAD", apdu(0x80, 0xE8, last ? 0x80 : 0x00, number, part, last ? 0 : -1));
			if (r.sw() != 0x9000) {
				break;
			}
		}
		return new LoadFileResult(r);
	}

	/**
	 * INSTALL [for install], [and make selectable] when <code>selectable</code>.
	 * @param params the install parameters field (C9 ...)
	 */
	protected Result install(AppletID appletClassAID, AppletID instanceAID, AppletID packageAID, byte[] privileges,
			byte[] params, byte[] token, boolean selectable) throws CardTerminalException, GeneralSecurityException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		writeLV(data, packageAID.getBytes());
		writeLV(data, appletClassAID.getBytes());
		writeLV(data, instanceAID.getBytes());
		writeLV(data, privileges != null && privileges.length > 0 ? privileges : new byte[1]);
		writeLV(data, params);
		writeLV(data, token);
		return new Result(send("INSTALL [for install]", apdu(0x80, 0xE6, selectable ? 0x0C : 0x04, 0x00, data.toByteArray(), 0)));
	}

	/** Writes a length then the bytes (none if null). */
	protected static void writeLV(ByteArrayOutputStream out, byte[] value) {
		out.write(value == null ? 0 : value.length);
		if (value != null) {
			out.write(value, 0, value.length);
		}
	}

	/** Writes a tag, a length then the bytes, when there are bytes. */
	protected static void writeTLV(ByteArrayOutputStream out, int tag, byte[] value) {
		if (value != null) {
			out.write(tag);
			writeLV(out, value);
		}
	}

	/**
	 * DELETE of an application or load file.
	 * @param last false when more DELETE commands follow
	 * @param token delete token, or null
	 */
	public Result delete(AppletID aid, boolean last, byte[] token) throws CardTerminalException, GeneralSecurityException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		writeTLV(data, 0x4F, aid.getBytes());
		writeTLV(data, 0x9E, token);
		return new Result(send("DELETE", apdu(0x80, 0xE4, last ? 0x00 : 0x80, 0x00, data.toByteArray(), 0)));
	}

	// ------------------------------------------------------------ status

	/**
	 * GET STATUS of each kind of object in <code>p1</code> (80 card manager, 40 applications,
	 * 20 load files, or their sum), with the search criteria (4F AID, 9F70 life cycle).
	 * @param all fetch the next parts while the card answers 6310
	 * @param p2 P2 of the first command
	 */
	protected GetStatusResult status(int p1, boolean all, byte[] criteria, int p2) throws CardTerminalException,
			GeneralSecurityException {
		Vector kinds = new Vector();
		for (int kind = CardObjectStatus.CARD_MANAGER; kind >= CardObjectStatus.LOAD_FILE; kind >>= 1) {
			if ((p1 & kind) != 0) {
				kinds.addElement(new Integer(kind));
			}
		}
		if (kinds.size() == 0) {
			kinds.addElement(new Integer(p1));
		}
		GetStatusResult result = null;
		Vector found = new Vector();
		for (int k = 0; k < kinds.size(); k++) {
			int kind = ((Integer) kinds.elementAt(k)).intValue();
			int next = p2;
			ResponseAPDU r;
			do {
				r = send("GET STATUS", apdu(0x80, 0xF2, kind, next, criteria, 0));
				byte[] d = r.data();
				if (r.sw() == 0x9000 || r.sw() == 0x6310) {
					for (int i = 0; d != null && i < d.length && i + 3 + (d[i] & 0xFF) <= d.length; i += 3 + (d[i] & 0xFF)) {
						byte[] aid = new byte[d[i] & 0xFF];
						System.arraycopy(d, i + 1, aid, 0, aid.length);
						found.addElement(new CardObjectStatus(kind, aid, d[i + 1 + aid.length] & 0xFF, d[i + 2 + aid.length] & 0xFF));
					}
				}
				next = 0x01;
			} while (all && r.sw() == 0x6310);
			// the result is the first error, else 9000, else 6A88 (no object of any kind)
			if (result == null || rank(r.sw()) > rank(result.getStatusWord())) {
				result = new GetStatusResult(r);
			}
		}
		for (int i = 0; i < found.size(); i++) {
			result.getMatchedObjects().addElement(found.elementAt(i));
		}
		return result;
	}

	private static int rank(int sw) {
		return sw == 0x6A88 ? 0 : sw == 0x9000 ? 1 : 2;
	}

	/**
	 * SET STATUS.
	 * @param p1 80 card manager, 40 application, 20 load file
	 * @param lifeCycle the new life cycle state
	 * @param aid the application or load file, empty for the card manager
	 * @param dap not used: SET STATUS carries no DAP
	 */
	public Result setStatus(int p1, int lifeCycle, AppletID aid, byte[] dap) throws CardTerminalException,
			GeneralSecurityException {
		return new Result(send("SET STATUS", apdu(0x80, 0xF0, p1, lifeCycle, aid.getBytes(), -1)));
	}

	/** Lists every object of the card (card manager, applications, load files) as CardObjectStatus; null if the card refuses. */
	public Enumeration scanCard() throws CardTerminalException, GeneralSecurityException {
		GetStatusResult result = status(0xE0, true, new byte[] { 0x4F, 0x00 }, 0x00);
		return result.isOK() ? result.getMatchedObjects().elements() : null;
	}

	// ------------------------------------------------------------ data

	/**
	 * GET DATA of a tag (1 or 2 bytes).
	 * @param data command data, or none if empty
	 * @param le expected length
	 */
	public Result getData(byte[] tag, byte[] data, int le) throws CardTerminalException, GeneralSecurityException {
		int p1 = tag.length > 1 ? tag[0] & 0xFF : 0;
		return new Result(send("GET DATA", apdu(0x80, 0xCA, p1, tag[tag.length - 1] & 0xFF, data, le)));
	}

	/** PUT DATA of a tag (1 or 2 bytes). */
	public Result putData(byte[] tag, byte[] data) throws CardTerminalException, GeneralSecurityException {
		int p1 = tag.length > 1 ? tag[0] & 0xFF : 0;
		return new Result(send("PUT DATA", apdu(0x80, 0xDA, p1, tag[tag.length - 1] & 0xFF, data, -1)));
	}

	// ------------------------------------------------------------ keys, PIN

	/** Returns the KEK: that of <code>kek</code>, else that of the open secure channel, else null. */
	private byte[] kek(OPKeyManager kek) {
		SecureChannel sc = secureChannel();
		return kek != null ? kek.getKekKey() : sc != null ? sc.keys.getKekKey() : null;
	}

	/** A DES key block of PUT KEY: algorithm, length, key enciphered by the KEK, check value. */
	private void writeDESKey(ByteArrayOutputStream out, int algorithm, byte[] key, byte[] kek) throws GeneralSecurityException {
		out.write(algorithm);
		writeLV(out, crypto.des3(kek, null, key, true));
		writeLV(out, crypto.checkValue(key));
	}

	/** Sends PUT KEY; a new key set version of -1 is that of the previous PUT KEY. */
	private Result putKey(boolean more, int oldVersion, boolean multiple, int keyIndex, int newVersion,
			ByteArrayOutputStream keyBlocks) throws CardTerminalException, GeneralSecurityException {
		SecureChannel sc = secureChannel();
		if (newVersion == -1 && sc != null) {
			newVersion = sc.putKeyVersion;
		}
		byte[] blocks = keyBlocks.toByteArray();
		byte[] data = new byte[blocks.length + 1];
		data[0] = (byte) newVersion;
		System.arraycopy(blocks, 0, data, 1, blocks.length);
		Result result = new Result(send("PUT KEY", apdu(0x80, 0xD8, oldVersion | (more ? 0x80 : 0), keyIndex
				| (multiple ? 0x80 : 0), data, 0)));
		if (sc != null) {
			sc.putKeyVersion = newVersion;
		}
		return result;
	}

	/** PUT KEY of the three keys of a key manager (ENC, MAC, KEK) from <code>keyIndex</code>. */
	private Result putKeySet(int oldVersion, int keyIndex, int newVersion, OPKeyManager keys, OPKeyManager kek)
			throws CardTerminalException, GeneralSecurityException {
		byte[] kekKey = kek(kek);
		if (keys == null || kekKey == null) {
			return new Result("no key set: open a secure channel first");
		}
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		writeDESKey(blocks, 0x81, keys.getEncKey(), kekKey);
		writeDESKey(blocks, 0x81, keys.getMacKey(), kekKey);
		writeDESKey(blocks, 0x81, keys.getKekKey(), kekKey);
		return putKey(false, oldVersion, true, keyIndex, newVersion, blocks);
	}

	/** Puts the keys of the open secure channel's key file under a new key set version. */
	public Result putKeyDES(int oldVersion, int keyIndex, int newVersion, OPKeyManager kek)
			throws CardTerminalException, GeneralSecurityException {
		SecureChannel sc = secureChannel();
		return putKeySet(oldVersion, keyIndex, newVersion, sc != null ? sc.keys : null, kek);
	}

	/** Puts the keys of a key file (a new key set when <code>oldVersion</code> is 0). */
	public Result putKeyDES(int oldVersion, int keyIndex, int newVersion, OPKeyManager keys, OPKeyManager kek)
			throws CardTerminalException, GeneralSecurityException {
		return putKeySet(oldVersion, keyIndex, newVersion, keys, kek);
	}

	/**
	 * Puts one DES key.
	 * @param more true when more PUT KEY commands follow
	 * @param multiple true when the key belongs to a set of several keys
	 * @param newVersion the new key set version, -1 for that of the previous command
	 * @param kek key manager whose KEK enciphers the key, null for the secure channel's
	 */
	public Result putKeyDES(boolean more, int oldVersion, boolean multiple, int keyIndex, int newVersion, VOPKey key,
			OPKeyManager kek) throws CardTerminalException, GeneralSecurityException {
		byte[] kekKey = kek(kek);
		if (kekKey == null) {
			return new Result("no KEK: open a secure channel first");
		}
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		writeDESKey(blocks, key.getAlgorithm(), key.getValue(), kekKey);
		return putKey(more, oldVersion, multiple, keyIndex, newVersion, blocks);
	}

	/** Puts an RSA public key in a new key set. */
	public Result putKeyRSAPK(int newVersion, VOPRSAPKey key, OPKeyManager kek) throws CardTerminalException,
			GeneralSecurityException {
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		writeTLV(blocks, 0xA1, key.getModulus());
		writeTLV(blocks, 0xA0, key.getExponent());
		return putKey(false, 0, false, 1, newVersion, blocks);
	}

	/**
	 * Changes the global PIN: PIN CHANGE/UNBLOCK with the try limit and the PIN block
	 * (2L PP PP .. FF) enciphered by the KEK.
	 */
	public Result changePIN(String pin, int tryLimit, OPKeyManager kek) throws CardTerminalException,
			GeneralSecurityException {
		byte[] kekKey = kek(kek);
		if (kekKey == null) {
			return new Result("no KEK: open a secure channel first");
		}
		if (pin == null || pin.length() < 4 || pin.length() > 12) {
			return new Result("the PIN must have 4 to 12 digits");
		}
		byte[] block = { (byte) (0x20 | pin.length()), -1, -1, -1, -1, -1, -1, -1 };
		for (int i = 0; i < pin.length(); i++) {
			int digit = Character.digit(pin.charAt(i), 10);
			if (digit < 0) {
				return new Result("the PIN must have 4 to 12 digits");
			}
			block[1 + i / 2] = (byte) (i % 2 == 0 ? (digit << 4) | 0x0F : (block[1 + i / 2] & 0xF0) | digit);
		}
		byte[] data = new byte[9];
		data[0] = (byte) tryLimit;
		System.arraycopy(crypto.des3(kekKey, null, block, true), 0, data, 1, 8);
		return new Result(send("PIN CHANGE", apdu(0x80, 0x24, 0x00, 0x00, data, -1)));
	}

	/** Unblocks the global PIN: PIN CHANGE/UNBLOCK without data. The key manager is not used. */
	public Result unBlockPIN(OPKeyManager kek) throws CardTerminalException, GeneralSecurityException {
		return new Result(send("PIN UNBLOCK", apdu(0x80, 0x24, 0x00, 0x00, null, -1)));
	}

	// ------------------------------------------------------------ raw APDUs

	/** Sends the APDU bytes as they are. */
	public Result sendBytesAPDU(byte[] apdu, String commandName) throws CardTerminalException {
		return new Result(exchange(tracer, getCardChannel(), commandName, apdu));
	}

	/** Sends a command built from its fields; the secure channel applies to CLA 80. Le -1: none. */
	public ResponseAPDU sendCommandAPDU(byte cla, byte ins, byte p1, byte p2, int lc, byte[] data, int le,
			String commandName) throws CardTerminalException, GeneralSecurityException {
		byte[] field = new byte[lc];
		if (data != null) {
			System.arraycopy(data, 0, field, 0, Math.min(lc, data.length));
		}
		return send(commandName, apdu(cla & 0xFF, ins & 0xFF, p1 & 0xFF, p2 & 0xFF, field, le));
	}
}
