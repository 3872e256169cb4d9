/*
 * Static string helpers for collapsing repeated characters, dropping out-of-range characters,
 * literal replacement, trimming, clipping text to a pixel or character width with a "..." marker,
 * suffix tests, byte dumps and case-insensitive regex containment. Pixel widths come from the
 * given FontMetrics through SwingUtilities.
 */
package qnext.external.services.lib.e.a.c;

import java.awt.FontMetrics;

import javax.swing.SwingUtilities;

public class StringUtils
{
	public final static String stringClip = "..." ;

	/**
	 * Collapses every run of element to one copy: "a//b///c" with '/' gives "a/b/c". Each pass
	 * appends text up to and including one element, skips the rest of its run, then jumps to the
	 * next element; a string without element comes back as is.
	 */
	public static String removeDublicated ( String s, char element )
	{
		int end  = s.length ();
		int traverse = s.indexOf ( element, 0 );
		if ( -1 == traverse )
			return s;

		StringBuffer strb = new StringBuffer ( s.length () );
		int cur = 0;
		while ( traverse < end )
		{
			strb.append ( s.substring ( cur, traverse + 1 ) );
			cur = traverse;
			while ( ++cur < end )
			{
				if ( element != s.charAt ( cur ) )
					break;
			}
			traverse = s.indexOf ( element, cur );
			if ( -1 == traverse )
				traverse = end;
		}

		strb.append ( s.substring ( cur, traverse ) );
		return strb.toString ();
	}
	
	/**
	 * Drops each character whose code lies outside validStart..validEnd, both inclusive; the
	 * buffer is made only at the first dropped character, so when nothing is dropped the same
	 * string object is returned.
	 */
	public final static String removeInvalid ( 
		              String s, 
		              int validStart, 
		              int validEnd )
	{
		int lastPos = 0;
		int len = s.length ();
		StringBuffer buf = null;
		for ( int i = 0; i < len; ++i )
		{
			char c = s.charAt ( i );
			if ( c < validStart ||
				 c > validEnd )
			{
				if ( null == buf )
					buf = new StringBuffer ( s.length () );

				if ( lastPos < i )
					buf.append ( s.substring ( lastPos, i ) );

				lastPos = i + 1;
			}
		}

		if ( null != buf && lastPos < len )
			buf.append ( s.substring ( lastPos, len ) );

		return ( null != buf ) ? buf.toString () : s;
	}
	
	public final static String removeNotDisplay ( String s )
	{
		// 0xFFFF is the largest char value, so only the characters below the space are removed.
		return removeInvalid ( s, 0x20, 0xFFFF );
	}
	
	/**
	 * Replaces non-overlapping matches left to right; a null or empty target returns text, a null
	 * replacement counts as empty. When lengths differ, matches are counted first to size the
	 * buffer: "a.b.c" with "." to "::" finds 2, so size is 5 - 2 * (1 - 2) = 7, the length of
	 * "a::b::c".
	 */
	public static String replaceAll ( String text, 
									  String target, 
									  String replacement ) 
	{
		int length = text.length ();
		if ( target == null ) 
			return text;
		int patLen = target.length ();
		if ( patLen == 0 )
			return text;
		if ( replacement == null )
			replacement = "";
		int repLen = replacement.length ();
		int size = 0;
		if ( patLen == repLen )
			size = length;
		else
		{
			int count = 0;
			int traverse = 0;
			int index = 0;
			while ( ( index = text.indexOf ( target, traverse ) ) != -1 )
			{
				++count;
				traverse = index + patLen;
			}
			if ( count == 0 ) 
				return text;
			size = length - count * ( patLen - repLen );
		}
		int cur = 0;
		int index = text.indexOf ( target, cur );
		if ( index == -1 ) 
			return text;
		StringBuffer buf = new StringBuffer ( size );
		do 
		{
			buf.append ( text.substring ( cur, index ) );
			buf.append ( replacement );
			cur = index + patLen;
		} while ( ( index = text.indexOf ( target, cur ) ) != -1 );
		buf.append ( text.substring ( cur, length ) );
		return buf.toString ();
	}
	
	/**
	 * Pairs are applied in order, each on the previous result, so a later target can match text an
	 * earlier replacement put in; r[i] is read for each pa[i] used, and the loop stops once the
	 * string is empty.
	 */
	public static String replaceAll ( String qa, String pa[], String r[] ) 
	{
		int i = 0;
		while ( i < pa.length && qa.length () > 0 ) 
		{
			qa = replaceAll ( qa, pa[ i ], r[ i ] );
			++i;
		}
		return qa;
	}
	
	/**
	 * Strips every trailing elem, not just one: "path//" with '/' gives "path", and a string made
	 * only of elem gives "".
	 */
	public final static String replaceLast ( String qa, char elem )
	{
		int i = qa.length () - 1;
		while ( i >= 0 )
		{
			if ( qa.charAt ( i ) != elem )
				break;
			--i;
		}
		return qa.substring ( 0, i + 1 );
	}

	/**
	 * When s is too wide, keeps the longest prefix whose summed character widths plus the width of
	 * "..." stay within width; if "..." alone is too wide the result is just "...". A string that
	 * fits is returned unchanged.
	 */
	public final static String ensureLimitedWidth ( String s, FontMetrics metric, int width )
	{
		if ( null == s || true == s.equals ( "" ) )
			return "";

		if ( SwingUtilities.computeStringWidth ( metric, s ) > width )
		{
			int count = SwingUtilities.computeStringWidth ( metric, stringClip );
			int length = 0;
			for ( ; length < s.length (); ++length )
			{
				count += metric.charWidth ( s.charAt ( length ) );
				if ( count > width )
					break;
			}
			s = new StringBuffer ().append ( s.substring ( 0, length ) )
								   .append ( stringClip )
								   .toString ();
		}
		return s;
	}
	
