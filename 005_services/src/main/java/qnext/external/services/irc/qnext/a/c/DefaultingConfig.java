package qnext.external.services.irc.qnext.a.c;

import qnext.external.services.irc.qnext.gui.GUIParamDefaults;

/**
* This class is the special implementation for IRC parameters - returns the default values
*/
public class DefaultingConfig extends IrcConfig
{

    /**
    * Method to get the default value based on the name
    */
    public String getParameter(String key)
    {
        // Look up the default value
        Object obj = null;
        try
        {
            // The prefix test is case-sensitive, so "GUI:x" is looked up as an ordinary parameter.
            if (false == key.startsWith(GUI_PREFIX))
            {
                // Lower-cased because ParamDefs stores its keys lower-cased and looks them up
                // case-sensitively.
                obj = ParamDefs.getDefault(key.toLowerCase());
            }
            else
            {
                obj = GUIParamDefaults.getDefault(key.substring(GUI_PREFIX.length()));
            }
        }
        catch (IllegalArgumentException e)
        {
            // An unknown name is only logged here, leaving obj null so the check below throws.
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
        // Set default default value
        String value = "";
        // No default found
        if (null == obj)
        {
            // Unknown names end in a NullPointerException instead of an empty string.
            throw new NullPointerException("Default null value");
        }

        // Object become String if necessary
        if (null != obj)
        {
            try
            {
                if (obj instanceof Integer)
                {
                    // Numbers and booleans become their text form, e.g. port 6667 gives "6667" and
                    // Boolean.FALSE gives "false".
                    value += ((Integer) obj).intValue();
                }
                else if (obj instanceof Boolean)
                {
                    value += ((Boolean) obj).booleanValue();
                }
                else if (obj instanceof String)
                {
                    value = (String) obj;
                }
                else
                {
                    // Any other type yields the empty string.
                    qnext.external.services.debug.DebugTrace.traceErr("Unknow object type: " + obj.getClass(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                }
            }
            catch(Exception e)
            {
                qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
            }
        }
        return value;
    }


}
