/*
 * Cipher engine that hands every operation to a javax.crypto.Cipher, obtained from the installed
 * providers for the transformation given to the constructor. A subclass such as Blowfish only has
 * to name a transformation. Mode and padding are fixed by that name, and the setters refuse any
 * change. The init, update and doFinal methods pass their arguments straight through, so their
 * results, exceptions and state are those of the provider's Cipher.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/** Cipher engine whose work is done by the Java runtime's own provider for the transformation. */
public class ProviderCipher extends CipherSpi
{
  /**
   * Owned by this engine alone; each init resets it for a new operation, as Cipher.init does.
   */
  private final Cipher engine;

  public ProviderCipher(String transformation) throws NoSuchAlgorithmException
  {
    try
    {
      // A missing padding is reported as NoSuchAlgorithmException, the one exception the
      // constructor declares.
      engine = Cipher.getInstance(transformation);
    }
    catch (NoSuchPaddingException e)
    {
      throw new NoSuchAlgorithmException(e.getMessage());
    }
  }

  protected void engineSetMode(String mode) throws NoSuchAlgorithmException
  {
    // Any mode request throws, since the transformation has already fixed the mode.
    throw new NoSuchAlgorithmException(mode);
  }

  protected void engineSetPadding(String padding) throws NoSuchPaddingException
  {
    // Likewise, any padding request throws with the requested name.
    throw new NoSuchPaddingException(padding);
  }

  protected int engineGetBlockSize()
  {
    return engine.getBlockSize();
  }

  protected int engineGetOutputSize(int inputLen)
  {
    return engine.getOutputSize(inputLen);
  }

  protected byte[] engineGetIV()
  {
    return engine.getIV();
  }

  protected AlgorithmParameters engineGetParameters()
  {
    return engine.getParameters();
  }

  protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException
  {
    engine.init(opmode, key, random);
  }

  protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    engine.init(opmode, key, params, random);
  }

  protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException
  {
    engine.init(opmode, key, params, random);
  }

  protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
  {
    return engine.update(input, inputOffset, inputLen);
  }

  protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
      throws ShortBufferException
  {
    return engine.update(input, inputOffset, inputLen, output, outputOffset);
  }

  protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
      throws IllegalBlockSizeException, BadPaddingException
  {
    // Cipher.doFinal resets the delegate to its post-init state, so it can be reused with the same
    // key without a new init.
    return engine.doFinal(input, inputOffset, inputLen);
  }

  protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
      throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
  {
    return engine.doFinal(input, inputOffset, inputLen, output, outputOffset);
  }
}
