package qnext.external.services.common.gui.b.a;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import qnext.external.services.common.gui.b.ConfigPanel;

/**
 * A PanelTreeModel is the DefaultTreeModel used for the navigation tree in the Config GUI.
 * It stores the first and last panel for the tree. Various methods exist to translate Nodes to Panels
 * and ids to Nodes and Panels.
 */
public class PanelTreeModel extends DefaultTreeModel implements qnext.external.services.lib.external.util.e.Destroyable
{
  /** The first panel in the tree */
  private ConfigPanel firstPanel;

  /** The last panel in the tree */
  private ConfigPanel lastPanel;

  /** the destuction state: 0 - created, 1 - destruction started */
  private int destroyState = STATE_NOT_DESTROYED;

  /**
   *  Creates a new instance of PanelTreeModel.
   */
  public PanelTreeModel(TreeNode root)
  {
    super(root);
    // The tree must hold at least one panel under the root; otherwise the null node returned here
    // fails on getPanel.
    firstPanel = getFirstPanel((PanelNode)getRoot()).getPanel();
    lastPanel = getLastPanel((PanelNode)getRoot()).getPanel();
  }

  /**
   *  Returns the first panel in the tree.
   */
  public ConfigPanel getFirstPanel()
  {
    return firstPanel;
  }

  /**
   *  Returns the first panel in the tree given the root, recursively.
   */
  private PanelNode getFirstPanel(PanelNode n)
  {
    if(null == n)
    {
      return null;
    }

    for(int i = 0; i < getChildCount(n); i++)
    {
      PanelNode child = (PanelNode)getChild(n,i);
      // A leaf without a panel is skipped, so the search goes on with its later siblings.
      if(true == isLeaf(child))
      {
        if(null != child.getPanel())
        {
          return child;
        }
        else
        {
          continue;
        }
      }
      else
      {
        PanelNode p = getFirstPanel(child);
        if(null != p)
        {
          return p;
        }
      }
    }

    return null;
  }

  /**
   *  Returns the node associated with given id.
   */
  public PanelNode getNodeByID(String id)
  {
    if(null != id)
    {
      return getNodeByID((PanelNode)getRoot(),id);
    }
    else
    {
      return null;
    }
  }

  /**
   *  Returns the node associated with the given id under the specified root.
   */
  private PanelNode getNodeByID(PanelNode root, String id)
  {
    for(int i = 0; i < getChildCount(root); i++)
    {
      PanelNode child = (PanelNode)getChild(root,i);
      // The search is depth first in child order, so the first match wins if two nodes share an
      // id.
      if(id.equals(child.getId()))
      {
        return child;
      }
      else if(false == isLeaf(child))
      {
        PanelNode nextPanel = getNodeByID(child, id);
        if(null != nextPanel)
        {
          return nextPanel;
        }
      }
    }

    return null;
  }

  /**
   *  Returns the last panel in the tree.
   */
  public ConfigPanel getLastPanel()
  {
    return lastPanel;
  }

  /**
   *  Returns the last panel in the tree given the root.
   */
  private PanelNode getLastPanel(PanelNode n)
  {
    // This walks back in preorder from the deepest last leaf and skips category nodes. Running
    // past the root throws, and the catch turns that into null.
    PanelNode lastNode = (PanelNode)n.getLastLeaf();

    try
    {
      while(null == lastNode.getPanel())
      {
        lastNode = (PanelNode)lastNode.getPreviousNode();
      }
      return lastNode;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   *  Returns the panel immediately after the provided id.
   */
  public ConfigPanel getNextPanel(String id)
  {
    // The last panel has no successor, so it returns before the tree is walked.
    if(lastPanel.getId().equals(id))
    {
      return null;
    }

    PanelNode startNode = getNodeByID(id);

    try
    {
      ConfigPanel result = null;

      // This steps forward in preorder past category nodes until it reaches a panel. An unknown id
      // or the end of the tree throws inside the try, and null is returned.
      do
      {
        result = ((PanelNode)startNode.getNextNode()).getPanel();
        startNode = (PanelNode)startNode.getNextNode();
      }
      while(null == result);

      return result;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   *  Returns the panel immediately before the panel with given id.
   */
  public ConfigPanel getPrevPanel(String id)
  {
    // The first panel has no predecessor.
    if(firstPanel.getId().equals(id))
    {
      return null;
    }

    PanelNode startNode = getNodeByID(id);

    try
    {
      ConfigPanel result = null;

      do
      {
        result = ((PanelNode)startNode.getPreviousNode()).getPanel();
        startNode = (PanelNode)startNode.getPreviousNode();
      }
      while(null == result);

      return result;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   *  {@inheritDoc}
   * This implementation destroys of subpanels
   */
  public void destroy()
  {
    // set destruction state
    if (destroyState == STATE_NOT_DESTROYED)
    {
      // The state is checked again under the lock so that only the first caller moves it from 0 to
      // 1. The 1 branch returns early for later calls.
      synchronized (this)
      {
        if (destroyState == STATE_NOT_DESTROYED)
        {
          destroyState = STATE_DESTROYED;
        }
      }
    }
    else if (destroyState == STATE_DESTROYED)
    {
      return;
    }

    // destroy subpanels
    ConfigPanel panel = getFirstPanel();

    // Panels are destroyed in tree order, and the next one is looked up by the id of the panel
    // just destroyed.
    while (panel != null)
    {
      panel.destroy();
      panel = getNextPanel(panel.getId());
    }
  }
}
