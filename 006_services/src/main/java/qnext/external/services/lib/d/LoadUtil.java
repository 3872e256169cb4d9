package qnext.external.services.lib.d;

import java.io.File;

import qnext.external.services.lib.external.util.OsUtil;

/**
 * Класс loadUtil
 */
public class LoadUtil
{
	//Memebers - none
	//----
	public static final int UPDATE_NO = 0;
	/**
	 * Result codes of updateLibrary.
	 */
	public static final int UPDATE_CORRECT = 1;
	/**
	 * UPDATE_NO means no pending copy existed or the current library was newer.
	 */
	public static final int UPDATE_ERROR = -1;

	
	//Methods: Internal
	//----
	protected LoadUtil()
	{
	}

		
	//------------------------------
	//Methods: Implementation
	//------------------------------
	public static final void loadLibrary(final String strSubPathName, final String strFileName)
		throws SecurityException, UnsatisfiedLinkError
	{
		// strFileName passes through OsUtil.addLibExtension in getFullPath before loading.
		String strFullPath = getFullPath(strSubPathName, strFileName);

		// System.load needs an absolute path, so a relative subpath loads relative to the working
		// directory.
		System.load(strFullPath);
	}
	
	
	/** 
	 * Replaces the library with its pending copy if the pending copy is newer.
	 */ 
	public static final int updateLibrary(final String strSubPathName, final String strFileName, final String strExtPending)
	{
		String strFullPathLib = getFullPath(strSubPathName, strFileName);
		
		// The pending copy sits beside the library under the same name plus the extension, for
		// example name.dll.pending.
		String strFullPathPending = strFullPathLib + strExtPending;
		File filePending = new File(strFullPathPending);

		int iResult = UPDATE_NO;
		
		try
		{
			//check pending library
			if(filePending.exists())
			{
				File fileLib = new File(strFullPathLib);
				
				//kill lib or pending?
				boolean toKillLib = true;
				// If the library does not exist, nothing is deleted and the pending copy is simply
				// renamed into place.
				File fileKill = fileLib;
				
				//kill older file 
				if(fileLib.exists())
				{
					// lastModified gives 0 when a time cannot be read, so an unreadable library
					// time lets the pending copy win.
					long timeLib = fileLib.lastModified();
					long timePending = filePending.lastModified();
					
					// If the timestamps are equal, the library is deleted and replaced by the
					// pending copy.
					if(timeLib > timePending)
					{
						//kill pending				
						toKillLib = false;
						// The current library is newer, so the pending copy is discarded and the
						// result stays UPDATE_NO.
						fileKill = filePending;
					}
					//kill
					try
					{
						// delete's boolean result is ignored. If the old library remains, renameTo
						// can fail and report UPDATE_ERROR.
						fileKill.delete();
						qnext.external.services.debug.DebugTrace.trace("On Update Delete File: " + fileKill.getName());
					} 
					catch (Exception e)
					{
						qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
					}

				}
				
				//kill OK -- next operation - rename
				if(toKillLib)
				{
					//correct
					iResult = UPDATE_CORRECT;
					//-- end
					
					//rename correct
					try
					{
						// renameTo reports failure by returning false rather than throwing, so
						// both paths set UPDATE_ERROR.
						if(true == filePending.renameTo(fileLib))
						{
							qnext.external.services.debug.DebugTrace.trace("On Update Rename File: " + filePending.getName());
						}
						else
						{
							// The pending file stays on failure, so the next update tries again.
							iResult = UPDATE_ERROR;
						}
					} 
					catch (Exception e)
					{
						iResult = UPDATE_ERROR;
						qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
					}
					//-- end
				}
			}//end if pending exist
		}
		catch (Exception e)
		{
			// Catches failures not handled inside, such as a SecurityException from exists or
			// lastModified.
			iResult = UPDATE_ERROR;
			qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}
		
		return iResult;
	}

	
	//------------------------------
	//Methods: Internal
	//------------------------------
	private static final String getFullPath(String strSubPathName, String strFileName)
	{
		// Strips one leading and one trailing separator from the file name so exactly one
		// separator joins it to the subpath.
		if(strFileName.startsWith(File.separator))
		{
			strFileName = strFileName.substring(1);
		}
		if(strFileName.endsWith(File.separator))
		{
			strFileName = strFileName.substring(0, strFileName.length() - 1);
		}
		//correct
		String strLibFileExt = OsUtil.addLibExtension(strFileName);
		// Example, with "/" as separator: subpath "lib/" and name "/x/" give "lib/" + "" +
		// addLibExtension("x"), while subpath "lib" gets a separator inserted.
		String strLibSepar = strSubPathName.endsWith(File.separator) ? "" : File.separator;
		return strSubPathName + strLibSepar + strLibFileExt;
	}
	//------------------------------
	//Inner Classes - none
	//------------------------------
}
