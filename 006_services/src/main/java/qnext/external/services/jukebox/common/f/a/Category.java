/*
 * Category is a tree-model container node that carries one Property, serialized after the
 * inherited node data, and its node type is registered with the tree model factory when the class
 * loads. When an extractable declared by PropertyFilter is attached, it is limited to the "Name"
 * property and kept. initSend then starts that extractable and queues this node on it, so the
 * attachment must happen first. The category and media counts are taken from the inherited child
 * list.
 */
package qnext.external.services.jukebox.common.f.a;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.Tuid;
import qnext.external.services.common.data.treemodel.NodeContainer;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.jukebox.common.JukeboxConstants;

public class Category 
	extends
		NodeContainer 
	implements 
		qnext.external.services.lib.e.a.ByteStreamable,
		qnext.external.services.common.data.interf.PropertyHolder
{
	private static final String NODE_ID = "Category";

	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
	
	/**
	 * Static fields initialize in textual order, so this prototype is built before TUID and can be
	 * passed to addNodeClass; the Tuid that call returns is what getTuid reports for every
	 * instance.
	 */
	private static final Category categoryPrototype = new Category(new NodeDescriptor(null, null, null, null));
    
	public static final Tuid TUID =
        qnext.external.services.common.data.treemodel.TreeModelFactory.addNodeClass(categoryPrototype, new Tuid.PlainTuid(0L), JukeboxConstants.getConstants());
    
	private static final String [] PROPERTY_NAMES = 
		new String [] 
		{
			"Name"
		};
    
    protected transient qnext.external.services.common.data.e.a.SubTreeSelectable outPropertyExtractable;
    private static final Class propertyExtractorClass = new qnext.external.services.common.data.e.PropertyFilter().getClass();
    
    private Property property = new Property();
    
    public Category(final NodeDescriptor categoryModel) 
    {
    	super(categoryModel);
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
        
        {
            // Matching uses the declaring class, so only extractables whose class is nested in
            // PropertyFilter qualify; for a top-level or anonymous class getDeclaringClass returns
            // null and nothing is stored.
            Class declaringClass = outExtractable.getClass().getDeclaringClass();
            
            if (declaringClass == propertyExtractorClass)
            {
	            // Here we initialize new Extractor        	
            	((qnext.external.services.common.data.e.PropertyFilter.Extractable) outExtractable).
            		setPropertyNames(PROPERTY_NAMES);
            	
            	this.outPropertyExtractable = outExtractable;
            }
        }
    }
    
    public void initSend()
    {
    	super.initSend();
        
        // outPropertyExtractable stays null unless a PropertyFilter extractable was attached
        // earlier, and in that case addNode below throws NullPointerException.
        this.updateStarted(outPropertyExtractable);
        
        outPropertyExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
    }

	public boolean isCacheable()
	{
		return this.isReceiver() || this.isReceiverOnly();
	}

	public boolean isPlaylist() {
		return this.isReceiverOnly();
	}
	
	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property = property;
	}

    protected void write(final DataOutputStream out) throws IOException
    {
       // The inherited fields are written before the property, and read consumes them in the same
       // order, so the two methods must change together.
       super.write(out);
       property.toByteStream(out);
    }
    
    protected void read(final java.io.DataInputStream in) throws IOException
    {
       super.read(in);
       property.fromByteStream(in);
    }
    
    public int getCategoryCount()
    {
    	return 
    		this.
    	    	getChildList().
	    	    	getCountOf(
	    	    		Category.TUID);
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
