package qnext.external.services.lib.data.c;

import org.w3c.dom.Element;

public interface ResourceFactory
{
	/**
	 * Results returned by checkUpdate.
	 */
	public static final int UPDATE_NO = 1;
	public static final int UPDATE_REPLACE = 2;
	public static final int UPDATE_CREATE = 3;
	public static final int UPDATE_DELETE = 4;


	/**
	 ** @return an empty resource to use as a root for implementing full resource map.
	 */
	public Resource createResourceRoot();


	public Resource createResourceRoot( Element src ) throws DataException;


	/**
	 * Creates a resource holding a list of properties of an object (weight).
	 * @param sample - an object that provides a weight of a resource.
	 */
	public Resource createResource( Object sample ) throws DataException;


	/**
	 **@param src - a resource that holds a uid and properties that correspond to gnerated
	 **      resources
	 */
	public Resource createResource( Element src ) throws DataException;


	/**
	 **@param sample - an object that is to comare with a resource to in sake of checking
	 **      for updates
	 */
	public int checkUpdate( Resource res, Object sample );


	/**
	 * @param data - an object holding all the information necessary to extract the proper placement tag.
	 * Typical example is a path. All components in path compose a stack and some tag on top is needed to identify the resource.
	 */
	public Object getTag( Object data );

}
