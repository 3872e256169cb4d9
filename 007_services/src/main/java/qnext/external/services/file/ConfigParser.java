/*
 * Turns configuration text into a KFSConfigStorage and back; saving needs a folder container with
 * at least one entry.
 */
package qnext.external.services.file;

import qnext.external.services.file.common.data.config.KFSVirtualFolderManager;
import qnext.external.services.file.configurator.KFSConfigStorage;

/**
 * Loads and saves the file sharing configuration.
*/
public class ConfigParser {

	public KFSConfigStorage load(String source) {
		return new KFSConfigStorage(source);
	}

	public String save(KFSConfigStorage storage){
		KFSVirtualFolderManager container = storage.getContainer();
		if((null != container)&&(container.size() > 0)){
			return container.save();
		}
		else {
			qnext.external.services.debug.DebugTrace.traceErr("Cannot save configuration. Empty container!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
		}
		// An absent or empty container gives an empty string and logs an error, rather than
		// failing.
		return "";
	}
	
}
