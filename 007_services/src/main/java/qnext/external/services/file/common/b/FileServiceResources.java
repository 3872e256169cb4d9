/*
 * Defines the file-service string resource identifiers by passing each name of a fixed list to the
 * inherited addToHashTable, and maps three of those identifiers to built-in service names. Static
 * initialization runs in textual order: first the name array, then each Integer identifier, then
 * the trace block, then the built-in name array. getStaticString compares its argument by int
 * value against three of the identifiers, so it relies on all of these having been set.
 */
package qnext.external.services.file.common.b;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.common.gui.skin.SkinLocale;

public class FileServiceResources extends SkinLocale
{

   /**
    * Position in this array matters: each identifier below passes its own index here. Inserting,
    * removing or reordering a name therefore requires renumbering every later identifier. The list
    * holds 48 names, at indices 0 to 47.
    */
   private static String[] FSResourceNames = {
       // CAPTION - opcje paska menu
       // -----------
          "IDS_FS_SERICE_NAME",
          "IDS_CONFIGURATION_NAME",
          "IDS_CLIENT_NAME",
           // opcje paska
          "IDS_BROWSE",
          "IDS_CREATE",
          "IDS_DELETE",
          "IDS_OVERWRITE",
          "IDS_RENAME",
          "IDS_WRITE",
          "IDS_DOWNLOAD",
       // opcje explorera
          "IDS_EXPLORER_NO",
          "IDS_EXPLORER_NO_ALL",
          "IDS_EXPLORER_YES",
          "IDS_EXPLORER_YES_ALL",
          "IDS_EXPLORER_NAME",
          "IDS_EXPLORER_SIZE",
          "IDS_EXPLORER_DATE",
       // Stringi z kolejki
          "IDS_CLIENT_QUEUE_ACTION_NONE",
          "IDS_CLIENT_QUEUE_ACTION_RECEIVE",
          "IDS_CLIENT_QUEUE_ACTION_SEND",
       // okno dialogowe
          "IDS_CLN_DLG_OVERWRITE",
          "IDS_CLIENT_ERROR_DIALOG",
          "IDS_EXPLORER_DEL_ITEMS",
       // GUI
          "IDS_CLN_ERR_OVERWRITE_EXIST",
          "IDS_CLN_ERR_OVERWRITE_ASK_1",
          "IDS_CLN_ERR_OVERWRITE_ASK_2",
          "IDS_CLN_ERR_OVERWRITE_ASK_3",
          "IDS_CLN_ERR_OVERWRITE_DELAY",
          "IDS_CLN_ERR_BUSY",
          "IDS_CLIENT_WRONG_CHARACTERS",
          "IDS_NO_FATAL_ERROR_DURING_START_TRANSFER",
          "IDS_CANNOT_ACTION_ITEM",
          "IDS_FILE_EXIST_IN_QUEUE",
          "IDS_CLIENT_ON_LOCAL_EXIST_NOT",
          "IDS_CLIENT_ON_REMOTE_EXIST_NOT",
          "IDS_EXPLORER_MEDIA_WRITE_PROTECTED",
          "IDS_EXPLORER_NO_PERMISSION",
          "IDS_EXPLORER_WANT_TO_DEL_LOCAL",
          "IDS_EXPLORER_WANT_TO_DEL_REMOTE",
          "IDS_EXPLORER_SAME_FILE_EXISTS",
          "IDS_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST",
          "IDS_CLN_MSG_ERR_NO_MEDIA",
          "IDS_CLN_MSG_ERR_VER_DIFF",
          "IDS_CLIENT_DOWN_UPLOAD_FOLDER_NOT_SET",
          "IDS_CLN_MSG_NO_RESPONSE",
          "IDS_CLN_MSG_SOME_ITEMS",
          "IDS_EXPLORER_NEW_FOLDER",
       // wspolne
          "IDS_COMMON_INFO"
       };

