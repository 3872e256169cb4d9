package qnext.external.services.common.gui.b.b;

import com.qnext.skin.SkinFrame;
import com.qnext.skin.Wizard;

import qnext.external.services.common.gui.b.a.PanelTreeModel;
import qnext.external.services.common.gui.b.AbstractConfigWizardPanel;
import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.frame.ComponentLayouts;

/**
 * WizardAdapter class. It impements f interface using Wizard class. As 
 * Wizard interface is rich than f the adpater provides additional api
 * to the wizard. See f for details.  
 */
public class WizardAdapter
      implements ConfigDialog
{
  /** Enabled states of the buttons, indexed by state. */
  protected final static boolean[][] STATES_ENABLE_BUTTON = { {true, false, false, false},
  {true, false, true, false},
  {true, true, false, true},
  {true, true, true, false},
  {true, true, true, false},
  {false, true, false, true},
  {true, true, false, false}
  };

  /**
   * States for visible buttons.
   */
  protected final static boolean[][] STATES_VISIBLE_BUTTON = { {true, false, false, true, true}
  };

  /** Delegate wizard instance. */
  private Wizard wizard;

  /** Container for this context. */
  private AbstractConfigWizardPanel container;

  /**
   * Constructs the WizardAdapter instance.
   *
   * @param _wizard Delagate wizard instance
   * @exception IllegalArgumentException If the given delegate wizard is <code>null</code>.
   */
  public WizardAdapter(Wizard _wizard)
  {
    if (null != _wizard)
    {
      wizard = _wizard;
    }
    else
    {
      throw new IllegalArgumentException("The wizard cannot be null");
    }
  }

  /**
   * {@inheritDoc }
   */
  public void setError(String message)
  {
    wizard.setError(message);
  }

  /**
   * {@inheritDoc }
   */
  public int getInterfaceMode()
  {
    // Mode 2 is for the create dialog and mode 3 is for every other wizard.
    return wizard instanceof CreateWizardDialog ? 2 : 3;
  }

  /**
   * {@inheritDoc}
   */
  public void setStatus(String message)
  {
    wizard.setStatus(message);
  }

  /**
   * {@inheritDoc}
   */
  public void show()
  {
    PanelTreeModel model = (PanelTreeModel)container.getPanelsTreeModel();

    // setContainer must be called first, because container is read here and in show(String).
    show(model.getFirstPanel().getId());
  }

  /**
   * {@inheritDoc }
   */
  public void show(String initId)
  {
    if (null != wizard)
    {
      // The initial panel is selected before the wizard is shown, so the first page it draws is
      // the right one.
      container.performSelect(initId);
      wizard.show();
    }
  }

  /**
   * {@inheritDoc }
   */
  public void hide()
  {
    wizard.hide();
  }

  /**
   * {@inheritDoc }
   */
  public void dispose()
  {
    // The wizard is disposed on the Swing thread, whatever thread called this method.
    ComponentLayouts.invokeInSwing(new Runnable(){

              public void run()
              {
                wizard.dispose();
              }
            });
  }

  /**
   * {@inheritDoc}
   */
  public void setState(int buttonsState)
  {
    // STATE_ONE_DIALOG switches button visibility instead of enabled states
    if (STATE_ONE_DIALOG == buttonsState)
    {
      // STATE_ONE_DIALOG has no row in STATES_ENABLE_BUTTON; it is the only row of the visibility
      // table.
      boolean states[] = STATES_VISIBLE_BUTTON[0];
      wizard.setControlVisible(states[0], states[1], states[2], states[3], states[4]);
    }
    else
    {
      // The value indexes rows 0 to 6. Any other value except 7 throws
      // ArrayIndexOutOfBoundsException.
      boolean[] states = STATES_ENABLE_BUTTON[buttonsState];
      // Outside the create dialog, a state that enables the fourth control instead enables the
      // third and disables the fourth. For example, row 2 {t,t,f,t} becomes {t,t,t,f}.
      if (!(wizard instanceof CreateWizardDialog) && states[3] == true)
      {
        wizard.setControlStates(states[0], states[1], true, false);
      }
      else
      {
        wizard.setControlStates(states[0], states[1], states[2], states[3]);
      }
    }
  }

  /**
   * {@inheritDoc }
   */
  public void setContainer(String defaultID, AbstractConfigWizardPanel container)
  {
    // The pane is given to the wizard before the container field is set.
    wizard.setWizardPane(defaultID, container);
    this.container = container;
  }

  /**
   * {@inheritDoc }
   */
  public SkinFrame getSkinFrame()
  {
    return wizard.getSkinFrame();
  }

  /** {@inheritDoc} */
  public void setTreeModel(PanelTreeModel model)
  {
  }

  /** {@inheritDoc} */
  public Object getUserObject(String key)
  {
    return wizard.getUserObject(key);
  }

  /** {@inheritDoc} */
  public void putUserObject(String key, Object value)
  {
    wizard.putUserObject(key, value);
  }
}
