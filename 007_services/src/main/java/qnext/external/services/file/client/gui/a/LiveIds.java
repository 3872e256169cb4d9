/*
 * String IDs the live skin uses to look up components, icons and menu items in its skin resource,
 * so each must match a name there exactly. Most IDs start with the frame ID PLFTCLNT_LIVE and a
 * dot, and controls that belong to one zone add a further Local. or Remote. segment. The menu item
 * IDs use a separate FileShare.MenuItem prefix instead of the frame ID.
 */
package qnext.external.services.file.client.gui.a;

public final class LiveIds extends qnext.external.services.common.gui.skin.SkinIds
{

    public static final String
    FRAME_ID = "PLFTCLNT_LIVE"; // Frame ID

    /**
     * Every frame-level ID below starts with this, so MAINSPLIT is PLFTCLNT_LIVE.MainSplitter.
     */
    private static final String ID_PREFFIX = FRAME_ID + ".";

    // Main Panels
    public static final String MAINSPLIT =
            ID_PREFFIX + "MainSplitter";

    public static final String LOCAL_REMOTE_SPLIT =
            ID_PREFFIX + "LocalRemoteSplitter";

    public static final String LOCAL_FILE_EXPLORER_PANEL =
            ID_PREFFIX + "LocalTable";

    /**
     * Scroll pane IDs extend their table's ID, giving PLFTCLNT_LIVE.LocalTable.ScrollPane.
     */
    public static final String LOCAL_FILE_EXPLORER_SCROLL_PANE =
            LOCAL_FILE_EXPLORER_PANEL + ".ScrollPane";

    public static final String REMOTE_FILE_EXPLORER_PANEL =
            ID_PREFFIX + "RemoteTable";

    public static final String REMOTE_FILE_EXPLORER_SCROLL_PANE =
            REMOTE_FILE_EXPLORER_PANEL + ".ScrollPane";

    public static final String FOLDER_UP = ID_PREFFIX + "FolderUp";

    public static final String FDD_ICON = ID_PREFFIX + "FddIcon";
    public static final String HDD_ICON = ID_PREFFIX + "HddIcon";

    public static final String QUEUE_PANEL =
            ID_PREFFIX + "QueuePanel";

    public static final String FILE_SHARING_LOGO
     = ID_PREFFIX + "FileSharingLogo";

    /**
     * Both zone prefixes end with a dot so a component name can be appended directly, for example
     * PLFTCLNT_LIVE.Local.ComboBox.
     */
    public static final String LOCATION_LOCAL_ID =
            ID_PREFFIX + "Local.";
    public static final String LOCATION_REMOTE_ID =
            ID_PREFFIX + "Remote.";

    public static final String LOCAL_ZONE_TITLE_LABEL =
            ID_PREFFIX + "LocalZoneTitleLabel";

    public static final String LOCAL_PANEL_TITLEBAR =
            ID_PREFFIX + "PanelLocalTitlebar";

    public static final String REMOTE_ZONE_TITLE_LABEL =
            ID_PREFFIX + "RemoteZoneTitleLabel";

    public static final String REMOTE_PANEL_TITLEBAR =
            ID_PREFFIX + "PanelRemoteTitlebar";

    public static final String FOLDER_CLOSED_ICON =
            ID_PREFFIX + "FolderClosedIcon";

    public static final String FOLDER_CLOSED_LARGE_ICON =
            ID_PREFFIX + "FolderClosedLargeIcon";

    public static final String FILE_ICON = ID_PREFFIX + "FileIcon";

    public static final String FILE_LARGE_ICON = ID_PREFFIX + "FileLargeIcon";

    public static final String FILE_REMOTE_LOAD_LABEL =
            ID_PREFFIX + "RemoteLoadLabel";

    //Buttons IDs:

    //local zone:
    public static final String[]
    LIST_ID_TOOLBAR_LOCAL = {
        LOCATION_LOCAL_ID + "ViewsButton",
        LOCATION_LOCAL_ID + "FilterButton",
        LOCATION_LOCAL_ID + "RefreshButton",
        LOCATION_LOCAL_ID + "SelectAllButton",
        LOCATION_LOCAL_ID + "NewFolderButton",
        LOCATION_LOCAL_ID + "DeleteButton",
        LOCATION_LOCAL_ID + "RenameButton",
        LOCATION_LOCAL_ID + "ViewButton"
    };

    //Combo boxes
    public static final String LOCAL_COMBOBOX =
            LOCATION_LOCAL_ID + "ComboBox";

