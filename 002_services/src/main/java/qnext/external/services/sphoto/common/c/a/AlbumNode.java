/*
 * A node of the shared tree that stands for an album. Loading the class registers the album node
 * type through a prototype instance. When a property-filter extractable is attached, it is limited
 * to the name property and kept, so that initSend can queue this node to it. write and read stream
 * the base node's data first and the property set second, and the child counts are taken by node
 * type.
 */
package qnext.external.services.sphoto.common.c.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.common.data.interf.BasicProperties;

/**
 * The node of an album in the shared tree: its name, and its albums and photos as children.
 */
public class AlbumNode
	extends NodeContainer
	implements qnext.external.services.lib.e.a.ByteStreamable,
		qnext.external.services.common.data.interf.PropertyHolder
{
	private static final String NODE_ID = "Album";
	/**
	 * Must come before TUID, because the registration below uses this prototype.
	 */
	private static final AlbumNode albumPrototype = new AlbumNode(new NodeDescriptor(null, null, null, null));
	public static final Tuid TUID =
		qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(albumPrototype, new Tuid.PlainTuid(0L), PhotoConstants.getConstants());
	private static final String[] PROPERTY_NAMES = new String[] { BasicProperties.NAME };
	private static final Class propertyExtractorClass = new qnext.external.services.common.data.e.PropertyFilter().getClass();

	protected transient qnext.external.services.common.data.e.a.SubTreeSelectable outPropertyExtractable;
	private Property property = new Property();

	public AlbumNode(final NodeDescriptor albumModel)
	{
		super(albumModel);
	}

	public Object getNodeId()
	{
		return NODE_ID;
	}

	public Tuid getTuid()
	{
		return TUID;
	}

	public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable)
	{
		super.addOutExtractable(outExtractable);
		// Matches extractables whose class is nested in PropertyFilter. A top-level class has no
		// declaring class, so it never matches.
		if (outExtractable.getClass().getDeclaringClass() == propertyExtractorClass)
		{
			((qnext.external.services.common.data.e.PropertyFilter.Extractable) outExtractable).setPropertyNames(PROPERTY_NAMES);
			this.outPropertyExtractable = outExtractable;
		}
	}

	public void initSend()
	{
		super.initSend();
		if (null != outPropertyExtractable)
		{
			// Registered as started before the node is handed to the extractor.
			this.updateStarted(outPropertyExtractable);
			outPropertyExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
		}
	}

	/** Albums are kept in the cache, on the sharing side (preprocessed) and the viewing one. */
	public boolean isCacheable()
	{
		return true;
	}

	public Property getProperty()
	{
		return property;
	}

	public void setProperty(Property property)
	{
		this.property = property;
	}

	protected void write(final DataOutputStream out) throws IOException
	{
		super.write(out);
		// read takes the base data and then the property in this same order, so the two methods
		// must change together.
		property.toByteStream(out);
	}

	protected void read(final java.io.DataInputStream in) throws IOException
	{
		super.read(in);
		property.fromByteStream(in);
	}

	public int getAlbumCount()
	{
		// Counts only the children whose type is AlbumNode.TUID; photos are counted separately
		// below.
		return getChildList().getCountOf(AlbumNode.TUID);
	}

	public int getImageCount()
	{
		return getChildList().getCountOf(ImageNode.TUID);
	}
}
