package qnext.external.services.common.gui.b;

import java.awt.Point;

/**
 * This interface should be implemented by (container) components that return
 * a DropLocation in TransferSupport
 */
public interface DropLocationProvider {

    /**
     * Supplies the point where a drop landed, for containers that report a DropLocation.
     */
    Point getDropLocation_2();
}
