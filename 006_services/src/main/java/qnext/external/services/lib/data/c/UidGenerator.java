package qnext.external.services.lib.data.c;

import org.w3c.dom.Element;

import qnext.external.services.lib.b.ResourceUid;

/**
 * Generates guids.
 *
 *
 */
public interface UidGenerator
{
	/**
	 * @return resource root.
	 */
	public ResourceUid generateUidRoot();


	/**
	 * An id used within specified context.
	 */
	public ResourceUid generateUid();


	/**
	 * Create uid from xml.
	 */
	public ResourceUid createFromXml( Element source ) throws IllegalArgumentException;

}
