/*
 * Adapts Blowfish in ECB mode with PKCS5 padding to the CipherEngine interface by forwarding each
 * call to a GenericCipher built around one Blowfish instance. init wraps raw key bytes in a
 * BlowfishKey and sets the operation mode. encrypt, decrypt and doFinal then all pass data to that
 * same cipher.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.crypto.blowfish;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.CryptoException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.e.blowfish.BlowfishKey;
import qnext.external.services.http.qnextmypc.wwwroot.applet.ext.security.crypto.cipher.GenericCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine;

public class BlowfishCipher implements CipherEngine {

	private GenericCipher cipher = null;
	private Blowfish blowfish;
	private String cipherAlgName = "Blowfish/ECB/PKCS5Padding";
	private int mode;

	public BlowfishCipher() {

		try {
			blowfish = new Blowfish();
			cipher = new GenericCipher(blowfish,
					cipherAlgName);
		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (CryptoException cce) {
			cce.printStackTrace();
		}

	}

	@Override
	public byte[] doFinal(byte[] sessionKey, int i, int length)
			throws Exception {

		return cipher.doFinal(sessionKey, i, length);
	}

	@Override
	public int getBlockSize() {
		return cipher.getBlockSize();
	}

	@Override
	public int getOutputSize(int i) throws IllegalStateException {
		return cipher.getOutputSize(i);
	}

	@Override
	public byte[] encrypt(byte[] data) throws Exception {
		return cipher.doFinal(data);
	}

	@Override
	public String getAlgorithm() {
		return cipher.getAlgorithm();
	}

	@Override
	public void init(byte[] keyContent, int opmode) throws InvalidKeyException {
		BlowfishKey key = new BlowfishKey(keyContent);
		// The raw key bytes are wrapped before use, and opmode sets the direction for later
		// encrypt and decrypt calls.
		cipher.init(opmode, key);
	}

	@Override
	public byte[] decrypt(byte[] data) throws Exception {
		// Identical to encrypt: whether the bytes are decrypted depends only on the opmode last
		// passed to init.
		return cipher.doFinal(data);
	}

}
