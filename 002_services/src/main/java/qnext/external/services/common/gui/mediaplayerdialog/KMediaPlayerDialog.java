package qnext.external.services.common.gui.mediaplayerdialog;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.SkinException;
import com.qnext.skin.SkinSliderUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.GainControl;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;
import javax.media.bean.playerbean.MediaPlayer;
import javax.media.control.FramePositioningControl;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import qnext.external.services.common.gui.d.ViewerDialog;
import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.common.gui.skin.SliderDelegateUI;
import qnext.external.services.common.gui.skin.SkinGuiParams;

/**
 * Dialog that plays one media file through a JMF MediaPlayer. Setup runs in stages: setMediaPath()
 * realizes the player, the realize event builds the video area and controls and then prefetches,
 * and the prefetch event starts playback. Most controls assume the realize stage has already run.
 */
public class KMediaPlayerDialog extends ViewerDialog implements ControllerListener, MediaPlayerControls {

	/**
	 * define the number of sections the movie will be split-to when pressing
	 * the Fast Forward JMF control button
	 */
	private static final int SECTIONS_PER_MOVIE_TO_SKIP_ON_FORWARD = 15;

	/**
	 * define the number of steps the volume slider should be moved if the
	 * UP/DOWN-arrows are pressed
	 */
	private static final int VOLUME_STEP = 5;

	/**
	 * the spec components of this dialog
	 */
	private InstanceLabel totalTimeLabel;
	private InstanceLabel currentTimeLabel;
	InstanceLabel fileNameLabel;
	private InstanceSlider timeSlider;
	InstanceSlider volumeSlider;

	/**
	 * the media player skin layout
	 */
	private qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerDialog playerSkinLayout;

	/**
	 * the JMF Panel comprising the movie and its default JMF controls
	 */
	private Component jmfPanel;

	/**
	 * the JFM media-player implementation
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * control for the audio volume of the player
	 */
	private GainControl gainControl;

	/**
	 * the timer which updates the current timer location information
	 */
	private PlayerTimer timer;

	/**
	 * the media file name including the path to it on disk
	 */
	String fileName;

	/**
	 * the duration of the opened media
	 */
	private long durationNanos;

	/**
	 * the JMF interface for the media frame positioning operations
	 */
	private FramePositioningControl fpc;

	/**
	 * a local generic lock
	 */
	private Object localLock = new Object();

	/**
	 * num of nanoseconds to skip when performing fast forward
	 */
	private long skipOnFwdNanos;

	/**
	 * define whether reaching the end of the media should stop the player and
	 * rewind it to the start
	 */
	private boolean isPlayFireEndOfMedia = true;

	/**
	 * in order not to create a circular event firing between the movie time slider
	 * and the current movie location we define this boolean to control this
	 * kind of events
	 */
	private boolean skipTimeSliderChange;

	/**
	 * the another controller for the timeSlider which controls it behavior.
	 * based on the mouse states.
	 */
	boolean synchronizeTimeSlider = true;

	/**
	 * the listener which listens for mouse events for the video panel and
	 * perform the Player pause/play on button click
	 */
	private MouseListener playPauseMouseListener;

	/**
	 * the current media-player state
	 */
	private String currentPlayerState;

	/**
	 * the state of the time indicator - whether it is on the edge or in the middle of the
	 * timing area. used for the Next/Prev buttons state
	 */
	private String currentTimerPositionState;

	/**
	 * the player controls the method execution flow. performing the
	 * destroy() method might be invoked multiple times due to the nature of
	 * this controls (which might send multiple close events). we want to avoid
	 * cases we perform the destroy already pressed with the Close indication.
	 * In order to do this, we define this variable and used it as described
	 * below in the destroy() method impl
	 */
	private int destroyState = 0;

	//============================================================================
	// Constructors
	//============================================================================

	/**
	 * The default constructor
	 *
	 * @throws SkinException
	 */
	public KMediaPlayerDialog(SkinGuiParams skinDescriptor) throws SkinException {
		// Skin layout objects are bound in jbInit(), not here, so the control fields stay null
		// until jbInit() runs.
		super(skinDescriptor);
	}

	//============================================================================
	// b Implementation
	//============================================================================

	/**
	 * @see b#jbInit()
	 */
	@Override
	public void jbInit() throws Exception {

		// invoke the parent initialization
		super.jbInit();

		// set and initialize the media player skin layout objects
		playerSkinLayout = (qnext.external.services.common.gui.mediaplayerdialog.a.MediaPlayerDialog)skinLayout;

		// init the controls components
		initControlComponents();
	}

