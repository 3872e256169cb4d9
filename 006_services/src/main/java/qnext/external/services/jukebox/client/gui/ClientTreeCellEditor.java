/*
 * Tree cell editor whose editing is driven by focus and the inherited edit timer. When the timer
 * fires, editing starts only if the tree owns focus and is not already editing. When the editing
 * component gains focus the timer is stopped, and when it loses focus the edit is ended.
 * determineOffset places the editor after the node's category icon, and destroy removes the focus
 * listener the constructor installed.
 */
package qnext.external.services.jukebox.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.jukebox.common.f.CategoryType;
import qnext.external.services.lib.external.util.e.Destroyable;

public class ClientTreeCellEditor extends DefaultTreeCellEditor implements Destroyable {

    private qnext.external.services.jukebox.client.gui.c.JukeboxSkin clientSkinLayout;

    /** Defines current state of this object.
    0 - created
    1 - destroyed
    */
    private int                                             destroyState    = STATE_NOT_DESTROYED;
    
    /**
     * Kept so destroy can remove this same listener instance from the editor component.
     */
    private FocusListener                           focusListener;
    
    public ClientTreeCellEditor(qnext.external.services.jukebox.client.gui.c.JukeboxSkin clientSkinLayout, 
                                                            JTree tree, 
                                                            DefaultTreeCellRenderer renderer,
                                                            DefaultCellEditor     editor)
    {
        super(tree, renderer, editor);
        focusListener = new FocusListener() {
            
            public void focusGained(FocusEvent e)
            {
                // editing mode has been started on focus gain, stop
                // hanged timer.
                if (null != timer) {
                    // timer is the inherited edit timer; stopping it keeps a pending start from
                    // firing again once editing has begun.
                    timer.stop();
                }
            }
            
            public void focusLost(FocusEvent e)
            {
                // при потере фокуса компонентой редактирования редактирование прекращается.
                if (true == tree.isEditing()) {
                    // JTree.stopEditing asks the editor to stop and keep the edited value, rather
                    // than cancelling it.
                    tree.stopEditing();
                }
            }
        };
        editor.getComponent().addFocusListener(focusListener);
        
        this.clientSkinLayout = clientSkinLayout;
    }

    /** On firing editing timer editing started */
    public void actionPerformed(ActionEvent event)
    {
        // if edit timer fired then drive tree to editing mode.
        if (tree!=null && lastPath!=null) {
            if ((false == tree.isEditing()) &&
                (true == tree.isFocusOwner())) {
                // lastPath is the inherited last selected path. If the tree lost focus before the
                // timer fired, editing is not started.
                tree.startEditingAtPath(lastPath);
            }
        }
    }

    /**
     * Computes the editing offset from the category icon of the node.
     */
    protected void determineOffset(JTree tree, Object value, boolean isSelected,
                                    boolean expanded, boolean leaf, int row)
    {   
        // Every value reaching here must be a CategoryTreeNode. A node with no element or no
        // category icon leaves editingIcon and offset as they were.
        CategoryTreeNode childNode = (CategoryTreeNode) value;
        PropertyPosition element = childNode.getElement();
        
        if (null == element) return;
        
        ImageIcon categoryIcon = CategoryType.getCategoryIcon(element, clientSkinLayout);
        if (null != categoryIcon) {
            editingIcon = categoryIcon;
        
            // Example: an icon-text gap of 4 and a 16-pixel icon give an offset of 20, so the
            // editor starts just after the icon.
            if (editingIcon != null)
                offset = renderer.getIconTextGap() +
                    editingIcon.getIconWidth();
            else
                offset = renderer.getIconTextGap();
        }
    }
    
    /**
     * Destroy the editor, free resources.
     */
    public void destroy()
    {
        // A repeat call returns early. The first call removes the listener from the
        // DefaultCellEditor component that the constructor received as realEditor.
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized(this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                } 
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }
        ((DefaultCellEditor)realEditor).getComponent().removeFocusListener(focusListener);
    }
}
