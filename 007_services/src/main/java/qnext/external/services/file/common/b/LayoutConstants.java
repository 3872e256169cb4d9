/*
 * Shared minimum sizes, view-mode codes, byte-unit suffixes and colors for the file-service
 * layout.
 */
package qnext.external.services.file.common.b;

import java.awt.Color;
import java.awt.Dimension;

public class LayoutConstants
{
    public final static int LOCAL_EXPLORER_MIN_WIDTH = 210;
    public final static int LOCAL_EXPLORER_MIN_HEIGHT = 95;

    public final static int REMOTE_EXPLORER_MIN_WIDTH = 190;
    public final static int REMOTE_EXPLORER_MIN_HEIGHT = 95;

    public final static int LOCAL_REMOTE_SPLITTER_MIN_HEIGHT = 100;
    public final static int QUEUE_MIN_HEIGHT = 60;

    /**
     * The service minimum width of 410 is ten more than the local and remote explorer minimum
     * widths combined, 210 plus 190.
     */
    public final static int SERVICE_MIN_WIDTH  = 410;
    public final static int SERVICE_MIN_HEIGHT = 200;

    /**
     * A single shared Dimension instance; Dimension is mutable, so changing its fields affects
     * every user of this constant.
     */
    public final static Dimension SERVICE_MIN_SIZE = new Dimension(SERVICE_MIN_WIDTH, SERVICE_MIN_HEIGHT);

    public static final int STATE_VIEW_LARGE_ICONS         = 0;
    public static final int STATE_VIEW_SMALL_ICONS         = 1;
    public static final int STATE_VIEW_LIST                = 2;
    public static final int STATE_VIEW_DETAILS             = 3;

    /**
     * Each suffix starts with a space so it can be appended directly to a number, as in 12 plus "
     * KB" giving "12 KB".
     */
    public static final String BYTES                       = " B";
    public static final String KILO_BYTES                  = " KB";
    public static final String MEGA_BYTES                  = " MB";

    public static Color bgColor                             = new Color(231, 231, 231);
    public static Color selectedBgColor                     = new Color(218, 220, 228);
}
