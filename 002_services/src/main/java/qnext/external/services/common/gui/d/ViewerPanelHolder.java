package qnext.external.services.common.gui.d;

import com.qnext.skin.InstancePanel;

/**
 * An object holding {@code InstancePanel}.
 */
public interface ViewerPanelHolder {
    
    /**
     * Returns this object's panel.
     */
    public InstancePanel getViewerPanel();
    
}
