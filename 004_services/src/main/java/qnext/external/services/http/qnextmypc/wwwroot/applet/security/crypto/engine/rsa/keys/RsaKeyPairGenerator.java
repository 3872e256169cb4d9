/*
 * Generates RSA key pairs with the runtime's KeyPairGenerator, then rebuilds each key as
 * RsaPublicKey and RsaPrivateKey, so callers get this program's key types.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/** Generates RSA key pairs made of RsaPublicKey and RsaPrivateKey. */
public class RsaKeyPairGenerator
{
  private final KeyPairGenerator engine;

  public RsaKeyPairGenerator() throws NoSuchAlgorithmException
  {
    engine = KeyPairGenerator.getInstance("RSA");
  }

  public void initialize(int keySize, SecureRandom random)
  {
    engine.initialize(keySize, random);
  }

  public KeyPair generateKeyPair()
  {
    KeyPair pair = engine.generateKeyPair();
    RSAPublicKey pub = (RSAPublicKey)pair.getPublic();
    RSAPrivateKey priv = (RSAPrivateKey)pair.getPrivate();
    // Only the modulus and exponents are copied, so the private key keeps no CRT values from the
    // generated key.
    return new KeyPair(new RsaPublicKey(pub.getModulus(), pub.getPublicExponent()),
                       new RsaPrivateKey(priv.getModulus(), priv.getPrivateExponent()));
  }
}
