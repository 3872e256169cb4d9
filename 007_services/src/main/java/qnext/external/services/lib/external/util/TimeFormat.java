/*
 * Formats dates as text with one shared SimpleDateFormat held through a soft reference.
 */
package qnext.external.services.lib.external.util;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeFormat
{
	private static SoftReference dateFormat = null;
	private static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss:S";
	public static String getTime ()
	{
		return formatTime (new java.util.Date ());
	}
	public static String formatTime (long time)
	{
		return formatTime (new java.util.Date (time));
	}
	public static String formatTime (java.util.Date date)
	{
		DateFormat format = null;
		// If the collector has cleared the reference, a new formatter is built and cached again.
		if (null != dateFormat)
		{
			format = (DateFormat) dateFormat.get ();
		}
		if (format == null)
		{
			format = new SimpleDateFormat (DATE_FORMAT);
			dateFormat = new SoftReference (format);
		}
		// Callers lock the shared formatter because SimpleDateFormat keeps mutable state while
		// formatting.
		synchronized (format)
		{
			return format.format (date);
		}
	}
}
