/*
 * Compile-time and startup switches for file-service debug tracing, plus a few shared tag, XML
 * attribute and command constants. Final flags built from isDEBUG fold to fixed values. The
 * mutable trace flags are filled by a static block that checks each debug stream: when the stream
 * is non-null it sets one chosen set of values, otherwise it sets that group all false. With every
 * stream set to null as shown, every mutable flag ends up false once the class is initialized.
 */
package qnext.external.services.file.common.a;

public class DebugFlags
{

   public final static boolean isDEBUG               = false;
   /**
    * Both operands must be true, so this stays false unless isDEBUG and the trailing literal are
    * both changed to true.
    */
   public final static boolean isDEBUG_EXTRA         = isDEBUG && false;
   
   
   private static final String DBG_FILE_TRACE_BASE = "./services/KDbg_FS_";
   
                                                     
   /**
    * Each stream constant gates one group of mutable flags in the static block below; setting one
    * to a non-null name switches on that group's chosen flags.
    */
   public static final String  DBG_STREAM_DATA       = null;

   public static final String DBG_STREAM_CMD         = null;

   public static final String  DBG_STREAM_CGF        = null;

   public static final String  DBG_STREAM_FILE_TRANSFER = null;
                                                     
   public static final String  DBG_STREAM_GUI        = null;
                                                     
   public static final String  DBG_STREAM_MEASURE    = null;

   public static final String  DBG_STREAM_API_CALL   = null;

   public static final String  DBG_STREAM_POOL_SERVER   = null;
   
                                                     
   public static boolean MEASURE_DS;
   public static boolean MEASURE_SRV;
   public static boolean MEASURE_CFG;
   public static boolean DS_CONTANER_RESOURCE;
   public static boolean DS_RESOURCE;
   
   /**
    * Naming TOOL_DS_EXPLORER through the class lets this line come before that field's
    * declaration; both operands are compile-time constants, so the result is false.
    */
   public final static boolean DS_BUILD_XML           = isDEBUG && DebugFlags.TOOL_DS_EXPLORER;
   public static boolean       DS_PERMISSION;
   public static boolean       DS_UPDATE;
   public static boolean       PATH_TRANSLATE;
   public static boolean CMD_STATUS;
   public static boolean CMD_SRV_BROWSE;
   public static boolean CMD_SRV_SEARCH;

   public static boolean CMD_BASE;
   public static boolean CMD_CLN_BROWSE; // wyswietla komendy po sieci
   public static boolean CMD_CLN_SEARCH; // wyswietla komendy po sieci
   public static boolean CMD_CLN_AUTO_RESUME;

   public static boolean CGF_TABLE;
   public static boolean CGF_IO;
   public static boolean API_CALL_CFG;
   public static boolean API_CALL_SRV;
   public static boolean API_CALL_CLN;

   // globalny check konsystencji danych
   public final static boolean  DATA_CHECKS_FULL      = false;

   public static boolean TRACE_BROWSE_TIME_OUT;
   public static boolean TRACE_GUI;
   public static boolean TRACE_GUI_DRAG_DROP;
   public static boolean TRACE_CLN_GUI_COMBO_HISTORY;
   public static boolean TRACE_GUI_UPDATE_STATE;
   public static boolean TRACE_TRANSFER;
   public static boolean TRACE_TRANSFER_DOWNLOAD;
   public static boolean TRACE_TRANSFER_UPLOAD;
   public static boolean TRACE_SRV_FS;

   /**
    * The trailing true makes this true whatever isDEBUG is; DS_CLIENT_USE below is built the same
    * way and is also true.
    */
   public final static boolean  CHECK_CLIENT_PERMISSION      = isDEBUG ||
                                													    true  ;

   public final static boolean DS_CLIENT_USE                 = isDEBUG ||
             											        true ;

   // otwarcie explorera na dana metode - wymagane isDEBUG
   public final static boolean TOOL_DS_EXPLORER                    = isDEBUG &&
                                                               		  false;

