/*
 * Static registry of every known IRC parameter name, each paired with an export mode and a default
 * value held as a String, Boolean or Integer. The static block fills listParam once, when the
 * class loads. Keys are stored lowercased, but lookups use the name exactly as given, so callers
 * must pass lowercase names; DefaultingConfig lowercases its key, and PropertiesExporter passes
 * keys taken from getListParam. getDefault and getExportMode throw IllegalArgumentException for
 * unknown names, while isValidParameter only returns false.
 */
package qnext.external.services.irc.qnext.a.c;

import java.util.Enumeration;
import java.util.Hashtable;

/**
* Class for IRC parameters definition
*/
public class ParamDefs
{
    /**
    * Flag to add a control to check the existence of parameter when added description
    */
    private final static boolean toCHECK_EXIST = true;
    ///////////////////////////////////////////////////////////////
    // 							Static variables
    ///////////////////////////////////////////////////////////////
    /**
    * Hastable to store the parameters
    */
    private final static Hashtable listParam = new Hashtable();
    /**
     * These strings are the exact keys used in the XML name attribute and in lookups, so renaming
     * one changes the stored format.
     */
    public final static  String NAME_PARAM_NICK = "nick";
    public final static  String NAME_PARAM_NAME = "name";
    public final static  String NAME_PARAM_EMAIL = "email";
    public final static  String NAME_PARAM_INVISIBLE = "invisible";
    public final static  String NAME_PARAM_ALTERNATENICK = "alternatenick";

    public final static  String NAME_PARAM_HOST = "host";
    public final static  String NAME_PARAM_SERVER = "server";
    public final static  String NAME_PARAM_NETWORK = "network";
    public final static  String NAME_PARAM_PASSWORD = "password";
    public final static  String NAME_PARAM_PORT = "port";
    public final static  String NAME_PARAM_USERID = "userid";
    public final static  String NAME_PARAM_DEFAULTCHANNEL = "defaultchannel";

    public final static  String NAME_PARAM_ASL = "asl";
    public final static  String NAME_PARAM_ASLMALE = "aslmale";
    public final static  String NAME_PARAM_ASLFEMALE = "aslfemale";
    public final static  String NAME_PARAM_ASLUNKNOWN = "aslunknown";
    public final static  String NAME_PARAM_ASLSEPARATORSTRING = "aslseparatorstring";

    public final static  String NAME_PARAM_USEINFO = "useinfo";
    public final static  String NAME_PARAM_DISABLEQUERIES = "disablequeries";

    public final static  String NAME_PARAM_SOUNDBEEP = "soundbeep";
    public final static  String NAME_PARAM_SOUNDQUERY = "soundquery";

    public final static  String NAME_PARAM_QUITMESSAGE = "quitmessage";
    public final static  String NAME_PARAM_FINGERREPLY = "fingerreply";
    public final static  String NAME_PARAM_USERINFOREPLY = "userinforeply";

    public final static  String NAME_PARAM_AUTHORIZEDJOINLIST = "authorizedjoinlist";
    public final static  String NAME_PARAM_AUTHORIZEDLEAVELIST = "authorizedleavelist";
    public final static  String NAME_PARAM_AUTHORIZEDCOMMANDLIST = "authorizedcommandlist";


    public final static  String NAME_PARAM_ALLOWDCCCHAT  = "allowdccchat";
    public final static  String NAME_PARAM_ALLOWDCCFILE = "allowdccfile";

    public final static  String NAME_PARAM_AUTOCONNECTION = "autoconnection";
    public final static  String NAME_PARAM_USEIDENTSERVER = "useidentserver";
    public final static  String NAME_PARAM_MULTISERVER = "multiserver";

    public final static  String NAME_PARAM_SERVERALIAS = "serveralias";
    public final static  String NAME_PARAM_CODING = "coding";

    /**
     * The trailing digit is part of the key, so only these exact names are defined; "soundword2",
     * for example, is rejected by getDescription.
     */
    public final static  String NAME_PARAM_ARRAY_SOUNDWORD = "soundword1";
    public final static  String NAME_PARAM_ARRAY_COMMAND = "command1";
    public final static  String NAME_PARAM_ARRAY_ALTERNATESERVER = "alternateserver1";

    public final static  String NAME_PARAM_STYLE_RIGHTTOLEFT = "righttoleft";
    public final static  String NAME_PARAM_STYLE_NICKS_WIDTH = "nickswidth";


