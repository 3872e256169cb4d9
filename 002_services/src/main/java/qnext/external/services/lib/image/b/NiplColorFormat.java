/*
 * Enumerates pixel layouts with their bits per pixel, and keeps a static Vector so a format can be
 * looked up by its integer value. Three indexed layouts share value 9 and differ only by bit size.
 */
package qnext.external.services.lib.image.b;

import java.util.Vector;

import qnext.external.services.lib.e.a.IntEnum;

public class NiplColorFormat extends IntEnum {

    public static final NiplColorFormat UNKNOWN = new NiplColorFormat(0, 0);
    public static final NiplColorFormat A8B8G8R8 = new NiplColorFormat(1, 32);
    public static final NiplColorFormat A8R8G8B8 = new NiplColorFormat(2, 32);
    public static final NiplColorFormat X8B8G8R8 = new NiplColorFormat(3, 32);
    public static final NiplColorFormat X8R8G8B8 = new NiplColorFormat(4, 32);
    public static final NiplColorFormat C8M8Y8K8 = new NiplColorFormat(5, 32);
    public static final NiplColorFormat B8G8R8 = new NiplColorFormat(6, 24);
    public static final NiplColorFormat R8G8B8 = new NiplColorFormat(7, 24);
    public static final NiplColorFormat GRAY8 = new NiplColorFormat(8, 8);
    public static final NiplColorFormat BYTE_INDEXED_1 = new NiplColorFormat(9, 1);
    public static final NiplColorFormat BYTE_INDEXED_4 = new NiplColorFormat(9, 4);
    public static final NiplColorFormat BYTE_INDEXED_8 = new NiplColorFormat(9, 8);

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

    /**
     * Pads the Vector to value+1 slots, then inserts at position value, which shifts later entries
     * instead of replacing them. UNKNOWN (0) gives [UNKNOWN, null]; A8B8G8R8 (1) then gives
     * [UNKNOWN, A8B8G8R8, null]. The three value-9 entries each insert at 9, so they end at 9, 10
     * and 11 in reverse order, leaving BYTE_INDEXED_8 at 9 and a null at 12.
     */
    private static void addToEnumList(NiplColorFormat pixelFormat) {
        int index = pixelFormat.getValue();

        if (index > enumList.size() - 1) {
            enumList.setSize(index + 1);
        }
        enumList.add(index, pixelFormat);
    }

    private int bitPixelSizes;

    private NiplColorFormat(int value, int bitPixelSizes) {
        super(value);

        this.bitPixelSizes = bitPixelSizes;
    }

    public int getBitPixelSizes() {
        return bitPixelSizes;
    }

    /**
     * Positional lookup: get(9) yields BYTE_INDEXED_8, get(12) yields null, and 13 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static NiplColorFormat get(int value) {
        return (NiplColorFormat) enumList.get(value);
    }

    /**
     * Returns the position Vector.indexOf finds, or -1 when absent.
     */
    public static int get(NiplColorFormat pixelFormat) {
        return enumList.indexOf(pixelFormat);
    }

    public String toString() {
        return new StringBuffer().append("NiplColorFormat: ").append(getValue()).append(" ").append(bitPixelSizes).toString();
    }

}
