/*
 * Shows a browsable tree of the XML an IXmlBuild builder produces. It is active only when
 * DebugFlags.TOOL_DS_EXPLORER is set; otherwise every method returns without effect, or returns
 * null or -1. The builder fills a fresh DOM document under a "Root" element, which is converted
 * into DefaultMutableTreeNodes and set as the JTree's model. The tree sits in a skinned template
 * frame when a SkinAPI is known, or in a plain JDialog when it is not. Keys on the tree trigger
 * refresh, expand, collapse or XML export. The skin API is a static field shared by all instances.
 */
package qnext.external.services.file.common.b.a;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTree;
import com.qnext.skin.SkinDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.file.common.b.ResizeUtil;
import allero.util.KXmlBuilder;
import qnext.services.api.SkinAPI;

public class InstanceTreeDialog
{
    /**
     * Static, so setSkinAPI or the first initDlg with a non-null skin affects every later dialog.
     * initDlg writes it through this, which still sets the static field, and only while it is
     * null.
     */
    private static SkinAPI skinAPI= null;

    // The dialog itself - to be used
    // as ordinary JDialog or as special SkinDialog
    private JDialog skinDialog  = null;

    /**
     * Fixed 350 x 400 size used for both the skinned and the plain dialog.
     */
    private final static Dimension DIALOG_SIZE = new Dimension( 350, 400 );

    private JTree               instanceTree = null;
    private JScrollPane         instanceTreeScrollPane =null;

    // Container representing the result based on dialog type
    private Container contentContainer = null;


    // The associated builder
    private allero.util.IXmlBuild builder = null;


    /**
     * Compile-time debug flag; when false, the constructor builds nothing and every method becomes
     * a no-op.
     */
    private final static boolean toBUILD                = qnext.external.services.file.common.a.DebugFlags.TOOL_DS_EXPLORER;

    /**
     * Root element name used when refresh() rebuilds the tree.
     */
    private static final String TAG_ROOT_MAIN = "Root";

    /**
     * @param skinAPI
     * @param title
     */
    public InstanceTreeDialog( SkinAPI skinAPI, String title, allero.util.IXmlBuild builder )
    {
        // The builder is stored before initDlg, because initDlg ends with refresh(), which asks
        // the builder for XML.
        if( toBUILD )
        {
            this.builder = builder;
            initDlg( skinAPI, title );
        }
    }


