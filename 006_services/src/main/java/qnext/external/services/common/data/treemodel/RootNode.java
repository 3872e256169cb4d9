/*
 * Root container of a tree, with the fixed duid 1 and a type registered with TreeModelFactory when
 * the class loads. TYPE_DATA_PAIR, with the start version, is what NodeSet.createRoot uses.
 */
package qnext.external.services.common.data.treemodel;

import qnext.external.services.common.DataServiceConstants;
import qnext.external.services.common.data.DataVersion;

public final  class RootNode 
	extends NodeContainer implements qnext.external.services.lib.e.a.ByteStreamable 
{
	public static final qnext.external.services.common.data.Duid DUID = new qnext.external.services.common.data.Duid(1L);
	/**
	 * Field order matters: the prototype must exist before addNodeClass registers it and returns
	 * TUID. TYPE_DATA_PAIR then needs both DUID and TUID.
	 */
	private static final RootNode rootPrototype = new RootNode(new NodeDescriptor(null,
																			   null,null,null));
	public static final qnext.external.services.common.data.Tuid TUID = TreeModelFactory.addNodeClass(rootPrototype,
			new qnext.external.services.common.data.Tuid.PlainTuid(0L), DataServiceConstants.getConstants());
	public static final TypeDataPair TYPE_DATA_PAIR = new TypeDataPair(TUID, DUID, DataVersion.getStart());

	public RootNode(NodeDescriptor info) 
	{
		super(info);
	}

	public Object getNodeId() { return "Root"; }
	public qnext.external.services.common.data.Tuid getTuid() { return TUID; }
}
