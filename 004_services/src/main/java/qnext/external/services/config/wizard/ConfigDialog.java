package qnext.external.services.config.wizard;

import com.qnext.skin.SkinFrame;

import qnext.external.services.config.gui.wizard.tree.PanelTreeModel;

/**
 * An interface that provides the methods for configuration display: 
 * shows, hides the dialog, placing a container to provide specific 
 * layout and function (e.g. creation wizard).
 */
public interface ConfigDialog extends WizardStatusSink {
  /**
   * Shows this dialog.
   */
  public abstract void show();
  
  /**
   * Shows this dialog with specifying the title.
   * @param title - the title of the dialog.
   */
  public void show(final String title);
    
  /**
   * Hides this dialog.
   */
  public abstract void hide();
  
  /**
   * Disposes this dialog ( disposes the visual representation).
   * @see com.qnext.skin.SkinFrame#dispose()
   */
  public void dispose();
     
  /**
   * Sets the specified container inside.
   * @param frameID the frame ID of the container.
   * @param container a class, that provides layout and function (e.g. creation wizard)
   */
  public void setContainer(String frameID, WizardPanelBase container);
  
  /**
   * Returns the uderlying skin frame.
   * @return a skin frame corresponding to this dialog.
   */
  public SkinFrame getSkinFrame();
  
  /**
   * Sets the model to the tree that shows the configuration panels.
   * @param treeDataModel the model to set to the tree.
   */
  public void setTreeModel(PanelTreeModel treeDataModel);
  
  /**
   * Gets the object set by the specified name.
   * @param name of the object to get.
   * @return object the object to get.
   */
  public Object getUserObject(String name);
  /**
   * Sets the object with the specified name.
   * @param name of the object to set.
   * @param object the object to set.
   */
  public void putUserObject(String name, Object object); 
}
