package qnext.external.services.common.gui.b.c;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.base.CommonService;

/**
 * Implementation of SkinIDS for ConfigPanelContatiner.
 */
public class ConfigPanelContainerIds
       extends qnext.external.services.common.gui.skin.FrameSkinIDs
{
  /** Panel identifier in XML descriptor. */
  public final String PANEL_WRAPPER = getIdPrefix() + "Panel.Wrapper";

  /** Title label identifier in XML descriptor. */
  public final String TITLE_LABEL = getIdPrefix() + "Label.Title";

  /** info label identifier in XML descriptor. */
  public final String INFO_LABEL = getIdPrefix() + "Label.Info";

  /** Singleton instance. */
  private static ConfigPanelContainerIds instance;

  /**
   * Use getInstance to obtain the shared instance.
   */
  private ConfigPanelContainerIds()
  {
    super(TYPE_CONFIG_IDS);
  }

  /**
   * Singleton access.
   *
   * @return Singleton instance.
   */
  public static ConfigPanelContainerIds getInstance()
  {
    // The lazy creation is unsynchronised, so it is meant to be called from a single thread.
    if (null == instance)
    {
      instance = new ConfigPanelContainerIds();
    }
    return instance;
  }

  /** {@inheritDoc} */
  protected ServiceBase getConstants()
  {
    return CommonService.getConstants();
  }

  /** {@inheritDoc} */
  protected String getFrameName()
  {
    return "ConfigurationPanelContainer";
  }
}
