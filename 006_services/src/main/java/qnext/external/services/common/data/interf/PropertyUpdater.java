/*
 * Receives an untyped property update; ThreadSafePropertyUpdater moves such calls onto the Swing
 * event thread.
 */
package qnext.external.services.common.data.interf;

public interface PropertyUpdater {
	void updateProperty(Object property);
}
