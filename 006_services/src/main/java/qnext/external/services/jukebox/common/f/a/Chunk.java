/*
 * Chunk is a leaf data node that holds one block of raw bytes plus a real and an estimated end
 * time, and it must sit under a ChunkContainer whose quality level and duid drive its caching. The
 * container is taken from the tree parent, either once in the constructor or on every
 * getChunkContainer call when the constructor skipped it. initSend uses the extractable that was
 * captured in addOutExtractable. write and read share a fixed layout: the inherited data, then the
 * byte length, the bytes and the two end times.
 */
package qnext.external.services.jukebox.common.f.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.b.CacheItemId;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.jukebox.common.JukeboxConstants;

public class Chunk 
	extends
		DataNode 
	implements 
		qnext.external.services.lib.e.a.ByteStreamable 
{
	private static final String NODE_ID = "Chunk";
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
	
	private static final Chunk chunkPrototype = new Chunk(new NodeDescriptor(null, null, null, null));
    
	public static final Tuid TUID =
        qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(chunkPrototype, new Tuid.PlainTuid(0L), JukeboxConstants.getConstants());
	
	private static final Class chunkExtractorClass = new qnext.external.services.jukebox.a.a.AudioChunkExtractor().getClass();

	private byte[] byteData;
	private long realEndTime;
	private long estimatedEndTime;
    private transient qnext.external.services.common.data.e.a.SubTreeSelectable outChunkExtractable;
	private ChunkContainer chunkContainer;
    
    public Chunk(final NodeDescriptor chunkModel) 
    {
    	super(chunkModel);
    	// With no duid in the descriptor the lookup is skipped, and because only the constructor
    	// stores chunkContainer, later calls resolve the parent each time.
    	if (null != chunkModel.getDuid())
    	{
    		this.chunkContainer = this.getChunkContainer(); 
    	}
    }

    public Object getNodeId()
    {
        return NODE_ID;
    }
    
    public ChunkContainer getChunkContainer()
    {
    	if ( null != this.chunkContainer )
    	{
    		return this.chunkContainer;
    	}
    	else
    	{
    		DataNode parentNode = null;
    		
    		try
    		{
    			parentNode =
    				this.getTheParent();
    		}
    		catch(qnext.external.services.common.data.b.DataException ex)
    		{
    			// A failed parent lookup is traced at INFO level and gives null instead of an
    			// exception.
    			qnext.external.services.debug.DebugTrace.
    				traceErr(
    					ex,
    					qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
    			
    			return null;
    		}
    		
    		// Any parent other than a ChunkContainer raises IllegalStateException.
    		if ( false == parentNode.getTuid().equals(ChunkContainer.TUID) )
    		{
    			throw 
    				new IllegalStateException(
    					"Unsupported Chunk Parent: " 
    					+ 
    					parentNode);
    		}
    		else
    		{
    			return (ChunkContainer) parentNode;
    		}
    	}
    }
    
    public void setByteData(final byte [] byteData)
    {
    	this.byteData = byteData;
    }
    
    public byte [] getByteData()
    {
    	return this.byteData;
    }

    public Tuid getTuid()
    {
    	return TUID;
    }

    public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable) 
    {
    	super.addOutExtractable(outExtractable);
    	
        {
            Class declaringClass = outExtractable.getClass().getDeclaringClass();
            
            if (declaringClass == chunkExtractorClass)
            {
            	this.outChunkExtractable = outExtractable;
            }
        }
    }
    
    public void initSend()
    {
    	super.initSend();
        
        // outChunkExtractable is set only by an earlier addOutExtractable with an
        // AudioChunkExtractor-declared extractable; without one, addNode below throws
        // NullPointerException.
        this.updateStarted(outChunkExtractable);
        
        outChunkExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
    }

	/**
	 * Chunks of the best quality level are not cached on the sending side.
	 */
	public boolean isCacheable()
	{
		// Worked cases: a receiver gets true without touching the container, while a sender gets
		// false only when its container reports BEST, so a sender caches chunks at every other
		// level.
		boolean cacheable = 
			false == this.isSender() 
			|| 
			this.getChunkContainer().getQualityLevel() != qnext.external.services.jukebox.common.f.QualityLevel.BEST; 
		
		return cacheable;
	}
	
	public CacheItemId getParentCacheItemId()
	{
		// Every chunk reports its container's duid, which is also the id the container returns for
		// itself, so both share one parent cache item.
		return this.getChunkContainer().getDuid();
	}

	protected void postInitialize()
	{
		super.postInitialize();
		
		this.getNodeSet().
			setNodeReferenceStrength(
				this.getDuid(), 
				false); 
	}

	protected void write(final DataOutputStream out)
    throws IOException
    {
		super.write(out);
		
		// Null data is written as length 0, so after a round trip it reads back as an empty array,
		// not null.
		if (null != byteData)
		{
			out.writeInt(byteData.length);
			out.write(byteData);
		}
		else
		{
			out.writeInt(0);			
		}
		// Layout example: 3 data bytes add 4 + 3 + 8 + 8 = 23 bytes after the inherited fields.
		out.writeLong(this.realEndTime);
		out.writeLong(this.estimatedEndTime);
    }
	
    protected void read(final java.io.DataInputStream in)
    throws IOException
    {
    	super.read(in);
    	
    	int length = in.readInt();
    	// write never emits a negative length, so one is refused as corrupt before any allocation,
    	// and a short stream makes readFully throw EOFException.
    	if (length < 0)
    	{
    		throw new IOException("Invalid chunk data length: " + length);
    	}
    	byte[] localByteData = new byte[length];
    	in.readFully(localByteData);
    	// The end times are assigned directly, without the non-negative check in
    	// setEstimatedEndTime, and byteData is replaced only after both longs have been read.
    	this.realEndTime=	in.readLong();   
    	this.estimatedEndTime=	in.readLong();   
    	this.byteData 	= 	localByteData;
    }	

	/**************************************************************************************************************/
	/*								Getters/Setters                                                               */
	/**************************************************************************************************************/

	/**
	 * @param realEndTime the realEndTime to set
	 */
	public void setRealEndTime(long realEndTime) {
		this.realEndTime = realEndTime;
	}

	/**
	 * @return the realEndTime
	 */
	public long getRealEndTime() {
		return realEndTime;
	}
	
	/**
	 * @return the estimatedEndTime
	 */
	public long getEstimatedEndTime() {
		return estimatedEndTime;
	}
	
	/**
	 * @param estimatedEndTime the estimatedEndTime to set
	 */
	public void setEstimatedEndTime(long estimatedEndTime) {
		// Zero is accepted and only negative values are rejected, while setRealEndTime takes any
		// value.
		if(estimatedEndTime  < 0 ) {
			throw new IllegalArgumentException("estimatedEndTime=" + estimatedEndTime);
		}
		this.estimatedEndTime = estimatedEndTime;
	}
}
