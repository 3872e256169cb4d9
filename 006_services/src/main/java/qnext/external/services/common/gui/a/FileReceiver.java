/*
 * Receiver that FileTransferHandler hands each dropped file to, one at a time.
 */
package qnext.external.services.common.gui.a;

import java.io.File;

public interface FileReceiver
{
    public boolean add(File file);
}
