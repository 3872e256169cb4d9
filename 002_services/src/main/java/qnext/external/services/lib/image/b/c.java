package qnext.external.services.lib.image.b;

import java.awt.image.BufferedImage;
import java.util.HashMap;

public class c {

    /**
     * The maps are not exact inverses: R8G8B8, C8M8Y8K8 and UNKNOWN all map to TYPE_CUSTOM, and
     * TYPE_CUSTOM maps back to UNKNOWN only.
     */
    private static final HashMap bufferedImageToNiplColorFormat = new HashMap();
    private static final HashMap niplColorFormatToBufferedImage = new HashMap();

    static {
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_3BYTE_BGR), b.B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_4BYTE_ABGR), b.A8B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_BYTE_GRAY), b.GRAY8);
        // An indexed BufferedImage is always reported as 8-bit, whatever the real depth.
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_BYTE_INDEXED), b.BYTE_INDEXED_8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_CUSTOM), b.UNKNOWN);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_ARGB_PRE), b.A8R8G8B8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_BGR), b.X8B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_RGB), b.X8R8G8B8);

        niplColorFormatToBufferedImage.put(b.A8B8G8R8, new Integer(BufferedImage.TYPE_4BYTE_ABGR));
        niplColorFormatToBufferedImage.put(b.A8R8G8B8, new Integer(BufferedImage.TYPE_INT_ARGB_PRE));
        niplColorFormatToBufferedImage.put(b.B8G8R8, new Integer(BufferedImage.TYPE_3BYTE_BGR));
        niplColorFormatToBufferedImage.put(b.BYTE_INDEXED_1, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(b.BYTE_INDEXED_4, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(b.BYTE_INDEXED_8, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(b.C8M8Y8K8, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(b.GRAY8, new Integer(BufferedImage.TYPE_BYTE_GRAY));
        niplColorFormatToBufferedImage.put(b.R8G8B8, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(b.UNKNOWN, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(b.X8B8G8R8, new Integer(BufferedImage.TYPE_INT_BGR));
        niplColorFormatToBufferedImage.put(b.X8R8G8B8, new Integer(BufferedImage.TYPE_INT_RGB));
    }

    public static b toNiplColorFormat(int imageBufferedColorFormat) {
        // Types with no entry, for example TYPE_INT_ARGB, fall back to UNKNOWN instead of null.
        b niplColorFormat = (b) bufferedImageToNiplColorFormat.get(new Integer(imageBufferedColorFormat));
        if (null == niplColorFormat)
            niplColorFormat = b.UNKNOWN;

        return niplColorFormat;
    }

    public static b toNiplColorFormat(BufferedImage img) {
        return toNiplColorFormat(img.getType());
    }

    public static int toBufferedImageColorFormat(b niplColorFormat) {
        // Throws NullPointerException if given null, or a format with no entry in the map.
        return ((Integer) niplColorFormatToBufferedImage.get(niplColorFormat)).intValue();
    }

}
