package qnext.external.services.lib.data.c;

import org.w3c.dom.Element;

import qnext.external.services.lib.b.a_2;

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
	public a_2 generateUidRoot();


	/**
	 * An id used within specified context.
	 */
	public a_2 generateUid();


	/**
	 * Create uid from xml.
	 */
	public a_2 createFromXml( Element source ) throws IllegalArgumentException;

}
