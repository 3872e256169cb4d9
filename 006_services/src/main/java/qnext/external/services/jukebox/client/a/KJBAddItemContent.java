package qnext.external.services.jukebox.client.a;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.common.gui.BatchItemUpdater;
import qnext.external.services.jukebox.client.gui.KJBClientGui;

public class KJBAddItemContent extends BatchItemUpdater {
	private qnext.external.services.jukebox.common.f.a.Category targetNode;
	private Duid sourceDuid;
	private ClientNodesManager.AddToSynchronizer addToSynchronizer;
	private KJBClientGui clientGui;

	private boolean isPlayFirstSong;
	private int firstSongIndex;
	private qnext.external.services.common.data.c.PropertyPosition[] playVector;

	/**
	 * constructor called on client change
	 *
	 * @param targetNode           node to add to
	 * @param sourceDuid           changes performed on node identified by this duid were received
	 * @param addToSynchronizer    input parameter
	 * @param clientGui            input parameter
	 */
	public KJBAddItemContent(qnext.external.services.jukebox.common.f.a.Category targetNode, Duid sourceDuid, ClientNodesManager.AddToSynchronizer addToSynchronizer,
			KJBClientGui clientGui) {
		this.targetNode = targetNode;
		this.sourceDuid = sourceDuid;
		this.addToSynchronizer = addToSynchronizer;
		this.clientGui = clientGui;

		// The content starts with one placeholder entry per initial target child (0 to count-1);
		// doAddContent later fills them or removes rejected ones.
		int itemCount = addToSynchronizer.getInitialTargetChildrenCount();

		for (int i = 0; i < itemCount; i++) {
			this.insertItem(new Integer(i));
		}

		//play first song after adding it
		Duid categoryToBePlayed = clientGui.getCategoryToBePlayed();

		// The play-first request is taken only once: the GUI's pending category is cleared when
		// this content claims it.
		if ((null != categoryToBePlayed) && (true == sourceDuid.equals(categoryToBePlayed))) {
			isPlayFirstSong = true;
			clientGui.setCategoryToBePlayed(null);
		}
	}

	protected void doClearContent() {
	}

	/**
	 * Add an item to the content: one by one. This method in the same time updates GUI. doAddContent() availability at GUI level
	 * make possible to call addContent()
	 */
	protected void doAddContent(Object obj, int index) {
		qnext.external.services.common.data.c.PropertyPosition data;

		Duid duid;

		qnext.external.services.common.data.Tuid tuid;

		qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList;

		SubTreeInfo instance;

		JukeboxCategory playlist;

		int totalTargetChildren;

		int targetChildIndex;

		qnext.external.services.common.data.c.PropertyPosition[] targetUpdateDuidPair;

		data = (qnext.external.services.common.data.c.PropertyPosition) obj;
		tuid = data.getTypeDataPair().getTuid();
		duid = data.getTypeDataPair().getDuid();
		tryToPlayElement(data);

		//check if item that is being added has tuid that is accepted by this node
		if (qnext.external.services.jukebox.common.f.a.Media.TUID != tuid) {
			//remove item from graphic user interface
			this.removeItemAt(index);
			addToSynchronizer.rejectDuplicateItem(sourceDuid);

			return;
		}

		//check if duplicate of item to add is NOT reachable among direct children of node!
		//childList is a reference to a vector : so if vector is changed then this pointer is changed
		childList = targetNode.getChildList();

		//check if item that is being added does exist among children of node
		if (-1 != childList.find(duid)) {
			//remove item from graphic user interface
			this.removeItemAt(index);
			addToSynchronizer.rejectDuplicateItem(sourceDuid);

			return;
		}

		//if here then this is item to add and requested add on server was not refused
		addToSynchronizer.addItem(sourceDuid);
		// The item goes in at the same index it holds in this content, keeping the child list and
		// the view in step.
		childList.add(data.getTypeDataPair(), index);

		//update use change within the component
		playlist = clientGui.getSongComponent();

		// The song list is only told about the add when it is showing this target node.
		if (playlist.getSubTreeRootDuid().equals(targetNode.getDuid()) == true) {
			totalTargetChildren = addToSynchronizer.getTotalTargetChildren();
			targetChildIndex = this.getAbsoluteIndexOf(index);
			targetUpdateDuidPair = new qnext.external.services.common.data.c.PropertyPosition[1];
			targetUpdateDuidPair[0] = new qnext.external.services.common.data.c.PropertyPosition(data.getProperty(), data.getTypeDataPair(),
					targetChildIndex, totalTargetChildren);

			instance = new SubTreeInfo(targetNode.getDuid(), targetUpdateDuidPair);
			playlist.getInUpdateList().updateList(new qnext.external.services.lib.a.a.a.TaskData(instance));
		}
	}

	/**
	 * Update an item within this content : not used because only add action is allowed on this content.
	 * This method in the same time updates GUI
	 */
	protected void doUpdateContent(Object obj, int index) {
		//do nothing since drag and drop does not permit this kind of action
	}

	protected void doRemoveContent(int index) {
		//drag from playlist
	}

	public qnext.external.services.jukebox.common.f.a.Category getTargetNode() {
		return this.targetNode;
	}

	private void tryToPlayElement(qnext.external.services.common.data.c.PropertyPosition metadataPair) {
		qnext.external.services.common.data.Tuid tuid;

		qnext.external.services.common.data.c.PropertyPosition check;

		if (true == isPlayFirstSong) {
			//construct vector
			if (null == playVector) {
				// Sized by the sibling count of the first item seen; items are stored by child
				// index.
				playVector = new qnext.external.services.common.data.c.PropertyPosition[metadataPair.getSiblingCount()];
			}

			if (firstSongIndex == metadataPair.getChildIndex()) {
				tuid = metadataPair.getTypeDataPair().getTuid();

				//search for valid tuid media metadata
				while (false == (qnext.external.services.jukebox.common.f.a.Media.TUID == tuid)) {
					firstSongIndex++;
					check = (firstSongIndex < playVector.length) ? playVector[firstSongIndex] : null;

					//index is not guaranteed to be monotonically increasing or even continuous
					if (null == check) {
						break;
					}

					tuid = check.getTypeDataPair().getTuid();
					metadataPair = check;
				}

				//if all elements until firstSongIndex have valid tuid metadata then and only then play
				if (qnext.external.services.jukebox.common.f.a.Media.TUID == tuid) {
					//play song
					this.playElement(metadataPair);
				}
			}

			if (null != playVector) {
				playVector[metadataPair.getChildIndex()] = metadataPair;
			}
		}
	}

	private void playElement(qnext.external.services.common.data.c.PropertyPosition metadataPair) {
		//disable for next elements
		isPlayFirstSong = false;

		//playback start of first song!
		Duid duid = metadataPair.getTypeDataPair().getDuid();
		qnext.external.services.jukebox.client.gui.c.ClientGuiActions guiListener;
		guiListener = (qnext.external.services.jukebox.client.gui.c.ClientGuiActions) clientGui.getSkinLayout().getApplicationCallback().getGuiListener();
		guiListener.performPlaySingleSong(duid);
		playVector = null;
	}
}
