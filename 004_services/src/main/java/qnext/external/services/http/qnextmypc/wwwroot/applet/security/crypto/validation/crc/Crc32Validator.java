package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.crc;

import java.util.zip.CRC32;

import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base.Validator;

/**Implements CRC 32 validation engine.
 **/
public class Crc32Validator implements Validator
{
	private CRC32 engine = new CRC32();

	/**
	 * The CRC-32 value is 32 bits, carried as 4 bytes.
	 */
	private static int CHECK_SUM_LENGTH = 4;


	/**
	 * Ensures resetted state
	 */
	public void reset()
	{
		engine.reset();
	}

	/**
	 * Compares validation data and engine data.
	 * @param rhs reference array
	 * @param offset offset in reference array
	 * @param len length to be compared (shall be validator.getValidationDataLength())
	 * @return true data are equal
	 */
	public boolean verify(byte[] rhs, int offset, int len)
	{
		if (len != CHECK_SUM_LENGTH)
			throw new IllegalArgumentException("Invalid signaure Length");

		// Bounds check so reading rhs[offset..offset+3] cannot run past the array.
		if (rhs.length < offset+len)
			throw new IllegalArgumentException("Illegal  signaure state");

		// getBytes reads the engine without resetting it, so accumulated state survives verify.
		byte[] bytes = getBytes();
		for (int i=0; i<bytes.length; i++)
		{
			if (bytes[0] != rhs[offset]     ||
			    bytes[1] != rhs[offset+1] ||
			    bytes[2] != rhs[offset+2] ||
			    bytes[3] != rhs[offset+3]
			   )
				return false;
		}
		return true;
	}

	/**
	 * Updates engine with raw data
	 * @param bytes array of bytes
	 */
	public void update(byte[] bytes, int offset, int len)
	{
		engine.update(bytes, offset, len);
	}

	/**Gets back length of validation data
	 * @return length of validation data
	 */
	public int getValidationDataLength()
	{
		return CHECK_SUM_LENGTH;
	}

	/**Gets back byte representation of a signature.
	 * @return array of bytes
	 */
	public byte[] getBytes()
	{
		// getValue returns a long holding the CRC in its low 32 bits; the cast keeps exactly those
		// bits.
		int res = (int)engine.getValue();

		byte[] bytes = new byte[getValidationDataLength()];
		// Big-endian, most significant byte first. E.g. 0x12345678 gives 12 34 56 78.
		bytes[0] = (byte)((res>>(8*3)) & 0xFF);
		bytes[1] = (byte)((res>>(8*2)) & 0xFF);
		bytes[2] = (byte)((res>>(8))   & 0xFF);
		bytes[3] = (byte)(res          & 0xFF);
		return bytes;
	}
}
