/*
 * Blowfish cipher engine whose work is done by the runtime's own Blowfish/ECB/PKCS5Padding cipher
 * through ProviderCipher.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.crypto.blowfish;

import java.security.NoSuchAlgorithmException;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.cipher.ProviderCipher;

/** The Blowfish cipher engine (ECB, PKCS#5 padding). */
public class Blowfish extends ProviderCipher
{
  public Blowfish() throws NoSuchAlgorithmException
  {
    super("Blowfish/ECB/PKCS5Padding");
  }
}
