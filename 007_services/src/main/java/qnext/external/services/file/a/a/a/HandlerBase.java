package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.b;

public abstract class HandlerBase {

    /**
     * Package-visible, so subclasses in this package read the data module through it.
     */
    b serverPool;

    protected HandlerBase(b _serverPool) {
        this.serverPool = _serverPool;
    }
}
