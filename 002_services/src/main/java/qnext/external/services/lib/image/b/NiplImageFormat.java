/*
 * Enumerates the image formats the native processor handles and maps text to them. The static
 * block fills two StringMatcher tables, one keyed by format name and one by dot-prefixed
 * extension, plus VALUE_MAP from integer value to name. findExpectedMethod searches those tables
 * to pick a format from an image name.
 */
package qnext.external.services.lib.image.b;

import java.util.Hashtable;

import qnext.external.services.lib.e.a.IntEnum;

/**
 * Image formats known to nipl.
 */
public class NiplImageFormat extends IntEnum {
    /**
     * 0 - unknown
     */
    public static final NiplImageFormat UNKNOWN = new NiplImageFormat(0, "unknown");

    /**
     * 1 - no compression
     */
    public static final NiplImageFormat NO = new NiplImageFormat(1, "none");

    /**
     * 2 - jpeg
     */
    public static final NiplImageFormat JPEG = new NiplImageFormat(2, "jpeg");
    public static final NiplImageFormat PNG = new NiplImageFormat(3, "png");
    public static final NiplImageFormat TIFF = new NiplImageFormat(4, "tiff");
    public static final NiplImageFormat BMP = new NiplImageFormat(5, "bmp");
    public static final NiplImageFormat TGA = new NiplImageFormat(6, "tga");
    public static final NiplImageFormat GIF = new NiplImageFormat(7, "gif");

    /**
     * Format names and file extensions mapped to their formats
     */
    public static final qnext.external.services.lib.e.a.c.StringMatcher NAME_MAP = new qnext.external.services.lib.e.a.c.StringMatcher();
    public static final qnext.external.services.lib.e.a.c.StringMatcher NAME_MAP_EXT = new qnext.external.services.lib.e.a.c.StringMatcher();
    /**
     * Keys are Integer values and values are name strings, not NiplImageFormat objects.
     */
    public static final Hashtable VALUE_MAP = new Hashtable();

    static {
        // Only the six formats passed to add2 are searchable, so findExpectedMethod never returns
        // NO and returns UNKNOWN only as its fallback; "jpg" and "tif" are extra aliases in both
        // tables.
        add2(JPEG);
        add2(PNG);
        add2(TIFF);
        add2(BMP);
        add2(GIF);
        add2(TGA);
        NAME_MAP.add("jpg", JPEG);
        NAME_MAP_EXT.add(".jpg", JPEG);
        NAME_MAP.add("tif", TIFF);
        NAME_MAP_EXT.add(".tif", TIFF);
    }

    private static void add(qnext.external.services.lib.e.a.c.StringMatcher mp, NiplImageFormat f) {
        mp.add(f.getName(), f);
    }

    private static void addExt(qnext.external.services.lib.e.a.c.StringMatcher mp, NiplImageFormat f) {
        mp.add("." + f.getName(), f);
    }

    /**
     * Registers f under its name, under "." plus its name, and in VALUE_MAP; for JPEG that is
     * "jpeg", ".jpeg" and 2 mapped to "jpeg".
     */
    private static void add2(NiplImageFormat f) {
        add(NAME_MAP, f);
        addExt(NAME_MAP_EXT, f);
        VALUE_MAP.put(new Integer(f.getValue()), f.getName());
    }

    private String name;

    /**
     * Finds the format expected for the given image name
     *
     * @param name - image name
     */
    public static NiplImageFormat findExpectedMethod(String name) {
        // try the file extension first, then the format name
        int flag_search = qnext.external.services.lib.e.a.c.StringMatcher.EXACT_PLACE | qnext.external.services.lib.e.a.c.StringMatcher.WHITOUT_CASE;
        Object method = NAME_MAP_EXT.find(name, flag_search, 0, false);

        if (null == method) {
            method = NAME_MAP.find(name, qnext.external.services.lib.e.a.c.StringMatcher.EXACT_PLACE | qnext.external.services.lib.e.a.c.StringMatcher.WHITOUT_CASE, 0, false);

            if (null == method) {
                // The last attempt drops EXACT_PLACE and keeps only WHITOUT_CASE.
                method = NAME_MAP.find(name, qnext.external.services.lib.e.a.c.StringMatcher.WHITOUT_CASE, 0, false);
            }
        }

        // A null from all three lookups becomes UNKNOWN rather than null.
        return (null != method) ? (NiplImageFormat) method : UNKNOWN;
    }

    private NiplImageFormat(int value, String name) {
        super(value);

        this.name = name;
    }

    public String getName() {
        return name;
    }

}
