/*
 * Holder that exposes an input pin and accepts an output pin, both of them object receivers.
 */
package qnext.external.services.common.data.interf;

public interface PinHolder
{
    public ObjectReceiver getInPin();
    public void setOutPin( ObjectReceiver pin );
}
