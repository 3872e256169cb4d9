/*
 * Fixed set of playback states. The private constructor allows only STOPPED, PAUSED and STARTED,
 * so states can be compared with ==, and toString returns the display name.
 */
package qnext.external.services.jukebox.client.data;

/**
 * Enumerates different states of playback process
 */
public class PlaybackState {

    /** Possible playback states */
    public static final PlaybackState STOPPED       = new PlaybackState("Stopped");
    public static final PlaybackState PAUSED        = new PlaybackState("Paused");
    public static final PlaybackState STARTED       = new PlaybackState("Started");
    
    private String      name;
    
    private PlaybackState(String name)
    {
            this.name = name;
    }

    public String toString()
    {
            return name;
    }

}
