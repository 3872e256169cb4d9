package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.interf.SubTreeRootSelector;

/**
 * An interface for selecting the original node data.
 */
public interface OriginalSelector extends SubTreeRootSelector {

    /**
     * A state of an original selector.
     */
    public static class State {

        public State() {
        }
    }

    /**
     * The states carry no data, so they can only be told apart by reference identity.
     */
    public static final State START = new State();
    public static final State PAUSE = new State();
    public static final State STOP = new State();

    void selectOriginal(qnext.external.services.lib.a.a.a.TaskData sample);
}
