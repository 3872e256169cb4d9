package qnext.external.services.lib.image.b;

import java.util.Vector;

import qnext.external.services.lib.e.a.IntEnum;

public class b extends IntEnum {

    public static final b UNKNOWN = new b(0, 0);
    /**
     * The second argument is bits per pixel, for example 32 for four 8-bit channels.
     */
    public static final b A8B8G8R8 = new b(1, 32);
    public static final b A8R8G8B8 = new b(2, 32);
    public static final b X8B8G8R8 = new b(3, 32);
    public static final b X8R8G8B8 = new b(4, 32);
    public static final b C8M8Y8K8 = new b(5, 32);
    public static final b B8G8R8 = new b(6, 24);
    public static final b R8G8B8 = new b(7, 24);
    public static final b GRAY8 = new b(8, 8);
    /**
     * The three indexed formats share value 9 and differ only in bit depth.
     */
    public static final b BYTE_INDEXED_1 = new b(9, 1);
    public static final b BYTE_INDEXED_4 = new b(9, 4);
    public static final b BYTE_INDEXED_8 = new b(9, 8);

    private static final Vector enumList = new Vector();
    static {
        addToEnumList(UNKNOWN);
        addToEnumList(A8B8G8R8);
        addToEnumList(A8R8G8B8);
        addToEnumList(X8B8G8R8);
        addToEnumList(X8R8G8B8);
        addToEnumList(C8M8Y8K8);
        addToEnumList(B8G8R8);
        addToEnumList(R8G8B8);
        addToEnumList(GRAY8);
        addToEnumList(BYTE_INDEXED_1);
        addToEnumList(BYTE_INDEXED_4);
        addToEnumList(BYTE_INDEXED_8);
    }

    private static void addToEnumList(b pixelFormat) {
        int index = pixelFormat.getValue();

        // Grows the list with null slots so that index is a valid insert position.
        if (index > enumList.size() - 1) {
            enumList.setSize(index + 1);
        }
        // add inserts rather than replaces, so an entry with a repeated value such as 9 pushes
        // later ones up and leaves the filler slot behind it.
        enumList.add(index, pixelFormat);
    }

    private int bitPixelSizes;

    private b(int value, int bitPixelSizes) {
        super(value);

        this.bitPixelSizes = bitPixelSizes;
    }

    public int getBitPixelSizes() {
        return bitPixelSizes;
    }

    /**
     * Looks up by list position, not by value; because of the shifts from repeated values, these
     * differ for the indexed formats.
     */
    public static b get(int value) {
        return (b) enumList.get(value);
    }

    /**
     * Returns the list position, or -1 if pixelFormat is not in the list.
     */
    public static int get(b pixelFormat) {
        return enumList.indexOf(pixelFormat);
    }

    public String toString() {
        return new StringBuffer().append("NiplColorFormat: ").append(getValue()).append(" ").append(bitPixelSizes).toString();
    }

}
