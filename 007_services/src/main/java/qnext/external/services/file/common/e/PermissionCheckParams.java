package qnext.external.services.file.common.e;

import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * The Checks Permission Params to check the permissions of the paths
 */
public class PermissionCheckParams {

    /**
     * The logic operation.
     */
    private KOperationBase operation;
    /**
     * The path.
     */
    private KPath path;

    /**
     * The constructor of the class.
     *
     * @param operation The logic operation.
     * @param path The path.
     */
    public PermissionCheckParams(KOperationBase operation, KPath path) {
        // Holds the operation and path sent with CMD_CHECK_PERMISSION when checking permission.
        this.operation = operation;
        // Neither argument is checked for null, so each getter returns exactly what the
        // constructor was given.
        this.path = path;
    }

    /**
     * Gets the logic operation.
     * @return The logic operation.
     */
    public KOperationBase getOperation() {
        return this.operation;
    }

    /**
     * Gets the path.
     * @return The path.
     */
    public KPath getPath() {
        return this.path;
    }
}
