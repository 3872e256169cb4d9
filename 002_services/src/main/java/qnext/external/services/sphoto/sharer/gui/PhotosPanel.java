package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceSplitter;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

import qnext.external.services.common.gui.skin.SkinLayoutBase;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.sphoto.common.gui.ToolbarController;

/**
 * Holds a local and a virtual photo view. The local view exists only when the skin layout is of
 * type a.SharerFrame.
 */
public class PhotosPanel extends ToolbarController implements Destroyable
{
    private LocalPhotoView localPhotoView;
    private SharedPhotoView virtualPhotoView;
    private InstanceSplitter jSplitPane;
    private AbstractButton jTrashButton;
    private AbstractButton jRotate;
    private qnext.external.services.sphoto.sharer.gui.a.SharerFrame skinLayout;
    
    /**
     * Set to 1 once <code>destroy</code> has been invoked.
     */
    private int destroyState = 0;
    
    public PhotosPanel(qnext.external.services.common.a.a.FilterSkinGui gui)
    {
        super(gui);
        
        if (gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.SharerFrame)
        {
            skinLayout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame)gui.getSkinLayout();
        }
        
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void jbInit() throws Exception
    {
        super.jbInit();
        
        // The skin layout is cast to SkinLayoutBase without a check, so it must implement SkinLayoutBase.
        jTrashButton = ((SkinLayoutBase)gui.getSkinLayout()).getRemove();
        
        if (gui.getSkinLayout() instanceof qnext.external.services.sphoto.sharer.gui.a.SharerFrame)
        {
            jRotate = ((qnext.external.services.sphoto.sharer.gui.a.SharerFrame)gui.getSkinLayout()).getRotate();            
        }
        
        if (null != skinLayout)
        {
            jSplitPane = skinLayout.getLocalSharedSplitter();
            
            // The local view is made active first. It must exist before the virtual view, which
            // takes it as an argument.
            localPhotoView = new ActivatingLocalPhotoView(this, gui);
            activePhotoView = localPhotoView;
            
            addViewsButton();
        }
        
        virtualPhotoView = new ActivatingVirtualPhotoView(this, gui, localPhotoView);

        // With no local view, the virtual view is the only one and becomes active.
        if (null == skinLayout)
        {
            // virtual photo view should be set active as the only one.
            activePhotoView = virtualPhotoView;
        }
    }
    
    public void setActiveToolbarButtons()
    {
        super.setActiveToolbarButtons();
        
        // A local view (type LocalPhotoView) is read-only, so trash and rotate need a non-read-only active view
        // with at least one selected photo. A null selection counts as empty.
        boolean activeReadOnly = activePhotoView instanceof LocalPhotoView;
        List selPhotos = activePhotoView.getSelectedPhotos();
        int selectedSize = (null != selPhotos) ? selPhotos.size() : 0;
        boolean enabled = (false == activeReadOnly && 0 < selectedSize);

        if (null != jTrashButton)
        {
            jTrashButton.setEnabled(enabled);
        }
        
        if (null != jRotate)
        {
            jRotate.setEnabled(enabled);
        }
    }

    public LocalPhotoView getLocalView()
    {
        return localPhotoView;
    }
    
    public SharedPhotoView getVirtualView()
    {
        return virtualPhotoView;
    }
    
    public JSplitPane getSplitPane()
    {
        return jSplitPane;
    }
    
    /**
     * Destroys the panel and then its local and virtual views.
     */
    public void destroy()
    {
        // The state is checked again under the lock. The check outside the lock returns early once
        // destroy has already run.
        if (destroyState == 0)
        {
            synchronized (this)
            {
                if (destroyState == 0)
                {
                    destroyState = 1;
                }
            }
        }
        else if (destroyState == 1)
        {
            return;
        }
        
        super.destroy();
        
        qnext.external.services.lib.e.a.f.Disposer.destroy(
            new Object[]
            {
                localPhotoView,
                virtualPhotoView,
            }
        );        
    }
}
