package qnext.external.services.jukebox.client.gui;

import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;

import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.data.treemodel.SearchResultsNode;
import qnext.external.services.common.gui.BatchItemUpdater;
import qnext.external.services.jukebox.common.f.a.Category;

/**
 * Представляет объектную модель пользовательского интерфейса в виде дерева (JTree)
 * Узлы древа синхронизованы с элементами списка с котрым работают (на котором зарегестрировались).
 * Для синхронизации необходимо регистрация слушателя событий в виде данного адаптера на списке.
 * Реализовано для работы с элементами категорий (Category.TUID и SearchResultsNode.TUID).
 * Предпологается, что список, с котором синхронизуется узел дерва, содержит только элементы категорий.
 */
public class TreeContentAdapter extends BatchItemUpdater  {

    private CategoryTreeNode                                   treeNode;
    
    private DefaultTreeModel                                            treeModel;
    
    /**
     * Конструктор.
     * @param tunnel - узел дерева, который синхронизуется с listnode - категория, в которой содержатся плеилисты.
     * @param treeModel - дерево :)
     */
    public TreeContentAdapter(CategoryTreeNode tunnel, 
                                                                        DefaultTreeModel treeModel)
    {
    	this.treeNode   = tunnel;
    	this.treeModel  = treeModel;
    }
    
    public void addItem(Object item, int index)
    {
        // опманусь, не нужно добавлять все, что не является категорией.
        PropertyPosition categElement = (PropertyPosition)item;
        // Only category elements of these two type ids get tree nodes; other elements are dropped
        // before the base class sees them.
        if ((Category.TUID != categElement.getTypeDataPair().getTuid()) &&
            (SearchResultsNode.TUID != categElement.getTypeDataPair().getTuid()) ) { return; }
        
        super.addItem(item, index);
    }
    
    /**
     * Выполнить очистку контента на основе предоставленных данных
     */
    protected void doClearContent()
    {
    	// отклчюим все слушатели со всех поднод
        Enumeration nodes = treeNode.depthFirstEnumeration();
        // Disconnects every descendant before the children are removed, so detached nodes stop
        // listening to their categories.
        for(;;)
        {
            if (false == nodes.hasMoreElements()) break;
            CategoryTreeNode node = (CategoryTreeNode)nodes.nextElement();
            // себя не разрегистрируем
            if (this.treeNode == node) continue;
            node.disconnectCategory();
        }
        
        	treeNode.removeAllChildren();
    	// reload is needed because removeAllChildren changes the node directly and sends no model
    	// event.
    	treeModel.reload(treeNode);
    	
    	
    }
    
    /**
     * Добавить элемент контента на основе предоставленных данных
     * @param addItem - element of PropertyPosition
     * @param indexToAdd - index when added element.
     * - добавляется узел дерева.
     */
    protected void doAddContent(Object addItem, int indexToAdd)
    {
        PropertyPosition item = (PropertyPosition)addItem;
        
        // Создаем новый узел
        CategoryTreeNode itemNewNode = new CategoryTreeNode(item);
        // и вставляем под родительский
        treeModel.insertNodeInto(itemNewNode, treeNode, indexToAdd);
        
    }
    
    /**
     * Удалить элемент контента по позиции
     * @param index - позиция в массиве элементов.
     * - удаляется поднода.
     */
    protected void doRemoveContent(int index)
    {
        // Removing straight from the node sends no event, so the structure change is announced
        // afterwards.
        treeNode.remove(index);
        treeModel.nodeStructureChanged(treeNode);
    }
    
    /**
     * Выполнить обновление контента на основе переданных данных
     * @param newContentItem -  заместитель старой ноды.
     * @param index - позиция 
     */
    protected void doUpdateContent(Object newContentItem, int index)
    {
        PropertyPosition item = (PropertyPosition)newContentItem;
        
        // Получим старый узел
        CategoryTreeNode oldNode = (CategoryTreeNode)treeNode.getChildAt(index);
        // удалим его
        treeModel.removeNodeFromParent(oldNode);
        // создаем новый узел
        CategoryTreeNode newNode = new CategoryTreeNode(item);
        // и вставим в эту же позицию.
        treeModel.insertNodeInto(newNode, treeNode, index);

        
    }
}
