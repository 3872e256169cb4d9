/*
 * Contract for producing a list of entries starting from a given directory.
 */
package qnext.external.services.common.gui.filesystemtreepanel;

import java.io.File;
import java.util.List;

public interface FileFilter {

	List filter(File startFrom);
}
