/*
 * Record pairing a duid with its parent duid and with the b side and c set it belongs to; all four
 * are fixed by the constructor and only read afterwards.
 */
package qnext.external.services.common.data.a;

public class NodeEntry
{ public qnext.external.services.common.data.j getDuid()
  { return duid;
  }
  
  private qnext.external.services.common.data.j duid;
  private qnext.external.services.common.data.j parent;

  public b getNodeSide()
  { return nodeSide;
  }
  
  public c getNodeSet()
  { return nodeSet;
  }
  private c nodeSet;

  private b nodeSide;
  
  public qnext.external.services.common.data.j getParent()
  { return parent;
  }
  public NodeEntry (qnext.external.services.common.data.j duid, b nodeSide,         qnext.external.services.common.data.j parent, c nodeSet)
  { this.nodeSide=nodeSide;
    this.duid=duid;
    this.parent=parent;
    this.nodeSet=nodeSet;
  }

}
