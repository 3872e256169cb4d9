package qnext.external.services.lib.external.util.c;

import java.awt.FontMetrics;
import java.util.regex.Pattern;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TextUtils {

	public static final String stringClip = "...";

	/**
	 * Collapses each run of c to one c, so "a//b///c" becomes "a/b/c".
	 */
	public static String removeDublicated(String source, char c) {
		int len = source.length();
		int next = 0;
		int curr = source.indexOf(c, next);
		if (curr == -1) {
			return source;
		}
		StringBuffer result = new StringBuffer(source.length());
		while (curr < len) {
			result.append(source.substring(next, curr + 1));
			next = curr;
			while (++next < len) {
				if (c != source.charAt(next)) {
					break;
				}
			}
			curr = source.indexOf(c, next);
			if (curr == -1) {
				curr = len;
			}
		}
		result.append(source.substring(next, curr));
		return result.toString();
	}

	/**
	 * Removes invalids characters from source.
	 *
	 * @param source String, from which invalid characters will be removed.
	 * @param first First valid character. First char for valid char range.
	 * @param last Last valud character. Last char for valid char range.
	 *
	 * @return Valid String therefore of source String.
	 */
	public static final String removeInvalid(String source, int first, int last) {
		int from = 0;
		int len = source.length();

		StringBuffer buf = null;

		for (int i = 0; i < len; i++) {
			char ch = source.charAt(i);
			// Characters outside first..last are dropped; the buffer is only made once a drop
			// happens, otherwise the source itself is returned.
			if ((ch < first) || (ch > last)) {
				if (null == buf) {
					buf = new StringBuffer(source.length());
				}
				if (from < i) {
					buf.append(source.substring(from, i));
				}
				from = i + 1;
			}
		}
		if ((null != buf) && (from < len)) {
			buf.append(source.substring(from, len));
		}

		return (null != buf) ? buf.toString() : source;
	}

	/**
	 * Some predefined restrictions for removeInvalid method.
	 *
	 * @param source Source String.
	 *
	 * @return String with only displayies characters.
	 */
	public static final String removeNotDisplay(String source) {
		return removeInvalid(source, 0x0020, 0xFFFF);
	}

	public static String replaceAll(String source, String pattern, String replacement) {
		int sourceLen = source.length();
		String result;
		int patternLen;
		// A null or empty pattern returns the source unchanged, avoiding an endless match at index
		// 0.
		if (pattern == null || (patternLen = pattern.length()) == 0) {
			result = source;
		}
		else {
			if (replacement == null) {
				replacement = "";
			}
			int patternLen1 = replacement.length();
			int len;
			if (patternLen == patternLen1) {
				len = sourceLen;
			}
			else {
				// Counts matches without overlap to presize the buffer: replacing "ab" by "x" in
				// "abab" gives 4 - 2*(2-1) = 2.
				int patternCnt = 0;
				int next = 0;
				int curr;
				while ((curr = source.indexOf(pattern, next)) != -1) {
					next = curr + patternLen;
					++patternCnt;
				}
				if (patternCnt == 0) {
					return source;
				}
				len = sourceLen - patternCnt * (patternLen - patternLen1);
			}
			int next = 0;
			int curr = source.indexOf(pattern, next);
			if (curr == -1) {
				result = source;
			}
			else {
				StringBuffer buf = new StringBuffer(len);
				while (curr != -1) {
					buf.append(source.substring(next, curr));
					buf.append(replacement);
					next = curr + patternLen;
					curr = source.indexOf(pattern, next);
				}
				buf.append(source.substring(next, sourceLen));
				result = buf.toString();
			}
		}
		return result;
	}

	public static String replaceAll(String source, String[] pattern, String[] replacement) {
		String result = source;
		// Replacements run in array order, so a later pattern also sees text produced by an
		// earlier replacement.
		for (int i = 0; (i < pattern.length) && (result.length() > 0); i++) {
			result = replaceAll(result, pattern[i], replacement[i]);
		}
		return result;
	}

	/**
	 * Strips every trailing cWhat, not just the last one: "a,,," becomes "a".
	 */
	public static final String replaceLast(String source, char cWhat) {
		int end = source.length() - 1;

		while ((end >= 0) && (source.charAt(end) == cWhat)) {
			end--;
		}

		return source.substring(0, end + 1);
	}

	public static final String ensureLimitedWidth(String source, FontMetrics fm, int width) {
		if (source == null) return "";
		
		if (source.equals("")) {
			return "";
		}

		// Cuts at the first char that makes text plus "..." wider than width, so the clipped text
		// fits including the ellipsis.
		if (SwingUtilities.computeStringWidth(fm, source) > width) {
			int csw = SwingUtilities.computeStringWidth(fm, stringClip);
			int i;

			for (i = 0; i < source.length(); i++) {
				csw += fm.charWidth(source.charAt(i));
				if (csw > width) {
					break;
				}
			}
			source = source.substring(0, i) + stringClip;
		}
		return source;
	}

	public static String ensureExactWidth(String source, FontMetrics fm, int width) {
		if (source == null) return "";
		
		if (source.equals("")) {
			return "";
		}

		int sw = SwingUtilities.computeStringWidth(fm, source);
		if (sw > width) {
			int csw = SwingUtilities.computeStringWidth(fm, stringClip);
			int i;
	
			for (i = 0; i < source.length(); i++) {
				csw += fm.charWidth(source.charAt(i));
				if (csw > width) {
					break;
				}
			}
			source = source.substring(0, i) + stringClip;
		}
		else if (sw < width) {
			// Pads with spaces until the measured width reaches width, so it may end slightly past
			// it.
			for (int i = sw; i < width; i = SwingUtilities.computeStringWidth(fm, source)) {
				source = source + ' ';
			}
		}
		return source;
	}

	public static final String ensureLimitedWidth(String source, int len, int mode) {
		if (source == null || source.equals(""))
			return "";

		int len0 = source.length();
		int dlen = stringClip.length();

		// A length shorter than "..." cannot hold the ellipsis, so an empty string is returned.
		if (len < dlen) {
			return "";
		}
		else if (len == dlen) {
			return stringClip;
		}
		else {
			if (len0 > len) {
				switch (mode) {
				case SwingConstants.CENTER:
					// CENTER keeps equal head and tail; for len 10 each side gets 3 chars, so odd
					// remainders make the result one shorter.
					int len1 = (len - dlen) / 2;
					source = source.substring(0, len1) +
						stringClip +
						source.substring(len0 - len1, len0);
					break;
				case SwingConstants.LEFT:
					// LEFT keeps the tail, putting the ellipsis first; other modes keep the head.
					len -= dlen;
					source = stringClip + source.substring(len0 - len, len0);
					break;
				default:
					source = source.substring(0, len - dlen) + stringClip;
					break;
				}
			}
			return source;
		}
	}

	public static final boolean isEndWith(String source, String str, boolean ignoreCase) {
		int len = str.length();
		// A str longer than source gives a negative offset, and regionMatches then returns false.
		return source.regionMatches(ignoreCase, source.length() - len, str, 0, len);
	}

	/**
	 * Returns the index of the first suffix that matches, or -1 if none does.
	 */
	public static final int isEndWith(String source, String[] strings, boolean ignoreCase) {
		int result = -1;
		int len = source.length();
		for (int i = 0; i < strings.length; i++) {
			String str = strings[i];
			int len1 = str.length();
			if (len1 <= len) {
				if (true == source.regionMatches(ignoreCase, len - len1, str, 0, len1)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the bytes of the given range as space separated decimal values,
	 * or as lower-case hex digits without separators when format is true.
	 */
	public static String toStringArray(byte[] block, int offset, int len, boolean format) {
		// The length is clipped to the array end, so an overlong len does not overrun.
		int len1 = ((len + offset) > block.length) ? (block.length - offset) : len;
		StringBuffer result = new StringBuffer(len1);
		if (false == format) {
			for (int i = offset; i < offset + len1; i++) {
				result.append(new Byte(block[i])).append(" ");
			}
		} else {
			for(int i = offset; i < offset + len1; i++) {
				byte b = block[i];
				// The mask drops the sign extension of the shift, so byte -1 prints as "ff".
				int hi = (b >> 4) & 0x0000000F;
				result.append((char)(hi >= 10 ? 'a' + hi - 10 : '0' + hi));
				int lo = b & 0x0000000F;
				result.append((char)(lo >= 10 ? 'a' + lo - 10 : '0' + lo));
			}
		}
		return result.toString();
	}

	/**
	 * Utills for simplify regular expression.
	 *
	 * @param source String that should apply.
	 *
	 * @return Regulare expression equivalent to
	 * something like "*source*".
	 */
	public static final String regexAnywhereIgnoreCase(String source) {
		// (?u) - is "UNICODE_CASE", (?i) - is "CASE_INSENSITIVE" two combinded
		return (new StringBuffer().append("(?iu).*").
				append(source).append(".*")).toString();
	}

	/**
	 * Util method for find matches by in method String.matches that is always
	 * assume pattern is anchored (match one whole String/).
	 *
	 * @param source String, from which true result will be calculated.
	 * @param find String, that should be found in source, i.e.
	 * need only source.contains(find).
	 *
	 * @return True if source contans find.
	 *
	 * @see regexAnywhereIgnoreCase
	 */
	public static final boolean containsIgnoreCase(String source, String find) {
		// find is quoted before it goes into the regex, so characters like "." or "(" match
		// literally.
		return source.matches(regexAnywhereIgnoreCase(Pattern.quote(find)));
	}

}
