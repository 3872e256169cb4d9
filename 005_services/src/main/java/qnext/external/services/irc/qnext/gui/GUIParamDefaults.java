/*
 * Holds the built-in defaults of the IRC GUI parameters in a static table that is filled once when
 * the class loads and keyed by lower-cased name. Each entry pairs a default value with an export
 * flag, and every entry defined here sets that flag to false. getDefault and toExport lower-case
 * the given name, so lookups ignore case, and both throw IllegalArgumentException for a name that
 * was never defined. The name constants are also the keys ChannelGUI passes to its configuration's
 * getB checks.
 */
package qnext.external.services.irc.qnext.gui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Default values of the IRC GUI configuration parameters.
 */
public class GUIParamDefaults {

   /**
    * Internal list of parameters and their defaults.
    */
   private static final Hashtable listParam = new Hashtable();

   /**
    * Passed to DebugTrace.traceErr when a name is defined twice.
    */
   private static final boolean toCHECK_EXIST = true;

   private static class ParamDescription {

      /**
       * Holds a Boolean, String or Integer for the entries defined here.
       */
      Object value;

      boolean toExport;

      ParamDescription(boolean toExport, Object value) {
         this.value = value;
         this.toExport = toExport;
      }
   }

   // Parameter names.
   public static final String SHOW_CHANNEL_YOU_JOIN = "showchannelyoujoin";

   public static final String SHOW_CHANNEL_NICK_JOIN = "showchannelnickjoin";

   public static final String SHOW_CHANNEL_NICK_QUIT = "showchannelnickquit";

   public static final String SHOW_CHANNEL_NICK_PART = "showchannelnickpart";

   public static final String SHOW_CHANNEL_NICK_KICK = "showchannelnickkick";

   public static final String SHOW_CHANNEL_NICK_MODE_APPLY = "showchannelnickmodeapply";

   public static final String SHOW_CHANNEL_NICK_CHANGED = "showchannelnickchanged";

   public static final String SHOW_CHANNEL_MODE_APPLY = "showchannelmodeapply";

   public static final String SHOW_CHANNEL_TOPIC_CHANGED = "showchanneltopicchanged";

   public static final String SHOW_TIMESTAMP = "timestamp";

   public static final String SHOW_STATUS_SOURCE = "showstatus";

   public static final String NICK_PREFIX_STRING = "nickprefix";

   public static final String NICK_POSTFIX_STRING = "nickpostfix";

   public static final String STYLED_NICK_LIST = "stylednicklist";

   public static final String HIGHLIGHT = "highlight";

   public static final String HIGHLIGHT_NICK = "highlightnick";

   public static final String HIGHLIGHT_WORDS = "highlightwords";

   public static final String HIGHLIGHT_COLOR = "highlightcolor";

   public static final String SHOW_STYLESELECTOR = "showstyleselector";

   public static final String SHOW_COLORSELECTOR = "showcolorselector";

   public static final String SHOW_FONTSELECTOR = "showfontselector";

   public static final String STYLE_BITMAPSMILEYS = "bitmapsmileys";

   public static final String MAX_HISTORY_LINES = "maxhistorylines";

   public static final String SPLITTER_NICKS_WIDTH = "splitternickswidth";

   static {
      // This block must stay below the declaration of listParam: static initializers run in
      // textual order, and listParam is null until its own initializer has run. Notices about
      // other nicks joining, quitting, parting or being kicked default to off.
      addDef(SHOW_CHANNEL_YOU_JOIN, false, Boolean.TRUE);
      addDef(SHOW_CHANNEL_NICK_JOIN, false, Boolean.FALSE);
      addDef(SHOW_CHANNEL_NICK_QUIT, false, Boolean.FALSE);
      addDef(SHOW_CHANNEL_NICK_PART, false, Boolean.FALSE);
      addDef(SHOW_CHANNEL_NICK_KICK, false, Boolean.FALSE);
      addDef(SHOW_CHANNEL_NICK_MODE_APPLY, false, Boolean.TRUE);
      addDef(SHOW_CHANNEL_NICK_CHANGED, false, Boolean.TRUE);
      addDef(SHOW_CHANNEL_MODE_APPLY, false, Boolean.TRUE);
      addDef(SHOW_CHANNEL_TOPIC_CHANGED, false, Boolean.TRUE);
      addDef(SHOW_TIMESTAMP, false, Boolean.TRUE);
      addDef(SHOW_STATUS_SOURCE, false, Boolean.TRUE);
      addDef(NICK_PREFIX_STRING, false, "<");
      addDef(NICK_POSTFIX_STRING, false, ">");
      addDef(STYLED_NICK_LIST, false, Boolean.TRUE);
      addDef(HIGHLIGHT, false, Boolean.TRUE);
      addDef(HIGHLIGHT_NICK, false, Boolean.TRUE);
      addDef(HIGHLIGHT_WORDS, false, "");
      // The int overload boxes 5 into an Integer, so it is stored the same way as the explicit
      // Integer defaults below.
      addDef(HIGHLIGHT_COLOR, false, 5);
      addDef(SHOW_STYLESELECTOR, false, Boolean.FALSE);
      addDef(SHOW_COLORSELECTOR, false, Boolean.FALSE);
      addDef(SHOW_FONTSELECTOR, false, Boolean.FALSE);
      addDef(STYLE_BITMAPSMILEYS, false, Boolean.TRUE);
      addDef(MAX_HISTORY_LINES, false, new Integer(20000));
      addDef(SPLITTER_NICKS_WIDTH, false, new Integer(100));
   }

   private static final void addDef(String name, boolean toExport,
      Object value) {
      // A repeated name is reported through DebugTrace and then ignored, so the first definition
      // wins.
      if (null != listParam.get(name)) {
         qnext.external.services.debug.DebugTrace.traceErr(
            "Parameter already added: " + name,
            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, toCHECK_EXIST);
         return;
      }

      // Keys are stored lower-cased so that getDescription can find them case-insensitively.
      listParam.put(name.toLowerCase(), new ParamDescription(toExport, value));
   }

   private static final void addDef(String name, boolean toExport, int pValue) {
      addDef(name, toExport, new Integer(pValue));
   }

   private static final ParamDescription getDescription(String name)
      throws IllegalArgumentException {
      // An unknown name finds no entry and is turned into an IllegalArgumentException, never a
      // null result.
      ParamDescription description =
         (ParamDescription) listParam.get(name.toLowerCase());
      if (null == description) {
         throw new IllegalArgumentException("Invalid parameter name:" + name);
      }
      return description;
   }

   public static final Object getDefault(String pName)
      throws IllegalArgumentException {
      return (getDescription(pName)).value;
   }

   public static final boolean toExport(String pName)
      throws IllegalArgumentException {
      return (getDescription(pName)).toExport;
   }

   /**
    * Enumerates the lower-cased keys of the shared table, which is written only during class
    * initialization.
    */
   public static final Enumeration getListParam() {
      return listParam.keys();
   }

}
