// Stands in for a GemXpresso 211 card (Visa Open Platform 2.0 / 2.1.1, secure channel SCP01) held in a reader.
package com.velnetia.opencard.terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.velnetia.javacard.capfile.AppletComponent;
import com.velnetia.javacard.capfile.AppletEntry;
import com.velnetia.javacard.capfile.CapFile;
import com.velnetia.javacard.capfile.Component;
import com.velnetia.javacard.capfile.HeaderComponent;
import com.velnetia.javacard.gse.util.SAPTool;
import com.velnetia.opencard.service.op.vop.CryptoVOP;

/**
 * An Open Platform card: it answers command APDUs from its own state (registry of
 * load files and applications, key sets, data objects, global PIN, memory) and
 * keeps that state from reset to reset. One card lives per reader name for the
 * life of the JVM; the GSE save/restore context commands write and read its whole state.
 * <p>
 * Commands: SELECT, INITIALIZE UPDATE, EXTERNAL AUTHENTICATE, INSTALL, LOAD, DELETE,
 * GET STATUS, SET STATUS, GET DATA (tag FF21: free memory), PUT DATA, PUT KEY,
 * PIN CHANGE/UNBLOCK (INS 24). Any other command, and any command but SELECT
 * while an application is selected, gets 6D00.
 */
public class SimCard {

	/** Registry kinds, as the GET STATUS P1 bits. */
	static final int CARD_MANAGER = 0x80, APPLICATION = 0x40, LOAD_FILE = 0x20;

	static final byte[] ATR = { 0x3B, 0x7D, (byte) 0x94, 0x00, 0x00, (byte) 0x80, 0x31, (byte) 0x80, 0x65,
			(byte) 0xB0, (byte) 0x83, 0x11, (byte) 0xC0, (byte) 0xA9, (byte) 0x83, 0x00, (byte) 0x90, 0x00 };
	static final byte[] CARD_MANAGER_AID = { (byte) 0xA0, 0x00, 0x00, 0x00, 0x18, 0x43, 0x4D, 0x00 };
	static final byte[] KEY_DIVERSIFICATION_DATA = { 0x00, 0x00, 0x40, (byte) 0x90, 0x18, 0x12, 0x00, 0x01, 0x23, 0x45 };

	private static Hashtable cards = new Hashtable();

	private CryptoVOP crypto = new CryptoVOP();
	private SecureRandom random = new SecureRandom();

	private State state = new State();

	// session state, lost at reset
	private Entry selected;
	private byte[] hostChallenge, cardChallenge, sessionEnc, sessionMac, kek, lastMac;
	private boolean authenticated;
	private int securityLevel;
	private byte[] loadAID;
	private ByteArrayOutputStream loadData;
	private int nextBlock;
	private Vector moreStatus;
	private int keySetInCreation = -1;

	/** The state that the card keeps from reset to reset. */
	static class State implements Serializable {
		Vector registry = new Vector();
		Hashtable keySets = new Hashtable(); // Integer version -> Hashtable (Integer index -> byte[] DES key or byte[][] RSA modulus, exponent)
		Hashtable data = new Hashtable(); // Integer tag -> byte[]
		String pin = "";
		int pinTryLimit = 3, pinTries = 3;
		int eepromFree = 65536, transientFree = 2048;
	}

	/** An entry of the registry. */
	static class Entry implements Serializable {
		int kind;
		byte[] aid;
		int lifeCycle;
		int privileges;
		byte[] loadFileAID; // application: its load file
		Vector modules = new Vector(); // load file: its applet class AIDs
		int size; // load file: bytes used

		Entry(int kind, byte[] aid, int lifeCycle, int privileges) {
			this.kind = kind;
			this.aid = aid;
			this.lifeCycle = lifeCycle;
			this.privileges = privileges;
		}
	}

	/** A status word ending a command, with the data returned along with it. */
	static class Status extends Exception {
		int sw;
		byte[] data = new byte[0];

		Status(int sw) {
			this.sw = sw;
		}
	}

