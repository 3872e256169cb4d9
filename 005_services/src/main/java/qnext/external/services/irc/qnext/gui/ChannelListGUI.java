/*
 * Shows an IRC channel listing as a table, sorted by user count with the largest first. The
 * ChanList source drives it through ChanListListener callbacks: channelBegin resets the list,
 * channelAdded queues each ChannelInfo, and channelEnd draws whatever is still queued. Queued
 * channels are drawn in batches on the UI thread through Toolbox.invokeLater. Each channel is
 * placed in sortedList by binary search, and a table row is added at the same index. The state
 * moves from NOT_STARTED to STARTED to FINISHED, and registered RetrieveChannelsListeners are told
 * of each change and of pausing.
 */
package qnext.external.services.irc.qnext.gui;

import com.qnext.utility.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.irc.a.ChanList;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.ChannelInfo;

public class ChannelListGUI extends SourceGUI implements qnext.external.services.irc.a.ChanListListener
{
    /**
     * Kept in the same order as the view's rows, so the insertion index found for a channel here
     * is also the row index passed to the view.
     */
    private ArrayList sortedList;
    private Comparator sortingComparator;
    /**
     * True while a flush runnable is queued but has not yet taken the buffer; read and written
     * only under the elementsToAdd lock, so at most one flush is queued at a time.
     */
    private boolean isPending = false;
    /**
     * Channels received but not yet drawn; this list is also the lock that guards itself and
     * isPending.
     */
    private LinkedList elementsToAdd;
    /**
     * A flush is requested once the buffer holds more than this many channels, that is on the 76th
     * queued channel; smaller remainders wait for channelEnd.
     */
    private final static int minPendingChannels = 75;
    // GUI instance
    qnext.external.services.irc.qnext.gui.qnext.components.ChannelListView channelsView;
    // Different state
    private final static int NOT_STARTED = 0;
    private final static int STARTED = 1;
    private final static int FINISHED = 2;
    /**
     * Set to STARTED by channelBegin and to FINISHED by channelEnd; buttonRetrievePressed and
     * notifyListeners branch on it.
     */
    private int state = NOT_STARTED;
    /**
     * While true, channelAdded drops incoming channels instead of buffering them, so channels sent
     * during a pause never appear in the list.
     */
    private boolean guiPaused = false;

    private final static int MAX_CHANNEL_NAME_WIDTH = 120;
    private final static int MAX_CHANNEL_COUNT_WIDTH = 50;
    private final static int MAX_CHANNEL_TOPIC_WIDTH = 1500;
    private final static int CHANNEL_ROW_HEIGHT = 15;

