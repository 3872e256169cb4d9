package qnext.external.services.jukebox.client.a;

import java.util.Collection;
import java.util.Map;

import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.GraphNode;
import qnext.external.services.lib.audio.AudioListener;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.KSeekInfo;

/**
 * KJBAudioMediaRepresenter
 * receive media data from network and perform playback with it!
 * It also update incomming data so that representation of data could be shown in a control
 */
public class KJBAudioMediaRepresenter extends qnext.external.services.common.data.c.Representer {
	private qnext.external.services.jukebox.common.e.AudioUpdateListener outUpdateAudio; //<interface for update : receive data>
	private SelectAudioPin inSelectAudio; //<interface for modify behavior : send data>

	private boolean subscribedToRoot;

	private qnext.external.services.jukebox.client.a.a.StreamPlayer player;
	final qnext.external.services.jukebox.client.a.a.ChunkSelector chunkSelector = new ChunkSelector();
	final qnext.external.services.jukebox.client.a.a.BufferEventUpdater bufferEventUpdater = new BufferEventForwarder();
	private qnext.external.services.jukebox.client.a.a.ChunkReceiver chunkDataHandler;
	private qnext.external.services.jukebox.client.a.a.ChunkStreamManager netChunkStream;
	private AudioListener playerListener;

	private long seekTime; //audio position time
	private KAudioInfo audioInfo; //opaque 1
	private KSeekInfo seekInfo; //opaque 2
	private qnext.external.services.jukebox.common.f.a.ChunkContainer chunkContainer; //opaque 3
	private qnext.external.services.jukebox.common.f.AudioParam audioParam; //selected qualityLevel play paused vol
	private qnext.external.services.jukebox.common.f.QualityLevel qualityLevel; //selected value store since it is sent only when chunk list is received
	private boolean createPlayerOnPlay;
	private double lastGainValue = Double.NaN;
	private boolean isNormLastGain = false;

	//flag
	private boolean isStoppedBecauseOfBuffering;
	private qnext.external.services.jukebox.client.data.PlaybackState playbackState;
	private boolean isPinAdded; //flag to check if select audio pin has been added
	private boolean isToBeStopped;
	private int destroyState = STATE_NOT_DESTROYED; //set to 1 once destroy has started

	public KJBAudioMediaRepresenter() {
	}

	public void setOutUpdateRepresentation(UpdateRepresentation representation) {
		outUpdateAudio = (qnext.external.services.jukebox.common.e.AudioUpdateListener) representation;
	}

	public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation() {
		if (null == inSelectAudio) {
			inSelectAudio = new SelectAudioPin(this);
		}

		return inSelectAudio;
	}

	//<<update : processing data representation>>
	protected void updateRepresenter(qnext.external.services.lib.a.a.a.TaskData sample) {
		if (null != sample && null != sample.getData()) {
			qnext.external.services.common.data.treemodel.DataNode data = (qnext.external.services.common.data.treemodel.DataNode) sample.getData();
			if (data.getDuid().equals(getSubTreeRootDuid())
					&& (data instanceof qnext.external.services.common.data.interf.PropertyHolder) && (false == isPinAdded)) {
				sampleProcessor.addPin(inSelectAudio);
				isPinAdded = true;
			}

			if (data instanceof qnext.external.services.jukebox.common.f.a.Media) {
				onMediaReceive((qnext.external.services.jukebox.common.f.a.Media) data);
			}

			if (data instanceof qnext.external.services.jukebox.common.f.a.ChunkContainer) {
				onChunkContainerReceive((qnext.external.services.jukebox.common.f.a.ChunkContainer) data);
			}

			if (data instanceof qnext.external.services.jukebox.common.f.a.Chunk) {
				onChunkReceive((qnext.external.services.jukebox.common.f.a.Chunk) data);
			}
		} else {
			qnext.external.services.debug.DebugTrace.traceErr("In KJBAudioMediaRepresenter::updateChunk incomming data is null!",
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
		}
	}

	private void onMediaReceive(qnext.external.services.jukebox.common.f.a.Media mediaData) {
		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = mediaData.getChildList();
		if (null != childList && childList.getCount() > 0) {
			// Picks the child whose position matches the chosen quality level and subscribes to it
			// at highest priority.
			int index = qnext.external.services.jukebox.common.f.QualityLevel.getQualityLevelIndex(qualityLevel);
			updateDuidSubscription(childList.getDuid(index),
					new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY));
		}
	}