    /**
     * The local toolbar array above has eight IDs and the remote one below has seven; only the
     * local zone lists a ViewButton. Combo box and up button IDs follow the same zone pattern,
     * giving PLFTCLNT_LIVE.Local.UpButton.
     */
    public static final String LOCAL_UP_BUTTON =
            LOCATION_LOCAL_ID + "UpButton";

    // remote zone:
    public static final String[]
    LIST_ID_TOOLBAR_REMOTE = {
        LOCATION_REMOTE_ID + "ViewsButton",
        LOCATION_REMOTE_ID + "FilterButton",
        LOCATION_REMOTE_ID + "RefreshButton",
        LOCATION_REMOTE_ID + "SelectAllButton",
        LOCATION_REMOTE_ID + "NewFolderButton",
        LOCATION_REMOTE_ID + "DeleteButton",
        LOCATION_REMOTE_ID + "RenameButton"
    };

    //Combo boxes
    public static final String REMOTE_COMBOBOX =
            LOCATION_REMOTE_ID + "ComboBox";
    public static final String REMOTE_UP_BUTTON =
            LOCATION_REMOTE_ID + "UpButton";

    //Queue Zone:
    public static final String[]
    LIST_ID_TOOLBAR_QUEUE = {
        ID_PREFFIX + "LowerPriorityButton",
        ID_PREFFIX + "HigherPriorityButton",
        ID_PREFFIX + "selectedAll",
        ID_PREFFIX + "Start",
        ID_PREFFIX + "StartAll",
        ID_PREFFIX + "Pause",
        ID_PREFFIX + "PauseAll",
        ID_PREFFIX + "DeleteTransferTask",
        ID_PREFFIX + "DeleteAllTransferTasks"
    };

    /**
     * The nine queue toolbar IDs above use the bare frame prefix with no zone segment, and
     * selectedAll is the only one starting in lower case. From here on, menu IDs drop the frame
     * prefix, and the explorer items share this FileShare.MenuItem.Explorer. prefix.
     */
    public static final String MENU_ID_PREFIX_EXPLORER =
            "FileShare.MenuItem.Explorer.";

    public static final String MENU_ITEM_FILE_QUEUE_VIEW =
            "FileShare.MenuItem.ViewFile";

    /**
     * Resolves to FileShare.MenuItem.Explorer.ViewLargeIcons; the other view and filter items
     * differ only in the final name.
     */
    public static final String MENU_ITEM_VIEWS_LARGE_ICONS =
            MENU_ID_PREFIX_EXPLORER + "ViewLargeIcons";
    public static final String MENU_ITEM_VIEWS_SMALL_ICONS =
            MENU_ID_PREFIX_EXPLORER + "ViewSmallIcons";
    public static final String MENU_ITEM_VIEWS_LIST_ICONS =
            MENU_ID_PREFIX_EXPLORER + "ViewList";
    public static final String MENU_ITEM_VIEWS_DETAILS_VIEW =
            MENU_ID_PREFIX_EXPLORER + "ViewDetailsView";

    public static final String MENU_ITEM_FILTER_MUSIC =
            MENU_ID_PREFIX_EXPLORER + "FilterMusic";
    public static final String MENU_ITEM_FILTER_PICTURES =
            MENU_ID_PREFIX_EXPLORER + "FilterPictures";
    public static final String MENU_ITEM_FILTER_DOCS =
            MENU_ID_PREFIX_EXPLORER + "FilterDocs";
    public static final String MENU_ITEM_FILTER_SOFT =
            MENU_ID_PREFIX_EXPLORER + "FilterSoft";
    public static final String MENU_ITEM_FILTER_MOVIES =
            MENU_ID_PREFIX_EXPLORER + "FilterMovies";
    public static final String MENU_ITEM_FILTER_ALL_FILES =
            MENU_ID_PREFIX_EXPLORER + "FilterAllFiles";

    /**
     * Each zone has its own focus panel ID, while the active and inactive focus images below are
     * single frame-level IDs shared by both zones.
     */
    public static final String LOCAL_FOCUS_PANEL =
            LOCATION_LOCAL_ID + "FocusImagePanel";

    public static final String REMOTE_FOCUS_PANEL =
            LOCATION_REMOTE_ID + "FocusImagePanel";

    //Focus images
    public static final String FOCUS_IMAGE_ACTIVE =
            ID_PREFFIX + "ActiveFocusImage";
    public static final String FOCUS_IMAGE_INACTIVE =
            ID_PREFFIX + "InactiveFocusImage";
}
