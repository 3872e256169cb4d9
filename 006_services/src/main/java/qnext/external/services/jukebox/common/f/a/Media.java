package qnext.external.services.jukebox.common.f.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.c.h;
import qnext.external.services.common.data.g;
import qnext.external.services.common.data.interf.u;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.treemodel.f;
import qnext.external.services.common.data.treemodel.m;
import qnext.external.services.jukebox.common.c_2;

public class Media 
	extends
		f 
	implements 
		qnext.external.services.common.data.interf.c,
		qnext.external.services.lib.e.a.d,
		qnext.external.services.common.data.e.a.a,
		u
{
	private static final String NODE_ID = "Media";
	private static final qnext.external.services.lib.e.a.c DBG_FIELD = null;
	
	private static final Media mediaPrototype = new Media(new m(null, null, null, null));
    
	public static final g TUID =
        qnext.external.services.common.data.treemodel.g.addNodeClass(mediaPrototype, new g.c(0L), c_2.getConstants());
	
    protected transient qnext.external.services.common.data.e.a.b outPropertyExtractable;
    
	private static final String [] PROPERTY_NAMES = 
		new String [] 
		{
			"Name",
			"BitRate"
		};

	private static final Class propertyExtractorClass = new qnext.external.services.common.data.e.b().getClass();

	private transient qnext.external.services.common.data.e.a.b outChunkExtractable;	

	private static final Class chunkExtractorClass = new qnext.external.services.jukebox.a.a.c().getClass();
    
    private transient qnext.external.services.common.data.e.a.b outSeekExtractable;

    private static final Class seekExtractorClass = new qnext.external.services.jukebox.a.a.f().getClass();
    
    private Property property = new Property();
    
    public Media(final m mediaModel) 
    {
    	super(mediaModel);
    }

    public Object getNodeId()
    {
        return NODE_ID;
    }
    
    public g getTuid()
    {
        return TUID;
    }

    public void addOutExtractable(final qnext.external.services.common.data.e.a.b outExtractable) 
    {
    	super.addOutExtractable(outExtractable);
        
        Class declaringClass = outExtractable.getClass().getDeclaringClass();
        
        if (declaringClass == propertyExtractorClass)
        {
            ((qnext.external.services.common.data.e.b.b_2) outExtractable).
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
    	int qualityLevels = 
    		qnext.external.services.jukebox.common.f.d.getQualityLevelsCount();
    	
    	h [] firstGenerationCacheItems =
    		new h [qualityLevels];
    	
    	for (int index = 0; index < firstGenerationCacheItems.length; index++)
    	{
    		firstGenerationCacheItems[index] =
    			new h(
    				null, 
    				new TypeDataPair(ChunkContainer.TUID),
    				index,
    				qualityLevels);
    	}
    	
    	this.setList(firstGenerationCacheItems);
    	    	
        this.updateStarted(outPropertyExtractable);
        
        outPropertyExtractable.addNode(new qnext.external.services.lib.a.a.a.a(this));
    }
    
    protected void postInitialize()
    {
    	super.postInitialize();
    	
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

	public qnext.external.services.common.data.e.a.b getOutSeekExtractable(){
		return this.outSeekExtractable;
	}
	
	public qnext.external.services.common.data.e.a.b getOutChunkExtractable(){
		return this.outChunkExtractable;
	}

	public qnext.external.services.common.data.e.a.b getOutListExtractable(){
		return super.getOutListExtractable();
	}

    protected void write(final DataOutputStream out) throws IOException
    {
       super.write(out);
       property.toByteStream(out);
    }
    
    protected void read(final qnext.external.services.lib.e.a.f in) throws IOException
    {
       super.read(in);
       property.fromByteStream(in);
    }	

	public int getInheritorsCount()
	{
		return -1;
	}
}
