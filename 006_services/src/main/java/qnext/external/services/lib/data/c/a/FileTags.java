/*
 * Holds the key names for file resource properties, as a lazily created shared instance.
 * FileResource copies its four tag constants from this instance. getList enumerates the four base
 * keys followed by any extra keys passed to the constructor.
 */
package qnext.external.services.lib.data.c.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Keeps the tag for accessing the contents of a file resource.
 *
 */
public class FileTags
{
	/**
	 * Array order fixes the constants: index 0 is date, 1 name, 2 size, 3 type.
	 */
	private static final String[] LIST_KEY = new String[]{ "date", "name", "size", "type" };


	//-- info on FileResource
	public final String TAG_DATE = LIST_KEY[0];
	public final String TAG_NAME = LIST_KEY[1];
	public final String TAG_SIZE = LIST_KEY[2];
	public final String TAG_TYPE = LIST_KEY[3];

	private static FileTags instance = null;

		private ArrayList listTag;

			protected FileTags( Collection listKeyAdditional )
			{
				// The capacity is only an initial size hint; adding the base keys and the extras
				// grows the list as needed.
				listTag = new ArrayList( ( null == listKeyAdditional ? LIST_KEY.length : listKeyAdditional.size() ) );
				listTag.addAll( Arrays.asList( LIST_KEY ) );
				if( null != listKeyAdditional )
				{
					listTag.addAll( listKeyAdditional );
				}
			}


			public static FileTags getTagsFile()
			{
				if( null == instance )
				{
					// The shared instance has no extra keys.
					instance = new FileTags( null );
				}

				return instance;
			}


			public Enumeration getList()
			{
				return qnext.external.services.lib.data.d.EnumerationUtils.createEnumeration( listTag );
			}

}
