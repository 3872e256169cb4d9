/*
 * Mirrors file-system directories as a ResourceTree whose resources come from a ResourceFactory. A
 * PathTranslator maps system files to abstract TagPaths, and a WildcardFilter selects entries
 * during walks. updateStructure walks the given roots, optionally counts them first for progress,
 * and lets a ResourceTreeUpdater create or refresh nodes in this tree. Callers register and
 * unregister roots with a reference count. The first registration of a root adds a translator
 * relation, and deleteUnregistered removes resources whose roots are no longer registered after
 * moving registered descendants out. Lookups accept Files or path Strings, translate them to
 * TagPaths and query the base tree.
 */
package qnext.external.services.lib.data.a;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.w3c.dom.Element;

import qnext.external.services.lib.data.c.PropertyHolder;
import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.lib.external.util.FileUtils;

public class FileResourceTree extends ResourceTree  {

    protected static final boolean toTRACE_REGISTER = false;

    protected static final boolean toTRACE_RES_GET = false;

    private final qnext.external.services.lib.e.c.WildcardFilter filter;
    private final qnext.external.services.lib.data.c.ResourceFactory factory;
    private qnext.external.services.lib.data.c.a.PathTranslator translator;
    /**
     * Reference counts of registered roots; it is also the lock held by registerItem,
     * unregisterItem and deleteUnregistered.
     */
    private qnext.external.services.lib.data.simple.RefCountRegistry listRegister;


    public FileResourceTree(qnext.external.services.lib.data.c.ResourceFactory factory, 
                      Object pathRoot, 
                      qnext.external.services.lib.data.c.a.PathTranslator translator,
                      qnext.external.services.lib.e.c.WildcardFilter filter)  {
        // The root resource comes from the factory, so factory must not be null.
        super(pathRoot, factory.createResourceRoot());
        this.translator = translator;
        this.factory = factory;
        this.filter = filter;
        this.listRegister = new qnext.external.services.lib.data.simple.RefCountRegistry();
    }

    /**
     * Counting pass only: the walker feeds every entry of every root through an AnalyseProcessor
     * into a fresh FileAnalyser. Only isProgress true is handled, and false throws
     * IllegalArgumentException; updateStructure always passes true with a null listener.
     */
    private qnext.external.services.lib.e.c.FileAnalyser analyseStructure(List listPathRoot, qnext.external.services.lib.b.ProgressListener listener, qnext.external.services.lib.b.Cancelable canceller, boolean isProgress) {
        qnext.external.services.lib.e.c.FileAnalyser analyser = new qnext.external.services.lib.e.c.FileAnalyser();
        if (true == isProgress) {
            qnext.external.services.lib.e.c.AnalyseProcessor processor = new qnext.external.services.lib.e.c.AnalyseProcessor(analyser, listener, canceller);
            for (Iterator iterList = listPathRoot.iterator();iterList.hasNext();) {
                // Roots that do not exist or cannot be traversed come back as null and are
                // skipped; an item of any other type throws ClassCastException.
                final File itemRoot = getFileItem(iterList.next());
                if (null == itemRoot) {
                    continue;
                }
                qnext.external.services.lib.e.c.FileTreeWalker.processRecursive( itemRoot, processor  ,  filter, Integer.MAX_VALUE);
            }
            return analyser;
        }
        throw new IllegalArgumentException("Not implemented");
    }

