package qnext.external.services.lib.audio.file.b;

import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.lib.audio.file.AudioFileKeys;

public class VorbisSeekParser extends FileReaderBase {
    private static final String AUDIO_VORBIS_PROPS_KEY_MIN_BITRATE = "ogg.bitrate.min.bps";
    private static final String AUDIO_VORBIS_PROPS_KEY_MAX_BITRATE = "ogg.bitrate.max.bps";
    private static final String AUDIO_VORBIS_PROPS_KEY_NOM_BITRATE = "ogg.bitrate.nominal.bps";

    private OggsPageHeader oggsHeader;

    private static int OGGS_HEADER_SIZE = 27;

    private int currentOggSPageSize; // will be sum of all previous page sizes

    private long currentGranulePos;

    private Hashtable seekInfo;

    /**  duration of the track. */
    private long duration;
    /**
     * Static and set by parseSeekInfo, so every parser shares the rate of the last call.
     */
    private static int sampleRate;
    /**  max time period for which seekinfo exists. */
    final static int MAX_TIME_FOR_CHUNK = 500;
    /**  max numbers of chunks, we want to have in a song. */
    final static int MAX_NUMBERS_OF_CHUNKS = 1000;
    /**  estimated number of total chunks in a file. */
    private long estTotalChunks;

    /** Constructor to create the seek parser without a file. */
    public VorbisSeekParser() {
        ;
    }

    /** Constructor to create the seek parser for the Vorbis pFile. */
    public VorbisSeekParser(RandomAccessFile pFile, long pDurationInMicrosec, long pTotalChunks) {
        super(pFile);
        seekInfo = new Hashtable();
        duration = pDurationInMicrosec;
        estTotalChunks = pTotalChunks;
    }

    /**
     * Extract values from header
     *
     * @return success
     */
    boolean getOggSHeader() {
        boolean hasFoundSync = false;
        byte oggSHeaderBytes[] = new byte[OGGS_HEADER_SIZE];

        // Only -1 stops here. A short read is still parsed.
        int pageNum = read(oggSHeaderBytes, 0, oggSHeaderBytes.length);
        if (pageNum == -1) return false;

        oggsHeader = new OggsPageHeader(oggSHeaderBytes, this);
        hasFoundSync = oggsHeader.parseHeader();
        currentGranulePos = oggsHeader.getGranulePos();

        if (0 < sampleRate) {
            // Converts granule units to microseconds, e.g. granule 44100 at 44100 Hz gives
            // 1000000. If the rate is not positive, the raw granule value is kept.
            currentGranulePos = currentGranulePos * 1000000L / sampleRate;
        }
        // the first pair of position values is always 0, 0
        if (0 == currentGranulePos) {
            // A granule position of zero always maps to byte offset 0, so the stream start is
            // always a valid seek target.
            seekInfo.put(new Long(0), new Long(0));
        } else {
            seekInfo.put(new Long(currentGranulePos), new Long(currentOggSPageSize));
        }
        // The offset accumulates across calls, so each page records where it starts.
        currentOggSPageSize += oggsHeader.getOggsPageSize();

        return hasFoundSync && pageNum > -1;
    }

