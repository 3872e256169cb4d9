/*
 * Holds the ServerPool that request handlers and operation factories use to reach the data module.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.ServerPool;

public abstract class HandlerBase {

    ServerPool serverPool;

    protected HandlerBase(ServerPool _serverPool) {
        this.serverPool = _serverPool;
    }
}
