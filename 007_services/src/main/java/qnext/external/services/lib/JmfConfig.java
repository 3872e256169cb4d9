/*
 * Holds JMF tracing tags and tuning values. Every tag is null here, so TRACE_VIDEO_GRAB is false
 * and init adds no streams. Each tuning number comes from DebugTrace.getTag with a name and a
 * default value, such as 5000 for "JMFChangeState". The static block calls init when the class
 * loads.
 */
package qnext.external.services.lib;

import qnext.external.services.debug.DebugTrace;

public final class JmfConfig
{
	/* Tracing tags */
	public static final String
		DBG_STREAM_DATA				= null,
		DBG_ASYNC_DISPATCHER		= null,
		DBG_STREAM_VIDEO 			= null,
		DBG_STREAM_AUDIO_TRANSCODER = null;


	/* Constant values */
	public static final boolean
		BUILD_DATA_XML	= true;

	/**
	 * True only when DBG_STREAM_VIDEO is set to a non-null tag.
	 */
	public static final boolean
		TRACE_VIDEO_GRAB	= ( null != DBG_STREAM_VIDEO );


	/* Dynamics parameters */
	public static final int
        JMF_STATE_CHANGE			= DebugTrace.getTag("JMFChangeState", 5000);

	public static final int
        JMF_FRAMES_TO_ANALYSE_MAX	    = DebugTrace.getTag("JMFFrameToAnalyseMax", 10),
        JMF_FRAMES_TO_SKIP_STEP			= DebugTrace.getTag("JMFFrameToSkipStep", 150),
        JMF_ANALYSE_PIXEL_PERCENT		= DebugTrace.getTag("JMFAnalysePixelPercent", 16),
        JMF_RANGE_VALUE_DYNAMIC_RATIO	= DebugTrace.getTag("JMFRangeValueDynamicRatio", 5);

	public static final long
        JMF_TIME_ANALYSE_MAX		= DebugTrace.getTag("JMFTimeAnalyseMax", 1000);


    /**
     * Static parts run in the order written, so this call happens before the isInit initializer
     * below, while isInit still has its default false.
     */
    static
	{
		init();
	}
	private static volatile boolean isInit = false;
	public static final void init()
	{
		if( true == isInit )
		{
			return;
		}

        // Each non-null tag gets a stream to System.out with the argument 0.
        if( null != DBG_STREAM_DATA )
        {
            DebugTrace.addStream(DBG_STREAM_DATA, System.out, 0);
        }
        if( null != DBG_STREAM_VIDEO )
        {
            DebugTrace.addStream(DBG_STREAM_VIDEO, System.out, 0);
        }

    }

}
