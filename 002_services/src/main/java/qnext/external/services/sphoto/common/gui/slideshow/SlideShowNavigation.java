/*
 * Connects the view's play, pause, previous and next buttons to a Navigable through one shared
 * ActionListener. That listener works out which button fired by comparing the event source with
 * each button. playPressed together with the enabled states keeps play and pause mutually
 * exclusive: only pause is active while playing, and only play is active while paused. reset and
 * enableControls let the owner change these states, and destroy removes the listener from all four
 * buttons.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import qnext.external.services.sphoto.common.gui.b.SlideshowView;

public class SlideShowNavigation implements qnext.external.services.lib.e.a.f.Destroyable {

	protected AbstractButton jPlayButton;

	protected AbstractButton jPauseButton;

	protected AbstractButton jPreviousButton;

	protected AbstractButton jNextButton;

	/**
	 * True between a play press that called onPlay and the next pause press or reset.
	 */
	protected boolean playPressed = false;

	protected Navigable navigationable;

	private SlideshowView skinLayout;

	private ActionListener navigationActionListener;
	private int destroyState = 0;
	
	public SlideShowNavigation(SlideshowView skinLayout, Navigable navigationable) {
		this.skinLayout = skinLayout;
		this.navigationable = navigationable;
		try {
			guiInit();
		} catch (Exception e) {
			
		}
	}
	
	private void guiInit() {
		// All four buttons share this one listener, so it checks the event source against each
		// field in turn.
		navigationActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (jPlayButton == e.getSource()) {
					// The first press starts playback and disables play. If play is pressed again
					// while playPressed is still set, for example after enableControls(true)
					// re-enabled it, onPlay is not called again and the button is only kept
					// selected.
					if (!playPressed) {
						navigationable.onPlay();
						playPressed = true;
						jPlayButton.setEnabled(false);
					} else {
						jPlayButton.setSelected(true);
					}
					if (jPauseButton  != null) jPauseButton.setEnabled(true);
				} else if (jPauseButton == e.getSource()) {
					// Pause clears the play selection, re-enables play, notifies the Navigable and
					// then disables itself until the next play.
					if (jPlayButton  != null) jPlayButton.setSelected(false);
					playPressed = false ;
					jPlayButton.setEnabled(true);
					navigationable.onPause();
					if (jPauseButton != null) jPauseButton.setEnabled(false);
				} else if (jPreviousButton == e.getSource()) {
					navigationable.onPrevious();
				} else if (jNextButton == e.getSource()) {
					navigationable.onNext();
				}
			}
		};

		// The pause button starts disabled because nothing is playing yet.
		initPreviousButton();		
		initPlayButton();
		initPauseButton();
		initNextButton();
	}

	private void initPlayButton() {
		jPlayButton = skinLayout.getPlayButton();
		jPlayButton.addActionListener(navigationActionListener);
	}

	private void initPauseButton() {
		jPauseButton = skinLayout.getPauseButton();
		jPauseButton.setEnabled(false);
		jPauseButton.addActionListener(navigationActionListener);
	}

	private void initPreviousButton() {
		jPreviousButton = skinLayout.getPreviousButton();
		jPreviousButton.addActionListener(navigationActionListener);
	}

	private void initNextButton() {
		jNextButton = skinLayout.getNextButton();
		jNextButton.addActionListener(navigationActionListener);
	}
	
	/**
	 * Enables the play button, disables the pause button
	 * and clears the pressed state of play
	 */
	public void reset() {
		jPlayButton.setEnabled(true);
		jPauseButton.setEnabled(false);
		playPressed = false;
	}

	/**
	 * The pause button is left as it is, so pause stays usable during playback even when the other
	 * buttons are disabled.
	 */
	public void enableControls(boolean enable) {
		jPreviousButton.setEnabled(enable);
		jPlayButton.setEnabled(enable);
		jNextButton.setEnabled(enable);
	}
	
	public void destroy() {
		// The first call moves destroyState from 0 to 1 and goes on to remove the listeners; once
		// it is 1, later calls return.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}				
			}
		} else if (destroyState == 1) {
			return;
		}
		jPlayButton.removeActionListener(navigationActionListener);
		jPauseButton.removeActionListener(navigationActionListener);
		jPreviousButton.removeActionListener(navigationActionListener);
		jNextButton.removeActionListener(navigationActionListener);				
	}
}
