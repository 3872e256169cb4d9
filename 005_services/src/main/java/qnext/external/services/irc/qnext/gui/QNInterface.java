/*
 * Turns the engine's source events into skinned panels on the task bar and turns the main frame's
 * buttons back into engine calls. sourceCreated builds the matching SourceGUI on the Swing event
 * thread, records it in guiSources by source, listens to it and adds it to the task bar;
 * sourceRemoved and unload undo those steps. The task bar's activation callback sets active, which
 * the title and topic listeners and the perform actions read. server holds the last IRCServer seen
 * on a created source, and connect, channel-list and non-channel option actions use it. Channel
 * sources also get a ChannelState in channelStates for the option dialogs.
 */
package qnext.external.services.irc.qnext.gui;

import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.e.c.FileTransferSkinListener;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.Query;
import qnext.external.services.irc.a.ChanList;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.Status;
import qnext.external.services.irc.a.Server;
import qnext.external.services.irc.a.IRCConfiguration;
import qnext.external.services.irc.a.c.DCCFile;
import qnext.external.services.irc.qnext.ChannelState;
import qnext.external.services.irc.qnext.IrcSourceBase;
import qnext.external.services.irc.qnext.a.EmoticonIcons;
import qnext.external.services.irc.qnext.gui.a.a.SmileyTable;
import qnext.external.services.irc.qnext.gui.qnext.dcc.DCCFileTransferDialog;
import qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameActionHandler;
import qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientActions;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui;
import qnext.services.api.SkinAPI;

/**
 * The IRC client's window as the engine's GUI: it gives each source that the server makes a panel
 * on the task bar (ChannelGUI for channels, QueryGUI for queries, ChannelListGUI for the channel list, StatusGUI for the
 * status) and DCC files to the transfer dialog, runs the buttons of the main frame
 * (KIRCClientActions) and the commands of GUICommandInterpreter.
 */
public class QNInterface extends qnext.external.services.irc.a.b.Plugin implements IrcWindow, KIRCClientActions, GUISourceChangeListener, SourceListener
{
    private final KIRCClientGui clientGui;
    private final MainFrameLayout clientLayout;
    private final GUIConfiguration guiConfiguration;
    private final QNTaskBar taskBar;
    private final ConnectionStateForwarder connectionState;
    private final SourcePopupMenu popup;
    private final GUICommandInterpreter interpretor;
    /**
     * Source to its SourceGUI, filled in sourceCreated and emptied in sourceRemoved; a source that
     * never got a panel, such as a DCC file, has no entry.
     */
    private final Hashtable guiSources = new Hashtable();
    /** Each channel's state for its options page, made as the channel is, with its bans and invites asked for then. */
    private final Hashtable channelStates = new Hashtable();
    /**
     * Server of the most recently created source that had one; it stays null until then, so
     * connection actions do nothing and target returns null.
     */
    private IRCServer server;
    /**
     * Panel the task bar last activated, or null; volatile so a value set in QNGUISourceActivated
     * is seen by the actions and listeners that read it on other threads.
     */
    private volatile SourceGUI active;
    /**
     * Built on the first DCC file by transfer, reused for every later one and destroyed in unload.
     */
    private DCCFileTransferDialog dccDialog;

    public QNInterface(IRCConfiguration ircConfiguration, KIRCClientGui clientGui, SkinAPI skinAPI)
    {
        super(ircConfiguration);
        this.clientGui = clientGui;
        this.clientLayout = (MainFrameLayout)clientGui.getSkinLayout();
        SmileyTable smileys = new SmileyTable();
        // The smiley table gets icons only when the icon provider is an EmoticonIcons; otherwise
        // it stays empty.
        if (ircConfiguration.getIconProvider() instanceof EmoticonIcons)
            smileys.setSmileyTable(((EmoticonIcons)ircConfiguration.getIconProvider()).getIconsTable());
        guiConfiguration = new GUIConfiguration(ircConfiguration, skinAPI, smileys);
        taskBar = new QNTaskBar(clientLayout);
        taskBar.addQNTaskBarListener(this);
        connectionState = new ConnectionStateForwarder(clientLayout);
        popup = new SourcePopupMenu(skinAPI, this);
        interpretor = new GUICommandInterpreter(guiConfiguration, this);
        // The frame's buttons reach the perform methods only when its application callback is a
        // MainFrameActionHandler.
        Object callback = clientLayout.getSkinGuiParams().getApplicationCallback();
        if (callback instanceof MainFrameActionHandler)
            ((MainFrameActionHandler)callback).setGuiListener(this);
    }

    public GUICommandInterpreter getInterpretor()
    {
        return interpretor;
    }

