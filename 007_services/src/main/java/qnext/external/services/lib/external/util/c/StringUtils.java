package qnext.external.services.lib.external.util.c;

import java.awt.FontMetrics;
import java.util.regex.Pattern;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class StringUtils {
    /**
     * Ellipsis appended to clipped strings
     * </br>
     */
    public static final String stringClip = "...";

    /**
     * Collapse every run of the symbol into a single occurrence
     * </br>
     * @param str - source string
     * @param symbol - target symbol
     * @return filtered string
     */
    public static String removeDublicated(String str, char symbol) {
        // A null str throws NullPointerException; with no occurrence the same instance is returned
        // unchanged.
        int    endIndex    = str.length();
        int    startIndex  = 0;
        int   symbolIndex = str.indexOf(symbol, startIndex);

        if(symbolIndex == -1)
            return str;
        StringBuffer    sb  = new StringBuffer(str.length());

        while(symbolIndex < endIndex)
        {
            // Copies the text up to and including the first symbol of the run, so exactly one
            // occurrence survives.
            sb.append(str.substring(startIndex, symbolIndex+1));
            startIndex = symbolIndex;   // move
           
            // skip the following repeats of the symbol
            while((++startIndex) < endIndex  &&  symbol == str.charAt(startIndex));

            symbolIndex = str.indexOf(symbol, startIndex);
            // Using endIndex as a sentinel ends the loop and lets the final append copy the tail.
            if(symbolIndex == -1)
                symbolIndex = endIndex;
        }
        // Appends the tail after the last run, empty when the string ended with the symbol.
        // Example: "a//b///c" with '/' gives "a/b/c".
        sb.append(str.substring(startIndex, symbolIndex));

        return sb.toString();
    }

    /**
     * Remove invalid symbol from string
     * </br>
     * @param str - source string
     * @param iSymMin - min valid symbol
     * @param iSymMax - max valid symbol
     * @return filtered string or source string
     */
    public static final String removeInvalid(String str, int iSymMin, int iSymMax)
    {
        int    startIndex  = 0;
        int    endIndex    = str.length();

        // Created only on the first invalid character, so a string with nothing to remove comes
        // back as the same instance.
        StringBuffer    sb = null;

        for(int i=0; i<endIndex; i++)
        {
            char    symbol = str.charAt(i);
            // Both bounds are inclusive: characters equal to iSymMin or iSymMax are kept.
            if((symbol < iSymMin) || (symbol > iSymMax))
            {
                if(null == sb)
                    sb = new StringBuffer(str.length());
                if(startIndex < i)
                    sb.append(str.substring(startIndex, i));
                // Skips the invalid character; a run of them appends nothing between them because
                // startIndex is never below i.
                startIndex = i+1;
            }
        }

        if((null != sb) && (startIndex < endIndex))
            sb.append(str.substring(startIndex, endIndex));
        return (null != sb) ? sb.toString()
                            : str;
    }
  
    /**
     * Remove unpritable symbol from string
     * </br>
     * @param str - source string
     * @return filtered string or source string
     */
    public static final String removeNotDisplay(String str)
    { 
        // Keeps 0x20 (space) and above, so tabs, line breaks and other control characters below
        // 0x20 are dropped.
        return StringUtils.removeInvalid(str, 0x0020, 0xffff);
    }
 

    public static String replaceAll(String source, String  find, String replace) {
        // validate & prepare
        int      lenSource = source.length();
        // An empty find would match at every index and never advance, so it returns the source as
        // is.
        if((null == find) || (0 == find.length()))
            return source;

        // A null replace deletes every match.
        if(null == replace)
            replace = "";
        int     lenFind     = find.length();
        int     lenReplace  = replace.length();

        // allocate result string
		int allocLength = lenSource;
		// Counting is only needed when the result length differs; equal lengths keep the source
		// length.
		if(lenFind != lenReplace) {
			int             iIndex      = 0;
			int             iCount      = 0;
			
			// Matches are counted without overlap, the same way the replacement loop advances.
			while((iIndex = source.indexOf(find, iIndex)) != -1) {
				iCount++;
				iIndex += lenFind;
			}
			if(0 == iCount)
				return source;
			// Example: source length 10, two matches of "ab" replaced by "xyz" gives 10 - 2*(2-3)
			// = 12.
			allocLength = lenSource - iCount * (lenFind - lenReplace);
		}

        // parse&replace entries
        int     iPos    = 0;
        int     iStart  = 0;
        int     iIndex  = source.indexOf(find, iStart);
        if(iIndex == -1)
            return source;

        StringBuffer    sb = new StringBuffer(allocLength);
        while(iIndex != -1)
        {
            sb.append(source.substring(iStart, iIndex));
            sb.append(replace);

            // Continues after the whole match, so "aaa" with find "aa" replaces once and keeps the
            // last "a".
            iPos    = iIndex+lenFind;
            iStart  = iIndex+lenFind;
            iIndex  = source.indexOf(find, iStart);
        }
        sb.append(source.substring(iPos, lenSource));

        return sb.toString();
    }

    public static String replaceAll(String sSource, String[] asFind, String[] asReplace) {
        String        sResult = sSource;
        // Replacements run in order, so a later pair also sees text inserted by an earlier one;
        // the loop stops early once the result is empty. asReplace must be at least as long as
        // asFind.
        for(int i=0; (i < asFind.length) && (sResult.length() > 0); i++) {
            sResult = replaceAll(sResult, asFind[i], asReplace[i]);
        }
        return sResult;
    }

    /**
     * Remove all trailing occurrences of the symbol
     * @param str - source string
     * @param del - symbol to strip from the end
     * @return the string without trailing symbols
     */
    public static final String replaceLast(String str, char del) {
        // An empty string gives idx -1 and returns "".
        int     idx = str.length()-1;
        
        while((0 <= idx) && (del == str.charAt(idx)))
            idx--;
        return str.substring(0, idx + 1);
    }

	/**
	 * Ensures the recieved object string begining part will fit 
	 * inside the specified circumference. If not the ending part of the 
	 * string will be replaced with elipsis (...).
	 * @param aText
	 * @param aFontMetrics
	 * @param aLength
	 */
	public static final String ensureLimitedWidth(String aText, FontMetrics aFontMetrics, int aLength) 	{

		// If String object is null or empty return empty String object
		if (aText == null || aText.equals (""))
			return "";

		// if original string occupies more place than allotted
		if (SwingUtilities.computeStringWidth (aFontMetrics, aText) > aLength) {
			// The ellipsis width is counted first, so characters are added only while text plus
			// ellipsis still fits.
			int lElipsisLength = SwingUtilities.computeStringWidth(aFontMetrics, stringClip);
			int k;
			for (k = 0; k < aText.length(); k++) {
				lElipsisLength += aFontMetrics.charWidth (aText.charAt (k));
				// k stops at the first character that would overflow; k may be 0, giving just the
				// ellipsis, which itself may exceed aLength.
				if (lElipsisLength > aLength)
					break;
			}
			aText = aText.substring (0, k) + stringClip;
		}
		return aText;
	}
	
	/**
	 * Ensures the recieved object string begining part will fit 
	 * inside the specified circumference. If not the ending part of the 
	 * string will be replaced with elipsis (...). If the text is smaller
	 * space will be added to the end
	 * @param aText
	 * @param aFontMetrics
	 * @param aLength
	 */
	public static String ensureExactWidth (String aText, FontMetrics aFontMetrics, int aLength)	{
		// If String object is null or empty return empty String object
		if (aText == null || aText.equals (""))
			return "";
		// If the width of the recieved string is bigger than allotted space
		int lWidth = SwingUtilities.computeStringWidth (aFontMetrics, aText);
		if (lWidth > aLength) {
			// Same clipping as ensureLimitedWidth; the result may still be wider than aLength when
			// even the ellipsis does not fit.
			int lElipsisLength = SwingUtilities.computeStringWidth(aFontMetrics, stringClip);
			int k;
			for (k = 0; k < aText.length(); k++) {
				lElipsisLength += aFontMetrics.charWidth(aText.charAt(k));
				if(lElipsisLength > aLength)
					break;
			}
			aText = aText.substring(0, k) + stringClip;
		}
		else if (lWidth < aLength) {
			// Pads one space at a time until the width reaches aLength, so the result can end
			// slightly wider than aLength. If a space measures zero wide this never ends.
			while (lWidth < aLength) {
				aText += ' ';
				lWidth = SwingUtilities.computeStringWidth(aFontMetrics, aText);
			}
		}		
		return aText;
	}	

	/**
	 * Ensures the recieved object string will fit inside the specified 
	 * circumference. If not the string will be replaced with an appropriate
	 * part and elipsis (...). </br>
	 * @param aText
		 * @param aLength
		 * @param aMode - has one of the values: LEFT, RIGHT, CENTER.
		 */
	public static final String ensureLimitedWidth (String aText, int aLength, int aMode) {
		// If String object is null or empty return empty String object
		if (aText == null || aText.equals("")) return "";

		// This overload measures in characters, not pixels.
		int  lTextLength = aText.length();
		int  lElipsisLen = stringClip.length();

		// When length of symbols admissable is shorter, returning empty
		if (aLength < lElipsisLen) {
			return "";
		}
		// Length of shows only elipsis
		else if (aLength == lElipsisLen) {
			return stringClip;
		}			
		// Text that already fits is returned unchanged, whatever the mode.
		if (lTextLength > aLength) {
			switch (aMode) {
				case SwingConstants.LEFT:
					// Return the end part of the original string with first elSizeInSym
					// symbols replaced with elipsis
					aText = stringClip + aText.substring (lTextLength - (aLength - lElipsisLen), lTextLength);
					break;
				case SwingConstants.RIGHT:
				default:
					// Return the starting part of the original string with last elSizeInSym
					// symbols replaced with elipsis
					aText = aText.substring (0, aLength - lElipsisLen) + stringClip;
					break;
				case SwingConstants.CENTER:
					// Return the sum of the begining and the ending parts of the original
					// string with symbols between them replaced with elipsis
					int lSymbolsToAppend = (aLength - lElipsisLen) / 2;
					aText = aText.substring (0, lSymbolsToAppend) + 
							stringClip + 
							aText.substring (lTextLength - lSymbolsToAppend, lTextLength);
					break;							
			}
		}
		return aText;
	}

	/**
	 * The method checks if the string aText ends with the string aEnding
	 * </br>
	 * @param aText -  the string to test 
	 * @param aEnding - the string to test if aText ends with it
	 * @param aIsCaseSensitive - true - case insensitive mode, else - case sensitive
	 * @return returns true if aText ends with aEnding else false
	 */
	public static final boolean isEndWith(String aText, String aEnding, boolean aIsCaseSensitive) {
		// Despite the parameter's javadoc, true makes regionMatches ignore case. If aEnding is
		// longer than aText the offset is negative and the result is false.
		final int lEndingLength = aEnding.length();
		return aText.regionMatches(aIsCaseSensitive, 
							aText.length() - lEndingLength, 
							aEnding, 
							0, 
							lEndingLength);
	}

	/**
	 * The method checks if the string aText ends with one of the strings aEndingArray[]
	 * </br>
	 * @param aText -  the string to test 
	 * @param aEndingArray - the array of strings to test if aText ends with one of them
	 * @param aIsCaseSensitive - true - case insensitive mode, else - case sensitive
	 * @return returns the ordinal number in the aEndingArray, if some string has 
	 * the same presence in the aText else returns the default -1 value 
	 */
	public static final int isEndWith(String aText, String[] aEndingArray, boolean aIsCaseSensitive) {
		// Returns the index of the first matching ending in array order, so put longer endings
		// first when one is a suffix of another.
		int          asthCount = aText.length();
		
		for (int k = 0; k < aEndingArray.length; k++) {
			String  thEndingItem = aEndingArray[k];
			int    thItemLength = thEndingItem.length();
			
			if (thItemLength <= asthCount) {
				if (true == aText.regionMatches(aIsCaseSensitive, asthCount - thItemLength, thEndingItem, 0, thItemLength))
					return k;
            }
		}
		return -1;
	}

	/**
	 * Transform array of bytes to string
	 * @param aData          - buffer
	 * @param aIndexInBuffer - the index of the first byte to output
	 * @param aNumBytes      - the number of bytes to output
	 * @param aIsHex         - the flag, whether the the output will be in the standart string form
	 * (false) else in hexadecimal (true)
	 * @return the string representation of recieved buffer segment
	 */
	public static String toStringArray(byte[] aData, int aIndexInBuffer, 
	int aNumBytes, boolean aIsHex) {
		
		// Clamps the count to the end of the buffer; a start index past the end still throws.
		if (aIndexInBuffer + aNumBytes > aData.length)
			aNumBytes = aData.length - aIndexInBuffer;
		StringBuffer  sb = new StringBuffer(aNumBytes);			
		
		if(false == aIsHex)
		{
			for(int i=aIndexInBuffer; i<aIndexInBuffer + aNumBytes; i++) {
				// Decimal mode prints signed byte values, each followed by a space.
				sb.append(aData[i]+" ");
			}
		}
		else {
			for(int i=aIndexInBuffer; i<aIndexInBuffer + aNumBytes; i++) {
				int bet = aData[i];
				// Masking with 0xf drops the sign extension of the byte, so -1 yields "ff". Hex
				// output has no separators and uses lowercase.
				int def = (bet >> 4) & 0xf;
				sb.append((char)(def >= 10 ? 'a' + (def - 10) : '0' + def));
				def = (bet & 0xf);
				sb.append((char)(def >= 10 ? 'a' + (def - 10) : '0' + def));
			}
		}
		return sb.toString();
	}

	/**
	 * The method returns the regular expression string for "anywhere" case 
	 * insensitive search
	 * </br>
	 * @param aPattern - "anywhere" search pattern string
	 * @return the regular expression string for "anywhere" case insensitive search
	 * </br>
	 */
	public static final String regexAnywhereIgnoreCase(String aPattern) {
		// The pattern is inserted as a regex, not literal text, so its metacharacters are active.
		// With no DOTALL flag, ".*" does not cross line breaks.
		return "(?iu).*" + aPattern + ".*";
	}
	
	/**
	 * "Anywhere" search for the pattern aPattern in the string aSource in the 
	 * insensitive case mode
	 * </br>
	 * @param aSource -  the source string
	 * @param aPattern - "anywhere" search pattern string
	 * @return the result of pattern existence in the source string in 
	 * case insensitive mode
	 */
	public static final boolean containsIgnoreCase(String aSource, String aPattern) {
		// matches() has to match the whole string, so the ".*" on both sides allows a match
		// anywhere; aPattern is quoted to be found literally, and "(?s)" spans line breaks.
		return aSource.matches("(?s)" + regexAnywhereIgnoreCase(Pattern.quote(aPattern)));
	}

}
