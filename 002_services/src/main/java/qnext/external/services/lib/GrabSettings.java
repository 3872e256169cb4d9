package qnext.external.services.lib;

import qnext.external.services.debug.DebugTrace;

/**
 * Settings of the video frame grabber: how long and how many frames it searches for a frame with
 * enough brightness range, and how long it waits for the player's state changes. init() reads
 * them from the debug tags, with the defaults below.
 */
public class GrabSettings
{
    public static String DBG_STREAM_VIDEO = "Video";
    public static boolean TRACE_VIDEO_GRAB = false;
    /** Milliseconds to wait for a JMF player to change state. */
    public static int JMF_STATE_CHANGE = 10000;
    public static int JMF_FRAMES_TO_ANALYSE_MAX = 10;
    public static int JMF_FRAMES_TO_SKIP_STEP = 5;
    /** Pixels sampled per image axis. */
    public static int JMF_ANALYSE_PIXEL_PERCENT = 20;
    /** The brightness spread must exceed the full range divided by this. */
    public static int JMF_RANGE_VALUE_DYNAMIC_RATIO = 4;
    /** Milliseconds spent at most on the search. */
    public static long JMF_TIME_ANALYSE_MAX = 3000;

    /**
     * JmfMediaPlayer copies JMF_STATE_CHANGE and TRACE_VIDEO_GRAB into its own finals when it
     * loads, so init() must run before that class loads.
     */
    public static void init()
    {
        // Each field's current value is the tag's fallback, so a missing tag keeps what the field
        // already holds.
        TRACE_VIDEO_GRAB = DebugTrace.getTag("TraceVideoGrab", TRACE_VIDEO_GRAB);
        JMF_STATE_CHANGE = DebugTrace.getTag("JmfStateChange", JMF_STATE_CHANGE);
        JMF_FRAMES_TO_ANALYSE_MAX = DebugTrace.getTag("JmfFramesToAnalyseMax", JMF_FRAMES_TO_ANALYSE_MAX);
        JMF_FRAMES_TO_SKIP_STEP = DebugTrace.getTag("JmfFramesToSkipStep", JMF_FRAMES_TO_SKIP_STEP);
        JMF_ANALYSE_PIXEL_PERCENT = DebugTrace.getTag("JmfAnalysePixelPercent", JMF_ANALYSE_PIXEL_PERCENT);
        JMF_RANGE_VALUE_DYNAMIC_RATIO = DebugTrace.getTag("JmfRangeValueDynamicRatio", JMF_RANGE_VALUE_DYNAMIC_RATIO);
        JMF_TIME_ANALYSE_MAX = DebugTrace.getTag("JmfTimeAnalyseMax", JMF_TIME_ANALYSE_MAX);
    }
}
