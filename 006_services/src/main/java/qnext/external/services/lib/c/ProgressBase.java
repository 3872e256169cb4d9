/*
 * Tracks the progress of a job that reports state changes through progressChange. It turns the
 * recorded state into a status text, a completed fraction and a remaining-time estimate.
 * progressChange records the last state and its data, counts each STATE_PROCESSING call, takes the
 * total from a Long sent with STATE_ESTIMATED, and stamps the start time on STATE_START. The
 * getters only read these fields: getStateDescription fills the text tables, getProgress divides
 * the count by the total, and getTimeRemaining scales the elapsed time by the fraction still to
 * do. STATE_START should therefore arrive before the other reports for the time estimate to mean
 * anything.
 */
package qnext.external.services.lib.c;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.b.ProgressListener;

/**
 * Класс ProgressBase реализуется для того, чтобы хранить
 * строку состояния, которая соответствует текущему состоянию обработки 
 * сообщений.
 */
public class ProgressBase implements ProgressListener
{
	//Members
	//----
	protected static final boolean toTRACE = false;
	
	/**
	 * Marks the total as not yet known; getProgress returns 0 while the total holds this value.
	 */
	protected static final long COUNT_ITEMS_UNDEFINED = -1;
	
	
	/**
	 * These are indexes into TIME_DESCRIPTION_DEF; UNIT_COUNT is one past the last unit and has no
	 * text of its own.
	 */
	static public final int UNIT_SECONDS = 0;
	static public final int UNIT_MINUTES = 1;
	static public final int UNIT_HOURS = 2;
	static public final int UNIT_COUNT = 3;
	
	/**
	 * Entries are looked up directly by state value, as the notes beside them give, so a state
	 * outside 0..6 throws ArrayIndexOutOfBoundsException in getStateDescriptionBase.
	 */
	private static final String LIST_DESCRIPTION_DEF[] = 
	{
		"Initialization...",		//0 STATE_START
		"Estimating...",			//1 STATE_ESTIMATING
		"Found: ",					//2 STATE_ESTIMATED
		"Processing {0} of {1}. Remaining time: {2}.",	//3 STATE_PROCESSING
		"Finished.",				//4 STATE_END
		"Cancelled.",				//5 STATE_CANCEL
		"Error! ",					//6
	};
	
	private static final String TIME_DESCRIPTION_DEF[] = 
	{
		"seconds", 			//0 UNIT_SECONDS
		"minutes",			//1 UNIT_MINUTES
		"hours",			//2 UNIT_HOURS
	};

	//общее число элементов, не определено до оценки
	private long countTotalInit = COUNT_ITEMS_UNDEFINED;
	//самый первый прогресс - начинаем сначала
	private long timeStart = 0;
	//текущий прогресс и данные
	private int stateLast = STATE_START;
	
	/**
	 * Counts STATE_PROCESSING reports; it is the current item number in the processing text and
	 * the numerator in getProgress.
	 */
	private long countCur;
	//data from lastProgressChange
	private Object dataLast = null;
	
	
	//Methods
	//----
	public ProgressBase()
	{
		this(COUNT_ITEMS_UNDEFINED);
	}
	
	protected ProgressBase(long countTotalInit)
	{
		this.countTotalInit = countTotalInit;
	}
	
	
	/**
	 * This is an overridable hook, so a subclass can supply its own texts; the index is not
	 * range-checked here.
	 */
	protected String getStateDescriptionBase(int iState)
	{
		return LIST_DESCRIPTION_DEF[iState];
	}
	
	/**
	 * Same hook for unit names; callers pass only UNIT_SECONDS, UNIT_MINUTES or UNIT_HOURS.
	 */
	protected String getTimeDescriptionBase(int iUnit)
	{
		return TIME_DESCRIPTION_DEF[iUnit];
	}
	
	
	//------------------------------
	//Methods: Init
	//------------------------------
	public void progressChange(final int iState, final Object data)
	{
		//last progress and data
		stateLast = iState;
		dataLast = data;
		
		switch(stateLast)
		{
		//-- normal processing --
		case STATE_PROCESSING:

			// Each processing report stands for one more finished item.
			countCur++;
			break;
		case STATE_ESTIMATING:

			break;
		case STATE_ESTIMATED:

			// Only a Long is taken as the total; any other data leaves the total unchanged and is
			// traced as an error.
			if(data instanceof Long)
			{
				countTotalInit = ((Long)data).longValue();
			}
			else
			{
				DebugTrace.traceErr("Invalid estimated data", DebugTrace.TraceLevel.ERROR, true);
			}
			break;
		case STATE_START:

			if(0 != timeStart) DebugTrace.traceErr("Start is performed already!", DebugTrace.TraceLevel.WARNING, true);
			// Start time for getTimeRemaining; a second STATE_START only warns and then restarts
			// the clock.
			timeStart = System.currentTimeMillis();

			break;
		//-- end normal processing --

		//-- abnormal processing --
		case STATE_END:
		case STATE_CANCEL:
		case STATE_ERROR:
			break;
		//-- end abnormal processing --

		default:
			//-- bad processing --
			DebugTrace.traceErr("Invalid progress state: " + stateLast, DebugTrace.TraceLevel.ERROR, true);
			break;
		}
	}	

