/*
 * Streams an audio track from the network in chunks. It asks a ChunkSelector for windows of chunk
 * ids sized by how empty the NetworkInputStream buffer is. updateChunk stores arriving chunks by
 * their estimated end time, and a background ControlledThread running NetDataHandler.process feeds
 * them into the stream in request order. The caller constructs it, calls init, sets the player
 * control handler, then calls start and reads audio from getInputStream. seek discards all pending
 * requests and data and restarts requesting from the target chunk, while a small state value lets
 * BufferControlHandler tell the player of underflow and of a full buffer once per buffering cycle.
 */
package qnext.external.services.jukebox.client.a.a;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.KSeekInfo;
import qnext.external.services.lib.audio.file.AudioFileKeys;

public class ChunkStreamManager implements qnext.external.services.lib.external.util.e.Destroyable
{
	private BandwidthMonitor netStat;
	private ChunkSelector chunkSelector;
	private KSeekInfo seekInfo;
	private KAudioInfo audioInfo;

	private qnext.external.services.jukebox.client.a.a.BufferControlHandler bufferControlHandler;
	private qnext.external.services.jukebox.client.a.a.BufferControlHandler playerControlHandler;
	/**
	 * Upper bound on queued chunk times; requestChunkWindow asks for nothing while more than this
	 * many are pending.
	 */
	private int CHUNK_BUFFER_SIZE = 200;
	/**
	 * Added to every computed window, so a full buffer with nothing pending still requests up to
	 * two chunks.
	 */
	private int MIN_CHUNK_COUNT = 2;
	private NetDataHandler netDataHandler;
	private BufferEventUpdater bufferEventUpdater;

	private static int STATE_UNKNOWN = -1;
	/**
	 * Buffering cycle: -1 before the first seek, 0 while the player is told of underflow, 1 while
	 * buffering, 2 once full and about to notify, 3 after the player was told the buffer is full.
	 */
	private int state = STATE_UNKNOWN;

	private NetworkInputStream stream;
	private qnext.external.services.common.data.treemodel.NodeContainer.ChildList chunkList;

	private int endRequestIndex;
	private qnext.external.services.common.data.Duid lastRequestedDuid;
	/**
	 * -1 means no chunk has been requested yet; otherwise this is the index of the last chunk in
	 * the latest window.
	 */
	private int lastRequestedIndex = -1;

	/**
	 * Set once a window reaches the last chunk; seek clears it.
	 */
	boolean isAllChunkAreRequested = false;

	/**
	 * Received bytes keyed by estimated end time; process looks them up with times from
	 * waitingForTime, so a chunk is consumed only if its end time equals the seekInfo time of its
	 * index.
	 */
	private Hashtable receivedChunksMap;
	/**
	 * Ids requested but not yet received; seek deselects all of them.
	 */
	private List waitingForChunks;
	/**
	 * Chunk times in request order; the head is the next chunk fed to the stream and is removed
	 * only once the stream takes it.
	 */
	private List waitingForTime;
	/**
	 * Held by seek and by each pass of process, so a seek never clears the queues in the middle of
	 * feeding a chunk.
	 */
	private Object seekLock = new Object();
	private boolean toBeStopped;

	private qnext.external.services.lib.external.util.a.ControlledThread updateTask;
	private long duration;
	private float timeForOneChunk;
	/**
	 * Set when no requested chunk is outstanding; the next chunk fed by process then re-selects
	 * lastRequestedDuid.
	 */
	private boolean isUpdateChunkSleeping;
	private boolean isEOC;
	private boolean isRequestedFirstChunk = false;

	/**
	 * When true, a window after a seek also asks for chunk 0 under time 0; updateChunk turns it
	 * off for MPEG data.
	 */
	private boolean requestChunk0onSeek = true;

	private boolean isPausedPlayback = false;




