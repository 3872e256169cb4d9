/*
 * Immutable record of one audio player state change: the sender, a numeric code, a stream
 * position, a numeric value and a description. The shared error constants have no source, so
 * listeners can tell them apart only by their code, and toString joins every field but the source
 * into one line for logging.
 */
package qnext.external.services.lib.audio;

/**
 * A state event of an audio player: its code (the player's state codes, below -1 an error), the
 * stream position, a value and a description.
 */
public class AudioPlayerEvent
{
    /**
     * Error events are shared singletons with a null source and distinct codes from -2 to -6; all
     * of them fix position at -1 and value at 0.
     */
    public static final AudioPlayerEvent ERR_PARSE_AUDIO = new AudioPlayerEvent(null, -2, -1, 0, "Unsupported audio");
    public static final AudioPlayerEvent ERR_INIT_LINE = new AudioPlayerEvent(null, -3, -1, 0, "Audio line unavailable");
    public static final AudioPlayerEvent ERR_DURING_PLAYBACK = new AudioPlayerEvent(null, -4, -1, 0, "Playback failed");
    public static final AudioPlayerEvent ERR_NO_SERVER_DATA = new AudioPlayerEvent(null, -5, -1, 0, "No data from the server");
    public static final AudioPlayerEvent ERR_SERVER_CONFIG = new AudioPlayerEvent(null, -6, -1, 0, "Server configuration refused");

    private final Object source;
    private final int code;
    private final int position;
    private final double value;
    private final Object description;

    public AudioPlayerEvent(Object source, int code, int position, double value, Object description)
    {
        this.source = source;
        this.code = code;
        this.position = position;
        this.value = value;
        this.description = description;
    }

    public Object getSource()
    {
        return source;
    }

    public int getCode()
    {
        return code;
    }

    public int getPosition()
    {
        return position;
    }

    public double getValue()
    {
        return value;
    }

    public Object getDescription()
    {
        return description;
    }

    public String toString()
    {
        // The description follows a space with no label, and a null description prints as "null".
        return "code=" + code + " position=" + position + " value=" + value + " " + description;
    }
}
