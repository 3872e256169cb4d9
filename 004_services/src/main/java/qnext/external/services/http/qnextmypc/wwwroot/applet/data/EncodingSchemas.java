/*
 * Tracks which encoding list and color depth the viewer requests, picked from a 2-by-2 table
 * indexed by content kind (window or picture) and quality (low or high). setContent and setQuality
 * move the current schema within that table. They set change flags when the encoding list or the
 * color depth differs from the one before. The flags stay set until clearFlags resets them, and
 * callers read them through isEncodersChaned and isColorChaned. The constructor starts at
 * low-quality window content with both flags cleared.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.data;

public class EncodingSchemas {
    public static final int trueColor  = 4;
    public static final int palleteColor  = 1;

    public static final int windowContent  = 0;
    public static final int picContent  = 1;

    public static final int lowQulaity= 0;
    public static final int hiQulaity = 1;

    final static int MASK_ENCODERS  = 0x01;
    final static int MASK_COLORS  = 0x02;

    /**
     * The two window lists hold the same values, so switching quality for window content never
     * sets encodersChanged; only color depth can change.
     */
    final static int[] EncodeingLowWin = {
        0x00000010, 0x00000007, 0xFFFFFF10, 0xFFFFFF11, 0xFFFFFF18, 0xFFFFFF20, 0xFFFFFF21};

    final static int[] EncodeingHiWin = {
        0x00000010, 0x00000007,0xFFFFFF10, 0xFFFFFF11, 0xFFFFFF18, 0xFFFFFF20, 0xFFFFFF21};

    final static int[] EncodeingLowPic  = {
        0x00000007, 0x00000010, 0xFFFFFF05, 0xFFFFFFE2, 0xFFFFFF10, 0xFFFFFF11, 0xFFFFFF18,
        0xFFFFFF20, 0xFFFFFF21};

    final static int[] EncodeingHiPic  = {
        0x00000007, 0x00000010, 0xFFFFFF05, 0xFFFFFFE6, 0xFFFFFF10, 0xFFFFFF11, 0xFFFFFF18,
        0xFFFFFF20, 0xFFFFFF21};

    /**
     * The second argument is the colorDepth returned by getBytesPerPixel: 1 for low-quality window
     * content, matching palleteColor, and 4 for the rest, matching trueColor.
     */
    final static Schema schemaLowWin = new Schema(EncodeingLowWin, 1);
    final static Schema schemaHiWin = new Schema(EncodeingHiWin, 4);
    final static Schema schemaLowPic = new Schema(EncodeingLowPic, 4);
    final static Schema schemaHiPic = new Schema(EncodeingHiPic, 4);

    /**
     * Rows are indexed by currentContent and columns by currentQuality, so both must be 0 or 1 or
     * the lookups throw ArrayIndexOutOfBoundsException.
     */
    private Schema[][] schema = {{schemaLowWin, schemaHiWin}, {schemaLowPic, schemaHiPic}};

    public Schema currentSchema = null;

    public Schema newSchema  = null;

    public boolean ignoreCursorUpdates;

    public boolean reverseMouseButtons2And3 = false;

    public boolean shareDesktop = false;

    public boolean viewOnly = false;

    int bytesPixel;

    public boolean refreshUpdate;

    public  int currentContent  = windowContent;

    public  int currentQuality = lowQulaity;

    private  boolean colorChanged;

    private boolean encodersChanged;

    /**
     * Finds currentSchema by reference. The break leaves only the inner loop, which is enough
     * because the four schemas are distinct objects. If none matches, both fields keep their
     * values.
     */
    void setCurrentContentAndQuality() {
        for (int i = 0; i < schema.length; i ++)
            for (int j = 0; j < schema[i].length; j ++)
                if (schema[i][j] == currentSchema)  {currentContent = i; currentQuality = j; break;}
    }

    /**
     * Example: from low-quality window content, setContent(picContent) picks schemaLowPic. Its 9
     * encodings differ in length from the current 7, and its depth is 4 against 1, so both flags
     * become true.
     */
    public void setContent(int content) {
        if (content != currentContent) {
            if (! equalEncodersArray(schema[content][currentQuality].encodings,
                    this.currentSchema.encodings))
                encodersChanged = true;
            if (schema[content][currentQuality].colorDepth != this.currentSchema.colorDepth)
                colorChanged = true;
            currentContent = content;
            currentSchema = schema[currentContent][currentQuality];
        }
    }

    public boolean isColorChaned() {
        return colorChanged;
    }

    public int getBytesPerPixel() {
        return this.currentSchema.colorDepth;
    }

    public EncodingSchemas() {
        currentSchema = schemaLowWin;
        setCurrentContentAndQuality();
        refreshUpdate = false;
        clearFlags();
    }

    /**
     * Compares element by element rather than by reference, since schemaLowWin and schemaHiWin
     * hold separate arrays with equal contents.
     */
    boolean equalEncodersArray(int[] x, int[] y) {

        if (x.length != y.length) return false;
        for (int i = 0; i < x.length; i ++) if (x[i] != y[i]) return false;
        return true;

    }

    public void clearFlags() {
        colorChanged = encodersChanged = false;
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public int[] getEncodings() {
        return currentSchema.encodings;
    }

    /**
     * Example: from low-quality window content, setQuality(hiQulaity) finds identical encodings
     * but a depth of 4 against 1, so only colorChanged is set.
     */
    public void setQuality(int quality) {
        if (quality != currentQuality) {
            if (! equalEncodersArray(schema[currentContent][quality].encodings,
                    this.currentSchema.encodings))
                encodersChanged = true;
            if (schema[currentContent][quality].colorDepth != this.currentSchema.colorDepth)
                colorChanged = true;
            currentQuality = quality;
            currentSchema = schema[currentContent][currentQuality];
        }
    }

    public boolean isEncodersChaned() {
        return encodersChanged;
    }

    private static class Schema {
        int[]  encodings;
        int colorDepth;
        public Schema(int[]  encodings, int colorDepth) {
            this.encodings = encodings;
            this.colorDepth = colorDepth;
        }
    }

}