    private ArrayList retrieveListeners;
    /**
     * Empty, so the trace calls below produce no output.
     */
    private static void trace(String s) {
    }
    public ChannelListGUI(GUIConfiguration gui, ChanList source)
    {
        super(gui, source);
        setTitle(getText(IrcGuiConstants.SOURCE_CHANLIST,
                         ((ChanList) getSource()).getName()));
        setTopic("");  // a channel list has no topic
        // Registers for channelBegin, channelAdded and channelEnd callbacks; release removes the
        // registration.
        source.addChanListListener(this);
        sortedList = new ArrayList();
        sortingComparator = new UserCountComparator();
        retrieveListeners = new ArrayList();
        elementsToAdd = new LinkedList();
        initChannelsView();
    }
    private void initChannelsView()
    {
        channelsView = qnext.external.services.irc.qnext.gui.qnext.components.ChannelsTabularView.substituteWith(
            sourceHistory, guiConfiguration.getSkinAPI());
        channelsView.setChannelNameColumnWidth(
            MAX_CHANNEL_NAME_WIDTH);
        channelsView.setChannelCountColumnWidth(
            MAX_CHANNEL_COUNT_WIDTH);
        channelsView.setChannelTopicColumnWidth(
            MAX_CHANNEL_TOPIC_WIDTH);
        channelsView.setRowHeight(CHANNEL_ROW_HEIGHT);
        // Bitmap smileys are enabled only when the option is on and sourceHistory is a
        // ChannelTextPane.
        if (guiConfiguration.getB("bitmapsmileys")) {
            if (sourceHistory instanceof qnext.external.services.irc.qnext.gui.qnext.components.ChannelTextPane) {
                channelsView.setDrawBitmaps(true);
                channelsView.setSmileyTable(guiConfiguration.getSmileyTable());
            }
        }
        // Handles a double-click to join a channel and the popup-menu gestures on the table.
        channelsView.addMouseListener(new m$1(this));

    }
    public void addQNGUIChannelListListener(RetrieveChannelsListener listener)
    {
        retrieveListeners.add(listener);
    }
    public void removeQNGUIChannelListListener(RetrieveChannelsListener listener) {
        retrieveListeners.remove(listener);
    }
    /**
     * Returns the paused flag after the press. While STARTED it toggles the pause and notifies
     * listeners. When FINISHED it clears the pause and sends "/list" asynchronously; the state
     * stays FINISHED until channelBegin runs. In NOT_STARTED nothing changes.
     */
    public boolean buttonRetrievePressed()
    {
        switch (state) {
            case STARTED:
                // swap paused state
                guiPaused = !guiPaused;
                notifyListeners();
                break;
            case FINISHED:
                // new list retrieval
                guiPaused = false;
                EventDispatcher.dispatchEventAsync(source, "sendString",
                                             new Object[]{"/list"});
                break;
            case NOT_STARTED:
            default:
                break;
        }
        return guiPaused;
    }

    /**
     * Detaches from the source first, so no further callbacks refill the buffers that are cleared
     * next.
     */
    public void release()
    {
        ((ChanList) source).removeChanListListeners(this);
        sortedList.clear();
        elementsToAdd.clear();
        super.release();
    }

    public String getShortTitle()
    {
        return getText(IrcGuiConstants.SOURCE_CHANNELS);
    }

    /**
     * Only logs the call; nothing is written to the channel table.
     */
    protected void print(String message, boolean tagAsSelf,
                         int color, boolean underline, boolean bold)
    {
        qnext.external.services.debug.DebugTrace.traceErr(
            "Invoked print() in QNGUIChannelList",
            qnext.external.services.debug.DebugTrace.TraceLevel.INFO,
            true);
    }

//////////////////////////////////////////////////////
// qnext.external.services.irc.a.ChanListListener
//////////////////////////////////////////////////////

    public void clear(Source source)
    {
        // The view is cleared on the UI thread; the clear is queued rather than run at once.
        Toolbox.invokeLater(
            new Runnable() {
                public void run()
                {
                    channelsView.clear();
                }
            });
    }

    public String doAddToFavorites()
    {
        return getSelectedChannelName();
    }

    public void doJoinChannel()
    {
        String name = getSelectedChannelName();
        EventDispatcher.dispatchEventAsync(
            source, "sendUserString",
            new Object[]{"/join " + name});
    }

    private String getSelectedChannelName() {
        return channelsView.getSelectedChannelName();
    }

    /**
     * The row goes to the index computed against sortedList; highlight is not used.
     */
    protected void printLineAt(ChannelInfo c, int index, boolean highlight)
    {
        channelsView.addRowAt(c, index);
    }

