/*
 * A skinned popup menu with five fixed items: copy, select all, join channel, add to favorites and
 * channel management. invokePopupMenu records which SourceActions the menu acts for, recomputes
 * the enabled items from the type of that source, and shows the menu at the mouse position. It
 * runs this on the Swing thread and waits for it to finish. A selected item is routed through
 * actionPerformed to the recorded actioner, except channel management, which goes to the IrcWindow
 * callback.
 */
package qnext.external.services.irc.qnext.gui;

import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.ChanList;
import qnext.external.services.irc.a.Source;
import qnext.services.api.SkinAPI;

/**
 * Popup menu whose items are enabled according to
 * the type of source it is shown for.
 */
public final class SourcePopupMenu extends qnext.external.services.common.gui.skin.MenuListComponent
                                 implements ActionListener
{
    private SourceActions actioner;

    // Menu item flags passed to updateEnable
    private static final int COMP_COPY = 0x01;
    private static final int COMP_SELECT_ALL = 0x02;
    private static final int COMP_JOIN_CHANNEL = 0x04;
    private static final int COMP_ADD_TO_FAVORITES = 0x08;
    private static final int COMP_CHANNEL_MANAGEMENT = 0x10;

    private static final qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds ids
        = qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds.getInstance();
    /**
     * Menu order comes from this array: getCount and getIdAt read it by position.
     */
    private static final Object[] LIST_MENU_COMMANDS =
    {
        ids.COPY_MENUITEM_ID,
        ids.SELECT_ALL_MENUITEM_ID,
        ids.JOIN_CHANNEL_MENUITEM_ID,
        ids.ADD_TO_FAVORITES_MENUITEM_ID,
        ids.CHANNEL_MANAGEMENT_MENUITEM_ID,
    };

    private IrcWindow callback;

    public SourcePopupMenu(SkinAPI templater, IrcWindow callback)
    {
        super(templater);
        this.callback = callback;
    }

////////////////////////////////////////////////
// Public popup menu interface
///////////////////////////////////////////////

    public void invokePopupMenu(final MouseEvent e, final SourceActions actioner)
    {
        try {
            // invokeAndWait blocks the caller until the menu is shown, and Swing throws an Error
            // if it is called from the event dispatch thread itself.
            SwingUtilities.invokeAndWait(
                new Runnable() {
                    public void run ()
                    {
                        try {
                            // The actioner is stored before the menu appears, so a later
                            // actionPerformed acts on the source this menu was opened for.
                            SourcePopupMenu.this.actioner = actioner;
                            updateState();
                            show((JComponent) e.getComponent(),
                                 e.getX(), e.getY());
                        } catch (IllegalComponentStateException ice) {
                            // component is not showing; no popup
                        }
                    }
                });
        }
        catch (java.lang.reflect.InvocationTargetException ite) {
            DebugTrace.traceErr(ite, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        catch (InterruptedException ie) {
            DebugTrace.traceErr(ie, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
    }

    private void updateState()
    {
        // Items are enabled only when the actioner is a SourceGUI; otherwise the enabled state from the
        // previous show is kept.
        if (actioner instanceof SourceGUI) {
            int state;
            Source source = ((SourceGUI) actioner).getSource();
            // A channel list allows only joining. For example, a Channel with selected text gives
            // SELECT_ALL | COPY | CHANNEL_MANAGEMENT = 0x13.
            if (source instanceof ChanList) {
                state = COMP_JOIN_CHANNEL;
            }
            else {
                state = COMP_SELECT_ALL;
                // Copy needs a text selection; channel management only for Channel sources.
                if (((SourceGUI) actioner).sourceHistory.getSelectedText() != null) {
                    state |= COMP_COPY;
                }
                if (source instanceof Channel) {
                    state |= COMP_CHANNEL_MANAGEMENT;
                }
            }
            updateEnable(state);
        }
    }

////////////////////////////////////
// MenuListComponent abstract
///////////////////////////////////

    protected int getCount()
    {
        return LIST_MENU_COMMANDS.length;
    }

    protected String getIdAt(int pos)
    {
        return (String) LIST_MENU_COMMANDS[pos];
    }

    protected ActionListener getListenerAt(int pos)
    {
        return this;
    }

    protected boolean isAddSeparator(String idstring)
    {
        // Compares by reference, so it matches only when given the same String objects as those
        // held in LIST_MENU_COMMANDS.
        if (idstring == ids.SELECT_ALL_MENUITEM_ID ||
            idstring == ids.ADD_TO_FAVORITES_MENUITEM_ID ||
            idstring == ids.CHANNEL_MANAGEMENT_MENUITEM_ID)
        {
            return true;
        }
        else {
            return false;
        }
    }

////////////////////////////////////////////////
// ActionListener
///////////////////////////////////////////////

    public void actionPerformed(ActionEvent e)
    {
        // Acts on the actioner stored by the most recent invokePopupMenu call.
        String action = e.getActionCommand();
        if (action.equals(ids.SELECT_ALL_MENUITEM_ID)) {
            actioner.doSelectAll();
        }
        else if (action.equals(ids.COPY_MENUITEM_ID)) {
            actioner.doCopy();
        }
        else if (action.equals(ids.ADD_TO_FAVORITES_MENUITEM_ID)) {
            actioner.doAddToFavorites();
        }
        else if (action.equals(ids.JOIN_CHANNEL_MENUITEM_ID)) {
            actioner.doJoinChannel();
        }
        else if (action.equals(ids.CHANNEL_MANAGEMENT_MENUITEM_ID)) {
            callback.performShowChannelManage();
        }
    }

}
