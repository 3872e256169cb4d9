package qnext.external.services.common.gui.skin;

/**
 * The stored settings of a skin GUI, kept by its SkinGuiContext.
 */
public interface GuiConfiguration {
}
