/*
 * Dynamic filter that builds a processing chain for each data node as it connects, choosing the
 * chain by node type. Media nodes get a MediaFileSource that feeds list, property, chunk and seek
 * extractors. Chunk containers and chunks reuse the extractables on their media node or build a
 * smaller chain. Search results nodes get a SearchListSelector driven by a command stored earlier
 * through setDataCommand. Categories and the root get a ChildrenSelector constrained by category
 * values up the tree. setZoneConfiguration supplies the shared paths that the selectors receive.
 */
package qnext.external.services.jukebox.a.a;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.e.ListExtractorFilter;
import qnext.external.services.common.data.FilterCommandList;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.jukebox.configurator.data.KJBZoneConfiguration;
import qnext.external.services.lib.a.a.DynamicFilter;

public class KJBServerFilter extends qnext.external.services.common.data.e.FilterRegistry implements DynamicFilter, 
		                                          IDataCommandable, qnext.external.services.lib.external.util.e.Destroyable
{
	private KJBZoneConfiguration zoneConfiguration;
	
	/**
	 * Read here as parent Duid to a PropertyPosition array, indexed by child position; the same
	 * instance goes to every ChildrenSelector.
	 */
	private Map childrenMap = new Hashtable();
    
    /**
     * Taken from the configuration in setZoneConfiguration and passed to each ChildrenSelector and
     * SearchListSelector.
     */
    private List sharedPathsList;
    
    /**
     * Search commands keyed by target node Duid. Each entry is removed when its search results
     * node connects, so a command is consumed once. Being a Hashtable, it rejects null keys and
     * values.
     */
    private Map duidCommandMap = new Hashtable();
	
	public void setZoneConfiguration( KJBZoneConfiguration config )
	{
		zoneConfiguration = config;
		sharedPathsList = config.getSharedPathsList();
	}
	
	public KJBZoneConfiguration getZoneConfiguration()
	{
		return zoneConfiguration;
	}
	
	/**
	 * graphTool and version are ignored, and the boolean from connectFilter is dropped.
	 */
	public void addFilter( Object filter, String graphTool, String version )
	{
		connectFilter( filter );
	}

	
	/**
	 * Returns true only when a chain was built and running it forward yields RUNNING. A node that
	 * is not a Category, RootNode, Media, ChunkContainer, Chunk or SearchResultsNode gets no chain
	 * and returns false.
	 */
	public boolean connectFilter( Object filter )
	{
		boolean bRet = false;
		
		// Any argument that is not a DataNode throws ClassCastException.
		DataNode cFilter = ( DataNode )filter;
		
		FilterCommandList filterChain = new FilterCommandList();
		
		// 1 when a filter chain was built for this node
		int connected = 0;
		
		if( !( cFilter instanceof qnext.external.services.jukebox.common.f.a.Category ) &&
			!( cFilter instanceof qnext.external.services.common.data.treemodel.RootNode ) )
		{
			if( cFilter instanceof qnext.external.services.jukebox.common.f.a.Media )
			{
				qnext.external.services.jukebox.common.f.a.Media mediaContainer = ( qnext.external.services.jukebox.common.f.a.Media )cFilter;
				
				MediaFileSource listFilter = new MediaFileSource();
				
				// Each source goes into the inherited connectedFilters as well as into this node's
				// chain.
				connectedFilters.add( listFilter );
				
				filterChain.add( listFilter );
				
				ListExtractorFilter listExtractor = new ListExtractorFilter();
				// All four extractors below read from the same listFilter source.
				connectExtractor( mediaContainer, listExtractor, listFilter, filterChain );
				
				qnext.external.services.common.data.e.PropertyFilter propertyExtractor = new qnext.external.services.common.data.e.PropertyFilter();
				connectExtractor( mediaContainer, propertyExtractor, listFilter, filterChain );
				
				AudioChunkExtractor chunkExtractor = new AudioChunkExtractor();
				chunkExtractor.setNodeSet( mediaContainer.getNodeSet() );
				connectExtractor( mediaContainer, chunkExtractor, listFilter, filterChain );
				
				SeekExtractor seekExt = new SeekExtractor();
				connectExtractor( mediaContainer, seekExt, listFilter, filterChain );
				
				Collection tmpCollection = new LinkedList();
				tmpCollection.add( listFilter );
				tmpCollection.add( listExtractor );
				tmpCollection.add( propertyExtractor );
				tmpCollection.add( chunkExtractor );
				tmpCollection.add( seekExt );
				
				// The chunk container and chunk branches below look up extractables on this media
				// node before building their own chain.
				registerExtractorFilters( mediaContainer, tmpCollection );
				
				connected = 1;
			}
			else if( cFilter instanceof qnext.external.services.jukebox.common.f.a.ChunkContainer )
			{
				collectFreeExtractorFilters();
				
				qnext.external.services.jukebox.common.f.a.Media mediaContainer = ( ( qnext.external.services.jukebox.common.f.a.ChunkContainer )cFilter ).getMediaNode();
				
				qnext.external.services.common.data.e.a.SubTreeSelectable outListExtractable = mediaContainer.getOutListExtractable();
				qnext.external.services.common.data.e.a.SubTreeSelectable outChunkExtractable = mediaContainer.getOutChunkExtractable();
				qnext.external.services.common.data.e.a.SubTreeSelectable outSeekExtractable = mediaContainer.getOutSeekExtractable();
				
				// Only the list extractable is tested. When it exists, the node's stored chunk and
				// seek extractables are used as they are. Otherwise a chain without a property
				// extractor is built, and the inputs of its new extractors are used.
				if( null == outListExtractable )
				{
					MediaFileSource listFilter = new MediaFileSource();
					
					connectedFilters.add( listFilter );
					
					filterChain.add( listFilter );
					
					ListExtractorFilter listExtractor = new ListExtractorFilter();
					connectExtractor( mediaContainer, listExtractor, listFilter, filterChain );
					outListExtractable = listExtractor.getInExtractable();

					AudioChunkExtractor chunkExtractor = new AudioChunkExtractor();
					chunkExtractor.setNodeSet( mediaContainer.getNodeSet() );
					connectExtractor( mediaContainer, chunkExtractor, listFilter, filterChain );
					outChunkExtractable = chunkExtractor.getInExtractable();

					SeekExtractor seekExt = new SeekExtractor();
					connectExtractor( mediaContainer, seekExt, listFilter, filterChain );
					outSeekExtractable = seekExt.getInExtractable();
					
					Collection tmpCollection = new LinkedList();
					tmpCollection.add( listFilter );
					tmpCollection.add( listExtractor );
					tmpCollection.add( chunkExtractor );
					tmpCollection.add( seekExt );
	                  
					registerExtractorFilters( mediaContainer, tmpCollection );
				}
               
				// All three extractables are attached whether they were reused or newly built.
				cFilter.addOutExtractable( outListExtractable );
				cFilter.addOutExtractable( outChunkExtractable );
				cFilter.addOutExtractable( outSeekExtractable );
				
				connected = 1;
			}
			else if( cFilter instanceof qnext.external.services.jukebox.common.f.a.Chunk )
			{
				qnext.external.services.jukebox.common.f.a.Media mediaContainer = ( ( qnext.external.services.jukebox.common.f.a.Chunk )cFilter ).getChunkContainer().getMediaNode();
				
				qnext.external.services.common.data.e.a.SubTreeSelectable outChunkExtractable = mediaContainer.getOutChunkExtractable();
				
				qnext.external.services.common.data.e.a.SubTreeSelectable outSeekExtractable = mediaContainer.getOutSeekExtractable();
				
				// When missing, a chain with only chunk and seek extractors is built, with no list
				// extractor.
				if( null == outChunkExtractable )
				{
					MediaFileSource chunksFilter = new MediaFileSource();
					
					connectedFilters.add( chunksFilter );
					
					filterChain.add( chunksFilter );
					
					AudioChunkExtractor chunkExtractor = new AudioChunkExtractor();
					chunkExtractor.setNodeSet( mediaContainer.getNodeSet() );
					connectExtractor( mediaContainer, chunkExtractor, chunksFilter, filterChain );
					outChunkExtractable = chunkExtractor.getInExtractable();

					SeekExtractor seekExt = new SeekExtractor();
					connectExtractor( mediaContainer, seekExt, chunksFilter, filterChain );
					outSeekExtractable = seekExt.getInExtractable();
					
					Collection tmpCollection = new LinkedList();
					tmpCollection.add( chunksFilter );
					tmpCollection.add( chunkExtractor );
					tmpCollection.add( seekExt );
					
					registerExtractorFilters( mediaContainer, tmpCollection );
				}
				
				cFilter.addOutExtractable( outChunkExtractable );
				cFilter.addOutExtractable( outSeekExtractable );
				
				connected = 1;
			}
                else if( cFilter instanceof qnext.external.services.common.data.treemodel.SearchResultsNode )
                {
                    // Removing the entry means a second connect of the same node gets a null
                    // command, as does a node for which setDataCommand stored nothing.
                    qnext.external.services.common.data.d.SearchCommand command = ( qnext.external.services.common.data.d.SearchCommand )duidCommandMap.remove( cFilter.getDuid() ); 
                    
                    SearchListSelector srcFilter = new SearchListSelector( sharedPathsList, command );
                    
                    connectedFilters.add( srcFilter );
                    
                    filterChain.add( srcFilter );
                    
                    connectExtractor( cFilter, new ListExtractorFilter(), srcFilter, filterChain );
                    
                    connected = 1;
                }
		}
		else
		{
			// For the root these defaults stay: no constraint table, an UNDEFINED parent Duid and
			// position -1. A category replaces them from its parent below.
			Map filterTable = null;
			qnext.external.services.common.data.Duid pduid = qnext.external.services.common.data.Duid.UNDEFINED;
			int position = -1;
			
			if( cFilter instanceof qnext.external.services.jukebox.common.f.a.Category )
			{
				try
				{ 
					qnext.external.services.common.data.treemodel.NodeContainer ownerFilter = ( qnext.external.services.common.data.treemodel.NodeContainer )cFilter.getTheParent();

					pduid = ownerFilter.getDuid();
					
					// The category's index among its parent's children, used as the index into the
					// parent's childrenMap entry.
					position = ownerFilter.getChildList().find( cFilter.getDuid() );
					
					filterTable = getCategoryConstraints( ownerFilter, position );
				}
			    catch( qnext.external.services.common.data.b.DataException ex )
				{
			    		ex.printStackTrace();
				}
			}
			
			ChildrenSelector childFilter = new ChildrenSelector( pduid, position, sharedPathsList, filterTable, childrenMap );
			
			connectedFilters.add( childFilter );
			
			filterChain.add( childFilter );
			
			connectExtractor( cFilter, new ListExtractorFilter(), childFilter, filterChain );
			
			// Only categories get a property extractor in addition to the list extractor.
			if( cFilter instanceof qnext.external.services.jukebox.common.f.a.Category )
			{
				connectExtractor( cFilter, new qnext.external.services.common.data.e.PropertyFilter(), childFilter, filterChain );
			}
			
			connected = 1;
		}
		
		if( 1 == connected )
		{
			// The chain runs forward once, after all of its filters are added.
			qnext.external.services.lib.a.a.FilterState state = filterChain.doCommandForeward();
			
			bRet = qnext.external.services.lib.a.a.FilterState.RUNNING == state;
		}
		
		return bRet;
	}

	/**
	 * Builds a category name to value map. First comes the entry for the child at position under
	 * parent, read from childrenMap. Then the walk from parent up to the root adds each ancestor's
	 * pair, and a later put replaces an earlier one for the same name. A child Genre=Rock under
	 * Artist=X under the root gives {Genre=Rock, Artist=X}.
	 */
	private Map getCategoryConstraints( DataNode parent, int position )
	{
		Map filterTable = new HashMap();
		
		if( null != parent )
		{
			qnext.external.services.common.data.c.PropertyPosition[] idItems = ( qnext.external.services.common.data.c.PropertyPosition[] )childrenMap.get( parent.getDuid() );
			
			qnext.external.services.common.data.c.PropertyPosition idItem = idItems[ position ];
			
			Property property = idItem.getProperty();
			
			String catName = property.get( "CategoryName" );
			String catValue = property.get( "Name" );
			
			// Pairs without a category name are skipped; a null value under a present name is
			// stored, which HashMap allows.
			if( null != catName )
			{
				filterTable.put( catName, catValue );
			}
		}
		
		DataNode client = parent;

		qnext.external.services.common.data.interf.PropertyHolder mediaParent;
		
		try
		{
			// collect the category constraints of every ancestor up to the root
			while( false == client.getDuid().equals( qnext.external.services.common.data.treemodel.RootNode.DUID ) )
			{	
				// Each non-root ancestor has to be a PropertyHolder; a ClassCastException is not
				// caught here, only DataException.
				mediaParent = ( qnext.external.services.common.data.interf.PropertyHolder )client;
				
				Property property = mediaParent.getProperty();
				
				String catName = property.get( "CategoryName" );
				String catValue = property.get( "Name" );
				
				if( null != catName )
				{
					filterTable.put( catName, catValue );
				}
				
				client = client.getTheParent();
			}
		}
		catch( qnext.external.services.common.data.b.DataException ex )
		{
			// On a DataException the map built so far is returned.
			ex.printStackTrace();
		}
		
		return filterTable;
	}
	
    /**
     * Only SearchCommand instances are stored; other commands are ignored, and a second search for
     * the same Duid replaces the first.
     */
    public void setDataCommand( TypeDataPair adminTuid, qnext.external.services.common.data.d.Command command )
    {
      if( command instanceof qnext.external.services.common.data.d.SearchCommand )
      {
        qnext.external.services.common.data.Duid key = adminTuid.getDuid();

        duidCommandMap.put( key, command );
      }
    }
}
