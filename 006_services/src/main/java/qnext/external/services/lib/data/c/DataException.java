package qnext.external.services.lib.data.c;

/**
 * Exception that arrises when working with a persistence data operations.
 *
 */
public class DataException extends java.lang.Exception
{
	//-- Here you place all the possible error codes, nothing else, then
	public static final int ERR_SUCCESS = 0;

	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_EXIST = -2;
	public static final int ERR_INVALID_TYPE = -3;
	public static final int ERR_INVALID_INIT = -4;
	public static final int ERR_CORRUPTED = -5;

	/**
	 * Lowest valid code; codes run from ERR_SUCCESS (0) down to ERR_MAX (-5).
	 */
	public static final int ERR_MAX = -5;

	private static final String[] LIST_ERROR_MSG = { "Success", "Unknown", "Not exist", "Invalid type", "Invalid initialization", "Corrupted data" };



    private static final String formatMsg( int errorCode, String msg )
    {
    	// Rejects codes above 0 or below -5 before indexing, e.g. -6 gives "Unknown id" and drops
    	// msg.
    	if( 0 < errorCode || ERR_MAX > errorCode )
    	{
    		return "Unknown id";
    	}

    	// Negating maps the code onto the message table, e.g. -3 gives index 3, "Invalid type".
    	return "Error " + LIST_ERROR_MSG[ -errorCode ] + " " + msg;
    }


	private int error;

	/**
	 * @param error error code can be as follows:
	 * -1:   unknown error
	 * -2:   nonexisting resource or item
	 */
	private DataException( int error, String description )
	{
		super( formatMsg( error, description ) );
		this.error = error;
	}


	public DataException( int error, Object data )
	{
		this( error, " for data: " + data );
	}


	public DataException( int error )
	{
		this( error, "" );
	}

	/**
	 * Get the error code.
	 */
	public int getError()
	{
		return error;
	}

}
