/*
 * Static string helpers for collapsing repeated characters, literal replacement, trimming trailing
 * characters, clipping to a pixel or character budget, suffix tests, byte dumps and
 * case-insensitive substring search. None of them keeps state between calls, and each returns
 * either a new string or its input. The three clipping methods share the stringClip marker and
 * reserve its width or length before fitting the text.
 */
package qnext.external.services.c.a.a.b;

import java.awt.FontMetrics;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class StringUtil
  { 
/**
 * Collapses each run of ch to a single ch and leaves other characters alone: with ch '-', "x--y-"
 * becomes "x-y-". A string without ch is returned as is.
 */
public static String removeDublicated(String str, char ch)
{
	int iStrLength = str.length();
	int i = 0;
	int j = 0;
	int k = 0;

	i = str.indexOf(ch, j);
	if(i == -1)
	{
		return str;
	}

	StringBuffer strBuf = new StringBuffer(str.length());
	while(i < iStrLength)
	{
		strBuf.append(str.substring(k,i+1));
		j = i;
		do
			j++;
		while(j < iStrLength && ch == str.charAt(j));
		k = j;
		i = str.indexOf(ch, k);
		if(i == -1)
			i = iStrLength;
	}
	strBuf.append(str.substring(k, i));
	return strBuf.toString();
}


/**
 * Replaces each non-overlapping match of s1, scanning left to right, so "aaa" with s1 "aa"
 * replaces only the first two characters. A null or empty s1 returns s unchanged, a null s2
 * deletes the matches, and s must not be null.
 */
public static String replaceAll(String s, String s1, String s2)
{
    int s_len = s.length();
    if(s1 != null)
    {
    	int s1_len = s1.length();
    	if(s1_len != 0)
    	{
    		if(s2 == null)
    			s2 = "";
    		int s2_len = s2.length();
    		int newStrLen = 0;
    		// Differing lengths need a counting pass to size the buffer: "aXbX" with "X" replaced
    		// by "yy" counts 2 matches and sizes 4 - 2*(1-2) = 6.
    		if(s1_len == s2_len)
    			newStrLen = s_len;
    		else
    		{
    			int fentry = 0;
    			int i;
    			int count;
    			for(count = 0; (i = s.indexOf(s1, fentry)) != -1; fentry = i + s1_len)
    				count++;

    			if(count == 0)
    				return s;
    			newStrLen = s_len - count * (s1_len - s2_len);
    		}
    		int start = 0;
    		int j = s.indexOf(s1, start);
    		if(j == -1)
    			return s;
    		StringBuffer buf = new StringBuffer(newStrLen);
    		for(; j != -1; j = s.indexOf(s1, start))
    		{
    			buf.append(s.substring(start, j));
    			buf.append(s2);
    			start = j + s1_len;
    		}

    		buf.append(s.substring(start, s_len));
    		return buf.toString();
    	}
    }
    return s;
}


/**
 * Later patterns also see text produced by earlier substitutions. substitutes needs at least
 * patterns.length entries, and an empty result ends the loop early.
 */
public static String replaceAll(String input, String[] patterns, String[] substitutes)
{
    String result = input;
    for(int i = 0; i < patterns.length && result.length() > 0; i++)
        result = replaceAll(result, patterns[i], substitutes[i]);

    return result;
}


/**
 * Strips every trailing delimiter, not only the last: "a//" with '/' gives "a", and an empty
 * string or one made only of delimiters gives "".
 */
public static final String replaceLast(String s, char delimiter)
{

    int i = s.length() - 1;
    do
        if(i < 0 || s.charAt(i) != delimiter)
            break;
    while(--i >= 0);
    return s.substring(0, i + 1);
}


public static final String stringClip = "...";


/**
 * Keeps the longest prefix whose character widths plus the marker width fit maxWidth, then appends
 * the marker. If the marker alone is wider than maxWidth, the result is just "...". Null or empty
 * input gives "".
 */
public static final String ensureLimitedWidth(String input, FontMetrics font, int maxWidth)
{
    if(input == null || input.equals(""))
        return "";
    if(SwingUtilities.computeStringWidth(font, input) > maxWidth)
    {
        int currentWidth = SwingUtilities.computeStringWidth(font, stringClip);
        int i;
        for(i = 0; i < input.length(); i++)
            if((currentWidth += font.charWidth(input.charAt(i))) > maxWidth)
                break;

        input = (new StringBuffer()).append(input.substring(0, i)).append(stringClip).toString();
    }
    return input;
}


/**
 * Input that is too wide is clipped as in ensureLimitedWidth. Narrower input gets spaces,
 * re-measured after each one, until the width reaches max, so padding can overshoot max by less
 * than one space. An exact fit is returned unchanged.
 */
public static String ensureExactWidth(String input, FontMetrics font, int max)
{
    if(input == null || input.equals(""))
        return "";
    int computedWidth = SwingUtilities.computeStringWidth(font, input);
    if(computedWidth > max)
    {
        int currentWidth = SwingUtilities.computeStringWidth(font, stringClip);
        int i;
        for(i = 0; i < input.length(); i++)
            if((currentWidth += font.charWidth(input.charAt(i))) > max)
                break;

        input = (new StringBuffer()).append(input.substring(0, i)).append(stringClip).toString();
    } else
    if(computedWidth < max)
    {
        int fill = computedWidth;
        for(; fill < max; fill = SwingUtilities.computeStringWidth(font, input))
            input = (new StringBuffer()).append(input).append(' ').toString();

    }
    return input;
}


/**
 * Clips by character count. maxLength below 3 gives "", and exactly 3 gives "..." even for short
 * input. With "abcdefghij" and 7, position 2 gives "...ghij", position 0 keeps (7-3)/2 = 2
 * characters at each end ("ab...ij"), and any other value gives "abcd...".
 */
public static final String ensureLimitedWidth(String input, int maxLength, int position)
{
    if(input == null || input.equals(""))
        return "";
    int inputLength = input.length();
    int clipLength = stringClip.length();
    if(maxLength < clipLength)
        return "";
    if(maxLength == clipLength)
        return stringClip;
    if(inputLength > maxLength)
        switch(position)
        {
        default:
            input = (new StringBuffer()).append(input.substring(0, maxLength - clipLength)).append(stringClip).toString();
            break;

        case 2:
            input = (new StringBuffer()).append(stringClip).append(input.substring(inputLength - (maxLength - clipLength), inputLength)).toString();
            break;

        case 0:
            int subLen = (maxLength - clipLength) / 2;
            input = (new StringBuffer()).append(input.substring(0, subLen)).append(stringClip).append(input.substring(inputLength - subLen, inputLength)).toString();
            break;
        }
    return input;
}


/**
 * cas is passed as regionMatches' ignoreCase flag, so true compares case-insensitively. An end
 * longer than source gives a negative offset and therefore false.
 */
public static final boolean isEndWith(String source, String end, boolean cas)
{
    int len = end.length();
    return source.regionMatches(cas, source.length() - len, end, 0, len);
}


/**
 * Returns the index of the first entry that source ends with, or -1 if none matches; entries
 * longer than source are skipped.
 */
public static final int isEndWith(String source, String end[], boolean cas)
{
    int sLen = source.length();
    for(int i = 0; i < end.length; i++)
    {
        String k = end[i];
        int len = k.length();
        if(len > sLen)
            continue;
        if(true == source.regionMatches(cas, sLen - len, k, 0, len))
            return i;
    }

    return -1;
}


/**
 * length is clamped to the array end. Decimal mode writes signed values each followed by a space,
 * so -1 becomes "-1 ". Hex mode writes two lowercase digits per byte with no separator, so 0xAF
 * becomes "af".
 */
public static String toStringArray(byte source[], int offset, int length, boolean bHex)
{
    if(length + offset > source.length)
        length = source.length - offset;
    StringBuffer target = new StringBuffer(length);
    if(false == bHex)
    {
        for(int i = offset; i < offset + length; i++)
            target.append((new StringBuffer()).append(source[i]).append(" ").toString());

    } else
    {
        for(int i = offset; i < offset + length; i++)
        {
            byte b = source[i];
            int high = b >> 4 & 0xf;
            target.append((char)(high >= 10 ? 87 + high : 48 + high));
            int low = b & 0xf;
            target.append((char)(low >= 10 ? 87 + low : 48 + low));
        }

    }
    return target.toString();
}


public static final String regexAnywhereIgnoreCase(String what)
{
    // (?i) ignores case and (?s) lets '.' cross line breaks. The outer .* let the full-match
    // String.matches succeed on a substring; what is inserted as regex syntax.
    return "(?is).*" + what + ".*";
}


/**
 * Uses a full-match regex with what quoted, so what is matched literally. Line breaks in where
 * are matched by '.' too.
 */
public static final boolean containsIgnoreCase(String where, String what)
{
    return where.matches(regexAnywhereIgnoreCase(Pattern.quote(what)));
}

}
