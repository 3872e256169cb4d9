package qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto;

import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecurityException;

/**Transformer interface (encoder/decoder)
 **/
public interface Transformer
{
	/**
	 * Empties state data móluding validation state data
	 */
	public void reset();

    /**Performes updating source data and returning valid elements
     * @param input input buffer
     * @return output buffer
     * @throws SecurityException conversion failed
     */
    public byte[] doFinal(byte[] input) throws SecurityException;

    /**Gets back minimal size of the output buffer
     * @param len length of input buffer
     * @return minimal size of output buffer
     * @throws SecurityException conversion failed
     */
    public int getOutputLength(int len) throws SecurityException;
}
