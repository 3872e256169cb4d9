/*
 * Computes MD5 hashes through the runtime's MessageDigest: update feeds bytes, digest returns the
 * 16-byte hash and resets, and reset drops any input fed so far.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digest engine (MD5) for password hashes. */
public class Digest
{
  private final MessageDigest engine;

  public Digest()
  {
    try
    {
      engine = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      // A runtime without MD5 makes the constructor fail with an unchecked exception.
      throw new IllegalStateException(e.getMessage());
    }
  }

  public void reset()
  {
    engine.reset();
  }

  public void update(byte[] input)
  {
    engine.update(input);
  }

  public byte[] digest()
  {
    return engine.digest();
  }
}