	/**
	 * define the behavior of the player controls (slider, labels, etc)
	 */
	private void initControlComponents() {

	    totalTimeLabel = playerSkinLayout.getTotalTimeLabel();
	    currentTimeLabel = playerSkinLayout.getCurrentTimeLabel();
	    fileNameLabel = playerSkinLayout.getFileNameLabel();
	    timeSlider = playerSkinLayout.getFrameSlider();
	    volumeSlider = playerSkinLayout.getVolumeSlider();

	    // define an ellipsize listener
	    fileNameLabel.addComponentListener(new ComponentAdapter() {

	        @Override
	        public void componentResized(ComponentEvent e) {

	            // Recomputes the shortened text on every resize, because how much of the name fits
	            // depends on the label's current width.
	            String label = qnext.external.services.lib.e.a.c.StringUtils.ensureLimitedWidth(fileName,
									fileNameLabel.getFontMetrics(fileNameLabel.getFont()),
									fileNameLabel.getWidth());
	            fileNameLabel.setText(label);
	        }
	    });

		// define the time and volume UI
		SkinSliderUI tsUISkin= (SkinSliderUI)timeSlider.getUI();
		SkinSliderUI vsUISkin= (SkinSliderUI)volumeSlider.getUI();
		SliderDelegateUI timeSliderUI = new SliderDelegateUI(timeSlider, tsUISkin);
		SliderDelegateUI volumeSliderUI = new SliderDelegateUI(volumeSlider, vsUISkin);
		timeSlider.setUI(timeSliderUI);
		volumeSlider.setUI(volumeSliderUI);

		// define the range for the time slider
		timeSlider.setValue(0);
		// The time slider works in percent (0 to 100): seek() divides by 100, and PlayerTimer
		// writes percent * 100.
		timeSlider.setMajorTickSpacing(400);

		// define an actionListener which will control the player playback location
		timeSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {

				JSlider source = (JSlider)e.getSource();
				int value = source.getValue();
				// PlayerTimer sets this flag around its own setValue() call. Without the check,
				// every timer tick would seek the player back to the position it had just read.
				if (false == skipTimeSliderChange) {
					seek(value);
				}
			}
		});

		// add a mouse listener for the time slider. this will allow to control its
		// behavior when the user is on the play/pause
		timeSlider.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent arg0) {
				// While the mouse is held on the slider, PlayerTimer stops moving it, so the
				// user's drag is not overwritten every 150 ms.
				synchronizeTimeSlider = false;
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				synchronizeTimeSlider = true;
			}
		});

		volumeSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {

				JSlider source = (JSlider)event.getSource();
				int volume = source.getValue();
				// Maps the slider's 0..100 range onto the gain level's 0.0..1.0 range, e.g. 40
				// becomes 0.4. This listener assumes gainControl is set. updateAudioComponents()
				// disables the slider when it is null.
				gainControl.setLevel((float)volume / 100.0F);
			}
		});

		playPauseMouseListener = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
				performPlay();
			}
		};
	}

	/*
	 * @see b#createKeyListener()
	 */
	@Override
	protected void createKeyListener() {

		keyListener = new KeyAdapter() {

			/* (non-Javadoc)
			 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
			 */
			@Override
			public void keyPressed(KeyEvent e) {

				switch (e.getKeyCode()) {

					case KeyEvent.VK_ESCAPE: {
						setVisible(false);
						break;
					}
					case KeyEvent.VK_SPACE: {
						performPlay();
						break;
					}
					case KeyEvent.VK_LEFT: {
						performRewind();
						break;
					}
					case KeyEvent.VK_RIGHT: {
						performForward();
						break;
					}
					case KeyEvent.VK_UP: {
						// The arrow keys step the volume by 5 in either direction. JSlider clamps
						// the value to its own min/max, so repeated presses stop at the ends.
						if (volumeSlider.isEnabled()) {
							volumeSlider.setValue(volumeSlider.getValue() + VOLUME_STEP);
						}
						break;
					}
					case KeyEvent.VK_DOWN: {
						if (volumeSlider.isEnabled()) {
							volumeSlider.setValue(volumeSlider.getValue() - VOLUME_STEP);
						}
						break;
					}
					case KeyEvent.VK_PAGE_UP: {
						if (null != fpc) {
							performNextFrame();
						}
						break;
					}
					case KeyEvent.VK_PAGE_DOWN: {
						if (null != fpc) {
							performPrevFrame();
						}
						break;
					}
					case KeyEvent.VK_F: {
						toggleFullScreen();
						break;
					}
				}
			}
		};
	}

	//====================================================================
	// Performers
	//====================================================================

	/**
	 * initialize the media path location
	 *
	 * @param videoFile String the path of the file to initialize the mediaPlayer
	 *                    with it
	 */
	public void setMediaPath(String videoFile) {

		// set the JMF Player
		float[] duration = new float[1];
		// The "file:" prefix turns the disk path into a media locator. The listener is added
		// before realize() so that the RealizeCompleteEvent is not missed.
		mediaPlayer = qnext.external.services.lib.b.MediaPlayerFactory.createMediaPlayer("file:" + videoFile, duration);
		mediaPlayer.addControllerListener(this);
		mediaPlayer.realize();
	}

	/**
	 * @see MediaPlayerControls#performStop(boolean)
	 */
	@Override
	public void performStop(final boolean fromEndOfMedia) {

		synchronized (localLock) {

			Time OldTime = mediaPlayer.getMediaTime();
			mediaPlayer.stop();
			// Writes the position back right after stop(), so a paused player stays at the frame
			// it showed when it stopped.
			mediaPlayer.setMediaTime(OldTime);
			if (true == fromEndOfMedia) {
				// A stop caused by reaching the end rewinds to 0, so the next play starts from the
				// beginning.
				mediaPlayer.setMediaTime(new Time((long)0.0));
			}
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				updateSkipButtonsState(mediaPlayer.getMediaTime());
				// The states are compared by reference. This only works because every assignment
				// uses the same string literals.
				if (currentPlayerState != "Stopped") {

					currentPlayerState = "Stopped";
					playerSkinLayout.performPlayerStateAction(currentPlayerState);
				}
			}
		});
	}

	/**
	 * start the player playback, rewinding to the start if the current position is out of the media bounds
	 */
	public void performStart() {

		// check that starting all over again
		long currentNanos = mediaPlayer.getMediaNanoseconds();
		// If the position is at or past the end, or negative, playback restarts from 0 instead of
		// hitting end-of-media at once.
		if (currentNanos >= durationNanos || currentNanos < 0) {
			mediaPlayer.setMediaTime(new Time((long)0.0));
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				// Started on the event thread together with the skin state change, so the player
				// and the buttons switch in the same step.
				mediaPlayer.start();
				if (currentPlayerState != "Started") {

					currentPlayerState = "Started";
					playerSkinLayout.performPlayerStateAction(currentPlayerState);
				}
			}
		});
	}

	/**
	 * @see MediaPlayerControls#performPlay()
	 */
	@Override
	public void performPlay() {

		// get and decide the state of the player
		boolean isStopped = (null != mediaPlayer && mediaPlayer.getState() == MediaPlayer.Prefetched);

		// first reset the isPlayFireEndOfMedia to true
		isPlayFireEndOfMedia = true;

		// play/stop in synchronize mode
		synchronized (localLock) {

			if (null == mediaPlayer) {
				return;
			}

			// The play button toggles. A Prefetched player (one that is loaded but not running) is
			// started, and a player whose target is Started is stopped.
			if (isStopped) {
				if (mediaPlayer.getTargetState() != MediaPlayer.Started) {
					performStart();
				}
			}
			else {
				if (mediaPlayer.getTargetState() == MediaPlayer.Started) {
					performStop(false);
				}
			}
		}

		// A fixed 1 ns time always falls in the "Middle" range when the duration is longer than 1
		// ns, so both skip buttons become enabled after play or pause.
		updateSkipButtonsState(new Time((long)1.0));
	}

	/**
	 * @see MediaPlayerControls#performNextFrame()
	 */
	@Override
	public void performNextFrame() {

		// avoid playing the ending media (see description of the isPlayFireEndOfMedia field)
		isPlayFireEndOfMedia = false;

		// skip one frame forward
		synchronized (localLock) {

			// Frame stepping needs a stopped player. fpc is only set by processRealizeComplete()
			// and can be null when the media offers no frame positioning. The skin is told about
			// this through performFramePositioningExistsStateAction().
			if (mediaPlayer.getTargetState() == MediaPlayer.Started) {
				performStop(false);
			}

			synchronized (localLock) {
				fpc.skip(1);
			}
		}

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());
	}

	/**
	 * @see MediaPlayerControls#performPrevFrame()
	 */
	@Override
	public void performPrevFrame() {

		// goto previous frame
		synchronized (localLock) {

			if (mediaPlayer.getTargetState() == MediaPlayer.Started) {
				performStop(false);
			}

			synchronized (localLock) {
				fpc.skip(-1);
			}
		}

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());
	}

	/**
	 * @see MediaPlayerControls#performRewind()
	 */
	@Override
	public void performRewind() {

		// calculate the new player time position
		long rewindMediaTime = mediaPlayer.getMediaTime().getNanoseconds() - skipOnFwdNanos;
		// Rewind moves back by one fifteenth of the duration and is clamped at 0. For example,
		// with a 150 s film it moves 10 s back from 5 s, and lands at 0.
		if (rewindMediaTime < 0) {
			rewindMediaTime = 0;
		}

		// set the new calculated media time
		synchronized (localLock) {
			mediaPlayer.setMediaTime(new Time(rewindMediaTime));
		}

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());
	}

	/**
	 * @see MediaPlayerControls#performForward()
	 */
	@Override
	public void performForward() {

		// if the player is not playing, reaching the end of media must not stop and rewind it
		if (MediaPlayer.Prefetched == mediaPlayer.getTargetState()) {
			isPlayFireEndOfMedia = false;
		}

		// calculate the new player time position
		long forwardMediaTime = mediaPlayer.getMediaTime().getNanoseconds() + skipOnFwdNanos;
		// Clamped to the duration, so a jump near the end lands exactly on the end. For example,
		// with a 150 s film, 145 s + 10 s becomes 150 s.
		if (durationNanos < forwardMediaTime) {
			forwardMediaTime = durationNanos;
		}

		// set the new calculated media time
		synchronized (localLock) {
			mediaPlayer.setMediaTime(new Time(forwardMediaTime));
		}

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());
	}

	/**
	 * @see MediaPlayerControls#performMute()
	 */
	@Override
	public void performMute() {

		if (null == gainControl) {
			qnext.external.services.debug.DebugTrace.traceErr("Cannot perform mute without gain control!",
							      qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,
							      true);
			return;
		}

		if (gainControl.getMute()) {
			gainControl.setMute(false);
		}
		else {
			gainControl.setMute(true);
		}
	}

	/**
	 * scroll the media-player position to a new location
	 *
	 * @param newSeekLocationBySlider int the new x-slider value which dictates the
	 *                                  new media player display point
	 */
	public void seek(int newSeekLocationBySlider) {

		// set the new time withing the player bounds
		float percentage = (float)newSeekLocationBySlider / 100;
		// Converts a percent to a time. With slider value 25 and a 200 s duration, this gives 50
		// s. Value 100 uses durationNanos directly, which avoids float rounding short of the end.
		long newTime = (long)(percentage * durationNanos);

		// check for minimum accepted bound
		if (newTime < 0) {
			return;
		}
		// set the new time
		Time newMediaTime = null;
		if (100 == newSeekLocationBySlider) {
			newMediaTime = new Time(durationNanos);
	    }
		else {
			newMediaTime = new Time(newTime);
	    }

		synchronized (localLock) {
			mediaPlayer.setMediaTime(newMediaTime);
		}

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());
	}

	//========================================================================
	// ControllerListener Implementation
	//========================================================================

	/**
	 * implemntation of the ControllerListener.controllerUpdate(..) method
	 */
	@Override
	synchronized public void controllerUpdate(ControllerEvent event) {

		// Events can still arrive after destroy() or after an error has set the player to null.
		if (null == mediaPlayer) {
			return;
		}

		try {
			if (event instanceof javax.media.RealizeCompleteEvent) {
				processRealizeComplete((RealizeCompleteEvent)event);
			}
			else if (event instanceof javax.media.PrefetchCompleteEvent) {
				processPrefetchComplete((PrefetchCompleteEvent)event);
			}
			else if (event instanceof EndOfMediaEvent) {

				// if the player is in a playing state and reaches its end we want to force a stopping
				if (true == isPlayFireEndOfMedia) {
					// Only playback that is actually running stops and rewinds at the end. Frame
					// stepping and a forward jump made while paused clear the flag first.
					performStop(true);
				}
			}
			else if (event instanceof MediaTimeSetEvent) {

				// if the current location at the media time
				MediaTimeSetEvent timeSetEvent = (MediaTimeSetEvent)event;
			    Time currentTime = timeSetEvent.getMediaTime();
			    // Pushes an explicit time change to the labels right away, without waiting for the
			    // next timer tick.
			    timer.setTime(currentTime);
			}
			else if (event instanceof ControllerErrorEvent) {
				mediaPlayer.close();
				mediaPlayer = null;
			}
		}
		catch (Throwable t) {
			qnext.external.services.debug.DebugTrace.traceErr(t,
											     qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}
	}

	protected void processRealizeComplete(RealizeCompleteEvent event) {

		// The JMF callback runs off the Swing thread, so the whole setup is re-posted to the event
		// thread and then returns early.
		if (false == javax.swing.SwingUtilities.isEventDispatchThread()) {

			try {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							processRealizeComplete(event);
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		mediaPlayer.setPopupActive(false);
		mediaPlayer.setPlaybackLoop(false);

	    // define the video display area
		jmfPanel = mediaPlayer.getVisualComponent();
		if (null != jmfPanel) {
			jmfPanel.setBackground(Color.BLACK);
		}
	    setVideoPanelBounds();
	    getSkinContentPane().resizeComponents();

		if (null != jmfPanel) {
			// Null layout, because setVideoPanelBounds() positions the video component by hand. The
			// video goes above the content panel that fills viewerPanel, which would cut it away.
			viewerPanel.setLayout(null);
			viewerPanel.add(jmfPanel, 0);

			jmfPanel.setVisible(true);
			jmfPanel.setFocusable(false);
			jmfPanel.addMouseListener(playPauseMouseListener);
		}
		viewerPanel.addMouseListener(playPauseMouseListener);

		// get the gainControl and update the according controls
		gainControl = mediaPlayer.getGainControl();
		updateAudioComponents();

		// now get the timer started
		timer = new PlayerTimer(this, mediaPlayer, currentTimeLabel, timeSlider);

		// get and set the movie duration
		Time totalDuration = mediaPlayer.getDuration();
		durationNanos = totalDuration.getNanoseconds();
		// Fast forward and rewind jump by one fifteenth of the length. For example, a 300 s film
		// gives 20 s steps.
		skipOnFwdNanos = totalDuration.getNanoseconds() / SECTIONS_PER_MOVIE_TO_SKIP_ON_FORWARD;
		updateTimeLabel(totalTimeLabel, getStringResource(qnext.external.services.common.gui.skin.SkinLocale.IDS_MP_LABEL_TIME_TOTAL), totalDuration);

		// update the skip buttons state
		updateSkipButtonsState(mediaPlayer.getMediaTime());

		// set and raise the state change
		if (currentPlayerState != "Stopped") {

			currentPlayerState = "Stopped";
			playerSkinLayout.performPlayerStateAction(currentPlayerState);
		}

		// check if the Frame-Positioning control is exists for performing the
		// skip frame behavior
		fpc = (FramePositioningControl)mediaPlayer.getControl("javax.media.control.FramePositioningControl");
		playerSkinLayout.performFramePositioningExistsStateAction(null != fpc);

		// prefetch the media
		mediaPlayer.prefetch();
	}

	protected void processPrefetchComplete(PrefetchCompleteEvent event) {
		performStart();
	}

	//=====================================================================
	// Private methods
	//=====================================================================

	/**
	 * convert a number of seconds to a hh:mm:ss time text.
	 *
	 * @param pTime int the number of seconds
	 * @return String the time text string
	 */
	private static String secondsToString(int pTime) {

		int output = 0;
    	int sec = 0;
    	int min = 0;
    	int hours = 0;

    	// Formats a count of seconds as hh:mm:ss with each field padded to two digits. For
    	// example, 3725 becomes "01:02:05". Hours are not capped, so 100 h prints "100".
    	if(pTime < 60) {
    		sec = pTime;
    	} else {

    		sec = pTime % 60;
        	min = pTime / 60;
        	if(min >= 60){
        		hours = min / 60;
        		min = min % 60;
        	}
    	}

    	String strOutput = "";
    	strOutput += hours < 10 ?
    								"0" + hours :
    						        "" + hours;
    	strOutput += ":";
    	strOutput += min < 10   ?
    								"0" + min :
								    "" + min;
    	strOutput += ":";
    	strOutput += sec < 10   ?
    								"0" + sec :
								    "" + sec;

		return strOutput;
	}

	/**
	 * update the time label based on the current media player time position
	 *
	 * @param timeLabel InstanceLabel the label to change its content
	 * @param labelText String the new label text to format and set
	 * @param currentTime Time the timer time to display in the label
	 */
	private void updateTimeLabel(InstanceLabel timeLabel, String labelText, Time currentTime) {

		// The string resource is expected to hold the literal "00:00:00", and this call replaces
		// it with the formatted time.
		timeLabel.setText(qnext.external.services.lib.e.a.c.StringUtils.replaceAll(labelText,
													 	""                             + new String("00:00:00") + "",
		 													 	""                              + secondsToString((int)currentTime.getSeconds()) + ""));
	}

	/**
	 * update the media file name with the name mentioned in the parameter.
	 * if the name length exceeds the max width of the Label this will result
	 * in an ellipis eliminator
	 *
	 * @param fileNameNoPath String the current media file name
	 */
	public void setFileName(String fileNameNoPath) {

		fileName = fileNameNoPath;
		// define an ellipsize filter for the label
		String label = qnext.external.services.lib.e.a.c.StringUtils.ensureLimitedWidth(fileName,
				fileNameLabel.getFontMetrics(fileNameLabel.getFont()),
				fileNameLabel.getWidth());

		fileNameLabel.setText(label);
	}

	private void updateSkipButtonsState(final Time currentMediaTime) {

		if (false == javax.swing.SwingUtilities.isEventDispatchThread()) {

			try {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							updateSkipButtonsState(currentMediaTime);
						}
						catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return;
		}

		long currentMediaNano = currentMediaTime.getNanoseconds();
		// The checks run in order: at or past the end first, then at or before 0, then everything
		// in between. Each state is sent to the skin only when it changes.
		if (durationNanos <= currentMediaNano) {
			if (currentTimerPositionState != "End") {

				currentTimerPositionState = "End";
				playerSkinLayout.performTimerPositionStateAction(currentTimerPositionState);
			}
		}
		else if (currentMediaNano <= 0) {
			if (currentTimerPositionState != "Start") {

				currentTimerPositionState = "Start";
				playerSkinLayout.performTimerPositionStateAction(currentTimerPositionState);
			}
		}
		else if (0 < currentMediaNano && currentMediaNano < durationNanos) {
			if (currentTimerPositionState != "Middle") {

				currentTimerPositionState = "Middle";
				playerSkinLayout.performTimerPositionStateAction(currentTimerPositionState);
			}
		}
	}

	/**
	 * update the audio components per change in the location of player, if a new gain-control exists
	 */
	private void updateAudioComponents() {

		boolean enable = (null != gainControl);
		playerSkinLayout.getButtonMute().setEnabled(enable);
		volumeSlider.setEnabled(enable);
		if (enable) {

			// get gain level
			int volumeLevel = (int)(gainControl.getLevel() * 100.0F);
			volumeSlider.setValue(volumeLevel);
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {

		super.componentResized(e);
		setVideoPanelBounds();
	}

	private void setVideoPanelBounds() {

		if (null == jmfPanel) {
			return;
		}

		// get dimension and position of the panel
		int panelWidth = viewerPanel.getWidth();
		int panelHeight = viewerPanel.getHeight();

		// calculate best bounds for video
		Dimension preferredSize = jmfPanel.getPreferredSize();
		int videoWidth = (int)preferredSize.getWidth();
		int videoHeight = (int)preferredSize.getHeight();
		// Letterboxes the video to keep its aspect ratio. A 16:9 video in an 800x600 panel gets
		// 800x450 at y=75. Equal ratios fill the whole panel.
		double viewRatio = (double)panelWidth / (double)panelHeight;
		double videoRatio = (double)videoWidth / (double)videoHeight;
		int x = 0;
		int y = 0;
		int onScreenWidth = panelWidth;
		int onScreenHeight = panelHeight;

		// compute size based on aspect ratios
		if (videoRatio > viewRatio) {
			onScreenWidth = panelWidth;
			onScreenHeight = (int)(onScreenWidth / videoRatio);
			y = (panelHeight - onScreenHeight) / 2;
		}
		else if (videoRatio < viewRatio) {
			onScreenHeight = panelHeight;
			onScreenWidth = (int)(onScreenHeight * videoRatio);
			x = (panelWidth - onScreenWidth) / 2;
		}

		jmfPanel.setBounds(x, y, onScreenWidth, onScreenHeight);
	}

	//=========================================================================================
	// b overrides
	//=========================================================================================

	/* (non-Javadoc)
	 * @see b#destroy()
	 */
	@Override
	public void destroy() {

		synchronized (this) {
			// The first call moves the state to 1 and continues. Any later call returns here,
			// because the player can send several close events.
			if (destroyState == 0) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
			else if (destroyState == 1) {
				return;
			}
		}

		if (null != mediaPlayer) {
			mediaPlayer.stop();
			// Stopped, closed and set to null, so late controller events hit the null check in
			// controllerUpdate() and are ignored.
			mediaPlayer.close();
			mediaPlayer = null;
		}

		if (null != timer) {
			timer.stop();
		}

		super.destroy();
	}

	//===============================================================================
	// Additional Custom Methods
	//===============================================================================

	/**
	 * toggle the video window between its normal and full-screen states
	 */
	final void toggleFullScreen() {

		// Toggles only between window states 2 and 3. Any other state is left as it is.
		if (3 == getWindowState()) {
			setWindowState(2);
		}
		else if (2 == getWindowState()) {
			setWindowState(3);
		}
	}
	
	//===============================================================================
	// A Private class for updating the current time label and the time slider
	//===============================================================================

	/**
	 * a timer which periodically updates the current time label and the time slider
	 */
	private static class PlayerTimer extends Timer implements ActionListener {

		/**
		 * the media player which its timer will be the source for updating the components
		 */
		private Player player;

		/**
		 * the label which will display the current time of its player
		 */
		private InstanceLabel label;
		private InstanceSlider slider;

		/**
		 * define the timer update period
		 */
		private static final int UPDATE_CURRENT_TIME_LABEL_PERIOD = 150;

		private final KMediaPlayerDialog owner;

		/**
		 * The default constructor
		 *
		 * @param player Player the player which controls this controller
		 * @param label InstanceLabel the displayable label which will have its timing text updated
		 * @param slider InstanceSlider the slider which will be updates its pointer to the playing point location
		 */
		public PlayerTimer(KMediaPlayerDialog owner, Player player, InstanceLabel label, InstanceSlider slider) {
			// Fires every 150 ms on the Swing event thread and starts itself as soon as it is
			// constructed.
			super(UPDATE_CURRENT_TIME_LABEL_PERIOD, null);
			this.owner = owner;
			this.addActionListener(this);
			this.player = player;
			this.label = label;
			this.slider = slider;

			// now start this timer
			this.start();
		}

		/**
		 * set the current time location of the given slider
		 *
		 * @param currentTime Time the 'time' in which the slider value to update
		 */
		private void setSliderValue(Time currentTime) {

			// now set the timeSlider val with the player's current nanosecs media
			double percent = (double)currentTime.getNanoseconds() / (double)owner.durationNanos;
			// Converts the current position to the slider's percent, e.g. 30 s of 120 s gives 25.
			// The value truncates and is 0 until the duration is known.
			int value = (int)(percent * 100);

			// set the slider value - if the control is set for time slider synch
			if (true == owner.synchronizeTimeSlider) {
				// The flag is held only for the length of the setValue() call, so the slider's
				// change listener does not seek.
				owner.skipTimeSliderChange = true;
				slider.setValue(value);
				owner.skipTimeSliderChange = false;
			}
		}

		/**
		 * set the timer label value and the skip buttons state.
		 *
		 * @param newTime - the new timer time
		 */
		public void setTime(Time newTime) {

			// Negative times are not shown in the label, but they still update the skip buttons.
			if ((int)newTime.getSeconds() >= 0) {
				owner.updateTimeLabel(label, owner.getStringResource(qnext.external.services.common.gui.skin.SkinLocale.IDS_MP_LABEL_TIME_CURRENT), newTime);
			}

			// update the skip buttons state
			owner.updateSkipButtonsState(newTime);
		}


		/**
		 * define the action performed on this timer
		 *
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent evt) {

			Time newTime = player.getMediaTime();

			// Shares localLock with the player commands, so a label/slider refresh never runs in
			// the middle of one of them.
			synchronized (owner.localLock) {
				setTime(newTime);
				setSliderValue(newTime);
			}
		}

	}

}