    /*
       ================================================
       Initializes dialog
       ================================================
     */
    public final void initDlg( SkinAPI skinAPI, String title )
    {
        // Idempotent: once a dialog exists, later calls return without building a second one.
        if( toBUILD )
        {
            if( null != this.skinDialog )
                return;// already done

            // resolve the skin API
            if( this.skinAPI == null )
                this.skinAPI = skinAPI;

            InstanceLabel parentComponent = null;

            // Skinned layout: the label sits at y=10 with height 20 and the tree at y=30 with
            // height Parent.Height - 50. Both are inset 10 on the left and span Parent.Width - 20.
            if( null != this.skinAPI )
            {
                // view skinned UI
                this.skinDialog = this.skinAPI.createTemplateSkinFrame(
                                       title,
                                       false,
                                       DIALOG_SIZE );

                final InstanceScrollPane treePane = (InstanceScrollPane )this.skinAPI
                                                                        .getUtility()
                                                                        .createTemplateTree(true);

                SkinLayout.setComponentBounds( treePane, "10", "30", "Parent.Width - 20", "Parent.Height - 50" );

                // Takes the JTree as the first component of the scroll pane's viewport, which is
                // where createTemplateTree places it here.
                final InstanceTree tree = (InstanceTree )treePane.getViewport().getComponent(0);

                tree.getFrameComponent().setTag( "TreeDS" );

                 // information label on the top
                final InstanceLabel labelTop = ((InstanceLabel )this.skinAPI
                                                                    .getUtility()
                                                                    .createTemplateLabel());

                SkinLayout.setComponentBounds( labelTop, "10", "10", "Parent.Width - 20", "20" );

                labelTop.setText( "'F5' - Refresh; " +
                                            "'+' - Expand; " +
                                            "'-' - Collapse; " +
                                           "Ctrl+S - Export XML");

                parentComponent = labelTop;

                this.instanceTreeScrollPane = treePane;
                this.instanceTree = tree;
            }
            else
            {
                // if Skin Component not accessible - just use standard parts and do nothing else
                this.skinDialog = new JDialog(); // dialog with dummy parent
                this.skinDialog.setSize( DIALOG_SIZE );

                // Plain fallback: a bare JTree in a JScrollPane, with no help label.
                this.instanceTree = new JTree();
                this.instanceTreeScrollPane = new JScrollPane();
                this.instanceTreeScrollPane.getViewport().add( instanceTree );

                parentComponent = null;
            }

            // Single selection keeps expand and collapse working on exactly one row.
            instanceTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

            // A skinned dialog keeps its components in the skin content container rather than the
            // JDialog content pane, so both adds go to whichever container applies.
            if( this.skinDialog instanceof SkinDialog )
                this.contentContainer = ( ( SkinDialog )this.skinDialog ).getSkinContentPane().getContentContainer();
            else
                this.contentContainer = this.skinDialog.getContentPane();

            // no information label without the skin
            if( null != parentComponent )
                this.contentContainer.add( parentComponent );
            // Added after the optional label; the skinned bounds set above place them.
            this.contentContainer.add( this.instanceTreeScrollPane );

            // add listener for menu-commands ---------------------------
            instanceTree.addKeyListener(new KeyAdapter() {
                // F5 rebuilds, keypad or main +/- expand or collapse the selection, and Ctrl+S
                // exports. S without Ctrl is ignored.
                public void keyPressed(KeyEvent e)
                {
                    int keyCode = e.getKeyCode();

                    switch ( keyCode )
                    {
                        case KeyEvent.VK_F5:
                        {
                            refresh();
                        }
                        break;

                        case KeyEvent.VK_ADD:
                        case KeyEvent.VK_PLUS:
                        {
                            expand();
                        }
                        break;

                        case KeyEvent.VK_SUBTRACT:
                        case KeyEvent.VK_MINUS:
                        {
                            collapse();
                        }
                        break;

                        // Last case, so control falls out of the switch without a break.
                        case KeyEvent.VK_S:
                        {
                            if( e.isControlDown() )
                                exportXml();
                        }
                    }
                }
            });
            //------------------------------------------------------------

            // do the refresh
            refresh();

            // resize
            if( this.skinDialog instanceof SkinDialog )
                ResizeUtil.safeResize( ((SkinDialog )this.skinDialog).getSkinContentPane());
        }
    }

    /* ==================================================================
      Sets the visible
      ================================================================== */
    public void setVisible( boolean val )
    {
        // Does nothing when the dialog was never built.
        if( toBUILD )
            if( null != this.skinDialog )
                this.skinDialog.setVisible( val );
    }

