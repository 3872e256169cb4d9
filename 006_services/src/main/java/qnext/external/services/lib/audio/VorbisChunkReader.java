package qnext.external.services.lib.audio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

import qnext.external.services.debug.DebugTrace;

/**
 * Transcodes a file to Ogg Vorbis and caches the output page by page in a map keyed by granule
 * position, so callers can fetch audio by time range. Each chunk is removed from the cache once it
 * has been handed out.
 */
public class VorbisChunkReader
		implements qnext.external.services.lib.audio.file.b.ReadableSource{

	private static final int UNCHANGED = -1;
	private static final int OGGS_HEADER_SIZE = 27;
	
	// audio stream 
	private AudioInputStream inputStream    = null;
	private AudioInputStream aiStreamVorbis = null;
	
	/**
	 * Holds every byte read since the last reset. The bytes of one page, header included, collect
	 * here before being stored as one chunk.
	 */
	private ByteArrayOutputStream outStream = new ByteArrayOutputStream(8192);
	// in sample units
	private long currentGranulePos = 0;
	private long lastGranulePos    = 0;
	
	/**
	 * Running sum of the sizes of all pages seen so far. It is never reset; together with
	 * bytesReadTotal it tells how much of the current page is still unread.
	 */
	private int  currentOggSPageSize = 0;
	
	private int bytesReadTotal = 0;
	
	private SortedMap chunkMap = null;

	private int        kbps = 45;
	private float sampleRate;
	private int   lastTotalPackets = 0;
	
	private boolean reachedEOF = false;
	
	public int getKbps()
	{
		return this.kbps;
	}
	
	public long getLastTime()
	{
		return (UnitConverter.convertSampleTime2microSec(lastGranulePos, (int) sampleRate));	
	}
	
	public int getLastTotalPackets()
	{
		return(lastTotalPackets);
	}

	public float getSampleRate()
	{
		return(sampleRate);
	}
	
	public VorbisChunkReader(File file, int kbps)
	        throws IOException, UnsupportedAudioFileException 
	{
		super();
		// cache defined last bitrate
		this.kbps = kbps;
		
		//open input stream for original underlying data stream
		this.inputStream = qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault().getAudioInputStream(file);
		//open the stream for transcoding
		this.aiStreamVorbis = AudioConverter.autoConvert(inputStream, AudioConverter.ENCODING_VORBIS, this.kbps, UNCHANGED, UNCHANGED, UNCHANGED, UNCHANGED);
		
		this.sampleRate = aiStreamVorbis.getFormat().getSampleRate();
		
		// get headers and explicitly add in the chunk map
		chunkMap = new TreeMap();
		parseHeaders();
	}
	
	private void parseHeaders()
	        throws UnsupportedAudioFileException, IOException
	    {
			
			// The first two pages are read as headers and stored together as a single chunk.
			if (!readOggSHeader())
	        {
	            // Ogg Header expected
	            throw new UnsupportedAudioFileException();
	        }
			
			skipToNextOgg();
			
			if (!readOggSHeader()) 
			{
		      throw new IOException("Incorrect Oggs header");
			} 
			else 
			{
				skipToNextOgg();
			    
				// store the header data as the first chunk
				Long lastKey = new Long(currentGranulePos);
				// The header chunk is keyed by the granule position of the second page, which is
				// normally the lowest key in the map.
				chunkMap.put(lastKey, outStream.toByteArray());
				outStream.reset();
		    }
			return;
	    }

	private synchronized boolean readOggSHeader()
	{
		byte[] oggsHeader = new byte[OGGS_HEADER_SIZE];
		// The header is read through read(), so its 27 bytes are counted in bytesReadTotal and
		// buffered in outStream like page data.
		int result = read(oggsHeader, 0, oggsHeader.length);
		
		if(result == -1)
			return(false);
		
		qnext.external.services.lib.audio.file.b.OggsPageHeader vorbisPage = new qnext.external.services.lib.audio.file.b.OggsPageHeader(oggsHeader, this);
		boolean headerOK = vorbisPage.parseHeader();
	    currentGranulePos = vorbisPage.getGranulePos();
	    // Page sizes accumulate rather than replace, because skipToNextOgg compares them against
	    // the cumulative byte count.
	    currentOggSPageSize += vorbisPage.getOggsPageSize(); 
	    
		return((headerOK) && (result > -1));
	}
	
	//++ Byte - Audio data chunks combined to stream
	// startTime - micro seconds
	public synchronized byte[] getChunk(long startTime, long endTime) throws IOException, UnsupportedAudioFileException
	{
		long  granulePosStart = UnitConverter.convertMicroSec2SampleTime(startTime, (int) sampleRate);
		// A negative endTime means no upper bound, so the loop below reads pages until end of
		// stream.
		long  granulePosEnd   = Long.MAX_VALUE;
		
		if(endTime >= 0)
			granulePosEnd = UnitConverter.convertMicroSec2SampleTime(endTime, (int) sampleRate);
		
		//read all available data into a memory cache until the current data contains the end packet 
		while((granulePosEnd > currentGranulePos) && !reachedEOF && readOggSHeader())
		{
			skipToNextOgg();
			//get all the data for this Oggs packet
			Long nextKey = new Long(currentGranulePos);
			// A page whose granule position equals an existing key replaces that key's bytes.
			chunkMap.put(nextKey, outStream.toByteArray());
			outStream.reset();
		}
		// at this point all the data is in the cache so lets read it out
		return(findChunkInCache(granulePosStart, granulePosEnd));
	}
	
	private byte[] findChunkInCache(long granulePosStart, long granulePosEnd) throws IOException
	{
		Long keys[] = null;
		SortedMap selectedChunkMap = null;
		boolean returnFirst  = false;
		ByteArrayOutputStream returnedSamples = null;
		byte[] audSamples = null;
		int totalPackets = 0;
		lastTotalPackets = 0;
		
		Long lastKey = null;
		
		byte[] audio = null;
		
		// end time 0 (the header chunk): hand out the first cached chunk only
		if(granulePosEnd == 0)
		{
			if(chunkMap.isEmpty())
			{
				// no data in cache so return null to caller - data underflow
				return(null);
			}
			lastKey = (Long) chunkMap.firstKey();
			audio = (byte[]) chunkMap.remove(lastKey);
			
			lastTotalPackets = 1;	
			return(audio);
		}		
		else
		{
			// try to get what we want
			selectedChunkMap = chunkMap.subMap(new Long(granulePosStart), new Long(granulePosEnd));
			
			if(selectedChunkMap.isEmpty())
			{
				// nothing in range, fall back to the first chunk at or after the start
				returnFirst = true;
				// Only the first entry of this tail is returned, because returnFirst forces the
				// single-chunk branch.
				selectedChunkMap = chunkMap.tailMap(new Long(granulePosStart));
				
				if(selectedChunkMap.isEmpty())
				{
					// no data in cache so return null to caller - data underflow
					return(null);
				}
			}

			if((selectedChunkMap.size() > 1) && (!returnFirst))
			{
				returnedSamples = new ByteArrayOutputStream(4200);
				augRead:
				{
					Iterator iter = selectedChunkMap.keySet().iterator();
					keys = new Long[selectedChunkMap.size()];
					int count = 0;
					
					while(iter.hasNext())
					{
						lastKey = (Long) iter.next();
						audSamples = (byte[]) selectedChunkMap.get(lastKey);
						keys[count++] = lastKey;
						lastGranulePos = lastKey.longValue();
						totalPackets++;
						returnedSamples.write(audSamples);
					}
					
					//prune the main map
					for(int i = 0; i < keys.length; i ++)
					{
						chunkMap.remove(keys[i]);
					}
				}
				
				audio = returnedSamples.toByteArray();
				lastTotalPackets = totalPackets;	
			}
			else
			{
				lastKey = (Long) selectedChunkMap.firstKey();
				// Removing through the view also removes the entry from chunkMap.
				audio = (byte[]) selectedChunkMap.remove(lastKey);
				lastGranulePos = lastKey.longValue();
				lastTotalPackets = 1;	
			}
		}
		
		return(audio);
	}
	
	public int read(byte[] b)
	{
		return(read(b, 0, b.length));
	}
	
	/**
	 * Reads up to b.length bytes into the start of b; off and len are not used.
	 */
	public synchronized int read(byte[] b, int off, int len)
	{
		if (reachedEOF)
			return -1;

		int n = 0;
		
		try 
		{
			long origTime = 0;
			
			if(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER != null)
			{
				origTime = System.currentTimeMillis();
			}
			
			n = aiStreamVorbis.read(b);
			
			if(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER != null)
			{
				long time2 = System.currentTimeMillis() - origTime;
				
				if(time2 > 100)
					DebugTrace.traceln(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER, "^^^ Time to transcode = " + (time2));
				
				DebugTrace.traceln(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER, "<<<<< Bytes read = " + n);
			}
		} 
		catch (IOException ex) 
		{
			// An IOException returns -1 without setting reachedEOF, so a later call will try the
			// stream again.
			return -1;
		}

		// A read of zero or fewer bytes ends the stream for good: both streams are closed, and
		// every later call returns -1.
		if (n <= 0) 
		{
			reachedEOF = true;

			if(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER != null)
				DebugTrace.traceln(qnext.external.services.lib.AudioTraceStreams.DBG_STREAM_AUDIO_TRANSCODER, "EOF reached");

			cleanOnEOF();
		} 
		else 
		{
			//count the bytes read
			bytesReadTotal += n;
			//remember it
			outStream.write(b, 0, n);
		}

		return n;
	}
	
	private void skipToNextOgg()
	{
		// Bytes left in the current page. Example: cumulative page size 4000 with 27 bytes read
		// gives 3973.
		int skipSize = (currentOggSPageSize - bytesReadTotal);
		
		while(skipSize > 0)
		{
			byte bData[] = new byte[skipSize];
			if(read(bData) <= 0)
				break;
			skipSize = (currentOggSPageSize - bytesReadTotal);
		}
	}

	private void cleanOnEOF() 
	{
		try 
		{
			if (aiStreamVorbis != null) 
			{
				aiStreamVorbis.close();
			}
			if (inputStream != null) 
			{
				inputStream.close();
			}
		} 
		catch (IOException ex) 
		{
			DebugTrace.traceErr(ex);
		}

		aiStreamVorbis = null;
		inputStream = null;
	}
	
	/**
	 * chunkMap is null after this, so getChunk must not be called afterwards.
	 */
	public void close()
	{
		cleanOnEOF();
		// free
		outStream  = null;
		chunkMap.clear();
		chunkMap   = null;
	}
}
