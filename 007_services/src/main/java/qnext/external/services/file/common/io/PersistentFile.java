/*
 * Serializable description of one file or folder, holding a display name, type bitmask, length,
 * modification time, path and icons. It is built either from a local java.io.File or from
 * virtual-path data such as a KFSFileResource. The path field holds a FilePath for local entries
 * and a VirtualPath for virtual ones, and most accessors branch on that type. Local-only queries
 * fall back to null, true or false for virtual entries, as each method defines. getResourceData
 * converts an entry back to a KFSFileResource, and the comparators in this package read name,
 * length, lastModified and isDirectory.
 */
package qnext.external.services.file.common.io;

import java.io.File;
import java.io.Serializable;

import javax.swing.Icon;

import qnext.external.services.file.common.data.resource.KFSFileResource;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

public class PersistentFile implements Serializable
{
    protected String            name;           // display name of a file
    /**
     * Bit flags for file and directory, queried through the KFSFileResource static helpers and
     * handed out as a copy by cloneType.
     */
    protected KBitmaskInt       type   = new KBitmaskInt();
    protected long              length;         // length of a file
    protected long              lastModified;   // last modification date

    /**
     * A FilePath when built from a local File or set through setAbsolutePath, otherwise a
     * VirtualPath; the instanceof checks below rely on this split.
     */
    private KPath       fullName;               // full name of a file

    //Icons
    private Icon        smallIcon;
    private Icon        largeIcon;

    //----------------------------------------------------------------------------
    public PersistentFile(File fSystem)
    {
        this.name = FilePath.getDisplayName(fSystem);

        // Length and timestamp are read only for file-system entries that are not floppy drives;
        // otherwise both stay 0.
        if (FilePath.isFileSystem(fSystem) &&
            !FilePath.isFloppyDrive(fSystem)
           )
        {
            lastModified = fSystem.lastModified();
            length       = fSystem.length();
        }

        // A path that does not exist is typed as a directory, since createTypeFileDir gets true
        // for its directory argument and false for its file argument.
        if (!fSystem.exists())
        {
            // setup directory bit //
            this.type = KFSFileResource.createTypeFileDir(
                true,
                false
            );
        }
        else
        {
            // setup file or directory bit //
            this.type = KFSFileResource.createTypeFromFile(fSystem);
        }

        this.fullName = new FilePath(fSystem);

        // Icons are looked up once here; the other constructors leave both null, so getIcon
        // returns null for virtual entries.
        this.smallIcon = qnext.external.services.file.common.b.c.FileIcons.getSystemIcon(fSystem, false);
        this.largeIcon = qnext.external.services.file.common.b.c.FileIcons.getSystemIcon(fSystem, true);
    }

    //----------------------------------------------------------------------------
    public PersistentFile(qnext.external.services.file.common.data.path.VirtualPath name, boolean isFile, boolean isDirectory,
                          long length, long date)
    {
        this.type = KFSFileResource.createTypeFileDir(
            isDirectory,
            isFile
        );

        this.length       = length;
        this.lastModified = date;
        // The display name is only the item name of the path, while fullName keeps the whole
        // VirtualPath.
        this.name         = name.getItemName();
        this.fullName = name;
    }

    //----------------------------------------------------------------------------
    public PersistentFile(qnext.external.services.file.common.data.path.VirtualPath path,
                          KFSFileResource resourceData
    ) {
        // Builds the child virtual path from the parent path and the resource's full name, then
        // passes the resource's flags, length and date to the main virtual constructor.
        this(
            new qnext.external.services.file.common.data.path.VirtualPath(
                path,
                resourceData.getPath().getFullName()
            ),
            resourceData.isFile(),
            resourceData.isDirectory(),
            resourceData.length(),
            resourceData.lastModified()
        );
    }

    //----------------------------------------------------------------------------
    public KFSFileResource getResourceData()
    {
        // Only the item name of fullName goes into the new KPath, so the resource carries a bare
        // name rather than the full path; the type mask itself is passed, not a copy.
        return qnext.external.services.file.common.data.resource.KFSResourceFactory.createBase(
            new KPath(
                this.fullName.getItemName()
            ),
            type,
            length,
            lastModified
        );
    }

    //----------------------------------------------------------------------------
    public boolean isDirectory()
    {
        return KFSFileResource.isDirectory(type);
    }