    /* ==================================================================
       Refresh the tree content
       ================================================================== */
    final void refresh()
    {
        // Rebuilds the whole model from the builder on each call, so the tree reflects the
        // builder's current state. Replacing the model drops the selection, so the selected path
        // is captured beforehand and re-expanded afterwards as far as it still exists.
        if( toBUILD )
        {
            try
            {
                if( qnext.external.services.file.common.a.DebugFlags.DS_UPDATE && qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML )
                    qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "Refresh XML DS: " );

                TreePath selectedPath = this.instanceTree.getSelectionPath();
                DefaultMutableTreeNode root = buildXmlTree( this.builder, InstanceTreeDialog.TAG_ROOT_MAIN );
                DefaultTreeModel treeModel = new DefaultTreeModel( root );

                this.instanceTree.setModel( treeModel );// do update

                // now resolve the previously selected path in the new tree
                // and expand this path
                if( null != selectedPath )
                {
                    // getUserObjectPath gives the old selection's tags from the root down. They
                    // are matched against the new tree one level at a time.
                    Object []selectedObjs =
                            ( ( DefaultMutableTreeNode )selectedPath.getLastPathComponent() ).getUserObjectPath();

                    // now do traversing as an XML tree,
                    // until traversing is possible
                    Vector trRes = new Vector( selectedObjs.length );
                    int level = 0;
                    DefaultMutableTreeNode xmlNode = root;
                    Object objTag = selectedObjs[0];
                    // Walks down while each node's user object equals the next tag; the first
                    // check compares the new root with the old root's tag. Example: old selection
                    // Root/A/B, new tree has Root/A but no B under A, so trRes becomes [Root, A]
                    // and A's path is expanded.
                    while( ( null != xmlNode ) && ( false != objTag.equals( xmlNode.getUserObject() ) ) )
                    {
                        trRes.add( xmlNode );

                        // get next children with requested value (Tag)
                        if( ++level >= selectedObjs.length )
                            break;

                        objTag = selectedObjs[ level ];
                        xmlNode = findFirstChildByUserObject( xmlNode, objTag);
                    }

                    // Empty when the new root's tag no longer matches the old one; then nothing is
                    // expanded.
                    if( trRes.size() > 0 )
                    {
                        TreePath path = new TreePath( trRes.toArray() );
                        this.instanceTree.expandPath( path );
                    }
                }
            }
            catch (Throwable e)
            {
                // Any Throwable from the builder or the tree update is traced rather than thrown
                // into the key handler or constructor.
                qnext.external.services.debug.DebugTrace.traceErr( e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
            }
        }
    }

    /*
      ================================================
       Build XML tree
       -----------------------------------------------------------
       Constructs the DOM doc. with the provided builder
       and constructs the tree from the DOM doc.
      ================================================
     */
    public static final DefaultMutableTreeNode buildXmlTree( allero.util.IXmlBuild builder, String tagRoot )
    {
        // Stays null when the debug flag is off; the builder must be non-null when it is on.
        DefaultMutableTreeNode root = null; // return value

        if( toBUILD )
        {
            final Element rootElement = KXmlBuilder.createDoc( tagRoot );
            // use the provided 'builder'
            builder.buildXml( rootElement );

            // then form the tree from the DOM tree
            root = KXmlBuilder.xmlTreeToMutableTree( rootElement );
        }

        return root;
    }

    /**
     * @param skinAPI The skinAPI to set.
     */
    public static final void setSkinAPI( SkinAPI skinAPI )
    {
        // Static setter for the skin shared by all dialogs.
        if( toBUILD )
            InstanceTreeDialog.skinAPI = skinAPI;
    }

    /* ==================================================================
       Expand
       ================================================================== */
    final void expand()
    {
        // Expands the selected node, or the root at row 0 when nothing is selected.
        // Integer.MAX_VALUE as the level means the whole subtree is opened.
        if( toBUILD )
        {
            Object selected = null;
            int selectedRow = 0;
            final TreeModel model = instanceTree.getModel();
            // if tree expanded, otherwise just start with the root
            final TreePath selectedPath = this.instanceTree.getSelectionPath();
            final int[] selectedRows = this.instanceTree.getSelectionRows();

            if( (null != selectedPath ) && ( null != selectedRows ) && (selectedRows.length > 0) )
            {
                selected = selectedPath.getLastPathComponent();
                selectedRow = selectedRows[0];
            }
            else
                selected = model.getRoot();

            expandJTreeNode( this.instanceTree, model, selected, selectedRow, Integer.MAX_VALUE );
        }
    }

