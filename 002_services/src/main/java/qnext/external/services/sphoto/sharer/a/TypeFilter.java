/*
 * Maps node types to the handler that processes their responses, and caps how many children a
 * traversal examines per parent.
 */
package qnext.external.services.sphoto.sharer.a;

import java.util.HashMap;

class TypeFilter
{
    private HashMap nodeTypeList;

    private int maxChildren;
    
    public TypeFilter()
    {
       nodeTypeList = new HashMap();
       // Integer.MAX_VALUE means no cap, since Math.min with any child count returns the count.
       maxChildren = Integer.MAX_VALUE;
    }

    public void addNodeType(final qnext.external.services.common.data.Tuid nodeType, final ResponseHandler processable)
    {
       nodeTypeList.put( nodeType, processable );
    }

    /**
     * True for any added type, even one added with a null handler; getProcessable then returns
     * null.
     */
    public boolean contains( qnext.external.services.common.data.Tuid nodeType )
    {
       return nodeTypeList.containsKey( nodeType );
    }

    public int getMaxChildren()
    {
       return maxChildren;
    }

    public void setMaxChildren(int childrenCount)
    {
       maxChildren = childrenCount;
    }
    
    public ResponseHandler getProcessable( qnext.external.services.common.data.Tuid nodeType )
    {
       return (ResponseHandler) nodeTypeList.get( nodeType );
    }
}
