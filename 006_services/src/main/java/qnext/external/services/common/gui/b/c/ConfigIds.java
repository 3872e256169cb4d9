package qnext.external.services.common.gui.b.c;

/**
 * Abstract base class which contains skin ID information related to panels.
 */
public abstract class ConfigIds
      extends qnext.external.services.common.gui.skin.FrameSkinIDs
{
  /** The skin ID for the Description of the associated panel. */
  public final String DESCRIPTION = getIdPrefix() + "Description";

  /** The skin ID for the Title of the associated panel. */
  public final String TITLE = getIdPrefix() + "Title";

  /** The skin ID for the DisplayName of the associated panel. */
  public final String DYSPLAY_NAME = getIdPrefix() + "DisplayName";

  /** The skin ID for the image of the associated panel. */
  public final String ICON = getMiIdPrefix() + "CfgTree." + getFrameName();

  /**
   *  Creates a new instance of ConfigIds.
   */
  protected ConfigIds()
  {
    // The fields above are initialised after this super call, so getIdPrefix and getFrameName must
    // not depend on subclass fields.
    super(TYPE_CONFIG_IDS);
  }
}
