/*
 * Maps the running operating system to the file-name masks and folder name used to find native
 * libraries and jars. A static block fills a table once from the first three letters of os.name.
 * getProperty reads that table unless a JVM system property with the same key is set. match puts a
 * library name into a mask at its "<>" placeholder.
 */
package qnext.external.services.common.d;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qnext.external.services.lib.external.util.OsUtil;

public class OsProperties {
	// placeholder in the masks that is replaced by the library name
	public static final String REGEX = "<>";
	public static final String LIB_FILE_MASK = "OS dependent library file mask";
	public static final String JAR_MASK = "OS dependent jar fail mask";
	public static final String LIB_PATH = "OS dependent path to the library";
	/**
	 * Filled once by the static block below; getProperty reads it only when no system property of
	 * the same key exists.
	 */
	private static final Hashtable propertiesEx = new Hashtable();
	private static final Pattern PATERN = Pattern.compile(REGEX);

	static {
		// Only the first three letters of the lower-cased os.name pick the branch, e.g. "Windows
		// 10" gives "win" and "Mac OS X" gives "mac"; for mac, uni and unknown systems those three
		// letters themselves become LIB_PATH.
		String os = System.getProperty("os.name").toLowerCase().substring(0, 3);
		if (os.equals("win")) {
			propertiesEx.put(LIB_FILE_MASK, "<>.dll");
			propertiesEx.put(JAR_MASK, "<>_win32.jar");
			propertiesEx.put(LIB_PATH, "win32");
		} else if (os.equals("lin")) {
			propertiesEx.put(LIB_FILE_MASK, "<>.so");
			propertiesEx.put(JAR_MASK, "<>_.jar");
			propertiesEx.put(LIB_PATH, "linux");
		} else if (os.equals("mac")) {
			propertiesEx.put(LIB_FILE_MASK, "lib<>.dylib");
			propertiesEx.put(JAR_MASK, "<>_.jar");
			propertiesEx.put(LIB_PATH, os);
		} else if (os.equals("uni")) {
			propertiesEx.put(LIB_FILE_MASK, "<>.so");
			propertiesEx.put(JAR_MASK, "<>_.jar");
			propertiesEx.put(LIB_PATH, os);
		} else {
			propertiesEx.put(LIB_FILE_MASK, "<>");
			propertiesEx.put(JAR_MASK, "<>.jar");
			propertiesEx.put(LIB_PATH, os);
		}

	}

	/**
	 * A system property with the same key wins over the table; the table value is returned as a
	 * new String, and null comes back when neither source has the key.
	 */
	public static String getProperty(String name) {
		String result = System.getProperty(name);
		if (null == result) {
			String r = (String) OsProperties.propertiesEx.get(name);
			if (null != r) {
				result = new String(r);
			}
		}
		return result;
	}

	/**
	 * Replaces the first "<>" in the mask with the given text, or returns the text unchanged when
	 * no mask exists; on Windows toOsLibFileName("net") gives "net.dll", on a Mac "libnet.dylib".
	 */
	private static String match(String name, String match) {
		String mask = getProperty(name);
		String result;
		if (null == mask) {
			result = match;
		} else {
			Matcher m = PATERN.matcher(mask);
			result = m.replaceFirst(match);
		}
		return result;
	}

	public static String toOsLibFileName(String v) {
		return match(LIB_FILE_MASK, v);
	}

	/**
	 * Yields separator, "native", separator, LIB_PATH, separator, using OsUtil.fileSeparChar; on
	 * Linux that wraps "native" and "linux" in separators.
	 */
	public final static String toOsLibFolderName() {
		StringBuffer sb = new StringBuffer(20);
		sb.append(OsUtil.fileSeparChar).append("native")
				.append(OsUtil.fileSeparChar)
				.append(getProperty(LIB_PATH)).append(OsUtil.fileSeparChar);
		return sb.toString();
	}

}
