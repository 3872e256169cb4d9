/*
 * Abstract slideshow controller that takes its widgets from a SlideshowView: a file-name label, a
 * quality indicator, a TimeControl and a SlideShowNavigation. The constructor wires these up. The
 * subclass supplies the Navigable callbacks and onTimeUpdate, which receives each new time from
 * the TimeControl. destroy detaches the label and tears down the navigation and time control.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

import com.qnext.skin.InstanceLabel;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

import qnext.external.services.common.gui.skin.SmartLabel;
import qnext.external.services.sphoto.common.gui.TimeUpdateListener;
import qnext.external.services.sphoto.common.gui.b.SlideshowView;

public abstract class SlideShowBase implements Navigable,
		qnext.external.services.lib.e.a.f.Destroyable {
	protected InstanceLabel fileNameLabel;

	/**
	 * Holds the text last passed to setCount; setFileName shows it in parentheses after the name.
	 */
	private String counter = "";

	protected SlideShowNavigation slideShowNavigation;

	protected AbstractButton qualityIndicator;

	private TimeControl timeControlBar;

	private SlideshowView skinLayout;
	
	/**
	 * 0 until the first destroy call, then 1.
	 */
	private int destroyState = 0;
	
	public SlideShowBase(SlideshowView skinLayout) {
		this.skinLayout = skinLayout;		
		try {
			guiInit();
		} catch (Exception e) {
			
		}
	}
	
	private void guiInit() {
		fileNameLabel = skinLayout.getImageNameLabel();
		fileNameLabel = SmartLabel.substituteWithSmartLabel(fileNameLabel, skinLayout.getSkinApi(), skinLayout.getSkinFrame());

		qualityIndicator = skinLayout.getIndicatorIcon();
		// Every existing action and mouse listener is removed, so clicks on the indicator do
		// nothing and only setLightIndicator changes its state.
		ActionListener[] listeners = qualityIndicator.getActionListeners();
		for (int i = 0; i < listeners.length; i++) {
			ActionListener l = listeners[i];
			qualityIndicator.removeActionListener(l);
		}
		MouseListener[] mListeners = qualityIndicator.getMouseListeners();
		for (int i = 0; i < mListeners.length; i++) {
			MouseListener l = mListeners[i];
			qualityIndicator.removeMouseListener(l);
		}
		setLightIndicator(false);
		
		// The time control is built before the navigation. createTimeControl also assigns
		// timeControlBar, so this assignment stores the same object again.
		timeControlBar = createTimeControl();
		slideShowNavigation = createNavigation();
	}

	private SlideShowNavigation createNavigation() {
		return new SlideShowNavigation(skinLayout,
				this);
	}

	/**
	 * Abstract as it has to be redirected to the listener
	 */

	public abstract void onTimeUpdate(int time);
	
	public void setFileName(String text) {
		// setCount must run first for the new counter to show. For example, counter "3/10" and
		// text "a.jpg" give "a.jpg (3/10)", and an unset counter gives "a.jpg ()".
		fileNameLabel.setText(new StringBuffer().append(text)
				.append(" (").append(counter).append(")").toString());
	}

	public void setCount(String string) {
		counter = string;
	}

	private TimeControl createTimeControl() {
		timeControlBar = new TimeControl(skinLayout);
		// Only one listener is kept by TimeControl, so this forwarder is what links time changes
		// to onTimeUpdate.
		timeControlBar.addTimeUpdateListener(new TimeUpdateListener() {
			public void timeUpdated(int time) {
				onTimeUpdate(time);
			}
		});
		return timeControlBar;
	}

	public void setLightIndicator(boolean state) {
		qualityIndicator.setSelected(state);
		qualityIndicator.repaint();
	}
	
	public SlideShowNavigation getSlideShowNavigation() {
		return slideShowNavigation;
	}

	public TimeControl getTimeControlBar() {
		return timeControlBar;
	}

	public void destroy() {

		// The first call moves destroyState from 0 to 1 and continues to the teardown; once it is
		// 1, later calls return before touching any widget.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}				
			}
		} else if (destroyState == 1) {
			return;
		}
		
		// Detaches the file-name label from whatever container holds it.
		fileNameLabel.getParent().remove(fileNameLabel);
		
		slideShowNavigation.destroy();		
		timeControlBar.destroy();
	}
}
