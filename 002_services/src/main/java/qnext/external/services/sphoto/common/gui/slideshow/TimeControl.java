/*
 * Keeps the slideshow time value and lets the user change it with the view's increase and decrease
 * buttons. A press on either button changes the value by one, and holding it repeats the change
 * through a TimeSpeeder thread. Every real change updates the counter label, notifies the single
 * TimeUpdateListener, and enables or disables the buttons at the limits. The mouse listeners read
 * and replace the package-visible button and currentSpeeder fields directly.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

import com.qnext.skin.InstanceLabel;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

import qnext.external.services.lib.e.a.MathUtils;
import qnext.external.services.sphoto.common.gui.TimeUpdateListener;
import qnext.external.services.sphoto.common.gui.b.SlideshowView;

public class TimeControl implements qnext.external.services.lib.e.a.f.Destroyable {
	/**
	 * The time starts at 5, and increaseTimeWith keeps it between 1 and 60.
	 */
	private final static int DEFAULT_TIME = 5;
	private final static int MIN_TIME = 1;
	private final static int MAX_TIME = 60;
	private final static int STEP = 1;

	private int currentTime = DEFAULT_TIME;
	private TimeUpdateListener timeUpdateListener = null;
	AbstractButton decrTimeButton;
	AbstractButton incrTimeButton;
	private InstanceLabel time;
	/**
	 * Holds the speeder for the button currently held; each press replaces it with a new thread.
	 */
	TimeSpeeder currentSpeeder;
	private SlideshowView skinLayout;
	private MouseListener incrementMouseListener;
	private MouseListener decrementMouseListener;
	private int destroyState = 0;
	
	public TimeControl(SlideshowView skinLayout) {
		this.skinLayout = skinLayout;
		guiInit();
	}
	
	private void guiInit() {
		createIncreaseTimeComponent();
		createDecreaseTimeComponent();
		time = skinLayout.getTimeCounterLabel();
	}

	private Component createIncreaseTimeComponent() {
		incrTimeButton = skinLayout.getIncreaseTimeButton();
		incrementMouseListener = new IncreaseMouseListener(this);
		incrTimeButton.addMouseListener(incrementMouseListener);
		return incrTimeButton;
	}
	
	private Component createDecreaseTimeComponent() {
		decrTimeButton = skinLayout.getDecreaseTimeButton();
		decrementMouseListener = new DecreaseMouseListener(this);
		decrTimeButton.addMouseListener(decrementMouseListener);
		return decrTimeButton;
	}

	/**
	 * 
	 * @param delta
	 * @return true if the time counter was updated
	 */
	final boolean increaseTimeWith(int delta) {
		int prevTime = currentTime;
		if (delta != 0) {
			currentTime += delta;
			currentTime = MathUtils.withinLimits(MIN_TIME, MAX_TIME,
					currentTime);
			if (currentTime == MIN_TIME) {
				decrTimeButton.setEnabled(false);
			} else if (currentTime == MAX_TIME) {
				incrTimeButton.setEnabled(false);
			} else {
				// Ensure both buttons active
				if (!decrTimeButton.isEnabled()) {
					decrTimeButton.setEnabled(true);
				}
				if (!incrTimeButton.isEnabled()) {
					incrTimeButton.setEnabled(true);
				}
			}
		}
		
		// Returns false without updating the label or the listener when the value did not move,
		// for example when delta is 0 or a limit was already reached.
		if (currentTime == prevTime) {
			return false;
		} else {
			time.setText(String.valueOf(currentTime));
			onTimeUpdated();
		}
		return true;
	}

	private void onTimeUpdated() {
		if (timeUpdateListener != null) {
			timeUpdateListener.timeUpdated(currentTime);
		}
	}

	/**
	 * After a 1000 ms wait, repeats the change every INCREASE_DELAY ms. Every 11 steps the delay
	 * drops to two thirds, truncated: 200, 133, 88, 58 and so on. The thread ends when stopIt is
	 * called or when increaseTimeWith reports no change.
	 */
	static class TimeSpeeder extends Thread {
		int TIME_OUT;
		int INCREASE_DELAY;
		int SPEED_UP_AFTER;
		boolean shallContinue;
		int increaseStep;

		private final TimeControl control;

		public TimeSpeeder(TimeControl control,
				int increaseStep) {
			this.control = control;
			TIME_OUT = 1000;
			INCREASE_DELAY = 200;
			SPEED_UP_AFTER = 10;
			shallContinue = true;
			this.increaseStep = increaseStep;
		}

		public void run() {
			try {
				sleep(TIME_OUT);
				int speeder = 0 ;
				// If stopIt was called during the first wait, the loop does not run and the time
				// changes no further.
				while (shallContinue) {					
					if (control.increaseTimeWith(increaseStep)) {
						sleep(INCREASE_DELAY);
					} else {
						// Limit reached, the time cannot change anymore
						stopIt();
					}
					speeder++ ;
					// Repeat faster after every SPEED_UP_AFTER steps
					if (speeder > SPEED_UP_AFTER)  {
						INCREASE_DELAY = (int)((2.0f*INCREASE_DELAY)/3);
						speeder = 0 ;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void stopIt() {
			if (shallContinue) {
				shallContinue = false;
			}
		}
	}

	/**
	 * Replaces any earlier listener, because only one is held.
	 */
	public void addTimeUpdateListener(TimeUpdateListener timeUpdateListener) {
		this.timeUpdateListener = timeUpdateListener;
	}

	/**
	 * Sets both buttons alike, even at a limit where one of them would otherwise be disabled.
	 */
	public void enableControls(boolean enable) {
		incrTimeButton.setEnabled(enable);
		decrTimeButton.setEnabled(enable);
	}
	
	public void destroy() {
		// The first call moves destroyState from 0 to 1 and removes both mouse listeners; once it
		// is 1, later calls return.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}				
			}
		} else if (destroyState == 1) {
			return;
		}
		incrTimeButton.removeMouseListener(incrementMouseListener);
		decrTimeButton.removeMouseListener(decrementMouseListener);
	}
}
