/*
 * Serves one media file, found from the selected sub tree root, to a chunked audio pipeline. The
 * file is looked up through MediaLibrary on first use and its audio info is parsed once. For each
 * quality level a seek table of start times and byte offsets is either parsed from the file, when
 * that quality needs no transcoding, or spread evenly over the duration. doSelectList turns that
 * table into one empty chunk child per seek point, and selectSeek publishes it with the audio
 * info. selectAudio reads one chunk's bytes, raw from the file or through a per-quality
 * VorbisChunkReader, and sends them back as an AudioChunk. Most lazy getters are synchronized on
 * the instance, which also guards the cached tables, and destroy() releases the file handle and
 * readers.
 */
package qnext.external.services.jukebox.a.a;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import javax.sound.sampled.UnsupportedAudioFileException;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.e.SubTreeSelector;
import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.KSeekInfo;
import qnext.external.services.lib.audio.file.AudioFileKeys;
import java.io.RandomAccessFile;

/**
 * Select requests arrive through SourceRepresentation, and replies leave through the list,
 * property, audio and seek update pins given to setOutUpdateRepresentation.
 */
public class MediaFileSource extends SubTreeSelector {
	/**
	 * Receives each AudioChunk built by selectAudio; it is set only when the update representation
	 * implements AudioUpdateListener.
	 */
	private qnext.external.services.jukebox.common.e.AudioUpdateListener outUpdateAudio;

	/**
	 * Receives the seek table and audio info from selectSeek; it is set only when the update
	 * representation implements SeekUpdateListener.
	 */
	private qnext.external.services.jukebox.common.e.SeekUpdateListener outUpdateSeek;

	/**
	 * Looked up lazily by getMediaFile and cleared by destroy; getSeekInfo and getOriginalChunk
	 * read this field directly, so getMediaFile must have run first.
	 */
	private File file;

	/**
	 * One read-only handle shared by all raw chunk reads, opened on first use and closed in
	 * destroy.
	 */
	private RandomAccessFile randomAccessFile;

	/**
	 * Cached seek tables indexed by QualityLevel.getQualityLevelIndex; a slot is emptied when its
	 * table is handed out a second time.
	 */
	private KSeekInfo seekInfoArr[] = new KSeekInfo[4];

	/**
	 * Parsed once by getAudioInfo and read for duration, file length and nominal bitrate.
	 */
	private KAudioInfo audioInfo;

	/**
	 * Set when the parsed audio info had no entries; getAudioInfo's lazy load checks it together
	 * with a null audioInfo.
	 */
	private boolean isMediaGetAudioFailed;

	/**
	 * One transcoding reader per quality index, created only for qualities below the original
	 * bitrate.
	 */
	private qnext.external.services.lib.audio.VorbisChunkReader audioStream[] = new qnext.external.services.lib.audio.VorbisChunkReader[3];

	/**
	 * Chunk count of the last table built or listed; both getSeekInfo and doSelectList overwrite
	 * it.
	 */
	private int totalChunks;

	/**
	 * Nominal bitrate, compared in kbps after division by 1000; it stays 0 when the audio info has
	 * no entries, and then no quality is transcoded.
	 */
	private int originalBitRate;

	static final int MAX_TIME_FOR_CHUNK = 500000 /* 500 msec */;

	/**
	 * Caps the synthesized seek points so a long or high-bitrate file yields at most 1000 entries.
	 */
	static final int MAX_NUMBERS_OF_CHUNKS = 1000;

	/**
	 * Per-quality count of getSeekInfo calls, used only to log calls beyond the second.
	 */
	private int[] seekInfoExtractCounter = { 0, 0, 0, 0 };

	/**
	 * Created on first use by convertTime and set to GMT, so an elapsed time formats with no zone
	 * offset.
	 */
	private SimpleDateFormat formaterTime;

	private SimpleDateFormat hourFormaterTime;

	// 0 until destroy() is called, then 1
	private int destroyState = STATE_NOT_DESTROYED;

