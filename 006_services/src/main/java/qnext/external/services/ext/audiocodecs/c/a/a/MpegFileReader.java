package qnext.external.services.ext.audiocodecs.c.a.a;

import java.lang.reflect.Field;

import javazoom.spi.mpeg.sampled.file.MpegAudioFileReader;

/**
 * The MPEG audio file reader, and the names of the ID3 genres that tags give by number.
 */
public class MpegFileReader extends MpegAudioFileReader
{
    private static String[] genres;

    /**
     * Returns the genre name for a genre given as "13", "(13)" or "(13)Pop"; null when the value
     * holds no known genre number.
     */
    public static String convertGenre(String value)
    {
        // A null value throws.
        String number = value.trim();
        if (number.startsWith("("))
        {
            int end = number.indexOf(')');
            // "(13" with no closing bracket gives null.
            if (-1 == end)
                return null;
            // Keeps only the digits between the brackets: "(13)Pop" becomes "13", and the text
            // after ')' is ignored.
            number = number.substring(1, end);
        }
        try
        {
            int index = Integer.parseInt(number);
            String[] names = getGenres();
            // Numbers outside the table, negatives included, give null.
            return (0 <= index && index < names.length) ? names[index] : null;
        }
        catch (NumberFormatException ex)
        {
            // Text that is not a number, such as "Pop", gives null.
            return null;
        }
    }

    /** The reader's own table of ID3v1 genres. */
    private static synchronized String[] getGenres()
    {
        if (null == genres)
        {
            try
            {
                // Reads the reader's private static table by reflection.
                Field field = MpegAudioFileReader.class.getDeclaredField("id3v1genres");
                field.setAccessible(true);
                genres = (String[]) field.get(null);
            }
            catch (Exception ex)
            {
                qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                // On failure an empty table is kept and never retried, so every later lookup gives
                // null.
                genres = new String[0];
            }
        }
        return genres;
    }
}
