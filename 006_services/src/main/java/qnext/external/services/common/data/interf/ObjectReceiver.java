/*
 * Untyped data sink that takes any object; PinHolder uses it for both its input and output pins.
 */
package qnext.external.services.common.data.interf;

public interface ObjectReceiver extends DataInterface
{
    void receiveObject(Object object);
}
