/*
 * Fixed set of side markers compared by identity, with the name as toString.
 */
package qnext.external.services.common.data.treemodel;

public  class NodeSide 
{
	public static final NodeSide UDEFINED = new NodeSide("UDEFINED");
	public static final NodeSide SENDER   = new NodeSide("SENDER");
	public static final NodeSide RECEIVER = new NodeSide("RECEIVER");
	public static final NodeSide RECEIVER_ONLY = new NodeSide("RECEIVER_ONLY");
	public static final NodeSide NOT_NODE = new NodeSide("NOT_NODE");

	private final String myName;
	/**
	 * The constructor is private, so the five constants above are the only instances.
	 */
	private NodeSide(String string) {
		this.myName = string;
	}

	public String toString()
	{
		return myName;
	}
}
