/*
 * Wraps BasicPlayer so that its open, progress and state callbacks reach a separate set of
 * AudioListeners. One internal BasicPlayerListener is registered at construction. It forwards
 * opened and progress calls on the calling thread, and it turns each state update into an
 * AudioPlayerEvent that notifyEvent delivers on a new StateNotifier thread. The listener list is
 * guarded by this object's monitor and copied before every iteration, so listeners may be added
 * while a notification runs.
 */
package qnext.external.services.lib.audio;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * The audio player: BasicPlayer's decoding and line handling, reported to AudioListeners through
 * events of type AudioPlayerEvent.
 */
public class BasicAudioPlayer extends BasicPlayer implements AudioPlayer
{
    /**
     * Guarded by this player's lock in listeners() and addBasicPlayerListener, and iterated only
     * through the copy that listeners() returns.
     */
    private final Collection audioListeners = new Vector();

    public BasicAudioPlayer()
    {
        super.addBasicPlayerListener(new BasicPlayerListener()
        {
            public void opened(Object stream, Map properties)
            {
                for (Iterator it = listeners().iterator(); it.hasNext();)
                    ((AudioListener) it.next()).opened(stream, properties);
            }

            public void progress(int bytesRead, long microseconds, byte[] pcm, Map properties)
            {
                for (Iterator it = listeners().iterator(); it.hasNext();)
                    ((AudioListener) it.next()).progress(bytesRead, microseconds, pcm, properties);
            }

            public void stateUpdated(BasicPlayerEvent event)
            {
                notifyEvent(new AudioPlayerEvent(BasicAudioPlayer.this, event.getCode(), event.getPosition(), event.getValue(), event.getDescription()));
            }

            public void setController(BasicController controller)
            {
            }
        });
    }

    private synchronized Collection listeners()
    {
        return new Vector(audioListeners);
    }

    public synchronized void addBasicPlayerListener(AudioListener listener)
    {
        audioListeners.add(listener);
        listener.setController(this);
    }

    /** Hands the event to the listeners on a thread of its own. */
    protected void notifyEvent(AudioPlayerEvent event)
    {
        // A new thread is started for each event with a snapshot of the listeners, so the
        // BasicPlayer thread that raised the update does not wait on listener code; delivery order
        // across events then depends on thread scheduling.
        new StateNotifier(event, listeners()).start();
    }

    /** Sets the line's gain in decibels, as the gain control holds it. */
    public void setGainValue(Float gain)
    {
        if (hasGainControl())
            m_gainControl.setValue(gain.floatValue());
    }
}
