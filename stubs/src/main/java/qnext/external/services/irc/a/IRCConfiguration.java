/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The engine's settings while it runs: the values set on it, else those of its parameter
 * provider; and the helpers it was loaded with (texts, sounds, icons).
 */
public class IRCConfiguration
{
    private final ParameterProvider provider;
    private final Hashtable values = new Hashtable();
    private final SoundHandler sounds;
    private final IconProvider icons;
    private TextProvider texts;

    public IRCConfiguration(ParameterProvider provider, SoundHandler sounds, IconProvider icons, URLHandler links)
    {
        this.provider = provider;
        this.sounds = sounds;
        this.icons = icons;
    }

    public ParameterProvider getParameterProvider()
    {
        return provider;
    }

    public IconProvider getIconProvider()
    {
        return icons;
    }

    public void setTextProvider(TextProvider texts)
    {
        this.texts = texts;
    }

    public void set(String name, Object value)
    {
        values.put(name.toLowerCase(), value);
    }

    /** The value of name: set here, else the provider's text, else null. */
    public Object get(String name)
    {
        Object value = values.get(name.toLowerCase());
        if (value == null && provider != null)
        {
            try
            {
                value = provider.getParameter(name);
            }
            catch (RuntimeException e)
            {
                value = null;
            }
        }
        return value;
    }

    public String getS(String name)
    {
        Object value = get(name);
        return value == null ? "" : value.toString();
    }

    public boolean getB(String name)
    {
        return "true".equalsIgnoreCase(getS(name).trim());
    }

    public int getI(String name)
    {
        try
        {
            return Integer.parseInt(getS(name).trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** Text number code with %1.. filled from params; the code itself where there is no text. */
    public String getText(int code, String... params)
    {
        if (texts != null)
            return texts.getString(code, params);
        StringBuilder s = new StringBuilder("#" + Integer.toHexString(code));
        for (int i = 0; i < params.length; i++)
            s.append(' ').append(params[i]);
        return s.toString();
    }

    public void playSound(String id)
    {
        if (sounds != null && id != null && id.length() > 0)
            sounds.playSound(id);
    }

    /** Whether whois texts are read as "age sex location". */
    public boolean getASL()
    {
        return getB("asl");
    }

    private String[] asl(String whois)
    {
        String separator = getS("aslseparatorstring");
        String text = whois == null ? "" : whois.trim();
        if (separator.length() > 0)
        {
            int at = text.indexOf(separator);
            if (at < 0)
                return null;
            text = text.substring(0, at).trim();
        }
        String[] parts = text.split("\\s+", 3);
        if (parts.length < 2 || !parts[0].matches("\\d+"))
            return null;
        return parts;
    }

    /** The whois as "age, sex, location" where it is one, else as it is. */
    public String formatASL(String whois)
    {
        String[] parts = getASL() ? asl(whois) : null;
        if (parts == null)
            return whois == null ? "" : whois;
        String sex = parts[1];
        if (sex.equalsIgnoreCase(getS("aslmale")))
            sex = getText(0x801);
        else if (sex.equalsIgnoreCase(getS("aslfemale")))
            sex = getText(0x802);
        else
            sex = getText(0x803);
        return parts[0] + ", " + sex + (parts.length > 2 ? ", " + parts[2] : "");
    }

    /** The colour of the sex that whois tells. */
    public Color getASLColor(String whois, Color male, Color female, Color unknown)
    {
        String[] parts = getASL() ? asl(whois) : null;
        if (parts == null)
            return unknown;
        if (parts[1].equalsIgnoreCase(getS("aslmale")))
            return male;
        if (parts[1].equalsIgnoreCase(getS("aslfemale")))
            return female;
        return unknown;
    }
}
