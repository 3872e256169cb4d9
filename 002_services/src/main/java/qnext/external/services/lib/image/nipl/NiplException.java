/*
 * Checked exception carrying a numeric error code, whose message is looked up in
 * NiplErrorCodes.ERROR_STR by that code.
 */
package qnext.external.services.lib.image.nipl;

public class NiplException extends Exception {
	private int errCode;

	private static String errToStr(int errCode) {
		return NiplErrorCodes.ERROR_STR[errCode];
	}

	public NiplException(int errCode) {
		super(errToStr(errCode));
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}
}
