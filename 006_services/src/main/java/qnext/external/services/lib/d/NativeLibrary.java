/*
 * Loads a native library from a directory once per instance, first swapping in a newer ".pending"
 * copy of it through LoadUtil. load resolves a directory that starts with the separator against
 * the working directory, applies the pending update and loads the file. It then calls initStatic,
 * which a subclass overrides to set up native state and which must return 0 for success. Any
 * failure is traced and leaves the instance marked as not loaded, so a later load call tries
 * again.
 */
package qnext.external.services.lib.d;

import qnext.external.services.lib.external.util.OsUtil;

public abstract class NativeLibrary
{
	//Memebers
	//----
	private boolean isLoaded = false;
	private String strSubPathName = null;
	private String strFileName = null;
	
	/**
	 * Suffix of the staged copy next to the library file; updateLibrary renames that copy over the
	 * library when it is newer.
	 */
	private static final String strNameExtPending = ".pending";
	
	//Methods: Public
	//----
	protected NativeLibrary(String strSubPathName, String strFileName)
	{
		this.strSubPathName = strSubPathName;
		this.strFileName = strFileName;
	}

	
	protected int initStatic()
	{
		return 0;
	}
	
	
	/**
	 * Methods
	 */
	public final boolean load()
	{
		try
		{
			if(isLoaded)
			{
				qnext.external.services.debug.DebugTrace.trace("Library is already loaded!");
				return true;
			}

			//load
			String strSubPathNameFull = strSubPathName;
			// A path starting with the separator is taken as relative to user.dir, e.g. with
			// user.dir "/opt/app" the path "/lib" becomes "/opt/app/lib".
			if(strSubPathName.startsWith(OsUtil.fileSeparChar + ""))
			{
				String strCurDir = "";
				try
				{
					strCurDir = System.getProperty("user.dir");
				}
				catch (Exception e)
				{
					qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				}
				strSubPathNameFull = strCurDir + strSubPathName;
			}
			//perform rename .pending file to .dll | .so file
			int iResultUpdate = LoadUtil.updateLibrary(strSubPathNameFull, strFileName, strNameExtPending);
			// A failed update is only traced; loading goes on with whatever library file is
			// present.
			if(LoadUtil.UPDATE_ERROR == iResultUpdate)
				qnext.external.services.debug.DebugTrace.traceErr("Cannot Update Properly Native Library: " + strSubPathNameFull + ":" + strFileName, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			//-- end --
			
			LoadUtil.loadLibrary(strSubPathNameFull, strFileName);
			
			//init Static
			if(0 != initStatic())
			{
				// This is thrown only to reach the catch below, which marks the library as not
				// loaded.
				throw new Exception("Cannot init static ID's in Native code");
			}
			
			isLoaded = true;
		}
		catch (Throwable e)
		{
			isLoaded = false;
			qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}
		
		if(false == isLoaded)
		{
			// Reports the configured path, not the one resolved against user.dir.
			qnext.external.services.debug.DebugTrace.traceErr("Cannot Load Native Library: path=" + strSubPathName + "; name=" + strFileName, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
		}
		
		return isLoaded;
	}

	
	//------------------------------
	//Methods: Get
	//------------------------------
	public boolean isLoaded()
	{
		return this.isLoaded;
	}


	//-- end Methods: Get
	
	//------------------------------
	//Inner Classes - none
	//------------------------------
}
