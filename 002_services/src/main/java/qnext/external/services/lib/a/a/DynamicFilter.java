package qnext.external.services.lib.a.a;

public interface DynamicFilter
{
	/**
	*
	* Связать с DynamicFilter-ом другой DynamicFilter, его имя и имя базы знаний.
	*
	**/
	public void addFilter(Object targetDynFilter, String targetDynFilterName, String dataKnowledgeName);
	/**
	 * Returns a boolean result for the given filter.
	 */
	public boolean connectFilter(Object targetDynFilter);
	public boolean disconnectFilter(Object targetDynFilter);
}
