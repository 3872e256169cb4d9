package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.security.InvalidKeyException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.secure.cipher.engine.KeyExchangeException;

public interface PublicKeyReceiver
{
	public void setForeignPublicKey(byte[] fpk)throws KeyExchangeException,
	InvalidKeyException;
}
