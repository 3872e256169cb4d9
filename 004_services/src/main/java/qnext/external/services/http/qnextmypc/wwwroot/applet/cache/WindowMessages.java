/*
 * Holds the plain data types that carry a window's rectangle and state into OffscreenBuffer, and
 * the status codes its methods return.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.cache;

import java.awt.Rectangle;

public class WindowMessages {
    public static class Marker {
    }

    public static class LayerCommand {
        public LayerCommand() {
            type = 0;
            layer = 0;
            command = 0;
        }

        public void trace(String marker) {
        }

        public short type;
        public long layer;
        public int command;
    }

    public static class PosChangeEvent {

        public PosChangeEvent(int inType, Rectangle inRect) {
            type = inType;
            rect = inRect;
        }

        public void trace(String marker) {
        }

        public static final byte CMD_RECT_POS_CHANGE_PSEUDO = 0;
        /**
         * Works out to 1, one above the pseudo code 0.
         */
        public static final byte CMD_RECT_POS_CHANGE_REAL = CMD_RECT_POS_CHANGE_PSEUDO
            + 1;

        public int type;
        public Rectangle rect;

        /**
         * Compared against OffscreenBuffer.Restored (2); only that value lets posChanged allocate
         * a missing offscreen image.
         */
        public short windowState;
    }

    public static class WindowInfo {
        /**
         * Package-private, so only this package fills it; create copies all four coordinates into
         * the buffer's own rectangle.
         */
        Rectangle rect = new Rectangle();

        short windowState;
        public String title;
    }

    public static class RectHolder {

        public Rectangle rect = new Rectangle();
    }

    public static class WindowUtil {
        WindowUtil() {
        }
    }

    public static class RectCounter {
        public int rects;
    }

    /**
     * The return codes of the int methods of OffscreenBuffer and WindowCache.
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * Returned when the buffer has no graphics or image yet, or a repaint rectangle falls outside
     * the window.
     */
    public static final int STATUS_FAILED = 1;

}
