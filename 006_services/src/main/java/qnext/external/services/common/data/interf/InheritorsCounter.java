/*
 * Reports an inheritor count, where -1 marks a count that is not initialized yet.
 */
package qnext.external.services.common.data.interf;

public interface InheritorsCounter {
	public static final int	NOT_INITIALIZED_INHERITORS_COUNT = -1;

	public int getInheritorsCount();
}
