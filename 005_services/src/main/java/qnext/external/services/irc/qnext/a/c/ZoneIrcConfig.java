package qnext.external.services.irc.qnext.a.c;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * The parameter table of a zone's IRC configuration: stored values, else the defaults of
 * DefaultingConfig. It records which kind of settings (connection, identity) a change touched,
 * and can keep a copy of the table to go back to.
 */
public class ZoneIrcConfig extends IrcConfig
{
    /** A kind of settings. */
    public static final class SettingsKind
    {
        private final String[] names;

        private SettingsKind(String[] names)
        {
            this.names = names;
        }

        boolean contains(String name)
        {
            // Exact, case-sensitive match. setParameter passes the name lowercased, so only
            // lowercase ParamDefs names can ever match.
            for (int i = 0; i < names.length; i++)
                if (names[i].equals(name))
                    return true;
            return false;
        }
    }

    /** Where and how to connect: a change asks for a new connection. */
    public static final SettingsKind CONNECTION_SETTINGS = new SettingsKind(new String[] { ParamDefs.NAME_PARAM_HOST,
        ParamDefs.NAME_PARAM_SERVER, ParamDefs.NAME_PARAM_NETWORK, ParamDefs.NAME_PARAM_PASSWORD,
        ParamDefs.NAME_PARAM_PORT });

    /** Who the user is on the server. */
    public static final SettingsKind IDENTITY_SETTINGS = new SettingsKind(new String[] { ParamDefs.NAME_PARAM_NICK,
        ParamDefs.NAME_PARAM_NAME, ParamDefs.NAME_PARAM_EMAIL, ParamDefs.NAME_PARAM_INVISIBLE,
        ParamDefs.NAME_PARAM_ALTERNATENICK });

    private static final SettingsKind[] ALL = { CONNECTION_SETTINGS, IDENTITY_SETTINGS };

    private final DefaultingConfig defaults = new DefaultingConfig();
    /**
     * Members are the two SettingsKind constants, and the constructor is private, so no other kind
     * exists.
     */
    private HashSet changed = new HashSet();
    private Hashtable savedTable;
    private HashSet savedChanged;

    public ZoneIrcConfig()
    {
        super();
    }

    /** The stored value, else the default; null where there is neither. */
    public String getParameter(String name)
    {
        String value = super.getParameter(name);
        if (null != value)
            return value;
        try
        {
            return defaults.getParameter(name);
        }
        catch (RuntimeException e)
        {
            // A failing default lookup counts as no value.
            return null;
        }
    }

    /** Stores the value; a value other than the current one marks its kind of settings changed. */
    public void setParameter(String name, String value)
    {
        // A null or empty name is ignored and nothing is stored.
        if (null == name || name.length() <= 0)
            return;
        // Compared with the effective value, default included, so setting a parameter to its
        // default marks nothing. Null to "x", or "a" to null, counts as a change; null to null
        // does not.
        String old = getParameter(name);
        if (null == old ? null != value : false == old.equals(value))
        {
            // The lowercase name is used only for this match; the value is stored under the name
            // as given.
            String key = name.toLowerCase();
            for (int i = 0; i < ALL.length; i++)
                if (ALL[i].contains(key))
                    changed.add(ALL[i]);
        }
        // Stored even when the value is unchanged.
        super.setParameter(name, value);
    }

    public boolean isChanged()
    {
        return false == changed.isEmpty();
    }

    public boolean isChanged(SettingsKind itemType)
    {
        return changed.contains(itemType);
    }

    public void resetChanged()
    {
        changed.clear();
    }

    public void resetChanged(SettingsKind itemType)
    {
        changed.remove(itemType);
    }

    /** Keeps a copy of the values and change marks, for restoreLastSavedTable. */
    public void storeCurrentTable()
    {
        // Shallow copies, so later puts and removes on table and changed do not reach them.
        savedTable = (Hashtable) table.clone();
        savedChanged = (HashSet) changed.clone();
    }

    /** Goes back to the values and change marks kept by the last storeCurrentTable. */
    public void restoreLastSavedTable()
    {
        // Before any storeCurrentTable, this does nothing.
        if (null == savedTable)
            return;
        // Cloned again so the same saved state can be restored more than once.
        table = (Hashtable) savedTable.clone();
        changed = (HashSet) savedChanged.clone();
    }
}
