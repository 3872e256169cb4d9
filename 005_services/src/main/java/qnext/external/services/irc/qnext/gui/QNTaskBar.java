package qnext.external.services.irc.qnext.gui;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTab;
import com.qnext.skin.FrameTab;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTab;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinFrame;
import com.qnext.utility.Toolbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.ListenerGroup;
import qnext.external.services.irc.a.Status;

/**
 Handles everything related to the task bar.
 The task bar is a place where a program provides the input and output for
 multiple entities (sessions or channels) and the user can switch quickly
 between these entities.<br>
 <br>
 Every item in the task bar is linked to a SourceGUI instance.
 <br>
 The implementation of the task bar is based on a JTabbedPane.

 */

public class QNTaskBar implements SourceListener {

    // ============================== Data Structures ==============================

    /** The listeners of the task bar. */
    private ListenerGroup listeners;

    private TaskBarItem activeItem;
        // Which channel/status/query/chan list is currently active

    Vector items;
        // All the items on the task bar.
        // tabbedPane.getTabCount() gives the number of elements on this vector

    private InstanceTextField  topicTextField;
    private InstanceLabel statusLabel;

    // The view is a JTabbedPane containing the JPanel's of the elements we manage
    JTabbedPane tabbedPane;

    private qnext.external.services.irc.qnext.gui.a.StyleDecoder decoder;

    // The client layout holding the prototype components
    qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout clientLayout;

    private static final int MAX_TAB_TITLE  = 15;    // Max number of chars for a tab title

    private static final boolean DEBUG = false;

    private void trace(String msg) {
    }


    // ================================ Constructor ================================


    public QNTaskBar(qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout clientLayout) {
        this.clientLayout = clientLayout;
        listeners = new ListenerGroup();

        // At the beginning, there is no active tabbed pan
        activeItem = null;

        items = new Vector();

        decoder = new qnext.external.services.irc.qnext.gui.a.StyleDecoder();

        initComponents();
    }

    /**
     * Builds a tab pane from the prototype's template, copying its bounds, colours, tab placement
     * and layout policy. Any exception is logged and null is returned.
     */
    final InstanceTab createNewInstanceFromPrototype( InstanceTab oldtabs ) {
        InstanceTab newtab = null;
        try {
        	SkinFrame skinFrame = clientLayout.getSkinFrame();
        	
        	// create an tab instance
        	newtab = new qnext.external.services.irc.qnext.gui.qnext.components.TaskBarTab( skinFrame, (ComponentTab)oldtabs.getComponentTemplate(), new FrameTab(), oldtabs.getInsets() );

        	newtab.getFrameComponent().setSkinBounded( true );

        	ComponentBounds oldbounds = oldtabs.getComponentBounds();
        	ComponentBounds newbounds = newtab.getComponentBounds();
        	newbounds.setX( oldbounds.getX() );
        	newbounds.setY( oldbounds.getY() );
        	newbounds.setWidth( oldbounds.getWidth() );
        	newbounds.setHeight( oldbounds.getHeight() );

        	newtab.setForeground( oldtabs.getForeground() );
        	newtab.setBackground( oldtabs.getBackground() );
        	newtab.setTabPlacement( oldtabs.getTabPlacement() );
        	newtab.setTabLayoutPolicy( oldtabs.getTabLayoutPolicy() );
        }
        catch( Exception ex ) {
        	DebugTrace.traceErr( ex, DebugTrace.TraceLevel.ERROR );
        }

        return newtab;
    }

    /**
     * Puts newComp at oldComp's position in the same parent, so the layout order is kept. If
     * oldComp is not among the children, nothing changes; a missing parent ends in the logged
     * warning.
     */
    final void substituteTabs( JComponent oldComp, JComponent newComp ) {
        try {
            Container container;
            Component []components;

            container = oldComp.getParent();
            components = container.getComponents();

            for (int i = 0; i < components.length; i++ ) {
                if ( oldComp==components[i] ) {
                    container.remove( oldComp );
                    container.add( newComp, i );
                    return;
                }
            }
        }
        catch (Exception ex) {
        	DebugTrace.traceErr( ex, DebugTrace.TraceLevel.WARNING );
        }
    }

    // --------------
    // -- methods --
    // --------------

