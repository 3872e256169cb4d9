package qnext.external.services.irc.qnext.gui.qnext.b.a;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;

/**
 * ConfigurationPanelLayout contains all attributes of a
 * <code>KIRCConfiguratoinPanel</code>.
 */
public class ConfigurationPanelLayout extends qnext.external.services.common.gui.b.c.ConfigPanelContainer {

    /**
     * Method returns an instance of the <CODE>ContainerSkinIds</CODE> class.
     *
     * @return The <CODE>ContainerSkinIds</CODE> instance.
     */
    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        // The initContainerComponents method casts ids to ContainerSkinIds, which holds only
        // because of this return value.
        return ContainerSkinIds.getInstance();
    }

    /**
     * Method initializes all containerComponents.
     */
    protected void initContainerComponents() {
        // These fields are inherited from the base, which is expected to call this method after
        // the skin has loaded.
        wrapperPanel = (InstancePanel) findComponent(((ContainerSkinIds) ids).PANEL_WRAPPER);
        titleLabel = (InstanceLabel) findComponent(((ContainerSkinIds) ids).TITLE_LABEL);
        infoLabel = (InstanceLabel) findComponent(((ContainerSkinIds) ids).INFO_LABEL);
    }


    /**
     * Method sets enable property for APPLY button.
     *
     * @param enabled true, enable the button else disable the button.
     */
    public void setEnableApplyButton(boolean enabled) {
        // The GUI is refreshed only when the property actually changed, so repeating the same
        // value costs nothing.
        if (true == super.updateInstanceProperty(ContainerButtonConstants.ENABLE_APPLY,
                                                 new Boolean(enabled).toString())) {
            updateGui();
        }
    }

    /**
     * Method sets enable property for CLOSE button.
     *
     * @param enabled true, enable the button else disable the button.
     */
    public void setEnableCloseButton(boolean enabled) {
        if (true == super.updateInstanceProperty(ContainerButtonConstants.ENABLE_CLOSE,
                                                 new Boolean(enabled).toString())) {
            updateGui();
        }
    }

    /**
     * Method sets enable property for HELP button.
     *
     * @param enabled true, enable the button else disable the button.
     */
    public void setEnableHelpButton(boolean enabled) {
        if (true == super.updateInstanceProperty(ContainerButtonConstants.ENABLE_HELP,
                                                 new Boolean(enabled).toString())) {
            updateGui();
        }
    }


}
