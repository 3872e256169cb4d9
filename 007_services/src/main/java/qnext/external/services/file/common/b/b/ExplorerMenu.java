/*
 * Provides the shared part of the explorer context menus: open containing folder, new folder,
 * rename, delete and six filter entries, placed after whatever entries a subclass puts first. A
 * subclass reports its entry count through getPosStart, and every common position, enable bit and
 * id index is shifted by that count. The constructor fills listActionListener so that each entry's
 * listener sits at its own position, then loads the skin components. updateState turns an
 * ExplorerState into an enable mask and setFilterCheck turns a FileFilter type into a check mask,
 * both with bit N standing for position N.
 */
package qnext.external.services.file.common.b.b;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.services.api.SkinAPI;

public abstract class ExplorerMenu extends AbstractSkinMenu {
    
    protected static final String MENU_ID_PREFFIX = "FileShare.MenuItem.Explorer.";
    private static final String MENU_ID_OPEN_CONTAINING_FOLDER = MENU_ID_PREFFIX + "OpenContainingFolder";

    private static final String MENU_ID_NEW_FOLDER = MENU_ID_PREFFIX + "NewFolder";
    private static final String MENU_ID_RENAME = MENU_ID_PREFFIX + "Rename";
    private static final String MENU_ID_DELETE = MENU_ID_PREFFIX + "Delete";

    /**
     * The order here fixes the common entries' relative positions, so it must stay in step with
     * the POS_ fields and with the insertions in createListActionListener.
     */
    private static final String[] LIST_MENU_ID = {
        MENU_ID_OPEN_CONTAINING_FOLDER,
        MENU_ID_NEW_FOLDER,
        MENU_ID_RENAME,
        MENU_ID_DELETE,
        
        MENU_ID_PREFFIX + "FilterAllFiles",
        MENU_ID_PREFFIX + "FilterMusic",
        MENU_ID_PREFFIX + "FilterMovies",
        MENU_ID_PREFFIX + "FilterPictures",
        MENU_ID_PREFFIX + "FilterDocs",
        MENU_ID_PREFFIX + "FilterSoft"
        };
    
    /**
     * Arrays.binarySearch needs this array sorted; a single element always is, so any ids added
     * here must keep it sorted.
     */
    private static final String[] LIST_MENU_SEPAR_ID = {
        MENU_ID_DELETE
        };
    
    // the entries of the subclass come first, the common entries follow them
    private final int POS_START = getPosStart();
    /**
     * POS_START comes from getPosStart, which is called while this class's fields are initialized
     * and before any subclass field is, so an implementation may rely only on static data. With
     * DownloadMenu's start of 1, these positions run from 1 (open containing folder) to 10
     * (software filter).
     */
    public final int POS_OPEN_CONTAINING_FOLDER = POS_START;
    public final int POS_NEW = POS_OPEN_CONTAINING_FOLDER + 1;
    public final int POS_RENAME = POS_NEW + 1;
    public final int POS_DELETE = POS_RENAME + 1;
    public final int POS_FILTER_ALL = POS_DELETE + 1;
    public final int POS_FILTER_MUSIC = POS_FILTER_ALL + 1;
    public final int POS_FILTER_MOVIE = POS_FILTER_MUSIC + 1;
    public final int POS_FILTER_PICT = POS_FILTER_MOVIE + 1;
    public final int POS_FILTER_DOC = POS_FILTER_PICT + 1;
    public final int POS_FILTER_SOFT = POS_FILTER_DOC + 1;
    
    private final int COMP_OPEN_CONTAINING_FOLDER = (1 << POS_OPEN_CONTAINING_FOLDER);
    private final int COMP_STATE_NEW = (1 << POS_NEW);
    private final int COMP_STATE_RENAME = (1 << POS_RENAME);
    private final int COMP_STATE_DELETE = (1 << POS_DELETE);
    private final int COMP_STATE_FILTER_ALL = (1 << POS_FILTER_ALL);
    private final int COMP_STATE_FILTER_MUSIC = (1 << POS_FILTER_MUSIC);
    private final int COMP_STATE_FILTER_MOVIE = (1 << POS_FILTER_MOVIE);
    private final int COMP_STATE_FILTER_PICT = (1 << POS_FILTER_PICT);
    private final int COMP_STATE_FILTER_DOC = (1 << POS_FILTER_DOC);
    private final int COMP_STATE_FILTER_SOFT = (1 << POS_FILTER_SOFT);
    /**
     * All six filter entries are enabled or disabled together; with a start of 1 they occupy bits
     * 5 to 10, giving 0x7E0.
     */
    private final int COMP_STATE_FILTER =   COMP_STATE_FILTER_ALL | 
                                            COMP_STATE_FILTER_MUSIC | 
                                            COMP_STATE_FILTER_MOVIE | 
                                            COMP_STATE_FILTER_PICT | 
                                            COMP_STATE_FILTER_DOC | 
                                            COMP_STATE_FILTER_SOFT;
    /**
     * Target of every menu action; it is set in the constructor before createListActionListener
     * builds the listeners that call it.
     */
    protected qnext.external.services.file.common.b.c.AbstractExplorer actionReceiver;
    /**
     * Holds one ActionListener per menu position, at the index getListenerAt reads.
     */
    protected Vector listActionListener;
    
