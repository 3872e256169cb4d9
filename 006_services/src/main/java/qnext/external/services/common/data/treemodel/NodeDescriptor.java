package qnext.external.services.common.data.treemodel;

/**
 * Plain holder of a node's duid, its parent duid, its side and the node set it belongs to; nothing
 * is checked or copied.
 */
public class NodeDescriptor {

  private qnext.external.services.common.data.h duid ;
  public qnext.external.services.common.data.h getDuid () {return this.duid ;}

  private b nodeSide ;
  public b getNodeSide () {return this.nodeSide ;}

  private c nodeSet ;
  public c getNodeSet () {return this.nodeSet ;}

  private qnext.external.services.common.data.h parent ;
  public qnext.external.services.common.data.h getParent () {return this.parent ;}


  public NodeDescriptor (qnext.external.services.common.data.h duid, b nodeSide, qnext.external.services.common.data.h parent, c nodeSet) {
    this.nodeSide = nodeSide ;
    this.duid = duid ;
    this.parent = parent ;
    this.nodeSet = nodeSet ;
  }
}
