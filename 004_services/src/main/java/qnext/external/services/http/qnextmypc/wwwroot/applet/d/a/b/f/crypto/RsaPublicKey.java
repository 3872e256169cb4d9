/*
 * Joins a Java public key with the RSA modulus and public exponent.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.math.BigInteger;
import java.security.PublicKey;

public interface RsaPublicKey extends PublicKey,ModulusHolder
{
	public BigInteger getPublicExponent();
}
