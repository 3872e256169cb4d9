package qnext.external.services.lib.data.c;

import org.w3c.dom.Element;

import qnext.external.services.lib.b.a;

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
	public a generateUidRoot();


	/**
	 * An id used within specified context.
	 */
	public a generateUid();


	/**
	 * Create uid from xml.
	 */
	public a createFromXml( Element source ) throws IllegalArgumentException;

}
