package qnext.external.services.lib;

/**
 * Compile-time switches for tracing and logging; all boolean flags are false here, so the code
 * they guard stays off.
 */
public interface DebugFlags
{
	public static final boolean
		DBG_NATIVE_IMAGE_PROC = false,
		USE_LOG_FILE = false;

    public static final String LOG_FILE = "qnext.log";

	// @{ file tracer
	public static final String
		DBG_STR_TRACE_FILE_NAME_BASE = "./services/KDbg_";

	public static final String
		DBG_FILE_TRACE_EXT = ".log";
	/**
	 * These switches select whether debug output, errors and timestamps are written by the file
	 * tracer.
	 */
	public static final boolean SHALL_LOG_DEBUG 	= false;
	public static final boolean SHALL_LOG_ERROR 	= false;
	public static final boolean SHALL_LOG_TIMESTAMP = false;
	// @}

	public static final boolean
		DBG_TRACE_NIPL_CALLS			= false;
	public static final String
		DBG_STREAM_NIPL					= "NIPL";

	public static final boolean
		DBG_SWAP_TEST					= false;

	public static final boolean
		DBG_FAST_IO_STREAM_OFF			= false,
		DBG_SWAP_TIME_MEAS				= false;

	/**
	 * A null stream name means that trace stream is disabled.
	 */
	public static final String
		DBG_STREAM_IMAGE_IO				= null,
		DBG_STREAM_LOCALIZATION			= null;

	/**
	 * Serialization flag: when set to true, check fields are used during serialization.
	 *
	 * @default false
	 */
	public static final boolean
		DBG_FLAG_SERIALIZATION_USE_CHECK_FIELDS = false;

	public static final String
		DBG_STREAM_IMAGE_PYRAMID		= null;

	// @ { filter
	public static final String	DBG_STREAM_FILTER_STATE	= "FLS";

	/**
	 * Analyze filter commands.
	 *
	 * @default false
	 */
	public static final boolean DBG_FILTER_COMMANDS			= false;

	/**
	 * Analyze filter registration/unregistration.
	 *
	 * @default false
	 */
	public static final boolean DBG_FILTER_REG_UNREG		= false;
	// @ }


	// @{ stream pins
	/**
	 * Flag is set when received client sample shall be analyzed.
	 *
	 * @default false
	 */
	public static final boolean
		DBG_PIN_SAMPLE_RECEIVE			= false,
		DBG_PIN_SAMPLE_PROCESS			= false;
	// @}

	public static final boolean
		DBG_SAMPLE_PROCESSOR_FACTORY	= false;

}
