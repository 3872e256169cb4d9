package qnext.external.services.common.gui.skin;

import com.qnext.skin.InstanceSlider;
import com.qnext.skin.SkinSliderUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * This class can be use in committing some action during dragging the slider,
 * because DelegateTrackListener has implemented isDraggging().
 * 
 * It gets all the events from SkinSliderUI and tries to set its own 
 * values to slider to track mouse/thumb position.
 */

public class SliderDelegateUI extends BasicSliderUI {

    /**
     * All painting and preferred sizing are forwarded to this skin UI; this class keeps only the
     * basic slider geometry and mouse tracking.
     */
    private SkinSliderUI ui;

    public SliderDelegateUI(InstanceSlider slider, SkinSliderUI skinSliderUI) {
        super(slider);
        ui = skinSliderUI;
    }

    /**
     * Left empty so a click in the track never steps the value by a block; mousePressed jumps
     * straight to the clicked position instead.
     */
    protected void scrollDueToClickInTrack(int direction) {
    }

    public void paintThumb(Graphics g) {
        ui.paintThumb(g);
    }

    public void paintTrack(Graphics g) {
        ui.paintTrack(g);
    }

    public Dimension getPreferredSize(JComponent c) {
        return ui.getPreferredSize(c);
    }

    /**
     * Calls both SkinSliderUI and BasicSliderUI's UI installers and removes old
     * adjusting mouse listener from slider and installs a new one (using
     * createTrackListener() - virtual method), which is designed for raw
     * JComponent.
     */
    public void installUI(JComponent c) {
        // Installs delegate slider ui.
        super.installUI(c);
        // Installs custom skin slider ui (updates/creates track and thumb).
        ui.installUI(c);
        // This to avoid not very useful background painting.
        c.setOpaque(false);

        // Removes already registered mouse listeners (because we want to use
        // delegate track listener to manipulate value adjustments).
        MouseListener[] ll = slider.getMouseListeners();
        // Every mouse listener except the delegate track listener is removed, so the skin UI's own
        // listeners cannot change the value alongside this one.
        for (int i = 0; i < ll.length; i++) {
            if (false == ll[i] instanceof DelegateTrackListener) {
                slider.removeMouseListener(ll[i]);
            }
        }
    }

    public boolean isDragging() {
        // The cast holds because createTrackListener always returns a DelegateTrackListener.
        return ((DelegateTrackListener) trackListener).isDragging;
    }

    protected BasicSliderUI.TrackListener createTrackListener(JSlider slider) {
        // Called by the basic UI during installUI, which makes this listener the one kept by the
        // removal loop there.
        return new DelegateTrackListener(this);
    }

    /**
     * This class can handle slider dragging somehow (serves for slider value
     * adjusting).
     */
    public static class DelegateTrackListener extends TrackListener {

        private final SliderDelegateUI delegate;
        private boolean isDragging;

        public DelegateTrackListener(SliderDelegateUI ui) {
            // Qualified super call: TrackListener is an inner class of BasicSliderUI, so it needs
            // the owning UI instance as its enclosing object.
            ui.super();
            delegate = ui;
            isDragging = false;
        }

        public void mouseReleased(MouseEvent e) {
            // Clears the drag flag and the value-adjusting flag set on press.
            isDragging = false;
            delegate.slider.setValueIsAdjusting(false);
        }

        public void mousePressed(MouseEvent e) {
            // A disabled slider ignores presses, so isDragging stays false and later drags are
            // ignored too.
            if (!delegate.slider.isEnabled()) {
                return;
            }
            currentMouseX = e.getX();
            currentMouseY = e.getY();
            if (delegate.slider.isRequestFocusEnabled()) {
                delegate.slider.requestFocus();
            }

            // Clicked in the Track
            if (false == delegate.thumbRect.contains(currentMouseX, currentMouseY)) {
                // The value comes from the position along the slider's orientation.
                int value = delegate.slider.getOrientation() == JSlider.VERTICAL
                        ? delegate.valueForYPosition(currentMouseY)
                        : delegate.valueForXPosition(currentMouseX);

                // Set value to slider, not to delegate.
                delegate.slider.setValue(value);
            }

            // The offset is the distance from the thumb's leading edge to the pointer, so the
            // thumb keeps its grip point while dragged.
            switch (delegate.slider.getOrientation()) {
            case SwingConstants.HORIZONTAL:
                offset = currentMouseX - delegate.thumbRect.x;
                break;
            case SwingConstants.VERTICAL:
                offset = currentMouseY - delegate.thumbRect.y;
                break;
            default:
                break;
            }
            // Set even when the press lands in the track, so a drag can begin straight after a
            // track click.
            isDragging = true;

            // This is initiated by user
            delegate.slider.setValueIsAdjusting(true);
        }

