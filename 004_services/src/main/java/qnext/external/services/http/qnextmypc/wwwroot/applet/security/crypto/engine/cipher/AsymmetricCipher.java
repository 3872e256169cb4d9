package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.cipher;

import javax.crypto.CipherSpi;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ext.security.crypto.cipher.GenericCipher;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.BadInputException;

/** The Cipher of a public key engine (encrypt with one key of the pair, decrypt with the other). */
public class AsymmetricCipher extends GenericCipher
{
  /**
   * Differs from GenericCipher only in type; engine and transformation pass through unchanged.
   */
  public AsymmetricCipher(CipherSpi engine, String transformation) throws BadInputException
  {
    super(engine, transformation);
  }
}
