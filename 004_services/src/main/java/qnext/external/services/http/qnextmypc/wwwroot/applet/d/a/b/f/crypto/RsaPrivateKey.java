/*
 * Joins a Java private key with the RSA modulus and private exponent.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface RsaPrivateKey extends PrivateKey,ModulusHolder
{
	public BigInteger getPrivateExponent();
}
