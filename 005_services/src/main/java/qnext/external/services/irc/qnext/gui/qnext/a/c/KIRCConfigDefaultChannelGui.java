/*
 * Runs the default-channel page. On activation it clears the channel list and asks the IRC service
 * to load a connection. As a channel-list listener it then buffers incoming channel names and
 * pushes them to the list model in batches on the Swing event thread. Status and error texts are
 * also set through invokeLater. A single left click on a listed channel copies its name into the
 * choice field. Closing the page, requesting its deactivation or fetching the pre-deactivate
 * message closes the connection. The isClosed flag gates buffering, and the elementsToAdd lock
 * guards the buffer together with isPending.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.c;

import com.qnext.skin.InstanceList;
import com.qnext.skin.InstanceTextField;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

import qnext.external.services.config.wizard.ActivationException;
import qnext.external.services.common.gui.b.FailedPanelException;
import qnext.external.services.irc.qnext.ChannelListListener;
import qnext.external.services.irc.qnext.gui.IrcGuiConstants;
import qnext.external.services.irc.qnext.gui.qnext.a.KIRCConfigPanel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.DefaultChannelPanel;
import qnext.services.api.SkinAPI;

public class KIRCConfigDefaultChannelGui extends KIRCConfigPanel implements ChannelListListener {
	/**
	 * Batch size: the buffer is flushed once it holds more than 20 names, that is, when the 21st
	 * is added.
	 */
	private static final int COUNT_CHANNELS_UPDATE = 20;

	private qnext.external.services.irc.qnext.IrcServiceBase ircConfigConnectionManager = null;
	private ChannelListModel listModel;
	private Vector elementsToAdd;
	private Boolean isClosed = Boolean.TRUE;
	/**
	 * True while a flush runnable is queued, so at most one is waiting at a time; it is read and
	 * written under the elementsToAdd lock.
	 */
	private boolean isPending = false;
    private qnext.external.services.irc.qnext.a.b.SkinStringProvider textProvider;

	private final static boolean toTRACE = false;
	private static int number = 0;

	public KIRCConfigDefaultChannelGui(SkinAPI api) {
		super(api);
		try {
	       skinLayout =  new DefaultChannelPanel();
	        skinGuiParams = skinLayout.getSkinGuiParams();
	        skinGuiParams.setSkinAPI(api);
	        elementsToAdd = new Vector();
	        elementsToAdd.ensureCapacity(COUNT_CHANNELS_UPDATE);
	        textProvider = qnext.external.services.irc.qnext.a.b.SkinStringProvider.getInstance(api.getSkin());
		} catch (Exception e) {
			qnext.external.services.debug.DebugTrace.traceErr("KIRCConfigDefaultChannelGui not initializred",
            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		}
	}


	public void initialize() throws Exception {
        super.initialize();

        // The listener is attached and the model installed only here, so the list is empty and
        // inert until initialize runs.
        initLogic();
        listModel = new ChannelListModel();
        getChannelList().setModel(listModel);
    }

    private void initLogic() {
        getChannelList().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
                    String chName = (String)getChannelList().getSelectedValue();
                    if(chName != null && chName.length() > 0) {
                        getChannelChoice().setText(chName);
                    }
                }
            }
        });
    }

	public void setIRCConnectionManager(qnext.external.services.irc.qnext.IrcServiceBase manager) {
        ircConfigConnectionManager = manager;
	}

	/**
	  * Check if service need to process configuration keys
	  */
	public boolean isProcessed() {
		return true;
	}

	public void close()
	{
		closeIRCConnection();
	}

	public String getPreDeactivateMessage()
	{
		closeIRCConnection();
		return super.getPreDeactivateMessage();
	}

	public int requestDeactivate()
                throws FailedPanelException
	{
		closeIRCConnection();
		return 50;
	}

    public String activate() throws ActivationException
	{
		// The clear is queued on the event thread before the connection opens, so it runs ahead of
		// any flush that incoming channels queue later.
		clearChannels();
		openIRCConnnection();
		return textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_CONNECTING);
	}

	public String getActivationMessage()
	{
		return textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_CONNECTING);
	}

	private void openIRCConnnection() throws ActivationException
	{
		if (ircConfigConnectionManager != null)
		{
			// A reference comparison works here because isClosed is only ever assigned
			// Boolean.TRUE or Boolean.FALSE.
			if (isClosed == Boolean.TRUE)
			{
			 	try
				{
	            	synchronized (isClosed) {
						// The flag is cleared before loadIRC, so channel callbacks that arrive
						// while loading runs are not dropped by requestAdd; on any failure it is
						// set back and activation fails with a localized error.
						isClosed = Boolean.FALSE;
						ircConfigConnectionManager.loadIRC(false);
	            	}
				}
				catch(Throwable tw)
				{
					qnext.external.services.debug.DebugTrace.traceErr(tw, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
					isClosed = Boolean.TRUE;
					throw new ActivationException(
							textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_ERROR));
				}
			}
		}
	}

	private void closeIRCConnection()
	{
		if (ircConfigConnectionManager != null)
		{
			// Repeated calls after the first do nothing, because isClosed is already TRUE.
			if (isClosed != Boolean.TRUE)
			{
				synchronized(isClosed) {
					ircConfigConnectionManager.closeIRC();
					isClosed = Boolean.TRUE;
				}
			}
		}
	}

	private void clearChannels()
	{
		number = 0;
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
        		listModel.clear();
            }
        });
	}


	public void connectionFailed(String reason) {
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
				setErrorMessage(textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_ERROR));
            }
        });
	}

	public void channelAdded(String channelName) {
    	requestAdd(channelName);
	}

	public void chanListBegin(Object[] params) {
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               	setStatusMessage(textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_RETRIEVING));
            }
        });
	}

	public void chanListEnd(Object[] params)
	{
		// Pushes out the last partial batch of up to 20 names. The status runnable is queued after
		// the flush, so the reported count includes them; a flush that was already pending reads
		// the buffer when it runs, so it picks them up as well.
		requestFlush();
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
				setStatusMessage(
					textProvider.getString(IrcGuiConstants.CFG_DEFAULT_CHANNEL_STATUS_ALLRETRIEVED,
						"" + listModel.getSize()));
            }
        });
	}
	
	final InstanceList getChannelList() {
		return ((DefaultChannelPanel)skinLayout).getChannelList();
	}

	final InstanceTextField getChannelChoice() {
		return ((DefaultChannelPanel) skinLayout).getChannelChoice();
	}

	// Channels are buffered and pushed to the list model in batches
	private void requestAdd(String entry)
	{
		if (isClosed) {
			return;
		}
		int counter = 0;
		synchronized (elementsToAdd) {
			elementsToAdd.add(entry);
			// For example, the 21st name queues a flush; names added while it is pending stay in
			// the buffer and go out with that same flush.
			if (elementsToAdd.size() > COUNT_CHANNELS_UPDATE) {
				requestFlush();
			}
		}
	}

	private void requestFlush()
	{
		synchronized (elementsToAdd) {
			if (isPending) {
				return;
			}
			isPending = true;
		}

		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // If the connection closed before the flush ran, the buffered entries are dropped
                // and a later flush may be queued again.
                if (isClosed) {
                	synchronized (elementsToAdd) {
                		elementsToAdd.clear();
                		isPending = false;
                	}
                	return;
                }
				synchronized (elementsToAdd) {
					// addAll copies the buffered references into the model before the buffer is
					// cleared.
					listModel.add(elementsToAdd);
					elementsToAdd.clear();
					isPending = false;
				}
            }
        });
	}

	private static class ChannelListModel extends AbstractListModel {
		/**
		 * Backing store of the list; it is changed only from the runnables above, on the event
		 * thread.
		 */
		protected Vector delegate = new Vector();

		public ChannelListModel()
		{
		}

		public int getSize()
		{
			return delegate.size();
		}

		public Object get(int index)
		{
			return delegate.elementAt(index);
		}

		public Object getElementAt(int index)
		{
			return get(index);
		}

		public void add(Vector vec)
		{
			// An empty batch is traced and ignored, so no event is fired with an invalid range.
			if (vec.size() <= 0) {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot insert empty list",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
				return;
			}
			int start = getSize();
			delegate.addAll(vec);
			// For example, 40 existing rows plus 21 new ones fire an added interval of 40 to 60.
			fireIntervalAdded(this, start, getSize() - 1);
		}

		public void clear()
		{
			int last = delegate.size() - 1;
			delegate.clear();
			// A removal event is fired only when the list held rows, with an interval of 0 to the
			// old last index.
			if (last >= 0){
				fireIntervalRemoved(this, 0, last);
			}
		}
	}
}