    private void initComponents() {
        try {
            topicTextField = clientLayout.getTopicTextField();
            topicTextField.setEditable(false);
            statusLabel = clientLayout.getStatusLable();
            final InstanceTab prototype = clientLayout.getTabbedPane();
            // tabbedPane is created on this queued runnable, so it stays null until the runnable
            // runs; the methods that use it directly depend on that having happened.
            Toolbox.invokeLater( new Runnable(){
                public void run() {
                    // create the tabbed-pane from the prototype
                    tabbedPane = createNewInstanceFromPrototype( prototype );
                    tabbedPane.addChangeListener(
                        new ChangeListener() {
                            public void stateChanged(ChangeEvent e){
                                int activeItemIndex = tabbedPane.getSelectedIndex();
                                // The first insertTab selects tab 0 and fires this listener before
                                // addToTaskBar has put the item into items. An index outside items
                                // is therefore ignored, as is -1 when no tab is selected.
                                if (activeItemIndex<0 || activeItemIndex>=items.size())
                                    return;
                                final TaskBarItem activeItem = (TaskBarItem)items.get(activeItemIndex);
                                if( EventDispatcher.isEventThread() ){
                                    activate(activeItem.getSource());
                                }
                                else {
                                    // This string has to match the name of activate, and the
                                    // compiler does not check it, so activate must keep its name
                                    // and its single SourceGUI parameter.
                                    EventDispatcher.dispatchEventAsync(QNTaskBar.this,
                                        "activate",
                                        new Object[]{activeItem.getSource()}
                                    );
                                }
                            }
                        }
                    );

                    tabbedPane.addMouseListener(
                        new MouseAdapter() {

                            final TaskBarPopup popupMenu = new TaskBarPopup(clientLayout.getSkinApi());

                            public void mousePressed(MouseEvent ev){
                                // Swing reports the popup trigger on press on some platforms and
                                // on release on others, so both are checked.
                                if(ev.isPopupTrigger()){
                                    showPopupMenu(ev);
                                }
                            }

                            public void mouseReleased(MouseEvent ev){
                                if(ev.isPopupTrigger()){
                                    showPopupMenu(ev);
                                }
                            }

                            private void showPopupMenu(MouseEvent ev){
                                // tabForCoordinate gives -1 when the click is not over a tab.
                                int clickedSelectedTabIndex = tabbedPane.getUI().tabForCoordinate(tabbedPane, ev.getX(), ev.getY());
                                if(clickedSelectedTabIndex != -1) { //we clicked on the tabbar
                                    Component clickedTab = tabbedPane.getComponentAt(clickedSelectedTabIndex);
                                    TaskBarItem item = findItem(clickedTab);
                                    // no popup menu for sources backed by Status
                                    if(false == item.getSource().getSource() instanceof Status) {
                                        popupMenu.invokePopupMenu(item, ev);
                                    }
                                }
                            }
                        }
                    );

                    // puts the tabbed-pane in place of the prototype
                    substituteTabs( prototype, tabbedPane );

                    // resize the client's layout
                    clientLayout.getSkinWindow().resizeComponents( tabbedPane.getParent() );
                }
            });
        }
        catch( Exception ex ) {
        	DebugTrace.traceErr( ex, DebugTrace.TraceLevel.ERROR );
        }
    }

    /**
     * Reverses the substitution made in initComponents, putting the prototype back in place of
     * tabbedPane on the queued runnable.
     */
    public void	 release() {
    	final InstanceTab prototype = clientLayout.getTabbedPane();
    	Toolbox.invokeLater( new Runnable(){
                public void run() {
            substituteTabs( tabbedPane, prototype );
        	}
        });
    }

    // -------------------------
    // -- register-unregister --
    // -------------------------

    /**
     * Adds a listener.
     * @param l the listener to add
     */
    public void addQNTaskBarListener(GUISourceChangeListener l) {
        listeners.addListener(l);
    }

    /**
     * Removes a listener.
     * @param l the listener to remove
     */
    public void removeQNTaskBarListener(GUISourceChangeListener l) {
        listeners.removeListener(l);
    }

    // -------------
    // -- methods --
	// -------------

	/**
    * Sets the text for the status line.
    * The label is updated on the event thread.
    * @param statusText the text for the status line
    */
	public void setStatusText(final String statusText){
		// The width is measured on the calling thread from the label's current size; the tooltip
		// keeps the full, unshortened text.
		final String reducedStatusText = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(statusText, statusLabel.getFontMetrics(statusLabel.getFont()), statusLabel.getWidth());
		Toolbox.invokeLater( new Runnable(){
			public void run(){
           	 statusLabel.setText( reducedStatusText );
           	 statusLabel.setToolTipText( statusText );
			}
		});
	}