	//------------------------------
	//Methods: Get
	//------------------------------
	public String getStateDescription()
	{
		String str = ""; 
		
		switch(stateLast)
		{
		case STATE_START:
		case STATE_ESTIMATING:
		case STATE_END:
		case STATE_CANCEL:
			str = getStateDescriptionBase(stateLast);
			break;
		case STATE_ESTIMATED:
			//add number 
			str = getStateDescriptionBase(stateLast);
			// Appends the raw total, e.g. "Found: 120", or "Found: -1" while the total is still
			// undefined.
			str += countTotalInit;
			break;

		case STATE_PROCESSING:
			//add counts and remaining time
			str = MessageFormat.format(getStateDescriptionBase(stateLast), new Long(countCur), new Long(countTotalInit), getTimeRemainingStr());
			break;
			
		case STATE_ERROR:
			//append error text
			str = getStateDescriptionBase(stateLast);
			if(dataLast instanceof String)
			{
				str += (String)dataLast;
			}
			break;

		default:
			DebugTrace.traceErr("Invalid progress state: " + stateLast, DebugTrace.TraceLevel.ERROR, true);
			break;
		}
	
		return str;
	}
	
	
	public double getProgress()
	{
		// The undefined-total check comes first, so a job that is cancelled or ended before
		// STATE_ESTIMATED reports 0, not 1.
		double progress = 0;
		
		//return zero if totoal is undefined
		if(COUNT_ITEMS_UNDEFINED == countTotalInit)
		{
			progress = 0;
		}
		else if(STATE_CANCEL == stateLast || STATE_END == stateLast || STATE_ERROR == stateLast)
		{
			progress = 1;
		}
		else
		{
			//processing some items, work with progress
			progress = (((double)countCur)/((double)countTotalInit));
			// The fraction is computed before this check, e.g. 30 of 120 gives 0.25; out-of-range
			// counts are only traced, and the branches below keep the result from going negative.
			if(countCur < 0 || countCur > countTotalInit)
			{
				DebugTrace.traceErr("Invalid progress data: " + countCur + "/" + countTotalInit, DebugTrace.TraceLevel.WARNING, false);
			}
		
			if(progress > 1)
			{
				progress = Math.floor(progress)/progress;
			}
			else if(progress < 0)
			{
				progress = 0;
			}
		}

		return progress;
	}
	
	
	
	/** 
	 * Get time left in conversion
	 */
	public String getTimeRemainingStr()
	{
		long timeRemain = getTimeRemaining(java.util.concurrent.TimeUnit.SECONDS);
		
		String strRet;
		// Seconds are shown truncated, in the largest unit they exceed: 7300 gives "2 hours", 3600
		// gives "60 minutes" and 60 gives "60 seconds".
		if(timeRemain > 60*60)
		{
			strRet = new String(timeRemain/(60*60) + " " + getTimeDescriptionBase(UNIT_HOURS));
		}
		else
		{
			if(timeRemain > 60)
				strRet = new String(timeRemain/60 + " " + getTimeDescriptionBase(UNIT_MINUTES));
			else
				strRet = new String(timeRemain + " " + getTimeDescriptionBase(UNIT_SECONDS));
		}
		return strRet;
	}
	
	
	public long getTimeRemaining()
	{
		return getTimeRemaining(TimeUnit.SECONDS);
	}
	
	
	public long getTimeRemaining(final TimeUnit timeunit)
	{
		long timeCur = System.currentTimeMillis();
		// Assumes an even rate, multiplying the elapsed time by the fraction left: 60000 ms
		// elapsed at progress 0.25 gives 45000 ms, which is 45 seconds.
		return timeunit.convert((long)((timeCur-timeStart)*(1-getProgress())), TimeUnit.MILLISECONDS);
	}
	
	
	public boolean isFinished()
	{
		// These are the same three terminal states that getProgress treats as complete.
		return (STATE_CANCEL == stateLast || STATE_END == stateLast || STATE_ERROR == stateLast);
	}
	
	
	//------------------------------
	//Inner Classes - none
	//------------------------------
}