	/**
	 * Looks the file up in the library once, by the sub tree uid, and reuses it afterwards.
	 */
	private synchronized File getMediaFile() {
		if (null == file) {
			file = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance().getFileByUid(
					getSubTreeUid());
		}
		return file;
	}

	/**
	 * A root duid that already is a ResourceUid is used as it is; any other duid has its long
	 * value wrapped in a new Uid for the library lookup.
	 */
	private qnext.external.services.lib.b.ResourceUid getSubTreeUid() {
		Duid subTreeRootDuid = getSubTreeRootDuid();
		if (subTreeRootDuid instanceof qnext.external.services.lib.b.ResourceUid) {
			return (qnext.external.services.lib.b.ResourceUid) subTreeRootDuid;
		} else {
			return new qnext.external.services.jukebox.common.a.UidFactory.Uid(subTreeRootDuid
					.longValue());
		}
	}

	/**
	 * Returns the seek table for a quality, or null when a parsed table is empty or the file can't
	 * be read. The first call builds and caches the table, and the next call for that quality, as
	 * when doSelectList and selectSeek both ask, takes the cached table and empties the slot, so a
	 * third call builds it again.
	 */
	private synchronized KSeekInfo getSeekInfo(qnext.external.services.jukebox.common.f.QualityLevel qualityLevel) {
		int qualityLevelIndex = qnext.external.services.jukebox.common.f.QualityLevel.getQualityLevelIndex(qualityLevel);

		// statistics: when someone ask for seek info we update this counter.
		seekInfoExtractCounter[qualityLevelIndex]++;
		// seek info is expected to be requested at most twice per quality.
		if (2 < seekInfoExtractCounter[qualityLevelIndex]) {
			qnext.external.services.debug.DebugTrace
					.traceErr("getSeekInfo is designed to be called exactly 2 times per quality.");
		}

		// check if we currently hold the seek info of that quality
		if (null != seekInfoArr[qualityLevelIndex]) {
			KSeekInfo seekInfo = seekInfoArr[qualityLevelIndex];
			// update the seek info stream to be null, allowing the garbage
			// collector to retrieve its resources.
			seekInfoArr[qualityLevelIndex] = null;
			return seekInfo;
		}
		// isTranscodingNeeded first loads the audio info, which resolves the file field the parser
		// below reads.
		if (false == isTranscodingNeeded(qualityLevel)) {
			try {
				// Original quality: the seek points come from the file itself.
				Map seekInfo = qnext.external.services.lib.audio.file.AudioInfoParser.parseSeekInfo(file);
				seekInfoArr[qualityLevelIndex] = new KSeekInfo(seekInfo);
				seekInfo.clear();
				// An empty parsed table yields null, which doSelectList turns into zero children.
				if (1 > seekInfoArr[qualityLevelIndex].getSize()) {
					qnext.external.services.debug.DebugTrace.traceErr(
							Integer
									.toString(seekInfoArr[qualityLevelIndex]
											.getSize())
									+ " samples extracted from "
									+ file.toString());
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
				return null;
			}
			return seekInfoArr[qualityLevelIndex];
		}

		// transcoding is needed: build evenly spaced seek points from the
		// duration and the file length.
		if (null != seekInfoArr[qualityLevelIndex])
			return seekInfoArr[qualityLevelIndex];
		KAudioInfo audioInfo = getAudioInfo();
		// Duration in microseconds; the file length below is in bytes.
		long totalTime = audioInfo
				.getProperty(AudioFileKeys.AUDIO_FILE_DURATION_MICRO_SEC);
		qnext.external.services.jukebox.client.a.a.PlaybackTime timeInfo = new qnext.external.services.jukebox.client.a.a.PlaybackTime(
				totalTime);
		long totalSize = audioInfo.getProperty(AudioFileKeys.AUDIO_FILE_LENGTH);
		// Expected transcoded size in bytes: kbps times 1000 over 8 is bytes per second, so 128
		// kbps for 240 s gives 16000 times 240, which is 3,840,000 bytes.
		int size = (int) (qualityLevel.getKbps() * 1000 / 8 * timeInfo.getTimeInSec());
		// chunks of about 10 KB of transcoded data
		totalChunks = (int) (size / 10240.0F);
		if (totalChunks > MAX_NUMBERS_OF_CHUNKS) {
			totalChunks = MAX_NUMBERS_OF_CHUNKS;
		}
		// Time and byte step per chunk: 240,000,000 µs over 375 chunks is 640,000 µs, and a
		// 9,600,000-byte file gives 25,600 bytes, so entry i maps i*640000 to i*25600.
		long chunkTime = (long) ((double) timeInfo.getTimeInMicroSec() / totalChunks);
		long chunkSize = (long) ((double) totalSize / totalChunks);
		Hashtable seekInfo = new Hashtable(totalChunks);
		for (long i = 0; i < totalChunks; i++) {
			seekInfo.put(new Long(i * chunkTime), new Long(i * chunkSize));
		}
		seekInfoArr[qualityLevelIndex] = new KSeekInfo(seekInfo);
		return seekInfoArr[qualityLevelIndex];
	}

	/**
	 * Parses the audio info on the first call and records the nominal bitrate; the call that finds
	 * no entries returns null.
	 */
	private synchronized KAudioInfo getAudioInfo() {
		if (null == audioInfo && !isMediaGetAudioFailed) {
			File mediaFile = getMediaFile();
			Map audioInfoMap = null;
			try {
				audioInfoMap = qnext.external.services.lib.audio.file.AudioInfoParser.parseAudioInfo(mediaFile);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
			}
			audioInfo = new KAudioInfo(audioInfoMap);
			// No entries: log, mark the failure and leave originalBitRate unread.
			if (1 > audioInfo.getSize()) {
				qnext.external.services.debug.DebugTrace.traceErr(
						Integer.toString(audioInfo.getSize())
								+ " audio info extracted from "
								+ mediaFile.toString());
				isMediaGetAudioFailed = true;
				return null;
			}
			originalBitRate = (int) audioInfo
					.getProperty(AudioFileKeys.AUDIO_FILE_BITRATE_NOMINAL);
		}
		return audioInfo;
	}

	private synchronized RandomAccessFile getRandomAccessFile()
			throws FileNotFoundException {
		if (null == randomAccessFile) {
			File mediaFile = getMediaFile();
			randomAccessFile = new RandomAccessFile(mediaFile, "r");
		}
		return randomAccessFile;
	}

	/**
	 * Returns null when the quality plays from the original file, and callers use that null to
	 * read raw bytes; otherwise one VorbisChunkReader at the quality's kbps is opened and reused.
	 */
	private synchronized qnext.external.services.lib.audio.VorbisChunkReader getAudioStream(
			qnext.external.services.jukebox.common.f.QualityLevel qualityLevel)
			throws IOException, UnsupportedAudioFileException {
		if (false == isTranscodingNeeded(qualityLevel)) {
			return null;
		}
		int qualityLevelIndex = qnext.external.services.jukebox.common.f.QualityLevel.getQualityLevelIndex(qualityLevel);
		if (null == audioStream[qualityLevelIndex]) {
			File mediaFile = getMediaFile();
			audioStream[qualityLevelIndex] = new qnext.external.services.lib.audio.VorbisChunkReader(mediaFile, qualityLevel
					.getKbps());
		}
		return audioStream[qualityLevelIndex];
	}

	/**
	 * Every quality but BEST whose kbps is below the original's is transcoded; against a nominal
	 * 192000 (192 kbps), 128 kbps transcodes and 256 does not.
	 */
	protected boolean isTranscodingNeeded(qnext.external.services.jukebox.common.f.QualityLevel qualityLevel) {
		// makes sure originalBitRate has been read
		getAudioInfo();
		return (qnext.external.services.jukebox.common.f.QualityLevel.BEST != qualityLevel
				&& qualityLevel.getKbps() < originalBitRate / 1000);
	}

	/**
	 * Copies the resource's known tags into a Property under display names, adds the file path as
	 * url, and sends it on the property pin.
	 */
	protected void doSelectProperty(qnext.external.services.lib.a.a.a.TaskData sample) {
		qnext.external.services.jukebox.common.a.MediaLibrary service = qnext.external.services.jukebox.common.a.MediaLibrary
				.getInstance();
		Property property = new Property();
		qnext.external.services.lib.data.c.Resource resource = service
				.getResourceByUid(getSubTreeUid());
		Enumeration eSet = resource.getListKey();

		while (eSet.hasMoreElements()) {
			String nextKey = (String) eSet.nextElement();
			Object o = resource.getPropertyValue(nextKey);
			String tag;
			// TODO reduce the "if" overhead
			if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM == nextKey) {
				tag = "Album";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR == nextKey) {
				tag = "Artist";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_DURATION == nextKey) {
				tag = "Duration";
				// The duration value is a Long and goes through convertTime before display.
				o = convertTime((Long) o);
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE == nextKey) {
				tag = "Genre";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_TITLE == nextKey) {
				tag = "Title";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ENCODING == nextKey) {
				tag = "Encoding";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_DATE == nextKey) {
				tag = "DateModified";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_NAME == nextKey) {
				tag = "Name";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_SIZE == nextKey) {
				tag = "Size [Bytes]";
			} else if (qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_TYPE == nextKey) {
				tag = "Type";
			} else {
				if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING) { // found the tag that isn't
														// handled
					qnext.external.services.debug.DebugTrace
							.traceln("tag not handled key-" + nextKey
									+ "  value-" + o);
				}
				continue;
			}
			property.update(tag, o.toString());
		}

