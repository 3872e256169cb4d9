/*
 * Scans a RandomAccessFile frame by frame and builds a seek table from elapsed microseconds to
 * byte offsets. It reads each 4-byte MPEG audio header to work out the frame's length and
 * duration. Scanning starts after any ID3v2 tag and steps one byte at a time until the first valid
 * header. After that, the first word without frame sync ends the scan, and an invalid header
 * throws. The caller owns the file; getSeekInfo moves its file pointer and does not close it.
 */
package qnext.external.services.lib.audio.file.a.a;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;

/**
 * Walks the MPEG audio frames of a file and records where playback may start: a map from the
 * time of a frame, in microseconds, to its byte offset, about every half second, and the end.
 */
public class MpegSeekScanner
{
    /**
     * An entry is added at the first frame whose start time reaches the previous entry's time plus
     * this step.
     */
    private static final long SEEK_STEP_MICROS = 500000L;

    /**
     * Rows are chosen by the table index computed below. Index 0 (free format) and 15 are rejected
     * before lookup, so the 15 columns are never overrun.
     */
    private static final int[][] BITRATES_KBPS = {
        // MPEG 1: layer I, II, III
        {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        // MPEG 2 and 2.5: layer I, then II and III
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
    };
    /**
     * MPEG 2 halves these rates and MPEG 2.5 quarters them; for example, index 0 gives 22050 and
     * 11025.
     */
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000};

    private final RandomAccessFile file;

    public MpegSeekScanner(RandomAccessFile file)
    {
        this.file = file;
    }

    public Map getSeekInfo() throws IOException, InvalidMpegException, CorruptHeaderException
    {
        Hashtable seekInfo = new Hashtable();
        long length = file.length();
        long offset = skipId3v2();
        long timeMicros = 0;
        long nextSeek = 0;
        int frames = 0;
        byte[] header = new byte[4];
        while (offset + 4 <= length)
        {
            file.seek(offset);
            file.readFully(header);
            // The header is read big-endian; frame sync needs the top 11 bits all set.
            int h = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            if ((h & 0xFFE00000) != 0xFFE00000)
            {
                // Before any frame is found, resynchronize one byte at a time; once frames have
                // been seen, non-sync data ends the scan.
                if (0 == frames)
                {
                    offset++;
                    continue;
                }
                break;
            }
            int version = (h >>> 19) & 3;   // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
            int layer = 4 - ((h >>> 17) & 3);
            int bitrateIndex = (h >>> 12) & 0xF;
            int rateIndex = (h >>> 10) & 3;
            int padding = (h >>> 9) & 1;
            // Rejects the reserved version (1), the reserved layer (bits 00 map to 4), free or
            // invalid bitrates, and the reserved sample rate.
            if (1 == version || 4 == layer || 0 == bitrateIndex || 0xF == bitrateIndex || 3 == rateIndex)
            {
                if (0 == frames)
                {
                    offset++;
                    continue;
                }
                throw new CorruptHeaderException("Bad frame header at " + offset);
            }
            int sampleRate = SAMPLE_RATES_MPEG1[rateIndex] >> (3 == version ? 0 : (2 == version ? 1 : 2));
            // Example: MPEG 1 layer III uses row 2, so bitrate index 9 gives 128 kbps.
            int table = (3 == version) ? layer - 1 : (1 == layer ? 3 : 4);
            int bitrate = BITRATES_KBPS[table][bitrateIndex] * 1000;
            int samples;
            int frameLength;
            if (1 == layer)
            {
                samples = 384;
                frameLength = (12 * bitrate / sampleRate + padding) * 4;
            }
            else
            {
                samples = (3 == layer && 3 != version) ? 576 : 1152;
                // Integer arithmetic runs left to right: MPEG 1 layer III at 128 kbps and 44100 Hz
                // gives 144*128000/44100 = 417 bytes, or 418 with padding.
                frameLength = samples / 8 * bitrate / sampleRate + padding;
            }
            // Because nextSeek starts at 0, the first frame always gets an entry at time 0.
            if (timeMicros >= nextSeek)
            {
                seekInfo.put(new Long(timeMicros), new Long(offset));
                nextSeek = timeMicros + SEEK_STEP_MICROS;
            }
            offset += frameLength;
            // A 1152-sample frame at 44100 Hz adds 26122 microseconds; the truncation accumulates
            // over many frames.
            timeMicros += samples * 1000000L / sampleRate;
            frames++;
        }
        if (0 == frames)
            throw new InvalidMpegException("No MPEG audio frame found");
        // The last entry maps the total duration to the end offset, clamped to the file length
        // because the final frame's computed length can run past it.
        seekInfo.put(new Long(timeMicros), new Long(Math.min(offset, length)));
        return seekInfo;
    }

    /** Returns the offset after an ID3v2 tag at the start, or 0 when there is none. */
    private long skipId3v2() throws IOException
    {
        byte[] tag = new byte[10];
        file.seek(0);
        // Files under 10 bytes cannot hold a tag header, and readFully would fail on them.
        if (10 > file.length())
            return 0;
        file.readFully(tag);
        if ('I' != tag[0] || 'D' != tag[1] || '3' != tag[2])
            return 0;
        // The size is a 28-bit syncsafe value, 7 bits from each byte, and excludes the 10-byte
        // header; flag 0x10 adds a 10-byte footer.
        int size = ((tag[6] & 0x7F) << 21) | ((tag[7] & 0x7F) << 14) | ((tag[8] & 0x7F) << 7) | (tag[9] & 0x7F);
        return 10 + size + ((0 != (tag[5] & 0x10)) ? 10 : 0);
    }
}
