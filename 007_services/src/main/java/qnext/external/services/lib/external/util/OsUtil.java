/*
 * Detects the operating system and Java version once in the static initializer and keeps them in
 * static fields. The detected OS id then picks native library names, a default browsing path and
 * the external command that opens a file or URL. Separators read from system properties are stored
 * in public static fields. Failures are traced through DebugTrace and turned into fallback values
 * or a false result.
 */
package qnext.external.services.lib.external.util;

import java.io.File;
import java.util.StringTokenizer;

import qnext.external.services.debug.DebugTrace;

public class OsUtil
{
	public static final int OSID_UNKNOWN = 0;
	public static final int OSID_WINDOWS = 1;
	public static final int OSID_LINUX = 2;
	public static final int OSID_MAC = 3;
	public static final int OSID_UNIX = 4;
	/**
	 * Set only by fillOSProp; each OS-dependent method switches on it.
	 */
	private static int osIDCur = OSID_UNKNOWN;
	private static String nameOS;
	/**
	 * Kept only when reading java.version throws; otherwise fillJRE replaces it with an array
	 * sized to the token count.
	 */
	private static int[] javaVersionNumbers = 
	{1, 0, 0, 0};
	public static String lineSepar = "\n";
	public static String pathSepar = "/";
	public static char fileSeparUniversalChar = '/';
	public static char fileSeparChar = '/';
	private static final String STR_WINDOWS_98 = "windows 98";
	private static final String STR_WINDOWS_ME = "windows me";
	private static final String pathRootDef = "/";
	private static final String pathRootWindowsDef = "My Computer";
	private static final String pathRootUnixDef = "usr";
	static
	{
		fillOSProp ();
		fillJRE ();
		try
		{
			lineSepar = getProperty ("line.separator", lineSepar);
			pathSepar = getProperty ("path.separator", ".");
		}
		catch (Exception e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.ERROR);
		}
		fileSeparChar = java.io.File.separatorChar;
	}
	private static final void fillJRE ()
	{
		String version = null;
		try
		{
			version = System.getProperty ("java.version");
		}
		catch (Exception e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.ERROR);
			return;
		}
		// Splits on dots and underscores, e.g. 1.4.2_05 gives {1, 4, 2, 5}; a token that fails to
		// parse stays 0.
		StringTokenizer tok = new StringTokenizer (version, "._");
		int countTokens = tok.countTokens ();
		javaVersionNumbers = new int[countTokens];
		String str;
		for (int i = 0; i < countTokens - 1; i++)
		{
			str = tok.nextToken ();
			try
			{
				javaVersionNumbers[i] = Integer.parseInt (str);
			}
			catch (NumberFormatException e)
			{
			}
		}
		// the last token may carry a non-numeric suffix; keep only its leading digits
		str = tok.nextToken ();
		int i = 0;
		for (; i < str.length ()
			&& Character.isDigit (str.charAt (i)); i++)
		{
		}
		// For example, a last token 0-ea keeps 0, while a token with no leading digit leaves its
		// slot at 0.
		if (i > 0)
		{
			javaVersionNumbers[countTokens - 1] = Integer.parseInt (str.substring (0, i));
		}
	}
	public static boolean isWindows ()
	{
		return OSID_WINDOWS == osIDCur;
	}
	public static boolean isWindows9x ()
	{
		// Matches the whole os.name value, ignoring case, against the two names.
		return nameOS.equalsIgnoreCase (STR_WINDOWS_98) || nameOS.equalsIgnoreCase (STR_WINDOWS_ME);
	}
	public static int[] getJavaVersion ()
	{
		return javaVersionNumbers;
	}
	private static final void fillOSProp ()
	{
		nameOS = "Unknown";
		try
		{
			nameOS = System.getProperty ("os.name");
		}
		catch (Exception e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.ERROR);
		}
		// Only the first three letters decide, e.g. Mac OS X gives mac and OSID_MAC, while SunOS
		// gives sun and OSID_UNKNOWN.
		String osname2 = nameOS.toLowerCase ().substring (0, 3);
		if (osname2.equalsIgnoreCase ("win"))
		{ osIDCur = OSID_WINDOWS; }
		else if (osname2.equalsIgnoreCase ("lin"))
		{ osIDCur = OSID_LINUX; }
		else if (osname2.equalsIgnoreCase ("mac"))
		{ osIDCur = OSID_MAC; }
		else if (osname2.equalsIgnoreCase ("uni"))
		{ osIDCur = OSID_UNIX; }
		else
			osIDCur = OSID_UNKNOWN;
	}
	/**
	 * For example, libName foo becomes foo.dll on Windows, foo.so on Linux or Unix and
	 * libfoo.dylib on Mac. Other systems get the name unchanged plus an error message.
	 */
	public static final String addLibExtension (String libName)
	{
		switch (osIDCur)
		{
			case OSID_WINDOWS:
				return (libName + ".dll");
			case OSID_LINUX:
				return (libName + ".so");
			case OSID_MAC:
				return ("lib" + libName + ".dylib");
			case OSID_UNIX:
				return (libName + ".so");
			case OSID_UNKNOWN:
			default:
				System.err.println ("Unsupported OS: " + nameOS);
				return libName;
		}
	}
	public static final String getPathDef ()
	{
		// Windows and Unix-like systems append a fixed folder to the root name; Mac and unknown
		// systems return the bare root.
		String root = getRoot ();
		switch (osIDCur)
		{
			case OSID_WINDOWS:
				return (root + java.io.File.separator + pathRootWindowsDef);
			case OSID_LINUX:
			case OSID_UNIX:
				return (root + java.io.File.separator + pathRootUnixDef);
			case OSID_MAC:
			case OSID_UNKNOWN:
			default:
				System.err.println ("Unsupported OS: " + nameOS);
				return root;
		}
	}
	public static final String getRoot ()
	{
		File[] arr = javax.swing.filechooser.FileSystemView.getFileSystemView ().getRoots ();
		// The name of the single root is used; no roots or several roots fall back to /.
		return (null == arr || 1 != arr.length) ? pathRootDef : arr[0].getName ();
	}
	public static final String getProperty (String propName, String def)
	{
		// def is returned only when a SecurityException is thrown; a missing property gives null.
		try
		{
			return System.getProperty (propName);
		}
		catch (SecurityException e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.WARNING);
		}
		return def;
	}
	public static final int getOS ()
	{
		return osIDCur;
	}
	/**
	 * Returns true once the associate command has started, without waiting for that program. A
	 * missing file or another OS falls through to false.
	 */
	public static final boolean openFileAssociateApp (String fileName)
	{
		try
		{
			File file = new File (fileName);
			if (file.exists ())
			{
				String[] cmd = null;
				switch (osIDCur)
				{
					case OSID_WINDOWS:
						cmd = new String[] {"rundll32", "SHELL32.DLL,ShellExec_RunDLL", file.getAbsolutePath ()};
						break;
					case OSID_LINUX:
						cmd = new String[] {"kfmclient", "exec", file.getAbsolutePath ()};
						break;
					default:
						DebugTrace.traceErr ("Unsupported platform: " + nameOS);
						return false;
				}
				return null != execCommand (cmd);
			}
		}
		catch (SecurityException e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.WARNING);
		}
		DebugTrace.traceErr ("Fail to execute file: " + fileName, DebugTrace.TraceLevel.WARNING, true);
		return false;
	}
	public static Process runtimeExec (String command)
	{
		Process proc = null;
		try
		{
			proc = Runtime.getRuntime ().exec (command);
			return proc;
		}
		catch (Exception e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.ERROR);
		}
		return null;
	}
	private static Process execCommand (String[] cmdarray)
	{
		try
		{
			return Runtime.getRuntime ().exec (cmdarray);
		}
		catch (Exception e)
		{
			DebugTrace.traceErr (e, DebugTrace.TraceLevel.ERROR);
		}
		return null;
	}
	public static boolean openUrl (java.net.URL url)
	{
		try
		{
			switch (osIDCur)
			{
				case OSID_WINDOWS:
					return null != execCommand (new String[] {"rundll32", "url.dll,FileProtocolHandler", String.valueOf (url)});
				case OSID_MAC:
					// The Mac branch looks up MRJFileUtils.openURL by reflection and invokes it
					// statically. Any failure, such as a missing class, is caught below as a
					// Throwable.
					Class.forName ("MRJFileUtils").getMethod ("openURL", new Class[]
						{
							stringClass == null ? (stringClass = classForName ("java.lang.String")) : stringClass
						}
					).invoke (null, new Object[]
						{
							url
						}
					);
					return true;
				case OSID_LINUX:
					return null != execCommand (new String[] {"kfmclient", "exec", String.valueOf (url)});
				case OSID_UNIX:
				case OSID_UNKNOWN:
				default:
					DebugTrace.traceErr ("Unsupported platform: " + nameOS);
					return false;
			}
		}
		catch (Throwable t)
		{
			DebugTrace.traceErr (t, DebugTrace.TraceLevel.ERROR);
		}
		DebugTrace.traceErr ("Fail to execute file: " + url, DebugTrace.TraceLevel.WARNING, true);
		return false;
	}
	public static final boolean fileNameIgnoreCase ()
	{
		if (OSID_WINDOWS == osIDCur)
			return true;
		else
			return false;
	}
	/**
	 * Filled on first use by openUrl and reused afterward.
	 */
	static Class stringClass;
	static Class classForName (String s)
	{
		try
		{
			return Class.forName (s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			// Rethrows as an Error so callers need not handle a checked exception.
			throw new NoClassDefFoundError (classnotfoundexception.getMessage ());
		}
	}
}
