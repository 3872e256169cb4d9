/*
 * Decodes one Ogg page header. The 27 fixed bytes come from the array passed in, but the lacing
 * values after them are read straight from the source, so that source must sit just past those 27
 * bytes. parseHeader must run before the getters return anything but zeros or null. It fills the
 * fields and computes the header size and the whole page size, which a caller can add to a running
 * offset to reach the next page.
 */
package qnext.external.services.lib.audio.file.b;

public class OggsPageHeader extends OggParserBase {
    private int oggsPageSize;
    private int oggsHeaderSize;

    private int version;

    private int headerType;

    private long granulePos;

    private int bitstream_serial_number;

    private int page_sequence_number;

    private int crc_checksum;

    private int number_page_segments;

    private byte lacing_values[]; // one 8 bit value per page segment

    /**
     * @param pHeader byte array with the header information
     * @param pFile source the lacing values are read from
     */
    public OggsPageHeader(byte[] pHeader, ReadableSource pFile) {
        super(pHeader, pFile);
    }

    public boolean parseHeader() {
        // pos = 0
        byte oggs_signature[] = new byte[4];
        buffer.read(oggs_signature, oggs_signature.length);

        if (oggs_signature[0] != (byte) 'O'
                || oggs_signature[1] != (byte) 'g'
                || oggs_signature[2] != (byte) 'g'
                || oggs_signature[3] != (byte) 'S') {
            // Nothing else is parsed on a bad signature, so the sizes stay 0 and lacing_values
            // stays null.
            return false; // oggs signature wrong
        }
        // pos = 4
        version = buffer.read(8);

        // pos = 5
        headerType = buffer.read(8);

        // pos = 6
        long granuleLow  = buffer.read(8); // granulepos, 8 bytes, least significant first
        long granuleLow1 = buffer.read(8);
        long granuleLow2 = buffer.read(8);
        long granuleLow3 = buffer.read(8);
        long granuleHigh = buffer.read(8);
        long granuleHigh1= buffer.read(8);
        long granuleHigh2= buffer.read(8);
        long granuleHigh3= buffer.read(8); // most sig

        // The eight bytes are put together least significant first. Each is 0 to 255 held in a
        // long, so a shift of 56 loses no bits. For example, bytes 0x10 and 0x27 followed by zeros
        // give 16 + 9984 = 10000.
        granulePos =
                (granuleHigh3 << 56)
                        | (granuleHigh2 << 48)
                        | (granuleHigh1 << 40)
                        | (granuleHigh << 32)
                        | (granuleLow3 << 24)
                        | (granuleLow2 << 16)
                        | (granuleLow1 << 8)
                        | (granuleLow);
        // pos = 14
        bitstream_serial_number = buffer.read(32);
        // pos = 18
        page_sequence_number = buffer.read(32);

        // pos = 22
        crc_checksum = buffer.read(32);

        // The segment count is 0 to 255, so a header spans 27 to 282 bytes.
        number_page_segments = buffer.read(8);
        oggsHeaderSize = 27 + number_page_segments;
        lacing_values = new byte[number_page_segments];
        // pos = 27
        if (-1 == file.read(lacing_values, 0, lacing_values.length)) {
            // If the source ends before the lacing table, the page counts as unparsable, but
            // oggsHeaderSize and lacing_values are already set.
            return false;
        }
        // now we can calc the size of the page
        int totalSizeLacingVals = 0;
        for (int idx = 0; idx < lacing_values.length; ++idx) {
            int val = 0;
            // Java bytes are signed, so 0x80 to 0xFF arrive as -128 to -1; adding 256 restores 128
            // to 255, and -1 becomes 255.
            if (lacing_values[idx] < 0) {
                val = lacing_values[idx] + 256; // unsigned byte value
            } else {
                val = lacing_values[idx];
            }
            totalSizeLacingVals += val;
        }
        // For example, two segments of 255 and 10 give 29 + 265 = 294 bytes for the whole page.
        oggsPageSize = oggsHeaderSize + totalSizeLacingVals;
        return true;
    }

    public int getOggsPageSize() {
        return oggsPageSize;
    }

    public int getOggsHeaderSize() {
        return oggsHeaderSize;
    }

    public int getNumber_page_segments() {
        return number_page_segments;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getLacing_values() {
        return lacing_values;
    }

    public long getGranulePos() {
        return granulePos;
    }

    public int getVersion() {
        return version;
    }

    public int getHeaderType() {
        return headerType;
    }

    public int getBitstream_serial_number() {
        return bitstream_serial_number;
    }

    public int getPage_sequence_number() {
        return page_sequence_number;
    }

    public int getCrc_checksum() {
        return crc_checksum;
    }
}
