/*
 * Signals a corrupt header, and MpegInfo catches it from the seek scanner and returns null.
 */
package qnext.external.services.lib.audio.file.a.a;

public class CorruptHeaderException extends Id3Exception 
{
	public CorruptHeaderException()
	{
		super("Header is corrupt");
	}

	public CorruptHeaderException(String message)
	{
		super(message);
	}
}