        public boolean shouldScroll(int direction) {
            // Always false so the basic UI's scroll timer never moves the value.
            return false;
        }

        public void mouseDragged(MouseEvent e) {

            int thumbMiddle = 0;

            if (!delegate.slider.isEnabled()) {
                return;
            }
            currentMouseX = e.getX();
            currentMouseY = e.getY();

            // Position is still recorded before this check, but nothing moves unless the drag
            // began with a press this listener accepted.
            if (!isDragging) {
                return;
            }
            // this is initiated by user
            delegate.slider.setValueIsAdjusting(true);

            switch (delegate.slider.getOrientation()) {
            case SwingConstants.HORIZONTAL:
                int halfThumbWidth = delegate.thumbRect.width / 2;
                int thumbLeft = e.getX() - offset;
                int trackLeft = delegate.trackRect.x;
                int trackRight = delegate.trackRect.x + (delegate.trackRect.width - 1);
                // The highest reachable value is maximum minus extent; its pixel position closes
                // the far end of the track so the thumb cannot pass it.
                int trackMaxPosition = delegate.xPositionForValue(delegate.slider.getMaximum()
                        - delegate.slider.getExtent());
                if (delegate.drawInverted()) {
                    trackLeft = trackMaxPosition;
                }
                else {
                    trackRight = trackMaxPosition;
                }
                // Clamps the thumb's left edge to between half a thumb before trackLeft and half a
                // thumb before trackRight, keeping its middle on the track. For example, a track
                // at x 10 to 109 and a thumb 10 wide allow left edges from 5 to 104.
                int itemp = Math.max(thumbLeft, trackLeft - halfThumbWidth);
                itemp = Math.min(itemp, trackRight - halfThumbWidth);
                delegate.setThumbLocation(itemp, delegate.thumbRect.y);

                thumbMiddle = itemp + halfThumbWidth;

                break;
            case SwingConstants.VERTICAL:
                int halfThumbHeight = delegate.thumbRect.height / 2;
                int thumbTop = e.getY() - offset;
                int trackTop = delegate.trackRect.y;
                int trackBottom = delegate.trackRect.y + (delegate.trackRect.height - 1);
                // Same clamp as the horizontal case; when not inverted the top end is the maximum
                // value.
                int trackMaxPostion = delegate.yPositionForValue(delegate.slider.getMaximum()
                        - delegate.slider.getExtent());
                if (delegate.drawInverted()) {
                    trackBottom = trackMaxPostion;
                }
                else {
                    trackTop = trackMaxPostion;
                }
                itemp = Math.max(thumbTop, trackTop - halfThumbHeight);
                itemp = Math.min(itemp, trackBottom - halfThumbHeight);

                delegate.setThumbLocation(delegate.thumbRect.x, itemp);
                thumbMiddle = itemp + halfThumbHeight;
                break;
            default:
                // An unknown orientation changes neither thumb nor value.
                return;
            }

            // Sets mouse adjusted value from the middle of the thumb.
            if (delegate.slider.getOrientation() == JSlider.HORIZONTAL) {
                // The value is read from the thumb's middle rather than the pointer, so it matches
                // the clamped thumb.
                delegate.slider.setValue(delegate.valueForXPosition(thumbMiddle));
            }
            else {
                delegate.slider.setValue(delegate.valueForYPosition(thumbMiddle));
            }
        }

        public void mouseMoved(MouseEvent e) {
        }
    }
}
