package qnext.external.services.irc.qnext.gui.a.b;

/** Recognizes channel names (words that start with # or &). */
public class ChannelRecognizer implements Recognizer
{
    public boolean recognize(String source)
    {
        // length > 1 rejects an empty string and a lone "#" or "&", and makes charAt(0) safe to
        // call.
        return source.length() > 1 && (source.charAt(0) == '#' || source.charAt(0) == '&');
    }

    public String getType()
    {
        return "channel";
    }
}