    private void notifyListeners()
    {
        // Indexed loop with a cast per element: an entry that is not a RetrieveChannelsListener is logged and skipped
        // without stopping the other listeners.
        for (int i = 0; i < retrieveListeners.size(); ++i) {
            try {
                RetrieveChannelsListener listener = (RetrieveChannelsListener) retrieveListeners.get(i);
                // STARTED reports paused or started depending on guiPaused, FINISHED reports
                // finished, and NOT_STARTED notifies no one.
                if (state == STARTED) {
                    if (guiPaused) {
                        listener.retrieveChannelsPaused();
                    }
                    else {
                        listener.retrieveChannelsStarted();
                    }
                }
                else if (state == FINISHED) {
                    listener.retrieveChannelsFinished();
                }
            }
            catch (ClassCastException e) {
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
            }
        }
    }
    public void channelBegin(ChanList source)
    {
        // The state is set before notifyListeners so that listeners are told "started".
        state = STARTED;
        clear(source);
        setTitle(guiConfiguration.getText(IrcGuiConstants.SOURCE_CHANLIST_RETREIVING));
        // Emptied here, while the view's clear is only queued; both start from zero before new
        // channels are drawn.
        sortedList.clear();
        notifyListeners();
    }

    public void channelAdded(ChannelInfo c, ChanList source)
    {
        if (!guiPaused) {
            requestAdd(c);
        }
    }

    public void channelEnd(ChanList source)
    {
        state = FINISHED;
        trace("Requesting flush after channelListEnd!!!");
        // Draws channels still buffered below the threshold, which would otherwise never be shown.
        requestFlush();
        notifyListeners();
        // Broadcast after notifyListeners, so RetrieveChannelsListener listeners already see the finished state.
        listeners.sendEvent("eventOccured", this);
    }

///////////////////////////////////////////////////////////////////////
// Internal implemenation utility
///////////////////////////////////////////////////////////////////////
    private void requestAdd(ChannelInfo c)
    {
        synchronized (elementsToAdd) {
            elementsToAdd.add(c);
            // The flush runs later on the UI thread, so channels keep being added here while it is
            // pending.
            if (elementsToAdd.size() > minPendingChannels) requestFlush();
        }
    }
    private void requestFlush()
    {
        synchronized (elementsToAdd) {
            // A flush already queued copies the buffer only when it runs, so channels added now
            // are drawn by that same flush.
            if (isPending) return;
            isPending = true;
            // Do not access/change sets, indexes, etc from
            // multiple threads
            Toolbox.invokeLater(
               new Runnable() {
                  public void run()
                  {
                      LinkedList work;
                      synchronized (elementsToAdd) {
                          // The buffer is copied and cleared under the lock, so callbacks can keep
                          // queueing while this batch is drawn outside it.
                          work = (LinkedList) elementsToAdd.clone();
                          elementsToAdd.clear();
                          isPending = false;
                      }
                      for (Iterator i = work.iterator(); i.hasNext(); ) {
                          ChannelInfo channel = (ChannelInfo) i.next();
                          // Under the descending comparator, for user counts [50, 30, 10] a
                          // channel with 20 gives -3, so the insertion index is 2, between 30 and
                          // 10; a matching count returns that element's index and the new channel
                          // goes before it.
                          int index = Collections.binarySearch(
                                          sortedList, channel,
                                          sortingComparator);
                          if (index < 0) index =  -index - 1;
                          sortedList.add(index, channel);
                          printLineAt(channel, index, false);
                          trace("Drawing line with index: " + index + " from the group of  " +
                                             work.size() + " and sortedList has " +
                                             sortedList.size());
                      }
                      // The title shows the running number of drawn channels in front of the list
                      // name.
                      setTitle(sortedList.size() + " " +
                               getText(IrcGuiConstants.SOURCE_CHANLIST,
                                       ((ChanList) getSource()).getName()));
                              trace("Drawen: " + work.size() + " elements and the sortedList has " +
                                                 sortedList.size());
                  }
              });
         }
    }

    ////////////////////////////////////////////////
    // Comparator used to sort channels list by user count, largest first
    ///////////////////////////////////////////////
    private class UserCountComparator implements Comparator
    {
        /**
         * Returns a negative value when o1 has more users, so higher user counts sort first.
         */
        public int compare(Object o1, Object o2)
        {
            ChannelInfo c1 = (ChannelInfo) o1;
            ChannelInfo c2 = (ChannelInfo) o2;
            return c2.userCount - c1.userCount;
        }
    }
}