    //----------------------------------------------------------------------------
    public boolean isFile()
    {
        return KFSFileResource.isFile(type);
    }

    //----------------------------------------------------------------------------
    public KBitmaskInt cloneType(){
        // Returns a new mask so callers can change it without altering this entry's type.
        return new KBitmaskInt(type);
    }

    //----------------------------------------------------------------------------
    public long length(){
        return length;
    }

    //----------------------------------------------------------------------------
    public long lastModified(){
        return lastModified;
    }

    //----------------------------------------------------------------------------
    public String getAbsolutePath()
    {
        // Virtual entries have no absolute path, so null here means the entry is not local.
        if (null != this.fullName && this.fullName instanceof FilePath)
        {
            return ((FilePath)this.fullName).getAbsolutePath();
        }
        return null;
    }

    //----------------------------------------------------------------------------
    public void setAbsolutePath(FilePath absName) {
        // A null argument is ignored and the current path is kept.
        if( null != absName){
            this.fullName = absName;
        }
    }

    //----------------------------------------------------------------------------
    public File getFile(){
        if (null != fullName && fullName instanceof FilePath) {
            return ((FilePath)this.fullName).getFile();
        }
        // Virtual entries have no java.io.File; a warning is traced and null is returned.
        qnext.external.services.debug.DebugTrace.traceErr("Absolute path is not set!",
            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
        return null;
    }

    //----------------------------------------------------------------------------
    public void setLength(long newLength){
        length = newLength;
    }

    //----------------------------------------------------------------------------
    public qnext.external.services.file.common.data.path.VirtualPath getVirtualPath()
    {
        // The cast succeeds only when fullName is a VirtualPath, as set by the virtual
        // constructors or setVirtualPath.
        return (qnext.external.services.file.common.data.path.VirtualPath)this.fullName;
    }

    //----------------------------------------------------------------------------
    public void setVirtualPath(qnext.external.services.file.common.data.path.VirtualPath newFullName){
        // Unlike setAbsolutePath, this accepts null, after which every local-only check takes its
        // virtual fallback.
        fullName = newFullName;
    }

    //----------------------------------------------------------------------------
    public KPath getFullName(){
        return fullName;
    }

    //----------------------------------------------------------------------------
    public String getName(){
        return name;
    }

    //----------------------------------------------------------------------------
    public String toString(){
        // With the DS_RESOURCE flag on, the text lists name, type, length and date, each prefixed
        // by "; "; otherwise Object.toString is used.
        if(true == qnext.external.services.file.common.a.DebugFlags.DS_RESOURCE){
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("; name="+name);
            strBuf.append("; type="+type);
            strBuf.append("; length="+length);
            strBuf.append("; date="+lastModified);
            return strBuf.toString();
        }
        return super.toString();
    }

    //----------------------------------------------------------------------------
    public FilePath getPathSystem()
    {
        if (null != fullName && fullName instanceof FilePath)
        {
            return (FilePath)this.fullName;
        }
        qnext.external.services.debug.DebugTrace.traceErr("Absolute path is not set!",
            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
        return null;
    }

    //----------------------------------------------------------------------------
    public boolean isFileSystem()
    {
        if (null != fullName && fullName instanceof FilePath)
        {
            return ((FilePath)this.fullName).isFileSystem();
        }
        // Entries without a FilePath are reported as file-system entries.
        return true;
    }

    //----------------------------------------------------------------------------
    public boolean isDrive()
    {
        if (null != fullName && fullName instanceof FilePath)
        {
            return ((FilePath)this.fullName).isDrive();
        }
        return false;
    }

    //----------------------------------------------------------------------------
    public boolean isLocal()
    {
        // True exactly when fullName is a FilePath, the same test the other local-only methods
        // use.
        if (null != fullName && fullName instanceof FilePath)
        {
            return true;
        }
        return false;
    }

    //----------------------------------------------------------------------------
    public void setLastModified(long lastModifiedArg){
        lastModified = lastModifiedArg;
    }

    //----------------------------------------------------------------------------
    /**
     * Returns system icon of the file
     *
     * @return Icon
     */
    public Icon getIcon(boolean largeArg)
    {
        // largeArg picks the large icon; both icons are null for entries not built from a File.
        if(largeArg)
        {
            return largeIcon;
        }

        return smallIcon;
    }
}
