package qnext.external.services.common.gui.skin;

/**
 * List component which loads its components on construction.
 */
public class BasicListComponent extends SkinComponentList {

    /**
     * 
     * @see ListComponent
     */
    protected BasicListComponent(SkinLayout layout, String[] ids) {
        // Calls the list constructor with true and then loads at once, so the items exist as soon
        // as construction ends.
        super(layout, ids, true);
        super.loadListComponent();
    }

}
