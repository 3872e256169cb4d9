/*
 * Builds two skin popup menus for the file explorer, one choosing a view mode and one choosing a
 * file-type filter, and turns item clicks into GuiCommands calls. The owner first stores per-side
 * state through the four setters. onClickViewButton or onClickFilterButton then picks the local or
 * remote state, records that side in activeView, ticks the matching items and shows the menu under
 * the pressed button. A view click sends CMD_GUI_SET_VIEW with the chosen constant, while a filter
 * click changes the type inside the chosen side's FileFilter object and sends it with the local or
 * remote command that activeView selects.
 */
package qnext.external.services.file.client.gui;

import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.lib.external.util.e.Destroyable;
import qnext.services.api.SkinAPI;

public class ExplorerMenus implements Destroyable
{
    private GuiCommands guiCommands;
    /**
     * Per-side view states, read only to decide which view item is ticked; they are set through
     * setLocalViewsState and setRemoteViewsState.
     */
    private int localViewsState;
    private int remoteViewsState;

        /**
         * Filter object of the side whose filter menu was opened last; invokeGuiForFilter changes
         * this same object and then sends it.
         */
        private qnext.external.services.file.common.b.d.FileFilter currentFilterState;

    private SkinPopupMenu filterSubMenu;
    private SkinPopupMenu viewsSubMenu;

    private InstanceMenuItem filterItemMusic;
    private InstanceMenuItem filterItemPictures;
    private InstanceMenuItem filterItemMovies;
    private InstanceMenuItem filterItemSoftArchive;
    private InstanceMenuItem filterItemDocs;
    private InstanceMenuItem filterItemAll;

    public static final int BUTTON_MOVE_UP = 0;
    public static final int BUTTON_MOVE_DOWN = 1;
    public static final int BUTTON_SELECT_ALL = 2;
    public static final int BUTTON_REMOVE_FILE = 3;
    public static final int BUTTON_REMOVE_ALL = 4;
    public static final int BUTTON_PAUSE_SELECTED = 5;
    public static final int BUTTON_RESUME_SELECTED = 6;
    public static final int BUTTON_PAUSE_ALL = 7;
    public static final int BUTTON_RESUME_ALL = 8;

    private SkinAPI skinAPI;

    private qnext.external.services.file.client.gui.a.LiveSkin skinLayout;

    boolean isInvokedFromConf;

    /**
     * Filter objects handed in by the owner; onClickFilterButton copies one reference into
     * currentFilterState, so a filter click changes the owner's object itself.
     */
    private qnext.external.services.file.common.b.d.FileFilter localFilterState;
    private qnext.external.services.file.common.b.d.FileFilter remoteFilterState;
    private InstanceMenuItem viewItemLarge;
    private InstanceMenuItem viewItemSmall;
    private InstanceMenuItem viewItemList;
    private InstanceMenuItem viewItemDetails;
    /**
     * Side that opened a menu most recently; it holds the int default until the first button click
     * and then decides which filter command invokeGuiForFilter sends.
     */
    private int activeView;

    /**
     * The skin API is taken from the layout before the menus are built, because initDropDownMenus
     * reads skinAPI.
     */
    public ExplorerMenus(GuiCommands _guiCommands, qnext.external.services.file.client.gui.a.LiveSkin _skinLayout)
    {
        guiCommands = _guiCommands;
        skinLayout = _skinLayout;

        skinAPI = skinLayout.getSkinApi();
        initGui();
    }

    private void initGui()
    {

        initDropDownMenus();
    }

