/*
 * Holds an RSA public key as its modulus and public exponent, built either from the two numbers or
 * from X.509 bytes. getEncoded gives the X.509 bytes back, so bytes from getEncoded passed to the
 * byte constructor yield the same numbers.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.BadParameterException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.keys.KeyMarker;

/** RSA public key: modulus and public exponent, encoded as X.509. */
public class RsaPublicKey
    implements qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.RsaPublicKey, RSAPublicKey, KeyMarker
{
  private final BigInteger modulus;
  private final BigInteger publicExponent;

  public RsaPublicKey(BigInteger modulus, BigInteger publicExponent)
  {
    this.modulus = modulus;
    this.publicExponent = publicExponent;
  }

  /** Decodes the X.509 form that getEncoded gives. */
  public RsaPublicKey(byte[] encoded) throws BadParameterException
  {
    try
    {
      // The bytes go through the runtime's RSA KeyFactory; a key that is not an RSA public key
      // fails the cast and is caught with the rest.
      RSAPublicKey key = (RSAPublicKey)KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
      modulus = key.getModulus();
      publicExponent = key.getPublicExponent();
    }
    catch (Exception e)
    {
      // Any decoding failure, whether bad bytes, a missing factory or a wrong key type, becomes a
      // BadParameterException with the cause's message.
      throw new BadParameterException("Bad public key: " + e.getMessage());
    }
  }

  public BigInteger getModulus()
  {
    return modulus;
  }

  public BigInteger getPublicExponent()
  {
    return publicExponent;
  }

  public String getAlgorithm()
  {
    return "RSA";
  }

  public String getFormat()
  {
    return "X.509";
  }

  public byte[] getEncoded()
  {
    try
    {
      // Rebuilt from the two numbers on each call; a failure returns null.
      return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, publicExponent)).getEncoded();
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
