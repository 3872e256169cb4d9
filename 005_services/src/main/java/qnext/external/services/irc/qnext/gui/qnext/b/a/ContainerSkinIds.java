/*
 * Supplies the skin component ids for the configuration panel container: the wrapper panel and the
 * title and info labels, each made from the base class's id prefix plus a fixed suffix.
 * ConfigurationPanelLayout and ContainerButtonConstants share one instance.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.a;

import qnext.external.services.common.ServiceBase;

/**
 * ConstantsClass for ContainerSkin.
 */
public class ContainerSkinIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {
    public final String PANEL_WRAPPER =
            new StringBuffer().append(getIdPrefix()).append("Panel.Wrapper").toString();
    public final String TITLE_LABEL =
            new StringBuffer().append(getIdPrefix()).append("Label.Title").toString();
    public final String INFO_LABEL =
            new StringBuffer().append(getIdPrefix()).append("Label.Info").toString();

    private static ContainerSkinIds instance;

    private ContainerSkinIds() {
        // Config ids, unlike the client ids of the other id classes in this package.
        super(TYPE_CONFIG_IDS);
    }

    /**
     * Built on the first call; later calls return that same object, so the id strings are built
     * only once.
     */
    public static ContainerSkinIds getInstance() {
        if (null == instance) {
            instance = new ContainerSkinIds();
        }

        return instance;
    }

    protected String getFrameName() {
        return "ConfigurationPanelContainer";
    }

    protected ServiceBase getConstants() {
        return qnext.external.services.irc.qnext.c.IrcConstants.getConstants();
    }
}
