/*
 * Builds the context menu for the transfer queue and turns queue and selection state into per-item
 * enable flags. The id list, the POS_ indexes and the listener array share one index space, so the
 * id at position i is wired to the listener at position i. Every listener forwards one queue
 * command, with a null argument, to the GuiCommands object given to the constructor. updateState
 * packs the current selection and list state into a bitmask for updateEnable, and show takes the
 * opaque object made by createMenuData to pop up the menu at a point on a component.
 */
package qnext.external.services.file.common.b.b;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import qnext.external.services.common.gui.skin.AbstractSkinMenu;
import qnext.services.api.SkinAPI;

public class QueueMenu extends AbstractSkinMenu
{
     /**
     * Private constants
     */

    private static final String MENU_ID_PREFIX          = "FileShare.MenuItem.Queue.";

    /**
     * Item order here defines the menu positions, and the POS_ constants below must match it; the
     * view entry uses its own id outside the queue prefix.
     */
    private static final String[] LIST_ID_TOOLBAR_CONTEXT_MENU = 
    {
        MENU_ID_PREFIX + "PauseSelected",
        MENU_ID_PREFIX + "ResumeSelected",
        MENU_ID_PREFIX + "RemoveSelected",
        MENU_ID_PREFIX + "PauseAll",
        MENU_ID_PREFIX + "ResumeAll",
        MENU_ID_PREFIX + "RemoveAll",
        "FileShare.MenuItem.ViewFile",
        MENU_ID_PREFIX + "RetryAgain"
    };

    /**
     * Index of each entry in both the id list and the listener array.
     */
    private static final int        POS_PAUSE_SELECT         = 0;
    private static final int        POS_RESUME_SELECT        = 1;
    private static final int        POS_REMOVE_SELECT        = 2;
    private static final int        POS_PAUSE_ALL            = 3;
    private static final int        POS_RESUME_ALL           = 4;
    private static final int        POS_REMOVE_ALL           = 5;
    private static final int        POS_VIEW           		 = 6;
    private static final int        POS_RETRY                = 7;
    

   /**
    * Members
    */

    private ActionListener[] LIST_ACTION_LISTENERS      = null;

    /**
     * Receiver of every command fired from this menu; the listeners read this field only when an
     * item fires, not when they are built.
     */
    private qnext.external.services.file.client.logic.GuiCommands       transferCmd;

    /**
     * Constructor. Create the menu.
     */

    public QueueMenu( SkinAPI caller, qnext.external.services.file.client.logic.GuiCommands transCmd )
    {
        super( caller, false );
        transferCmd  = transCmd;
        // The listener array is built before the items are loaded, so getListenerAt finds a filled
        // array for every position.
        createListActionListener();
        loadListComponent();
    }


    /**
     * Enable bits, one per item, in the POS_ order: each value is 1 shifted left by that item's
     * position, e.g. REMOVE_ALL 0x20 is 1 << POS_REMOVE_ALL (5).
     */
    private static final int PAUSE_SELECTED = 0x01;
    private static final int START_SELECTED = 0x02;
    private static final int REMOVE_SELECTED = 0x04;
    private static final int PAUSE_ALL = 0x08;
    private static final int START_ALL = 0x10;
    private static final int REMOVE_ALL = 0x20;
    private static final int VIEW = 0x40;
    private static final int RETRY = 0x80;

