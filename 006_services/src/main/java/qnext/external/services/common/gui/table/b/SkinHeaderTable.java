/*
 * Extends a cell-selection table built from either a skin frame component or a skin instance. It
 * fits the header with a SortHeaderRenderer and a HeaderMouseListener that share the same
 * renderer, so header presses sort a ColumnSortable model. The destroy method detaches that
 * listener and then hands over to the parent's teardown, and it returns early when the destroyed
 * state is already set.
 */
package qnext.external.services.common.gui.table.b;

import com.qnext.skin.ComponentTable;
import com.qnext.skin.FrameTable;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinFrame;

import java.awt.Insets;

import javax.swing.table.JTableHeader;

import qnext.external.services.common.gui.skin.SkinLayoutBase;
import qnext.external.services.common.gui.table.SortHeaderRenderer;
import qnext.services.api.SkinAPI;

/**
 * Note :
 * 
 * Header clicks sort the table only when the table model extends qnext.external.services.common.gui.table.b.ColumnSortable
 * 
 */
public class SkinHeaderTable extends qnext.external.services.common.gui.table.cellselection.CellSelectionTable implements
        qnext.external.services.lib.external.util.e.Destroyable
{
    /**
     * The renderer receives this layout once, in initialize. Calling setSkinLayout later only
     * replaces this field and does not update the header renderer.
     */
    private SkinLayoutBase skinLayout;
    
    private HeaderMouseListener headerListener;
    
    private int destroyState = STATE_NOT_DESTROYED;
    
    /**
     * Construct table from a skin frame component
     * 
     * @param skinFrame
     * @param skinComponent
     * @param table
     * @param size
     */
    public SkinHeaderTable (SkinFrame skinFrame, ComponentTable skinComponent,
            FrameTable table, Insets size, SkinLayoutBase skinLayout)
    {
        super (skinFrame, skinComponent, table, size);
        
        this.skinLayout = skinLayout;
        
        // This call must come after skinLayout is assigned, because the SortHeaderRenderer
        // captures the layout when it is built.
        initialize ();
    }
    
    /**
     * Construct table from a skin instance
     * 
     * @param instance
     */
    public SkinHeaderTable (SkinAPI instance, InstanceTable table,
            SkinLayoutBase skinLayout)
    {
        super (instance, table);
        
        this.skinLayout = skinLayout;
        
        initialize ();
    }
    
    public void setSkinLayout (SkinLayoutBase skinLayout)
    {
        this.skinLayout = skinLayout;
    }
    
    public SkinLayoutBase getSkinLayout ()
    {
        return skinLayout;
    }
    
    private void initialize ()
    {
        // Uses the header created by the parent constructor, so the listener and renderer attach
        // to the header actually shown.
        JTableHeader header = getTableHeader ();
        
        SortHeaderRenderer renderer = new SortHeaderRenderer (skinLayout);
        
        headerListener = new HeaderMouseListener (header, renderer);
        
        header.addMouseListener (headerListener);
        
        header.setDefaultRenderer (renderer);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see qnext.external.services.lib.external.util.e.Destroyable#destroy()
     */
    public void destroy ()
    {
        if ( destroyState == STATE_NOT_DESTROYED )
        {
            synchronized (this)
            {
                if ( destroyState == STATE_NOT_DESTROYED )
                {
                    // The state is checked again inside the lock so that only one caller moves it
                    // from not-destroyed to destroyed.
                    destroyState = STATE_DESTROYED;
                }
            }
        }
        else if ( destroyState == STATE_DESTROYED )
        {
            // A second call to destroy, made after the state is set, stops here and does no
            // teardown again.
            return;
        }
        
        JTableHeader header = getTableHeader ();
        
        // Removing the listener lets the header stop referring to this table's listener and
        // renderer before the parent releases its resources.
        header.removeMouseListener (headerListener);
        
        super.destroy ();
    }
}
