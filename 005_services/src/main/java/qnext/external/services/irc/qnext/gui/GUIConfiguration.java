package qnext.external.services.irc.qnext.gui;

import java.awt.Color;

import qnext.external.services.irc.a.IRCConfiguration;
import qnext.external.services.irc.qnext.gui.a.a.SmileyTable;
import qnext.services.api.SkinAPI;

/**
 * What the GUI sources share: the engine's configuration, the skin, the smileys. GUI parameters
 * (GUIParamDefaults) are stored in the configuration under the "gui:" prefix, with GUIParamDefaults's defaults.
 */
public class GUIConfiguration
{
    private final IRCConfiguration ircConfiguration;
    private final SkinAPI skinAPI;
    private final SmileyTable smileyTable;
    private final ColorTable colors;

    public GUIConfiguration(IRCConfiguration ircConfiguration, SkinAPI skinAPI, SmileyTable smileyTable)
    {
        this.ircConfiguration = ircConfiguration;
        this.skinAPI = skinAPI;
        this.smileyTable = smileyTable;
        // The colour table is built once from the skin at construction; with no SkinAPI it gets a
        // null skin.
        this.colors = new ColorTable(skinAPI == null ? null : skinAPI.getSkin());
    }

    public IRCConfiguration getIRCConfiguration()
    {
        return ircConfiguration;
    }

    public SkinAPI getSkinAPI()
    {
        return skinAPI;
    }

    public SmileyTable getSmileyTable()
    {
        return smileyTable;
    }

    /** A colour of ColorTable by its id. */
    public Color getColor(int id)
    {
        return colors.getColorByID(id);
    }

    private Object get(String name)
    {
        Object value = ircConfiguration.get("gui:" + name);
        // A stored value overrides the default. An unknown name throws IllegalArgumentException
        // from GUIParamDefaults.
        return value != null ? value : GUIParamDefaults.getDefault(name);
    }

    public boolean getB(String name)
    {
        // Only the text "true" in any case, with spaces trimmed, gives true; Boolean.TRUE also
        // reads as "true".
        return "true".equalsIgnoreCase(String.valueOf(get(name)).trim());
    }

    public String getS(String name)
    {
        return String.valueOf(get(name));
    }

    public String getText(int code, String... params)
    {
        return ircConfiguration.getText(code, params);
    }
}
