package qnext.external.services.irc.qnext.gui.qnext.client;

import qnext.external.services.common.gui.skin.GuiListener;

/**
 * This is an interface that declares actions that should implement client
 * application gui.
 */
public interface KIRCClientActions extends GuiListener
{
    /** Connect or disconnect the IRC application. */
    void performConnectDisconnect();

    /** Request a list of channels. */
    void performRetrieveChanList();

    /** Show IRC application's options dialog. */
    void performShowOptions();

    /** Show Identity dialog option. */
    void performShowIdentity();

    /** Show Channel Management dialog option. */
    void performShowChannelManage();

    /** Show Aliases dialog option. */
    void performShowAliases();

    /** Close source. */
    void performCloseSource();
}
