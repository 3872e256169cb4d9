/*
 * Forwards connection and channel-retrieval state changes to the main frame layout as the strings
 * "Connected"/"Disconnected" and "Started"/"Paused"/"Finished". Each change is applied on the UI
 * thread through Toolbox.invokeLater, so callers may report from any thread.
 */
package qnext.external.services.irc.qnext.gui;

import com.qnext.utility.Toolbox;

public class ConnectionStateForwarder implements RetrieveChannelsListener
{
    private qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout clientLayout;

    public ConnectionStateForwarder(qnext.external.services.irc.qnext.gui.qnext.b.a.MainFrameLayout layout)
    {
        clientLayout = layout;
    }
    public void release()
    {
    }

    /**
     * The flag is final so that the queued runnable can read it; the layout is called later, not
     * during this method.
     */
    public void setConnected(final boolean connected)
    {
        Toolbox.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    if (connected) {
                        clientLayout.performConnetionStateAction("Connected");
                    }
                    else {
                        clientLayout.performConnetionStateAction("Disconnected");
                    }
                }
            });
    }

    /**
     * Shared by the three retrieveChannels callbacks, which differ only in the state string
     * passed.
     */
    private void setRetrieveChannelsState(final String state)
    {
        Toolbox.invokeLater(
            new Runnable()
            {
                public void run()
                {
                    clientLayout.performRetrieveChannelsStateAction(state);
                }
            });
    }

    public void retrieveChannelsStarted()
    {
        setRetrieveChannelsState("Started");
    }

    public void retrieveChannelsPaused()
    {
        setRetrieveChannelsState("Paused");
    }

    public void retrieveChannelsFinished()
    {
        setRetrieveChannelsState("Finished");
    }
}
