/*
 * Small platform helpers: one reads the screen color depth, the other finds or creates a writable
 * QNCache folder inside a given directory.
 */
package qnext.external.services.http.qnextmypc.util;

import java.awt.Toolkit;
import java.io.File;

import qnext.external.services.http.qnextmypc.DebugLog;

public class SystemHelper {

	/**
	 * Returns the bits per pixel of the default color model, or 0 if the toolkit fails with an
	 * exception or an error.
	 */
	public static int getDisplayMode() {
		int retVal = 0;

		try {
			retVal = Toolkit.getDefaultToolkit().getColorModel()
					.getPixelSize();
		} catch (Exception e) {
			DebugLog.printStack(e);
		} catch (Error e) {
			DebugLog.printError(e);
		}

		return retVal;
	}

	/**
	 * Returns the QNCache path under path. It returns null when path is null or not a directory,
	 * when an existing QNCache fails the write test, or when mkdir fails.
	 */
	public static String createDirectory(final String path) {
		if (null == path) {
			return null;
		}
		File parentDir = new File(path);
		if (!parentDir.isDirectory()) {
			return null;
		}

		final String QN_CACHE = "QNCache";
		File qnextDir = new File(parentDir, QN_CACHE);
		if (null == qnextDir) {
			return null;
		}
		if (qnextDir.isDirectory()) {			
			try {
				boolean isOk = false;
				// Writability is proved by creating and then deleting a temp file; any failure,
				// including a thrown exception, yields null.
				File tempFile = File.createTempFile("qnc", null, qnextDir);
				if (null != tempFile) {
					if (tempFile.delete()) {
						isOk = true;
					}
				}
				if (isOk) {
					return qnextDir.getPath();
				}
			} catch (Throwable t) {
			}
			// If we got here, we cannot write in this folder
			return null;
		}
		// If no directory exists yet, mkdir creates it; if a plain file of that name is already
		// there, mkdir fails and null is returned.
		if (qnextDir.mkdir()) {
			return qnextDir.getPath();
		}
		return null;
	}
}
