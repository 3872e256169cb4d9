/*
 * Checked exception carrying a native error code, readable through getID.
 */
package qnext.external.services.http.qnextmypc.jni;

public class NativeException extends Exception {

    public int getID() {
        return errorId;
    }

    public NativeException(int errorId) {
        // The message is the code after " Id=", e.g. " Id=5" for code 5.
        super((new StringBuffer()).append(" Id=").append(errorId).toString());
        this.errorId = errorId;
    }

    private int errorId;
}
