/*
 * Adds the Chinese Remainder Theorem values to an RSA private key: both primes, their exponents,
 * the coefficient and the public exponent.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto;

import java.math.BigInteger;

public interface RsaPrivateCrtKey extends RsaPrivateKey
{
	public BigInteger getPrimeQ();
	public BigInteger getPublicExponent();
	public BigInteger getPrimeExponentQ();
	public BigInteger getCrtCoefficient();
	public BigInteger getPrimeP();
	public BigInteger getPrimeExponentP();
}
