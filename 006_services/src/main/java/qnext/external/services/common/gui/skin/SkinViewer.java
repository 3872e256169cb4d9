/*
 * Base for skinned views: the layout, content pane and skin API are all reached through
 * skinGuiParams, which subclasses set through the protected field. destroy marks the viewer
 * destroyed and runs the teardown on the event dispatch thread, directly when already on it and
 * through invokeLater otherwise. The teardown hides a dialog frame, destroys the layout, content
 * pane and application callback, and disposes the dialog last.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.ContentContainer;
import qnext.services.api.SkinAPI;

public abstract class SkinViewer implements SkinGuiContext, ContentContainer, qnext.external.services.lib.external.util.e.Destroyable
{
	@Override
	public void revalidate()
	{
        // Skipped when there is no content pane; repaint follows so the new layout is drawn.
        JComponent cp = getContentPane();
        if(null != cp)
        {
            cp.revalidate();
            cp.repaint();
        }
	}
	
    @Override
	public JComponent getContentPane()
    {
        return getSkinLayout().getContentPane();
    }
    
    @Override
	public SkinLayout getSkinLayout()
    {
        return getSkinGuiParams().getSkinLayout();
    }
    
    @Override
	public SkinAPI getSkinAPI()
    {
        return getSkinGuiParams().getSkinAPI();
    }
    
    @Override
	public String getStringResource(Integer id)
    {
        return SkinLocale.getStringResource(getSkinAPI(), id);
    }
    
    private GuiConfiguration guiConfiguration;
    public GuiConfiguration getGuiConfiguration()
    {
        return guiConfiguration;
    }
    public void setGuiConfiguration(GuiConfiguration value)
    {
        guiConfiguration = value;
    }

    /**
     * Must be set before any accessor is used, since each one dereferences it.
     */
    protected SkinGuiParams skinGuiParams;
    @Override
	public SkinGuiParams getSkinGuiParams()
    {
    	return skinGuiParams;
    }
    
    private int destroyState = STATE_NOT_DESTROYED;
    public void destroy()
    {
    	// A call that finds the state already destroyed returns at once; the state is rechecked
    	// under the lock before it is set.
    	if(destroyState == STATE_NOT_DESTROYED)
    	{
	    	synchronized(this)
	    	{
	    		if(destroyState == STATE_NOT_DESTROYED)
	    			destroyState = STATE_DESTROYED;
	    	}
    	}
    	else if(destroyState == STATE_DESTROYED)
    	{
    		return;
    	}

    	
    	if(SwingUtilities.isEventDispatchThread())
    	{
    		doDestroyInSwingThread();
    	}
    	else
    	{
    		SwingUtilities.invokeLater(new Runnable(){
    			public void run()
    			{
    				doDestroyInSwingThread();
    			}
    		});
    	}
    }
    
    protected void doDestroyInSwingThread()
    {
        // The frame is read before the layout is destroyed, because it is reached through that
        // layout; the dialog is hidden first and disposed only after its contents are destroyed.
        SkinFrame skinFrame = getSkinLayout().getSkinFrame();
        if(true == skinFrame instanceof SkinDialog)
        {
            SkinDialog skinDialog = (com.qnext.skin.SkinDialog)skinFrame;
            if(true == skinDialog.isVisible())
                skinDialog.setVisible(false);
        }
        
        qnext.external.services.lib.external.util.e.MemoryUtils.destroy( new Object [] {
        	skinGuiParams.getSkinLayout(),
        	skinGuiParams.getContentPane(),
        	skinGuiParams.getApplicationCallback()
        });
        
        if(true == skinFrame instanceof SkinDialog)
        {
            ((SkinDialog)skinFrame).dispose();
        }
    }
}