    public ExplorerMenu(SkinAPI skin, qnext.external.services.file.common.b.c.AbstractExplorer receiver) {
        super(skin, false);
        
        actionReceiver = receiver;
        
        // Capacity is the full entry count, the start plus ten common entries; the listeners must
        // all be in place before loadListComponent runs below.
        listActionListener = new Vector(getCount());
        createListActionListener();
        
        super.loadListComponent();
    }
    
    protected abstract int getPosStart();

    /**
     * Each true ExplorerState predicate sets its entry's bit, and entries with no bit stay
     * disabled; subclasses call this and then add bits for their own leading entries.
     */
    protected int toState(ExplorerState state) {
        int component = 0;
        if (true == state.canFilter()) {
            component |= COMP_STATE_FILTER;
        }
        if (true == state.canOpenContainingFolder()) {
            component |= COMP_OPEN_CONTAINING_FOLDER;
        }
        if (true == state.canCreate()) {
            component |= COMP_STATE_NEW;
        }
        if (true == state.canDelete()) {
            component |= COMP_STATE_DELETE;
        }
        if (true == state.canRename()) {
            component |= COMP_STATE_RENAME;
        }
        return component;
    }
    
    public void updateState(ExplorerState state) {
        super.updateEnable(toState(state));
    }
    
    public void setFilterCheck(qnext.external.services.file.common.b.d.FileFilter filter) {
        // A filter type matching none of the cases leaves check at 0, so updateCheck receives an
        // empty mask.
        int check = 0;
        switch(filter.getType()) {
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_ALL: 
                check = COMP_STATE_FILTER_ALL;
                break;
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_DOCUMENTS:
                check = COMP_STATE_FILTER_DOC;
                break;
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MUSIC:
                check = COMP_STATE_FILTER_MUSIC;
                break;
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_PICTURES:
                check = COMP_STATE_FILTER_PICT;
                break;
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_SOFTWARE_ARCH:
                check = COMP_STATE_FILTER_SOFT;
                break;
            case qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MOVIES:
                check = COMP_STATE_FILTER_MOVIE;
                break;
        }
        updateCheck(check);
    }
    
    /**
     * Gives 11 entries for a subclass with one leading entry and 12 for one with two.
     */
    protected final int getCount() {
        return getPosStart() + LIST_MENU_ID.length;
    }
    
    protected final ActionListener getListenerAt(int position) {
        return (ActionListener)listActionListener.get(position);
    }
    
    /**
     * Insertions go in rising position order, after the subclass has inserted its own entries.
     * Each index must not exceed the current vector size or insertElementAt throws, so the
     * subclass part has to come first.
     */
    protected void createListActionListener() {
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onOpenContainingFolder();
            }
            
        }, POS_OPEN_CONTAINING_FOLDER);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onNewFolder();
            }
            
        }, POS_NEW);

        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onRenameItem();
            }
            
        }, POS_RENAME);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onDeleteItem();
            }
            
        }, POS_DELETE);

        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(5);
            }
            
        }, POS_FILTER_ALL);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(0);
            }
            
        }, POS_FILTER_MUSIC);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(2);
            }
            
        }, POS_FILTER_MOVIE);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(1);
            }
            
        }, POS_FILTER_PICT);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(4);
            }
            
        }, POS_FILTER_DOC);
        
        listActionListener.insertElementAt(new ActionListener() {
            public void actionPerformed(ActionEvent source) {
                actionReceiver.onFilterChange(3);
            }
            
        }, POS_FILTER_SOFT);

    }

    /**
     * Only the Delete id matches here; subclasses add their own ids on top.
     */
    protected boolean isAddSeparator(String id) {
        return Arrays.binarySearch(LIST_MENU_SEPAR_ID, id) >= 0;
    }
    
    /**
     * Receives a position already reduced by the subclass start, so 0 is the open containing
     * folder id.
     */
    protected String getIdAt(int position) {
        return LIST_MENU_ID[position];
    }
}
