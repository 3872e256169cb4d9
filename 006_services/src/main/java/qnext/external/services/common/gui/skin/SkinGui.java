package qnext.external.services.common.gui.skin;

import qnext.services.api.SkinAPI;

/**
 * Implemented by skinnable GUIs to give access to their important parameters.
 */
public interface SkinGui {

    /**
     * Implementations give access to the skin API, strings, layout and build parameters of a
     * skinnable GUI.
     */
    public SkinAPI getSkinAPI();

    /**
     * @return String value of string resource with id Id
     */
    public String getStringResource(Integer id);

    /**
     * Returns a reference to this window's accordent SkinLayout object.
     * 
     * @return The SkinLayout this instance uses as a reference.
     */
    public SkinLayout getSkinLayout();

    /**
     * Returns the general setup for GUI elements.
     */
    public GuiConfiguration getGuiConfiguration();

    /**
     * Sets the general GUI setup.
     */
    public void setGuiConfiguration(GuiConfiguration config);

    /**
      * Returns params this gui was born with. 
      * DO NOT CHANGE ANY PARAMETER!!
      */
    public SkinGuiParams getSkinGuiParams();

}