	/**
	 * The feeding thread starts here, before init, so process runs from construction on and sleeps
	 * while waitingForTime is empty.
	 */
	public ChunkStreamManager(
			KAudioInfo audioInfo, KSeekInfo seekInfo,
			qnext.external.services.common.data.treemodel.NodeContainer.ChildList chunkList,
			BufferEventUpdater bufferEventUpdater)
	{
		receivedChunksMap = new Hashtable();
		waitingForChunks = Collections.synchronizedList(new LinkedList());
		waitingForTime = Collections.synchronizedList(new LinkedList());

		this.audioInfo = audioInfo;
		this.seekInfo = seekInfo;
		this.chunkList = chunkList;

		isEOC = false;

		this.bufferEventUpdater = bufferEventUpdater;

		netStat = new BandwidthMonitor();
		netDataHandler = new NetDataHandler();

		bufferControlHandler = new BufferControlHandler();

		updateTask = new qnext.external.services.lib.external.util.a.ControlledThread("KJBNetDataHandler Thread", netDataHandler, 10);
		updateTask.startAndWait();
	}

	/**
	 * Must run before start and getInputStream: it creates the stream and sets the selector and
	 * the per-chunk time that seek and requestChunkWindow rely on.
	 */
	public void init(ChunkSelector chunkSelector, qnext.external.services.jukebox.common.f.QualityLevel bitrate)
	{

		int bitrateMin = (int) audioInfo.getProperty(AudioFileKeys.AUDIO_FILE_BITRATE_LOWER);
		int bitrateAverage = (int) audioInfo.getProperty(AudioFileKeys.AUDIO_FILE_BITRATE_NOMINAL);
		int bitrateMax = (int) audioInfo.getProperty(AudioFileKeys.AUDIO_FILE_BITRATE_UPPER);

		// Example: lower 128000, nominal 160000, upper 192000 gives 192000; a 128 kbps quality
		// level caps it to 128000, while BEST keeps 192000.
		int requiredBitrate = Math.max(Math.max(bitrateMin, bitrateAverage), bitrateMax);
		if (bitrate != qnext.external.services.jukebox.common.f.QualityLevel.BEST && requiredBitrate > bitrate.getKbps() * 1000)
		{
			requiredBitrate = bitrate.getKbps() * 1000;
		}

		stream = new NetworkInputStream(requiredBitrate, bufferControlHandler);

		this.chunkSelector = chunkSelector;
		this.duration = audioInfo.getProperty(AudioFileKeys.AUDIO_FILE_DURATION_SEC);
		// Example: a duration of 240 over 120 chunks gives 2.0 per chunk; with zero chunks the
		// float division is not finite and every window rounds to 0.
		timeForOneChunk = (float) duration / chunkList.getCount();
	}

	/**
	 * Starting after time 0 leaves chunk 0 unrequested so the first window also fetches it; seek
	 * then requests that window and notifies the player through the underflow handler, so
	 * setPlayerControlHandler must already have been called.
	 */
	public void start(long startFromTime)
	{
		if (startFromTime > 0)
			isRequestedFirstChunk = false;
		else
			isRequestedFirstChunk = true;

		netDataHandler.seek(startFromTime);
	}

	public InputStream getInputStream() throws IllegalStateException
	{
		if (null != stream)
		{
			return stream;
		}
		else
			throw new IllegalStateException("KJBNetworkChunkStream was not initalized. Invoke init() first");
	}

	public boolean getRequestChunk0onSeek()
	{
		return requestChunk0onSeek;
	}

	public void setRequestChunk0onSeek(boolean requestChunk0onSeek)
	{
		this.requestChunk0onSeek = requestChunk0onSeek;
	}


	private int destroyState = STATE_NOT_DESTROYED;
	/**
	 * Only the first call proceeds; toBeStopped is raised before the thread stops, so process
	 * leaves its loop and requestChunkWindow and updateChunk stop requesting.
	 */
	public void destroy()
	{
		synchronized (this)
		{
			if (destroyState == STATE_NOT_DESTROYED)
			{
				if (destroyState == STATE_NOT_DESTROYED)
					destroyState = STATE_DESTROYED;
			}
			else if (destroyState == STATE_DESTROYED)
				return;
		}



		toBeStopped = true;

		if (null != updateTask)
		{
			updateTask.stop();
			updateTask = null;
		}

		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[]
				{
						waitingForChunks, receivedChunksMap, waitingForTime
				});

