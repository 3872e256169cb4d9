/*
 * Drives the playback time label and the status area, a label plus a progress bar, from playback
 * time, buffering, receiving-progress and audio-error events. Each synchronized entry point only
 * sets flags and calls updateGui. Off the Swing event thread, updateGui queues at most one pending
 * runnable. On the event thread it shows a single state, chosen in the order error, buffering,
 * receiving, song count, playing song. Error and song-count displays are timestamped when first
 * shown, and setTime clears each one after more than two seconds, falling back to the playing
 * song. After destroy, event-thread passes return without touching the widgets.
 */
package qnext.external.services.jukebox.client.gui;

import com.qnext.skin.InstanceLabel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import javax.media.Time;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.Duid;
import qnext.external.services.jukebox.common.f.CategoryType;
import qnext.external.services.jukebox.common.f.a.Media;
import qnext.external.services.lib.audio.AudioPlayerEvent;
import qnext.external.services.lib.external.util.c.TextUtils;
import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Updates the playback time and status bar display in the jukebox client gui.
 */
public class StatusBarUpdater implements Destroyable {
	
	/**
	 * This is null when the constructor gets a null GUI, and the display methods use it without a
	 * check.
	 */
	private qnext.external.services.jukebox.client.gui.c.JukeboxSkin skinLayout;
	/**
	 * Both formatters are created on first use and set to GMT, so elapsed milliseconds format
	 * without any local offset.
	 */
	private SimpleDateFormat formaterTime;
	private SimpleDateFormat hourFormaterTime;

	/**
	 * Maps each caller-supplied source to a two-element array of its Double progress and Integer
	 * song count; a repeated source replaces its earlier entry.
	 */
	private Hashtable receivingProgressMap = new Hashtable();
	private boolean isReceivingSongs;
	
	private boolean isBuffering;
	private int bufferingPercent;
	
	private boolean isShowSongCount;
	/**
	 * -1 means the song count is not being timed; otherwise this holds the time the count was
	 * first shown.
	 */
	private long showSongsTime = -1;
	
	//Indicates the status label shows the playing song title
	private boolean isShowPlayingSong;
	
	private KJBClientGui clientGui;
	
	private boolean isShowError;
	private long showErrorTime = -1;
	private AudioPlayerEvent errorEvent;
	