   // flagi sledzenia wlaczane tylko gdy ustawiony jest odpowiedni strumien
   static
   {
     // The blocks run top to bottom, and each one writes the same flags in both branches, so no
     // flag is left at its JVM default. Example: with DBG_STREAM_DATA non-null, only
     // DS_CONTANER_RESOURCE and DS_UPDATE become true, and the other four flags of this group stay
     // false.
     if (null != DBG_STREAM_DATA)
     {
       DS_CONTANER_RESOURCE = true;
       DS_RESOURCE = false;
       DS_PERMISSION = false;
       PATH_TRANSLATE = false;
       DS_UPDATE = true;
       CMD_CLN_AUTO_RESUME = false;
     }
     else
     {
       DS_PERMISSION = false;
       DS_RESOURCE = false;
       DS_CONTANER_RESOURCE = false;
       PATH_TRANSLATE = false;
       DS_UPDATE = false;
       CMD_CLN_AUTO_RESUME = false;
     }

      // Even with the command stream on, the browse and search command flags stay false; only
      // CMD_STATUS, CMD_BASE and TRACE_SRV_FS are enabled.
      if (null != DBG_STREAM_CMD)
      {
        CMD_CLN_BROWSE = false;
        CMD_SRV_BROWSE = false;
        CMD_CLN_SEARCH = false;
        CMD_SRV_SEARCH = false;
        CMD_STATUS = true;
        CMD_BASE = true;
        TRACE_SRV_FS = true;
      }
      else
      {
        CMD_CLN_BROWSE = false;
        CMD_SRV_BROWSE = false;
        CMD_CLN_SEARCH = false;
        CMD_SRV_SEARCH = false;
        CMD_STATUS = false;
        CMD_BASE = false;
        TRACE_SRV_FS = false;
      }

      if (null != DBG_STREAM_CGF)
      {
        CGF_TABLE = true;
        CGF_IO = true;
      }
      else
      {
        CGF_IO = false;
        CGF_TABLE = false;
      }

      if(DBG_STREAM_GUI != null)
      {
        TRACE_GUI = true;
        TRACE_GUI_DRAG_DROP = false;
        TRACE_CLN_GUI_COMBO_HISTORY = false;
        TRACE_BROWSE_TIME_OUT = false;
        TRACE_GUI_UPDATE_STATE = true;
      }
      else
      {
        TRACE_GUI = false;
        TRACE_GUI_DRAG_DROP = false;
        TRACE_CLN_GUI_COMBO_HISTORY = false;
        TRACE_BROWSE_TIME_OUT = false;
        TRACE_GUI_UPDATE_STATE = false;
      }

      // MEASURE_DS is false in both branches, so enabling the measure stream turns on only
      // MEASURE_SRV and MEASURE_CFG.
      if(DBG_STREAM_MEASURE != null)
      {
        MEASURE_DS = false;
        MEASURE_SRV = true;
        MEASURE_CFG = true;
      }
      else
      {
        MEASURE_DS = false;
        MEASURE_SRV = false;
        MEASURE_CFG = false;
      }

      if(DBG_STREAM_FILE_TRANSFER != null)
      {
        TRACE_TRANSFER = true;
        TRACE_TRANSFER_DOWNLOAD = true;
        TRACE_TRANSFER_UPLOAD = true;
      }
      else
      {
        TRACE_TRANSFER = false;
        TRACE_TRANSFER_DOWNLOAD = false;
        TRACE_TRANSFER_UPLOAD = false;
      }

      if(null != DBG_STREAM_API_CALL)
      {
        API_CALL_CLN = true;
        API_CALL_SRV = true;
        API_CALL_CFG = true;
      }
      else
      {
        API_CALL_CLN = false;
        API_CALL_SRV = false;
        API_CALL_CFG = false;
      }
   }

  /**
   * Like the other debug-only final flags, this is false because its right operand is false.
   */
  public final static boolean DS_EXPORT_ON_UPDATE              = isDEBUG &&
                                                                    false;

  public final static String TAG_DS_EXPORT_ON_UPDATE           = "FSSDSSExport";

  public final static String TAG_DS_TIME_UPDATE_MS             = "FSTimeUpdate";

  public final static String TAG_TIMEOUT_RESPONSE              = "FSSTimeoutResponse";


  /**
   * Attribute names for an XML description of entries: name, date, size, directory flag and
   * permissions.
   */
  public final static String XML_ATTRIB_NAME                    = "name";
  public final static String XML_ATTRIB_DATE                    = "date";
  public final static String XML_ATTRIB_SIZE                    = "size";
  public final static String XML_ATTRIB_IS_DIR                  = "isDir";
  public final static String XML_ATTRIB_PERM                    = "perm";


  /**
   * The two server command codes use distinct single-bit values.
   */
  public static final int SRV_CMD_OPEN_DS_EXPLORER                  = 0x0001;
  public static final int SRV_CMD_RESET_DS_UPDATE                   = 0x0002;


  /**
   * Has no body, but calling it still forces class initialization, which runs the static block
   * above if it has not run yet.
   */
  public final static void init()
  {
  }

  private static volatile boolean isInit = false;

}
