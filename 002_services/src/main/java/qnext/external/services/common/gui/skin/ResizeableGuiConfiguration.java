/*
 * Holds a frame's saved size, location and maximized flag as plain mutable properties with no
 * checks. Size and location start null and the flag starts false until set. The setters keep the
 * given Dimension and Point objects, so later changes to those objects show through the getters.
 */
package qnext.external.services.common.gui.skin;

import java.awt.Dimension;
import java.awt.Point;

/**
 * base configuration to hold frame resizeable properties
 */
public class ResizeableGuiConfiguration 
implements GuiConfiguration {

    //*******************************************************************************************
    // FIELDS
    //*******************************************************************************************
    
    private Dimension size;
    private boolean isMaximized;
    private Point location;
    
    //*******************************************************************************************
    // PUBLIC INTERFACE
    //*******************************************************************************************
    
    public Dimension getSize() {
        return size;
    }
    
    public void setSize(Dimension dim) {
        this.size = dim;
    }
    
    public boolean isMaximized() {
        return isMaximized;
    }
    
    /**
     * Setting the maximized flag leaves size and location unchanged.
     */
    public void setMaximized(boolean flag) {
        this.isMaximized = flag;
    }
    
    public Point getLocation() {
        return location;
    }
    
    public void setLocation(Point point) {
        this.location = point;
    }
    
}// end class ResizeableGuiConfiguration
