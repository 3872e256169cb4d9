package qnext.external.services.lib.a.a;

import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * Basic item of a build graph. It registers itself with its graph
 * and carries a unique debug name.
 * */

public class Filter implements Destroyable, GraphNode
{
	/**
	 * Field initialisers run before the constructor body, so each item takes the next shared id,
	 * counting from 0, as soon as it is created. A subclass name gives names like Name#3.
	 */
	private final String dbgName = qnext.external.services.debug.DebugTrace.shortenClassName( getClass().getName() ) + "#" + getItemId(); 

	private static final class IdGenerator
	{
		private long itemId = 0;
		
		private IdGenerator()
		{
		}
		
		private long getId()
		{
			// Ids are taken under the generator's lock so that items created concurrently never
			// share an id.
			synchronized (this)
			{
				return itemId++;				
			}
		}
	}
	
	private static final IdGenerator ID_GENERATOR = new IdGenerator();

	private BuildGraph buildGraph;
	
	public Filter()
	{
	}
	
	public String getDbgName(){ return dbgName; };
	private static long getItemId()
	{
		return ID_GENERATOR.getId();
	}
	
	public void setBuildGraph( BuildGraph buildGraph_ )
	{
		buildGraph = buildGraph_;
	}
	
	public BuildGraph getBuildGraph()
	{
		return buildGraph;
	}
	
	public final EnvironmentSide getExtEnvironment()
	{
		// Throws NullPointerException if no build graph is set, including after destroy.
		return buildGraph.getEnvironmentInnerSide();
	}
	
	/**
	 * @return returns true if this item was added to its build graph, false if it has none
	 */
	protected boolean register()
	{
		boolean registered = true;
		
		if( null != buildGraph )
		{
		    buildGraph.addFilter( this );
		}
		else
			registered = false;
		
		return registered;
	}
	
	protected boolean unregister()
	{
		boolean unregistered = true;
		
		if( null != buildGraph )
		{
		    buildGraph.removeFilter( this );
		}
		else
			unregistered = false;
		
		return unregistered;
	}
	
	public void destroy()
	{
		// The build graph reference is dropped but the item is not removed from the graph;
		// unregister must be called first if that is wanted.
		buildGraph = null;
		dynamicFilter = null;
	};

	private DynamicFilter dynamicFilter;
	
	public DynamicFilter getDynamicFilter(){ return dynamicFilter; };
	public void setDynamicFilter( DynamicFilter dynamicFilter_ ){ dynamicFilter = dynamicFilter_; };
	
};
