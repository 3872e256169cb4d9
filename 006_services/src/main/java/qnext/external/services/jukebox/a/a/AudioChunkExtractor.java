package qnext.external.services.jukebox.a.a;

import java.util.HashMap;

import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.jukebox.common.f.AudioParam;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.audio.file.AudioFileKeys;

/**
 * Turns chunk nodes that arrive through the extractable into audio requests, and writes the
 * returned audio back into the same chunk node once it is ready.
 */
public class AudioChunkExtractor extends qnext.external.services.common.data.e.ExtractorFilter {
	private qnext.external.services.jukebox.common.e.AudioSelectionListener selectAudio;

	private qnext.external.services.jukebox.common.e.AudioUpdateListener updateAudioPin = new UpdateAudioHandler();

	// the extractor a pin receive samples from
	private ExtractorOfData extractorOfData = new ExtractorOfData();

	// the node set assigned through setNodeSet
	private qnext.external.services.common.data.treemodel.NodeSet nodeSet;

	// keep map between the parameters given to service and chunk nodes to
	// update
	private HashMap paramToNodeMap = new HashMap();

	private qnext.external.services.lib.a.a.Pin extractPin = new qnext.external.services.lib.a.a.Pin(this) {
		public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
			qnext.external.services.common.data.treemodel.DataNode data = (qnext.external.services.common.data.treemodel.DataNode) sample.getData();
			// Only chunk nodes can be filled with audio; any other node is logged and dropped.
			if (false == (data instanceof qnext.external.services.jukebox.common.f.a.Chunk)) {
				qnext.external.services.debug.DebugTrace.traceErr("Error in " + getClass().getName()
						+ ":addNode : node:" + data
						+ " is not an instance of KJBChunk.");
				return;
			}
			qnext.external.services.jukebox.common.f.a.Chunk chunk = (qnext.external.services.jukebox.common.f.a.Chunk) data;
			try {
				// check that the node is part of the selected sub tree
				if (false == ((qnext.external.services.jukebox.common.f.a.ChunkContainer) chunk.getTheParent()).getMediaNode().getDuid()
						.equals(subTreeRootDuid)) {
					// Chunks whose container media node is not the current sub tree root are
					// logged and not requested.
					qnext.external.services.debug.DebugTrace.traceErr("Error in "
							+ getClass().getName() + ":addNode : node:" + data
							+ " is not part of the sub Tree.");
					return;
				}
				extract(chunk);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 0 until destroy() is called, then 1
	private int destroyState = STATE_NOT_DESTROYED;

	/**
	 * Sets the node set.
	 */
	public void setNodeSet(qnext.external.services.common.data.treemodel.NodeSet nodeSet) {
		this.nodeSet = nodeSet;
	}

	protected FilterCommandControl createFilterCommandControl() {
		return new FilterCommandControl(this);
	}

	protected void extract(qnext.external.services.jukebox.common.f.a.Chunk chunk) {
		qnext.external.services.jukebox.common.f.a.ChunkContainer chunkContainer = chunk.getChunkContainer();
		// The chunk's position among its container's children becomes its chunk number in the
		// request.
		int index = chunkContainer.getChildList().find(chunk.getDuid());
		long duration = chunkContainer.getAudioInfo().getProperty(
				AudioFileKeys.AUDIO_FILE_DURATION_SEC);
		qnext.external.services.jukebox.common.f.ChunkedAudioParam param = new qnext.external.services.jukebox.common.f.ChunkedAudioParam(
				chunkContainer.getQualityLevel(), duration, index);
		param.setChunkContainer(chunkContainer);

		// put the node in a map with the parameters so it can be updated later
		paramToNodeMap.put(param, chunk);

		// request for service to extract audio
		selectAudio.selectAudio(new qnext.external.services.lib.a.a.a.TaskData(param));
	}

	private void updateNode(qnext.external.services.jukebox.common.f.AudioChunk data,
			qnext.external.services.jukebox.common.f.a.Chunk chunk) {
		chunk.setByteData(data.getByteData());
		chunk.setRealEndTime(data.getRealEndTime());
		chunk.setEstimatedEndTime(data.getEstimatedEndTime());
		// here, the node update will be sent using extractable->addNode method
		chunk.updateFinished(getInExtractable(), true);
	}

	public void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector representation) {
		this.selectAudio = (qnext.external.services.jukebox.common.e.AudioSelectionListener) representation;
	}

	public UpdateRepresentation getInUpdateRepresentation() {
		return this.updateAudioPin;
	}

	/**
	 * get the instance of extractor implementer
	 */
	public qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable() {
		return extractorOfData;
	}

	// destroy all the resources that the object holds
	synchronized public void destroy() {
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

		// remove all pins from handling samples
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[] { extractPin, extractorOfData });
		extractPin = null;
		extractorOfData = null;
		nodeSet = null;
	}

	private class FilterCommandControl extends qnext.external.services.common.data.e.ExtractorFilter.ExtractorControl {

		public FilterCommandControl(qnext.external.services.lib.a.a.Filter filter) {
			super(filter);
		}

		public qnext.external.services.lib.a.a.FilterState doStart() {
			qnext.external.services.lib.a.a.FilterState code = super.doStart();

			// register the extract pin with the sample processor
			sampleProcessor.addPin(extractPin);
			return code;
		}

		public qnext.external.services.lib.a.a.FilterState doStop() {
			sampleProcessor.removePin(extractPin);
			return super.doStop();
		}

	};

	public class ExtractorOfData implements qnext.external.services.common.data.e.a.SubTreeSelectable {
		/**
		 * Adds a node to the tree by passing the sample to the extract pin.
		 */
		public void addNode(qnext.external.services.lib.a.a.a.TaskData sample) {
			// Samples arriving after destroy are ignored, since the pin may already be null.
			if (STATE_DESTROYED == destroyState)
				return;

			extractPin.receiveSample(sample);
		}

		/**
		 * Implementation of extractors selectSubTreeRootDuid method
		 */
		public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid duid) {
			// The root is stored first because processSample compares each chunk against it, then
			// it is passed on to the audio service.
			subTreeRootDuid = duid;
			selectAudio.selectSubTreeRootDuid(duid);
		}
	}

	class UpdateAudioHandler implements qnext.external.services.jukebox.common.e.AudioUpdateListener {
		public void updateAudio(qnext.external.services.lib.a.a.a.TaskData sample) {
			// Locked on the outer instance, the same lock destroy holds, so the map and the chunk
			// are never used while they are being torn down.
			synchronized (AudioChunkExtractor.this) {
				if (STATE_DESTROYED == destroyState) {
					return;
				}
				qnext.external.services.jukebox.common.f.AudioChunk data = (qnext.external.services.jukebox.common.f.AudioChunk) sample.getData();
				AudioParam audioParam = data.getAudioParam();

				// Each answer is matched once: the entry is removed, so a second answer for the
				// same parameter gets no chunk.
				qnext.external.services.jukebox.common.f.a.Chunk chunk = (qnext.external.services.jukebox.common.f.a.Chunk) paramToNodeMap
						.remove(audioParam);
				updateNode(data, chunk);
			}
		}

	}
}