    public void updateState( boolean waitForRsp, int countSelected, boolean singleSizableFile, int selectedState, int listState, boolean isRetryEnable )
    {
        // While a response is awaited, every item is disabled by passing 0. Otherwise Remove All
        // is always on and the rest depend on the inputs. Example: two items selected with
        // selectedState 0x03, listState 0 and retry off give 0x20 | 0x04 | 0x01 | 0x02 = 0x27, and
        // View stays off because it needs exactly one selection.
        int newState = 0;

        if( false == waitForRsp )
        {
            newState |= ( REMOVE_ALL );
          

            if( countSelected > 0 )
            {
                newState |= ( REMOVE_SELECTED );
                // Bit 0x01 of selectedState allows pausing the selection and bit 0x02 allows
                // resuming it; the two are tested separately, so both may be on at once.
                if( ( selectedState & 0x01 ) != 0 )
                {
                    newState |= PAUSE_SELECTED;
                }
                if( ( selectedState & 0x02 ) != 0 )
                {
                    newState |= START_SELECTED;
                }

                if( countSelected == 1 )
                {
                    newState |= VIEW ;
                }
            }
            // listState uses the same two low bits for the whole list and is checked whatever the
            // selection count.
            if( ( listState & 0x01 ) != 0 )
            {
                newState |= PAUSE_ALL;
            }
            if( ( listState & 0x02 ) != 0 )
            {
                newState |= START_ALL;                
            }

            if ( true == isRetryEnable)
            {
                newState |=  RETRY;                
            }
            updateEnable( newState );
        }
        else
        {
            updateEnable( 0 );
        }
    }


    public static Object createMenuData( JComponent component, int xPos, int yPos )
    {
        // Wraps the target component and coordinates in an object that callers can hold without
        // seeing the private type.
        return new MenuData( component, xPos, yPos );
    }

    
    public void show( Object obj )
    {
        // Anything not made by createMenuData fails this cast with a ClassCastException.
        MenuData data = (MenuData)obj;
        show( data.getComponent(), data.getX(), data.getY() );
    }


  /******************************************************************/

   /**
    * Overrides
    */

    protected final int getCount()
    {
        return LIST_ID_TOOLBAR_CONTEXT_MENU.length;
    }

    protected final ActionListener getListenerAt(int i)
    {
        return LIST_ACTION_LISTENERS[i];
    }

    protected String getIdAt(int i)
    {
        return LIST_ID_TOOLBAR_CONTEXT_MENU[i];
    }

    
    protected void createListActionListener()
    {
        // The null check makes repeated calls a no-op that keeps the first listeners.
        if( LIST_ACTION_LISTENERS == null )
        {
            // Sized from the id list, so ids and listeners line up by position.
            LIST_ACTION_LISTENERS = new ActionListener[LIST_ID_TOOLBAR_CONTEXT_MENU.length];
            LIST_ACTION_LISTENERS[POS_PAUSE_SELECT] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_PAUSE, null );
                }
            };
            LIST_ACTION_LISTENERS[POS_RESUME_SELECT] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_RESUME, null );
                }
            };
            LIST_ACTION_LISTENERS[POS_REMOVE_SELECT] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_DELETE_FILE, null );
                }
            };
            LIST_ACTION_LISTENERS[POS_PAUSE_ALL] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_PAUSE_ALL, null );
                }
            };
            LIST_ACTION_LISTENERS[POS_RESUME_ALL] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_RESUME_ALL, null );
                }
            };
            LIST_ACTION_LISTENERS[POS_REMOVE_ALL] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_QUEUE_EMPTY, null );
                }
            };  
            LIST_ACTION_LISTENERS[POS_VIEW] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_VIEW, null );
                }
            };    
            LIST_ACTION_LISTENERS[POS_RETRY] = new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    transferCmd.executeCmd( qnext.external.services.file.client.logic.GuiCommands.CMD_RETRY, null );
                }
            };    
        }
    }


    protected boolean isAddSeparator( String itemId )
    {
        // Only the two remove entries answer true. Comparison is by value, and a null itemId
        // throws NullPointerException.
        if( itemId.equals( LIST_ID_TOOLBAR_CONTEXT_MENU[POS_REMOVE_SELECT] ) ||
            itemId.equals( LIST_ID_TOOLBAR_CONTEXT_MENU[POS_REMOVE_ALL] ) )
        {
            return true;
        }
        return false;
    }


   /**********************************************************************/

   /**
    * Inner class
    */

    private static class MenuData
    {
        /**
         * Component and x, y position captured for a later show call; they are not changed after
         * construction.
         */
        private JComponent      component;
        private int             x;
        private int             y; 

        public MenuData( JComponent component, int x, int y )
        {
            this.component = component;
            this.x = x; 
            this.y = y;
        }

        public JComponent getComponent()
        {
            return component;
        }

        public int getX()
        {
            return x;
        }

        public int getY()
        {
            return y;
        }
    }

}
