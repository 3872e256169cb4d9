/*
 * Registers the jukebox resource keys with the SkinLocale base class, gives each key a public
 * Integer id, and supplies built-in English text for three of them. During class initialization,
 * each constant comes from passing the key array and the next jbID index to addToHashTable. The
 * first key gets index 0 and the last, the column-length key, gets index 32. A static block then
 * traces the base class's resource count when its debug flag is set. getStaticString maps the
 * three name ids to fixed text and returns an empty string for anything else.
 */
package qnext.external.services.jukebox.common.c.a;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.DebugStreams;

public class JbSkinLocale extends SkinLocale {

   /**
    * The order here must match the order of the constant declarations below, because constant n
    * receives index n. Adding a key to only one of the two lists shifts every later pairing. The
    * array must also stay above the constants, because static fields initialize in textual order
    * and an array declared later would still be null.
    */
   private static final String[] jbResourceNames = new String[]{"IDS_JB_CLIENT_NAME",
      "IDS_JB_SERVICE_NAME",
      "IDS_JB_CONFIGURATION_NAME",
      "IDS_TXT_PLJBCLNT_MNU_PLAYLIST_MORE",
      "IDS_JB_CFG_PROP_TEXT_ERROR",
      "IDS_JB_CFG_FSEL_TEXT_ERROR",
      "IDS_JB_CFG_FSEL_TEXT_MEDIA_SCAN_RESULT",
      "IDS_JB_CFG_FSEL_TITLE_TABLE_SHARED_FOLDERS",
      "IDS_LABEL_JB_CFG_PROGRESS_START",
      "IDS_LABEL_JB_CFG_PROGRESS_ESTIMATING",
      "IDS_LABEL_JB_CFG_PROGRESS_ESTIMATED",
      "IDS_LABEL_JB_CFG_PROGRESS_PROCESSING",
      "IDS_LABEL_JB_CFG_PROGRESS_END",
      "IDS_LABEL_JB_CFG_PROGRESS_CANCELLED",
      "IDS_LABEL_JB_CFG_PROGRESS_ERROR",
      "IDS_TOT_PLJBCLNT_SLIDER_POSITION_TIME",
      "IDS_JB_CLNT_STATUS_RECEIVING",
      "IDS_JB_CLNT_STATUS_BUFFERING",
      "IDS_JB_CLNT_STATUS_PLAYING",
      "IDS_JB_CLNT_STATUS_SONG_COUNT",
      "IDS_JB_CLNT_CATEGORY_NOW_PLAYING",
      "IDS_JB_CLNT_CATEGORY_PLAYLISTS",
      "IDS_JB_CLNT_CATEGORY_NEW_PLAYLIST",
      "IDS_JB_CLNT_ERROR_NO_LINE",
      "IDS_JB_CLNT_ERROR_UNSUPPORT_FILE",
      "IDS_JB_CLNT_ERROR_NO_RESPONSE",
      "IDS_JB_CLNT_ERROR_DURING_PLAYBACK",
      "IDS_JB_CLNT_ERROR_SERVER_CONFIG",
      "IDS_JB_CLNT_COLUMN_TITLE",
      "IDS_JB_CLNT_COLUMN_ARTIST",
      "IDS_JB_CLNT_COLUMN_ALBUM",
      "IDS_JB_CLNT_COLUMN_GENRE",
      "IDS_JB_CLNT_COLUMN_LENGTH"};
   /**
    * A non-final counter used up by the post-increments below; after class initialization it
    * equals 33, the number of keys.
    */
   static int jbID = 0;
   /**
    * jbID++ passes the current value and then advances it, so this constant gets index 0, the next
    * one 1, and so on.
    */
   public static final Integer IDS_JB_CLIENT_NAME = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_SERVICE_NAME = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CONFIGURATION_NAME = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_TXT_PLJBCLNT_MNU_PLAYLIST_MORE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CFG_PROP_TEXT_ERROR = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CFG_FSEL_TEXT_ERROR = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CFG_FSEL_TEXT_MEDIA_SCAN_RESULT = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CFG_FSEL_TITLE_TABLE_SHARED_FOLDERS = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_START = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_ESTIMATING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_ESTIMATED = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_PROCESSING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_END = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_CANCELLED = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_LABEL_JB_CFG_PROGRESS_ERROR = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_TOT_PLJBCLNT_SLIDER_POSITION_TIME = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_STATUS_RECEIVING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_STATUS_BUFFERING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_STATUS_PLAYING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_STATUS_SONG_COUNT = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_CATEGORY_NOW_PLAYING = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_CATEGORY_PLAYLISTS = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_CATEGORY_NEW_PLAYLIST = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_ERROR_NO_LINE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_ERROR_UNSUPPORT_FILE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_ERROR_NO_RESPONSE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_ERROR_DURING_PLAYBACK = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_ERROR_SERVER_CONFIG = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_COLUMN_TITLE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_COLUMN_ARTIST = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_COLUMN_ALBUM = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_COLUMN_GENRE = addToHashTable(jbResourceNames, jbID++);
   public static final Integer IDS_JB_CLNT_COLUMN_LENGTH = addToHashTable(jbResourceNames, jbID++);

   static {
      // Runs only after every constant above has been initialized; dbgTrace and resourceStrings
      // come from SkinLocale.
      if (dbgTrace) {
         DebugTrace.traceln(DebugStreams.DBG_STREAM_LOCALIZATION, "KJBSkinLocale loaded, resourceStrings - " + resourceStrings.size());
      }
   }

   /**
    * Fallback texts at positions 0 to 2, in the same order as the first three keys; the trailing
    * comma adds no element.
    */
   private static final String[] strings = new String[]{
      "Jukebox Client",
      "Jukebox",
      "Jukebox Properties",};

   /**
    * Compares int values rather than Integer references, so any Integer with a matching value
    * works. For example, getStaticString(IDS_JB_SERVICE_NAME) returns "Jukebox", and an id
    * matching none of the three values yields an empty string. A null id throws
    * NullPointerException from intValue.
    */
   public static String getStaticString(Integer id) {
      if (id.intValue() == IDS_JB_CLIENT_NAME.intValue()) {
         return strings[0];
      } else if (id.intValue() == IDS_JB_SERVICE_NAME.intValue()) {
         return strings[1];
      } else if (id.intValue() == IDS_JB_CONFIGURATION_NAME.intValue()) {
         return strings[2];
      }
      return "";
   }
}
