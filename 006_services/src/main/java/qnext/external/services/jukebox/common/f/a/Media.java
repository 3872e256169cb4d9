/*
 * Media is a container node for one media item that carries a Property and, when sending, lays out
 * one ChunkContainer slot per quality level as its children. addOutExtractable sorts attached
 * extractables by declaring class into property, seek and chunk slots, and limits the property
 * extractable to "Name" and "BitRate". initSend relies on the property slot being filled. The seek
 * and chunk extractables are only stored and exposed through getters.
 */
package qnext.external.services.jukebox.common.f.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.interf.InheritorsCounter;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.jukebox.common.JukeboxConstants;

public class Media 
	extends
		NodeContainer 
	implements 
		qnext.external.services.common.data.interf.PropertyHolder,
		qnext.external.services.lib.e.a.ByteStreamable,
		qnext.external.services.common.data.e.a.NodeMarker,
		InheritorsCounter
{
	private static final String NODE_ID = "Media";
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
	
	private static final Media mediaPrototype = new Media(new NodeDescriptor(null, null, null, null));
    
	public static final Tuid TUID =
        qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(mediaPrototype, new Tuid.PlainTuid(0L), JukeboxConstants.getConstants());
	
    protected transient qnext.external.services.common.data.e.a.SubTreeSelectable outPropertyExtractable;
    
	private static final String [] PROPERTY_NAMES = 
		new String [] 
		{
			"Name",
			"BitRate"
		};

	private static final Class propertyExtractorClass = new qnext.external.services.common.data.e.PropertyFilter().getClass();

	private transient qnext.external.services.common.data.e.a.SubTreeSelectable outChunkExtractable;	

	private static final Class chunkExtractorClass = new qnext.external.services.jukebox.a.a.AudioChunkExtractor().getClass();
    
    private transient qnext.external.services.common.data.e.a.SubTreeSelectable outSeekExtractable;

    private static final Class seekExtractorClass = new qnext.external.services.jukebox.a.a.SeekExtractor().getClass();
    
    private Property property = new Property();
    
    public Media(final NodeDescriptor mediaModel) 
    {
    	super(mediaModel);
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
        
        Class declaringClass = outExtractable.getClass().getDeclaringClass();
        
        // Each check is independent and keyed on the declaring class, so an extractable nested in
        // none of the three classes is only passed to super.
        if (declaringClass == propertyExtractorClass)
        {
            ((qnext.external.services.common.data.e.PropertyFilter.Extractable) outExtractable).
            	setPropertyNames(PROPERTY_NAMES);
            	
            this.outPropertyExtractable = outExtractable;
        }
        
        if (declaringClass == seekExtractorClass)
        {
        	this.outSeekExtractable = outExtractable;
        }
        
        if (declaringClass == chunkExtractorClass)
        {
        	this.outChunkExtractable = outExtractable;
        }
    }
    
    /**
     * Creates one chunk container cache item per quality level before sending.
     */
    public void initSend()
    {
    	// Example: with 3 levels the list gets positions for indexes 0, 1 and 2, each typed
    	// ChunkContainer and given the total of 3; with 0 levels the list is empty.
    	int qualityLevels = 
    		qnext.external.services.jukebox.common.f.QualityLevel.getQualityLevelsCount();
    	
    	PropertyPosition [] firstGenerationCacheItems =
    		new PropertyPosition [qualityLevels];
    	
    	for (int index = 0; index < firstGenerationCacheItems.length; index++)
    	{
    		firstGenerationCacheItems[index] =
    			new PropertyPosition(
    				null, 
    				new TypeDataPair(ChunkContainer.TUID),
    				index,
    				qualityLevels);
    	}
    	
    	// ChunkContainer.getQualityLevel later maps each container back to its level by its index
    	// in this list.
    	this.setList(firstGenerationCacheItems);
    	    	
        // A missing property extractable leaves this null, and addNode below then throws
        // NullPointerException.
        this.updateStarted(outPropertyExtractable);
        
        outPropertyExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
    }
    
    protected void postInitialize()
    {
    	super.postInitialize();
    	
    	// Passes false as the reference strength for this node's own duid in its node set, as
    	// ChunkContainer and Chunk do.
    	this.getNodeSet().
    		setNodeReferenceStrength(
    			this.getDuid(), 
    			false);
    }

	public boolean isCacheable()
	{
		return true;
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

	public qnext.external.services.common.data.e.a.SubTreeSelectable getOutSeekExtractable(){
		return this.outSeekExtractable;
	}
	
	public qnext.external.services.common.data.e.a.SubTreeSelectable getOutChunkExtractable(){
		return this.outChunkExtractable;
	}

	public qnext.external.services.common.data.e.a.SubTreeSelectable getOutListExtractable(){
		// Delegates to the inherited method, so the list extractable can be reached alongside the
		// seek and chunk getters.
		return super.getOutListExtractable();
	}

    protected void write(final DataOutputStream out) throws IOException
    {
       // The property bytes follow the inherited data, and read must consume them in the same
       // order.
       super.write(out);
       property.toByteStream(out);
    }
    
    protected void read(final java.io.DataInputStream in) throws IOException
    {
       super.read(in);
       property.fromByteStream(in);
    }	

	public int getInheritorsCount()
	{
		return -1;
	}
}
