/*
 * Base of a request traversal that starts from one node and grows as responses arrive. The
 * constructor calls init and queues the start request and, for a container, its children. Each
 * response through setResponse goes first to the handler the TypeFilter holds for its type; the
 * matching sent request is then cleared and the node's children are queued. Subclasses own the
 * storage and call getRequest and removeRequest here after changing it, so the listener sees when
 * a stage becomes empty.
 */
package qnext.external.services.sphoto.sharer.a;

abstract class Travel 
    implements 
    RequestQueue,
    ResponseHandler,
    qnext.external.services.lib.e.a.f.Destroyable
{
    private TypeFilter filter;
    
    private RequestListener listener;

    protected DuidSetProvider travelCommon;
    
    public Travel( DuidSetProvider travelCommon,
        qnext.external.services.common.data.treemodel.TypeDataPair request,
        TypeFilter filter, 
        RequestListener listener )
    {
        this.travelCommon = travelCommon;
        this.filter = filter;
        this.listener = listener;
        // init runs before the subclass constructor body and field initializers, so it must not
        // rely on subclass state beyond what it creates.
        init();
        putRequest( request );
        if ( request instanceof qnext.external.services.common.data.treemodel.NodeContainer)
        {
            requestChildren
            (
                (qnext.external.services.common.data.treemodel.NodeContainer)request
            );
        }
    }
    
    protected abstract void init();
        
    protected abstract void putRequest( qnext.external.services.common.data.treemodel.TypeDataPair request );

    public qnext.external.services.common.data.treemodel.TypeDataPair getRequest()
    {
        if ( ( null != listener ) &&
             ( 0 == getToBeRequestedCount() ) )
        {
            listener.toBeRequestedListEmpty();
        }
        return null;
    }

    public void removeRequest( qnext.external.services.common.data.treemodel.TypeDataPair setRequest )
    {
        if ( ( null != listener ) &&
             ( 0 == getRequestedCount() ) )
        {
            listener.requestedListEmpty();
        }
    }

    /**
     * The child limit counts positions, not matches: with maxChildren 3 and child types A, B, A, A
     * under a filter for A, children 0 and 2 are queued and the fourth is never looked at.
     */
    protected void requestChildren( qnext.external.services.common.data.treemodel.NodeContainer parent )
    {
        qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = parent.getChildList();
        int maxChildren = 
            Math.min( childList.getCount(), filter.getMaxChildren() );
        for ( int i = 0; i < maxChildren; i++)
        {
            qnext.external.services.common.data.Tuid nodeTuid = childList.getTuid( i );
            if ( true == 
                 filter.contains( nodeTuid ) )
            {
                putRequest( childList.getTypeDataPair( i ) );
            }
        }
    }

    public void put( qnext.external.services.common.data.treemodel.DataNode node )
    {
        // The pair is rebuilt from the node, so the removal relies on the node's Duid matching the
        // one that was sent.
        removeRequest( new qnext.external.services.common.data.treemodel.TypeDataPair( node ) );
        if ( node instanceof qnext.external.services.common.data.treemodel.NodeContainer)
        {
            requestChildren
            (
                (qnext.external.services.common.data.treemodel.NodeContainer)node
            );
        }
    }

    // Implements ResponseHandler    
    public void setResponse( qnext.external.services.common.data.treemodel.DataNode node )
    {
        qnext.external.services.common.data.Tuid nodeType = 
            node.getTuid();
        ResponseHandler processable =
            filter.getProcessable( nodeType );
        if ( null != processable )
        {
            processable.setResponse( node );
        }
        put( node );
    }

    public void destroy()
    {
        filter = null;
        listener = null;
        travelCommon = null;
    }
}
