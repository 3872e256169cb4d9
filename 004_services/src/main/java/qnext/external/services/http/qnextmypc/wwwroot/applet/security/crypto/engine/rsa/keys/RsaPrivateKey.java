/*
 * Holds an RSA private key as its modulus and private exponent, serving both this program's key
 * interface and the standard RSAPrivateKey.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.keys.KeyMarker;

/** RSA private key: modulus and private exponent, encoded as PKCS#8. */
public class RsaPrivateKey
    implements qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.RsaPrivateKey, RSAPrivateKey, KeyMarker
{
  private final BigInteger modulus;
  private final BigInteger privateExponent;

  public RsaPrivateKey(BigInteger modulus, BigInteger privateExponent)
  {
    this.modulus = modulus;
    this.privateExponent = privateExponent;
  }

  public BigInteger getModulus()
  {
    return modulus;
  }

  public BigInteger getPrivateExponent()
  {
    return privateExponent;
  }

  public String getAlgorithm()
  {
    return "RSA";
  }

  public String getFormat()
  {
    return "PKCS#8";
  }

  public byte[] getEncoded()
  {
    try
    {
      // Each call rebuilds a runtime key from the two numbers to get its PKCS#8 bytes, and any
      // failure returns null rather than throwing.
      return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent)).getEncoded();
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
