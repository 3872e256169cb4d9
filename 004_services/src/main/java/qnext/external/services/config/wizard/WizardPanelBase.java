package qnext.external.services.config.wizard;

import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import javax.swing.tree.TreeModel;

import qnext.external.services.lifecycle.Destroyable;

/**
 * The base class for all the wizard panels.
 * The user should extend this base calss for every panel 
 * he want to create in a wizard.
 * For the first panel in the wizard the user should extend this base class.
 */
public abstract class WizardPanelBase extends WizardPane implements Destroyable {
  
  /**
   * Used by the controller as the user-object key under which it stores the current panel id
   * before handing Back or Next to the wizard callback.
   */
  public static final String TAG_PANEL_TO_SET = "PLWIZARDPanelToSet";

  /** 
   * Constructor.
   * @param wiz The PLWIZARD object that acts as a controller for the wizard panels of the wizard.
   */
  public WizardPanelBase(Wizard wiz) {
    super(wiz);
  }

  /** 
   * Dummy constructor
   */
  public WizardPanelBase() {
    // Passes a null wizard to the superclass, so this form suits subclasses such as
    // ConfigWizardController that drive navigation themselves rather than through a Wizard.
    super(null);
  }

  /**
   * Method that is invoked to perform the selection of the current leaf panel.
   * If this method returns false the panel selection will fail.
   * The activation is called after that.
   * @param id the id of the panel that should be set as a current one.
   * @return true if the panel can activate the new panel and be deactivated itself.
   */
  public abstract boolean performSelect(String id);

  /**
   * Method that is called when the wizard panel is closed.
   * The method performs nothing.
   */
  public void processClose() {
  }

  /**
   * Method that is called when the wizard panel is canceled.
   * The method performs nothing.
   */
  public void processCancel() {
  }

  /**
   * Returns a tree model containing all the panels of the wizard.
   * The tree model can be used for example to place all the panels of the wizard on zone creation dialog.
   * @return the tree model containing all the panels of the wizard (as leafs).
   */
  public abstract TreeModel getPanelsTreeModel();

}
