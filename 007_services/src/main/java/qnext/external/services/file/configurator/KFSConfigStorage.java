/*
 * Holds a KFSVirtualFolderManager loaded from a configuration string and gives it out until close
 * clears it. close also sets it to null, after which getContainer returns null.
 */
package qnext.external.services.file.configurator;

import java.io.Serializable;

import qnext.external.services.file.common.data.config.KFSVirtualFolderManager;

public class KFSConfigStorage implements Serializable
{
    private KFSVirtualFolderManager container = new KFSVirtualFolderManager();

    private KFSConfigStorage()
    {
    }

    public KFSConfigStorage(String data)
    {
        this();
        load(data);
    }

    private void load(String data)
    {
        // Null or empty data leaves the container empty and only traces a note when the config
        // debug stream exists.
        if(data != null && data.length() > 0)
        {
            int children = container.load(data);
            // A child count of zero or less counts as a failed parse, but it produces a warning,
            // with the full data, only when full data checks are on.
            if(children <= 0 && qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
            {
                qnext.external.services.debug.DebugTrace.traceErr("Cannot load container from string: " + data,
                    qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
            }
        }
        else if(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF != null)
        {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
                "String for parse is empty!");
        }
    }/* load */

    public void close()
    {
        if(container != null)
        {
            container.clear();
            // Setting the field to null makes a second close do nothing.
            container = null;
        }
    }/* close */

    public KFSVirtualFolderManager getContainer()
    {
        return this.container;
    }

    public void setContainer(KFSVirtualFolderManager container)
    {
        this.container = container;
    }
}
