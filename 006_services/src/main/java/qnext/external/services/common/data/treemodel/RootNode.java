package qnext.external.services.common.data.treemodel;

import qnext.external.services.common.b_2;
import qnext.external.services.common.data.a_2;

public final  class RootNode 
	extends NodeContainer implements qnext.external.services.lib.e.a.d 
{
	public static final qnext.external.services.common.data.h DUID = new qnext.external.services.common.data.h(1L);
	/**
	 * The prototype must exist before TUID is built, because addNodeClass registers the node class
	 * from it; the static initializers rely on this order.
	 */
	private static final RootNode rootPrototype = new RootNode(new m(null,
																			   null,null,null));
	public static final qnext.external.services.common.data.g TUID = g.addNodeClass(rootPrototype,
			new qnext.external.services.common.data.g.c(0L), b_2.getConstants());
	/**
	 * Fixed identity of the root: the shared duid, the root type and the starting version.
	 */
	public static final TypeDataPair TYPE_DATA_PAIR = new TypeDataPair(TUID, DUID, a_2.getStart());

	public RootNode(m info) 
	{
		super(info);
	}

	public Object getNodeId() { return "Root"; }
	public qnext.external.services.common.data.g getTuid() { return TUID; }
}
