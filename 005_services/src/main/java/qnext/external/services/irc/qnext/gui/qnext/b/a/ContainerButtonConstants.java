package qnext.external.services.irc.qnext.gui.qnext.b.a;

/**
 * ConstantsClass for the ConfigurationPanelContainer.
 */
public interface ContainerButtonConstants {
    /**
     * The string defines the name of the APPLY button.
     */
    String APPLY = "Apply";

    /**
     * The string defines the name of the CLOSE button.
     */
    String CLOSE = "Close";

    /**
     * The string defines the name of the HELP button.
     */
    String HELP = "Help";


    /**
     * prefix for the state actions.
     */
    final String STATE_ACTION_PREFIX = ContainerSkinIds.getInstance().getIdPrefix();

    /**
     * to enable/disable the APPLY button.
     */
    final String ENABLE_APPLY = "ApplyButtonEnabled";

    /**
     * to enable/disable the CLOSE button.
     */
    final String ENABLE_CLOSE = "CloseButtonEnabled";

    /**
     * to enable/disable the HELP button.
     */
    final String ENABLE_HELP = "HelpButtonEnabled";
}