    private void initDropDownMenus()
    {
        // define popupMenu for view
        SkinMenu skinMenu = skinAPI.getUtility().getSkinMenu();

        // Each item is created against the popup and then also added to it explicitly; the add
        // calls set the order the items appear in.
        viewsSubMenu = new SkinPopupMenu();
        skinMenu.initializePopup(viewsSubMenu);
        viewItemLarge = skinMenu.constructMenuItem("FileShare.MenuItem.Explorer.ViewLargeIcons", null, null, viewsSubMenu,
                0);
        viewItemSmall = skinMenu.constructMenuItem("FileShare.MenuItem.Explorer.ViewSmallIcons", null, null, viewsSubMenu,
                0);
        viewItemList = skinMenu.constructMenuItem("FileShare.MenuItem.Explorer.ViewList", null, null, viewsSubMenu,
                0);
        viewItemDetails = skinMenu.constructMenuItem("FileShare.MenuItem.Explorer.ViewDetailsView", null, null,
                viewsSubMenu, 0);

        viewsSubMenu.add(viewItemLarge);
        viewsSubMenu.add(viewItemSmall);
        viewsSubMenu.add(viewItemList);
        viewsSubMenu.add(viewItemDetails);

        // Each view listener sends its own fixed view constant, so a click does not depend on
        // which item is ticked.
        viewItemLarge.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onClickView(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LARGE_ICONS);
            }
        });
        viewItemSmall.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onClickView(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_SMALL_ICONS);
            }
        });
        viewItemList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onClickView(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LIST);

            }
        });
        viewItemDetails.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onClickView(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_DETAILS);

            }
        });

        // define popupMenu for Filter
        SkinMenu skinMenu_filter = skinAPI.getUtility().getSkinMenu();
        // The filter popup gets its SkinMenu the same way as the view popup.
        filterSubMenu = new SkinPopupMenu();
        skinMenu_filter.initializePopup(filterSubMenu);

        filterItemMusic = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterMusic", null, null,
                filterSubMenu, 0);
        filterItemPictures = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterPictures", null, null,
                filterSubMenu, 0);
        filterItemMovies = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterMovies", null, null,
                filterSubMenu, 0);
        filterItemSoftArchive = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterSoft", null, null,
                filterSubMenu, 0);
        filterItemDocs = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterDocs", null, null,
                filterSubMenu, 0);
        filterItemAll = skinMenu_filter.constructMenuItem("FileShare.MenuItem.Explorer.FilterAllFiles", null, null,
                filterSubMenu, 0);

        // Items are added in a different order from their construction: All first, then Music,
        // Movies, Pictures, Documents and Software.
        filterSubMenu.add(filterItemAll);
        filterSubMenu.add(filterItemMusic);
        filterSubMenu.add(filterItemMovies);
        filterSubMenu.add(filterItemPictures);
        filterSubMenu.add(filterItemDocs);
        filterSubMenu.add(filterItemSoftArchive);

        // Filter listeners go through invokeGuiForFilter, which acts only once onClickFilterButton
        // has set currentFilterState.
        filterItemMusic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MUSIC);
            }
        });
        filterItemPictures.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_PICTURES);

            }
        });
        filterItemMovies.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MOVIES);
            }
        });
        filterItemSoftArchive.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_SOFTWARE_ARCH);

            }
        });
        filterItemDocs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_DOCUMENTS);
            }
        });
        filterItemAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                invokeGuiForFilter(qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_ALL);
            }
        });

    }

    // any side other than the local one counts as the remote side
    public void onClickViewButton(JComponent component, int side)
    {
        // For example, with side equal to VIEW_ACTIVE_LOCAL and a stored local state of
        // STATE_VIEW_LIST, only the List item is ticked; a stored state that matches none of the
        // four constants leaves every item unticked.
        int viewState = 0;
        if (ClientGui.VIEW_ACTIVE_LOCAL == side)
        {
            viewState = localViewsState;
            activeView = ClientGui.VIEW_ACTIVE_LOCAL;
        }
        else
        {
            viewState = remoteViewsState;
            activeView = ClientGui.VIEW_ACTIVE_REMOTE;
        }

        viewItemLarge.setState(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LARGE_ICONS == viewState);
        viewItemSmall.setState(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_SMALL_ICONS == viewState);
        viewItemList.setState(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_LIST == viewState);
        viewItemDetails.setState(qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_DETAILS == viewState);

        // Opens the popup at the button's left edge, just below its bottom edge.
        viewsSubMenu.show(component, 0, component.getHeight());
    }

    /**
     * Sends the view constant boxed as an Integer without activeView, so applying it to the right
     * side is up to the command handler.
     */
    private void onClickView(int type)
    {
        guiCommands.executeCmd(GuiCommands.CMD_GUI_SET_VIEW, new Integer(type));
    }
    
    public void onClickFilterButton(JComponent component, int side)
    {
    		// Unlike onClickViewButton, a side other than local or remote keeps the previous filter state
    		// and active side.
    		if (ClientGui.VIEW_ACTIVE_LOCAL == side)
    		{
    			currentFilterState = localFilterState;
    			activeView = ClientGui.VIEW_ACTIVE_LOCAL;
    		}
    		else if (ClientGui.VIEW_ACTIVE_REMOTE == side)
    		{
    			currentFilterState = remoteFilterState;
    			activeView = ClientGui.VIEW_ACTIVE_REMOTE;
    		}

    		// With no filter object held, every item is ticked, and a click then does nothing
    		// because invokeGuiForFilter returns on a null filter; with a Music filter, only Music
    		// is ticked.
    		filterItemMusic.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MUSIC);
    		filterItemPictures.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_PICTURES);
    		filterItemMovies.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_MOVIES);
    		filterItemSoftArchive.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_SOFTWARE_ARCH);
    		filterItemDocs.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_DOCUMENTS);
    		filterItemAll.setState(currentFilterState == null || currentFilterState.getType() == qnext.external.services.file.common.b.d.FileFilter.STATE_FILTER_ALL);
    		filterSubMenu.show(component, 0, component.getHeight());
    }

    /**
     * Forwards to the commands object with no argument.
     */
    public void onClickSelectAllButton()
    {
        guiCommands.executeCmd(GuiCommands.CMD_GUI_SELECT_ALL_CONTENTS, null);
    }


    /**
     * Writes the chosen type into the current filter before sending it, so the object the owner
     * keeps already holds the new type when the command arrives.
     */
    private void invokeGuiForFilter(int type)
    {
    	if (currentFilterState == null)
    	{
    		return;
    	}
    	currentFilterState.setType(type);
    	// When activeView is still unset, the type changes but no command is sent.
    	if (ClientGui.VIEW_ACTIVE_LOCAL == activeView)
    	{
    		guiCommands.executeCmd(GuiCommands.CMD_GUI_FILTER_FILE_TYPE_LOCAL, currentFilterState);
    	}
    	else if(ClientGui.VIEW_ACTIVE_REMOTE == activeView)
    	{
    		guiCommands.executeCmd(GuiCommands.CMD_GUI_FILTER_FILE_TYPE_REMOTE, currentFilterState);
    	}
    }

    /**
     * Reports the component as not opaque.
     */
    public boolean isOpaque()
    {
        return false;
    }

    /**
     * Drops the commands reference; the popups and their listeners stay in place.
     */
    public void destroy()
    {
        guiCommands = null;

    }

	/**
	 * Stores the reference itself; it is read only when the filter button is next clicked.
	 */
	public void setLocalFilterState(qnext.external.services.file.common.b.d.FileFilter localFilterState)
	{
		this.localFilterState = localFilterState;
		
	}

	public void setRemoteFilterState(qnext.external.services.file.common.b.d.FileFilter remoteFilterState)
	{
		this.remoteFilterState = remoteFilterState;
	}

    /**
     * These values only change which view item is ticked the next time the view menu opens.
     */
    public void setRemoteViewsState(int remoteViewsState)
	{
		this.remoteViewsState = remoteViewsState;
	}

	public void setLocalViewsState(int localViewsState)
	{
		this.localViewsState = localViewsState;
	}
   

}
