/*
 * Requests the "Name" list of one subtree through a filter graph, receives property updates for
 * it, and feeds each child into a batch item updater while reporting receive progress to a status
 * bar. connectCategory hands the dynamic filter the names of the getter and setter for the update
 * receiver and the select list, then starts the filter; FilterControl.doStart then looks up the
 * status bar and sends the select request. Updates arrive in UpdateListImpl: a root entry resets
 * the expected count, and each child is added at its index plus an optional synchronizer offset.
 * Once every expected child has arrived, rows left over from a larger earlier list are removed.
 */
package qnext.external.services.jukebox.client.a;

import java.util.HashSet;
import java.util.Set;

import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.gui.BatchItemUpdater;
import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.DynamicFilter;

public class JukeboxCategory extends qnext.external.services.lib.a.a.FilterBase {

    private qnext.external.services.common.data.Duid subTreeRootDuid = qnext.external.services.common.data.Duid.UNDEFINED;

    private ListSelector outSelectList;

    private ListUpdateReceiver inUpdateList = new UpdateListImpl();

    private BatchItemUpdater categoryContentUpdater;

    private qnext.external.services.jukebox.client.gui.StatusBarUpdater statusBar;

    /**
     * Built by constructing an updater with a null argument and taking its class; doStart uses it
     * as the key for finding the status bar among the environment variables.
     */
    private static final Class statusBarClass = new qnext.external.services.jukebox.client.gui.StatusBarUpdater(null).getClass();

    private ClientNodesManager clientNodesManager;

    /**
     * Distinct Duids of children received since the last root entry, so a repeated child counts
     * once; its size measured against totalElementsCount decides progress and completion.
     */
    private Set receivedElementsSet = new HashSet();
    private int totalElementsCount;
    /**
     * Non-zero only after a root entry reports fewer siblings than before; it keeps the larger
     * earlier count so the surplus rows can be removed once the shorter list is complete.
     */
    private int oldTotalElementsCount;

    private qnext.external.services.jukebox.client.a.ClientNodesManager.AddToSynchronizer addToSynchronizer;

    private qnext.external.services.common.data.c.PropertyPosition rootPropertyListElement;

    public JukeboxCategory(qnext.external.services.common.data.Duid subTreeRootDuid, BatchItemUpdater categoryContentUpdater) {
        this.subTreeRootDuid = subTreeRootDuid;
        this.categoryContentUpdater = categoryContentUpdater;
    }
    public void setClientNodesManager(ClientNodesManager clientNodesManager) {
        this.clientNodesManager = clientNodesManager;
    }

    public void setAddToSynchronizer(qnext.external.services.jukebox.client.a.ClientNodesManager.AddToSynchronizer addToSynchronizer) {
        this.addToSynchronizer = addToSynchronizer;
    }

    public void connectCategory() {
        DynamicFilter dynamicFilter = getDynamicFilter();
        // The filter is given this category plus the names of its receiver getter and select-list
        // setter.
        dynamicFilter.addFilter(this, "getInUpdateList", "setOutSelectList");
        dynamicFilter.connectFilter(this);
        // Started after connecting, because doStart sends its request through outSelectList.
        start();
    }

    public void disconnectCategory() {
        getDynamicFilter().disconnectFilter(this);
        categoryContentUpdater.clearContent();
    }

    protected FilterCommandControl createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void setOutSelectList(ListSelector serverSourceList) {
        this.outSelectList = serverSourceList;
    }

    public ListUpdateReceiver getInUpdateList() {
        return inUpdateList;
    }

