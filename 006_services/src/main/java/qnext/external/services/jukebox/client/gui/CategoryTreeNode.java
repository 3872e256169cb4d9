/*
 * A tree node for the jukebox category tree. It holds a category element and its TypeDataPair,
 * reports itself as a leaf for some category types, and shows the element's Name property as its
 * label. It can attach a JukeboxCategory that feeds the tree model through a TreeContentAdapter;
 * connecting or disconnecting twice does nothing the second time.
 */
package qnext.external.services.jukebox.client.gui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.jukebox.client.a.JukeboxCategory;
import qnext.external.services.jukebox.common.f.CategoryType;

@SuppressWarnings("deprecation")
public class CategoryTreeNode extends DefaultMutableTreeNode
{
    private TypeDataPair typeDataPair;
    private PropertyPosition element;
    private JukeboxCategory categoryComponent;
    private boolean isLeaf;

    public CategoryTreeNode(TypeDataPair typeDataPair)
    {
        // This constructor leaves element null, so toString returns null and isLeaf stays false.
        this.typeDataPair = typeDataPair;
    }

    public CategoryTreeNode(PropertyPosition element)
    {
        setElement(element);
    }

    public void setElement(PropertyPosition element)
    {
        this.element = element;
        // element must not be null, or this throws NullPointerException.
        this.typeDataPair = element.getTypeDataPair();

        CategoryType instanceType = CategoryType.getInstanceType(element);

        // isLeaf is only ever set to true here, so calling setElement again with another category
        // type keeps an earlier true.
        if ((CategoryType.NOW_PLAYING == instanceType) || (CategoryType.PLAYLIST_INSTANCE == instanceType) || (CategoryType.SEARCH_RESULTS == instanceType) || (CategoryType.ALBUM_INSTANCE == instanceType))
        {
            isLeaf = true;
        }
    }

    public PropertyPosition getElement()
    {
        return this.element;
    }

    public TypeDataPair getTypeDataPair()
    {
        return typeDataPair;
    }

    @Override
    public boolean isLeaf()
    {
        return isLeaf;
    }

    @Override
    public String toString()
    {
        if (null == element)
        {
            return null;
        }
        return element.getProperty().get("Name");
    }

    public void connectCategory(qnext.external.services.jukebox.client.gui.ClientGuiService hostCollectionManager, DefaultTreeModel model)
    {
        if (null != categoryComponent)
        {
            return;
        }
        // The category is keyed by the pair's duid and reports back to this node and model through
        // the adapter.
        TreeContentAdapter callback = new TreeContentAdapter(this, model);
        categoryComponent = new JukeboxCategory(typeDataPair.getDuid(), callback);
        hostCollectionManager.connectCategoryComponent(categoryComponent);

    }

    public void disconnectCategory()
    {
        if (null == categoryComponent)
        {
            return;
        }
        categoryComponent.disconnectCategory();
        // Clearing the reference lets a later connectCategory build a fresh category.
        categoryComponent = null;
    }
}