	/**
	 * Runs updateGui on the event thread and prints any exception instead of letting it escape
	 * into the event queue.
	 */
	final Runnable udateGuiRunnable = new Runnable() {
		public void run() {
			try {
				updateGui();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Set when a runnable has been queued from another thread, so further off-thread calls are
	 * dropped until an event-thread pass clears it at the end of updateGui; a pass that returns
	 * early after destroy leaves it set.
	 */
	private boolean isPendingUpdate;
	
	private static final int DESTROY_STATE_NONE = 0;
	private static final int DESTROY_STATE_NOW = 1;
	private int destroyState = DESTROY_STATE_NONE;

    public StatusBarUpdater(KJBClientGui clientGui) {
		this.clientGui = clientGui;
		if(null != clientGui) {
			skinLayout = (qnext.external.services.jukebox.client.gui.c.JukeboxSkin)clientGui.getSkinLayout();
		}
    }

	//-------------------------- Implements a -------------------------
	/**
	 * Updates the time label and switches the status display.
	 *
	 * @param time the new <CODE>Time</CODE> value.
	 */
	public synchronized void setTime(Time time) {
		
		//Update the playback time
		long currentMillis = time.getNanoseconds() / (1000*1000);
		Date timeDate = new Date(currentMillis);
		double timeDouble = time.getSeconds();

		//Playback remains at 00:00 and is not buffering, switch to display song counts.
        if(0.0 >= timeDouble && false == isBuffering) {
			// Showing the count turns off the playing-song flag; if the count wins in updateGui,
			// it stamps showSongsTime and starts the two-second timer checked below.
			isShowSongCount = true;
			isShowPlayingSong = false;
			updateGui();
		}
			
		DateFormat formater;
		
		// Under one hour (3,600,000 ms) the time shows as mm:ss, so 65,000 ms gives 01:05;
		// otherwise it is HH:mm:ss, so 3,725,000 ms gives 01:02:05.
		if(currentMillis < 3600000L) {
	    	
			if(null == formaterTime) {	    	
				formaterTime = new SimpleDateFormat("mm:ss");
				formaterTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			formater = formaterTime;
		}
		else {
			if(null == hourFormaterTime) {
				hourFormaterTime = new SimpleDateFormat("HH:mm:ss");
				hourFormaterTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			formater = hourFormaterTime;
		}
		
		String timeString = formater.format(timeDate);
        skinLayout.getTimeLabel().setText(timeString);
		
		if(-1 != showSongsTime) {

			// The count is only cleared on a time event that arrives more than 2000 ms after the
			// count was first shown, so without time events it stays.
			if(2000 < System.currentTimeMillis() - showSongsTime) {
				
				showSongsTime = -1;
				isShowSongCount = false;
				isShowPlayingSong = true;
				updateGui();
			}
		}
		if(-1 != showErrorTime) {
			//Remove the error display when receive <code>Time</code> event
			if(2000 < System.currentTimeMillis() - showErrorTime) {
				
				showErrorTime = -1;
				isShowError = false;
				isShowPlayingSong = true;
				updateGui();
			}
		}
	}
	
	/**
	 * Records one source's progress and song count, hides any song-count display and redraws. When
	 * the weighted progress of all sources is exactly 1.0, it calls
	 * clientGui.stepCategoryToLocate. On the event thread, updateGui may already have cleared a
	 * completed map here, and an empty map also reads as 1.0.
	 */
	public synchronized void updateReceivingProgress(Object o, double progress, int numSongsContentHierarchy) {
		
		Object[] progressAndContentHierarchy = new Object[2];
		progressAndContentHierarchy[0] = new Double(progress);
		progressAndContentHierarchy[1] = new Integer(numSongsContentHierarchy);
		receivingProgressMap.put(o,progressAndContentHierarchy);
		
		isReceivingSongs = true;
		showSongsTime = -1;
		isShowSongCount = false;
		
		updateGui();
		
		if(1.0 == getReceivingSongsProgress()) {
			//Have complete downloading songs for particular cagtegory
			clientGui.stepCategoryToLocate();
		}
	}
	
	public synchronized void updateBufferState(int progressPercent) {
		
		// Buffering outranks receiving and song count in updateGui, and a percent of 100 ends it
		// there.
		isBuffering = true;
		bufferingPercent = progressPercent;
		
		showSongsTime = -1;
		isShowSongCount = false;
		
		updateGui();
	}

   	public synchronized void updateErrorEvent(AudioPlayerEvent errorEvent) {
		
		// An error outranks every other state until setTime clears it; a second error shown
		// meanwhile keeps the first timestamp, so the two seconds run from the first.
		isShowError = true;
		
		this.errorEvent = errorEvent;
		  		
		updateGui();
   	}

	private synchronized void updateGui() {
		
		// Off the event thread nothing is drawn here; the queued runnable repeats the whole pass,
		// taking the lock again.
		if(false == SwingUtilities.isEventDispatchThread()) {

			if(true == isPendingUpdate) {
				return;
			}
			
			isPendingUpdate = true;
			SwingUtilities.invokeLater(udateGuiRunnable);
			return;
		}
		
		if(DESTROY_STATE_NOW == destroyState) {
			return;
		}
		
		// Only the first true flag in this chain is drawn, and lower states wait until the flags
		// above them are cleared.
		if(true == isShowError) {
			if(-1 == showErrorTime) {
				showErrorTime = System.currentTimeMillis();
			}
			showErrorEvent();
		}
		else
		if(true == isBuffering) {
		
			//Update the progess bar UI for buffering percent
			skinLayout.performStatusBarProgressStateAction(true);
			
			float progressOnRange = 0;
			// Maps the percent onto the bar's range: with minimum 0 and maximum 200, 45 percent
			// gives round(0.45 * 200 + 0) = 90.
			progressOnRange = (float)bufferingPercent/100;
			
			JProgressBar progressBar = skinLayout.getProgressBar();
			int start = progressBar.getMinimum();
			int end = progressBar.getMaximum();
			int currentValue = progressBar.getValue();

			int valueShouldInRange = Math.round(progressOnRange * (end - start) + start);

			// The text is only refreshed when the bar value moves, and then only if it differs.
			if(valueShouldInRange != currentValue) {
				
				skinLayout.getProgressBar().setValue(valueShouldInRange);

				String bufferString =
					qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
											 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_STATUS_BUFFERING);
										
				bufferString = bufferString.replaceFirst("%0%",
														 Integer.toString(bufferingPercent)+"%");

				//reset text for changed text only - to avoid "flicker"
				if(false == skinLayout.getProgressBar().getString().equals(bufferString)) {
					skinLayout.getProgressBar().setString(bufferString);
				}
			}
			
			// At 100 the buffering flag is cleared and another pass is queued, which falls through
			// to the next state down the chain.
			if(100 == bufferingPercent) {
				
				isBuffering = false;
				isShowPlayingSong = true;
				
				SwingUtilities.invokeLater(udateGuiRunnable);
			}
		}
		else if(true == isReceivingSongs) {

			double receivingProgress = getReceivingSongsProgress();

			// This percent feeds the label text; a combined progress of 0.996 already rounds to
			// 100, which ends receiving below.
			int progressPercent = (int)Math.round((receivingProgress * 100));
		
			//Update the progess bar UI for receiving percent
			skinLayout.performStatusBarProgressStateAction(true);
			
			JProgressBar progressBar = skinLayout.getProgressBar();
			int start = progressBar.getMinimum();
			int end = progressBar.getMaximum();
			int currentValue = progressBar.getValue();

			// Unlike the buffering branch, this rounds before adding the bar's minimum.
			int valueShouldInRange =
				(int)Math.round(receivingProgress * (end - start)) + start;

			if(valueShouldInRange != currentValue) {

				skinLayout.getProgressBar().setValue(valueShouldInRange);

				String bufferString =
					qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
											 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_STATUS_RECEIVING);
										
				bufferString = bufferString.replaceFirst("%0%",
														 Integer.toString(progressPercent)+"%");
				
				//reset text for changed text only - to avoid "flicker"
				if(false == skinLayout.getProgressBar().getString().equals(bufferString)) {
					skinLayout.getProgressBar().setString(bufferString);
				}										 
			}
															 
			if(100 == progressPercent) {
				
				isReceivingSongs = false;
				// Finishing receiving hands over to the song-count display through one more queued
				// pass.
				isShowSongCount = true;

				SwingUtilities.invokeLater(udateGuiRunnable);
			}
		}
		else if(true == isShowSongCount) {
			
			if(-1 == showSongsTime) {
				showSongsTime = System.currentTimeMillis();
			}
			
			showSongsInCategory();
		}
		else if(true == isShowPlayingSong) {
			showPlayingSong();
		}
		
		isPendingUpdate = false;
	}
		
	
	/**
	 * For the four container categories, the count is the manager's total root song count for the
	 * selected tree id; otherwise it is the song table's row count. With no category selected, the
	 * label is emptied.
	 */
	private void showSongsInCategory() {
		
		//Include the children counts
		int count;
					
		//Obtain  playing only for the Artist/Album/Genre/Playlist category.
		CategoryType category = clientGui.getSelectedTreeCategory();

		if(CategoryType.ARTIST_CONTAINER == category ||
		   CategoryType.ALBUM_CONTAINER == category ||
		   CategoryType.GENRE_CONTAINER == category ||
		   CategoryType.PLAYLIST_CONTAINER == category) {
			   
			Duid categoryDuid =
				clientGui.getSelectedTreeDuid();

			count = clientGui.getClientNodesManager().getTotalRootSongCount(categoryDuid);
		}
		else {
			count = clientGui.getSongTable().getRowCount();
		}

		String songCountContent =
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
									 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_STATUS_SONG_COUNT);

		songCountContent = songCountContent.replaceFirst("%0%", Integer.toString(count));
		if (null == category) {
			songCountContent = "";
		}
		skinLayout.getStatusLabel().setText(songCountContent);
		skinLayout.performStatusBarProgressStateAction(false);
	}
	private void showPlayingSong() {
		
		Duid currentDuid = clientGui.getCurrentlyPlayingSong();
		// The currently playing id must map to a Media node, or the cast fails; its title and
		// artist replace the %0% and %1% placeholders.
		Media node = (Media)clientGui.getClientNodesManager().getNodeSet().duidToNode(currentDuid);
		Property property = node.getProperty();
		
		String title = property.get("Title");
		String artist = property.get("Artist");

		String displayString =
			qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
									 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_STATUS_PLAYING);
		
		//Reset the status bar string
		displayString = TextUtils.replaceAll(
						displayString, new String[]{"%0%", "%1%"}, new String[]{title, artist});
					
		skinLayout.getStatusLabel().setText(displayString);
		skinLayout.performStatusBarProgressStateAction(false);
	}

	private void showErrorEvent() {
		
		InstanceLabel statusLabel= skinLayout.getStatusLabel();

		String errorString = null;
		
		// Five error events have strings; any other event leaves errorString null, and the label
		// is given that null.
		if (AudioPlayerEvent.ERR_PARSE_AUDIO == errorEvent) {
			//Unsupported MP3 files
			errorString =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
										 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_ERROR_UNSUPPORT_FILE);
		}
		else if (AudioPlayerEvent.ERR_INIT_LINE == errorEvent) {
			//No Audio Line
			errorString =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
										 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_ERROR_NO_LINE);
		}
		else if (AudioPlayerEvent.ERR_NO_SERVER_DATA == errorEvent) {
			//No Response from server
			errorString =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
										 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_ERROR_NO_RESPONSE);
		}
		else if (AudioPlayerEvent.ERR_DURING_PLAYBACK == errorEvent) {
			//Fail during playback
			errorString =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
										 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_ERROR_DURING_PLAYBACK);
		}
		else if (AudioPlayerEvent.ERR_SERVER_CONFIG == errorEvent) {
			//Server configuration error
			errorString =
				qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStringResource(skinLayout.getSkinApi(),
										 qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CLNT_ERROR_SERVER_CONFIG);
		}
				
		statusLabel.setText(errorString);
		skinLayout.performStatusBarProgressStateAction(false);
	}				
	
	private int getReceivingSongsTotalCount() {
		
		Iterator it = receivingProgressMap.values().iterator();
		
		int total = 0;
		
		while(it.hasNext()) {
			Object[] progressAndContentHierarchy = (Object[])it.next();
			int contentHierarchy = ((Integer)progressAndContentHierarchy[1]).intValue();
			total += contentHierarchy;
		}
		return total;
	}
	/**
	 * Weights each source's progress by its share of the total song count. For example, with 30
	 * songs at 0.5 and 10 songs at 1.0, the result is 0.75 * 0.5 + 0.25 * 1.0 = 0.625. A single
	 * source gets weight 1.0 directly, so a count of 0 does not divide by zero there.
	 */
	private double getReceivingSongsProgress() {
		
		int size = receivingProgressMap.size();
		int receivingSongsTotalCount = getReceivingSongsTotalCount();
		
		//weighted progress of all receiving categories
		double total = 0.0;
		boolean isHigh = true;
		if(0 != size) {

			Collection values = receivingProgressMap.values();
			Iterator it = values.iterator();

			while(it.hasNext()) {
				Object[] progressAndContentHierarchy = (Object[])it.next();
				Double progress = (Double)progressAndContentHierarchy[0];
				int contentHierarchy = ((Integer)progressAndContentHierarchy[1]).intValue();
				double contentHierarchyProgress;
				if(contentHierarchy == receivingSongsTotalCount) {
					contentHierarchyProgress = 1.0;
				}
				else {
					contentHierarchyProgress = (double)contentHierarchy/(double)receivingSongsTotalCount;
				}
				total += contentHierarchyProgress * progress.doubleValue();
				if(1.0 != progress.doubleValue()) {
					isHigh = false;
				}
			}
		}
		else {
			//nothing to receive - progress bar should be full
			total = 1.0;
		}

		//all categories completed, forget them
		if(true == isHigh) {
			// When every source is at exactly 1.0 the map is cleared, so the next receive starts
			// with fresh weights; an empty map also returns 1.0.
			receivingProgressMap.clear();
			total = 1.0;
		}
		
		return total;
	}	
	
	
	/**
	 * The state is checked again inside the lock so concurrent calls set it only once; any later
	 * call returns at once.
	 */
	public void destroy() {
		if(DESTROY_STATE_NONE == destroyState) {
			synchronized(this) {
				if(DESTROY_STATE_NONE == destroyState) {
					destroyState = DESTROY_STATE_NOW;
				}
			}
		}
		else
		if(DESTROY_STATE_NOW == destroyState) {
			return;
		}
	}	
}
