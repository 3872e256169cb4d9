/*
 * Represents an album node in a tree of albums and images, and converts it between three forms.
 * The first is a ';'-joined member string: type-data-pair entries, then name and current flag. The
 * second is a tagged text form written by toString and read back by initFromString. The third is
 * XML, built and read through doBuildXml and doInitFromXml. Children are stored through the base
 * class and each child writes and reads its own part, so the text and XML forms both recurse.
 * synchronize compares this album with a newer copy and fills the caller's insert and delete
 * lists.
 */
package qnext.external.services.sphoto.sharer.data.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.common.data.g.b.StrSequenceTypeDataPair;
import qnext.external.services.sphoto.common.c.b.AlbumTreeItem;
import qnext.external.services.common.data.interf.BasicProperties;

/**
 * A photo album: holds images and nested albums and can be serialized
 * to a tagged string form and to XML.
 */
@SuppressWarnings("unchecked")
public class Album
    extends qnext.external.services.sphoto.common.c.b.AlbumBase
    implements qnext.external.services.common.data.g.b.MemberHolder,
        qnext.external.services.common.data.g.b.StrSequenceSerializable,
        qnext.external.services.lib.e.a.b.Synchronizable
{
    /**
     * Tag name shared by the text and XML forms; doInitFromXml recognizes child albums by this
     * exact name.
     */
    public final static String ALBUM_TAG = "Album";
    public final static String ALBUM_OPEN_TAG = "<"+ALBUM_TAG;
    /**
     * Includes the trailing newline, so initFromString only sees a close tag when the newline
     * follows the '>' directly.
     */
    public final static String ALBUM_CLOSE_TAG = "</"+ALBUM_TAG+">\n";
    
    /**
     * Set from the member string or the XML current attribute; false until one of them says
     * otherwise.
     */
    private boolean bIsCurrent;    
    
    public Album(String name)
    {
        super(name, new StrSequenceTypeDataPair(qnext.external.services.sphoto.common.c.a.AlbumNode.TUID));
    }
    
    public Album()
    {
        this(BasicProperties.NAME_DEFAULT);
    }
    
    /**
     * Replaces the existing images with the given ones; an empty collection leaves the album with
     * no images.
     */
    public void setImages(Collection images)
    {
    	// Remove all images
    	removeImages();
    	if (0 < images.size())
    	{
    		addImages(images);
    	}
    }
    
    public boolean getIsCurrent()
    {
        return bIsCurrent;
    }
    
    public void setIsCurrent(boolean isCurrent)
    {
        bIsCurrent = isCurrent;
    }
    
    /**
     * Appends exactly two entries, the name and then "true" or "false", which getFromStrSequence
     * reads back in the same order.
     */
    public void addToStrSequence(ArrayList argList)
    {
        String name = getName();
        String current = String.valueOf(bIsCurrent);
        argList.add(name);
        argList.add(current);
    }
    
    /**
     * Reads the two entries written by addToStrSequence and returns the index just past them, so a
     * start of 3 returns 5. Any text other than exactly "true" sets the flag to false.
     */
    public int getFromStrSequence(String[] argList, int startIndex)
    {
        String name = argList[startIndex++];
        String current = argList[startIndex++];
        
        updateName(name);
        bIsCurrent = current.equals(Boolean.toString(true));
        return startIndex;
    }
    
    /**
     * The type-data pair consumes its entries first and returns where the album's own name and
     * flag begin, so the order must match getMember. A value containing ';' would split into extra
     * fields and shift everything after it.
     */
    public void setMember(String str)
    {
        String[] attr = Image.colonSplit.split(str);
        int index = 0;
        
        index = ((StrSequenceTypeDataPair)super.typeDataPair).getFromStrSequence(attr, index);
        getFromStrSequence(attr, index);
    }
    
    /**
     * Each entry is followed by ';', so the result ends with one: a pair entry p, name Trip and a
     * non-current album give "p;Trip;false;".
     */
    public String getMember()
    {
        String data = "";
        ArrayList strList = new ArrayList();
        
        ((StrSequenceTypeDataPair)super.typeDataPair).addToStrSequence(strList);
        addToStrSequence(strList);

        // Merge all into a single string
        int size = strList.size();
        for (int i=0; i<size; i++)
        {
            data = data + strList.get(i) + ";";
        }

        return data;
    }
    
    /**
     * setMember and getMember cast this pair back to StrSequenceTypeDataPair.
     */
    public void setTypeDataPairXmlConfig(StrSequenceTypeDataPair xmlConfig)
    {
        super.typeDataPair = xmlConfig;
    }
    
    /**
     * Matches the new node's child albums to this album's children by duid. A size difference
     * alone marks an update. Each unmatched new album goes to toBeInserted; each matched existing
     * album goes to toBeDeleted and is synchronized recursively. Example: this album has A and B,
     * the new one has B and C. The sizes are equal, but C is inserted and flags the update, and B
     * is queued in toBeDeleted and compared.
     */
    protected void synchronizeAlbums(
        Album newNode,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeInserted,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeDeleted)
    {
        boolean toBeUpdated = false;
        
        Map snAlbumMap = this.getAlbumsAsMap();
        Collection albumCollect = newNode.getAlbums();
        toBeUpdated = (snAlbumMap.size() != albumCollect.size());
        Iterator iter = albumCollect.iterator();
        while (true == iter.hasNext())
        {
            Album imgNode = (Album) iter.next();
            Album currentImgNode =
                (Album) snAlbumMap.get(imgNode.getDuid());
            if (null == currentImgNode)
            {
                toBeUpdated = true;
                toBeInserted.add(imgNode);
            }
            else
            {
                toBeDeleted.add(currentImgNode);
                
                if (true == currentImgNode.synchronize(imgNode, toBeInserted, toBeDeleted))
                {
                    toBeUpdated = true;
                }
            }
        }
        
        setToBeUpdatedVersion(toBeUpdated);
    }
    
    /**
     * Same duid matching as synchronizeAlbums, applied to the images.
     */
    protected void synchronizeImages(
        Album newNode,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeInserted,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeDeleted)
    {
    	boolean toBeUpdated = false;
        
        Map snImgMap = this.getImagesAsMap();
        Collection imgColect = newNode.getImages();
        toBeUpdated = (snImgMap.size() != imgColect.size());
        Iterator iter = imgColect.iterator();
        while (true == iter.hasNext())
        {
            Image imgNode = (Image) iter.next();
            Image currentImgNode =
                (Image) snImgMap.get(imgNode.getDuid());
            if (null == currentImgNode)
            {
            	toBeUpdated = true;
                toBeInserted.add(imgNode);
            }
            else
            {
                toBeDeleted.add(currentImgNode);

                if (true == currentImgNode.synchronize(imgNode, toBeInserted, toBeDeleted))
                {
                    toBeUpdated = true;
                }
            }
        }
        
        setToBeUpdatedVersion(toBeUpdated);
    }
    
    /**
     * Runs albums first, then images, then the base class, whose result is returned.
     */
    public boolean synchronize(
        Album newNode,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeInserted,
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList toBeDeleted)
    {
        // Album
        synchronizeAlbums(newNode, toBeInserted, toBeDeleted);
        
        // Image
        synchronizeImages(newNode, toBeInserted, toBeDeleted);
        
        // Super
        return super.synchronize(newNode, toBeInserted, toBeDeleted);
    }
    
    /**
     * Copies by writing this album into a fresh XML element and reading it into a new Album, so
     * the copy holds whatever buildXml writes, including the whole child tree.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        Album ret = new Album();
        Element doc = allero.util.KXmlBuilder.createDoc(ALBUM_TAG);
        this.buildXml(doc);
        ret.initFromXml(doc);
        return ret;
    }
    
    /**
     * Writes the open tag with the member string, then each child's own text, then the close tag;
     * initFromString reads exactly this layout.
     */
    public String toString()
    {
        Collection deps = super.getData();
        StringBuffer buf = new StringBuffer();
        String data = this.getMember();
        
        buf.append(ALBUM_OPEN_TAG);
        buf.append(" data=");
        buf.append(data);
        buf.append(">\n");
        
        Iterator iter = deps.iterator();
        while(true == iter.hasNext())
        {
            AlbumTreeItem depNd = (AlbumTreeItem)iter.next();
            buf.append(depNd.toString());
        }
        buf.append(ALBUM_CLOSE_TAG);
        return buf.toString();
    }
    
    /**
     * Parses the form written by toString from startIndex and returns the index just after this
     * album's close tag. For "<Album data=p;Trip;false;>\n</Album>\n" the data becomes
     * "p;Trip;false", which setMember then splits.
     */
    public int initFromString(String str, int startIndex)
    {
        int index = startIndex;
        // Data (the trailing ';' is dropped)
        int starti = str.indexOf(" data=", index);
        int endi = str.indexOf(">\n", starti);
        // endi-1 drops the trailing ';' that getMember appended.
        String data = str.substring(starti+" data=".length(), endi-1);
        this.setMember(data);
        index = endi+">\n".length();
        
        // Sub-tree
        boolean bEndTree = false, bExceptionError = false;
        while(false == bEndTree && false==bExceptionError)
        {
            // Each child is added before it parses itself, and its initFromString returns the
            // index after its own text, so nested albums consume their own close tags.
            if (true == str.startsWith(ALBUM_OPEN_TAG, index))
            {
                Album album = new Album();
                super.addItem(album);
                index = album.initFromString(str, index);
            }
            else if (true == str.startsWith(Image.IMAGE_OPEN_TAG, index))
            {
                Image image = new Image();
                super.addItem(image);
                index = image.initFromString(str, index);
            }
            else if (true == str.startsWith(ALBUM_CLOSE_TAG, index))
            {
                bEndTree = true;
            }
            else
            {
                // Any other text stops the loop. This includes running past the end of the string,
                // where startsWith returns false.
                bExceptionError = true;
            }
        }
        
        if (true == bEndTree)
        {
            // The next ">\n" is the end of "</Album>\n", so the index lands just past the close
            // tag; if none is found the index stays where it was.
            int endOfEmptyTree = str.indexOf(">\n", index);
            if (-1 != endOfEmptyTree)
            {
                index = endOfEmptyTree+">\n".length();
            }
        }
        else
        {
            int endOfTree = str.indexOf(ALBUM_CLOSE_TAG, index);
            if (-1 != endOfTree)
            {
                index = endOfTree+">\n".length();
            }
        }
    
        // Return
        return index;
    }

    /**
     * A parent's doBuildXml uses this to name the element for this child.
     */
    public String getSerializationTagName()
    {
        return ALBUM_TAG;
    }

    /**
     * The current attribute is written only when true.
     */
    protected void doBuildXml(Element ele)
    {
        // Attribute: Is Current
        if (this.bIsCurrent)
        {
            final String ATTR_VAL = Boolean.toString(this.bIsCurrent);
            ele.setAttribute(IS_CURRENT_ATTR_NAME, ATTR_VAL);
        }
        // Sub-tree:
        Collection depList = super.getData();
        Iterator iter = depList.iterator();
        while(true == iter.hasNext())
        {
            AlbumTreeItem img = (AlbumTreeItem)iter.next();
            // Each child gets a sub-element named by its own tag and fills it, so the XML nests
            // the same way as the album tree.
            Element subEle =
                allero.util.KXmlBuilder.buildXml(ele, img.getSerializationTagName());
            img.buildXml(subEle);
        }
    }

    protected void doInitFromXml(Element ele)
    {
        // Attribute
        NamedNodeMap attrMap = ele.getAttributes();
        // A missing attribute yields false, which matches doBuildXml omitting it for non-current
        // albums.
        this.bIsCurrent = allero.util.KXmlBuilder.getBoolean(attrMap, IS_CURRENT_ATTR_NAME, false);
        
        // Sub-tree
        NodeList nodeList = ele.getChildNodes(); 
        for (int i=0; i<nodeList.getLength(); i++)
        {
            Node node = nodeList.item(i);
            
            String nodeName = node.getNodeName();
            
            // Only element nodes are handled; text nodes such as whitespace, and elements named
            // neither Album nor Image, are ignored.
            switch (node.getNodeType())
            {
                case Node.ELEMENT_NODE:
                    Element subEle = (Element)node;
                    if (true == ALBUM_TAG.equals(nodeName))
                    {
                        Album snAlbum = new Album();
                        snAlbum.initFromXml(subEle);
                        super.addItem(snAlbum);
                    }
                    else if (true == Image.IMAGE_TAG.equals(nodeName))
                    {
                        Image snImg = new Image();
                        snImg.initFromXml(subEle);
                        super.addItem(snImg);
                    }
                    break;
            }
        }
    }
    
    /**
     * Attribute name for current album indicator:
     */
    protected final static String IS_CURRENT_ATTR_NAME = "current";
}