	/**
	 * Clips like the FontMetrics form of ensureLimitedWidth; when too narrow it pads one space at
	 * a time, measuring again after each, so the result can exceed length by less than one space.
	 */
	public static String ensureExactWidth ( String qa, FontMetrics fm, int length )
	{
		if ( null == qa || true == qa.equals ( "" ) )
			return "";
			
		int s = SwingUtilities.computeStringWidth ( fm, qa );
		if ( s > length )
		{
			int count = SwingUtilities.computeStringWidth ( fm, stringClip );
			int i = 0;
			for ( ; i < qa.length (); ++i )
			{
				count += fm.charWidth ( qa.charAt ( i ) );
				if ( count > length )
					break;
			}
			return new StringBuffer ().append ( qa.substring ( 0, i ) )
                    			 .append ( stringClip )
								 .toString ();
		}
		else if ( s < length )
		{
			// pad with spaces until the requested width is reached
			for ( ; s < length; s = SwingUtilities.computeStringWidth ( fm, qa ) )
				qa = new StringBuffer ().append ( qa ).append ( ' ' ).toString ();
		}
		return qa;
	}
	
	/**
	 * Clips by character count, not pixels: the result has at most length characters including
	 * "...". length below 3 gives "", exactly 3 gives "...", and a string that already fits comes
	 * back unchanged.
	 */
	public final static String ensureLimitedWidth ( String s, int length, int side )
	{
		if ( null == s || true == s.equals ( "" ) )
			return "";

		int size1 = s.length ();
		int size2 = stringClip.length ();
		if ( length < size2 )
			return "";
		else if ( length == size2 )
			return ( stringClip );
		else if ( size1 > length )
		{
			switch ( side )
			{
				case 0 : // clip in the middle
				{
					// Keeps q characters at each end: "abcdefghij" with length 8 gives q = 2 and
					// "ab...ij", seven characters, since an odd remainder is dropped.
					int q = ( length - size2 ) / 2;
					s = new StringBuffer ().append ( s.substring ( 0, q ) )
										   .append ( stringClip )
										   .append ( s.substring ( size1 - q, size1 ) )
										   .toString ();
					break;
				}
				case 2 : // clip at the start
				{
					s = new StringBuffer ().append ( stringClip )
										   .append ( s.substring ( size1 - ( length - size2 ), size1 ) )
										   .toString ();
					break;
				}
				// Any side other than 0 or 2 keeps the start of the string.
				default:
				{
					s = new StringBuffer ().append ( s.substring ( 0, length - size2 ) )
										   .append ( stringClip )
										   .toString ();
					break;
				}
			}
		}
		return s;
	}
	
	/**
	 * A string longer than qa gives a negative offset, for which regionMatches returns false.
	 */
	public final static boolean isEndWith ( String qa, 
								            String string, 
								            boolean ignoreCase )
	{
		int size = string.length ();
		return ( true == qa.regionMatches ( 
					  ignoreCase, 
					  qa.length () - size, 
					  string, 
					  0, 
					  size ) );
	}
	
	/**
	 * Returns the index of the first entry in set that s ends with, or -1 when none does.
	 */
	public final static int isEndWith ( String s, 
								        String[] set, 
								        boolean ignoreCase )
	{
		int size = s.length ();
		for ( int i = 0; i < set.length; ++i )
		{
			String string = set[ i ];
			int len = string.length ();
			boolean fits = ( len <= size );
			if ( true == fits && 
				 true == s.regionMatches ( 
									   ignoreCase, 
									   size - len, 
									   string, 
									   0, 
								       len ) )
				return i;
		}
		return -1;
	}
	
	/**
	 * len is clamped to the bytes left after offset. Plain mode writes each signed byte in decimal
	 * plus a space; hex mode writes two lowercase digits per byte, since 'W' + 10 is 'a', so byte
	 * -1 gives "ff".
	 */
	public static String toStringArray ( byte[] b, 
		                                 int offset, 				 
		                                 int len, 
		                                 boolean HEXmode )
	{
		int maxLen = len + offset > b.length ? b.length - offset : len;
		StringBuffer buff = new StringBuffer ( maxLen );
		if ( false == HEXmode )
		{
			for ( int i = offset; i < offset + maxLen; ++i ) 
				buff.append ( b [ i ] + " " );
		}
		else 
		{
			for ( int i = offset; i < offset + maxLen; ++i ) 
			{	
				int half = b [ i ] >> 4 & 0x0F;
				buff.append ( ( char ) ( half >= 10 ? ( 'W' + half ) : ( '0' + half ) ) );
				half = b [ i ] & 0x0F;
				buff.append ( ( char ) ( half >= 10 ? ( 'W' + half ) : ( '0' + half ) ) );
			}
		}
		return buff.toString ();
	}
	
	/**
	 * matches() needs the whole input to match, so the surrounding ".*" lets pattern be found
	 * anywhere in it.
	 */
	public final static String regexAnywhereIgnoreCase ( String pattern )
	{
		return new StringBuffer ().append ( "(?ius)" )
								  .append ( ".*" )
								  .append ( pattern )
								  .append ( ".*" )
								  .toString ();
	}
	
	/**
	 * True when containedStr has a match of str anywhere in it.
	 */
	public final static boolean containsIgnoreCase ( 
		                             String containedStr, 
		                             String str )
	{
		// str is used as regex, so its special characters are not taken literally; "(?ius)" makes
		// the match ignore Unicode case and lets the dots span line breaks.
		return containedStr.matches ( regexAnywhereIgnoreCase ( str ) );
	}
}
