package qnext.external.services.file.common.data.path;

/**
 * Provides basic interface for conversion between
 * virtual paths and system paths
 */
public interface PathConverter {

    //
    // Interface
    //

    /**
     * Convert it's virtual path to system path
     */
    qnext.external.services.lib.external.util.path.FilePath virtualToSystem(VirtualPath virtualPath);

    /**
     * Convert system file to virtual path
     */
    VirtualPath systemToVirtual(qnext.external.services.lib.external.util.path.FilePath fileFS);

} // Interface : PathConverter
