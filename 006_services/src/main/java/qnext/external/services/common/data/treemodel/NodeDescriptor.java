/*
 * Immutable description of one tree node: its duid, its parent's duid, its NodeSide and the
 * NodeSet holding it. All four values are set once by the constructor and are only read through
 * getters.
 */
package qnext.external.services.common.data.treemodel;

public class NodeDescriptor {

  private qnext.external.services.common.data.Duid duid ;
  public qnext.external.services.common.data.Duid getDuid () {return this.duid ;}

  private NodeSide nodeSide ;
  public NodeSide getNodeSide () {return this.nodeSide ;}

  private NodeSet nodeSet ;
  public NodeSet getNodeSet () {return this.nodeSet ;}

  private qnext.external.services.common.data.Duid parent ;
  public qnext.external.services.common.data.Duid getParent () {return this.parent ;}


  /**
   * The parent duid is the third argument and the node set the fourth, which is not the order the
   * fields are declared in.
   */
  public NodeDescriptor (qnext.external.services.common.data.Duid duid, NodeSide nodeSide, qnext.external.services.common.data.Duid parent, NodeSet nodeSet) {
    this.nodeSide = nodeSide ;
    this.duid = duid ;
    this.parent = parent ;
    this.nodeSet = nodeSet ;
  }
}