    /**
     * Sets the text for the topic text field.
     * @param topicText the topic, decoded before it is displayed
     */
    public void setTopicText(final String topicText) {
        String reducedTopicText = null;
        String decodedTopicText = topicText;
        // An empty topic skips the decoder and sets the field text to null, which clears it; the
        // tooltip becomes the empty string.
        if(topicText.length() > 0) {
            decodedTopicText = decoder.decodeLine(topicText).getDecoded();
            reducedTopicText = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(decodedTopicText, topicTextField.getFontMetrics(topicTextField.getFont()), topicTextField.getWidth());
        }
        final String finalReducedTopicText = reducedTopicText;
        final String finalDecodedTopicText = decodedTopicText;
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                topicTextField.setText(finalReducedTopicText);
                topicTextField.setToolTipText(finalDecodedTopicText);
            }
        });
    }

    /**
     Return the currently active item.
     In fact, this is the currently visible (activated) item.
     */
    public synchronized SourceGUI getActive() {
        if (activeItem == null)
            return null;
        return activeItem.getSource();
    }


    /**
     Adds a channel on the task bar.
     If activate is set to true, the channel is activated.
     @param chan the channel to be added
     @param activate is set to true, the channel is activated
     @see #removeChannel
     */
    public synchronized void addChannel(final ChannelGUI chan, boolean activate) {
        enter(chan, 0, activate);
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                // be sure the splitterLane is the same width when a new Channel added on TaskBar
                int nicksListWidth = chan.getNicksListWidth();
                // Keeps the nick list at its own width. For example, a splitter 800 wide with a
                // 150-wide nick list puts the divider at 650.
                chan.sourceSplitter.setDividerLocation(chan.sourceSplitter.getWidth() - nicksListWidth);
            }
        });
    }

    /**
     Removes a channel from the task bar.

     @param chan the channel
     @see #addChannel

     */
    public synchronized void removeChannel(ChannelGUI chan) {
        leave(chan);
    }


    /**
     Adds a status panel to the task bar.
     @param status the status
     @param activate is set to true, the status is activated as well
     @see #removeStatus
     */
    public synchronized void addStatus(StatusGUI status, boolean activate) {
        enter(status, 1, activate);
    }

    /**
     Removes a status panel from the task bar.
     @param status the status
     @see #addStatus
     */
    public void removeStatus(StatusGUI status) {
        leave(status);
    }

    public synchronized void addDefaultSource(DefaultGUI source, boolean activate) {
        enter(source, 1, activate);
    }

    public synchronized void removeDefaultSource(DefaultGUI source) {
        leave(source);
    }

    /**
     Adds a query panel to the task bar.
     @param query the query
     @param activate is set to true, the query is activated as well
     @see #removeQuery
     */
    public synchronized void addQuery(QueryGUI query, boolean activate) {
        enter(query, 1, activate);
    }

    /**
     Removes a query panel from the task bar.
     @param query the query
     @see #addQuery
     */
    public synchronized void removeQuery(QueryGUI query) {
        leave(query);
    }

    /**
     Adds a chan list panel to the task bar.
     @param chanList the chanList
     @param activate is set to true, the chan list is activated as well
     @see #removeChanList
     */
    public synchronized void addChanList(ChannelListGUI chanList, boolean activate) {
        enter(chanList, 1, activate);
    }

    /**
     Removes a chan list panel from the task bar.
     @param chanList the chanList
     @see #addChanList
     */
    public synchronized void removeChanList(ChannelListGUI chanList) {
        leave(chanList);
    }

    /**
     Adds a DCC chat panel to the task bar.
     @param dccChat the DCC chat
     @param activate is set to true, the DCC chat is activated as well
     @see #removeDCCChat
     */
    public synchronized void addDCCChat(SourceGUI dccChat, boolean activate) {
        enter(dccChat, 1, activate);
    }

    /**
     Removes a DCC chat panel.
     @param dccChat the DCC chat
     @see #addDCCChat
     */
    public synchronized void removeDCCChat(SourceGUI dccChat) {
        leave(dccChat);
    }


    // -------------------
    // -- private tools --


    /**
     * Find an item providing an object
     */
    private TaskBarItem findItem(final SourceGUI source) {
        // Identity comparison; an unknown or null source gives null.
        if (source==null)
            return null;
        synchronized( items ){
            for( int i = 0; i < items.size(); i++ ) {
                if( ((TaskBarItem)items.elementAt( i )).getSource() == source )
                    return (TaskBarItem)items.elementAt( i );
            }
            return null;
        }
    }

    private TaskBarItem findItem( final Component comp ) {
        if( comp == null )
            return null;
        synchronized( items ) {
            for( int i = 0; i < items.size(); i++ ) {
                if( ((TaskBarItem)items.elementAt( i )).getSource().getSourcePanel() == comp )
                    return (TaskBarItem)items.elementAt( i );
            }
            return null;
        }
    }

    /**
     * Finds the index of an item in the pane
     * @return -1 if we didn't find that item
     */
    private int findIndex(TaskBarItem item) {
        // -1 for a null item or one not in items.
        if (item==null)
            return -1;
        int toFind;
        synchronized (items) {
            toFind = items.indexOf(item);
        }
        return toFind;
    }

    // ------------------------
    // -- implementing panes --

    /**
     * First step of all add*() methods, add an item to the pane
     */
    private void enter(final SourceGUI source, int insets, boolean activate) {
        // Channels pass 0 and every other kind passes 1; only whether the value is non-zero
        // reaches TaskBarItem.
        final TaskBarItem item = new TaskBarItem(insets!=0, source);

        addToTaskBar(item);
        source.addQNGUISourceListener(this);

        if (activate) {
            // Queued after the insertion from addToTaskBar, so items.indexOf finds the new item
            // only once that runnable has run first.
            Toolbox.invokeLater(
                new Runnable(){
                    public void run() {
                        synchronized(items) {
                            tabbedPane.setSelectedIndex(items.indexOf(item));
                            activeItem = item;
                            SourceGUI source = activeItem!=null?activeItem.getSource():null;
                            listeners.sendEventAsync("QNGUISourceActivated", QNTaskBar.this, source);
                        }
                    }
                }
            );
        }
    }

    /**
     * Last step of all remove*() methods, remove an item to the pane
     */
    private void leave(SourceGUI source) {
        // The item is looked up now but removed later on the queue. An unknown source gives a null
        // item, which removeFromTaskBar turns into index -1 and no removal.
        removeFromTaskBar(findItem(source));
        source.removeQNGUISourceListener(this);
        // we'll choose another active item if the active one was leaved

        if (getActive()==source) {
            trace("Removed from the task bar: "+getActive().getShortTitle());
            // Queued after the removal, so getSelectedComponent already shows the tab Swing
            // selected in place of the removed one. With no tab left, null is reported as active.
            Toolbox.invokeLater(
                new Runnable(){
                    public void run() {
                        synchronized(items) {
                            activeItem = findItem(tabbedPane.getSelectedComponent());
                            SourceGUI source = activeItem!=null?activeItem.getSource():null;
                            listeners.sendEventAsync("QNGUISourceActivated", QNTaskBar.this, source);
                        }
                    }
                }
            );
        }
    }

    /**
     * Make a particular item active
     */
    public synchronized void activate(SourceGUI source) {
        if (source==null) {
            return;
        }
        // Nothing happens for a null source, or when the item for source is already the active
        // one.
        if (findItem(source)==activeItem) {
            return;
        }

        if (activeItem!=null) {
            int index = findIndex(activeItem);
            if (-1!=index) {
                // Sent synchronously, before the colour reset queued below.
                listeners.sendEvent("QNGUISourceDesactivated", QNTaskBar.this, activeItem.getSource());
                Toolbox.invokeLater(
                    new Runnable(){
                        public void run() {
                            try {
                                // Restores the normal colour of the tab being left, which undoes
                                // the red mark from eventOccured. index is taken now and used
                                // later, so the catch covers a tab removed by then.
                                tabbedPane.setForegroundAt( index, tabbedPane.getForeground());
                            }
                            catch (Exception ex) {
                                trace("Calling the a tab after it's been removed or not yey displayed");
                            }
                        }
                    }
                );
            }
        }
        // activeItem follows the tab currently selected in tabbedPane, not the source argument;
        // the argument only decides whether anything changes at all.
        activeItem = findItem( tabbedPane.getSelectedComponent() );

        if(activeItem!=null) {
            listeners.sendEvent("QNGUISourceActivated", this, activeItem.getSource());
        }
        else {
            listeners.sendEvent("QNGUISourceActivated", this, null);
        }
    }

    private void update() {
        // reorganize the task bar
        Toolbox.invokeLater( new Runnable(){
            public void run() {
                try {
                    clientLayout.getSkinFrame().getSkinContentPane().resizeComponents( tabbedPane );
                }
                catch (Exception ex) {
                    trace("Calling the a tab after it's been removed or not yey displayed");
                }
            }
        });
    }

    /**
     * Last section of enter() method, a part of add() methods, also calls update()
     */
    private void addToTaskBar(final TaskBarItem item) {
        // Do this on the event thread to make sure we dont infere with the GUI
        Toolbox.invokeLater( new Runnable(){
            public void run() {
                try {
                    synchronized( items ) {
                    	String title, src_title = item.getSource().getShortTitle();
        				// Tab text is limited using MAX_TAB_TITLE, while the tooltip carries the
        				// full title from getTitle.
        				title = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth( src_title, MAX_TAB_TITLE, 0 );

            	        Component view = item.getSource().getSourcePanel();
                        String tip  = item.getSource().getTitle();
                        // items and tabbedPane are kept in step by index: the item at position i
                        // belongs to tab i. Both change together under the items lock, so the tab
                        // count is also the vector index.
                        int index = tabbedPane.getTabCount(); // new tabs go at the end
                        tabbedPane.insertTab( title, null, view, tip, index );

                        items.insertElementAt( item, index );
                        listeners.sendEventAsync("QNGUISourceAdded", QNTaskBar.this, item.getSource());
                    }

                }
                catch (Exception ex) {
                	DebugTrace.traceErr( ex, DebugTrace.TraceLevel.WARNING );
                }
            }
        });
        // Queued after the insertion above, so the resize sees the new tab.
        update();
    }

    /**
     * Last step of all remove*() methods, part of leave() method
     */
    private void removeFromTaskBar(final TaskBarItem item) {
        Toolbox.invokeLater( new Runnable(){
            public void run(){
                try {
                    synchronized( items ) {
                        // The item may already be gone, or never added, when this runs; then no
                        // tab is removed and no event is sent.
                        int index = findIndex(item);
                        if (index==-1)
                            return;

                        // reset the focus index before and after the tab removal
                         if (tabbedPane instanceof qnext.external.services.irc.qnext.gui.qnext.components.TaskBarTab)
                            ((qnext.external.services.irc.qnext.gui.qnext.components.TaskBarTab)tabbedPane).clearFocusIndex( );

                        tabbedPane.removeTabAt( index );

                         if (tabbedPane instanceof qnext.external.services.irc.qnext.gui.qnext.components.TaskBarTab)
                            ((qnext.external.services.irc.qnext.gui.qnext.components.TaskBarTab)tabbedPane).clearFocusIndex( );

                        items.removeElement(item);

                        listeners.sendEventAsync("QNGUISourceRemoved", QNTaskBar.this, item.getSource());
                    }
                 }
                 catch (Exception ex) {
                	 DebugTrace.traceErr( ex, DebugTrace.TraceLevel.WARNING );
                 }
            }
        });
    }

    public void titleTextChanged(final SourceGUI source) {
        // Only the tooltip follows the full title; the tab text keeps the short title set when the
        // tab was added. The index is captured now and used later.
        final int index = findIndex(findItem(source));
        if (index==-1)
            return;
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                try {
                    tabbedPane.setToolTipTextAt( index, source.getTitle() );
                }
                catch (Exception ex) {
                    trace("Calling the a tab after it's been removed or not yey displayed");
                }
            }
        });
    }

    public void topicTextChanged(final SourceGUI source) {
    }

    public void popupRequired(final MouseEvent ev, SourceGUI source) {
    }

    public void eventOccured(SourceGUI source) {
        TaskBarItem item = findItem(source);
        if (item==null) {
            return;
        }
        if (item==activeItem) {
            return;
        }
        final int index = findIndex(item);
        if (index==-1) {
            return;
        }
        // A tab that is already red needs no update, and the active item is never marked.
        if (tabbedPane.getForegroundAt(index).equals(Color.RED)) {
            return;
        }

        // index was captured before queuing, so the catch covers a tab that no longer exists when
        // this runs.
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                try {
                    tabbedPane.setForegroundAt(index, Color.RED);
                }
                catch (Exception ex) {
                    trace("Calling the a tab after it's been removed or not yey displayed");
                }
            }
        });
    }

}