    /**
     * Walks every root with a ResourceTreeUpdater processor that creates or updates nodes as it goes, and returns
     * the analyser that the processor filled in.
     */
    private qnext.external.services.lib.e.c.FileAnalyser updateStructureInt(List listPathRoot, qnext.external.services.lib.b.ProgressListener listener, qnext.external.services.lib.b.UpdateListener listenerUpdate, qnext.external.services.lib.b.Cancelable canceller) {
        qnext.external.services.lib.e.c.FileAnalyser analyser = new qnext.external.services.lib.e.c.FileAnalyser();
        // The updater receives this tree, the translator and the factory, so the nodes it creates
        // land in this instance and its analyser collects the walk's results.
        ResourceTreeUpdater processor = new ResourceTreeUpdater(translator, factory, this, analyser, listener, listenerUpdate, canceller);
        {
        	for (Iterator iterList = listPathRoot.iterator();iterList.hasNext();) {
        		// An IllegalStateException from one root is traced and the loop goes on with the
        		// next root.
        		try {
        			final File itemRoot = getFileItem(iterList.next());
        			if (null == itemRoot) {
        				continue;
        			}
        			qnext.external.services.lib.e.c.FileTreeWalker.processRecursive( itemRoot, processor, filter, Integer.MAX_VALUE);
        		}
        		catch (IllegalStateException ex) {
        			qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        		}
        	}
        }
        return processor.getAnalyser();
    }