    ///////////////////////////////////////////////////////////////
    // 					Static constructor - IMPORTANT CONFIGURATION
    ///////////////////////////////////////////////////////////////
    static
    {
        // Each mode has a level: NEVER is -1000, CONFIG is 0 and CLIENT is 1.
        // toExportComparedToGlobal exports a parameter when its level is at most the requested
        // level, and never when either mode is NEVER. So "port" (CONFIG) appears in both CONFIG
        // and CLIENT exports, "userid" (CLIENT) appears only in CLIENT exports, and "quitmessage"
        // (NEVER) never appears.
        addDef(NAME_PARAM_NICK, PropertiesExporter.ExportMode.CONFIG, "");
        addDef(NAME_PARAM_NAME, PropertiesExporter.ExportMode.CONFIG, "");
        addDef(NAME_PARAM_HOST, PropertiesExporter.ExportMode.CONFIG, "");
        addDef(NAME_PARAM_SERVER, PropertiesExporter.ExportMode.CONFIG, "");
        // These defaults are Strings, so DefaultingConfig returns them unchanged: "All" and
        // "6667".
        addDef(NAME_PARAM_NETWORK, PropertiesExporter.ExportMode.CONFIG, "All");
        addDef(NAME_PARAM_PASSWORD, PropertiesExporter.ExportMode.CONFIG, "");

        addDef(NAME_PARAM_PORT, PropertiesExporter.ExportMode.CONFIG, "6667");

        addDef(NAME_PARAM_EMAIL, PropertiesExporter.ExportMode.CONFIG, "");
        // Boolean defaults are turned into text by DefaultingConfig, giving "false" here.
        addDef(NAME_PARAM_INVISIBLE, PropertiesExporter.ExportMode.CONFIG, Boolean.FALSE);

        addDef(NAME_PARAM_DEFAULTCHANNEL, PropertiesExporter.ExportMode.CONFIG, "");
        addDef(NAME_PARAM_ALTERNATENICK, PropertiesExporter.ExportMode.CONFIG, "");

        addDef(NAME_PARAM_USERID, PropertiesExporter.ExportMode.CLIENT, "");

            addDef(NAME_PARAM_ASL, PropertiesExporter.ExportMode.CLIENT, Boolean.TRUE);
            addDef(NAME_PARAM_ASLMALE, PropertiesExporter.ExportMode.CLIENT, "m");
            addDef(NAME_PARAM_ASLFEMALE, PropertiesExporter.ExportMode.CLIENT, "f");
            addDef(NAME_PARAM_ASLUNKNOWN, PropertiesExporter.ExportMode.CLIENT, "x");
            addDef(NAME_PARAM_ASLSEPARATORSTRING, PropertiesExporter.ExportMode.CLIENT, "");

        addDef(NAME_PARAM_USEINFO, PropertiesExporter.ExportMode.CLIENT, Boolean.FALSE);
        addDef(NAME_PARAM_DISABLEQUERIES, PropertiesExporter.ExportMode.CLIENT, Boolean.FALSE);

        addDef(NAME_PARAM_QUITMESSAGE, PropertiesExporter.ExportMode.NEVER, "");

            addDef(NAME_PARAM_SOUNDBEEP, PropertiesExporter.ExportMode.NEVER, "Irc.Beep");
            addDef(NAME_PARAM_SOUNDQUERY, PropertiesExporter.ExportMode.NEVER, "Irc.Query");

            addDef(NAME_PARAM_FINGERREPLY, PropertiesExporter.ExportMode.NEVER, "QNEXT IRC CLIENT USER");
            addDef(NAME_PARAM_USERINFOREPLY, PropertiesExporter.ExportMode.NEVER, "QNEXT IRC CLIENT USER");

            addDef(NAME_PARAM_AUTHORIZEDJOINLIST, PropertiesExporter.ExportMode.NEVER, "");
            addDef(NAME_PARAM_AUTHORIZEDLEAVELIST, PropertiesExporter.ExportMode.NEVER, "");
            addDef(NAME_PARAM_AUTHORIZEDCOMMANDLIST, PropertiesExporter.ExportMode.NEVER, "");


            addDef(NAME_PARAM_ALLOWDCCCHAT, PropertiesExporter.ExportMode.NEVER, Boolean.TRUE);
            addDef(NAME_PARAM_ALLOWDCCFILE, PropertiesExporter.ExportMode.NEVER, Boolean.TRUE);

        addDef(NAME_PARAM_AUTOCONNECTION, PropertiesExporter.ExportMode.NEVER, Boolean.TRUE);
        addDef(NAME_PARAM_USEIDENTSERVER, PropertiesExporter.ExportMode.NEVER, Boolean.TRUE);
        addDef(NAME_PARAM_MULTISERVER, PropertiesExporter.ExportMode.NEVER, Boolean.FALSE);

        addDef(NAME_PARAM_SERVERALIAS, PropertiesExporter.ExportMode.NEVER, "");

        // An int literal matches the int overload exactly, so it is chosen over the Object
        // overload, which would need boxing. It stores Integer 1, which DefaultingConfig renders
        // as "1".
        addDef(NAME_PARAM_CODING, PropertiesExporter.ExportMode.NEVER, 1);

        addDef(NAME_PARAM_ARRAY_SOUNDWORD, PropertiesExporter.ExportMode.NEVER, "");
        addDef(NAME_PARAM_ARRAY_COMMAND, PropertiesExporter.ExportMode.NEVER, "");
        addDef(NAME_PARAM_ARRAY_ALTERNATESERVER, PropertiesExporter.ExportMode.NEVER, "");

            addDef(NAME_PARAM_STYLE_RIGHTTOLEFT, PropertiesExporter.ExportMode.NEVER, Boolean.FALSE);

        // The width of the Nick panel
        addDef(NAME_PARAM_STYLE_NICKS_WIDTH, PropertiesExporter.ExportMode.CLIENT, 150);
    }

