/*
 * The actions a shared-folder configuration view carries out (confirm, close, share, unshare,
 * rename), on top of skin GUI events.
 */
package qnext.external.services.file.configurator.b;

import qnext.external.services.common.gui.skin.GuiListener;

public interface ConfigActionReceiver
extends GuiListener {
    void    performOK();
    void    performClose();

    void    performShare();
    void    performRemove();
    void    performRename();
}
