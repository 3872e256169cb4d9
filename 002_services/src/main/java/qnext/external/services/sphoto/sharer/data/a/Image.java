/*
 * Represents one image file in the album tree. Constructing it with a path reads size and
 * modification date from the file. The ';'-joined member string, the tagged text line and the XML
 * attributes all carry path, size, date and rotation. Width, height and other properties are
 * filled lazily: the first addListenerUpdateAll moves status from TO_BE_UPDATED to UPDATING and
 * queues a LoadTask on the static pool, which sets UPDATED or UNSUPPORTED and then notifies every
 * listener in targetList. Listeners added after loading are notified at once.
 */
package qnext.external.services.sphoto.sharer.data.a;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.data.interf.PropertyUpdater;
import qnext.external.services.lib.e.a.d.ThreadPool;
import qnext.external.services.lib.image.a.AbstractImageLoader;
import qnext.external.services.lib.image.ImageLoadException;
import qnext.external.services.sphoto.common.gui.slideshow.Rotatable;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * Describes an image file: its path, size, modification date and rotation
 * degree, plus properties such as width and height that become available
 * once the image has been loaded in the background.
 */
public class Image extends qnext.external.services.sphoto.common.c.b.ImageBase
    implements Rotatable, qnext.external.services.common.data.g.b.MemberHolder,
        qnext.external.services.common.data.g.b.StrSequenceSerializable,
        qnext.external.services.lib.e.a.b.Synchronizable
{  
    /**
     * Exact element and tag name; Album matches child images against it in both the text and XML
     * forms.
     */
    public final static String IMAGE_TAG = "Image";
    public final static String IMAGE_OPEN_TAG = "<"+IMAGE_TAG;
    
    public Image(
        String name,
        String path,
        TypeDataPair dupType)
    {
        // The dupType is wrapped in a StrSequenceTypeDataPair, which setMember and getMember cast
        // back to that type.
        super(name, new qnext.external.services.common.data.g.b.StrSequenceTypeDataPair(dupType));
        
        long size = 0, lastModified = 0;
        
        // File.lastModified and File.length return 0 for a path that does not exist, so such an
        // image is stored with size 0 and date 0.
        File file = new File(path);
        lastModified = file.lastModified();
        size = file.length();
        
        this.update(ImageProperties.SOURCE_URL, path);
        this.update(ImageProperties.DATE_MODIFIED, lastModified);
        this.update(ImageProperties.SIZE_BYTES, size);
        // Starts with the default rotation.
        this.update(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
    }
    
    public Image(
        String name,
        String path)
    {
        this(
            name,
            path,
            new qnext.external.services.common.data.g.b.StrSequenceTypeDataPair(qnext.external.services.sphoto.common.c.a.ImageNode.TUID));
    }
    
    /**
     * Sets no path, size or date here; setMember, initFromString or doInitFromXml supply them
     * afterward.
     */
    public Image()
    {
        super(
            ImageProperties.NAME_DEFAULT,
            new qnext.external.services.common.data.g.b.StrSequenceTypeDataPair(qnext.external.services.sphoto.common.c.a.ImageNode.TUID));
    }
    
    public String getPath()
    {
        return this.get(ImageProperties.SOURCE_URL);
    }
    
    public AbstractImageLoader getImageLoader()
    {
        return this.imageLoader;
    }
    
    /**
     * Listeners are notified after every rotation, whatever the load status.
     */
    public void rotate(int degree)
    {
        super.rotate(degree);
        updateTargets();
    }
    
    public int getStatus()
    {
        return this.status;
    }

    /**
     * Only the first call queues a load. Status then stays UPDATING until LoadTask finishes, so
     * later calls queue nothing and wait for the task's own notification.
     */
    protected void updateAll()
    {
        // If this is the first load, then, load it:
        if (TO_BE_UPDATED == this.status)
        {
            this.status = UPDATING;
            
            try
            {
                LoadTask task = new LoadTask();
                
                loadImagePool.addRequest(task);
            }
            catch (qnext.external.services.lib.e.a.d.TaskException exception)
            {
                exception.printStackTrace();
            }
        }
        
    	if (UPDATING < this.status)
    	{
    		// Already loaded or unsupported: notify right away
    		updateTargets();
    	}
    }
    
    /**
     * When image is ready, inform the target photo node
     * that properties are now available.
     */
    protected void updateTargets()
    {
        // Listeners run while the targetList lock is held: on the pool thread after a load, on the
        // caller's thread otherwise. A listener that adds or removes listeners on this image
        // inside updateProperty changes the list mid-iteration, and the LinkedList iterator then
        // throws ConcurrentModificationException. A listener may be called several times: after
        // loading, on every rotate, and when it is added to an image that is already loaded.
        synchronized(this.targetList)
        {
            Iterator iter = this.targetList.iterator();
            while(true == iter.hasNext())
            {
                PropertyUpdater node = (PropertyUpdater)iter.next();
                node.updateProperty(this);
            }
        }
    }

    /**
     * Call this as soon as you need this node on the content graph.
     * It will lazy load the image.
     */
    public void addListenerUpdateAll(PropertyUpdater target)
    {
        synchronized (targetList)
        {
            // The listener is added before updateAll runs, so an image that is already loaded
            // notifies it as well. Because this method holds the lock, a LoadTask finishing now
            // waits in updateTargets until it returns.
            this.targetList.add(target);
            this.updateAll();
        }
    }

    public void removeListenerUpdateAll(PropertyUpdater target)
    {
        synchronized(this.targetList)
        {
            // Removing a listener that was never added leaves the list unchanged.
            this.targetList.remove(target);
        }
    }
    
    /**
     * Maps the load status to display text. Width 640 and height 480 give "640x480"; a status
     * value outside the four constants also yields null.
     */
    public String getResolution(String loadingText)
    {
        String res = null;
        synchronized(this.targetList)
        {
            switch (status)
            {
            case TO_BE_UPDATED:
            	// Not loaded yet: return an empty string.
                res = "";
                break;
            case UPDATING:
                res = loadingText;
                break;
            case UPDATED:
            	String w = this.get(ImageProperties.WIDTH_PIXELS),
            	       h = this.get(ImageProperties.HEIGHT_PIXELS);
                StringBuffer resBuf = new StringBuffer();
                resBuf.append(w).append("x").append(h);
                res = resBuf.toString();
                break;
            case UNSUPPORTED:
            	// Return null: the image could not be loaded
            	res = null;
            	break;
            default:
            }
        }
        return res;
    }
    
    /**
     * Appends this image's name, path, size, date modified and rotation
     * degree to the given string sequence.
     */
    public void addToStrSequence(ArrayList argList)
    {
        String name = this.getName();
        String path = get(ImageProperties.SOURCE_URL);
        String size = get(ImageProperties.SIZE_BYTES);
        String modifiedDate = get(ImageProperties.DATE_MODIFIED);
        String rotDegree = get(ImageProperties.ROTATION_DEGREE);
        argList.add(name);
        argList.add(path);
        argList.add(size);
        argList.add(modifiedDate);
        // Rotation goes last because getFromStrSequence treats it as optional.
        argList.add(rotDegree);
    }
    
    /**
     * Reads four required entries and then, if any remain, one more as the rotation degree; a
     * sequence that ends after the date gets the default rotation. Returns the index just past the
     * last entry read, so a start of 2 returns 7 with rotation and 6 without.
     */
    public int getFromStrSequence(String[] argList, int startIndex)
    {
        String name = argList[startIndex++];
        String path = argList[startIndex++];
        String size = argList[startIndex++];
        String modifiedDate = argList[startIndex++];
        
        updateName(name);
        update(ImageProperties.SOURCE_URL, path);
        update(ImageProperties.SIZE_BYTES, size);
        update(ImageProperties.DATE_MODIFIED, modifiedDate);
        
        if (startIndex < argList.length)
        {
            String rotDegree = argList[startIndex++];
            update(ImageProperties.ROTATION_DEGREE, rotDegree);
        }
        else
        {
            update(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
        }
        return startIndex;
    }
 /******************************* I/O *****************************************/
    /**
     * Reads this image's attributes from a ';' separated string.
     */
    public void setMember(String imgAttrStr)
    {
        // Pattern.split drops trailing empty strings, so the final ';' from getMember adds no
        // empty field. The pair's entries come first, matching getMember's order.
        String[] attr = colonSplit.split(imgAttrStr);
        int index = 0;
        
        index = ((qnext.external.services.common.data.g.b.StrSequenceTypeDataPair)super.typeDataPair).getFromStrSequence(attr, index);
        
        getFromStrSequence(attr, index);
    }
    
    public String getMember()
    {
        String data = "";
        ArrayList strList = new ArrayList();
        
        // About dependency name, type
        ((qnext.external.services.common.data.g.b.StrSequenceTypeDataPair)super.typeDataPair).addToStrSequence(strList);
        // Order matches setMember: pair entries, then name, path, size, date and rotation, each
        // followed by ';'.
        addToStrSequence(strList);

        // Merge all into a single string
        int size = strList.size();
        for (int i=0; i<size; i++)
        {
            data = data + strList.get(i) + ";";
        }
        
        return data;
    }
/*********************************************************************************/    
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (false == obj instanceof Image)
        {
            return false;
        }
        // Images are equal when they share the same path.
        return ((Image)obj).getPath().equals(this.getPath());
    }
    
    /**
     * Hashes the path alone to stay consistent with equals. Two images with the same path are
     * equal even when name, duid or rotation differ.
     */
    public int hashCode()
    {
        return this.getPath().hashCode();
    }

    /**
     * An image whose rotation degree differs from the given node is
     * added to the nodes to be inserted.
     */
    public boolean synchronize(
        qnext.external.services.sphoto.common.c.b.AlbumTreeItem toBeFrom,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeInserted,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeDeleted)
    {
        // If different rotation degrees, that's update
    	int rot1 = toBeFrom.getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT),
    	    rot2 = getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
        // When rotations differ, for example 90 in the new node against 0 here, this existing node
        // is added to toBeInserted. Album.synchronizeImages has already added it to toBeDeleted.
        // The return value comes from the base class alone.
        if (rot1 != rot2)
        {
            toBeInserted.add(this);
        }
        
        return super.synchronize(toBeFrom, toBeInserted, toBeDeleted);
    }
    
    /**
     * Writes a single line with no close tag; initFromString stops at its ">\n".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        String data = getMember();
        
        buf.append(IMAGE_OPEN_TAG);
        buf.append(" data=");
        buf.append(data);
        buf.append(">\n");
        return buf.toString();
    }
    
    /**
     * Parses one line written by toString and returns the index after its ">\n". For example
     * "<Image data=p;a.jpg;/x/a.jpg;10;0;0;>\n" yields data "p;a.jpg;/x/a.jpg;10;0;0".
     */
    public int initFromString(String str, int startIndex)
    {
        int index = startIndex;
        // Data (the trailing ';' is dropped)
        int starti = str.indexOf(" data=", index);
        int endi = str.indexOf(">\n", starti);
        String data = str.substring(starti+" data=".length(), endi-1);
        this.setMember(data);
        index = endi+">\n".length();

        return index;
    }
    
    // XML
    public String getSerializationTagName()
    {
        // Album names this image's XML element with it and matches it when reading back.
        return IMAGE_TAG;
    }
    
    /**
     * Writes path, size and date modified as attributes; the rotation
     * degree is written only when it is not zero.
     */
    protected void doBuildXml(Element ele)
    {
    	String path = this.get(ImageProperties.SOURCE_URL),
    	       sizeStr = this.get(ImageProperties.SIZE_BYTES);
        
        ele.setAttribute(IMG_URL_ATTR_NAME, path);
        ele.setAttribute(IMG_SIZE_ATTR_NAME, sizeStr);
        
        String lastModifiedDate = this.get(ImageProperties.DATE_MODIFIED);
        ele.setAttribute(IMG_DATE_MODIFIED_ATTR_NAME, lastModifiedDate);
        
        // Write rotation degree only if it is not zero.
        String rotDegree = this.get(ImageProperties.ROTATION_DEGREE);
        // The stored rotation must be an integer string here, or parseInt throws
        // NumberFormatException.
        if (0 != Integer.parseInt(rotDegree))
        {
            ele.setAttribute(ROT_ATTR_NAME, rotDegree);
        }
    }
    
    protected void doInitFromXml(Element ele)
    {
    	// DOM getAttribute returns an empty string for a missing attribute, so an absent url, size
    	// or date is stored as an empty string. Rotation instead falls back to "0", matching
    	// doBuildXml, which omits it when zero.
    	String path = ele.getAttribute(IMG_URL_ATTR_NAME),
    	       sizeStr = ele.getAttribute(IMG_SIZE_ATTR_NAME),
    	       lastModifiedDate = ele.getAttribute(IMG_DATE_MODIFIED_ATTR_NAME);
    	String defRotDegree = Integer.toString(0);
        String rotDegree = ele.getAttribute(ROT_ATTR_NAME);
        if ( (null == rotDegree) || (0 == rotDegree.length()) )
        {
        	rotDegree = defRotDegree;
        }
        
        update(ImageProperties.SOURCE_URL, path);
        update(ImageProperties.SIZE_BYTES, sizeStr);
        update(ImageProperties.DATE_MODIFIED, lastModifiedDate);
        update(ImageProperties.ROTATION_DEGREE, rotDegree);
    }
/***********************************************************************/
    private AbstractImageLoader imageLoader;
    /**
     * Shared by every Image instance; all LoadTasks are submitted to this one pool.
     */
    public static ThreadPool loadImagePool = new ThreadPool(1, "Load Image Task Pool");
    protected class LoadTask implements Runnable
    {
        public void run()
        {
            try
            {
                String path = getPath();
                // imageLoader is assigned here on the pool thread and stays null until a load has
                // run; getImageLoader returns it as is.
                imageLoader =
                    qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().createImageLoader(path);
                int width = imageLoader.getWidth();
                int height = imageLoader.getHeight();
                int bitDepth = imageLoader.getBitDepth();
                String encoding = imageLoader.getEncoding();
                String type = imageLoader.getType();
                update(ImageProperties.WIDTH_PIXELS, width);
                update(ImageProperties.HEIGHT_PIXELS, height);
                update(ImageProperties.BIT_DEPTH, bitDepth);
                // Encoding and type are stored only when the loader reports them; width, height
                // and bit depth are always stored.
                if (null != encoding)
                {
                    update(ImageProperties.ENCODING, encoding);
                }
                if (null != type)
                {
                    update(ImageProperties.TYPE, type);
                }
                // If the loader provides a frame rate, store it as well:
                if (imageLoader instanceof qnext.external.services.lib.image.a.VideoImageLoader)
                {
                	float frameRate = ((qnext.external.services.lib.image.a.VideoImageLoader)imageLoader).getFrameRate();
                	update(ImageProperties.FRAME_RATE, frameRate);
                }
                // Set before updateTargets so that listeners see UPDATED or UNSUPPORTED through
                // getStatus and getResolution.
                status = UPDATED;
            }
            catch (ImageLoadException exception)
            {
                status = UNSUPPORTED;
                exception.printStackTrace();
            }
            
            // Notify listeners whether loading succeeded or not.
            updateTargets();
        }
    }

    /**
     * The values are ordered, and updateAll's UPDATING < status test depends on UPDATED and
     * UNSUPPORTED being the larger ones.
     */
    private int status = TO_BE_UPDATED;
    public final static int TO_BE_UPDATED = 0;
    public final static int UPDATING = 1;
    public final static int UPDATED = 2;
    public final static int UNSUPPORTED = 3;

    /* Guarded by synchronized(targetList){...} */
    private List targetList = new LinkedList();
    
    /**
     * Splits on ';', the separator getMember writes; Album's setMember uses it as well.
     */
    final static Pattern colonSplit = Pattern.compile(";");

    /**
     * XML attribute names written by doBuildXml and read by doInitFromXml.
     */
    protected final static String IMG_URL_ATTR_NAME = "url";
    protected final static String IMG_SIZE_ATTR_NAME = "size";
    protected final static String IMG_DATE_MODIFIED_ATTR_NAME = "modified";
    protected final static String ROT_ATTR_NAME = "rotation-degree";
}
