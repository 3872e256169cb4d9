/*
 * Multiplexes several Travel objects behind one RequestQueue. getRequest takes the next request
 * from the first travel in insertion order that has one waiting, and remembers which travel sent
 * each Duid. Responses and removals are routed back to that travel, and a travel is dropped and
 * destroyed once it is empty. It also supplies one DuidSet, so travels built with this object as
 * provider request a node only once among them.
 */
package qnext.external.services.sphoto.sharer.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class TravelDispatcher
    implements
    RequestQueue,
    qnext.external.services.lib.e.a.f.Destroyable,
    DuidSetProvider
{
    private int destroyState = 0;

    /**
     * Returned by getDuidSet to any travel built with this object as its DuidSetProvider.
     */
    private DuidSetProvider.DuidSet knownDuids = new DuidSetProvider.DuidSet();

    // filled in add method
    private LinkedList travels = new LinkedList();

    // filled in getRequest()
    private HashMap requestedDuidToTravel = new HashMap();

    // Travel methods
    public void add( Travel travel )
    {
        travels.add( travel );
    }

   /**
    * Earlier travels take priority: a later one is served only when every travel before it has
    * nothing waiting. Returns null when no travel has a request.
    */
   public qnext.external.services.common.data.treemodel.TypeDataPair getRequest()
    {
        qnext.external.services.common.data.treemodel.TypeDataPair request = null;
        synchronized ( travels )
        {
            // choice which request is chosen first
            for (Iterator i = travels.iterator(); i.hasNext();)
            {
                Travel putQueueIn = (Travel) i.next();
                if ( 0 < putQueueIn.getToBeRequestedCount() )
                {
                    request = putQueueIn.getRequest();
                    qnext.external.services.common.data.Duid duid = request.getDuid();
                    requestedDuidToTravel.put( duid, putQueueIn );
                    break;
                }
            }
        }
        return request;
    }

    private Travel nodeToTravel( qnext.external.services.common.data.treemodel.DataNode node )
    {
        qnext.external.services.common.data.Duid duid = node.getDuid();
        return (Travel) requestedDuidToTravel.get( duid );
    }

    /**
     * The Duid must come from an earlier getRequest; otherwise no travel is found and the call on
     * the null result throws NullPointerException.
     */
    public void removeRequest( qnext.external.services.common.data.treemodel.TypeDataPair setRequest )
    {
        synchronized( travels )
        {
            qnext.external.services.common.data.Duid duid = setRequest.getDuid();
            Travel travelToRemoveFrom = 
                (Travel) ( requestedDuidToTravel.get( duid ) );
            travelToRemoveFrom.removeRequest( setRequest );
            requestedDuidToTravel.remove( duid );
            // A travel is removed and destroyed once nothing it sent is outstanding and it has
            // no requests waiting.
            if ( 0 == travelToRemoveFrom.getRequestedCount()
                && 0 == travelToRemoveFrom.getToBeRequestedCount() )
            {
                travels.remove( travelToRemoveFrom );
                qnext.external.services.lib.e.a.f.Disposer.destroy( travelToRemoveFrom );
            }
        }
        return;
    }

    public int getToBeRequestedCount()
    {
        int toBeRequestedCount = 0;
        synchronized( travels )
        {
            for (Iterator i = travels.iterator(); i.hasNext();)
            {
                toBeRequestedCount +=
                    ( (Travel) i.next() ).getToBeRequestedCount();
            }
        }
        return toBeRequestedCount;
    }

    /**
     * Counts sent requests across all travels through the Duid map rather than asking each travel.
     */
    public int getRequestedCount()
    {
        synchronized( travels )
        {
            return requestedDuidToTravel.size();
        }
    }

    public int getSize()
    {
        return getToBeRequestedCount() + getRequestedCount();            
    }
    


    /**
     * Only the first call disposes the collections; a second one sees destroyState 1 and returns.
     */
    public void destroy()
    {
        if (destroyState == 0)
        {
            synchronized (this)
            {
                if (destroyState == 0)
                {
                    destroyState = 1;
                }
            }
        }
        else if (destroyState == 1)
        {
            return;
        }
        synchronized(travels)
        {
            qnext.external.services.lib.e.a.f.Disposer.destroy(travels);
            qnext.external.services.lib.e.a.f.Disposer.destroy(requestedDuidToTravel);
            qnext.external.services.lib.e.a.f.Disposer.destroy(knownDuids);
        }
        travels = null;
        requestedDuidToTravel = null;
        knownDuids = null;
    }

    // implement ResponseHandler
    public void setResponse( qnext.external.services.common.data.treemodel.DataNode node )
    {
        // Routes by Duid to the travel that sent the request; this lookup happens outside the
        // travels lock.
        Travel putQueueIn = nodeToTravel( node );
        putQueueIn.setResponse( node );
    }

    // implement TravelCommon
    public DuidSetProvider.DuidSet getDuidSet()
    {
	return knownDuids;
    }
}
