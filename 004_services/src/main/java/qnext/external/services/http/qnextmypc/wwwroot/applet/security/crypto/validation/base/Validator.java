package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.validation.base;

/** Interface for a generic validation engine.
 **/
public interface Validator
{
	/*empty state*/
	/** Empty validation data */
	public void reset();

	/**Compares validation data and given state data.
	 * @param  rhs reference array
	 * @param  offset offset in reference array
	 * @param  len length to be compared
	 * @return result of comparison
	 */
	public boolean verify(byte[] rhs, int offset, int len);

	/**Updates data accuamulator (validator).
	 * @param  bytes the source data
	 */
	public void update(byte[] bytes, int offset, int len);
	/// Gets back size of the signature block
	public int getValidationDataLength();
	/// Gets raw signature data.
	public byte[] getBytes();
}