	private void onChunkContainerReceive(qnext.external.services.jukebox.common.f.a.ChunkContainer container) {
		chunkContainer = container;
		audioInfo = container.getAudioInfo();
		seekInfo = container.getSeekInfo();

		//update audio info so that it could be displayed somehow
		outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(seekInfo));
		outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(audioInfo));

		createPlayer(0, true);
	}

	/**
	 * Synchronized with stopPlayer so a stop and a rebuild never interleave on player and
	 * netChunkStream.
	 */
	private synchronized void createPlayer(long startTime, boolean requestChunk0onSeek) {
		if (destroyState == STATE_DESTROYED) {
			qnext.external.services.debug.DebugTrace.traceErr("Try to create player, when KJBAudioMediaRepresenter is destroyed",
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			return;
		}

		player = new qnext.external.services.jukebox.client.a.a.StreamPlayer();
		//in case of stopping fetching data,it have to be done quickly then player has to be stopped quickly
		player.setSleepTime(10);
		playerListener = new AudioPlayerListener();
		player.addBasicPlayerListener(playerListener);

		netChunkStream = new qnext.external.services.jukebox.client.a.a.ChunkStreamManager(audioInfo, seekInfo, chunkContainer.getChildList(),
				bufferEventUpdater);
		netChunkStream.setPlayerControlHandler(player.getBufferControlHandler());
		chunkDataHandler = netChunkStream.getNetDataHandler();
		// The stream is built from the stored container, so createPlayer needs a chunk container
		// to have arrived first.
		netChunkStream.init(chunkSelector, chunkContainer.getQualityLevel());
		//hook it to player so that data is read from there
		player.setStream(netChunkStream.getInputStream());

		netChunkStream.setRequestChunk0onSeek(requestChunk0onSeek);
		// NaN means no volume was ever set; otherwise the last gain is reapplied so a rebuilt
		// player keeps the user's volume, with the flag saying whether it is a normalized value or
		// the player's own gain.
		if (!Double.isNaN(lastGainValue)) {
			player.setGainAfterSeek(new Float(lastGainValue), isNormLastGain);
		}

		netChunkStream.start(startTime);
	}

	//player have to properly shutdown and be gc
	private synchronized void stopPlayer() {
		// Any stop arms a rebuild, so the next STARTED state recreates the player at seekTime
		// instead of resuming the old one.
		createPlayerOnPlay = true;
		if (null != netChunkStream) {
			netChunkStream.destroy();
			// Handler and stream are cleared together; onChunkReceive treats a null handler as no
			// live stream and drops the chunk with a trace.
			netChunkStream = null;
			chunkDataHandler = null;
		}
		if (null != player) {
			synchronized (player) {
				try {
					player.stop();
				} catch (BasicPlayerException e) {
					e.printStackTrace();
				}
				player = null;
			}
		}
	}

	protected boolean setVolume(qnext.external.services.jukebox.client.data.NormalizedVolume volume) {
		return setVolume(volume.getNormVolume());
	}

	private boolean setVolume(double normVolume) {
		try {
			if (null != player) {
				synchronized (player) {
					player.setGain(normVolume);
					lastGainValue = player.getGainValue();
					isNormLastGain = false;
				}
				return true;
			}
		} catch (BasicPlayerException e) {
			qnext.external.services.debug.DebugTrace.traceErr(e.getMessage(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}

		// Reached when there is no player or setGain failed; the normalized value is kept and
		// applied to the next player built.
		lastGainValue = normVolume;
		isNormLastGain = true;
		return false;
	}

	private void onChunkReceive(qnext.external.services.jukebox.common.f.a.Chunk chunk) {
		if (null != chunkDataHandler) {
			int bufferingPercentage = chunkDataHandler.updateChunk(chunk);
			onBufferingProgress(bufferingPercentage);
		} else {
			qnext.external.services.debug.DebugTrace.traceErr("In KJBAudioMediaRepresenter::updateChunk incomming data is null!",
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
		}
	}

	//this is called locally too when play is pressed
	private void onBufferingProgress(int bufferingPercentage) {
		qnext.external.services.jukebox.client.data.Percent bufferData = null;
		if (qnext.external.services.jukebox.client.data.PlaybackState.STARTED == playbackState && null != player) {
			// Any status other than PLAYING while STARTED is counted as stalled on buffering; -1
			// from the handler is shown as 0%.
			if (javazoom.jlgui.basicplayer.BasicPlayer.PLAYING != player.getStatus()) {
				isStoppedBecauseOfBuffering = true;
				if (-1 == bufferingPercentage) {
					bufferingPercentage = 0;
				}
				bufferData = new qnext.external.services.jukebox.client.data.Percent(bufferingPercentage);
			} else {
				// A stall is reported as finished with one 100% event, and only once per stall.
				if (true == isStoppedBecauseOfBuffering) {
					isStoppedBecauseOfBuffering = false;
					bufferData = new qnext.external.services.jukebox.client.data.Percent(100);
				}
			}
		}
		if (null != bufferData) {
			outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(bufferData));
		}
	}

	protected FilterCommandControl createFilterCommandControl() {
		return new PlaybackCommandControl(this);
	}

	/**
	 * Double-checked flag: only the first caller goes on to tear down; later calls return early.
	 * Outputs are nulled last so late callbacks find nothing to call.
	 */
	public void destroy() {
		if (destroyState == STATE_NOT_DESTROYED) {
			synchronized (this) {
				if (destroyState == STATE_NOT_DESTROYED) {
					destroyState = STATE_DESTROYED;
				}
			}
		} else if (destroyState == STATE_DESTROYED) {
			return;
		}
		super.destroy();

		stopPlayer();

		//avoid outUpdateAudio to be called
		outUpdateAudio = null;
		seekInfo = null;
		audioInfo = null;
		chunkContainer = null;
	}

	public class PlaybackCommandControl extends qnext.external.services.common.data.c.Representer.FilterCommandControl {
		public PlaybackCommandControl(qnext.external.services.lib.a.a.Filter filter) {
			super(filter);
		}

		public qnext.external.services.lib.a.a.FilterState doInit() {
			return super.doInit();
		}

		public qnext.external.services.lib.a.a.FilterState doStart() {
			onBufferingProgress(0);

			return super.doStart();
		}

		public qnext.external.services.lib.a.a.FilterState doStop() {
			/*
			 * Trick is used here to permit to stop process to be called on a loaded pin instance!
			 * isToBeStopped is used to stop this pin to call processSample when streams are terminated
			 * Otherwise ChunkSelector methods throw null pointer exception
			 */
			synchronized (chunkSelector) {
				isToBeStopped = true;
			}

			//first stop play and then remove pin
			stopPlayer();
			if (true == isPinAdded) {
				sampleProcessor.removePin(inSelectAudio);
			}

			return super.doStop();
		}
	}

	//forwards buffer events to the update interface
	class BufferEventForwarder implements qnext.external.services.jukebox.client.a.a.BufferEventUpdater {
		public void updateEvent(qnext.external.services.jukebox.client.data.ServerDataStatus event) {
			if (STATE_DESTROYED == destroyState) {
				return;
			}
			outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(event));
		}
	}

	public class AudioPlayerListener implements AudioListener {
		public AudioPlayerListener() {
		}

		public void setController(qnext.external.services.lib.audio.AudioPlayer controller) {
		}

		public void opened(Object stream, Map properties) {
		}

		public synchronized void progress(int nEncodedbytes, long position, byte[] pcmdata, Map properties) {
			if (destroyState == STATE_NOT_DESTROYED) {
				// Reported time is the seek offset plus the player's position since the last
				// rebuild.
				long tempMicro = seekTime + position;
				if (null != outUpdateAudio) {
					outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(
							new qnext.external.services.jukebox.client.a.a.PlaybackTime(tempMicro)));
				} else {
					qnext.external.services.debug.DebugTrace.traceErr("NPE Try to update progress on null object : outUpdateAudio");
				}
			}
		}

		//update state : some error messages like play began or error
		public void stateUpdated(qnext.external.services.lib.audio.AudioPlayerEvent event) {
			if (null == event) {
				qnext.external.services.debug.DebugTrace.traceErr("NPE PlayerListener state is updated with null event");
				return;
			}
			if (STATE_DESTROYED == destroyState) {
				return;
			}
			if (null == outUpdateAudio) {
				qnext.external.services.debug.DebugTrace.traceErr("NPE PlayerListener : outUpdateAudio is null",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
				return;
			}
			// End of media is forwarded as a progress value of -1.
			if (javazoom.jlgui.basicplayer.BasicPlayerEvent.EOM == event.getCode()) {
				outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(new qnext.external.services.jukebox.client.a.a.PlaybackTime(-1)));
			}

			//codes below -1 are forwarded
			if (event.getCode() < -1) {
				outUpdateAudio.updateAudio(new qnext.external.services.lib.a.a.a.TaskData(event));
			}
		}
	}

	public class ChunkSelector implements qnext.external.services.jukebox.client.a.a.ChunkSelector {
		public ChunkSelector() {
		}

		//local chunk manager may ask to select only low or high priority chunks
		public synchronized void selectChunks(Collection chunkVector, boolean isLocalManager) {
			/*
			 * Trick is used here to permit to stop process to be called on a loaded pin instance!
			 * isToBeStopped is used to stop this pin to call processSample when streams are terminated
			 * Otherwise ChunkSelector methods throw null pointer exception
			 */
			if (true == isToBeStopped) {
				return;
			}

			qnext.external.services.lib.a.a.b.TaskRecord subscribe;
			// Chunks chosen by the local manager are subscribed at highest priority, all others at
			// lowest.
			if (true == isLocalManager) {
				subscribe = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY);
			} else {
				subscribe = new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY);
			}
			updateDuidsSubscription(chunkVector, subscribe);
		}
	}

	private class SelectAudioPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.jukebox.common.e.AudioSelectionListener {
		public SelectAudioPin(GraphNode control) {
			super(control);
		}

		//select quality : like lossless etc...
		//select play : play pause
		public void selectAudio(qnext.external.services.lib.a.a.a.TaskData sample) {
			Object data = sample.getData();

			if (data instanceof qnext.external.services.jukebox.common.f.QualityLevel) {
				qualityLevel = (qnext.external.services.jukebox.common.f.QualityLevel) data;
			}

			//subscribe to the sub tree root on first selection
			if (false == subscribedToRoot) {
				KJBAudioMediaRepresenter.this.subscribeSubTreeRoot();
				subscribedToRoot = true;
			}

			if (data instanceof qnext.external.services.jukebox.client.data.NormalizedVolume) {
				qnext.external.services.jukebox.client.data.NormalizedVolume volume = (qnext.external.services.jukebox.client.data.NormalizedVolume) data;
				setVolume(volume);
			} else {
				receiveSample(sample);
			}
		}

		public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid rootDuid) {
			KJBAudioMediaRepresenter.this.setSubTreeRootDuid(rootDuid);
		}

		public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
			Object data = sample.getData();

			if (null != data) {
				if (data instanceof qnext.external.services.jukebox.common.f.AudioParam) {
					audioParam = (qnext.external.services.jukebox.common.f.AudioParam) data;

					//chase change : quality, time
					long sampleTime = audioParam.getSampleTime();
					qnext.external.services.jukebox.common.f.QualityLevel newQualityLevel = audioParam.getQualityLevel();
					// qualityLevel must already be set by an earlier selection, or this throws. A
					// change in quality restarts from time 0, and chunks are subscribed again only
					// while playing.
					if (false == qualityLevel.equals(newQualityLevel)) {
						//first simple solution : set seek time to zero
						seekTime = 0;
						stopPlayer();
						qualityLevel = newQualityLevel;
						if (null != playbackState && playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.STARTED)) {
							//when qualityLevel is changed then resubscribe to other chunks
							KJBAudioMediaRepresenter.this.subscribeSubTreeRoot();
						}
					} else {
						seekTime = sampleTime;
						if (null != playbackState && playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.STARTED)
								&& null != player) {
							synchronized (player) {
								boolean isRequestChunk0onSeek = true;
								// A seek at the same quality silences the old player, keeps the
								// chunk-0 request setting of the old stream and rebuilds at the
								// new time.
								player.setSilenceBeforeSeek();
								if (null != netChunkStream) {
									isRequestChunk0onSeek = netChunkStream.getRequestChunk0onSeek();
								}
								stopPlayer();
								createPlayer(seekTime, isRequestChunk0onSeek);
							}
						}
					}
				} else if (data instanceof qnext.external.services.jukebox.client.data.PlaybackState) {
					playbackState = (qnext.external.services.jukebox.client.data.PlaybackState) data;
					//check if createPlayer has not be done on play
					if ((true == createPlayerOnPlay) && playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.STARTED)) {
						createPlayerOnPlay = false;
						if (null != player) {
							synchronized (player) {
								stopPlayer();
								createPlayer(seekTime, true);
							}
						} else if (null != chunkContainer) {
							createPlayer(seekTime, true);
						}
					} else {
						if (null != netChunkStream) {
							if (playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.STARTED)) {
								netChunkStream.setPausedPlayback(false);
							} else if (playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.PAUSED)) {
								netChunkStream.setPausedPlayback(true);
							}
						}
						if (playbackState.equals(qnext.external.services.jukebox.client.data.PlaybackState.STOPPED)) {
							seekTime = 0;
							stopPlayer();
						} else {
							if (null != player) {
								player.setUserAction(playbackState);
							}
						}
					}
				}
			}
		}
	}
}
