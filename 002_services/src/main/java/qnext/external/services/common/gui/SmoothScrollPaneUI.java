package qnext.external.services.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalScrollPaneUI;

/**
 * Scroll pane UI derived from MetalScrollPaneUI that animates mouse wheel unit
 * scrolling: the scroll bar value is moved step by step towards a target value
 * by a timer.
 */
 public class SmoothScrollPaneUI extends MetalScrollPaneUI 
{	
	/**
	 * The two arrays pair by index: a gap up to speedThreasholds[i] pixels moves at speedSteps[i];
	 * a gap of 0 gets speed 0.
	 */
	private int[] speedThreasholds = new int[] {0,100,300,1000};
	private int[] speedSteps = new int[] {0,4,8,10};
	
	private Timer timer;
	private int targetValue;
	private boolean skipChangeEvents;
	private JScrollBar scrollBar;
    	
	public void installListeners( JScrollPane scrollpane )
	{
		super.installListeners(scrollpane);
		
		scrollBar = scrollpane.getVerticalScrollBar();
		
		// A one millisecond delay makes the timer fire as often as the event queue allows, so the
		// animation speed depends on those firings.
		timer = new Timer(1, new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				int value  = scrollBar.getValue();
				
				if(targetValue == value){
					timer.stop();
					return;
				}
				
				int gap = targetValue - value;
				int speed = 0;
				for (int i = 0; i < speedThreasholds.length; i++) {
					if(Math.abs(gap)<= speedThreasholds[i]){
						speed = speedSteps[i];
						break;
					}
				}
				
				// Each tick moves gap/20 times the speed, rounded up, toward the target; a gap of
				// 200 gives ceil(10 * 8) = 80. Gaps over 1000 match no threshold, get speed 0 and
				// jump straight to the target.
				int adding = (int) Math.ceil((Math.abs(gap)/20D) * speed ) * (gap<0 ? -1: 1 );
				int newValue = value + adding;
				if(0 == adding){
					newValue = SmoothScrollPaneUI.this.targetValue;
				}
				
				// The largest reachable value is maximum minus extent, so the target is pulled
				// back into range and the timer can stop.
				int max = scrollBar.getMaximum() - scrollBar.getModel().getExtent();
				int min = scrollBar.getMinimum();
				
				if(max < newValue){
					newValue = max;
					targetValue = max;
				}else if(newValue < min){
					newValue = min;
					targetValue = min;
				}
				
				// Never overshoot the target, whatever the rounding up in the step gave.
				if(0 < gap ){
					if(targetValue < newValue) newValue = targetValue;
				}else{
					if(newValue < targetValue) newValue = targetValue;
				}
				
				// The flag keeps the change listener from treating this animated step as a user
				// move and resetting the target.
				skipChangeEvents = true;
				scrollBar.setValue(newValue);
				skipChangeEvents = false;				
			}
		});
		
		
		scrollBar.getModel().addChangeListener(new ChangeListener() {
			public void stateChanged( ChangeEvent e )
			{
				if ( true == skipChangeEvents ) {
					return;
				}
				// Any outside change, such as dragging the thumb, becomes the new target so the
				// animation does not pull the bar back.
				targetValue = scrollBar.getValue();
			}
		} );
	}    

    /**
     * Creates the mouse wheel listener for <code>JScrollPane</code>.
     *
     * @return a listener that scrolls smoothly by units and directly by blocks.
     */
    protected MouseWheelListener createMouseWheelListener() {
        return new WheelListener();
    }    
    

    /**
     * Wheel units add to the pending target, not the current value, so quick wheel turns build up
     * during the animation.
     */
    private void scrollByUnits(JScrollBar scrolbar,int direction, int units) {
        // Called from the mouse wheel listener; for the vertical bar moves the target
        // value and lets the timer animate the scroll bar towards it; other bars are set directly.

        int delta;
        if ( direction > 0 ) {
            delta = units * scrolbar.getUnitIncrement(direction);
        }
        else {
            delta = units * -scrolbar.getUnitIncrement(direction);
        }
        int v = (scrolbar == scrollBar) ? targetValue : scrolbar.getValue();

        // On integer overflow clamp to the scroll bar's limits.

        int newValue = v + delta;
        // A sum that wraps past the int range is clamped; the timer later limits it to the real
        // range.
        if ( delta > 0 && newValue < v ) {
            newValue = scrolbar.getMaximum();
        }
        else if ( delta < 0 && newValue > v ) {
            newValue = scrolbar.getMinimum();
        }
        if ( scrolbar != scrollBar ) {
            scrolbar.setValue(newValue);
            return;
        }
        targetValue = newValue;
        
        if(false == timer.isRunning()){
        	timer.start();
        }
    }

    /**
     * Block scrolling sets the value directly; the change listener then moves the target along.
     */
    private void scrollByBlock(JScrollBar scrolbar,int direction) {
        int oldValue = scrolbar.getValue();
        int blockIncrement = scrolbar.getBlockIncrement(direction);
        int delta = blockIncrement * ( (direction > 0) ? + 1 : -1 );
        int newValue = oldValue + delta;
        scrolbar.setValue(newValue);
    }

    private class WheelListener extends MouseWheelHandler {

        public void mouseWheelMoved(MouseWheelEvent e) {
            if(!(scrollpane.isWheelScrollingEnabled()
                 && e.getScrollAmount() != 0)) {
                return;
            }

            // find which scrollbar to scroll, or return if none
            JScrollBar toScroll = scrollpane.getVerticalScrollBar();
            int direction = 0;

            // The vertical bar is preferred; the horizontal one is used only when the vertical is
            // missing or hidden.
            if(toScroll == null || !toScroll.isVisible()) {
                toScroll = scrollpane.getHorizontalScrollBar();
                if(toScroll == null || !toScroll.isVisible())
                    return;
            }

            direction = (e.getWheelRotation() < 0) ? -1 : 1;

            if(e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                scrollByUnits(toScroll,direction,e.getScrollAmount());
            } else if(e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
                scrollByBlock(toScroll,direction);
            }
        }
    }
}
