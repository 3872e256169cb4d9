package qnext.external.services.sphoto.common;

import java.io.File;

import qnext.external.services.common.d.OsProperties;
import qnext.external.services.lib.image.nipl.JniClass;

/**
Loads and releases the native image processing library of the Photos service.
*/
public class NativeLibrary {

	/**Short name of the dynamic library without the OS-dependent prefixes and postfixes. In the binaries release the library is located in the directory LIB_PATH.*/
	private static final String LIB_FILE_NAME = "JavaImageProc";
	/**The path to the library relative to the current directory. */
	private static final String LIB_PATH = "native" +File.separatorChar +OsProperties.getProperty("OS dependent path to the library") + File.separatorChar; 
	
	private static String loadedFileName = null;
	
	// cached reference to the JniClass class, used as the lock
	static Class jniClassRef;
	/**
	Loads the native code library.
	*/
	public static void init() {
		// This check runs without the lock, so a load already done skips the work; the same check
		// is made again inside the lock below.
		if(true == JniClass.isLibLoaded()) return;
		boolean isLibLoaded;
		// Locking on the JniClass Class object makes init and close exclusive with each other.
		synchronized(jniClassRef == null ? (jniClassRef = classForName("qnext.external.services.lib.image.nipl.JniClass")) : jniClassRef) {
			final String OS_SPECIFIC_LIB_FILE_NAME = OsProperties.toOsLibFileName(LIB_FILE_NAME);
			final String REL_LIB_FILE_NAME = new StringBuffer().append(LIB_PATH).append(OS_SPECIFIC_LIB_FILE_NAME).toString();
			File fLibDummy = new File("");
			// The path is resolved against the working directory; for example, a working directory
			// /app gives /app/native/<os path>/ followed by the OS-specific file name.
			final String ABS_LIB_FILE_NAME = new StringBuffer().append(fLibDummy.getAbsolutePath()).append(File.separator).append(REL_LIB_FILE_NAME).toString();

			File fLib = new File(ABS_LIB_FILE_NAME);
			// Loading is attempted only if the file exists, and success is then read back from
			// JniClass rather than assumed.
			isLibLoaded = fLib.exists();
			if(true == isLibLoaded) {
				try {
					JniClass.load(ABS_LIB_FILE_NAME);
					// Only the bare OS-specific file name is stored, not the full path, and close
					// uses this value.
					loadedFileName =  OS_SPECIFIC_LIB_FILE_NAME;
				} catch(final Throwable trw) {
					qnext.external.services.debug.DebugTrace.traceErr(trw, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				}
				isLibLoaded = JniClass.isLibLoaded();
			}
			// A missing or failed library is not an error; the service goes on without native
			// code.
			if(false == isLibLoaded) { // The specific case
				final String serviceName = qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.getStaticString(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_SERVICE_NAME);
				System.out.println(serviceName + " runs without native code.");
			}
		}//~synchronized
	}
	
	public static boolean makeDirsForStoringNativeLibrary(String currentUserDir) {
		final boolean dirsAreMade;
		try {
			// mkdirs reports failure by returning false, and that result is ignored here, so this
			// returns true unless an exception is thrown.
			new File(currentUserDir).mkdirs();
			dirsAreMade = true;
		} catch(final Exception e) {
			return false;
		}
		return dirsAreMade;
	}

	public static void close() {
		synchronized(jniClassRef == null ? (jniClassRef = classForName("qnext.external.services.lib.image.nipl.JniClass")) : jniClassRef) {
			if(null != loadedFileName) {
				try {
					// A relative name resolves against the working directory, not the native
					// directory the library was loaded from.
					File fileToDelete = new File(loadedFileName);
					if(fileToDelete.isFile()) {
						try {
							fileToDelete.delete();
						} finally {
							// The name is cleared even if the delete throws, so a later close does
							// not try again.
							loadedFileName = null;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	Search and loads a class by its name.
	@param name : A Java name
	@return     : the corresponding class
	*/
	static Class classForName(String name){
		try {return Class.forName(name);}
		catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
}