    public SourceGUI findGUISource(Source source)
    {
        return source == null ? null : (SourceGUI)guiSources.get(source);
    }

    // ------------------------------------------------------------- the engine's sources

    public void sourceCreated(final Source source, final Boolean bring)
    {
        // The server is noted before the panel is built, so actions taken just after creation
        // already have a connection.
        if (source.getIRCServer() != null)
            server = source.getIRCServer();
        // Each channel's state is made here, outside the event thread, with its bans and invites
        // asked for once, so target later finds an entry for every channel.
        if (source instanceof Channel)
        {
            ChannelState state = new ChannelState((Channel)source);
            state.retrieveBans();
            state.retrieveInvites();
            channelStates.put(source, state);
        }
        final SourceGUI[] made = new SourceGUI[1];
        try
        {
            // invokeAndWait builds the panel on the event thread and blocks until it is done, so
            // made[0] is set when it is read below; the one-element array carries the result out
            // of the anonymous Runnable.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    // A DCC file gets no panel: transfer hands it to the dialog and made[0] stays
                    // null, as it does for any other kind of source, so the method returns without
                    // registering anything.
                    if (source instanceof Channel)
                        made[0] = new ChannelGUI(guiConfiguration, (Channel)source);
                    else if (source instanceof Query)
                        made[0] = new QueryGUI(guiConfiguration, (Query)source);
                    else if (source instanceof ChanList)
                        made[0] = new ChannelListGUI(guiConfiguration, (ChanList)source);
                    else if (source instanceof Status)
                        made[0] = new StatusGUI(guiConfiguration, (Status)source);
                    else if (source instanceof DCCFile)
                        transfer((DCCFile)source);
                }
            });
        }
        catch (Exception e)
        {
            // A build that throws or is interrupted is traced and the source gets no panel.
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
            return;
        }
        SourceGUI gui = made[0];
        if (gui == null)
            return;
        guiSources.put(source, gui);
        gui.addQNGUISourceListener(this);
        // bring decides whether the task bar makes the new panel the active one; it must not be
        // null, since it is unboxed here.
        boolean activate = bring.booleanValue();
        // A panel that is not a channel, query or channel list can only be a StatusGUI, the fourth
        // kind built above; the channel-list panel also reports to connectionState.
        if (gui instanceof ChannelGUI)
            taskBar.addChannel((ChannelGUI)gui, activate);
        else if (gui instanceof QueryGUI)
            taskBar.addQuery((QueryGUI)gui, activate);
        else if (gui instanceof ChannelListGUI)
        {
            ((ChannelListGUI)gui).addQNGUIChannelListListener(connectionState);
            taskBar.addChanList((ChannelListGUI)gui, activate);
        }
        else
            taskBar.addStatus((StatusGUI)gui, activate);
    }

    /** Sends or offers file in the DCC transfer dialog (made for the first), which shows. */
    private void transfer(DCCFile file)
    {
        // The dialog is built from a file-transfer skin layout that uses the client's skin and
        // frame, with a button listener as its callback.
        if (dccDialog == null)
        {
            qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout layout = new qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout();
            FileTransferSkinListener buttons = new FileTransferSkinListener();
            layout.getSkinGuiParams().setSkinAPI(guiConfiguration.getSkinAPI());
            layout.getSkinGuiParams().setFrame(clientLayout.getSkinGuiParams().getFrame());
            layout.getSkinGuiParams().setApplicationCallback(buttons);
            dccDialog = (DCCFileTransferDialog)layout.createCustomSkinDialog(DCCFileTransferDialog.class);
            // The button listener is pointed at the dialog only after the layout creates it,
            // because the dialog is made from the layout that holds the listener.
            buttons.setGuiListener(dccDialog);
            dccDialog.init();
        }
        // isDownloading picks the receiving or the sending list, and the dialog is shown either
        // way.
        if (file.isDownloading())
            dccDialog.addDownloadingDCCFile(file, file.getParameters());
        else
            dccDialog.addSendingDCCFile(file, file.getParameters());
        dccDialog.show();
    }

    public void sourceRemoved(Source source)
    {
        // The channel state goes even when the source has no panel.
        channelStates.remove(source);
        SourceGUI gui = (SourceGUI)guiSources.remove(source);
        // Sources that never got a panel, such as DCC files, stop here.
        if (gui == null)
            return;
        gui.removeQNGUISourceListener(this);
        if (gui instanceof ChannelGUI)
            taskBar.removeChannel((ChannelGUI)gui);
        else if (gui instanceof QueryGUI)
            taskBar.removeQuery((QueryGUI)gui);
        else if (gui instanceof ChannelListGUI)
            taskBar.removeChanList((ChannelListGUI)gui);
        else
            taskBar.removeStatus((StatusGUI)gui);
        // The panel is released last, after it has left the task bar, so that it stops listening
        // to its source.
        gui.release();
    }

    public void serverConnected(Server server)
    {
        connectionState.setConnected(true);
    }

    public void serverDisconnected(Server server)
    {
        connectionState.setConnected(false);
    }

    public void unload()
    {
        // The keys are copied first because sourceRemoved removes entries from guiSources during
        // the loop.
        Object[] all = guiSources.keySet().toArray();
        for (int i = 0; i < all.length; i++)
            sourceRemoved((Source)all[i]);
        if (dccDialog != null)
            dccDialog.destroy();
        // The task bar stops reporting to this object before it is released.
        taskBar.removeQNTaskBarListener(this);
        taskBar.release();
        connectionState.release();
    }

    // ------------------------------------------------------------- the task bar and the panels

    public void QNGUISourceActivated(QNTaskBar bar, SourceGUI source)
    {
        active = source;
        // A null source, meaning no panel is active, clears the topic and status text.
        taskBar.setTopicText(source == null ? "" : source.getTopic());
        taskBar.setStatusText(source == null ? "" : source.getTitle());
        final boolean channel = source instanceof ChannelGUI;
        // The channel management button is enabled only while a channel is active, changed through
        // invokeLater so the Swing call runs on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                clientLayout.setEnabledChannelManagementButton(channel);
            }
        });
    }

    public void QNGUISourceDesactivated(QNTaskBar bar, SourceGUI source) {}

    public void QNGUISourceAdded(QNTaskBar bar, SourceGUI source) {}

    public void QNGUISourceRemoved(QNTaskBar bar, SourceGUI source) {}

    public void titleTextChanged(SourceGUI source)
    {
        // Title and topic changes of panels in the background are not shown; activation shows
        // their current text.
        if (source == active)
            taskBar.setStatusText(source.getTitle());
    }

    public void topicTextChanged(SourceGUI source)
    {
        if (source == active)
            taskBar.setTopicText(source.getTopic());
    }

    public void eventOccured(SourceGUI source) {}

    public void popupRequired(MouseEvent event, SourceGUI source)
    {
        popup.invokePopupMenu(event, source);
    }

    // ------------------------------------------------------------- the main frame's actions

    /** What the option panels act on: the active channel's state with its modes read now, else the connection. */
    private IrcSourceBase target()
    {
        // active is read once, so the check and the use below see the same panel.
        SourceGUI shown = active;
        if (shown != null && shown.getSource() instanceof Channel)
        {
            // sourceCreated made a state for each channel; its channel data and modes are
            // refreshed here before a dialog shows them.
            ChannelState state = (ChannelState)channelStates.get(shown.getSource());
            state.updateChannel();
            state.retrieveModes();
            return state;
        }
        final IRCServer connection = server;
        if (connection == null)
            return null;
        // With no channel active, the target is a wrapper whose source is the connection's status
        // window, so the dialogs act on the server.
        return new IrcSourceBase() {
            public Source getSource()
            {
                return connection.getStatus();
            }
        };
    }

    public void performConnectDisconnect()
    {
        // The server is copied so the task toggles the connection that was current at the click.
        final IRCServer connection = server;
        if (connection == null)
            return;
        // The connect or disconnect runs through EventDispatcher rather than in the caller's
        // thread.
        EventDispatcher.run(new Runnable() {
            public void run()
            {
                if (connection.isConnected())
                    connection.disconnect();
                else
                    connection.connect();
            }
        });
    }

    public void performRetrieveChanList()
    {
        // On the channel-list panel its own retrieve runs; otherwise the server is asked to send
        // "/list".
        SourceGUI shown = active;
        if (shown instanceof ChannelListGUI)
            ((ChannelListGUI)shown).buttonRetrievePressed();
        else if (server != null)
            EventDispatcher.dispatchEventAsync(server, "sendString", new Object[] { "/list" });
    }

    public void performShowOptions()
    {
        clientGui.showOptionsDialog(Boolean.TRUE, target());
    }

    public void performShowIdentity()
    {
        clientGui.showIdentityDialog(true, target());
    }

    public void performShowChannelManage()
    {
        clientGui.showChannelManagementDialog(true, target());
    }

    public void performShowAliases()
    {
        clientGui.showAliasesDialog(true, target());
    }

    public void performCloseSource()
    {
        // Closing means asking the active source to leave, dispatched asynchronously; nothing
        // happens with no panel active.
        SourceGUI shown = active;
        if (shown != null)
            EventDispatcher.dispatchEventAsync(shown.getSource(), "leave", new Object[0]);
    }
}
