/*
 * ChunkContainer is a tree node under a Media node that holds the chunks of one quality level,
 * along with seek and audio info serialized after the inherited data. Its quality level comes from
 * its index in the parent Media's child list, and on a sending side that level decides whether it
 * is cached. Seek and chunk extractables are captured as they are attached. initSend starts only
 * the seek extractable and queues this node on it, and the chunk extractable is handed out through
 * a getter.
 */
package qnext.external.services.jukebox.common.f.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.jukebox.common.JukeboxConstants;
import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.KSeekInfo;

public class ChunkContainer 
	extends
		NodeContainer 
	implements 
		qnext.external.services.lib.e.a.ByteStreamable
{
	private static final String NODE_ID = "ChunkContainer";
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
	
	private static final ChunkContainer chunkContainerPrototype = new ChunkContainer(new NodeDescriptor(null, null, null, null));
    
	public static final Tuid TUID =
        qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(chunkContainerPrototype, new Tuid.PlainTuid(0L), JukeboxConstants.getConstants());

    private transient qnext.external.services.common.data.e.a.SubTreeSelectable outChunkExtractable;
	
    private static final Class chunkExtractorClass = new qnext.external.services.jukebox.a.a.AudioChunkExtractor().getClass();
    
    private transient qnext.external.services.common.data.e.a.SubTreeSelectable outSeekExtractable;

    private static final Class seekExtractorClass = new qnext.external.services.jukebox.a.a.SeekExtractor().getClass();
	
	private KSeekInfo seekInfo = new KSeekInfo();
	private KAudioInfo audioInfo = new KAudioInfo();
	
    public ChunkContainer(final NodeDescriptor chunkContainerModel) 
    {
    	super(chunkContainerModel);    	
    }

    public Object getNodeId()
    {
        return NODE_ID;
    }
    
    public Tuid getTuid()
    {
        return TUID;
    }
    
    public Media getMediaNode()
    {
    	DataNode parentNode = null;
        
    	try
    	{
    		parentNode =
    			this.getTheParent();
		}
        catch(qnext.external.services.common.data.b.DataException ex)
        {
        	qnext.external.services.debug.DebugTrace.
        		traceErr(
	        		ex,
	        		qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
        	
        	return null;
        }
        
        // Any parent other than Media raises IllegalStateException, and a failed lookup is traced
        // and gives null.
        if ( false == parentNode.getTuid().equals(Media.TUID) )
        {
        	throw 
        		new IllegalStateException(
        			"Unsupported Chunk Parent: " 
        			+ 
        			parentNode);
		}
        else
        {
        	return (Media) parentNode;
        }
    }
    
    /**
     * The quality level is given by this container's position in the media node's child list.
     */
    public qnext.external.services.jukebox.common.f.QualityLevel getQualityLevel()
    {
    	// Example: Media.initSend lays out one container per level at indexes 0 to n-1, so the
    	// container found at index 2 gets QualityLevel.getQualityLevel(2).
    	return 
    		qnext.external.services.jukebox.common.f.QualityLevel.
    			getQualityLevel(
    				this.
    					getMediaNode().
    					getChildList().
    					find(this.getDuid()));
    }

    public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtractable) 
    {
    	super.addOutExtractable(outExtractable);
        
        // The two checks are independent, and an extractable declared by neither extractor class
        // is only passed to super.
        Class declaringClass = outExtractable.getClass().getDeclaringClass();

        if (declaringClass == seekExtractorClass)
        {
        	this.outSeekExtractable = outExtractable;
        }
        
        if (declaringClass == chunkExtractorClass)
        {
        	outChunkExtractable = outExtractable;
        }
    }
    
    public void initSend()
    {
    	super.initSend();
        
        // outSeekExtractable must have been set by an earlier addOutExtractable with a
        // SeekExtractor-declared extractable, or addNode below throws NullPointerException.
        this.updateStarted(outSeekExtractable);
        
        outSeekExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
    }
    
	public boolean isCacheable()
	{
		// A receiver always caches; a sender skips caching only at BEST, and for a sender each
		// call walks up to the Media parent to find the level.
		boolean isCacheable = 
			false == this.isSender()
			|| 
			this.getQualityLevel() != qnext.external.services.jukebox.common.f.QualityLevel.BEST;
		
		return isCacheable;
	}

	public qnext.external.services.common.b.CacheItemId getParentCacheItemId()
	{
		// Returning its own duid makes the container the parent cache item of itself and of every
		// Chunk under it, since Chunk returns this same duid.
		return this.getDuid();
	}

	protected void postInitialize()
	{
		super.postInitialize();
		
		this.getNodeSet().
			setNodeReferenceStrength(
				this.getDuid(), 
				false);
	}

	public KSeekInfo getSeekInfo() {
		return seekInfo;
	}
	
	public KAudioInfo getAudioInfo() {
		return audioInfo;
	}	
	
	public void setSeekInfo(KSeekInfo seekInfo){
		this.seekInfo = seekInfo;
	}
	
	public void setAudioInfo(KAudioInfo audioInfo){
		this.audioInfo = audioInfo;
	}
	
	public qnext.external.services.common.data.e.a.SubTreeSelectable getOutChunkExtractable(){
		return outChunkExtractable;
	}

    protected void write(final DataOutputStream out)
    throws IOException
    {
		super.write(out);

		// seekInfo is written before audioInfo and read back in the same order, so changing only
		// one side misaligns the stream.
		seekInfo.toByteStream(out);
		audioInfo.toByteStream(out);		
    }
    
    protected void read(final java.io.DataInputStream in)
    throws IOException
    {
		super.read(in);

		seekInfo.fromByteStream(in);
		audioInfo.fromByteStream(in);
    }
    
    public int getCategoryCount()
    {
    	// The unqualified TUID here is ChunkContainer.TUID, so this counts children of this
    	// class's own type.
    	return 
    		this.
    	    	getChildList().
	    	    	getCountOf(
	    	    		TUID);
    }

    public int getMediaCount()
    {
    	return 
    		this.
    	    	getChildList().
	    	    	getCountOf(
	    	    		Media.TUID);
    }

}
