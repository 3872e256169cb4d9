/*
 * Defines the integer command codes that transfer logic and GUI pass to each other through the
 * executeCmd method inherited from CommandExecutor. A sender calls executeCmd with one of these
 * codes and an argument object, which may be null, and the receiver picks its action by the code.
 * Codes are grouped into numeric bands by area, and every value listed here is distinct, so a new
 * code must take an unused number. Because they are compile-time constants, their values are
 * copied into each class that uses them, so changing a value also means rebuilding those classes.
 */
package qnext.external.services.file.client.logic;

/**
 * Definiše vrednosti komandi koje se razmenjuju izmedju logike transfera i gui-a.
 */

public interface GuiCommands extends qnext.external.services.file.common.d.CommandExecutor {

    /**
     * Set at -1, below every other code and outside all the bands used for real commands.
     */
    public static final int   CMD_UNKNOWN                                = -1;

    public static final int   CMD_INIT                                   = 0;
    public static final int   CMD_FINISH                                 = 1;

//browsovanje

    public static final int   CMD_BROWSE_INTO_ROOT                       = 2;
    public static final int   CMD_BROWSE_FILE_SYSTEM_ROOT                = 5;
    public static final int   CMD_BROWSE_INTO_NON_FILE_SYSTEM_ROOT       = 6;
    public static final int   CMD_BROWSE_PARENT_FOLDER                   = 7;

//download fajlova

    public static final int   CMD_DOWNLOAD                               = 10;
    public static final int   CMD_DOWNLOAD_TO                            = 11;
    public static final int   CMD_GET_DOWNLOAD_FOLDER                    = 13;
    public static final int   CMD_SET_DOWNLOAD_FOLDER                    = 14;
    public static final int   CMD_DOWNLOAD_RECURSIVE                     = 16;
    /**
     * CMD_DOWNLOAD_STARTED is CMD_DOWNLOAD plus 300 (10 → 310), and CMD_UPLOAD_STARTED follows the
     * same rule (40 → 340).
     */
    public static final int   CMD_DOWNLOAD_STARTED                       = 310;

    public static final int   CMD_SET_PROGRESS                           = 21;
    public static final int   CMD_SET_FILES_INFO                         = 22;

//operacije nad elementima iz reda cekanja

    public static final int   CMD_QUEUE_MOVE_UP                          = 30;
    public static final int   CMD_QUEUE_MOVE_DOWN                        = 31;
    public static final int   CMD_QUEUE_DELETE_FILE                      = 32;
    public static final int   CMD_QUEUE_RESUME                           = 33;
    public static final int   CMD_QUEUE_EMPTY                            = 34;
    /**
     * The queue panel's popup sends the literal 35, with menu data from QueueMenu.createMenuData,
     * instead of this name, so this value and that literal must stay equal.
     */
    public static final int   CMD_QUEUE_SHOW_POPUP_MENU                  = 35;
    /**
     * The queue panel sends this with a null argument on every change of row selection, so toolbar
     * button states are rechecked each time.
     */
    public static final int   CMD_UPDATE_TOOLBAR_BUTTONS_STATES          = 37;

    public static final int   CMD_SET_QUEUE_FILE_ADD                     = 301;
    /**
     * The delete, empty, up and down codes in this group are their CMD_QUEUE_* request codes plus
     * 300 (30 → 330, 31 → 331, 32 → 332, 34 → 334), so keep that offset when adding a new pair.
     */
    public static final int   CMD_SET_QUEUE_FILE_DELETE                  = 332;
    public static final int   CMD_SET_QUEUE_EMPTY                        = 334;
    public static final int   CMD_SET_QUEUE_FILE_UP                      = 330;
    public static final int   CMD_SET_QUEUE_FILE_DOWN                    = 331;

//upload fajlova

    public static final int   CMD_UPLOAD                                 = 40;
    public static final int   CMD_UPLOAD_REQUEST                         = 41;

    public static final int   CMD_UPLOAD_RECURSIVE                       = 43;

    public static final int   CMD_UPLOAD_STARTED                         = 340;

    public static final int   CMD_VIEW                                   = 50;

    public static final int   CMD_RETRY                                  = 52;

    public static final int   CMD_QUEUE_PAUSE                            = 54;

//gui operacije

    public static final int   CMD_GUI_SET_VIEW                           = 60;
    public static final int   CMD_GUI_FILTER_FILE_TYPE                   = 61;
    public static final int   CMD_GUI_FILTER_FILE_TYPE_LOCAL             = 62;
    public static final int   CMD_GUI_FILTER_FILE_TYPE_REMOTE            = 63;
    public static final int   CMD_GUI_FILTER_SEARCH                      = 65;
    public static final int   CMD_GUI_SET_STATUS                         = 69;

    public static final int   CMD_REMOTE_REFRESH_ITEMS                   = 71;

