package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto;

import qnext.external.services.http.qnextmypc.wwwroot.applet.d.a.b.f.crypto.CipherEngine;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecurityException;

/**This class provides decryption with validation of the decrypted data.
 **/
public class ValidatedCipher implements Transformer
{
	/// Validation engine
	protected Validator validator;
	
    protected CipherEngine cipher;

	/**
	 * Empties state data möluding validation state data
	 */
	public void reset()
	{
		validator.reset();
	}
    
	/**Create a Cipher engine
	 * @param cipher the cipher engine
	 * @param validator the validator engine
	 */
    public ValidatedCipher(CipherEngine cipher,
			               Validator validator) throws SecurityException
	{
		if (
			cipher  == null ||
		    validator == null
		    )
		    throw new SecurityException("Null engines");

		this.cipher    = cipher;
		this.validator = validator;
	}
    
    /**Validates the input buffer, than decrypts rest of it.
     * @param input input buffer
     * @return output buffer
     * @throws SecurityException fails
     */
    public byte[] doFinal(byte[] input) throws SecurityException
    {
    	if (input == null)
    		throw new SecurityException("Illegal input buffer");
    	byte[] output = new byte[0];
		try
		{
			output = cipher.decrypt(input);
		}
		catch (Exception e)
		{
			throw new SecurityException(e.getMessage());
		}
		
		int validationLength = validator.getValidationDataLength();
		// Decrypted layout is payload then check bytes. E.g. 14 decrypted bytes with 4 check bytes
		// leave inLen 10.
		int inLen = output.length - validationLength;
        // An empty payload is rejected as well as a negative length.
        if (inLen <= 0)
    		throw new SecurityException("input buffer is too shrot");
    	
    	// The validator builds up state, so without reset() between calls earlier data changes the
    	// computed check.
    	validator.update(output, 0, inLen);
    	if (!validator.verify(output, inLen, validationLength))
    		throw new SecurityException("Invalid data!");
    	
    	// Only the payload is returned; the trailing check bytes are dropped.
    	byte[] result = new byte[inLen];
    	System.arraycopy(output, 0, result, 0, result.length);
		return result;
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
    	
		return cipher.getOutputSize(len + validator.getValidationDataLength());
    }
}