	/** The factory state: card manager in OP_READY, key set 1 = 40..4F three times, no load file. */
	SimCard() {
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (0x40 + i);
		}
		Hashtable keySet = new Hashtable();
		for (int i = 1; i <= 3; i++) {
			keySet.put(new Integer(i), key);
		}
		state.keySets.put(new Integer(1), keySet);
		state.registry.addElement(new Entry(CARD_MANAGER, CARD_MANAGER_AID, 0x01, 0x9E));
		state.data.put(new Integer(0x0042), new byte[] { 0x12, 0x34, 0x56 });
		state.data.put(new Integer(0x0045), new byte[] { 0x00, 0x00, 0x00, 0x00, 0x01 });
		byte[] cplc = new byte[42];
		System.arraycopy(KEY_DIVERSIFICATION_DATA, 2, cplc, 0, 4);
		System.arraycopy(KEY_DIVERSIFICATION_DATA, 6, cplc, 12, 4);
		state.data.put(new Integer(0x9F7F), cplc);
		reset();
	}

	/** Returns the card of a reader, made at the first call. */
	public static synchronized SimCard forReader(String readerName) {
		SimCard card = (SimCard) cards.get(readerName);
		if (card == null) {
			card = new SimCard();
			cards.put(readerName, card);
		}
		return card;
	}

	/** Returns the answer to reset. */
	public byte[] getATR() {
		return ATR;
	}

	/** Returns the card type, in ASCII. */
	public byte[] getCardType() {
		return "GemXpresso 211 PK".getBytes();
	}

	/** Resets the card: the card manager is selected, the secure channel is closed. */
	public synchronized byte[] reset() {
		selected = cardManager();
		closeSession();
		loadAID = null;
		moreStatus = null;
		keySetInCreation = -1;
		return ATR;
	}

	/** Writes the card's whole state. */
	public synchronized void saveContext(OutputStream out) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(state);
		oos.flush();
	}

	/** Reads back a state written by saveContext, then resets the card. */
	public synchronized void restoreContext(InputStream in) throws IOException, ClassNotFoundException {
		state = (State) new ObjectInputStream(in).readObject();
		reset();
	}

	/** Processes a command APDU and returns the response (data, SW1, SW2). */
	public synchronized byte[] process(byte[] apdu) {
		int sw = 0x9000;
		byte[] data = new byte[0];
		try {
			data = command(apdu);
		} catch (Status s) {
			sw = s.sw;
			data = s.data;
		} catch (GeneralSecurityException e) {
			sw = 0x6F00;
		}
		return response(data, sw);
	}

	static byte[] response(byte[] data, int sw) {
		byte[] response = new byte[data.length + 2];
		System.arraycopy(data, 0, response, 0, data.length);
		response[data.length] = (byte) (sw >> 8);
		response[data.length + 1] = (byte) sw;
		return response;
	}

	private byte[] command(byte[] apdu) throws Status, GeneralSecurityException {
		if (apdu.length < 4) {
			throw new Status(0x6700);
		}
		int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
		byte[] data = new byte[0];
		if (apdu.length > 5) {
			int lc = apdu[4] & 0xFF;
			if (apdu.length != 5 + lc && apdu.length != 6 + lc) {
				throw new Status(0x6700);
			}
			data = copy(apdu, 5, lc);
		}
		if (ins == 0xA4) {
			return select(p1, data);
		}
		// Every command but SELECT gets 6D00 while an application is selected, because installed
		// applets never run here; on a real Java Card the selected applet's process method
		// receives those commands.
		if (selected == null || selected.kind != CARD_MANAGER) {
			throw new Status(0x6D00);
		}
		if (ins == 0x50) {
			return initializeUpdate(p1, p2, data);
		}
		if (ins == 0x82) {
			return externalAuthenticate(apdu, p1, data);
		}
		boolean secured = ins == 0xE6 || ins == 0xE8 || ins == 0xE4 || ins == 0xF2 || ins == 0xF0 || ins == 0xDA
				|| ins == 0xD8 || ins == 0x24;
		data = unwrap(apdu, data, secured);
		if (ins != 0xF2) {
			moreStatus = null;
		}
		switch (ins) {
		case 0xCA:
			return getData(p1 << 8 | p2, data);
		case 0xE6:
			return install(p1, data);
		case 0xE8:
			return load(p1, p2, data);
		case 0xE4:
			return delete(p2, data);
		case 0xF2:
			return getStatus(p1, p2, data);
		case 0xF0:
			return setStatus(p1, p2, data);
		case 0xDA:
			return putData(p1 << 8 | p2, data);
		case 0xD8:
			return putKey(p1, p2, data);
		case 0x24:
			return changePIN(data);
		default:
			throw new Status(0x6D00);
		}
	}

	// ------------------------------------------------------------ secure channel

	private void closeSession() {
		sessionEnc = null;
		sessionMac = null;
		authenticated = false;
		securityLevel = 0;
	}

	/**
	 * Checks the C-MAC of a secure messaging command (CLA bit 04) and deciphers its data.
	 * Commands that need the secure channel are refused without it, or without a C-MAC when the channel asks for one.
	 */
	private byte[] unwrap(byte[] apdu, byte[] data, boolean secured) throws Status, GeneralSecurityException {
		if ((apdu[0] & 0x04) == 0) {
			if (secured && (!authenticated || securityLevel != 0)) {
				throw new Status(0x6982);
			}
			return data;
		}
		if (!authenticated || data.length < 8) {
			throw new Status(0x6982);
		}
		byte[] mac = copy(data, data.length - 8, 8);
		byte[] body = copy(data, 0, data.length - 8);
		if (securityLevel == 3 && body.length > 0) {
			body = crypto.decipherData(sessionEnc, body);
		}
		byte[] macInput = new byte[5 + body.length];
		System.arraycopy(apdu, 0, macInput, 0, 4);
		macInput[4] = (byte) (body.length + 8);
		System.arraycopy(body, 0, macInput, 5, body.length);
		if (!equal(crypto.mac(sessionMac, lastMac, macInput), mac)) {
			closeSession();
			throw new Status(0x6982);
		}
		lastMac = mac;
		return body;
	}

	private byte[] initializeUpdate(int keySetVersion, int keyIndex, byte[] challenge) throws Status, GeneralSecurityException {
		closeSession();
		if (challenge.length != 8) {
			throw new Status(0x6700);
		}
		if (keySetVersion == 0) {
			for (Enumeration e = state.keySets.keys(); e.hasMoreElements();) {
				int version = ((Integer) e.nextElement()).intValue();
				if (desKey(version, 1) != null && (keySetVersion == 0 || version < keySetVersion)) {
					keySetVersion = version;
				}
			}
		}
		byte[] encKey = desKey(keySetVersion, 1), macKey = desKey(keySetVersion, 2);
		kek = desKey(keySetVersion, 3);
		if (encKey == null || macKey == null || kek == null || keyIndex > 1) {
			throw new Status(0x6A88);
		}
		hostChallenge = challenge;
		cardChallenge = new byte[8];
		random.nextBytes(cardChallenge);
		sessionEnc = crypto.sessionKey(encKey, hostChallenge, cardChallenge);
		sessionMac = crypto.sessionKey(macKey, hostChallenge, cardChallenge);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(KEY_DIVERSIFICATION_DATA, 0, 10);
		out.write(keySetVersion);
		out.write(0x01);
		out.write(cardChallenge, 0, 8);
		out.write(crypto.cryptogram(sessionEnc, hostChallenge, cardChallenge), 0, 8);
		return out.toByteArray();
	}

	private byte[] desKey(int keySetVersion, int index) {
		Hashtable keySet = (Hashtable) state.keySets.get(new Integer(keySetVersion));
		Object key = keySet == null ? null : keySet.get(new Integer(index));
		return key instanceof byte[] ? (byte[]) key : null;
	}

	private byte[] externalAuthenticate(byte[] apdu, int level, byte[] data) throws Status, GeneralSecurityException {
		if (sessionEnc == null || authenticated) {
			throw new Status(0x6985);
		}
		if (data.length != 16) {
			throw new Status(0x6700);
		}
		if (!equal(crypto.cryptogram(sessionEnc, cardChallenge, hostChallenge), copy(data, 0, 8))) {
			closeSession();
			throw new Status(0x6300);
		}
		byte[] macInput = copy(apdu, 0, 13);
		if (!equal(crypto.mac(sessionMac, null, macInput), copy(data, 8, 8))) {
			closeSession();
			throw new Status(0x6982);
		}
		if (level != 0 && level != 1 && level != 3) {
			closeSession();
			throw new Status(0x6A86);
		}
		authenticated = true;
		securityLevel = level;
		lastMac = copy(data, 8, 8);
		return new byte[0];
	}

	// ------------------------------------------------------------ registry

	private Entry cardManager() {
		for (int i = 0; i < state.registry.size(); i++) {
			Entry e = (Entry) state.registry.elementAt(i);
			if (e.kind == CARD_MANAGER) {
				return e;
			}
		}
		return null;
	}

	private Entry find(byte[] aid, int kinds) {
		for (int i = 0; i < state.registry.size(); i++) {
			Entry e = (Entry) state.registry.elementAt(i);
			if ((e.kind & kinds) != 0 && equal(e.aid, aid)) {
				return e;
			}
		}
		return null;
	}

	private byte[] select(int p1, byte[] aid) throws Status {
		if (p1 != 0x04) {
			throw new Status(0x6A86);
		}
		Entry e = aid.length == 0 ? cardManager() : find(aid, CARD_MANAGER | APPLICATION);
		if (e == null || (e.kind == APPLICATION && ((e.lifeCycle & 0x07) != 0x07 || e.lifeCycle == 0xFF))) {
			throw new Status(0x6A82);
		}
		selected = e;
		closeSession();
		// FCI: application AID and the maximum command data length
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x6F);
		out.write(e.aid.length + 9);
		out.write(0x84);
		out.write(e.aid.length);
		out.write(e.aid, 0, e.aid.length);
		out.write(new byte[] { (byte) 0xA5, 0x04, (byte) 0x9F, 0x65, 0x01, (byte) 0xFF }, 0, 6);
		return out.toByteArray();
	}

	/** Splits a data field into <code>count</code> fields, each preceded by its length. */
	private static byte[][] fields(byte[] data, int count) throws Status {
		byte[][] fields = new byte[count][];
		int offset = 0;
		for (int i = 0; i < count; i++) {
			if (offset >= data.length || offset + 1 + (data[offset] & 0xFF) > data.length) {
				throw new Status(0x6A80);
			}
			fields[i] = copy(data, offset + 1, data[offset] & 0xFF);
			offset += 1 + fields[i].length;
		}
		return fields;
	}

	private byte[] install(int p1, byte[] data) throws Status {
		if (p1 == 0x02) {
			byte[][] f = fields(data, 5);
			if (f[0].length < 5 || f[0].length > 16) {
				throw new Status(0x6A80);
			}
			if (f[1].length != 0 && find(f[1], CARD_MANAGER | APPLICATION) == null) {
				throw new Status(0x6A88);
			}
			if (find(f[0], CARD_MANAGER | APPLICATION | LOAD_FILE) != null) {
				throw new Status(0x6985);
			}
			loadAID = f[0];
			loadData = new ByteArrayOutputStream();
			nextBlock = 0;
			return new byte[] { 0x00 };
		}
		byte[][] f = fields(data, 6);
		if ((p1 & 0x04) != 0) {
			checkInstall(f[0], f[1], f[2]);
			install(f[0], f[1], f[2], f[3].length > 0 ? f[3][0] & 0xFF : 0, (p1 & 0x08) != 0);
		} else if (p1 == 0x08) {
			Entry app = find(f[2], APPLICATION);
			if (app == null) {
				throw new Status(0x6A88);
			}
			app.lifeCycle = 0x07;
		} else {
			throw new Status(0x6A86);
		}
		return new byte[] { 0x00 };
	}

	private void checkInstall(byte[] loadFile, byte[] module, byte[] instance) throws Status {
		Entry elf = find(loadFile, LOAD_FILE);
		if (elf == null || indexOf(elf.modules, module) < 0) {
			throw new Status(0x6A88);
		}
		if (instance.length < 5 || find(instance, CARD_MANAGER | APPLICATION | LOAD_FILE) != null) {
			throw new Status(0x6985);
		}
	}

	private void install(byte[] loadFile, byte[] module, byte[] instance, int privileges, boolean selectable) {
		// An installed application takes no EEPROM here, so eepromFree does not change; on a real
		// card the applet instance and the objects it creates use persistent memory.
		Entry app = new Entry(APPLICATION, instance, selectable ? 0x07 : 0x03, privileges);
		app.loadFileAID = loadFile;
		state.registry.addElement(app);
	}

	private byte[] load(int p1, int block, byte[] data) throws Status {
		if (loadAID == null) {
			throw new Status(0x6985);
		}
		if (block != nextBlock) {
			loadAID = null;
			throw new Status(0x6A86);
		}
		loadData.write(data, 0, data.length);
		nextBlock++;
		if ((p1 & 0x80) == 0) {
			return new byte[0];
		}
		byte[] aid = loadAID;
		loadAID = null;
		registerLoadFile(aid, CapFile.stripLoadHeader(loadData.toByteArray()));
		return new byte[] { 0x00 };
	}

	/** Adds the load file of a CAP or SAP file to the registry; its AID must be <code>aid</code> when that is not null. */
	private Entry registerLoadFile(byte[] aid, byte[] content) throws Status {
		Entry elf = new Entry(LOAD_FILE, null, 0x01, 0x00);
		try {
			if (SAPTool.isSAP(content)) {
				SAPTool sap = new SAPTool();
				sap.read(content);
				elf.aid = sap.getPackageAID();
				elf.modules = sap.getAppletAIDs();
			} else {
				CapFile cap = CapFile.parse(content);
				cap.resolve();
				elf.aid = ((HeaderComponent) cap.search(Component.HEADER)).getPackageAid();
				AppletComponent applets = (AppletComponent) cap.search(Component.APPLET);
				for (Enumeration e = applets == null ? null : applets.getApplets(); e != null && e.hasMoreElements();) {
					elf.modules.addElement(((AppletEntry) e.nextElement()).getAppletAID());
				}
			}
		} catch (IOException e) {
			throw new Status(0x6A80);
		}
		if (aid != null && !equal(aid, elf.aid)) {
			throw new Status(0x6A80);
		}
		if (find(elf.aid, CARD_MANAGER | APPLICATION | LOAD_FILE) != null) {
			throw new Status(0x6985);
		}
		if (content.length > state.eepromFree) {
			throw new Status(0x6A84);
		}
		elf.size = content.length;
		state.eepromFree -= elf.size;
		state.registry.addElement(elf);
		return elf;
	}

	private byte[] delete(int p2, byte[] data) throws Status {
		if (data.length < 2 || data[0] != 0x4F || data.length != 2 + (data[1] & 0xFF)) {
			throw new Status(0x6A80);
		}
		Entry e = find(copy(data, 2, data[1] & 0xFF), CARD_MANAGER | APPLICATION | LOAD_FILE);
		if (e == null) {
			throw new Status(0x6A88);
		}
		if (e.kind == CARD_MANAGER) {
			throw new Status(0x6985);
		}
		for (int i = state.registry.size() - 1; i >= 0; i--) {
			Entry app = (Entry) state.registry.elementAt(i);
			if (app.kind == APPLICATION && e.kind == LOAD_FILE && equal(app.loadFileAID, e.aid)) {
				if ((p2 & 0x80) == 0) {
					throw new Status(0x6985);
				}
				state.registry.removeElementAt(i);
			}
		}
		state.registry.removeElement(e);
		state.eepromFree += e.size;
		return new byte[] { 0x00 };
	}

	private byte[] getStatus(int p1, int p2, byte[] criteria) throws Status {
		if (p2 == 0x01) {
			if (moreStatus == null) {
				throw new Status(0x6A86);
			}
		} else {
			byte[] aid = new byte[0];
			int lifeCycle = -1;
			for (int offset = 0; offset < criteria.length;) {
				if (criteria[offset] == 0x4F && offset + 1 < criteria.length) {
					aid = copy(criteria, offset + 2, criteria[offset + 1] & 0xFF);
					offset += 2 + aid.length;
				} else if ((criteria[offset] & 0xFF) == 0x9F && offset + 3 < criteria.length && criteria[offset + 1] == 0x70) {
					lifeCycle = criteria[offset + 3] & 0xFF;
					offset += 4;
				} else {
					throw new Status(0x6A80);
				}
			}
			moreStatus = new Vector();
			for (int i = 0; i < state.registry.size(); i++) {
				Entry e = (Entry) state.registry.elementAt(i);
				if ((e.kind & p1) != 0 && e.aid.length >= aid.length && equal(copy(e.aid, 0, aid.length), aid)
						&& (lifeCycle == -1 || lifeCycle == e.lifeCycle)) {
					moreStatus.addElement(e);
				}
			}
			if (moreStatus.size() == 0) {
				moreStatus = null;
				throw new Status(0x6A88);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (moreStatus.size() > 0) {
			Entry e = (Entry) moreStatus.elementAt(0);
			if (out.size() + e.aid.length + 3 > 256) {
				break;
			}
			out.write(e.aid.length);
			out.write(e.aid, 0, e.aid.length);
			out.write(e.lifeCycle);
			out.write(e.privileges);
			moreStatus.removeElementAt(0);
		}
		if (moreStatus.size() > 0) {
			Status more = new Status(0x6310);
			more.data = out.toByteArray();
			throw more;
		}
		moreStatus = null;
		return out.toByteArray();
	}

	private byte[] setStatus(int p1, int lifeCycle, byte[] aid) throws Status {
		Entry e;
		if (p1 == CARD_MANAGER) {
			e = cardManager();
			if (lifeCycle <= e.lifeCycle) {
				throw new Status(0x6985);
			}
		} else if (p1 == APPLICATION || p1 == LOAD_FILE) {
			e = find(aid, p1);
			if (e == null) {
				throw new Status(0x6A88);
			}
		} else {
			throw new Status(0x6A86);
		}
		e.lifeCycle = lifeCycle;
		return new byte[0];
	}

	// ------------------------------------------------------------ data, keys, PIN

	private byte[] getData(int tag, byte[] data) throws Status {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (tag > 0xFF) {
			out.write(tag >> 8);
		}
		out.write(tag);
		byte[] value;
		if (tag == 0xFF21) {
			// free memory: EEPROM (4 bytes), transient (2 bytes), of the card or of an application
			if (data.length > 2 && find(copy(data, 2, data[1] & 0xFF), CARD_MANAGER | APPLICATION | LOAD_FILE) == null) {
				throw new Status(0x6A88);
			}
			int ee = state.eepromFree, tr = state.transientFree;
			value = new byte[] { (byte) (ee >> 24), (byte) (ee >> 16), (byte) (ee >> 8), (byte) ee, (byte) (tr >> 8), (byte) tr };
		} else {
			value = (byte[]) state.data.get(new Integer(tag));
			if (value == null) {
				throw new Status(0x6A88);
			}
		}
		out.write(value.length);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	private byte[] putData(int tag, byte[] value) throws Status {
		if (tag == 0x004F) {
			if (value.length < 5 || value.length > 16) {
				throw new Status(0x6A80);
			}
			cardManager().aid = value;
		} else {
			state.data.put(new Integer(tag), value);
		}
		return new byte[0];
	}

	/**
	 * PUT KEY: P1 = old key set version (0: a new set) + 80 when more commands follow,
	 * P2 = first key index + 80 for several keys; data = new version, then the keys:
	 * DES (algorithm, length, key enciphered by the KEK, check value length, check value)
	 * or RSA public (A1 length modulus, A0 length exponent).
	 */
	private byte[] putKey(int p1, int p2, byte[] data) throws Status, GeneralSecurityException {
		if (data.length < 1) {
			throw new Status(0x6700);
		}
		int newVersion = data[0] & 0xFF;
		int oldVersion = p1 & 0x7F;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(newVersion);
		Vector keys = new Vector();
		for (int offset = 1; offset < data.length;) {
			int algorithm = data[offset] & 0xFF;
			byte[] value = copy(data, offset + 2, data[offset + 1] & 0xFF);
			offset += 2 + value.length;
			if (algorithm == 0xA1) {
				if (offset + 2 > data.length || (data[offset] & 0xFF) != 0xA0) {
					throw new Status(0x6A80);
				}
				byte[] exponent = copy(data, offset + 2, data[offset + 1] & 0xFF);
				offset += 2 + exponent.length;
				keys.addElement(new byte[][] { value, exponent });
			} else {
				if (value.length != 16 || offset >= data.length) {
					throw new Status(0x6A80);
				}
				byte[] kcv = copy(data, offset + 1, data[offset] & 0xFF);
				offset += 1 + kcv.length;
				byte[] key = crypto.des3(kek, null, value, false);
				byte[] check = crypto.checkValue(key);
				if (kcv.length > 0 && !equal(kcv, copy(check, 0, kcv.length))) {
					throw new Status(0x6A80);
				}
				keys.addElement(key);
				out.write(check, 0, 3);
			}
		}
		Hashtable keySet;
		if (oldVersion == 0) {
			keySet = (Hashtable) state.keySets.get(new Integer(newVersion));
			if (keySet != null && keySetInCreation != newVersion) {
				throw new Status(0x6A80);
			}
			if (keySet == null) {
				keySet = new Hashtable();
			}
		} else {
			keySet = (Hashtable) state.keySets.get(new Integer(oldVersion));
			if (keySet == null) {
				throw new Status(0x6A88);
			}
			if (newVersion != oldVersion && state.keySets.get(new Integer(newVersion)) != null) {
				throw new Status(0x6A80);
			}
			state.keySets.remove(new Integer(oldVersion));
		}
		for (int i = 0; i < keys.size(); i++) {
			keySet.put(new Integer((p2 & 0x7F) + i), keys.elementAt(i));
		}
		state.keySets.put(new Integer(newVersion), keySet);
		keySetInCreation = (p1 & 0x80) != 0 ? newVersion : -1;
		return out.toByteArray();
	}

	/**
	 * PIN CHANGE/UNBLOCK of the global PIN: no data unblocks it; otherwise the data is the
	 * try limit and the new PIN block (2L PP PP .. FF, enciphered by the KEK).
	 */
	private byte[] changePIN(byte[] data) throws Status, GeneralSecurityException {
		if (data.length == 0) {
			state.pinTries = state.pinTryLimit;
			return new byte[0];
		}
		if (data.length != 9) {
			throw new Status(0x6700);
		}
		byte[] block = crypto.des3(kek, null, copy(data, 1, 8), false);
		int length = block[0] & 0x0F;
		if ((block[0] & 0xF0) != 0x20 || length < 4 || length > 12 || data[0] == 0) {
			throw new Status(0x6A80);
		}
		StringBuffer pin = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int digit = (block[1 + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
			if (digit > 9) {
				throw new Status(0x6A80);
			}
			pin.append((char) ('0' + digit));
		}
		state.pin = pin.toString();
		state.pinTryLimit = data[0] & 0xFF;
		state.pinTries = state.pinTryLimit;
		return new byte[0];
	}

	// ------------------------------------------------------------ simulator control

	/** Loads a SAP file (with or without C4 load header) directly; returns the status word. */
	public synchronized int loadPackage(byte[] sap) {
		byte[] content = CapFile.stripLoadHeader(sap);
		if (!SAPTool.isSAP(content)) {
			return 0x6A80;
		}
		try {
			registerLoadFile(null, content);
			return 0x9000;
		} catch (Status s) {
			return s.sw;
		}
	}

	/** Removes every load file and application: the card manager is left alone in the registry. */
	public synchronized void removeLoadFiles() {
		for (int i = state.registry.size() - 1; i >= 0; i--) {
			Entry e = (Entry) state.registry.elementAt(i);
			if (e.kind != CARD_MANAGER) {
				state.registry.removeElementAt(i);
				state.eepromFree += e.size;
			}
		}
	}

	/**
	 * Installs applets directly, selectable, each instance AID being its class AID:
	 * every applet of the load file <code>aid</code>, or the applet class <code>aid</code>.
	 * Returns the status word.
	 */
	public synchronized int installApplet(byte[] aid) {
		int installed = 0;
		for (int i = 0; i < state.registry.size(); i++) {
			Entry elf = (Entry) state.registry.elementAt(i);
			if (elf.kind != LOAD_FILE) {
				continue;
			}
			for (int j = 0; j < elf.modules.size(); j++) {
				byte[] module = (byte[]) elf.modules.elementAt(j);
				if ((equal(elf.aid, aid) || equal(module, aid)) && find(module, APPLICATION) == null) {
					install(elf.aid, module, module, 0, true);
					installed++;
				}
			}
		}
		return installed > 0 ? 0x9000 : 0x6A88;
	}

	// ------------------------------------------------------------ helpers

	private static int indexOf(Vector aids, byte[] aid) {
		for (int i = 0; i < aids.size(); i++) {
			if (equal((byte[]) aids.elementAt(i), aid)) {
				return i;
			}
		}
		return -1;
	}

	static boolean equal(byte[] a, byte[] b) {
		return a != null && b != null && Arrays.equals(a, b);
	}

	static byte[] copy(byte[] b, int offset, int length) throws Status {
		if (offset < 0 || length < 0 || offset + length > b.length) {
			throw new Status(0x6A80);
		}
		byte[] c = new byte[length];
		System.arraycopy(b, offset, c, 0, length);
		return c;
	}
}
