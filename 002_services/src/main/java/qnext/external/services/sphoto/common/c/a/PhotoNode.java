package qnext.external.services.sphoto.common.c.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * Base of the photo nodes: a photo's properties (name, size, rotation, ...), sent through the
 * property extractor, and its tiles as children.
 */
public abstract class PhotoNode
	extends NodeContainer
	implements qnext.external.services.lib.e.a.ByteStreamable,
		qnext.external.services.common.data.interf.PropertyHolder
{
	/**
	 * Only these properties go through the property extractor.
	 */
	protected static final String[] PROPERTY_NAMES = new String[] {
		ImageProperties.NAME, ImageProperties.WIDTH_PIXELS, ImageProperties.HEIGHT_PIXELS,
		ImageProperties.BIT_DEPTH, ImageProperties.ROTATION_DEGREE, ImageProperties.TYPE,
		ImageProperties.ENCODING, ImageProperties.FRAME_RATE, ImageProperties.SIZE_BYTES,
		ImageProperties.DATE_MODIFIED };
	private static final Class propertyExtractorClass = new qnext.external.services.common.data.e.PropertyFilter().getClass();

	protected transient qnext.external.services.common.data.e.a.SubTreeSelectable outPropertyExtractable;
	private Property property = new Property();

	public PhotoNode(final NodeDescriptor photoModel)
	{
		super(photoModel);
	}

	public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable)
	{
		super.addOutExtractable(outExtractable);
		// As in AlbumNode: only classes nested in PropertyFilter match.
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
			this.updateStarted(outPropertyExtractable);
			outPropertyExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
		}
	}

	/** Photos are kept in the cache, on the sharing side (preprocessed) and the viewing one. */
	public boolean isCacheable()
	{
		return true;
	}

	/** A photo is kept in a cache item of its own, beside its tiles. */
	public qnext.external.services.common.b.CacheItemId getParentCacheItemId()
	{
		// TileNode returns this same duid, so the tiles are stored under the photo's cache item
		// id.
		return getDuid();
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
		// The properties follow the container's data, and read must keep this order.
		property.toByteStream(out);
	}

	protected void read(final java.io.DataInputStream in) throws IOException
	{
		super.read(in);
		property.fromByteStream(in);
	}
}