    /**
     * Parse the whole file page-wise looking for allowed start positions. The result is returned as
     * map with granulepos as keys and seek positions as values. The units for the granulepos is
     * micro seconds.
     */
    Map getSeekInfo() {
        // Number of chunks at MAX_TIME_FOR_CHUNK per chunk, e.g. a duration of 180000000 gives
        // 360000 chunks.
        int numberOfChunks = (int) (duration / MAX_TIME_FOR_CHUNK);
        boolean writeSeekInfo = false;
        int chunkCounter = 0;
        boolean maxIsNumOfChunks = false;
        int everNthOggsPageForMaxNumber = 0;
        // Short tracks are chunked by time. Long tracks keep only every Nth page, so that roughly
        // MAX_NUMBERS_OF_CHUNKS entries are stored.
        if (MAX_NUMBERS_OF_CHUNKS > numberOfChunks) {
            maxIsNumOfChunks = true;
        } else {
            // For example, 50000 estimated pages give every 50th page. If fewer than 1000 pages
            // are estimated, every page is kept.
            everNthOggsPageForMaxNumber =
                    Math.max(1, (int) (estTotalChunks / (float) MAX_NUMBERS_OF_CHUNKS));
        }
        byte oggSHeaderBytes[] = new byte[OGGS_HEADER_SIZE];
        int pageNum = 0;
        int loopCounter = 0;
        while (true) {
            writeSeekInfo = false;
            try {
                pageNum = read(oggSHeaderBytes, 0, oggSHeaderBytes.length);
                if (pageNum == -1) {
                    // end of file - write the last position
                    seekInfo.put(new Long(currentGranulePos), new Long(currentOggSPageSize));
                    break;
                }
                oggsHeader = new OggsPageHeader(oggSHeaderBytes, VorbisSeekParser.this);

                boolean oggsHeaderSuccess = oggsHeader.parseHeader();

                currentGranulePos = oggsHeader.getGranulePos();
                if (0 < sampleRate) {
                    currentGranulePos = currentGranulePos * 1000000L / sampleRate;
                }
                if (0 == loopCounter) {
                    writeSeekInfo = true;
                    chunkCounter++;
                } else if (maxIsNumOfChunks) {
                    // The modulo differs from the value only once currentGranulePos reaches
                    // MAX_TIME_FOR_CHUNK * chunkCounter, so an entry is written each time the next
                    // boundary is crossed.
                    if (!(currentGranulePos % (MAX_TIME_FOR_CHUNK * chunkCounter)
                            == currentGranulePos)) {
                        writeSeekInfo = true;
                        chunkCounter++;
                    }
                } else {
                    if (loopCounter % everNthOggsPageForMaxNumber == 0) {
                        writeSeekInfo = true;
                    }
                }
                if (writeSeekInfo) {
                    // The value is the byte offset where this page starts, because the page size
                    // is added only afterwards.
                    seekInfo.put(new Long(currentGranulePos), new Long(currentOggSPageSize));
                }
                // The running offset must grow before seeking, so that seek lands on the next page
                // header.
                currentOggSPageSize += oggsHeader.getOggsPageSize();
                boolean hasFoundSync = oggsHeaderSuccess && pageNum > -1;
                if (!hasFoundSync) {
                    // if nothing was written for this page - write one
                    if (!writeSeekInfo) {
                        // On a bad page the current position is still recorded, so that the map
                        // ends with the last offset reached.
                        seekInfo.put(new Long(currentGranulePos), new Long(currentOggSPageSize));
                    }
                    break;
                }
                // Skips the lacing values and the page body, which the header parse did not
                // consume.
                seek(currentOggSPageSize);
            } catch (Exception pE) {
                qnext.external.services.debug.DebugTrace.traceErr("Exception during extracting vorbis seek info");
            }
            loopCounter++;
        } // end while
        return seekInfo;
    }

    /**
     * copy the upper, nominal and lower bitrate from the ogg vorbis props map into the track props
     * map, if present
     */
    public static void parseAudioInfo(Map pTrackProps, Map pVorbisProps) {
        // The props map must hold Integer values under these keys, or the cast throws.
        Integer bitRate = (Integer) pVorbisProps.get(AUDIO_VORBIS_PROPS_KEY_MAX_BITRATE);
        if (null != bitRate) {
            pTrackProps.put(AudioFileKeys.AUDIO_FILE_BITRATE_UPPER, new Long(bitRate.longValue()));
        }

        bitRate = (Integer) pVorbisProps.get(AUDIO_VORBIS_PROPS_KEY_NOM_BITRATE);
        if (null != bitRate) {
            pTrackProps.put(AudioFileKeys.AUDIO_FILE_BITRATE_NOMINAL, new Long(bitRate.longValue()));
        }

        bitRate = (Integer) pVorbisProps.get(AUDIO_VORBIS_PROPS_KEY_MIN_BITRATE);
        if (null != bitRate) {
            pTrackProps.put(AudioFileKeys.AUDIO_FILE_BITRATE_LOWER, new Long(bitRate.longValue()));
        }
    }

    public static Map parseSeekInfo(
            RandomAccessFile pFile, int pSamplerate, long pDuration, long pNumOfPages) {
        // This must be set before parsing, because getSeekInfo reads the static rate.
        sampleRate = pSamplerate;
        VorbisSeekParser theParser = new VorbisSeekParser(pFile, pDuration, pNumOfPages);
        return theParser.getSeekInfo();
    }
}
