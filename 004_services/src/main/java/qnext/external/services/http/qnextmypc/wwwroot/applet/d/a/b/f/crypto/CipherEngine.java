/*
 * Contract for a cipher engine: set it up with init, giving key bytes and a numeric mode, then
 * encrypt, decrypt or run doFinal over a byte range; it also reports block and output sizes.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.security.InvalidKeyException;

public interface CipherEngine
{
	public byte[] doFinal(byte[] ib, int iin, int il) throws Exception;
	public int getBlockSize();
	public int getOutputSize(int indl) throws   IllegalStateException;
	public byte[] encrypt(byte[] clear) throws Exception;
	public String getAlgorithm();
	public void init(byte[] stringKey,int mode) throws InvalidKeyException;
	public byte[] decrypt(byte[] crypted) throws Exception;
}
