package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.engine.digest.Digest;

/**This class provides encryption for a password generation
 **/
public class PasswordCipher
{
	/// Instance of a digest engine
	private static Digest digest = new Digest();
	
	/// A private constructor makes this class unsubclassable and unextensible
	private PasswordCipher() {}
	
	/** Encrypt a string to an array of bytes
	 * @param password the password
	 * @return array of bytes of encrypted result
	 */
	public static final byte[] encrypt(String password)
	{
		// The digest engine is one static instance shared by every call, so it is reset before
		// each use.
		digest.reset();
		digest.update(password.getBytes());
		return digest.digest();
	}
}
