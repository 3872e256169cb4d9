/*
 * Filter service that ties the jukebox client GUI to the filter framework. Its command control
 * fetches the KJBClientGui from the environment and calls jbInit during init, and it destroys the
 * status bar on stop. The connect methods pass the filter's dynamic filter and build graph to
 * category and playback components before connecting them. clientGui stays null until doInit runs,
 * so getClientGui and setClientNodesManager rely on init having happened first.
 */
package qnext.external.services.jukebox.client.gui;

import javax.swing.SwingUtilities;

import qnext.external.services.jukebox.client.a.PlaybackComponent;
import qnext.external.services.jukebox.client.a.JukeboxCategory;
import qnext.external.services.jukebox.client.a.ClientNodesManager;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.FilterState;
import qnext.external.services.lib.a.a.Filter;
import qnext.external.services.lib.a.a.FilterBase;
import qnext.external.services.lib.a.a.FilterCommandControl;

/**
 * Главный сервис, отвечающий за пользовательский интерфейс и его связь с моделью приложения
 */
public class ClientGuiService extends FilterBase {
	
	private KJBClientGui clientGui;

        /**
         * destroy returns early once it reads STATE_DESTROYED.
         */
        private int                                             destroyState = STATE_NOT_DESTROYED;
        
        private ClientNodesManager   clientNodesManager;
        
    protected FilterCommandControl createFilterCommandControl()
    {
        return new ClientGuiControl(this);
    }
    
        /** Represents management commands and events specific for this service */
        private class ClientGuiControl extends FilterStateControl {

            public ClientGuiControl(Filter frontControl) {
                super(frontControl);
            }

            public FilterState doInit()
            {
                clientGui = (KJBClientGui)ClientGuiService.this.getExtEnvironment().getEnvironmentVariableOfClass(KJBClientGui.class);
                clientGui.jbInit();
                
                return super.doInit();
            }
            
            public FilterState doStart()
            {

                return super.doStart();
            }
            
            public FilterState doStop()
            {
                // Only the status bar is torn down on stop; the rest of the GUI is released in
                // destroy.
                clientGui.getStatusBar().destroy();
                
                return super.doStop();
            }

        }

	/**
	 * Сконфигурировать интерфейс для панели с кнопками управления - плэйлист).
	 */
	public void connectCategoryComponent(final JukeboxCategory categoryComponent)
	{
        // сконнектим сначала сам а потом и подузлы.
        categoryComponent.setDynamicFilter(getDynamicFilter());
        // The filter and graph are set on the calling thread, while connectCategory runs on the
        // Swing event thread. When called from another thread it is posted with invokeLater, so it
        // may run after this method returns.
        categoryComponent.setBuildGraph(getBuildGraph());

        if (false == SwingUtilities.isEventDispatchThread()) {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run()
    			{
                    categoryComponent.connectCategory();
    			}
    		});
        }
        else {
            categoryComponent.connectCategory();
        }
	}

	/**
     * Сконфигурировать интерфейс для компонента воспроизведения.
     */
    public void connectPlaybackComponent(final PlaybackComponent playbackComponent)
    {
        // сконнектим сначала сам а потом и подузлы.
        playbackComponent.setDynamicFilter(getDynamicFilter());
        playbackComponent.setBuildGraph(getBuildGraph());
        // Unlike the category path, connectPlayback runs directly on whatever thread calls this
        // method.
        playbackComponent.connectPlayback();
    }
    
    
    /**
     * @return Returns the clientGui.
     */
    public KJBClientGui getClientGui()
    {
        return clientGui;
    }

    /**
     * @param clientNodesManager The clientNodesManager to set.
     */
    public void setClientNodesManager(ClientNodesManager clientNodesManager)
    {
        this.clientNodesManager = clientNodesManager;
        // Dereferences clientGui, so calling this before doInit throws a NullPointerException.
        clientGui.setClientNodesManager(clientNodesManager);
    }

        
    /** To destroy service */
    public void destroy()
    {
        // The first call sets STATE_DESTROYED under the lock and then destroys the base filter
        // before the GUI. A call that finds STATE_DESTROYED already set returns without touching
        // either.
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized(this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                } 
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }
        super.destroy();
        
        clientGui.destroy();
    }

    
}
