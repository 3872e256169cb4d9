/*
 * Server-side setup for the jukebox service. initializeService builds a KJBServerFilter from the
 * zone configuration, gets a sender asset cache, registers with the MediaLibrary singleton, and
 * wraps the cache in a DynamicNodeSet. Clients created by newClientObject get this service as
 * their service object and read that node set through getSendNodeSet, so they depend on
 * initializeService having run. closeService unregisters from the library, destroys the filter,
 * releases the cache and then closes the base server. Both configuration classes are resolved by
 * name once and cached in static fields for the ConfigParams factories.
 */
package qnext.external.services.jukebox;

import java.util.List;

import qnext.external.services.common.b.AssetCache;
import qnext.external.services.common.b.AssetCacheBase;
import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.base.BaseServer;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.data.e.DynamicNodeSet;
import qnext.external.services.jukebox.a.a.KJBServerFilter;
import qnext.external.services.jukebox.a.JukeboxClient;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration;
import qnext.external.services.jukebox.configurator.data.KJBZoneConfiguration;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

public class KJBService extends BaseServer
{
	/**
	 * Created in initializeService and destroyed in closeService; the same instance becomes the
	 * node set's dynamic filter, which every client graph copies.
	 */
	private KJBServerFilter serverStaticConnection;
	
	/**
	 * Null until initializeService runs; each JukeboxClient reads it when building its graph.
	 */
	private DynamicNodeSet sendNodeSet;
	
	public DynamicNodeSet getSendNodeSet() 
	{
		return sendNodeSet;
	}

	public ServiceBase getConstant() 
	{
		return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
	}

	public String getName()
	{
		return qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStaticString( qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_SERVICE_NAME );
	}
        
	/**
	 * JukeboxClient casts serviceObject to KJBService, so any other object fails with a
	 * ClassCastException during construction.
	 */
	public KBaseClient newClientObject( CommonAPI api, BroadcastNode nodeInstance, Object serviceObject )
	{
		return new JukeboxClient( api, nodeInstance, serviceObject );
	}
        
	public boolean initializeService( String serviceName, String zoneName )
	{
		// The base result is kept and returned at the end; every step below runs whether it was
		// true or false.
		boolean ret = super.initializeService( serviceName, zoneName );
		qnext.external.services.jukebox.common.b.BufferingSettings.init();
		qnext.external.services.jukebox.common.JukeboxInit.init();
                
                // The instance is not kept; only the effects of its constructor matter here.
                new qnext.external.services.jukebox.common.f.a.ChunkNodeRegistry();
                
        serverStaticConnection = new KJBServerFilter();

        KJBZoneConfiguration serverConfig = ( KJBZoneConfiguration )getConfigStore().getServerConfig();
        // The client-server part is attached before the filter gets the configuration, because the
        // media scan interval is read through serverConfig.getClientServerConfig() here and again
        // in closeService.
        serverConfig.setClientServerConfig( ( KJBClientServerZoneConfiguration )getConfigStore().getClientServerConfig() );
        serverStaticConnection.setZoneConfiguration( serverConfig );
		
        AssetCache sender = qnext.external.services.common.b.AssetCacheFactory.sender( api, getConstant().getServiceIdentification() );
		
		// A missing cache is only traced; initialization continues and the null sender reaches the
		// cache configurator and the node set.
		if ( null == sender )
		{
			String cName = getClass().getName();
			qnext.external.services.debug.DebugTrace.traceErr( "Without cache in " + cName );
		}

        qnext.external.services.jukebox.common.a.MediaLibrary manager = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();
        manager.setCacheManager( api.getCacheManager() );
                
        // The global key listener is registered only when the tree media library flag is on.
        if( true == FeatureFlags.SHOW_TREE_MEDIA_LIBRARY ) 
        {
        	manager.registerGlobalKeyListener( null );
        }
        
        // closeService passes the same shared paths and scan interval to unregisterConsumer,
        // reading them again from the configuration store.
        manager.registerConsumer( true, this, serverConfig.getSharedPathsList(), serverConfig.getClientServerConfig().getMediaScanInterval() );
                
        new qnext.external.services.jukebox.common.d.CacheConfigurator().initCache( ( AssetCacheBase )sender );
		
		// The dynamic filter is set before the node set is registered with the library and before
		// any client copies it from getSendNodeSet.
		sendNodeSet = new DynamicNodeSet( sender );
		sendNodeSet.setDynamicFilter( serverStaticConnection );
		manager.registerServer( sendNodeSet );
                
		return ret;
	}

	
	public void closeService()
	{     
      // Only the library unregistration is guarded, so an exception there is traced and the filter
      // destroy, cache release and base close still run.
      try
      {
		KJBZoneConfiguration serverConfig = ( KJBZoneConfiguration )getConfigStore().getServerConfig();
		  
		  qnext.external.services.jukebox.common.a.MediaLibrary manager = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();
		  manager.unregisterConsumer( true, this, serverConfig.getSharedPathsList(), serverConfig.getClientServerConfig().getMediaScanInterval() );
	  
	  manager.unregisterServer( sendNodeSet );
      }
      catch( Exception ex )
      {
    	  qnext.external.services.debug.DebugTrace.traceErr( ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
      }

      serverStaticConnection.destroy();
	  
      // Releases the cache that initializeService passed to the DynamicNodeSet constructor, read
      // back through getCache.
      qnext.external.services.common.b.AssetCacheFactory.release( sendNodeSet.getCache() );

      super.closeService();
	}
	
	public String getContentSearchData()
	{
		KJBZoneConfiguration serverConfig = ( KJBZoneConfiguration )getConfigStore().getServerConfig();
		
		List sharePaths = serverConfig.getSharedPathsList();
		
		qnext.external.services.jukebox.common.a.MediaLibrary manager = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();
		
		StringBuffer tree = new StringBuffer();
		  
		// getContentsAsString appends to the buffer, so the result is whatever text the library
		// writes for the configured shared paths.
		manager.getContentsAsString( sharePaths, tree );

		return tree.toString();
	}
	
	// cached Class objects of the configuration classes, loaded on first use
    static Class clientServerConfigClass;
    
    /**
     * Resolves the class on the first call and reuses it afterwards; the client-server and server
     * parameter sets both use the name "JBConfiguration".
     */
    protected qnext.external.services.common.c.ConfigParams getClientServerConfigParams()
    {
    	return new qnext.external.services.common.c.ConfigParams( clientServerConfigClass == null ? 			 
    		           ( clientServerConfigClass = loadClass( "qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration" ) ) : clientServerConfigClass, 
    		           "JBConfiguration" );
    }
	
    static Class serverConfigClass;
    
    protected qnext.external.services.common.c.ConfigParams getServerConfigParams()
    {
    	return new qnext.external.services.common.c.ConfigParams( serverConfigClass == null ? 			 
        		           ( serverConfigClass = loadClass( "qnext.external.services.jukebox.configurator.data.KJBZoneConfiguration" ) ): serverConfigClass, 
        		           "JBConfiguration" );
    }
    
    
    /**
     * Rethrows a missing class as the unchecked NoClassDefFoundError, so the config getters need
     * no throws clause.
     */
    static Class loadClass(String classname)
    {
        try {
           return Class.forName(classname);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
     }
}
