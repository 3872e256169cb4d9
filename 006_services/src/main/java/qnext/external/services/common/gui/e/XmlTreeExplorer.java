package qnext.external.services.common.gui.e;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import qnext.external.services.lib.b.UpdateListener;

/**
 * Basically it is a class that may display XML DOM model
 * in the tree control.
 */
public class XmlTreeExplorer
{
    /** XML root to start from */
    private Element xmlRoot= null;

    /** If not null, than skin layout is used for standalone
     Window */
    private static Skin skin= null;

    /** 
    * Standalone dialog for containing of the Tree
    * Note: This Container will receive specified skin
    * and layout of the dialog if created by default.
    * If specified by caller, then all visible layout stuff must be
    *  defined
    */
    private JDialog dialogContainer;


    // Default size of the standalone dialog
    private static final Dimension DIALOG_SIZE= new Dimension( 350, 400); 

    private JTree instanceTree;
    private JScrollPane instanceTreeScrollPane;
    // Actually content container either passed or created accordingly
    // by this class.
    private Container contentContainer;

    private UpdateListener listenerUpdate;

    private boolean isEditable= false;
    
    /**
     * Main constructor setting given skin and container
     * @param skin skin to set initially. If skin == null the default system
     *               orienteered tree is used for displaying
     * @param contentContainer container that will be used to place the tree.
     */
    public XmlTreeExplorer( Skin skin, Container contentContainer)
    {
        // Field is set before initializeGui, which adds the label and tree to this container.
        this.contentContainer= contentContainer;
        // Just duplicate the skin to local field
        setSkin( skin);
        initializeGui();
    }

    // Same as above, but creating a standalone dialog with the given title
    public XmlTreeExplorer( Skin skin, String title)
    {
        // Just duplicate the skin to local field
        setSkin( skin);
        // Must run before initializeGui so contentContainer is non-null when components are added.
        createContaner( title);
        initializeGui();
    }


    // Same as above, but no skin involved
    public XmlTreeExplorer()
    {
        // By default use an empty dialog initialized with empty skin
        this( null, "Sample tree explorer");
    }