    /* ==================================================================
       Collapse
       ================================================================== */
    final void collapse()
    {
        if( toBUILD )
        {
            final int[] selectedRows = this.instanceTree.getSelectionRows();

            // Collapses only the first selected row; with no selection nothing happens.
            if( (null != selectedRows ) && (selectedRows.length > 0) )
                this.instanceTree.collapseRow( selectedRows[0] );
        }
    }

    /* ==================================================================
       Export XML copy of the builder's content
       ================================================================== */
    final void exportXml()
    {
        if( toBUILD )
        {
            // Uses the open dialog only to choose the target file. saveXML writes the builder's
            // content under a "Root" element into it.
            JFileChooser fsc = new JFileChooser();
            fsc.setMultiSelectionEnabled( false );

            if( fsc.showOpenDialog( this.skinDialog ) == JFileChooser.APPROVE_OPTION )
                KXmlBuilder.saveXML( "Root", fsc.getSelectedFile(), this.builder );
        }
    }

    /* ==================================================================
       expandJTreeNode
       ============================================================== */
    public static  int expandJTreeNode( JTree tree, TreeModel model, Object root, int rowRoot, int level )
    {
        // Recursively expands root, found at rowRoot, down to the given depth, and returns the
        // last row it reached so the caller can keep scanning from there. Expanding a row makes
        // its children appear in the rows right after it. Each child is then found by scanning
        // forward past the rows of earlier, already-expanded siblings. Returns rowRoot for a null
        // or leaf node, and -1 when the debug flag is off.
        if( toBUILD )
        {
            if( null != root )
            {
                if( !model.isLeaf(root) )
                {
                    tree.expandRow( rowRoot ); // expand the given row
                    // Level 0 means expand this node only, without descending.
                    if( 0 == level )
                        return rowRoot;

                    // start with first row
                    //  select the row by querying tree's path
                    int child_row       = rowRoot;

                    // follow until all children visited
                    for( int i = 0;
                             (child_row + 1 < tree.getRowCount()) && (i < model.getChildCount(root));
                             i++)
                    {
                        // Moves past the previous child, or past root itself for the first child.
                        child_row++; // next row
                        Object child = model.getChild( root, i );
                        if( null != child )
                        {
                            // search the matching path in the next rows
                            TreePath pathChild = null;
                            // Rows between are descendants of the previous child that its
                            // recursion opened; skip them until the row's last path component is
                            // this exact child object.
                            while( (null != (pathChild = tree.getPathForRow( child_row ))) &&
                                    (pathChild.getLastPathComponent() != child) )
                            {
                                child_row++;
                            }

                            // A null path means the scan ran past the last visible row, so the
                            // child is not shown and the walk stops there.
                            if( null != pathChild )
                            {
                                // present in view
                                child_row = expandJTreeNode( tree, model, child, child_row, level - 1 );
                            }
                            else
                                // not displayed
                                return child_row;
                        }
                        else
                            return child_row;
                    }

                    // The last row visited, which tells the caller's loop where this subtree
                    // ended.
                    return child_row;
                }
            }
            // nothing to expand
            return rowRoot;
        }
        
        // Returned only when the debug flag is off.
        return -1;
    }

    /* ==================================================================
       Searches in the first level child nodes and
       returns the first node with the user object - prompted
       ================================================================== */
    public DefaultMutableTreeNode findFirstChildByUserObject( DefaultMutableTreeNode node, Object userObject )
    {
        // Searches direct children only, in order, so with duplicate tags the first matching child
        // wins. Returns null when no child matches or the flag is off.
        if( toBUILD )
        {
            Enumeration childrenEnum = node.children();
            DefaultMutableTreeNode childNode = null;
            while ( childrenEnum.hasMoreElements() && ( null == childNode ) )
            {
                DefaultMutableTreeNode enumChild = ((DefaultMutableTreeNode )childrenEnum.nextElement());

                // check if required object
                if( ( true == userObject.equals( enumChild.getUserObject()) ) )
                    return enumChild;
            }
        }

        return null;
    }
}
