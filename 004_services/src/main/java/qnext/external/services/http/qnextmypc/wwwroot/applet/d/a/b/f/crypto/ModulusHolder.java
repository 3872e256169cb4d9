/*
 * Exposes the modulus shared by the RSA public and private key types.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.math.BigInteger;

public interface ModulusHolder
{
	public BigInteger getModulus();
}