   // CAPTION - opcje paska menu
   public static final Integer IDS_FS_SERICE_NAME                       = addToHashTable(FSResourceNames, 0);
   /**
    * Each call passes the whole array and the index of this identifier's own name, here 1 for
    * IDS_CONFIGURATION_NAME; the returned Integer is what callers use as the resource ID.
    */
   public static final Integer IDS_CONFIGURATION_NAME                   = addToHashTable(FSResourceNames, 1);
   public static final Integer IDS_CLIENT_NAME                          = addToHashTable(FSResourceNames, 2);
   public static final Integer IDS_BROWSE                               = addToHashTable(FSResourceNames, 3);
   public static final Integer IDS_CREATE                               = addToHashTable(FSResourceNames, 4);
   public static final Integer IDS_DELETE                               = addToHashTable(FSResourceNames, 5);
   public static final Integer IDS_OVERWRITE                            = addToHashTable(FSResourceNames, 6);
   public static final Integer IDS_RENAME                               = addToHashTable(FSResourceNames, 7);
   public static final Integer IDS_WRITE                                = addToHashTable(FSResourceNames, 8);
   public static final Integer IDS_DOWNLOAD                             = addToHashTable(FSResourceNames, 9);
   /**
    * Indices 10 to 16 follow the explorer group of the array, from IDS_EXPLORER_NO through
    * IDS_EXPLORER_DATE.
    */
   public static final Integer IDS_EXPLORER_NO                          = addToHashTable(FSResourceNames, 10);
   public static final Integer IDS_EXPLORER_NO_ALL                      = addToHashTable(FSResourceNames, 11);
   public static final Integer IDS_EXPLORER_YES                         = addToHashTable(FSResourceNames, 12);
   public static final Integer IDS_EXPLORER_YES_ALL                     = addToHashTable(FSResourceNames, 13);
   public static final Integer IDS_EXPLORER_NAME                        = addToHashTable(FSResourceNames, 14);
   public static final Integer IDS_EXPLORER_SIZE                        = addToHashTable(FSResourceNames, 15);
   public static final Integer IDS_EXPLORER_DATE                        = addToHashTable(FSResourceNames, 16);
   public static final Integer IDS_CLIENT_QUEUE_ACTION_NONE             = addToHashTable(FSResourceNames, 17);
   public static final Integer IDS_CLIENT_QUEUE_ACTION_RECEIVE          = addToHashTable(FSResourceNames, 18);
   public static final Integer IDS_CLIENT_QUEUE_ACTION_SEND             = addToHashTable(FSResourceNames, 19);
   public static final Integer IDS_CLN_DLG_OVERWRITE                    = addToHashTable(FSResourceNames, 20);
   public static final Integer IDS_CLIENT_ERROR_DIALOG                  = addToHashTable(FSResourceNames, 21);
   public static final Integer IDS_EXPLORER_DEL_ITEMS                   = addToHashTable(FSResourceNames, 22);
   /**
    * The GUI group runs from index 23 to 46, and its three overwrite-question identifiers use the
    * consecutive indices 24, 25 and 26.
    */
   public static final Integer IDS_CLN_ERR_OVERWRITE_EXIST              = addToHashTable(FSResourceNames, 23);
   public static final Integer IDS_CLN_ERR_OVERWRITE_ASK_1              = addToHashTable(FSResourceNames, 24);
   public static final Integer IDS_CLN_ERR_OVERWRITE_ASK_2              = addToHashTable(FSResourceNames, 25);
   public static final Integer IDS_CLN_ERR_OVERWRITE_ASK_3              = addToHashTable(FSResourceNames, 26);
   public static final Integer IDS_CLN_ERR_OVERWRITE_DELAY              = addToHashTable(FSResourceNames, 27);
   public static final Integer IDS_CLN_ERR_BUSY                         = addToHashTable(FSResourceNames, 28);
   public static final Integer IDS_CLIENT_WRONG_CHARACTERS              = addToHashTable(FSResourceNames, 29);
   public static final Integer IDS_NO_FATAL_ERROR_DURING_START_TRANSFER = addToHashTable(FSResourceNames, 30);
   public static final Integer IDS_CANNOT_ACTION_ITEM                   = addToHashTable(FSResourceNames, 31);
   public static final Integer IDS_FILE_EXIST_IN_QUEUE                  = addToHashTable(FSResourceNames, 32);
   public static final Integer IDS_CLIENT_ON_LOCAL_EXIST_NOT            = addToHashTable(FSResourceNames, 33);
   public static final Integer IDS_CLIENT_ON_REMOTE_EXIST_NOT           = addToHashTable(FSResourceNames, 34);
   public static final Integer IDS_EXPLORER_MEDIA_WRITE_PROTECTED       = addToHashTable(FSResourceNames, 35);
   public static final Integer IDS_EXPLORER_NO_PERMISSION               = addToHashTable(FSResourceNames, 36);
   public static final Integer IDS_EXPLORER_WANT_TO_DEL_LOCAL           = addToHashTable(FSResourceNames, 37);
   public static final Integer IDS_EXPLORER_WANT_TO_DEL_REMOTE          = addToHashTable(FSResourceNames, 38);
   public static final Integer IDS_EXPLORER_SAME_FILE_EXISTS            = addToHashTable(FSResourceNames, 39);
   public static final Integer IDS_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST = addToHashTable(FSResourceNames, 40);
   public static final Integer IDS_CLN_MSG_ERR_NO_MEDIA                 = addToHashTable(FSResourceNames, 41);
   public static final Integer IDS_CLN_MSG_ERR_VER_DIFF                 = addToHashTable(FSResourceNames, 42);
   public static final Integer IDS_CLIENT_DOWN_UPLOAD_FOLDER_NOT_SET    = addToHashTable(FSResourceNames, 43);
   public static final Integer IDS_CLN_MSG_NO_RESPONSE                  = addToHashTable(FSResourceNames, 44);
   public static final Integer IDS_CLN_MSG_SOME_ITEMS                   = addToHashTable(FSResourceNames, 45);
   /**
    * Index 46 is the last GUI entry. IDS_COMMON_INFO takes 47, the final array slot, so a name
    * appended to the array would need index 48.
    */
   public static final Integer IDS_EXPLORER_NEW_FOLDER                  = addToHashTable(FSResourceNames, 46);
   
