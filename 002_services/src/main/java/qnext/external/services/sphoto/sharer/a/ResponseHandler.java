/*
 * Receives a data node that answers an earlier request.
 */
package qnext.external.services.sphoto.sharer.a;

interface ResponseHandler
{
    void setResponse( qnext.external.services.common.data.treemodel.DataNode node );
}
