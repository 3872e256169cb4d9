/*
 * Mirrors a walk over a folder tree into a FileResourceTree. Each folder is translated to a
 * TagPath, and its missing ancestors and the folder itself are created or refreshed in the
 * container. Its child list is then updated under that path. processBegin returns the path that
 * the item callbacks expect as parentState and cast to TagPath. A folder that cannot be translated
 * or created cancels the walk, while a failed child-list update is only traced.
 */
package qnext.external.services.lib.data.a;

import java.io.File;
import java.util.Vector;

public class ResourceTreeUpdater extends qnext.external.services.lib.e.c.AnalyseProcessor {

    /**
     * Maps a File to its abstract TagPath; a null result means the file has no place in the tree.
     */
    private final qnext.external.services.lib.data.c.a.PathTranslator translator;
    private final qnext.external.services.lib.data.c.ResourceFactory factory;
    private final FileResourceTree container;
    private final qnext.external.services.lib.b.UpdateListener listenerUpdate;

    public ResourceTreeUpdater(qnext.external.services.lib.data.c.a.PathTranslator translator, qnext.external.services.lib.data.c.ResourceFactory factory,
                                   FileResourceTree container,
                                   qnext.external.services.lib.e.c.FileAnalyser analyser, 
                                   qnext.external.services.lib.b.ProgressListener listener, 
                                   qnext.external.services.lib.b.UpdateListener listenerUpdate, 
                                   qnext.external.services.lib.b.Cancelable canceller) {
        // The analyser, progress listener and canceller go to the superclass; the rest are kept
        // for container updates.
        super(analyser, listener, canceller);
        this.translator = translator;
        this.factory = factory;
        this.container = container;
        this.listenerUpdate = listenerUpdate;
    }

    public Object processItem(Object data, Vector parent, int deep, Object parentState) {
        // Superclass bookkeeping runs first; parent is then passed unchanged to the container as
        // the list for the node at parentPath.
        super.processItem(data, parent, deep, parentState);
        final File sysItem = (File) data;
        final qnext.external.services.lib.external.util.path.TagPath parentPath = (qnext.external.services.lib.external.util.path.TagPath) parentState;
        try {
            this.container.updateListNode(this.factory, parentPath, parent, this.listenerProgress, this.listenerUpdate);
        }
        catch (ContainerException ex) {
            // An update failure is traced at ERROR but, unlike in processBegin, does not cancel
            // the walk.
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        // Returns the incoming state, so the parent path is not changed by item processing.
        return parentPath;
    }

    // Creates the missing ancestors below the root before the node itself
    private void createPathRecursive(File sysItem, qnext.external.services.lib.external.util.path.TagPath pathParent) throws ContainerException {
        // File and path step up together, so sysItem.getParentFile() stays paired with path2Check.
        // Example: with root /r and only /r present, /r/a/b recurses to /r/a; its parent equals
        // the root, so /r/a is updated first and then /r/a/b.
        if (false == container.isPathExist(pathParent)) {
            qnext.external.services.lib.external.util.path.TagPath path2Check = pathParent.getParentPath();
            if (false == path2Check.equals(container.getPathRoot())) {
                createPathRecursive(sysItem.getParentFile(), path2Check);
            }
        }
        // Runs for paths that already exist too, so an existing node is refreshed from sysItem.
        container.updateNode(this.factory, pathParent, false, sysItem, this.listenerUpdate);
    }

    public Object processBegin(Object sysItem, int deep) {
        super.processBegin(sysItem, deep);
        qnext.external.services.lib.external.util.path.TagPath parentPath = null;
        try {
            parentPath = this.translator.systemToAbstract((File) sysItem);
            if (parentPath == null) {
                // A failed translation raises the same exception type as a failed creation, so
                // both take the cancel path below.
                throw new ContainerException(ContainerException.CONT_ERR_CANNOT_TRANSLATE, (File) sysItem);
            }
            createPathRecursive((File) sysItem, parentPath);
            
        }
        catch (ContainerException ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            // cancel() asks the walk to stop; the method still returns parentPath, which is null
            // when translation failed.
            this.cancel();
        }
        return parentPath;
    }

    public Object processEnd(Object sysItem, int deep, Object parentState) {
        return super.processEnd(sysItem, deep, parentState);
    }

    public Object processItem(Object itemData, int deep, Object parentState) {
        final File sysItem = (File) itemData;
        final qnext.external.services.lib.external.util.path.TagPath parentPath = this.translator.systemToAbstract(sysItem);
        if (null == parentPath) {
            final IllegalStateException ecx = new IllegalStateException("Cannot obtain abstract path for: " + itemData);
            // Unlike processBegin, a missing path here is thrown out of the callback instead of
            // cancelling the walk.
            throw ecx;
        }
        // The file is analysed only after it has translated to a path.
        super.analyse((File) itemData);
        return parentPath;
    }
}

// [EOF]
