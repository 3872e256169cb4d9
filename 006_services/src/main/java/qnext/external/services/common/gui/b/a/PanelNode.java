package qnext.external.services.common.gui.b.a;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.gui.b.ConfigPanel;

/**
 * A PanelNode is the tree node that contains the Configuration panel. It stores information
 * associated with the given panel such as the panel's Icon and DisplayName.
 *
 * A PanelNode can also be for a tree category. This occurs when the panel is null. In this case
 * the icon, id, and display name are set manually.
 */
public class PanelNode extends DefaultMutableTreeNode
{
  /** The panel associated with this node may be null */
  private ConfigPanel panel;

  /** The icon of this panel */
  private ImageIcon icon;

  /** The skin id associated with this panel node */
  private String id;

  /** The display name of this panel node */
  private String displayName;

  /**
   *  Creates a new instance of PanelNode with the given values. If the panel is not null,
   * the icon, id, and display name are taken from it. If the panel is null, the id and display
   * name must be specified seperately.
   */
  public PanelNode(ConfigPanel panel, ImageIcon icon, String id, String displayName)
  {
    // The icon argument is ignored on this branch; getIcon reads it from the panel on every call.
    if(null != panel )
    {
      this.panel = panel;
      // The id is also cached here, but getId always reads it again from the panel's skin layout.
      this.id = panel.getSkinLayout().getFrameID();
    }
    else
    {
      // A category or root node keeps only the values passed in, so all three must be given here.
      this.panel = null;
      this.icon = icon;
      this.id = id;
      this.displayName = displayName;
    }
  }

  /**
   *  Creates a new instance of PanelNode with the given g.
   */
  public PanelNode(ConfigPanel panel)
  {
    if(null != panel)
    {
      this.panel = panel;
      id = panel.getSkinLayout().getFrameID();
    }
    else
    {
      // Only category nodes may lack a panel, and those are built with the four-argument
      // constructor.
      throw new IllegalArgumentException("The panel cannot be null");
    }
  }

  /**
   *  Returns the Icon of the panel associated with this node.
   */
  public Icon getIcon()
  {
    if(null != panel)
    {
      return panel.getIcon();
    }
    else
    {
      return icon;
    }
  }

  /**
   *  Returns the panel associated with this node.
   */
  public ConfigPanel getPanel()
  {
    return panel;
  }

  /**
   *  Returns the id of this node.
   */
  public String getId()
  {
    // The id is read from the panel each time, so it follows any change in the panel's skin
    // layout.
    if(null != panel)
    {
      return panel.getSkinLayout().getFrameID();
    }
    else
    {
      return id;
    }
  }

  /**
   *  Returns the display name of this node.
   */
  public String getDisplayName()
  {
    if(null != panel)
    {
      return panel.getDisplayName();
    }
    else
    {
      return displayName;
    }
  }

  /**
   *  Returns the display name of this node.
   */
  public String toString()
  {
    // The tree renderer shows this text, so a panel with no display name shows as null.
    return getDisplayName();
  }

  /**
   *  Creates a root node.
   */
  public static PanelNode createRoot()
  {
    // The root has an empty id and display name and no panel, so it is never a navigable page.
    return new PanelNode(null,null,"","");
  }

  /**
   *  Creates a category node.
   */
  public static PanelNode createCategoryNode(String id)
  {
    // A category uses the same string for its id and its display name.
    return new PanelNode(null,null,id,id);
  }
}