		if (null != stream)
		{
			stream.destroy();
			stream = null;
		}

		waitingForChunks = null;
		receivedChunksMap = null;
		waitingForTime = null;

		bufferControlHandler = null;
	}

	// Returns TRUE if all chunks are requested
	private synchronized boolean requestChunkWindow()
	{
		if (true == toBeStopped)
			return false;

		if (true == isAllChunkAreRequested)
			return true;

		if (CHUNK_BUFFER_SIZE < waitingForTime.size())
			return false;

		// Example: fill 25, buffer time 20 and 2.0 per chunk give round(7.5) = 8; with 3 pending
		// times the window is 8 - 3 + 2 = 7.
		int chunkWindow = this.calculateChunkWindow() - waitingForTime.size() + MIN_CHUNK_COUNT;
		if (chunkWindow <= 0)
			return false;

		List idsToReq = new LinkedList();
		List timesToReq = new LinkedList();

		int totalChunksCount = chunkList.getCount();

		// The window starts just after the last requested index, or at 0 when nothing was
		// requested.
		if (-1 != lastRequestedIndex)
			lastRequestedIndex++;
		else
			lastRequestedIndex = 0;

		endRequestIndex = 0;
		// Example: 10 chunks, start index 5, window 7: 9 < 12, so the window is cut to end at 10
		// and the all-requested flag is set; endRequestIndex is exclusive.
		if ((totalChunksCount - 1) < (lastRequestedIndex + chunkWindow))
		{
			endRequestIndex = totalChunksCount;
			isAllChunkAreRequested = true;
		} else
			endRequestIndex = lastRequestedIndex + chunkWindow;

		// Chunk 0 is prepended under time 0, the key updateChunk uses to probe the audio format.
		if (false == isRequestedFirstChunk && requestChunk0onSeek)
		{
			idsToReq.add(chunkList.getDuid(0));
			timesToReq.add(new Long(0));
			isRequestedFirstChunk = true;
		}


		for (int i = lastRequestedIndex; i < endRequestIndex; i++)
		{
			idsToReq.add(chunkList.getDuid(i));
			timesToReq.add(new Long(seekInfo.getTimeByChunkNumber(i)));

			if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING)
			{
				qnext.external.services.debug.DebugTrace.traceln
						(
								qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
								"<<<<< Client requests chunk " + i + ", estimatedEndTime = " + seekInfo.getTimeByChunkNumber(i));
			}
		}
		// Kept so process can re-select the last chunk when nothing is outstanding.
		lastRequestedIndex = endRequestIndex - 1;

		lastRequestedDuid = chunkList.getDuid(lastRequestedIndex);

		//reg new waiting duids for netstat
		Iterator it = idsToReq.iterator();
		while (it.hasNext())
		{
			qnext.external.services.common.data.Duid duid = (qnext.external.services.common.data.Duid) it.next();
			netStat.onOutcommingData(duid);
		}

		// Both lists grow in the same order, so waitingForTime gives the order in which process
		// feeds chunks.
		waitingForChunks.addAll(idsToReq);
		this.waitingForTime.addAll(timesToReq);

		chunkSelector.selectChunks(idsToReq, true);



		return isAllChunkAreRequested;
	}


	/**
	 * Number of chunks that would fill the empty part of the stream buffer; -1 before init makes
	 * requestChunkWindow ask for 1 minus the pending count.
	 */
	private int calculateChunkWindow()
	{
		if (null == stream)
			return -1;

		int fill = stream.getFillFactor();
		int chunuWindow = Math.round((1.0F - fill / 100.0F) * stream.getBufferTime() / timeForOneChunk);

		return chunuWindow;
	}








	public NetDataHandler getNetDataHandler()
	{
		return netDataHandler;
	}

	public void setPlayerControlHandler(qnext.external.services.jukebox.client.a.a.BufferControlHandler playerControlHandler)
	{
		this.playerControlHandler = playerControlHandler;
	}

	/**
	 * While paused, long idle periods in process are not reported as missing server data.
	 */
	public void setPausedPlayback(boolean isPausedPlayback)
	{
		this.isPausedPlayback = isPausedPlayback;
	}





	/**
	 * process runs on the update thread, updateChunk takes chunks from the network side, and seek
	 * resets the whole request state.
	 */
	public class NetDataHandler implements ChunkReceiver, qnext.external.services.lib.external.util.a.Processable
	{
		private int counterSleep = 0;

		public NetDataHandler()
		{
			initDumb();
		}

		/**
		 * Returns the stream fill factor, 100 once the last chunk arrived, or -1 when called after
		 * destroy.
		 */
		public synchronized int updateChunk(qnext.external.services.jukebox.common.f.a.Chunk chunk)
		{
			byte[] bytes = chunk.getByteData();
			qnext.external.services.common.data.Duid id = chunk.getDuid();
			long estimatedEndTime = chunk.getEstimatedEndTime();

			// The last chunk is recognised by its estimated end time matching the time seekInfo
			// gives the final index.
			if (estimatedEndTime == seekInfo.getTimeByChunkNumber(seekInfo.getSize() - 1))
			{
				stream.setEOS(true);
				isEOC = true;
			}

			if (null != qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING)
			{
				qnext.external.services.debug.DebugTrace.traceln
						(
								qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING,
								">>>>> Received chunk estimatedEndTime " + estimatedEndTime);
			}

			// After stopping, nothing is stored or requested.
			if (true == toBeStopped)
			{
				if (null != stream)
					return stream.getFillFactor();
				else
					return -1;
			}

			if (null != bytes && bytes.length > 0)
			{
				// The chunk under time 0 is probed for its audio file format; MPEG data turns off
				// re-requesting chunk 0 on seek, while any other result, including a parse
				// failure, keeps it on.
				if (estimatedEndTime == 0)
				{
					AudioFileFormat aff = null;
					try
					{
						aff = qnext.external.services.lib.audio.b.AudioSystemFactory.getDefault().getAudioFileFormat(new ByteArrayInputStream(bytes));
					} catch (UnsupportedAudioFileException e)
					{
					} catch (IOException e)
					{
					}

					requestChunk0onSeek = true;
					if (null != aff)
						requestChunk0onSeek = !qnext.external.services.ext.audiocodecs.c.a.a.MpegEncodings.isMPEG(aff.getFormat().getEncoding());
				}


				receivedChunksMap.put(new Long(estimatedEndTime), bytes);

				waitingForChunks.remove(id);

				netStat.onIncommingData(id, bytes.length);
			}

			// Every arrival, even an empty one, tops up the request window.
			requestChunkWindow();

			// With nothing outstanding, process re-selects the last requested chunk after feeding
			// the next one.
			if (0 == waitingForChunks.size())
				isUpdateChunkSleeping = true;

			if (isEOC)
				return 100;

			return stream.getFillFactor();
		}

		public synchronized void seek(long time)
		{
			synchronized (seekLock)
			{
				// Deselects all pending ids, drops queued and received data and flushes the
				// stream.
				chunkSelector.selectChunks(waitingForChunks, false);
				waitingForChunks.clear();
				waitingForTime.clear();
				receivedChunksMap.clear();
				stream.flush();

				isAllChunkAreRequested = false;
				// Only a first start from time 0 keeps lastRequestedIndex at -1 so the window
				// starts at chunk 0; otherwise it starts just after the index seekInfo gives for
				// the time.
				if (false == isRequestedFirstChunk || -1 != lastRequestedIndex)
					lastRequestedIndex = seekInfo.getIndexByTime(time);

				// Reporting an empty buffer requests the first window and sets state to 1 after
				// the player is told.
				bufferControlHandler.onBufferUnderflow(0);
				stream.setEOS(false);

				isEOC = false;
			}
		}

		/**
		 * Loops until toBeStopped, feeding at most one chunk per pass in waitingForTime order; a
		 * missing head chunk holds back later ones that already arrived.
		 */
		public void process()
		{
			byte[] bytes = null;
			int result = -1;
			Long currentTime = null;


			boolean isNeedSleep = false;
			while (true)
			{
				isNeedSleep = false;
				bytes = null;
				result = -1;
				currentTime = null;

				synchronized (seekLock)
				{
					if (0 < waitingForTime.size())
					{
						currentTime = (Long) waitingForTime.get(0);
						bytes = (byte[]) receivedChunksMap.get(currentTime);
					}
					else
						isNeedSleep = true;

					if (null == bytes)
						isNeedSleep = true;

					if (null != bytes)
					{

						result = stream.updateData(bytes);
						// A full stream while buffering ends the cycle: the player is told once
						// and the head chunk stays queued to be offered again.
						if (100 == result && 1 == state)
						{
							state = 2;
							bufferControlHandler.onBufferOverflow(result);
							isNeedSleep = true;
						}
						else if (100 != result)
						{
							try
							{
								// The chunk is dequeued only when updateData returns less than
								// 100.
								waitingForTime.remove(0);
								receivedChunksMap.remove(currentTime);

								if (false == isAllChunkAreRequested && true == isUpdateChunkSleeping)
								{
									isUpdateChunkSleeping = false;

									List requestList = new LinkedList();
									requestList.add(lastRequestedDuid);
									chunkSelector.selectChunks(requestList, true);
								}
							} catch (Exception e)
							{
								qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
							}

							processDumb(bytes);
						}
						else
							isNeedSleep = true;
					}

					// End Of Chunks
					if (1 == state && 0 == receivedChunksMap.size() && true == isEOC)
					{
						// Once the last chunk has arrived and every received chunk was fed, the
						// player is released with fill factor 100.
						state = 2;
						bufferControlHandler.onBufferOverflow(100);
						isNeedSleep = true;
					}
				}

				if (true == isNeedSleep)
				{
					try
					{
						Thread.sleep(30);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Any pass that sleeps counts, including waits on a full stream, while any
					// pass that feeds data resets the count.
					counterSleep++;
					isNeedSleep = false;
				}
				else
					counterSleep = 0;

				// 2000 idle passes of 30 ms without data are reported as a lost server
				if ((counterSleep == 2000) && (false == isPausedPlayback))
				{
					bufferEventUpdater.updateEvent(qnext.external.services.jukebox.client.data.ServerDataStatus.NO_SERVER_DATA);
					qnext.external.services.debug.DebugTrace.traceErr("no response from server ", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
					// Restarting the count repeats the report every 2000 idle passes.
					counterSleep = 0;
				}

				// The stop flag is checked only after a full pass, so the current chunk finishes
				// first.
				if (true == toBeStopped)
					break;
			}
		}

		private BufferedOutputStream bos;
		private boolean isDumpIncommingChunks = false;

		private void initDumb()
		{
			if (isDumpIncommingChunks)
			{
				FileOutputStream fileStream = null;
				try
				{
					fileStream = new FileOutputStream(new File("c:\\in.mp3"));
					bos = new BufferedOutputStream(fileStream);
				} catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}

			}
		}

		private void processDumb(byte[] buff)
		{
			if (isDumpIncommingChunks)
				try
				{
					bos.write(buff);
					bos.flush();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
		}








	}

	/**
	 * Inside this class the simple name BufferControlHandler means this inner class, so the
	 * implemented interface is written in full; init hands it to the stream.
	 */
	class BufferControlHandler implements qnext.external.services.jukebox.client.a.a.BufferControlHandler
	{
		public void onBufferUnderflow(int fillFactor)
		{
			// Every underflow report requests more chunks; only an empty buffer restarts the
			// buffering cycle.
			requestChunkWindow();

			if (fillFactor == 0)
			{
				state = 0;
				playerControlHandler.onBufferUnderflow(fillFactor);
				state = 1;
			}
		}

		public void onBufferOverflow(int fillFactor)
		{
			// Forwards once per cycle: process sets state 2 and it becomes 3 here, so later
			// overflow reports are dropped until the next underflow at 0.
			if (2 == state)
			{
				playerControlHandler.onBufferOverflow(fillFactor);
				state = 3;
			}
		}
	}
}
