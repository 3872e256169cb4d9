package qnext.external.services.sphoto.common.c.b;

import org.w3c.dom.Element;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * A photo (or video clip) of the tree; its file, size and rotation are its properties.
 */
public class ImageBase extends AlbumTreeItem
{
    public final static String IMAGE_TAG = "Image";

    public ImageBase(String name, TypeDataPair typeDataPair)
    {
        super(name, typeDataPair);
    }

    /**
     * Turns the photo by degree more, keeping the total within 0..359.
     */
    public void rotate(int degree)
    {
        int rotation = getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
        // The double modulo handles negative totals: 90 - 180 = -90; -90 % 360 = -90; +360 gives
        // 270; 270 % 360 = 270.
        update(ImageProperties.ROTATION_DEGREE, ((rotation + degree) % 360 + 360) % 360);
    }

    public String getSerializationTagName()
    {
        return IMAGE_TAG;
    }

    protected void doBuildXml(Element element)
    {
    }

    protected void doInitFromXml(Element element)
    {
    }
}
