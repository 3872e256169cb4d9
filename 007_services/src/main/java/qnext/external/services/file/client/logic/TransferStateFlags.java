/*
 * Bit flags that FileTransferManager.getTransferState combines into one mask. Each STATE_ value is
 * 1 shifted left by its POS_ value, so bit 0 is never used; for example STATE_UPLOAD is 1 << 6 =
 * 64.
 */
package qnext.external.services.file.client.logic;

public interface TransferStateFlags {
    public static final int POS_STATE_NO_TRANSFER = 1;
    public static final int POS_STATE_DISABLED = 2;
    public static final int POS_STATE_TRANSFER = 3;
    public static final int POS_STATE_PAUSE_ALL = 4;
    public static final int POS_STATE_DOWNLOAD = 5;
    public static final int POS_STATE_UPLOAD = 6;
    public static final int POS_STATE_FILES = 7;

    /**
     * STATE_NO_TRANSFER and STATE_TRANSFER exclude each other in the mask; the other flags combine
     * freely.
     */
    public static final int STATE_NO_TRANSFER = 1 << POS_STATE_NO_TRANSFER;
    public static final int STATE_DISABLED = 1 << POS_STATE_DISABLED;
    public static final int STATE_TRANSFER = 1 << POS_STATE_TRANSFER;
    public static final int STATE_PAUSE_ALL = 1 << POS_STATE_PAUSE_ALL;
    public static final int STATE_DOWNLOAD = 1 << POS_STATE_DOWNLOAD;
    public static final int STATE_UPLOAD = 1 << POS_STATE_UPLOAD;
    public static final int STATE_FILES = 1 << POS_STATE_FILES;
}
