package qnext.external.services.common.gui.b.c;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

/**
 * The ContainerPanel is the GUI component that contains other user components such as the
 * Navigation panel, buttons, and the configuration panel. The ContainerPanel can have its title
 * and info text changed as well as the user component in its wrapper Jpanel.
 */
public class ConfigPanelContainer
       extends SkinIdentifiedLayout
{
  /** The wrapper panel where components can be placed */
  protected InstancePanel wrapperPanel;

  /** The title shown in the title bar of the ConfigPanel */
  protected InstanceLabel titleLabel;

  /** The info text shown in the title bar of the ConfigPanel */
  protected InstanceLabel infoLabel;

  /**
   * This returns the shared singleton, so every container uses the same ids.
   */
  protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs()
  {
    return ConfigPanelContainerIds.getInstance();
  }

  /**
   *  Initialise all members of ContainerPanel.
   */
  protected void initComponents()
  {
    super.initComponents();

    // This runs after super.initComponents, which is expected to have built the skinned components
    // that findComponent looks up.
    initContainerComponents();
  }

  /**
   * Helper method for inialization of members of ContainerPanel.
   */
  protected void initContainerComponents()
  {
    // The three fields stay null until initComponents runs. Calling the setters or wrapper methods
    // before that throws NullPointerException.
    wrapperPanel = (InstancePanel)findComponent(((ConfigPanelContainerIds)ids).PANEL_WRAPPER);
    titleLabel = (InstanceLabel)findComponent(((ConfigPanelContainerIds)ids).TITLE_LABEL);
    infoLabel = (InstanceLabel)findComponent(((ConfigPanelContainerIds)ids).INFO_LABEL);
  }

  /**
   * {@inheritDoc}
   */
  public void loadSkinExtension()
  {
    super.loadSkinExtension();
  }

  /**
   * Sets layout for the wrapper panel.
   *
   * @param layout Layout to set to wrapper panel
   */
  public void setWrapperLayout(BorderLayout layout)
  {
    wrapperPanel.setLayout(layout);
  }

  /**
   *  Removes all the components from the wrapper panel.
   */
  public void clearWrapperPanel()
  {
    wrapperPanel.removeAll();
  }

  /**
   *  Adds a component to the wrapper panel.
   */
  public void addToWrapper(JComponent component)
  {
    wrapperPanel.add(component);
  }

  /**
   *  Update the GUI of the container.
   */
  public void update()
  {
    // Call this after changing the wrapper contents so the skin window lays them out again.
    getSkinWindow().resizeComponents();
  }

  /**
   *  Set the title shown in the Title bar of the ConfigPanel
   */
  public void setTitle(String title)
  {
    titleLabel.setText(title);
  }

  /**
   *  Set the info text shown in the Title bar the ConfigPanel. The info text appears
   * under the title bar.
   */
  public void setInfo(String info)
  {
    infoLabel.setText(info);
  }
}
