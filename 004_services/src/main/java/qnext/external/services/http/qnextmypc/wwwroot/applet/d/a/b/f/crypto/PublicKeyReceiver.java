/*
 * Accepts the peer's public key as encoded bytes and signals bad key data with a crypto or key
 * exception.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.security.InvalidKeyException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.CryptoException;

public interface PublicKeyReceiver
{
	public void setForeignPublicKey(byte[] fpk)throws CryptoException,
	InvalidKeyException;
}