    private void createContaner( String title){
        if( null != this.contentContainer){
            // Guards against replacing a container already supplied; the existing one is kept.
            qnext.external.services.debug.DebugTrace.traceErr("Container is created already!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
            return;
        }

        // Create default container for the tree
        // use skin instance
        if( null != skin){
            // A skinned frame may fail to build; the failure is logged and a plain JDialog is used
            // instead.
            try{
                dialogContainer= skin.utility.createTemplateSkinFrame(
                    "Default.Title", title, false, DIALOG_SIZE, null);
            }
            catch( Exception e){
                qnext.external.services.debug.DebugTrace.traceErr( e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            }
        }

        if( null == dialogContainer){
            dialogContainer= new JDialog();
            dialogContainer.setTitle( title);
            dialogContainer.setSize( DIALOG_SIZE);
        }

        // Skinned dialogs place children in the skin content pane, not the Swing content pane.
        if( dialogContainer instanceof SkinDialog){
            this.contentContainer= ((SkinDialog)dialogContainer).getSkinContentPane().getContentContainer();
        }
        else
            this.contentContainer= dialogContainer.getContentPane();
    }

    /**
     * The skin field is static, so whichever skin was set last decides which branch runs here.
     */
    private final void initializeGui(){
        if( null != skin){
            // Create skinnable containers and components
            InstanceScrollPane instTree= 
                (InstanceScrollPane)skin.utility.createTemplateTree( true);
            // Bounds are skin expressions: the tree sits 20 pixels down, below the 18-pixel label,
            // and fills the rest.
            setComponentBounds( instTree, "0", "20", "Parent.Width", "Parent.Height - 20");
            
            // The tree itself is the first component of the scroll pane viewport
            InstanceTree    instinstTree= 
                (InstanceTree)instTree.getViewport().getComponent(0);
            instinstTree.getFrameComponent().setTag( "TreeDS");
            
            InstanceLabel   instLabel= skin.utility.createTemplateLabel();
            // Hard code label text
            setComponentBounds( instLabel, "0", "0", "Parent.Width", "18");
            instLabel.setText("'+' - Expand; '-' - Collapse; Ctrl+S - Export XML");

            this.instanceTreeScrollPane= instTree;
            this.instanceTree= instinstTree;
            this.contentContainer.add( instLabel);
            this.contentContainer.add( instTree);
        }
        else{
            this.instanceTree= new JTree();
            this.instanceTreeScrollPane= new JScrollPane( );
            this.instanceTreeScrollPane.getViewport().add( this.instanceTree);

            // Add instructional label
            JLabel tmpLabel= new JLabel();
            tmpLabel.setText("'+' - Expand; '-' - Collapse; Ctrl+S - Export XML");

            // Sizes come from the container's current bounds, so a container not yet sized gives
            // zero or negative heights; a BorderLayout ignores these bounds.
            Rectangle rect= this.contentContainer.getBounds();
            tmpLabel.setBounds( 0, 0, rect.width, 20);

            this.instanceTreeScrollPane.setBounds( 0, 20, rect.width, rect.height - 20);
            if( this.contentContainer.getLayout() instanceof BorderLayout){
                this.contentContainer.add( tmpLabel, BorderLayout.NORTH);
                this.contentContainer.add( this.instanceTreeScrollPane, BorderLayout.CENTER);
            }
            else{
                this.contentContainer.add( tmpLabel);
                this.contentContainer.add( this.instanceTreeScrollPane);
            }
        }

        // Set default selection behavior
        instanceTree.getSelectionModel().setSelectionMode(
    		  TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Starts from the flag as set now; setEditable called later only affects the selection
        // listener and the next setRoot.
        instanceTree.setEditable( isEditable);
        instanceTree.addTreeSelectionListener( new EditableSelectionListener());

        // Set default tree cell renderer that will display tags
        // in default way
        XmlTreeCellRenderer xmlRenderer= 
            new XmlTreeCellRenderer( instanceTree.getCellRenderer());
        instanceTree.setCellRenderer( xmlRenderer);

        // Add operations hot-keys
        instanceTree.addKeyListener( new KeyAdapter(){
            public void keyPressed( KeyEvent e){
                int code= e.getKeyCode();

                switch( code){
                case KeyEvent.VK_ADD:
                case KeyEvent.VK_PLUS:
                    expand();
                    break;
                case KeyEvent.VK_SUBTRACT:
                case KeyEvent.VK_MINUS:
                    collapse();
                    break;
                default:
                    if( e.isControlDown() && KeyEvent.VK_S == code)
                        exportXml();
                }
            }
        });

        // Skinned layouts only position children after resizeComponents, which must run on the
        // event thread.
        if( this.dialogContainer instanceof SkinDialog){
            final SkinWindow skinContent=
                ((SkinDialog)dialogContainer).getSkinContentPane();

            if( SwingUtilities.isEventDispatchThread())
                skinContent.resizeComponents(); 
            else SwingUtilities.invokeLater(
                new Runnable(){
                    public void run(){
                        skinContent.resizeComponents();
                    }
                }
            );
        }
        else{
            this.contentContainer.invalidate();
            this.contentContainer.repaint();
        }

    }

    // Make the dialog visible
    public void setVisible( boolean make){
        if( null != this.dialogContainer)
            this.dialogContainer.setVisible( make);
        else this.contentContainer.setVisible(make );
    }

    // Set XML content under the tree
    public void setRoot( Element root){
        xmlRoot= root;

        try{
            // Get current selection to bring it back to the screen
            TreePath treePath= this.instanceTree.getSelectionPath();

            // Convert XML to mutable tree
            DefaultMutableTreeNode guiTree= allero.util.KXmlBuilder.xmlTreeToMutableTree( root, this.isEditable);

            // Create new tree model with update listener
            DefaultTreeModel treeModel= new DefaultTreeModel( guiTree);
            // Listener captures listenerUpdate at this moment; setListenerUpdate must be called
            // before setRoot to take effect.
            treeModel.addTreeModelListener( new TreeUpdateListener(listenerUpdate));
            this.instanceTree.setModel( treeModel);

            // Restore selection attempt
            if( null != treePath){

                // Rebuilds the old selection in the new tree by matching user objects level by
                // level from the root; it stops at the first level with no equal child and expands
                // the deepest match.
                Object[] selected= ((DefaultMutableTreeNode)
                    treePath.getLastPathComponent()).getUserObjectPath();

                Vector curPath= new Vector( selected.length);

                // Start with the same root as the previous tree had
                DefaultMutableTreeNode curNode= guiTree;
                Object curUserObj= selected[0];
                // The first user object must equal the new root's, or no path is rebuilt.
                for( int i= 0; null != curNode && false != curUserObj.equals( curNode.getUserObject());){
                    curPath.add( curNode);
                    if( ++i >= selected.length) break;
                    curNode= findFirstChildByUserObject( curNode, curUserObj= selected[ i]);
                }

                if( curPath.size() > 0){
                    treePath= new TreePath( curPath.toArray());
                    // Try to expand
                    this.instanceTree.expandPath( treePath);
                }

            }
        }
        catch( Throwable t){
            qnext.external.services.debug.DebugTrace.traceErr( t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
        // Runs even when loading failed; expansion starts from the selection if any, else from the
        // root.
        expand(); // Try to fully expand the tree all the way
    }

    public void setListenerUpdate( UpdateListener listener) {
        listenerUpdate= listener;
    }

    /**
     * Set new skin for displaying the tree control.
     * 
     * @param skin skin to use or null for default path
     */
    public static final void setSkin( Skin skin)  {
        // Static: changing the skin affects every explorer created afterwards, not just this one.
        XmlTreeExplorer.skin= skin;
    }

    /**
     * Tells whether the tree is a skinned instance tree.
     *
     * @return true if skin is attached and displayed in
     * container (if specified) false otherwise
     */
    public final boolean isSkinned(){
        return this.instanceTree instanceof InstanceTree;
    }

    // Class for rendering the tree
    private static class XmlTreeCellRenderer extends DefaultTreeCellRenderer{
        private TreeCellRenderer cellRendererOrg;
        public XmlTreeCellRenderer( TreeCellRenderer org){
            cellRendererOrg= org;
        }

        // Override the rendering to add corresponding labels
        public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {

            Component retval= 
                cellRendererOrg.getTreeCellRendererComponent(
                    tree, value, sel, expanded, leaf, row, hasFocus);


            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object obj = node.getUserObject();

            if( retval instanceof JLabel && obj instanceof Node){
                // Just extract the name
                Node n= (Node)obj;
                String nodeValue= "???";
                if( n.getNodeType() == Node.TEXT_NODE)
                    nodeValue= n.getNodeValue();
                else
                    nodeValue= n.getNodeName();

                ((JLabel)retval).setText( nodeValue);
            }

            return retval;
        }
    }

    /**
     * Listen for the tree selection if editable is set.
     * Enables cell editing only for leafs.
     */
    private class EditableSelectionListener implements TreeSelectionListener{
        public void valueChanged( TreeSelectionEvent e) {
            if( true == isEditable){
                boolean isLeaf= false;
                TreePath path= e.getPath();

                if( path != null){
                    DefaultMutableTreeNode node = 
                        (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
                    isLeaf= node.isLeaf();
                }

                // Enable or disable editable depending on
                // leaf or not
                instanceTree.setEditable( isLeaf);
            }
        }
    }

    /**
     * Listener for update on the GUI tree master
     */
    private static class TreeUpdateListener implements TreeModelListener{
        private UpdateListener listenerUpdate= null;

        public TreeUpdateListener( UpdateListener listener){
            listenerUpdate= listener;
        }

        /**
         * If the event lists child indices, the changed node is the first listed child; with no
         * indices getChildIndices returns null, the NullPointerException is swallowed, and the
         * parent itself is reported.
         */
        public void treeNodesChanged(TreeModelEvent e) {
            DefaultMutableTreeNode node;
            node = (DefaultMutableTreeNode)
                  (e.getTreePath().getLastPathComponent());

            try{
                /*
                 * If the event lists children, then the changed
                 * node is the child of the node we've already
                 * gotten.  Otherwise, the changed node and the
                 * specified node are the same.
                 */
                int index = e.getChildIndices()[0];
                node = (DefaultMutableTreeNode)(node.getChildAt(index));
            }
            catch( NullPointerException ex){}

            System.out.println("New value: " + node.getUserObject());

            // Invoke listener being signaled
            if( null != listenerUpdate)
                listenerUpdate.update( null, node.getUserObject());
        }

        public void treeNodesInserted(TreeModelEvent e) {}
        public void treeNodesRemoved(TreeModelEvent e) {}
        public void treeStructureChanged(TreeModelEvent e) {}

    }


    /**
     * Expands everything below the selected node, or below the root when nothing is selected.
     */
    final void expand(){
        // Expand whole tree
        TreeModel model = instanceTree.getModel();
        Object node = model.getRoot();
        int row = 0;
        // If there's a selected node, start there instead so the performance
        // improves.
        TreePath selPath = instanceTree.getSelectionPath();
        // Row of the selection is needed as the starting row for the row-walking expansion.
        int selRows[]= instanceTree.getSelectionRows();

        if( null != selPath && null != selRows && selRows.length > 0)
        {
            node= selPath.getLastPathComponent();
            row= selRows[0];
        }
        
        expandJTreeNode( instanceTree, model, node, row, Integer.MAX_VALUE);
    }

    final void collapse(){
        int selRows[]= instanceTree.getSelectionRows();

        if( null != selRows && selRows.length > 0)
        {
            instanceTree.collapseRow( selRows[0]);
        }
    }

    final void exportXml(){
        // Retrieve file location 
        JFileChooser jfc= new JFileChooser();
        jfc.setMultiSelectionEnabled( false);

        // The value written is the whole owner document, not just the root element shown; xmlRoot
        // must be set or this throws.
        if( jfc.showOpenDialog( this.dialogContainer) == JFileChooser.APPROVE_OPTION){
            allero.util.KXmlBuilder.saveXML( xmlRoot.getOwnerDocument(), jfc.getSelectedFile());
        }
    }

    /**
     * Expand JTree node that is passed
     * @param tree tree to expand
     * @param model tree model
     * @param node parent node
     * @param row parent row or 0
     * @param depth max number of depth levels to expand.
     * If no restrictions needed Integer.MAX_VALUE should be used
     */
    public static int expandJTreeNode( JTree tree, TreeModel model, Object node, int row, int depth) {
        // Returns the last row visited, so the caller can keep walking rows after this subtree.
        // Each level lowers depth by one, stopping at 0; with Integer.MAX_VALUE it never ends
        // early.
        if (node == null)
            return row;

      if (model.isLeaf(node))
        return row;

      // Row might have already been expanded
      tree.expandRow(row);
      int count = 0;

      // Stop descending once the depth limit is reached
      if( depth != 0)
          // Iterate through children, expanding them and their children
          while (row + 1 < tree.getRowCount() && count < model.getChildCount(node)) 
          {
            // Rows advance past expanded descendants until the row whose path ends at this child
            // is found; children are matched by identity, not equals.
            row++;
            Object child = model.getChild(node, count);
            if (child == null)
              return row;

            // Get path of child
            TreePath path = tree.getPathForRow(row);
            // Match the last component
            while (path != null) {
              if (path.getLastPathComponent() == child)
                break;
              row++;
              path = tree.getPathForRow(row);
            }

            // No such path?
            if (path == null)
              return row;

            // Recurse
            row = expandJTreeNode(tree, model, child, row, depth - 1);
            count++;
        }

        return row;
    }

    public DefaultMutableTreeNode findFirstChildByUserObject(
        DefaultMutableTreeNode parent, Object userObject){
        // Returns the first child whose user object equals the given one, or null; userObject must
        // not be null.
        Enumeration children= parent.children();
        Object retval= null;
        while( children.hasMoreElements() && null == retval){
            DefaultMutableTreeNode curChild= 
                (DefaultMutableTreeNode)children.nextElement();

            if( true == userObject.equals( curChild.getUserObject()))
                return curChild;
        }
        return null;
    }

    public void setEditable( boolean editable){
        isEditable= editable;
    }

    /**
    * Set component position and size
    */
    private static void setComponentBounds( InstanceQuery component,
                                              String x, String y,
                                              String width, String height)
    {
        // Enable skin bounding
        component.getFrameComponent().setSkinBounded( true);
    	// Bounds are strings the skin evaluates, such as "Parent.Width - 20".
    	ComponentBounds bounds= component.getComponentBounds();
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(width);
        bounds.setHeight(height);
    }

}
