/*
 * Folder-tree filter that drops nothing: each call returns a new list holding just the directory
 * it was given.
 */
package qnext.external.services.file.configurator.b;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import qnext.external.services.common.gui.filesystemtreepanel.FileFilter;

public class PassThroughFileFilter implements FileFilter {

    public List filter( File dir) {
        List list = new LinkedList();
        list.add( dir );

        return list;
    }
}