    /**
     * Progress is reported in stages STATE_START, STATE_ESTIMATING, STATE_ESTIMATED and STATE_END;
     * STATE_ESTIMATED carries the analyser from the counting pass. The canceller must not be null,
     * while listener may be.
     */
    public final void updateStructure(List listPathRoot, qnext.external.services.lib.b.ProgressListener listener, qnext.external.services.lib.b.UpdateListener listenerUpdate, qnext.external.services.lib.b.Cancelable canceller) {
        if (null != listener) {
            listener.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_START, null);
        }
        // Cancellation is checked between stages; an early return sends no STATE_END, so the
        // listener last sees the stage that was running.
        if (true == canceller.isCanceled()) {
           return;
        }
        else {
            // Optional analysis pass, only when someone listens for progress
            if (null != listener) {
                listener.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_ESTIMATING, null);
                if (true == canceller.isCanceled()) {
                   return;
                }
                // The counting pass gets a null listener, so it reports nothing on its own while
                // it runs.
                final qnext.external.services.lib.e.c.FileAnalyser analyser = analyseStructure(listPathRoot, null, canceller, true);
                if (true == canceller.isCanceled()) {
                   return;
                }
                listener.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_ESTIMATED, analyser);
            }
            // Without a listener the counting pass is skipped and the update runs straight away.
            updateStructureInt(listPathRoot, listener, listenerUpdate, canceller);
            if (null != listener) {
                listener.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_END, null);
            }
            return;
        }
    }

    /**
     * Accepts a File or a path String and returns null, after tracing, for an item that does not
     * exist or is not traversable. Any other type, including null, throws ClassCastException.
     */
    private static final File getFileItem(Object item) throws ClassCastException {
        File result = null;
        if (item instanceof File) {
            result = (File) item;
        }
        else {
            if (item instanceof String) {
                result = new File((String) item);
            }
            else {
                throw new ClassCastException("Item can be only File or String");
            }
        }
        if (null != result) {
            if (false == result.exists()) {
                qnext.external.services.debug.DebugTrace.traceErr("System item should be exisiting:" + result.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                result = null;
            }
            else {
                if (false == qnext.external.services.lib.external.util.path.FilePath.isTraversable(result)) {
                    qnext.external.services.debug.DebugTrace.traceErr("System item should be traversable: " + result.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                    result = null;
                }
            }
        }
        else {
            qnext.external.services.debug.DebugTrace.traceErr("Invalid item type: " + item, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
        return result;
    }

    public void deleteUnregistered() {
        ResourceList listResource;
        try {
            // Lists the resources under the tree root; if that fails, nothing is deleted.
            listResource = super.getListResource(this.pathRoot);
        }
        catch (ContainerException ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            return;
        }
        Enumeration enumRes = listResource.getList();

        synchronized (this.listRegister) {
            // The registered files are read once, before the loop and under the lock, so
            // registration cannot change while resources are being removed.
            final Vector listRegisterRes = this.listRegister.getRegistered();
            for (;enumRes.hasMoreElements();) {
                try {
                    // The cast fails with ClassCastException for a resource that is not a
                    // FileResource; the RuntimeException handler below traces it and moves on to
                    // the next resource.
                    final qnext.external.services.lib.data.c.a.FileResource meta = (qnext.external.services.lib.data.c.a.FileResource) enumRes.nextElement();
                    final qnext.external.services.lib.external.util.path.TagPath resPath = super.getPathByUid(this.pathRoot, meta.getUid());
                    if (null == resPath) {
                        qnext.external.services.debug.DebugTrace.traceErr("Cannot get path for resource: " + meta, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                        continue;
                    }
                    // A resource whose path no longer maps to an existing system file gets a count
                    // of 0 and is treated as unregistered.
                    final File sysRoot = (true == translator.isExistAbstract(resPath)) ? translator.abstractToSystem(resPath) : null;
                    int nCntReg = (null != sysRoot) ? this.listRegister.getRefCount(sysRoot) : 0;
                    // Only resources with no registrations are removed, e.g. a root registered
                    // twice and unregistered once still has count 1 and stays.
                    if (0 >= nCntReg) {
                        final Map tabMoving = new HashMap();
                        // Registered items below the resource are kept by moving them up
                        for (int i = 0;i < listRegisterRes.size();i++) {
                            final File itemFile = (File) listRegisterRes.elementAt(i);
                            final qnext.external.services.lib.external.util.path.TagPath pathResComp = translator.systemToAbstract(itemFile);
                            if (null == pathResComp) {
                                qnext.external.services.debug.DebugTrace.traceErr("Cannot translate path: " + itemFile, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                                continue;
                            }
                            // Collects the registered files that lie below the resource being
                            // deleted, keyed by their abstract path as it was before the relation
                            // is removed.
                            if (true == resPath.isDescendant(pathResComp)) {
                                tabMoving.put(pathResComp, itemFile);
                            }
                        }
                        if (null != sysRoot) {
                            // The relation is dropped before the new paths are computed because it
                            // changes how the translator maps files. removeRelation then re-adds
                            // relations for registered files beneath it.
                            removeRelation(sysRoot);
                        }
                        for (Iterator iter = tabMoving.entrySet().iterator();iter.hasNext();) {
                            try {
                                final Map.Entry entry = (Map.Entry) iter.next();
                                final qnext.external.services.lib.external.util.path.TagPath oldPair = (qnext.external.services.lib.external.util.path.TagPath) entry.getKey();
                                final File newFilePair = (File) entry.getValue();
                                // The file is translated again after the relation change, and its
                                // node moves from the old path to the parent of the new one.
                                final qnext.external.services.lib.external.util.path.TagPath newPair = translator.systemToAbstract(newFilePair);
                                if (null == newPair) {
                                    qnext.external.services.debug.DebugTrace.traceErr("Cannot translate new pair: " + oldPair + "/" + newPair, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                                    continue;
                                }
                                move(oldPair, newPair.getParentPath());
                            }
                            catch (ContainerException ex) {
                                qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                            }
                        }
                        try {
                            // The resource node is deleted only after its registered descendants
                            // have been moved out from under it.
                            delete(resPath, false);
                        }
                        catch (ContainerException ex) {
                            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                        }
                    }
                }
                catch (ContainerException ex) {
                    qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                }
                catch (RuntimeException ex) {
                    qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                }
            }
        }
    }

    /**
     * Adds to listResult the resources under each given path that match propTemplate; paths that
     * are invalid or do not translate are skipped with a trace.
     */
    public void getListResource(List listSysPath, PropertyHolder propTemplate, Collection listResult) {
        for (Iterator iter = listSysPath.iterator();iter.hasNext();) {
            final File sysItem = getFileItem(iter.next());
            if (null == sysItem) {
                continue;
            }
            final qnext.external.services.lib.external.util.path.TagPath item = translator.systemToAbstract(sysItem);
            if (null != item) {
                try {
                    super.getListResourceByProperty(item, propTemplate, listResult);
                }
                catch (ContainerException ex) {
                    qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                }
            }
            else {
                qnext.external.services.debug.DebugTrace.traceErr("Cannot get resources for path  '" + sysItem.getPath() +  OsUtil.lineSepar + this.translator, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
        }
    }

    public void getListProperty(List listSysPath, PropertyHolder propTemplate, Object keyProp, Collection listProp) {
        final Collection listRes = new LinkedList();
        this.getListResource(listSysPath, propTemplate, listRes);
        for (Iterator iter = listRes.iterator();iter.hasNext();) {
            final qnext.external.services.lib.data.c.Resource res = (qnext.external.services.lib.data.c.Resource) iter.next();
            // With a key, this collects that property's value for each resource and skips
            // resources that lack it; with a null key, it collects resource UIDs instead.
            if (null != keyProp) {
                Object prop = res.getPropertyValue(keyProp);
                if (null == prop) {
                    continue;
                }
                else {
                    listProp.add(prop);
                }
            }
            else {
            	qnext.external.services.lib.b.ResourceUid uid = res.getUid();
            	if(uid == null) {
            		qnext.external.services.debug.DebugTrace.traceErr("UID is null for resource: " + res, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            		continue;
            	}
                listProp.add(uid);
            }
        }
    }

    public void getListProperty(List listSysPath, Enumeration listKey, String filter, Collection result) {
        qnext.external.services.lib.external.util.c.PatternComparator preFilter = null;
        String regex = null;
        if (null != filter) {
            // Pattern.quote makes the filter text literal, so characters such as "." or "*" in it
            // are not treated as regex operators.
            regex = qnext.external.services.lib.external.util.c.TextUtils.regexAnywhereIgnoreCase(java.util.regex.Pattern.quote(filter));
            preFilter = new qnext.external.services.lib.external.util.c.PatternComparator(true);
        }
        final PropertyHolder enumIter = new ResourceTree.PropertyCollection(listKey, preFilter, regex);
        // A null key makes the call collect the UIDs of the matching resources rather than
        // property values.
        this.getListProperty(listSysPath, enumIter, null, result);
    }

    public qnext.external.services.lib.data.c.Resource getResourceById(qnext.external.services.lib.b.ResourceUid idRes) {
        // Returns null when the lookup throws ContainerException, after tracing it.
        qnext.external.services.lib.data.c.Resource result = null;
        try {
            result = super.getResourceByUid(this.pathRoot, idRes);
        }
        catch (ContainerException ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        return result;
    }

    public File getPathById(qnext.external.services.lib.b.ResourceUid idRes) {
        qnext.external.services.lib.external.util.path.TagPath path = null;
        try {
            path = super.getPathByUid(this.pathRoot, idRes);
        }
        catch (ContainerException ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        File result = null;
        if (null != path) {
            // Translates the abstract path back to a system file; the result stays null if the UID
            // has no path or the lookup failed.
            result = translator.abstractToSystem(path);
        }
        return result;
    }

    /**
     * Collects the values of every key that each matching resource holds, not only the keys in
     * listKey, which only shape the selection template.
     */
    protected void getListPropertyAll(List listSysPath, Enumeration listKey, Collection listProp) {
        final PropertyHolder enumIter = new ResourceTree.PropertyCollection(listKey, null, null);
        final Collection listRes = new LinkedList();
        this.getListResource(listSysPath, enumIter, listRes);
        for (Iterator iter = listRes.iterator();iter.hasNext();) {
            final PropertyHolder res = (PropertyHolder) iter.next();
            final Enumeration enumKey = res.getListKey();
            for (;enumKey.hasMoreElements();) {
                final Object key = enumKey.nextElement();
                final Object line = res.getPropertyValue(key);
                listProp.add(line);
            }
        }
    }

    public void getContentsAsString(List listSysPath, Enumeration listKey, String separLine, StringBuffer result) {
        // Lines contained in an already collected line count as duplicates
        Comparator cmp = new Comparator()  {

            public int compare(Object obj1, Object obj2) {
                final String str1 = obj1.toString();
                final String str2 = obj2.toString();
                // str2.compareTo(str1) reverses natural order, so "beta" comes before "alpha" in
                // the output.
                final boolean toTest = -1 != str2.indexOf(str1);
                if (true == toTest) {
                    return 0;
                }
                return str2.compareTo(str1);
            }

        };
        TreeSet sortedTab = new TreeSet(cmp);
        this.getListPropertyAll(listSysPath, listKey, sortedTab);
        for (Iterator iterTab = sortedTab.iterator();iterTab.hasNext();) {
            Object line = iterTab.next();
            result.append(line.toString());
            // The separator follows every line, including the last one.
            result.append(separLine);
        }
    }

    /**
     * Returns false for paths that do not exist, are not traversable or do not translate; only a
     * wrong item type throws.
     */
    public boolean isExist(Object pathNative) throws ClassCastException {
        final File fsItem = getFileItem(pathNative);
        if (null == fsItem) {
            return false;
        }
        final qnext.external.services.lib.external.util.path.TagPath path = translator.systemToAbstract(fsItem);
        if (null != path) {
            return super.isPathExist(path);
        }
        return false;
    }

    public int registerItem(Object pathNative) {
        final File item = getFileItem(pathNative);
        if (null == item) {
            return 0;
        }
        synchronized (this.listRegister) {
            int nRefCnt = this.listRegister.getRefCount(item);
            // Only the first registration adds the translator relation, and later ones just raise
            // the count. A failed addRelation is traced, and the item is counted anyway.
            if (0 >= nRefCnt) {
                if (false == this.translator.addRelation(item)) {
                    qnext.external.services.debug.DebugTrace.traceErr("Cannot add relation item: " + item, qnext.external.services.debug.DebugTrace.TraceLevel.INFO, false);
                }
            }
            nRefCnt = this.listRegister.registerItem(item);
            return nRefCnt;
        }
    }

    public int unregisterItem(Object pathNative) {
        final File item = getFileItem(pathNative);
        if (null == item) {
            return 0;
        }
        synchronized (this.listRegister) {
            final int nRefCnt = this.listRegister.getRefCount(item);
            // Unregistering an unknown item returns 0 without touching the registry. The
            // translator relation of a registered item is kept until deleteUnregistered removes
            // its resource.
            if (0 >= nRefCnt) {
                qnext.external.services.debug.DebugTrace.traceErr("Cannot find item for unregister: " + item, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
                return 0;
            }
            final int nRefCntNew = this.listRegister.unregisterItem(item);
            return nRefCntNew;
        }
    }

    /**
     * Called only from deleteUnregistered, which holds the listRegister lock.
     */
    private void removeRelation(File item) {
        if (false == translator.removeRelation(item)) {
            qnext.external.services.debug.DebugTrace.traceErr("Cannot remove relation for: " + item + OsUtil.lineSepar + "Current state: " + this.translator, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }
        // Restore relations of still registered items lying below the removed one
        final Vector listRegisterRes = this.listRegister.getRegistered();
        for (int i = 0;i < listRegisterRes.size();i++) {
            final File itemFile = (File) listRegisterRes.elementAt(i);
            // Re-adds relations for files that still have registrations and that
            // FileUtils.isInPath places under the removed item.
            if (this.listRegister.getRefCount(itemFile) > 0) {
                boolean isInPath = FileUtils.isInPath(item, itemFile);
                if (true == isInPath) {
                    translator.addRelation(itemFile);
                }
            }
        }
    }

    public void initFromXml(Element root) {
        try {
            super.initFromXml(root, this.factory);
        }
        catch (qnext.external.services.lib.data.c.DataException ex) {
            qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            // Data errors reach the caller as IllegalArgumentException carrying the same message.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("\n\t\t").append(super.toString());
        str.append("\n\t\t").append("Translator: ").append(this.translator);
        str.append("\n\t\t").append("Register: ").append(this.listRegister);
        return str.toString();
    }

}

// End of file.
