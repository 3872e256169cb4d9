/*
 * Holds four int layout settings for the file client window: the main and the local/remote divider
 * locations and the view states of the local and remote panes, each read and written through a
 * plain getter and setter. Being Serializable, an instance can be written out and read back with
 * the same four values.
 */
package qnext.external.services.file.client.gui;

import java.io.Serializable;

public class ClientGuiState implements Serializable, Cloneable
{
    /**
     * Every field starts at -1, so a getter called before its setter returns -1.
     */
    private int mainDividerLocation = -1;
    private int localRemoteDividerLocation = -1;
    private int localViewState = -1;
    private int remoteViewState = -1;

    
    public int getMainDividerLocation()
    {
        return mainDividerLocation;
    }
    public void setMainDividerLocation(int _mainDividerLocation)
    {
        mainDividerLocation = _mainDividerLocation;
    }
    public int getLocalRemoteDividerLocation()
    {
        return localRemoteDividerLocation;
    }
    public void setLocalRemoteDividerLocation(int _localRemoteDividerLocation)
    {
        localRemoteDividerLocation = _localRemoteDividerLocation;
    }
    
    public void setLocalViewState(int _localViewState)
    {
        localViewState = _localViewState;
    }
    public int getLocalViewState()
    {
        return localViewState;
    }
    public int getRemoteViewState()
    {
        return remoteViewState;
    }
    public void setRemoteViewState(int _remoteViewState)
    {
        remoteViewState = _remoteViewState;
    }
    /**
     * The body is empty, so calling it changes none of the four values.
     */
    public void close()
    {
    
    }
}
