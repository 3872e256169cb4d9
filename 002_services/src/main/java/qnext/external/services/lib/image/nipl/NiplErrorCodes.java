/*
 * Builds a table from numeric error codes to short messages, filled as each constant below is
 * initialized through addErr. addErr records codes and messages in two parallel lists. The static
 * block runs after every constant, because static initializers execute in textual order, and it
 * copies the lists into ERROR_STR indexed by code before dropping them.
 */
package qnext.external.services.lib.image.nipl;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class NiplErrorCodes {

	public static final String[] ERROR_STR;

	// Both lists must be initialized above the constants, since addErr runs during their
	// initialization; they are nulled once ERROR_STR is built, so addErr works only during class
	// initialization.
	private static LinkedList ERROR_NUM = new LinkedList();
	private static LinkedList ERROR_MSG = new LinkedList();

	public static int addErr(int errNum, String errMsg) {
		// A negative or already used code is reported with a printed stack trace and not
		// registered, yet the number is still returned, so the constant receives it anyway.
		if(0 > errNum) {
			new IllegalArgumentException(new StringBuffer().append("errNum = ").append(errNum)
					.append(" must be not negative").toString()).printStackTrace();
		} else {
			Integer tmpErrNum = new Integer(errNum);
			if(true == ERROR_NUM.contains(tmpErrNum)) {
				new Throwable(new StringBuffer().append("errNum = ").append(errNum).append(" is used already.")
						.toString()).printStackTrace();
			} else {
				ERROR_NUM.add(tmpErrNum);
				ERROR_MSG.add(errMsg);
			}
		}
		return errNum;
	}

	public static final int KERR_NO = addErr(0, "no error");
	public static final int KERR_UNKNOWN = addErr(1, "unknown");
	public static final int KERR_OUT_OF_MEMORY = addErr(2, "out of memory");
	public static final int KERR_NOT_IMPLEMENT = addErr(3, "not implement");
	public static final int KERR_INCORRECT_PARAM = addErr(4, "incorrect param");
	public static final int KERR_UNSUPPORT_COLOR = addErr(5, "unsupport color");
	public static final int KERR_CANNOT_OPEN = addErr(6, "cannot open");
	public static final int KERR_IO = addErr(7, "io");
	public static final int KERR_BAD_CAST = addErr(8, "bad cast");
	public static final int KERR_UNSUPPORT = addErr(9, "unsupport");
	public static final int KERR_NOT_FOUND = addErr(10, "not found");
	public static final int KERR_ACCESS_DENIED = addErr(11, "access denied");
	public static final int KERR_INCORRECT_STATE = addErr(12, "incorrect state");
	public static final int KERR_LIB_INTERNAL = addErr(13, "lib internal");
	public static final int KERR_INCORRECT_FILE_TYPE = addErr(14, "incorrect file type");
	public static final int KERR_INCORRECT_INIT = addErr(16, "incorrect init");
	public static final int KERR_INCORRECT_DELETE = addErr(17, "incorrect delete");
	public static final int KERR_INCORRECT_CALC = addErr(18, "incorrect calc");
	public static final int KERR_ACCESS_UNSYNCHRONIZE = addErr(19, "access unsynchronize");
	public static final int KERR_INEFFECTIVE = addErr(20, "ineffective");
	public static final int KERR_OUTSIDE_ROI = addErr(21, "outside roi");
	public static final int KERR_PROFILE = addErr(22, "profile");
	public static final int KERR_SYSTEM = addErr(23, "system");

	static {
		// Sized by the highest code, 23, giving 24 slots; a code that was never registered, such
		// as 15, leaves its slot null.
		ERROR_STR = new String[((Integer)Collections.max(ERROR_NUM)).intValue() + 1];

		Iterator iErrNum = ERROR_NUM.iterator();
		Iterator iErrMsg = ERROR_MSG.iterator();
		String errMsg;
		int errNum;
		// The two iterators advance together because both lists received exactly one entry per
		// accepted code.
		while(true == iErrNum.hasNext()) {
			errMsg = (String) iErrMsg.next();
			errNum = ((Integer) iErrNum.next()).intValue();
			ERROR_STR[errNum] = errMsg;
		}
		ERROR_NUM = null;
		ERROR_MSG = null;

	}

}
