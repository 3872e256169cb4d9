/*
 * Detects the operating system and Java version once, when the class loads, and answers platform
 * questions from that cached state. The static block runs fillOSProp before fillJRE, then reads
 * the line and path separators. The OS code chosen there picks library file names and default
 * paths. It also picks the shell commands used to open files and URLs, which are started through
 * Runtime.exec and reported as success once the process starts.
 */
package qnext.external.services.lib.e.a;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.debug.DebugTrace;

/**
    Work with OS. Usually used static methods.
 */
public class OSUtils {
    /**
     * Codes stored in osIDCur and returned by getOS; UNKNOWN covers any os.name not starting with
     * win, lin, mac or uni.
     */
    public static final int OSID_UNKNOWN= 0x0;
    public static final int OSID_WINDOWS= 0x1;
    public static final int OSID_LINUX=   0x2;
    public static final int OSID_MAC=     0x3;
    public static final int OSID_UNIX=    0x4;
    
    private static int osIDCur= OSID_UNKNOWN;
    private static String nameOS;
    /**
     * Holds {1,0,0,0} only until fillJRE replaces it with one entry per version token.
     */
    private static int[] javaVersionNumbers= new int[] {1,0,0,0};
    public static String lineSepar= "\n";
    public static String pathSepar= "/";
    public static char fileSeparUniversalChar= '/'; // visible file separation char for use in user code    
    public static char fileSeparChar= '/'; // file separation char for use in user code    

    private static final String STR_WINDOWS_98= "windows 98";
    private static final String STR_WINDOWS_ME= "windows me";
    
    private static final String pathRootDef= "/";
    private static final String pathRootWindowsDef= "My Computer";
    private static final String pathRootUnixDef= "usr";

    static {
        // The OS is detected first, so osIDCur and nameOS are set before any static method can be
        // called.
        fillOSProp();    
        fillJRE();
        try {
            // line sep
            lineSepar= getProperty( "line.separator", "\n");
            
            // path sep
            pathSepar= getProperty( "path.separator", ".");
        }
        catch( Exception ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
        }
        
        // file separators
        fileSeparChar= java.io.File.separatorChar;
    }
    
    private static final void fillJRE() {
        String  strVer= null;
        try {
            strVer= System.getProperty( "java.version");
        }
        catch( Exception ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
            return;            
        }

        // The version is split at dots and underscores, e.g. "1.4.2_05" gives the tokens 1, 4, 2
        // and 05, stored as {1,4,2,5}.
        StringTokenizer tokenizer= new StringTokenizer( strVer, "._");
        int tokensCount= tokenizer.countTokens();
        javaVersionNumbers= new int[ tokensCount];
        
        // All tokens but the last are parsed whole; one that is not a number leaves its slot at 0.
        for( int i= 0; i < tokensCount -1; i++) {
            String tokenCur= tokenizer.nextToken();
            try {
                javaVersionNumbers[ i]= Integer.parseInt( tokenCur);
            }
            catch( NumberFormatException ea) {
            }
        }
        
        // the last token may carry a suffix, only its leading digits are used
        String tokenCur= tokenizer.nextToken();
        // Counts the leading digits of the last token, so "292-b10" yields 292; with no leading
        // digit the slot stays 0.
        int indTokenValue= 0;
        for( indTokenValue= 0; indTokenValue < tokenCur.length(); indTokenValue++) {
            char charTokenCur= tokenCur.charAt( indTokenValue);
            if( false == Character.isDigit( charTokenCur)) {
                break;
            }
        }
        if( indTokenValue > 0) {
            String strVal= tokenCur.substring( 0, indTokenValue);
            int   intVal= Integer.parseInt( strVal);
            javaVersionNumbers[ tokensCount - 1]= intVal;
        }
    }

    public static boolean isWindows() {
        if( OSID_WINDOWS == osIDCur)
            return true;
        return false;
    }

    public static boolean isWindows9x() {
        if( nameOS.equalsIgnoreCase( STR_WINDOWS_98) || nameOS.equalsIgnoreCase( STR_WINDOWS_ME))
            return true;
        return false;
    }
    
    public static int[] getJavaVersion() {
        return javaVersionNumbers;
    }
    private static final void fillOSProp() {
	    nameOS= "Unknown";
		try {
			nameOS= System.getProperty( "os.name");
        }
        catch( Exception ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
        }

        // Only the first three letters decide the code: "Windows XP" gives win and OSID_WINDOWS,
        // "Mac OS X" gives mac, and "SunOS" gives sun and so OSID_UNKNOWN.
        String strOSIDCur= nameOS.toLowerCase().substring( 0, 3);
        if( strOSIDCur.equalsIgnoreCase( "win"))
            osIDCur= OSID_WINDOWS;
        else if( strOSIDCur.equalsIgnoreCase( "lin"))
            osIDCur= OSID_LINUX;
        else if( strOSIDCur.equalsIgnoreCase( "mac"))
            osIDCur= OSID_MAC;    
        else if( strOSIDCur.equalsIgnoreCase( "uni"))
            osIDCur= OSID_UNIX;    
        else 
            osIDCur= OSID_UNKNOWN;    
    }

