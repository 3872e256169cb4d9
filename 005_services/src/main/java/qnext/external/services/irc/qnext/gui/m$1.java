/*
 * Listens for mouse events on the channel table of a ChannelListGUI. A left double-click on the
 * channel-name column sends a "/join" for that channel through the owner's source. A popup trigger
 * on press or release is forwarded to the owner's listeners as a "popupRequired" event.
 */
package qnext.external.services.irc.qnext.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.qnext.gui.qnext.components.ChannelsTabularView;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelNameType;

class m$1 extends MouseAdapter
{
    private final ChannelListGUI owner;

    m$1(ChannelListGUI channellist)
    {
        owner = channellist;
    }

    public void mouseClicked(MouseEvent e) {
        // Only a left-button double-click is acted on; single clicks and other buttons are ignored
        // here.
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            // If source of the event is ChannelsTabularView then process it
            if (owner.channelsView instanceof ChannelsTabularView) {
                ChannelsTabularView tablePanel = (ChannelsTabularView) owner.channelsView;
                // Get the ChannelNameType value if click is in Channel Name column
                if (tablePanel.isInChannelNameColumn(e.getPoint())) {
                    int row = tablePanel.rowAtPoint(e.getPoint());
                    // Column 0 holds ChannelNameType values, so the cast relies on that column
                    // layout.
                    ChannelNameType channelNameValue = (ChannelNameType)tablePanel.getValueAt(row, 0);
                    // Join the channel
                    EventDispatcher.dispatchEventAsync(
                        owner.source, "sendUserString",
                        new Object[] {"/join " + channelNameValue.getName()});
                }
            }
        }
    }
    public void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events reports it.
        if (e.isPopupTrigger())  {
            showPopupMenu(e);
        }
    }
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())  {
            showPopupMenu(e);
        }
    }
    private void showPopupMenu(MouseEvent e) {
        // Sent asynchronously together with the owner, which lets the receiver pick the actions
        // the menu will use.
        owner.listeners.sendEventAsync("popupRequired", e, owner);
    }

}