    /**
     * RecursiveDownload sends this with the full name of a local folder it has just created,
     * passed as a String.
     */
    public static final int   CMD_LOCAL_REFRESH_ITEMS                    = 72;
    public static final int   CMD_REMOTE_EXPLORER_REFRESH_UPLOAD_ITEMS   = 73;

//ne postoji lokalni/udaljeni fajl
    public static final int   CMD_LOCAL_FILE_DOES_NOT_EXIST              = 76;
    public static final int   CMD_REMOTE_FILE_DOES_NOT_EXIST             = 77;

//pretraga
    public static final int   CMD_REMOTE_ADD_SEARCH_ITEM                 = 78;
    public static final int   CMD_REMOTE_CLEAR_SEARCH                    = 79;

//selektovani element sa strane udaljenog ili lokalnog fajl sistema

    public static final int   CMD_SELECTED_EVENT_FROM_LOCAL              = 80;
    public static final int   CMD_SELECTED_EVENT_FROM_REMOTE             = 81;
    public static final int   CMD_SELECTED_EVENT_DISABLE                 = 82;
    /**
     * Sent with a null argument on every mouse press on the queue table or its viewport, before a
     * non-left button selects the row under the pointer.
     */
    public static final int   CMD_SELECTED_EVENT_FROM_QUEUE              = 84;

//queue-sorting
    public static final int   CMD_QUEUE_SORTING                          = 89;

//nisu postavljeni upload/download folderi

    public static final int   CMD_NO_UPLOAD_FOLDER_IS_SET                = 97;
    public static final int   CMD_NO_DOWNLOAD_FOLDER_IS_SET              = 98;

//upload i download nisu dozvoljeni

    public static final int   CMD_UPLOAD_IS_DISALLOW                     = 100;
    public static final int   CMD_DOWNLOAD_IS_DISALLOW                   = 101;

//vraca selektovane resource
    public static final int   CMD_GET_SELECTED_REMOTE_FILES              = 111;
    public static final int   CMD_GET_SELECTED_QUEUE_FILE                = 112;

    public static final int   CMD_GET_SELECTED_FILES_FOR_UPLOAD          = 120;

    public static final int   CMD_FILE_EXIST_ON_DISK                     = 160;
    /**
     * RecursiveDownload sends this with the failing KMessageStatus when an error response has
     * reason 102 and canShowErrorMessage allows it.
     */
    public static final int   CMD_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST   = 161;
    public static final int   CMD_AVOID_MULTI_MSG_WHEN_SAME_SRC_DEST     = 171;

    public static final int   CMD_GUI_SELECT_ALL_CONTENTS                = 800;

    public static final int   CMD_START_TRANSFER                         = 900;

    public static final int   CMD_GUI_ERROR_WRONG_CHARACTERS_AT_RENAME   = 1000;

    public static final int   CMD_UPDATE_EXPLORER_BUTTONS                = 1100;

//startovanje i pauziranje svih fajlova u redu cekanja

    public static final int   CMD_QUEUE_RESUME_ALL                       = 1300;
    public static final int   CMD_QUEUE_PAUSE_ALL                        = 1301;

    public static final int   CMD_GUI_SELECT_ALL_IN_FILE_QUEUE           = 1400;

    public static final int   CMD_RETURN_STATE_TRANSFER                  = 1600;

    public static final int   CMD_ERROR_MEDIA_WRITE_PROTECTED            = 2000;
    public static final int   CMD_ERROR_WRITE_DENIED                     = 2001;
    /**
     * RecursiveDownload sends CMD_STATUS with a KMessageStatus argument and CMD_STATUS_REFRESH
     * with an OperationItem, so a receiver must cast the argument according to the code.
     */
    public static final int   CMD_STATUS                                 = 2002;
    public static final int  CMD_STATUS_REFRESH                         = 2003;

    public static final int   CMD_SEARCH_REQUEST_FROM_CORE               = 4000;

    public static final int   CMD_PERMISSION_ADD                         = 5000;
    public static final int   CMD_CHECK_PERMISSION                       = 5001;
    public static final int   CMD_CLN_UPDATE_DATA_STORAGE                = 5002;
    public static final int   CMD_CLN_GET_DS_TREE                        = 5003;
    public static final int   CMD_CLN_CANCEL_SEARCH                      = 5004;

    /**
     * The REQ_ and RES_ codes go through the same executeCmd path as the CMD_ codes and are
     * numbered one after another from 5100.
     */
    public static final int   REQ_CLN_OPERATION_FILE_SYSTEM              = 5100;
    public static final int   REQ_CLN_SRV_OPERATION_FILE_SYSTEM          = 5101;
    public static final int   RES_SRV_CLN_OPERATION_FILE_SYSTEM          = 5102;

//for timeout in remote explorer
    public static final int   CMD_REMOTE_EXPLORER_START_TIMEOUT          = 6000;
    public static final int   CMD_REMOTE_EXPLORER_CANCEL_TIMEOUT         = 6001;
    public static final int   CMD_REMOTE_EXPLORER_RESTART_TIMEOUT        = 6002;

//visualizing dialogs
    public static final int   CMD_REQ_LOGIC_GUI_SHOW_DIALOG_NO_FATAL_ERROR_DURING_START_TRANSFER                   = 10000;
    public static final int   CMD_REQ_LOGIC_GUI_SHOW_DIALOG_FILE_EXIST_IN_QUEUE                                     = 10001;

//DataSearch
    public static final int   CMD_GET_SEARCH_CONTENTS             				= 11000;


}
