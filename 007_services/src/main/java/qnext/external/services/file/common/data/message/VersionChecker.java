/*
 * Reads this service's version from its jar once, caches it, and compares other version strings
 * against it. Versions are dot-separated numbers. checkCompatibility matches up to the first four
 * parts and returns either no compatibility or full compatibility, which is the two flags
 * combined.
 */
package qnext.external.services.file.common.data.message;

import java.util.StringTokenizer;

import qnext.external.services.lib.external.util.FileUtils;

public final class VersionChecker
{
    private static String VERSION_SERVICE = null;
    private final static String JAR_VERSION_PATTERN[] = {"#", "#", "#", "#"};
    private final static String SEPAR_STR = ".";
    private final static int COMPATIBLE_NUMBER = 4;
    
    public final static int COMPATIBLE_NO = 0;
    public final static int COMPATIBLE_PROTOCOL = 2;
    public final static int COMPATIBLE_CONFIG = 4;
    /**
     * 2 | 4 = 6; checkCompatibility returns only this or COMPATIBLE_NO.
     */
    public final static int COMPATIBLE_FULL = COMPATIBLE_PROTOCOL | COMPATIBLE_CONFIG;

    /**
     * Checks whether the given version is compatible with the version of this service.
     * The first four numeric parts of both versions are compared.
     */
    public final static int checkCompatibility(String version)
    {
        if(null == version || version.length() <= 0)
        {
            qnext.external.services.debug.DebugTrace.traceErr("Empty input version string: " + version, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            
            return COMPATIBLE_NO;
        }

        int ret = COMPATIBLE_FULL;

        try
        {
            StringTokenizer tokenServ = new StringTokenizer(getVersionService(), SEPAR_STR);
            StringTokenizer tokenIn = new StringTokenizer(version, SEPAR_STR);

            for(int i = 0; tokenIn.hasMoreTokens() && tokenServ.hasMoreTokens() && i < COMPATIBLE_NUMBER; i++)
            {
                // A non-numeric part throws NumberFormatException, which is caught below as
                // incompatible.
                int servNum = Integer.parseInt(tokenServ.nextToken());
                int inNum = Integer.parseInt(tokenIn.nextToken());

                if(servNum != inNum)
                    return COMPATIBLE_NO;
            }
        }
        catch(Throwable ex)
        {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            
            ret = COMPATIBLE_NO;
        }

        return ret;
    }

    // return version of the this service
    public final static String getVersionService()
    {
        // Loaded on the first call; later calls return the cached value without reading the jar.
        if(null == VERSION_SERVICE)
            VERSION_SERVICE = getVersionServiceManifest();

        return VERSION_SERVICE;
    }

    private final static String getVersionServiceManifest()
    {
        try
        {
            // Any throwable while reading the jar is traced as a warning and ends in the fallback
            // below, so this method does not exit by exception.
            return FileUtils.getJarVersionOf("services/filetransfer.jar", JAR_VERSION_PATTERN);
        }
        catch(Throwable ex)
        {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            
            // fall back to a static version
            return "1.0.0.0";
        }
    }
}
