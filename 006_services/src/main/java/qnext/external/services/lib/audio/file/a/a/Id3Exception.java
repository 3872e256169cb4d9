/*
 * Checked base exception for the MPEG header errors, with a fixed default message.
 */
package qnext.external.services.lib.audio.file.a.a;

public class Id3Exception extends Exception {
	public Id3Exception()
	{
		super("ID3Exception");
	}

	public Id3Exception(String message)
	{
		super(message);
	}
}
