/*
 * Child-list selector for a search results node. It asks the library for resources matching the
 * stored command's keyword under the shared paths. It publishes one Media-typed PropertyPosition
 * per audio resource as a single sub-tree update. Property selection does nothing.
 */
package qnext.external.services.jukebox.a.a;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.DataVersion;
import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.data.e.SubTreeSelector;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.common.data.treemodel.TypeDataPair;

public class SearchListSelector extends SubTreeSelector
{
	private qnext.external.services.common.data.d.SearchCommand searchCommand;

	private List sharedPaths;

	public SearchListSelector( List paths, qnext.external.services.common.data.d.SearchCommand command )
	{
		sharedPaths = paths;

		searchCommand = command;
	}

	protected void doSelectProperty( qnext.external.services.lib.a.a.a.TaskData parameterList )
	{
		//do nothing
	}                               

	protected void doSelectList( qnext.external.services.lib.a.a.a.TaskData parameterList )
	{
		qnext.external.services.jukebox.common.a.MediaLibrary manager = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();

		String keyword = searchCommand.getSearchParam();

		// A TreeSet gives the results in sorted order, with duplicates dropped.
		TreeSet resultTable = new TreeSet();

		manager.getListPropertyKeyword( sharedPaths, keyword, resultTable );

		// The array size comes from getSongCount with the flag true, and every PropertyPosition
		// records that size as its total.
		int size = qnext.external.services.jukebox.common.a.MediaLibrary.getSongCount( resultTable, true );

		int i = 0;

		PropertyPosition[] sDatas = new PropertyPosition[ size ];

		for( Iterator iter = resultTable.iterator(); iter.hasNext(); )
		{
			Object next = iter.next();

			// Each result entry is cast both to ResourceUid for the library lookup and to Duid for
			// the pair key.
			qnext.external.services.lib.b.ResourceUid id = ( qnext.external.services.lib.b.ResourceUid )next;

			qnext.external.services.common.data.Duid duid = ( qnext.external.services.common.data.Duid )next;

			// only audio resources are listed
			if( manager.getResourceByUid( id ) instanceof qnext.external.services.lib.audio.a.AudioFileResource )
			{
				// Each listed entry carries the Media TUID, its own Duid and the start version,
				// with an empty Property.
				TypeDataPair pair = new TypeDataPair( qnext.external.services.jukebox.common.f.a.Media.TUID, duid, DataVersion.getStart() );
				Property property = new Property();
				sDatas[ i ] = new PropertyPosition( property, pair, i, size );
				// i advances only for audio resources, so listed entries take consecutive
				// positions in sorted order.
				i++;
			}
		}

		// The whole array is sent as one update under the sub-tree root Duid.
		getOutUpdateList().updateList( new qnext.external.services.lib.a.a.a.TaskData( new SubTreeInfo( getSubTreeRootDuid(), sDatas ) ) );
	}
}
