/*
 * Contract for a source of node requests that tracks waiting and sent requests and, through
 * ResponseHandler, accepts the nodes that answer them.
 */
package qnext.external.services.sphoto.sharer.a;

interface RequestQueue 
    extends ResponseHandler
{
    public qnext.external.services.common.data.treemodel.TypeDataPair getRequest();
    public void removeRequest( qnext.external.services.common.data.treemodel.TypeDataPair setRequest );
    public int getToBeRequestedCount();
    public int getRequestedCount();
    public int getSize();
}
