package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto;

import qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecurityException;

/**This class provides the signing data and encryption which follows.
 **/
public class SigningCipher implements Transformer
{
	/// Signing engine
	protected Validator signer;
	/**Empties state data möluding validation state data */
	public void reset()
	{
		signer.reset();
	}

	/// Engine
    protected CipherEngine cipher;
	/**Create a Cipher engine
	 * @param cipher the cipher engine
	 * @param signer the validator engine
	 */
    public SigningCipher(CipherEngine cipher,
			             Validator signer) throws SecurityException
	{
		if (
			cipher  == null ||
		    signer == null
		    )
		    throw new SecurityException("Null engines");

		this.cipher = cipher;
		this.signer = signer;
	}
    
    /**Does the data signing, then encryptes input data.
     * @param input input buffer
     * @return output buffer
     * @throws SecurityException
     */
    public byte[] doFinal(byte[] input) throws SecurityException
    {
    	if (input == null)
    		throw new SecurityException("Illegal input buffer");
    	
    	int signatureLength = signer.getValidationDataLength();
    	byte[] encrypted = null;
		// Layout is the input followed by the signer's check bytes. E.g. a 10-byte input with 4
		// check bytes gives 14 bytes to encrypt.
		byte[] bytes = new byte[input.length + signatureLength];
		// The signer is not reset here, so its state builds up across calls unless reset() is
		// called between them.
		signer.update(input, 0, input.length);
		System.arraycopy(input, 0, bytes, 0, input.length);
		System.arraycopy(signer.getBytes(), 0, bytes, input.length, signatureLength);
    	try
    	{
    		encrypted = cipher.encrypt(bytes);
    	}
    	catch (Exception e)
    	{
    		// Any engine failure is rethrown as SecurityException carrying only the message.
    		throw new SecurityException(e.getMessage());
    	}

		return encrypted;
    }

    /**
     * Gets back output buffer length
     * @param len input buffer length
     * @return output buffer length
     * @throws SecurityException bad input
     */
    public int getOutputLength(int len) throws SecurityException
    {
    	if (len < 0)
			throw new SecurityException("Illegal Mode");
		
		// The size covers input plus check bytes, matching the layout built in doFinal.
		return cipher.getOutputSize(len + signer.getValidationDataLength());
    }
}
