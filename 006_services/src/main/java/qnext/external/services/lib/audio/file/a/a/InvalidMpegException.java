/*
 * Signals a file that is not valid MPEG, and MpegInfo catches it and returns null.
 */
package qnext.external.services.lib.audio.file.a.a;

public class InvalidMpegException extends Id3Exception {
	public InvalidMpegException()
	{
		super("The file specified is not a valid MPEG.");
	}

	public InvalidMpegException(String message)
	{
		super(message);
	}
}
