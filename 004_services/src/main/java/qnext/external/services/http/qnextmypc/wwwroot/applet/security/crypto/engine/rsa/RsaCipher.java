/*
 * Holds a 2048-bit RSA key pair generated once per instance and two PKCS#1-padded ciphers for
 * exchanging data with a peer. The constructor creates the key pair, builds both ciphers and sets
 * up decryption with this object's own private key. The encryption cipher gets its key only from a
 * foreign public key given to setForeignPublicKey, so one of those overloads must run before
 * encrypt. The own public key is exposed either encoded or as modulus and exponent bytes for the
 * peer to use.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.BadInputException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.BadParameterException;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.PublicKeyReceiver;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.cipher.AsymmetricCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.cipher.ProviderCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys.RsaKeyPairGenerator;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys.RsaPrivateKey;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.rsa.keys.RsaPublicKey;


public class RsaCipher implements PublicKeyReceiver 
{
  /**
   * The encrypt side holds the peer's public key, while the decrypt side holds this object's
   * private key.
   */
  private AsymmetricCipher cipherEncrypt = null;
  private AsymmetricCipher cipherDecrypt = null;
  /**
   * PKCS#1 v1.5 padding takes 11 bytes per block, so with a 2048-bit key one call encrypts at most
   * 245 bytes.
   */
  private String cipherAlgName = "RSA/ECB/PKCS1Padding";
  private String algorithmName = "RSA";
  private RsaPublicKey publicKey = null;
  private RsaPrivateKey privateKey = null;

  private final int asymmKeyLength = 2048;

  public byte[] getPublicKeyModulus()
  {
    // BigInteger.toByteArray is two's complement, so a 2048-bit modulus with its top bit set comes
    // back as 257 bytes with a leading zero.
    return publicKey.getModulus().toByteArray();
  }

  public void setForeignPublicKey(byte[] encodedPubKey) throws BadParameterException, InvalidKeyException
  {
    RsaPublicKey pKey = new RsaPublicKey(encodedPubKey);
    cipherEncrypt.init(Cipher.ENCRYPT_MODE, pKey);
  }


  public void setForeignPublicKey(String modulusHexString, String publicExponentHexString) throws InvalidKeyException
  {

    // Both strings are read as base 16; for example "10001" gives 65537, and text that is not hex
    // throws NumberFormatException.
    BigInteger modulus = new BigInteger(modulusHexString, 16);
    BigInteger pubExp = new BigInteger(publicExponentHexString, 16);

    RsaPublicKey pKey = new RsaPublicKey(modulus, pubExp);
    cipherEncrypt.init(Cipher.ENCRYPT_MODE, pKey);
  }

  public byte[] getPublicKeyExponent()
  {
    return publicKey.getPublicExponent().toByteArray();
  }

  public RsaCipher()
      throws NoSuchAlgorithmException, InvalidKeyException, BadInputException
  {
    RsaKeyPairGenerator RsaKeyPairGenerator = new RsaKeyPairGenerator();
    RsaKeyPairGenerator.initialize(asymmKeyLength, new SecureRandom());
      KeyPair kp = RsaKeyPairGenerator.generateKeyPair();
      privateKey = (RsaPrivateKey)kp.getPrivate();
      publicKey = (RsaPublicKey)kp.getPublic();


    // This cipher stays uninitialised here until a setForeignPublicKey call supplies a key.
    cipherEncrypt = new AsymmetricCipher(  // for encrypting the data
        new ProviderCipher(cipherAlgName),
        cipherAlgName);
    // for decrypting the data, use the private key

    cipherDecrypt = new AsymmetricCipher(
        new ProviderCipher(cipherAlgName),
        cipherAlgName);
    cipherDecrypt.init(Cipher.DECRYPT_MODE, privateKey);
  }

  public byte[] getEncodedPublicKey()
      throws IllegalArgumentException
  {
    if (publicKey == null)
    {
      return null;
    }

    return publicKey.getEncoded();
  }

  public byte[] encrypt(byte[] data)
      throws Exception
  {
    byte[] cipherText = cipherEncrypt.doFinal(data);
    return cipherText;
  }

  /**
   * Only data encrypted with this instance's own public key can be recovered, since each
   * constructor call creates a new key pair.
   */
  public byte[] decrypt(byte[] data)
      throws Exception
  {
    byte[] clearText = cipherDecrypt.doFinal(data);
    return clearText;
  }

}