    /**
     * For a base name codec this gives codec.dll on Windows, codec.so on Linux and Unix, and
     * libcodec.dylib on Mac. Any other OS gets the name unchanged plus a message on standard
     * error.
     */
    public static final String addLibExtension( String libNameBase) {
        switch( osIDCur) {
            case OSID_WINDOWS: {
                return libNameBase + ".dll";
            }
            case OSID_LINUX: 
            case OSID_UNIX: {
                return libNameBase + ".so";
            }
            case OSID_MAC: {
                return "lib" + libNameBase + ".dylib";
            }
        }
        
        System.err.println( "Unsupported OS: " + nameOS);
        return libNameBase;        
    }

    /**
     * Joins the root name with My Computer on Windows or usr on Linux and Unix; Mac and unknown
     * systems get the bare root and a message on standard error.
     */
    public static final String getPathDef() {
        String pathRoot= getRoot();
        switch( osIDCur) {
            case OSID_WINDOWS: {
                return pathRoot + java.io.File.separator + pathRootWindowsDef;
            }
            case OSID_LINUX: 
            case OSID_UNIX: {
                return pathRoot + java.io.File.separator + pathRootUnixDef;
            }
        }
        
        System.err.println( "Unsupported OS: " + nameOS);
        return pathRoot;        
    }

    public static final String getRoot() {
        File[] listRoots= FileSystemView.getFileSystemView().getRoots();        

        
        // The root's name is used only when the file system view reports exactly one root; none or
        // several give /.
        if( null != listRoots && 1 == listRoots.length) {
            return listRoots[ 0].getName();
        }
        
        return pathRootDef;
    }

    public static final String getProperty( String key, String newDefaultValueToReturm) {
        String retValue= newDefaultValueToReturm;

        // The default is kept only when reading the property throws a SecurityException.
        try {
            retValue= System.getProperty( key);
        }
        catch( SecurityException ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.WARNING);
        }

        return retValue;
    }

    public static final int getOS() {
        return osIDCur;
    }

    /**
     * Returns true as soon as the helper process starts, not when the file opens. A missing file,
     * a SecurityException, a failed start or an OS other than Windows and Linux gives false. A
     * missing file or a SecurityException also traces the failure warning.
     */
    public static final boolean openFileAssociateApp( String filePath) {
        try {
            File fileToPlay= new File( filePath);
            if( fileToPlay.exists()) {
                String[] cmd= null;

                switch( osIDCur) {
                case OSID_WINDOWS: {
                    cmd= new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", null};
                    break;
                }
                case OSID_LINUX: {
                    cmd= new String[] { "kfmclient", "exec", null};
                    break;
                }
                default: {
                    DebugTrace.traceErr( "Unsupported platform: " + nameOS);
                    return false;
                }
                }
                // The last slot of each command is left null above and filled here with the
                // absolute path, passed as one argument so spaces in the path stay together.
                cmd[ cmd.length - 1]= fileToPlay.getAbsolutePath();
                Process procExec= runtimeExecArgs( cmd);
                return null != procExec;
            }
        }
        catch( SecurityException ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.WARNING);
        }

        DebugTrace.traceErr( "Fail to execute file: " + filePath, DebugTrace.TraceLevel.WARNING, true);

        return false;
    }

    /**
     * Runtime.exec(String) splits the command at whitespace; a failure to start is traced and
     * gives null.
     */
    public static Process runtimeExec( String cmd) {
        Process procExec= null;
        try {
            procExec= Runtime.getRuntime().exec( cmd);
        }
        catch( Exception ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
            return null;
        }
        
        return procExec;
    }

    private static Process runtimeExecArgs( String[] cmdArray) {
        try {
            return Runtime.getRuntime().exec( cmdArray);
        }
        catch( Exception ea) {
            DebugTrace.traceErr( ea, DebugTrace.TraceLevel.ERROR);
            return null;
        }
    }

    public static boolean openUrl( URL url) {
        try {
            switch( OSUtils.getOS()) {
                case OSUtils.OSID_WINDOWS: {
                    return null != runtimeExecArgs( new String[] { "rundll32", "url.dll,FileProtocolHandler", String.valueOf( url)});
                }
                case OSUtils.OSID_LINUX: {
                    return null != runtimeExecArgs( new String[] { "kfmclient", "exec", String.valueOf( url)});
                }
                case OSUtils.OSID_MAC: {
                    // On Mac the class MRJFileUtils is loaded by name and its static openURL is
                    // called through reflection. If the class is missing or the call fails, the
                    // catch below turns that into false.
                    Class.forName( "MRJFileUtils").getMethod( "openURL", new Class[] { String.class}).invoke( null, new Object[] { null != url ? url.toString() : null});
                    return true;
                }
                default: {
                    DebugTrace.traceErr( "Unsupported platform: " + nameOS);
                    break;
                }
            }
            return false;
        }
        catch( Throwable eaProc) {    
            DebugTrace.traceErr( eaProc, DebugTrace.TraceLevel.ERROR);
            DebugTrace.traceErr( "Fail to execute file: " + url, DebugTrace.TraceLevel.WARNING, true);
            return false;
        }
    }    
    
    
    /**
     * True only on Windows, taken as the one platform whose file names ignore case.
     */
    public final static boolean fileNameIgnoreCase() {
        if( OSUtils.OSID_WINDOWS == osIDCur)
            return true;
        return false;
    }
}
