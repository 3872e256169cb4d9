/*
 * Keeps one traversal's requests in two stages: a FIFO list of requests still to send and a map,
 * by Duid, of requests sent and awaiting a response. getRequest moves the head of the list into
 * the map and removeRequest drops a map entry. putRequest appends only Duids not yet in the
 * DuidSet shared through travelCommon, so a node is queued once across all travels sharing that
 * set. Both collections are guarded by the toBeRequested lock.
 */
package qnext.external.services.sphoto.sharer.a;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

class QueuedTravel extends 
    Travel
{
    /**
     * Neither field has an initializer because init runs first, from the Travel constructor; an
     * initializer here would replace the collections init made and lose the requests queued during
     * construction.
     */
    private LinkedList toBeRequested;

    private HashMap requested;
    
    public QueuedTravel( DuidSetProvider travelCommon,
        qnext.external.services.common.data.treemodel.TypeDataPair request,
        TypeFilter filter, 
        RequestListener listener )
    {
        super ( travelCommon, request, filter, listener );
    }
    
    protected void init()
    {
        toBeRequested = new LinkedList();
        requested = new HashMap();
    }

    // Implemente RequestQueue
    public int getToBeRequestedCount()
    {
        synchronized( toBeRequested )
        {
            return toBeRequested.size();
        }
    }

    public int getRequestedCount()
    {
        synchronized( toBeRequested )
        {
            return requested.size();
        }
    }

    public int getSize()
    {
        return getToBeRequestedCount() + getRequestedCount();            
    }

    /**
     * Returns null, after printing a stack trace, when nothing is waiting. The Travel call after
     * the move fires toBeRequestedListEmpty when this took the last waiting request; its return
     * value is ignored.
     */
    public qnext.external.services.common.data.treemodel.TypeDataPair getRequest()
    {
        synchronized( toBeRequested )
        {
            Object requestObject;
            qnext.external.services.common.data.treemodel.TypeDataPair request;
            try
            {
                requestObject = toBeRequested.getFirst();
            }
            catch (NoSuchElementException nsee)
            {
                nsee.printStackTrace();
                return null;
            }

            request = (qnext.external.services.common.data.treemodel.TypeDataPair) requestObject;
            qnext.external.services.common.data.Duid duid = request.getDuid();
            requested.put( duid, request );
            toBeRequested.removeFirst();
            
            super.getRequest();

            return request;
        }
    }

    /**
     * A Duid not in the map prints a stack trace and changes nothing. The Travel listener check
     * runs only after a real removal, so requestedListEmpty fires when the last sent request is
     * answered.
     */
    public void removeRequest( qnext.external.services.common.data.treemodel.TypeDataPair setRequest )
    {
        boolean requestAvailable;
        synchronized(toBeRequested)
        {
            qnext.external.services.common.data.treemodel.TypeDataPair request; 
            qnext.external.services.common.data.Duid duid = setRequest.getDuid();
            request = 
                (qnext.external.services.common.data.treemodel.TypeDataPair) requested.remove( duid );
            requestAvailable = null != request;
            if (true == requestAvailable)
            {
                super.removeRequest( setRequest );
            }
        }
        if ( false == requestAvailable )
        {
            try
            {
                throw new NoSuchElementException( setRequest.toString() );
            }
            catch (NoSuchElementException nsee)
            {
                nsee.printStackTrace();
                return;
            }

        }
    }
    
    /**
     * The Duid set is checked and updated under its own lock before the list lock is taken, so two
     * travels racing on one Duid queue it only once. A null request prints a stack trace and is
     * dropped.
     */
    protected void putRequest( qnext.external.services.common.data.treemodel.TypeDataPair putRequest )
	{
        if ( null != putRequest )
        {
        	boolean alreadyDetected;
            DuidSetProvider.DuidSet duidSet = travelCommon.getDuidSet();
            synchronized( duidSet )
            {
                qnext.external.services.common.data.Duid duid = putRequest.getDuid();
                alreadyDetected = true == duidSet.contains( duid );
                if( false == alreadyDetected )
                {
                    duidSet.add( duid );
                }
            }

            if ( false == alreadyDetected )
            {
                synchronized(toBeRequested)
                {
                    toBeRequested.add( putRequest );
                }
            }
        }
        else
        {
            try
            {
                throw new NullPointerException();
            }
            catch (NullPointerException npe)
            {
                npe.printStackTrace();
                return;
            }
        }	
    }

    // Implemente Destroyable
    public void destroy()
    {
        qnext.external.services.lib.e.a.f.Disposer.destroy(toBeRequested);
        qnext.external.services.lib.e.a.f.Disposer.destroy(requested);
        toBeRequested = null;
        requested = null;
    }
}
