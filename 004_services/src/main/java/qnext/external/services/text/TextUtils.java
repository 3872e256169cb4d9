package qnext.external.services.text;

import java.awt.FontMetrics;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Static string helpers for collapsing, replacing, clipping and padding text, plus suffix and
 * case-insensitive matching.
 */
public class TextUtils
{
	public static final String stringClip="...";

	/////////////////////////////////////////////////////////////////////////
	// Collapses runs of rep into a single rep:
	// "" || "Hello" -> "Hello"
	// "/"-> "/" "//" -> "/"
	// "///Folder//" -> "/Folder/"
	public static
	String removeDublicated
	(	String what,
		char rep
	)
	{
		int i = 0;

		int what_len = what.length();

		int j = what.indexOf(rep,i);
		if (j == -1)
		{
			return what; // Dublicates not found
		}

		StringBuffer sb = new StringBuffer(what.length());

		// j always points at a rep character, or at what_len once no rep is left; the append takes
		// the text up to and including that one rep.
		while (j < what_len)
		{
			sb.append(what.substring(i,j+1));
			i = j;
			// skip the repeated rep characters
			do
			{
				i++;
			} while (i < what_len && rep == what.charAt(i));

			// Search resumes after the skipped run, so the next append starts at the first non-rep
			// character.
			j = what.indexOf(rep,i);

			if (j == -1)
			{
				j = what_len;
			}
		}

		// Appends the tail after the last run; when the string ends with a run, i equals j and
		// nothing is added.
		sb.append(what.substring(i,j));

		return sb.toString();
	} // removeDublicated

	/////////////////////////////////////////////////////////////////////////
	public static
	String replaceAll
	(	String what,
		String replace_this_with_by,
		String by
	)
	{
		int replace_by_len;
		int len = what.length();
		int replace_this_with_by_len;

		if (replace_this_with_by == null
		 || (replace_this_with_by_len = replace_this_with_by.length()) == 0)
		{
			return what; // Nothing to replace
		}

		if (by == null)
		{
			by = "";
			replace_by_len = 0;
		}
		else
		{
			replace_by_len = by.length();
		}

		// capacity of the resulting string
		int new_len = len;

		// Counting matches is needed only when the lengths differ; equal lengths keep the original
		// length as capacity.
		if (replace_by_len != replace_this_with_by_len)
		{
			int found_num = 0;
			int j = 0;
			int f;

			while ((f = what.indexOf(replace_this_with_by,j)) != -1)
			{
				found_num++;
				// Matches are counted without overlap, the same way the replacement loop below
				// steps past each one.
				j = f + replace_this_with_by_len;
			}

			if (0 == found_num)
			{
				return what; // Replace not found
			}

			// Example: length 10, three matches of "ab" replaced by "x" gives 10 - 3*(2-1) = 7.
			new_len =
			len - found_num *
			(   replace_this_with_by_len
			  - replace_by_len
			);
		}

		int i = 0;
		int j = what.indexOf(replace_this_with_by);

		if (j == -1)
		{
			return what; // Replace not found
		}

		StringBuffer sb = new StringBuffer(new_len);

		while (j != -1)
		{
			sb.append(what.substring(i,j));
			sb.append(by);
			i = j + replace_this_with_by_len;
			j = what.indexOf(replace_this_with_by,i);
		}

		sb.append(what.substring(i,len));

		return sb.toString();
	} // replaceAll

	/////////////////////////////////////////////////////////////////////////
	public static
	String replaceAll
	(	String what,
		String[]replace_this,
		String[]replace_by
	)
	{
		int i=0;
		String str;

		str=what;
		// Stops early once the string becomes empty; replace_by must be at least as long as
		// replace_this.
		for(i=0;i<replace_this.length && str.length()>0;i++)
		{
			str=replaceAll(str, replace_this[i], replace_by[i]);
		}

		return str;
	}

	/////////////////////////////////////////////////////////////////////////
	// Strips all trailing cLast characters from the end of str

	public static
	final String replaceLast
	(	String str,
		char cLast
	)
	{
		// An empty string or one made only of cLast returns "".
		int i=str.length()-1;

		while (i>=0 && str.charAt(i)==cLast)
		{
			i--;
		}

		return str.substring(0,i+1);
	}

	/////////////////////////////////////////////////////////////////////////

	public static
	final String ensureLimitedWidth
	(	String str,
		FontMetrics fm,
		int size
	)
	{
		if (str == null || str.equals(""))
		{
			return "";
		}

		// Jaapaarbauda, vai stringa platums neparsniegs
		// ir robezas {size}

		if (SwingUtilities.computeStringWidth(fm,str) > size)
		{
			// The clip marker's width is counted first, so the kept prefix plus "..." fits within
			// size.
			int  length = SwingUtilities.computeStringWidth(fm,stringClip);
			int  i      = 0;

			while (i < str.length())
			{
				// Mekleejam neparsniegtas robezas {size}

				length += fm.charWidth(str.charAt(i));
				if (length > size)
				{
					break;
				}

				i++;
			}

			// If even the first character does not fit beside "...", the result is just "..." and
			// may exceed size.
			str = str.substring(0,i) + stringClip;
		}

		return str;
	}  // ensureLimitedWidth

	/////////////////////////////////////////////////////////////////////////