		property.update("url", getMediaFile().getAbsolutePath());
		getOutUpdateProperty().updateProperty(new qnext.external.services.lib.a.a.a.TaskData(property));
	}

	/**
	 * Answers a list request for a ChunkContainer with placeholder Chunk children, one per seek
	 * point of its quality; their data is filled in later through selectAudio.
	 */
	protected void doSelectList(qnext.external.services.lib.a.a.a.TaskData sample) {
		qnext.external.services.jukebox.common.f.a.ChunkContainer data = (qnext.external.services.jukebox.common.f.a.ChunkContainer) sample.getData();
		if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING) {
			qnext.external.services.debug.DebugTrace
					.traceln("extract children of chunk container with quality: "
							+ data.getQualityLevel().getDescription());
		}
		// The container gets one child per seek point; a null seek table gives no children.
		KSeekInfo seekInfo = getSeekInfo(data.getQualityLevel());
		totalChunks = (null == seekInfo) ? 0 : seekInfo.getSize();

		qnext.external.services.common.data.c.PropertyPosition children[] = new qnext.external.services.common.data.c.PropertyPosition[totalChunks];
		for (int i = 0; i < children.length; i++) {
			// type of the chunk child node
			TypeDataPair tUid = new TypeDataPair(
					qnext.external.services.jukebox.common.f.a.Chunk.TUID);
			// child without data, with its index and the total number of chunks
			children[i] = new qnext.external.services.common.data.c.PropertyPosition(null, tUid,
					i, totalChunks);
		}
		// The reply carries the container's duid so the receiver can attach the children to it.
		getOutUpdateList().updateList(
				new qnext.external.services.lib.a.a.a.TaskData(new SubTreeInfo(data.getDuid(),
						children)));
	}

	/**
	 * Formats a duration in microseconds: 245,000,000 becomes 245,000 ms and prints as 04:05,
	 * while 3,600,000 ms (one hour) and above switch to HH:mm:ss.
	 */
	private String convertTime(Long tm) {
		tm = tm / 1000;
		Date d = new Date(tm);

		SimpleDateFormat f;
		// durations under one hour are shown without hours
		if (tm < 3600000) {
			if (null == formaterTime) {
				formaterTime = new SimpleDateFormat("mm:ss");
				formaterTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			f = formaterTime;
		} else {
			if (null == hourFormaterTime) {
				hourFormaterTime = new SimpleDateFormat("HH:mm:ss");
				hourFormaterTime.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			f = hourFormaterTime;
		}

		return f.format(d);
	}

	private SourceRepresentation inSelectRepresentationPin;

	/**
	 * Creates the select pin on first request and returns that same pin afterwards.
	 */
	public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation() {
		if (null == inSelectRepresentationPin) {
			inSelectRepresentationPin = new SourceRepresentation();
		}
		return inSelectRepresentationPin;
	}

	/**
	 * One representation may act as both audio and seek listener, so the two checks run
	 * independently.
	 */
	public void setOutUpdateRepresentation(UpdateRepresentation representation) {
		super.setOutUpdateRepresentation(representation);
		if (representation instanceof qnext.external.services.jukebox.common.e.AudioUpdateListener) {
			setOutUpdateAudio((qnext.external.services.jukebox.common.e.AudioUpdateListener) representation);
		}
		if (representation instanceof qnext.external.services.jukebox.common.e.SeekUpdateListener) {
			setOutUpdateSeek((qnext.external.services.jukebox.common.e.SeekUpdateListener) representation);
		}
	}

	private void setOutUpdateSeek(qnext.external.services.jukebox.common.e.SeekUpdateListener out) {
		this.outUpdateSeek = out;
	}

	public void setOutUpdateAudio(qnext.external.services.jukebox.common.e.AudioUpdateListener out) {
		this.outUpdateAudio = out;
	}

	// destroy all the resources that the object holds
	public void destroy() {
		// A call that finds the state already destroyed returns at once; otherwise the state is
		// set under the lock and teardown follows.
		if (destroyState == STATE_NOT_DESTROYED) {
			synchronized (this) {
				if (destroyState == STATE_NOT_DESTROYED) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if (destroyState == STATE_DESTROYED) {
			return; // destroy is currently in progress
		}
		super.destroy();
		file = null;
		for (int i = 0; i < seekInfoArr.length; i++) {
			if (null != seekInfoArr[i]) {
				seekInfoArr[i].destroy();
				seekInfoArr[i] = null;
			}
		}
		// The arrays are nulled after release, so getSeekInfo and getAudioStream must not run
		// after destroy.
		seekInfoArr = null;
		if (null != randomAccessFile) {
			try {
				randomAccessFile.close();
			} catch (IOException e) {
				qnext.external.services.debug.DebugTrace.traceErr(e);
			}
		}
		for (int i = 0; i < audioStream.length; i++) {
			if (null != audioStream[i]) {
				audioStream[i].close();
				audioStream[i] = null;
			}
		}
		audioStream = null;
	}

	/**
	 * Select pin that also takes audio and seek requests, each answered synchronously on its
	 * matching out pin.
	 */
	protected class SourceRepresentation extends SubTreeSelector.SelectRepresentationPin implements
			qnext.external.services.jukebox.common.e.AudioSelectionListener, qnext.external.services.jukebox.common.e.SeekSelectionListener {
		protected SourceRepresentation() {
			super();
		}

		/**
		 * Serves one chunk: it takes the time window from the container's seek table, reads the
		 * chunk's bytes and sends them wrapped in an AudioChunk.
		 */
		public void selectAudio(qnext.external.services.lib.a.a.a.TaskData sample) {
			qnext.external.services.jukebox.common.f.ChunkedAudioParam param = (qnext.external.services.jukebox.common.f.ChunkedAudioParam) sample.getData();
			// get the chunk number and chunk container
			int chunkNumber = param.getChunkNumber();
			KSeekInfo seekI = param.getChunkContainer().getSeekInfo();

			long chunkTimeEnd = -1;
			// The last chunk has no end time and keeps -1.
			if (chunkNumber < seekI.getSize() - 1) {
				chunkTimeEnd = seekI.getTimeByChunkNumber(chunkNumber);
			}
			long chunkTimeStart = 1;

			// The start is the previous seek point's time, and chunks 0 and 1 start from 1; for
			// chunk 3 the window runs from time(2) to time(3).
			if (chunkNumber > 1) {
				chunkTimeStart = seekI.getTimeByChunkNumber(chunkNumber - 1);
			}
			// get the chunk data
			if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING) {
				qnext.external.services.debug.DebugTrace
						.traceln(
								qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
								"---Request: chunkNumber = "
										+ chunkNumber
										+ ", chunkTimeStart = " + chunkTimeStart
										+ ", chunkTimeEnd = " + chunkTimeEnd);
			}
			byte[] chunkData = null;
			qnext.external.services.lib.audio.VorbisChunkReader stream = null;
			try {
				stream = getAudioStream(param.getQualityLevel());
				// No reader means the original quality, so the bytes are cut straight from the
				// file.
				if (null == stream) {
					chunkData = getOriginalChunk(seekI, chunkNumber);
				} else {
					chunkData = stream.getChunk(chunkTimeStart, chunkTimeEnd);
				}
			} catch (Exception e) {
				// A failed read leaves chunkData null, and the chunk is still sent.
				e.printStackTrace();
			}
			// a null stream means no transcoding was needed
			long lastSampleTime = chunkTimeEnd;
			int lastTotalPackets = 1;
			// A raw chunk reports its window end and one packet; a reader reports its own last
			// time and packet count.
			if (null != stream) {
				lastSampleTime = stream.getLastTime();
				lastTotalPackets = stream.getLastTotalPackets();
			}
			if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING) {
				qnext.external.services.debug.DebugTrace
						.traceln(qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
								"---Chunk was processed: endSampleTime "
										+ lastSampleTime
										+ ", numChunks "
										+ lastTotalPackets);
				qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
						"Data size: " + chunkData.length);
			}
			// Seek time at this chunk's own index, handed to the AudioChunk with the data.
			long chunkTime = seekI.getTimeByChunkNumber(chunkNumber);
			qnext.external.services.jukebox.common.f.AudioChunk data = new qnext.external.services.jukebox.common.f.AudioChunk(param,
					chunkData, lastSampleTime, chunkTime, lastTotalPackets);
			// send the chunk data back through the update pin
			outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(data));
			if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING) {
				qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
						"--- Chunk was sent ---");
			}

		}

		/**
		 * Reads the bytes from this chunk's offset up to the next chunk's offset, or to the end of
		 * the file for the last chunk; offsets 40960 and 61440 give 20480 bytes.
		 */
		private byte[] getOriginalChunk(KSeekInfo seekI, int chunkNumber) {
			long offsetStart = seekI.getOffsetByChunkNumber(chunkNumber);
			long offsetEnd = 0;

			if (chunkNumber < seekI.getSize() - 1) {
				offsetEnd = seekI.getOffsetByChunkNumber(chunkNumber + 1);
			} else {
				offsetEnd = file.length();
			}
			int chunckSize = (int) (offsetEnd - offsetStart);
			byte data[] = new byte[chunckSize];

			try {
				RandomAccessFile randomAccessFile = getRandomAccessFile();
				randomAccessFile.seek(offsetStart);
				randomAccessFile.read(data, 0, chunckSize);
			} catch (Exception e) {
				// On a failure the full-size buffer is still returned, its unread bytes left at
				// zero.
				e.printStackTrace();
			}

			return data;
		}

		/**
		 * Replies with the seek table and audio info as a two-element array, either of which may
		 * be null; data that isn't a ChunkContainer asks for BEST quality.
		 */
		public void selectSeek(qnext.external.services.lib.a.a.a.TaskData sample) {
			Object data = sample.getData();
			qnext.external.services.jukebox.common.f.QualityLevel quality = qnext.external.services.jukebox.common.f.QualityLevel.BEST;
			if (null != data && data instanceof qnext.external.services.jukebox.common.f.a.ChunkContainer) {
				quality = ((qnext.external.services.jukebox.common.f.a.ChunkContainer) data).getQualityLevel();
			}
			KSeekInfo seekInfo = getSeekInfo(quality);
			KAudioInfo audioInfo = getAudioInfo();
			outUpdateSeek.updateSeek(new qnext.external.services.lib.a.a.a.TaskData(new Object[] { seekInfo,
					audioInfo }));
		}
	}
}