    /**
     * When the duplicate check is on, a second definition is traced as an error and ignored, so
     * the first definition is kept.
     */
    private static final void addDef(String name, PropertiesExporter.ExportMode exportMode, Object value)
    {
        // Control or not: check if we overload the parameter
        if (toCHECK_EXIST)
        {
            // The check looks up the name as passed, while put stores it lowercased. The two agree
            // because every name constant here is already lowercase.
            if (null != listParam.get(name))
            {
                qnext.external.services.debug.DebugTrace.traceErr("Parameter already added: " +name, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true );
                return;
            }
        }
        // Each name gets its own ParamDescription, holding the mode and the default value.
        listParam.put(name.toLowerCase(), new ParamDescription(exportMode, value));
    }

    private static final void addDef(String name, PropertiesExporter.ExportMode exportMode, int value)
    {
        // Boxes the value into an Integer so that DefaultingConfig can recognise it and print it
        // as decimal text, e.g. 150 gives "150".
        addDef(name.toLowerCase(), exportMode, new Integer(value));
    }

    private static final ParamDescription getDescription(String name) throws IllegalArgumentException
    {
        // The lookup is exact and case-sensitive against the lowercased keys, so "Port" is treated
        // as unknown.
        ParamDescription desc = (ParamDescription) listParam.get(name);
        // Validity check
        if (null == desc)
        {
            // DefaultingConfig catches this exception, traces it, and then throws
            // NullPointerException because no default was found.
            throw new IllegalArgumentException("Invalid parameter name:" + name);
        }
        return desc;
    }

    public final static Object getDefault(String name) throws IllegalArgumentException
    {
        // Returns the shared default object itself, not a copy.
        return getDescription(name).value;
    }

    public final static PropertiesExporter.ExportMode getExportMode(String name) throws IllegalArgumentException
    {
        // PropertiesExporter uses this value to decide which names each export includes.
        return getDescription(name).exportMode;
    }

    public final static Enumeration getListParam()
    {
        // Keys come back lowercased and in Hashtable order, which is not the order of definition,
        // so exported property elements follow no fixed sequence.
        return listParam.keys();
    }

    public final static boolean isValidParameter(String name)
    {
        // Unlike getDescription, this never throws on an unknown name; it is case-sensitive in the
        // same way.
        return (null != (ParamDescription) listParam.get(name));
    }

    ///////////////////////////////////////////////////////////////
    // 					---->INTERNAL CLASS<----
    // 					ParamDescription
    ///////////////////////////////////////////////////////////////
    private static class ParamDescription
    {
        // Description of a parameter: export mode and default value
        Object value;
        /**
         * Both fields are set once, by the constructor.
         */
        PropertiesExporter.ExportMode exportMode;

        /**
         * A description built without an explicit mode defaults to NEVER and so is left out of
         * every export.
         */
        ParamDescription(Object value)
        {
            this(PropertiesExporter.ExportMode.NEVER, value);
        }

        ParamDescription(PropertiesExporter.ExportMode exportMode, Object value)
        {
            this.value = value;
            this.exportMode = exportMode;
        }
    }
}
