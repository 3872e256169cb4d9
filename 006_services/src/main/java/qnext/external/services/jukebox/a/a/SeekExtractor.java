package qnext.external.services.jukebox.a.a;

import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.audio.file.KAudioInfo;
import qnext.external.services.lib.audio.file.KSeekInfo;

/**
 * Handles the seek information extraction.
 */
public class SeekExtractor extends qnext.external.services.common.data.e.ExtractorFilter {

	//OutpPutLine for methods selectSeek*
	private qnext.external.services.jukebox.common.e.SeekSelectionListener selectSeek = null;

	//The updateSeek handler
	private qnext.external.services.jukebox.common.e.SeekUpdateListener updateSeek =	new SeekUpdateHandler();

	/**
	 * Receives the chunk containers to extract.
	 */
	public class ExtractableInput implements qnext.external.services.common.data.e.a.SubTreeSelectable {

		public void addNode(qnext.external.services.lib.a.a.a.TaskData pin) {

			// Nodes arriving after destroy are ignored.
			if (DESTROYED == destroyState) {
				return;
			}

			//This seek extractor is in charge of reading the audio seek info
			SeekExtractor.this.extractPin.receiveSample(pin);
		}

		public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid duidSubTree) {

			SeekExtractor.this.subTreeRootDuid = duidSubTree;
			SeekExtractor.this.selectSeek.selectSubTreeRootDuid(duidSubTree);
		}
	}

	//Data members
	//The node containers.
	private ExtractableInput extractorOfData =  new ExtractableInput();

	/**The KJBChunkContainer cached for the callback.*/
	private qnext.external.services.jukebox.common.f.a.ChunkContainer chunkContainer = null;

	//The incoming type representation section.
	class SeekUpdateHandler implements qnext.external.services.jukebox.common.e.SeekUpdateListener {

		public void updateSeek(final qnext.external.services.lib.a.a.a.TaskData pin) {

			// Locks on the extractor so the cached container set in extract cannot be cleared by
			// destroy or a concurrent reply while it is filled.
			synchronized (SeekExtractor.this) {

				if (DESTROYED == destroyState) {
					return;
				}

				Object obj= pin.getData();
				// Replies must be an array; anything else is logged and the cached container is
				// left pending.
				if ( (null == obj) || (!(obj instanceof Object[])) ) {

					qnext.external.services.debug.DebugTrace.traceErr("Seek extractor received unknown updateSeek: "+obj);
					return;
				}

				Object[] objects = (Object[])obj;
				KSeekInfo seekInfo = null;
				KAudioInfo audioInfo = null;
				// Scans the whole array, so when an info type appears more than once the last
				// instance is kept; a missing one is set as null.
				for (int i=0;i < objects.length; i++) {
					obj= objects[i];
					if ( (null != obj) && (obj instanceof KSeekInfo) ) {
						seekInfo = (KSeekInfo)obj;
					}
					if ( (null != obj) && (obj instanceof KAudioInfo) ) {
						audioInfo = (KAudioInfo)obj;
					}
				}
				SeekExtractor.this.chunkContainer.setSeekInfo(seekInfo);
				SeekExtractor.this.chunkContainer.setAudioInfo(audioInfo);
				SeekExtractor.this.updateNode(seekInfo, SeekExtractor.this.chunkContainer);
				// Cleared after each reply, so only one extraction can be outstanding; a reply
				// arriving without a prior extract fails on the null container.
				SeekExtractor.this.chunkContainer = null;
			}
		}
	}

	//The FilterCommandControl
	private class FilterCommandControl extends qnext.external.services.common.data.e.ExtractorFilter.ExtractorControl {

		public  FilterCommandControl(qnext.external.services.lib.a.a.Filter filter) {

			super(filter);
		}

		public qnext.external.services.lib.a.a.FilterState doStart() {
			//Starts the filter, then attaches the extract pin
			qnext.external.services.lib.a.a.FilterState returnCode = super.doStart();

			// The extract pin is attached only after the base start succeeds and detached before
			// the base stop, so samples arrive only while running.
			SeekExtractor.this.sampleProcessor.addPin(SeekExtractor.this.extractPin);

			return returnCode;
		}

		public qnext.external.services.lib.a.a.FilterState doStop() {

			//Before stopping, detaches the extract pin
			SeekExtractor.this.sampleProcessor.removePin(SeekExtractor.this.extractPin);

			return super.doStop();
		}
	}

	
	//Receives the chunk containers and starts their extraction.
	private qnext.external.services.lib.a.a.Pin extractPin =	new qnext.external.services.lib.a.a.Pin( this ) {
		public void processSample(final qnext.external.services.lib.a.a.a.TaskData pin) {

			// The cast before the instanceof check throws ClassCastException for data that is not
			// a tree node, so the error branch only sees nodes of another kind or null.
			qnext.external.services.common.data.treemodel.DataNode obj = (qnext.external.services.common.data.treemodel.DataNode) pin.getData();
			if (false == (obj instanceof qnext.external.services.jukebox.common.f.a.ChunkContainer)) {

				qnext.external.services.debug.DebugTrace.traceErr(
					"Error in "
						+ this.getClass().getName()
						+ ":"
						+ "addNode : node:"
						+ obj
						+ " is not an instance of KJBChunkContainer.");
				return;
			}

			qnext.external.services.jukebox.common.f.a.ChunkContainer node = (qnext.external.services.jukebox.common.f.a.ChunkContainer) obj;

			try {
				//Extracts the data and send it back to its fill buffer manager.
				SeekExtractor.this.extract(node);

			} catch (Exception e1) {

				e1.printStackTrace();
			}
		}
	};

	/**
	 * Extracts the needed data and sends the node to its fill buffer manager.
	 * @param node qnext.external.services.jukebox.common.f.a.ChunkContainer
	 */
	protected void extract(qnext.external.services.jukebox.common.f.a.ChunkContainer node) {

		// The node is cached before the selection request because the answer comes back through
		// updateSeek, which reads this field.
		this.chunkContainer = node;
		this.selectSeek.selectSeek(new qnext.external.services.lib.a.a.a.TaskData(node));
	}

	/**
	 * Sets the seek information on the node and reports the node as finished.
	 * @param obj Object
	 * @param node qnext.external.services.jukebox.common.f.a.ChunkContainer
	 */
	private void updateNode(Object obj, qnext.external.services.jukebox.common.f.a.ChunkContainer node) {

		if (null != obj) {

			if (  (obj instanceof KSeekInfo) && (null != node) ) {

				KSeekInfo seekInfo = (KSeekInfo) obj;
				node.setSeekInfo(seekInfo);
			}
		}
		//Sends the node to its fill buffer manager.
		node.updateFinished(this.getInExtractable(), true);
	}

	/**
	 * @param seek OutputConnectorLine
	 */
	public void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector seek) {

		this.selectSeek = (qnext.external.services.jukebox.common.e.SeekSelectionListener) seek;
	}

	/**
	 * Returns the inputLine with representation updates.
	 * @return InputConnectorLine
	 */
	public UpdateRepresentation getInUpdateRepresentation() {

		return this.updateSeek;
	}

	/**
	 * Returns the extractable data input from the binders.
	 * @return ExtractableDataInputLine
	 */
	public qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable() {

		return this.extractorOfData;
	}

	//Life cycle section.

	//Denotes a component state as being destroyed.
	private static final int DESTROYED = 1;
	//Status of the binder.
	private int destroyState = STATE_NOT_DESTROYED;


	/**
	 * Destroys this component and the components it created.
	 */
	public synchronized void destroy() {

			//entering a critical section here in order to harden the check-then-act atomicity
			if (destroyState == STATE_NOT_DESTROYED) {
                        synchronized(this) {
			// The test is repeated inside the lock, so only the first caller marks the state
			// destroyed and goes on to release resources; later calls return early.
			if (destroyState == STATE_NOT_DESTROYED) {
				this.destroyState = DESTROYED;

			}}
		} else if (destroyState == DESTROYED) {
			return;
		}

		super.destroy();

		//Destroy all the created components.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[] {this.extractPin, this.extractorOfData});
		// Fields are nulled after destruction, so any late sample or input must first check
		// destroyState.
		this.extractPin = null;
		this.extractorOfData = null;
	}

	/**
	 * constructor for this class.
	 */
	public SeekExtractor() {

		super();
	}

	@Override
	protected FilterCommandControl createFilterCommandControl() {

		return new FilterCommandControl(this);
	}
}
