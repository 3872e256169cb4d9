/*
 * Translates between BufferedImage type codes and NiplColorFormat values through two lookup tables
 * filled once in the static block. The tables are not inverses: several formats share one image
 * type, so a round trip can change the format, and types missing from the first table read as
 * UNKNOWN.
 */
package qnext.external.services.lib.image.b;

import java.awt.image.BufferedImage;
import java.util.HashMap;

public class NiplColorFormatConverter {

    /**
     * Keyed by boxed image type; Integer keys compare by value, so a fresh Integer in a lookup
     * finds the entry.
     */
    private static final HashMap bufferedImageToNiplColorFormat = new HashMap();
    private static final HashMap niplColorFormatToBufferedImage = new HashMap();

    static {
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_3BYTE_BGR), NiplColorFormat.B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_4BYTE_ABGR), NiplColorFormat.A8B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_BYTE_GRAY), NiplColorFormat.GRAY8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_BYTE_INDEXED), NiplColorFormat.BYTE_INDEXED_8);
        // Both TYPE_CUSTOM and any type not listed, such as TYPE_INT_ARGB, come back as UNKNOWN.
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_CUSTOM), NiplColorFormat.UNKNOWN);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_ARGB_PRE), NiplColorFormat.A8R8G8B8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_BGR), NiplColorFormat.X8B8G8R8);
        bufferedImageToNiplColorFormat.put(new Integer(BufferedImage.TYPE_INT_RGB), NiplColorFormat.X8R8G8B8);

        niplColorFormatToBufferedImage.put(NiplColorFormat.A8B8G8R8, new Integer(BufferedImage.TYPE_4BYTE_ABGR));
        niplColorFormatToBufferedImage.put(NiplColorFormat.A8R8G8B8, new Integer(BufferedImage.TYPE_INT_ARGB_PRE));
        niplColorFormatToBufferedImage.put(NiplColorFormat.B8G8R8, new Integer(BufferedImage.TYPE_3BYTE_BGR));
        // BYTE_INDEXED_1, _4 and _8 all map to TYPE_BYTE_INDEXED, which maps back only to
        // BYTE_INDEXED_8. Likewise C8M8Y8K8, R8G8B8 and UNKNOWN all map to TYPE_CUSTOM, which
        // returns as UNKNOWN.
        niplColorFormatToBufferedImage.put(NiplColorFormat.BYTE_INDEXED_1, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(NiplColorFormat.BYTE_INDEXED_4, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(NiplColorFormat.BYTE_INDEXED_8, new Integer(BufferedImage.TYPE_BYTE_INDEXED));
        niplColorFormatToBufferedImage.put(NiplColorFormat.C8M8Y8K8, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(NiplColorFormat.GRAY8, new Integer(BufferedImage.TYPE_BYTE_GRAY));
        niplColorFormatToBufferedImage.put(NiplColorFormat.R8G8B8, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(NiplColorFormat.UNKNOWN, new Integer(BufferedImage.TYPE_CUSTOM));
        niplColorFormatToBufferedImage.put(NiplColorFormat.X8B8G8R8, new Integer(BufferedImage.TYPE_INT_BGR));
        niplColorFormatToBufferedImage.put(NiplColorFormat.X8R8G8B8, new Integer(BufferedImage.TYPE_INT_RGB));
    }

    /**
     * Never returns null: an unmapped type code falls back to UNKNOWN.
     */
    public static NiplColorFormat toNiplColorFormat(int imageBufferedColorFormat) {
        NiplColorFormat niplColorFormat = (NiplColorFormat) bufferedImageToNiplColorFormat.get(new Integer(imageBufferedColorFormat));
        if (null == niplColorFormat)
            niplColorFormat = NiplColorFormat.UNKNOWN;

        return niplColorFormat;
    }

    public static NiplColorFormat toNiplColorFormat(BufferedImage img) {
        return toNiplColorFormat(img.getType());
    }

    public static int toBufferedImageColorFormat(NiplColorFormat niplColorFormat) {
        // The format must be a key put in the static block; for any other value or null the lookup
        // returns null and intValue throws NullPointerException.
        return ((Integer) niplColorFormatToBufferedImage.get(niplColorFormat)).intValue();
    }

}
