/*
 * Callback that receives one integer result when an update finishes; the result codes are not
 * defined here.
 */
package qnext.external.services.common.data.interf;

public interface FinishListener
{
    void updateFinished(int result);
}