   // wspolne
   public static final Integer IDS_COMMON_INFO                          = addToHashTable(FSResourceNames, 47);

   // prywatna statyczna tablica wykorzystywana przy wywołaniu metody getStaticString,
   // trzymane sa w niej nazwy serwisów


   public static String getStaticString(Integer resID)
   {
     // Each branch compares int values rather than Integer references, so any Integer with an
     // equal value matches, and a null resID throws NullPointerException here. Example: passing
     // IDS_CLIENT_NAME, registered from index 2 of the name array, takes the first branch and
     // returns strings[0], "File Sharing Client". The order in strings differs from the order of
     // the identifiers. Any identifier other than these three yields "***".
     if (resID.intValue() == IDS_CLIENT_NAME.intValue())
       return strings[0];
     
     else if (resID.intValue() == IDS_FS_SERICE_NAME.intValue())
       return strings[1];
     
     else if (resID.intValue() == IDS_CONFIGURATION_NAME.intValue())
       return strings[2];
     
     else return "***";     
   }

   /**
    * Runs once during class initialization, after all identifiers above are assigned and before
    * strings below is set.
    */
   static
   {
       // When dbgTrace is set, writes the size of resourceStrings to the localization stream of
       // the library-level DebugFlags, which is a different class from the file-service
       // DebugFlags.
       if (dbgTrace)
           DebugTrace.traceln(qnext.external.services.lib.DebugFlags.DBG_STREAM_LOCALIZATION, "SkinLocaleFS loaded, resourceStrings - " + resourceStrings.size());
   }
   
   /**
    * Initialized last, after the static block, so getStaticString returns the right names only
    * once class initialization has finished. Indices 0, 1 and 2 hold the client, service and
    * configuration names.
    */
   private static final String[] strings = { "File Sharing Client", "File Sharing", "File Sharing Configuration" };
}
