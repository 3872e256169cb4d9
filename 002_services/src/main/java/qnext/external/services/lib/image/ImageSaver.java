package qnext.external.services.lib.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.image.c.ImageCodec;

/**
 * Writes a BufferedImage to disk as encoded by ImageCodec, under a name forced to the jpg
 * extension.
 */
public class ImageSaver
{
	public static final String EXTENSION_SAVE = "jpg";

	/**
	* Saves the image to file fileName.
	* @param curImage - The saving image
	* @param fileName - The saving file name
	*/
	public static boolean saveImage( BufferedImage curImage, String fileName ) throws IOException
	{
		// Declared outside the try so the catch can delete a partly written file and finally can
		// close both streams.
		FileOutputStream stream = null;
		ByteArrayOutputStream bas = null;
		File dstFile = null;

		try
		{
			// The name is forced to end in .jpg, so the file written may not be the one the caller
			// named.
			String ensuredFileName = FileUtils.ensureExtensionOf( fileName, EXTENSION_SAVE );
			dstFile = new File( ensuredFileName );
			// Any existing file is removed before writing.
			dstFile.delete();
			stream = new FileOutputStream( dstFile );

			bas = ImageCodec.encode( curImage );
			bas.writeTo( stream );
			stream.flush();
		} catch ( IOException ioe )
		{
			/* Рпи неудачном сохранении - лучше уничтожить файл, так как это не является успехом? */
			if( null != dstFile )
			{dstFile.delete();}

			// An I/O failure deletes the partial file and is rethrown. Any other exception only
			// prints a stack trace and returns false.
			throw ioe;
		} catch ( Exception e )
		{
			e.printStackTrace();

			return false;
		} finally
		{
			// Both streams are closed on every path, including after a false return.
			if (stream != null)
			{stream.close();}

			if (bas != null)
			{bas.close();}
		}

		// Reached only when encoding, writing and flushing all completed.
		return true;
	}
}