	public static
	String ensureExactWidth
	(	String str,
		FontMetrics fm,
		int size
	)
	{
		if (str == null || str.equals(""))
		{
			return "";
		}

		// Jaapaarbauda, vai stringa platums neparsniegs
		// ir robezas {size}

		int currentSize = SwingUtilities.computeStringWidth(fm,str);

		if (currentSize > size)
		{
			int  length = SwingUtilities.computeStringWidth(fm,stringClip);
			int  i      = 0;

			while (i < str.length())
			{
				// Mekleejam neparsniegtas robezas {size}

				length += fm.charWidth(str.charAt(i));
				if (length > size)
				{
					break;
				}

				i++;
			}

			// Same clipping as ensureLimitedWidth; the result can still be narrower than size.
			str = str.substring(0,i) + stringClip;
		}
		else
		if (currentSize < size)
		{
			// pad with spaces up to the requested width
			while (currentSize < size)
			{
				str = str + ' ';

                currentSize = SwingUtilities.computeStringWidth(fm,str);
			}
		}

		return str;
    }  // ensureExactWidth

	/////////////////////////////////////////////////////////////////////////

	public static
	final String ensureLimitedWidth
	(	String str,
	    int iCount,  // how MANY characters need
		int iWhere  // where to clip: 0 - middle, 2 - start, otherwise end
	)
	{
		if (str == null || str.equals(""))
		{
			return "";
		}

		int nLen = str.length();
		int nClip = stringClip.length();

		// Fewer characters than "..." itself cannot hold any text, so nothing is returned.
		if (iCount < nClip)
		{
			return "";
		}
		else
		if (iCount == nClip)
		{
			return stringClip;
		}

		if (nLen > iCount)
		{
			switch (iWhere)
			{
				case 0:
					iCount -= nClip;  // -"..." length
					// Example: iCount 10, clip 3 leaves 7; 7/2 = 3 characters kept at each end,
					// giving 9 characters in all.
					iCount /= 2;     // divide uniform

					str =
					str.substring(0, iCount) +
					stringClip +
					str.substring(nLen-iCount, nLen);

					break;

				case 2:
					str =
					stringClip +
					str.substring(nLen - (iCount-nClip), nLen);

					break;

				default:
					// here default is END

					str =
					str.substring(0,iCount-nClip) +
					stringClip;

					break;
			} // switch
		}

		return str;
	}  // ensureLimitedWidth

	/////////////////////////////////////////////////////////////////////////

	public static
	final boolean isEndWith (String str, String substr, boolean bIgnoreCase)
	{
		// A substr longer than str gives a negative offset, which makes regionMatches return
		// false.
		int substr_nLen = substr.length();

		return
		str.regionMatches (
			bIgnoreCase, // bIgnoreCase is true, characters are converted to lower case and compared
			str.length() - substr_nLen, // first index of the substring
			substr,
		    0, // first index of exemplar string to compare
			substr_nLen // string length
		);
	} // isEndWith

	/**
	 * Returns the index of the first suffix in substr that str ends with, or -1 if none does.
	 */
	public static
	final int isEndWith (String str, String substr[], boolean bIgnoreCase)
	{
		int  substr_nLen;

		int  i;
		int  str_nLen = str.length();

		for (i=0; i<substr.length;i++)
		{
			String S;

			substr_nLen = (S = substr[i]).length();

			if (substr_nLen > str_nLen)
			{
				continue; // nonsense compare
			}
			else
			if (true ==
				str.regionMatches (
					bIgnoreCase, // bIgnoreCase is true, characters are converted to lower case and compared
					str_nLen - substr_nLen, // first index of the substring
					S,
					0, // first index of exemplar string to compare
					substr_nLen // string length
				)
			)
			{
				// Here string ends with one of the "exemplar strings" in array
				return i;
			}
		}

		return -1;
	} // isEndWith

	/////////////////////////////////////////////////////////////////////////

	public static String toStringArray (byte array[], int nStart, int nCount, boolean b16)
	{
		// Clamp the count to the end of the array
		if (nCount+nStart > array.length)
		{
			nCount = array.length - nStart;
		}

		StringBuffer source = new StringBuffer (nCount);

		if (false==b16)
		{
			for (int i=nStart; i<nStart+nCount; i++)
			{
				source.append (array[i] + " ");
			}
		}
		else
		{
			// two lowercase hex digits per byte
			for (int i=nStart; i<nStart+nCount; i++)
			{
				int n = array[i];

				// Masking after the shift drops the sign bits that byte-to-int widening copies in,
				// so negative bytes still give two digits.
				n >>= 4;
				n &= 0xF;

				source.append ((char) (n >= 10 ? 'a'+n-10 : '0'+n));

				n = array[i];
				n &= 0xF;

				source.append ((char) (n >= 10 ? 'a'+n-10 : '0'+n));
			}
		}

		return source.toString();
	} // toStringArray

	/////////////////////////////////////////////////////////////////////////

	public static
	final String regexAnywhereIgnoreCase (String search)
	{
		// search is quoted, so regex metacharacters in it are matched literally; line breaks are spanned.
		return "(?ius).*"+Pattern.quote(search)+".*";
	}

	public static final boolean containsIgnoreCase (String where, String what)
	{
		return where.matches(regexAnywhereIgnoreCase (what));
	}

} // Of class ends
