package qnext.external.services.http.qnextmypc.wwwroot.applet.ext.security.crypto.cipher;

import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.BadInputException;

/** A Cipher run by the given cipher engine under the given transformation name. */
public class GenericCipher extends Cipher
{
  /**
   * Cipher's constructor needs a provider; all instances share this one, and getProvider returns
   * it.
   */
  private static final Provider ENGINES = new Provider("MyPCViewer", "1.0", "viewer cipher engines") {};

  public GenericCipher(CipherSpi engine, String transformation) throws BadInputException
  {
    super(engine, ENGINES, transformation);
  }
}
