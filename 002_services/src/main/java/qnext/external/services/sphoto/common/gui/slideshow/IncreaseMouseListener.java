/*
 * Pressing the increase button raises the time by one at once and starts a TimeSpeeder that keeps
 * raising it while held; releasing the button stops that thread.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IncreaseMouseListener extends MouseAdapter {
	private final TimeControl control;

	IncreaseMouseListener(TimeControl control) {
		this.control = control;
	}

	public void mousePressed(MouseEvent e) {
		if (control.incrTimeButton.isEnabled()) {
			control.increaseTimeWith(1);
			control.currentSpeeder = new TimeControl.TimeSpeeder(control,
					1);
			control.currentSpeeder.start();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (control.incrTimeButton.isEnabled()) {
			// The release only stops a speeder that is still running; one that hit the upper limit
			// has already stopped itself.
			if (control.currentSpeeder.isAlive()) {
				control.currentSpeeder.stopIt();
			}
		}
	}
}
