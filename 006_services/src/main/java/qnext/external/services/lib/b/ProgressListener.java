/*
 * Receives progress as one of seven state codes, 0 through 6, together with an untyped data
 * object; COUNT_STATE equals the number of codes.
 */
package qnext.external.services.lib.b;

public interface ProgressListener 
{
	public static final int STATE_START = 0;
	public static final int STATE_ESTIMATING = 1;
	public static final int STATE_ESTIMATED = 2;
	public static final int STATE_PROCESSING = 3;
	public static final int STATE_END = 4;
	public static final int STATE_CANCEL = 5;
	public static final int STATE_ERROR = 6;
	
	public static final int COUNT_STATE = 7;
	
	public void progressChange(int state, final Object data);
}
