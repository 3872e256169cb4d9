package qnext.external.services.irc.qnext.gui;

/**
 * This class contains constants used as parameter to the IRC command generators.<br>
 * Each constant of type String[] defines a sequence of commands.
 * One string is one command and there could be more that one command per constant,
 * in which case more commands are send one after another.
 * This is useful when implementing menu items. Because a menu item should execute only one command,
 * it uses a constant of type String[], and can have a sequence of IRC commands associated with it.<br>
 * Each command can contain parameters. In this case, an occurrence of %i gets replaced with the i-th
 * parameter, where i is a number between 1 and 9.
 * To use the symbol % directly is cumbersome, so a double-occurrence of %% (two percent characters)
 * gets "translated" to one percent character (escape string).
 * Function putParameters() does all the correct processing of strings.
 * Currently, there are implemented a maximum of 9 parameters per command.<br>
 * This class only contains useful IRC constants.
 */
public abstract class CommandTemplates {

    /** Empty command - no commands get send when an menu item executes this */
    public static final String[] EMPTY = {};

// nick management

    /** Command for whois */
    public static final String[] WHOIS = {"/whois %1"};
    /** Command for query */
    public static final String[] QUERY = {"/query %1"};
    /** Command for kick */
    public static final String[] KICK = {"/kick %2 %1"};
    /** Command for ban */
    public static final String[] BAN = {"/mode %2 +b %1"};
    /** Command for kick & ban */
    public static final String[] KICK_BAN = {"/mode %2 -o %1", "/mode %2 +b %1", "/kick %2 %1"};
    /** Command for op */
    public static final String[] OP = {"/mode %2 +o %1"};
    /** Command for deop */
    public static final String[] DEOP = {"/mode %2 -o %1"};
    /** Command for voice */
    public static final String[] VOICE = {"/mode %2 +v %1"};
    /** Command for devoice */
    public static final String[] DEVOICE = {"/mode %2 -v %1"};

// ctcp management

    /** Ping command */
    public static final String[] PING = {"/ctcp ping %1"};
    /** Version command */
    public static final String[] VERSION = {"/ctcp version %1"};
    /** Time command */
    public static final String[] TIME = {"/ctcp time %1"};
    /** Finger command */
    public static final String[] FINGER = {"/ctcp finger %1"};
    /** DCC chat command */
    public static final String[] DCC_CHAT = {"/ctcp dcc chat %1"};
    /** DCC send command */
    public static final String[] DCC_SEND = {"/ctcp dcc send %1"};


    // ------------------------------
    // -- Parameter replacing code --
    // ------------------------------

    /**
     * Substitute all occurrences of %i (i between 1 and 9) with params[i-1] in a template.
     * Double-occurrences of the percent sign are treated as escaped % characters.
     * @param template the template command
     * @param params the array of parameters (at most 9 parameters are considered valid)
     * @return the "instantiated" command
     */
    public static String putParameters(String template,  String[] params) {
        String ret = new String(template);
        String begin;
        String end;
        char c1;
        char c2;
        int paramNo;

        // for each % ocurrence
        for (int i=0; i<ret.length()-1; i++) {
            // The loop stops one character before the end, so a lone % as the last character is
            // left as is.
            c1 = ret.charAt(i);
            if (c1!='%')
                continue;

            // next character
            c2 = ret.charAt(i+1);

            // %% becomes a single % and scanning resumes after it, so "%%1" yields the literal
            // "%1" rather than a parameter.
            if (c2=='%') {
                // escaped % character
                begin = ret.substring(0, i);
                end = ret.substring(i+2);
                ret = begin+"%"+end; // replace %% with %
                continue;
            }

            // %0, or a % followed by anything other than a digit from 1 to 9, is kept unchanged.
            if ((c2<'1') || (c2>'9')) {
                // invalid parameter
                continue;
            }

            // get the corresponding parameter
            paramNo = c2-'1';
            // A placeholder with no matching parameter stays in the text: "%3" with two parameters
            // remains "%3".
            if (paramNo<params.length) {
                // original string is ret = begin %1 end
                // we make   ret = begin param1 end with param1 = "aa aa"
                begin = ret.substring(0, i);
                end = ret.substring(i+2); // we don't insert the %x
                // For example, KICK "/kick %2 %1" with {"bob", "#chan"} gives "/kick #chan bob".
                ret = begin+params[paramNo]+end;
            }
        }
        return ret;
    }

    /**
     * Same as {@link #putParameters(String,String[])}, but only for one parameter
     */
    public static String putParameters(String template, String param) {
        // Only %1 can be filled here; %2 to %9 stay in the result as written.
        return putParameters(template, new String[] {param});
    }

    /**
     * Same as {@link #putParameters(String,String[])}, but only for two parameters
     */
    public static String putParameters(String template, String param1, String param2) {
        // Only %1 and %2 can be filled; higher placeholders remain as written.
        return putParameters(template, new String[] {param1, param2});
    }

}
