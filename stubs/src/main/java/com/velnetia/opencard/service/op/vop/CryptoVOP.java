// Stands in for the maker's Visa Open Platform crypto class (com.velnetia.opencard.service.op.vop).
package com.velnetia.opencard.service.op.vop;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES and the Open Platform secure channel (SCP01) computations:
 * session keys, cryptograms and C-MACs.
 */
public class CryptoVOP {

	public CryptoVOP() {
	}

	/**
	 * Triple DES on whole 8-byte blocks.
	 * @param key24 K1 K2 K3 (24 bytes)
	 * @param icv initial chaining value for CBC, or null for ECB
	 * @param in data, a multiple of 8 bytes
	 * @param out receives the result, as long as <code>in</code>
	 * @param encrypt true to encipher, false to decipher
	 */
	public void cryptDES3(byte[] key24, byte[] icv, byte[] in, byte[] out, boolean encrypt) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(icv == null ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		SecretKeySpec key = new SecretKeySpec(key24, "DESede");
		if (icv == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, new IvParameterSpec(icv));
		}
		byte[] result = cipher.doFinal(in);
		System.arraycopy(result, 0, out, 0, result.length);
	}

	/** Triple DES with a double length key (K1 K2, used as K1 K2 K1). */
	public byte[] des3(byte[] key16, byte[] icv, byte[] in, boolean encrypt) throws GeneralSecurityException {
		byte[] key24 = new byte[24];
		System.arraycopy(key16, 0, key24, 0, 16);
		System.arraycopy(key16, 0, key24, 16, 8);
		byte[] out = new byte[in.length];
		cryptDES3(key24, icv, in, out, encrypt);
		return out;
	}

	/** Returns the first <code>length</code> bytes followed by 80 and as many 00 as make a multiple of 8 bytes. */
	public static byte[] pad(byte[] data, int length) {
		byte[] padded = new byte[(length / 8 + 1) * 8];
		System.arraycopy(data, 0, padded, 0, length);
		padded[length] = (byte) 0x80;
		return padded;
	}

	/** Full triple DES CBC MAC of the padded data. */
	public byte[] mac(byte[] key16, byte[] icv, byte[] data) throws GeneralSecurityException {
		return mac(key16, icv, data, data.length);
	}

	/** Full triple DES CBC MAC of the first <code>length</code> bytes, padded. */
	public byte[] mac(byte[] key16, byte[] icv, byte[] data, int length) throws GeneralSecurityException {
		byte[] enc = des3(key16, icv == null ? new byte[8] : icv, pad(data, length), true);
		byte[] mac = new byte[8];
		System.arraycopy(enc, enc.length - 8, mac, 0, 8);
		return mac;
	}

	/** SCP01 session key: the static key enciphers card challenge 4..7, host challenge 0..3, card challenge 0..3, host challenge 4..7. */
	public byte[] sessionKey(byte[] staticKey, byte[] hostChallenge, byte[] cardChallenge) throws GeneralSecurityException {
		byte[] derivation = new byte[16];
		System.arraycopy(cardChallenge, 4, derivation, 0, 4);
		System.arraycopy(hostChallenge, 0, derivation, 4, 4);
		System.arraycopy(cardChallenge, 0, derivation, 8, 4);
		System.arraycopy(hostChallenge, 4, derivation, 12, 4);
		return des3(staticKey, null, derivation, true);
	}

	/** Cryptogram over two challenges with the session ENC key: card cryptogram (host, card), host cryptogram (card, host). */
	public byte[] cryptogram(byte[] sessionEnc, byte[] first, byte[] second) throws GeneralSecurityException {
		byte[] data = new byte[16];
		System.arraycopy(first, 0, data, 0, 8);
		System.arraycopy(second, 0, data, 8, 8);
		return mac(sessionEnc, null, data);
	}

	/** Enciphers a command data field: its length byte and the data, padded with 80 00.. when not a multiple of 8. */
	public byte[] encipherData(byte[] sessionEnc, byte[] data) throws GeneralSecurityException {
		byte[] plain = new byte[data.length + 1];
		plain[0] = (byte) data.length;
		System.arraycopy(data, 0, plain, 1, data.length);
		return des3(sessionEnc, new byte[8], plain.length % 8 == 0 ? plain : pad(plain, plain.length), true);
	}

	/** Deciphers a data field enciphered by encipherData. */
	public byte[] decipherData(byte[] sessionEnc, byte[] enciphered) throws GeneralSecurityException {
		byte[] plain = des3(sessionEnc, new byte[8], enciphered, false);
		byte[] data = new byte[Math.min(plain[0] & 0xFF, plain.length - 1)];
		System.arraycopy(plain, 1, data, 0, data.length);
		return data;
	}

	/** Key check value: the key enciphers eight 00 bytes; the first three bytes. */
	public byte[] checkValue(byte[] key16) throws GeneralSecurityException {
		byte[] kcv = new byte[3];
		System.arraycopy(des3(key16, null, new byte[8], true), 0, kcv, 0, 3);
		return kcv;
	}
}
