package qnext.external.services.lib.image.a;

/**
 * Interface defining operations which may 
 * be used by ImageLoaders to ask for access permission.
 *
 */
interface AccessMonitor 
{
	/**
	 * Calls monitor.
	 * @param accessObject the object requiring access
	 */
	void accessed(Object accessObject) throws Exception;
	
}