    private class UpdateListImpl implements ListUpdateReceiver {
        public void updateList(qnext.external.services.lib.a.a.a.TaskData response) {
            synchronized (getFilterCommandControl()) {
                // Updates that arrive before the filter has started are dropped whole.
                if (false == isStartedAtLeast())
                    return;
                qnext.external.services.common.data.c.PropertyPosition[] changeSet = ((qnext.external.services.common.data.SubTreeInfo) response.getData()).getPropertyList();
                for (int i = 0, iMax = changeSet.length; i < iMax; i++) {
                    qnext.external.services.common.data.c.PropertyPosition changedProperty = changeSet[i];
                    qnext.external.services.common.data.Duid duid = changedProperty.getTypeDataPair().getDuid();
                    int childIndex = changedProperty.getChildIndex();
                    // A child index of -1 marks the list's root entry rather than a child.
                    if (-1 == childIndex) {
                        // root element of the list
                        if (changedProperty.getSiblingCount() < totalElementsCount)
                            oldTotalElementsCount = totalElementsCount;
                        // Example: the sibling count drops from 10 to 7, so oldTotalElementsCount
                        // becomes 10, the received set is emptied and the expected count becomes
                        // 7.
                        rootPropertyListElement = changedProperty;
                        totalElementsCount = changedProperty.getSiblingCount();
                        receivedElementsSet.clear();
                        updateProgress();
                        if (null != clientNodesManager && qnext.external.services.common.data.treemodel.RootNode.DUID.equals(duid)) {
                            clientNodesManager.setRootChildrenCount(changedProperty.getSiblingCount());
                        }
                    } else {
                        if (null != clientNodesManager) {
                            // The expected count is recomputed from the nodes manager, using the
                            // last root entry, on every child.
                            totalElementsCount = clientNodesManager.getTotalChildrenCount(rootPropertyListElement);
                        }
                        receivedElementsSet.add(duid);
                        if (null != addToSynchronizer) {
                            try {
                                // The child is placed after the rows the synchronizer reserves
                                // ahead of this subtree; if that throws IllegalStateException, the
                                // row is not added but the child still counts as received.
                                int idx = childIndex + addToSynchronizer.getStartIndexFor(getSubTreeRootDuid());
                                categoryContentUpdater.addItem(changedProperty, idx);
                            } catch (IllegalStateException e) {
                                // the item is skipped
                            }
                        } else {
                            categoryContentUpdater.addItem(changedProperty, childIndex);
                        }
                        updateProgress();
                    }
                }
            }
        }
    }

    private void updateProgress() {
        double completeProgressMeter;
        // Also true when nothing is expected and nothing has arrived, giving complete progress for
        // an empty list.
        if (receivedElementsSet.size() == totalElementsCount) {
            // will inform the status bar that progress complete
            completeProgressMeter = 1d;
            if (0 != oldTotalElementsCount) {
                try {
                    int start = null != addToSynchronizer ? addToSynchronizer.getStartIndexFor(getSubTreeRootDuid()) : 0;
                    // Removes from the highest index downward so earlier removals don't shift the
                    // rows still to go; with an old count of 10 and a new count of 7, it removes
                    // start+9, start+8 and start+7.
                    for (int iMax = oldTotalElementsCount, i = iMax; i > totalElementsCount; ) {
                        categoryContentUpdater.removeItem(start + --i);
                    }
                } catch (IllegalStateException e) {
                    // the rows are kept
                }
                oldTotalElementsCount = 0;
            }
        } else {
            // Example: 3 of 12 children received gives 0.25.
            completeProgressMeter = (double) receivedElementsSet.size() / totalElementsCount;
        }
        statusBar.updateReceivingProgress(this, completeProgressMeter, totalElementsCount);
    }

    private class FilterControl extends qnext.external.services.lib.a.a.FilterStateControl {
        public FilterControl(qnext.external.services.lib.a.a.Filter filter) {
            super(filter);
        }

        public qnext.external.services.lib.a.a.FilterState doStart() {
            qnext.external.services.lib.a.a.EnvironmentSide environmentInnerSide =
                    getBuildGraph().getEnvironmentInnerSide();

            // The status bar is found among the graph's environment variables by its class.
            statusBar = (qnext.external.services.jukebox.client.gui.StatusBarUpdater) environmentInnerSide.getEnvironmentVariableOfClass(statusBarClass);

            String[] selectList = new String[]{"Name"};

            // The subtree root is selected first so the following list request applies to it.
            outSelectList.selectSubTreeRootDuid(subTreeRootDuid);
            outSelectList.selectList(new qnext.external.services.lib.a.a.a.TaskData(selectList));

            return super.doStart();
        }

        public qnext.external.services.lib.a.a.FilterState doStop() {
            // Stopping before every child arrived still reports progress 1 to the status bar, and
            // the received set is cleared for a later restart.
            if (receivedElementsSet.size() != totalElementsCount)
                statusBar.updateReceivingProgress(JukeboxCategory.this, 1d, totalElementsCount);
            receivedElementsSet.clear();

            return super.doStop();
        }
    }

    public qnext.external.services.common.data.Duid getSubTreeRootDuid() {
        return subTreeRootDuid;
    }

}
