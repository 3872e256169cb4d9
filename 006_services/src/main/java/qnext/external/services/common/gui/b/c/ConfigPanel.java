package qnext.external.services.common.gui.b.c;

import com.qnext.skin.Skin;

import javax.swing.ImageIcon;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

/**
 * ConfigPanel is abstract base class of each senario service common panel. It provides common
 * behavior of descantands: the icon, display name, description and title are read from the skin
 * using the ids of the panel.
 */
public abstract class ConfigPanel
      extends SkinIdentifiedLayout
{
  /** The skin ID's for the ConfigPanel. */
  protected ConfigIds ids = (ConfigIds)super.ids;

  /** The icon associated with the ConfigPanel. */
  protected ImageIcon icon;

  /** The display name associated with the ConfigPanel. */
  private String displayName;

  /** The description associated with the ConfigPanel. */
  private String description;

  /** The title associated with the ConfigPanel. */
  private String title;

  /**
   *  Creates a new instance of ConfigPanel.
   */
  protected ConfigPanel()
  {
  }

  /**
   *  {@inheritDoc}
   * The ConfigPanel initializes user components frame data.
   */
  protected void initComponents()
  {
    try
    {
      // Any failure is logged at INFO level. The fields not yet read stay null, and the getters
      // then return null.
      icon = Skin.findImage(ids.ICON);

      displayName = getSkinApi().getSkin().getProperty(ids.DYSPLAY_NAME);
      description = getSkinApi().getSkin().getProperty(ids.DESCRIPTION);
      title = getSkinApi().getSkin().getProperty(ids.TITLE);
    }
    catch(Exception e)
    {
      qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
    }
  }

  /**
   *  Returns the Icon associated with this ConfigPanel.
   */
  public ImageIcon getIcon()
  {
    return icon;
  }

  /**
   *  Returns the DisplayName associated with this ConfigPanel.
   */
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   *  Returns the Description associated with this ConfigPanel.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   *  Returns the Title associated with this ConfigPanel.
   */
  public String getTitle()
  {
    return title;
  }
}
