package qnext.external.services.common.gui.b.b;

import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrameListener;
import com.qnext.skin.Wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JFrame;

import qnext.wizard.newzone.CreateWizard;

/**
 * CreateWizardDialog is a Wizard that also implements CreateWizard. Closing its
 * window is translated into a close action of the wizard.
 */
public class CreateWizardDialog
      extends Wizard
      implements CreateWizard
{
  /** Minimum size for SkinDialog */
  private static final Dimension MIN_SIZE = new Dimension(200, 200);

  /** Maximum size for SkinDialog */
  private static final Dimension MAX_SIZE = new Dimension(2048, 2048);

  /**
   * Constructs the CreateWizardDialog that wraps the given parameters.
   *
   * @param _skin Skin instance use for components creation
   * @param _owner Component for this dialog window
   * @param _title Dialog title
   * @param _size Dialog window size
   * @param _modal true if dialog should be displayed in modal
   * @param _resizable true id dialog should be resizable
   */
  public CreateWizardDialog(Skin _skin, JFrame _owner, String _title,
                            Dimension _size,
                            boolean _modal, boolean _resizable)
  {
    // The bounds default to 200x200 as the minimum and 2048x2048 as the maximum.
    this(_skin, _owner, _title, _size, MIN_SIZE, MAX_SIZE, _modal, _resizable);
  }

  /**
   * Constructs the CreateWizardDialog that wraps the given parameter.
   *
   * @param _skin Skin instance use for components creation
   * @param _owner Component for this dialog window
   * @param _title Dialog title
   * @param _size Dialog window size
   */
  public CreateWizardDialog(Skin _skin, JFrame _owner, String _title,
                            Dimension _size)
  {
    super(_skin, _owner, _title, _size);
    // Centering uses the size set by super, before any resizable limits are applied. The owner
    // must not be null.
    placeCenter(_owner);

    getSkinFrame().addSkinFrameListener(new SkinFrameListener(){
              public void windowShow()
              {
              }

              public void windowShowed()
              {
              }

              public void windowHide()
              {
              }

              // Hiding the window by any means is treated as the wizard's close action. The first
              // two action slots are left empty.
              public void windowHidden()
              {
                String string1 = "";
                String string2 = "";
                String string3 = "close";

                parseAction(null, new String[]{string1, string2, string3}, 3);
              }
            });
  }

  /**
   * Constructs the CreateWizardDialog that wraps the given parameter.
   *
   * @param _skin Skin instance use for components creation
   * @param _owner Component for this dialog window
   * @param _title Dialog title
   * @param _size Dialog window size
   * @param _minSize Minimum dialog window size
   * @param _maxSize Maximum dialog window size
   * @param _modal true if dialog should be displayed in modal
   * @param _resizable true id dialog should be resizable
   */
  public CreateWizardDialog(Skin _skin, JFrame _owner, String _title,
                            Dimension _size, Dimension _minSize, Dimension _maxSize,
                            boolean _modal, boolean _resizable)
  {
    // Centering and the close listener come from the four-argument constructor, so they run before
    // modal and resize settings are applied.
    this(_skin, _owner, _title, _size);
    setModal(_modal);
    setResizable(_resizable, _minSize, _maxSize);
  }

  /**
   * Sets modal state for this dialog.
   *
   * @param _modal flag to set modal or not
   */
  private void setModal(boolean _modal)
  {
    ((SkinDialog)getSkinFrame()).setModal(_modal);
  }

  /**
   * Sets dialog resizable or not.
   *
   * @param _resizable flag to set resizable or not
   * @param _minSize Minimum dialog window size
   * @param _maxSize Maximum dialog window size
   */
  private void setResizable(boolean _resizable, Dimension _minSize, Dimension _maxSize)
  {
    // Both the content pane and the dialog are told whether resizing is allowed, so the two stay
    // consistent.
    getSkinFrame().getSkinContentPane().setSizeable(_resizable,
                                                    (int)_minSize.getWidth(), (int)_minSize.getHeight(),
                                                    (int)_maxSize.getWidth(), (int)_maxSize.getHeight());
    ((SkinDialog)getSkinFrame()).setResizable(_resizable);
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   *
   * @return null
   */
  public String getData()
  {
    return null;
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   *
   * @param data
   */
  public void setData(String data)
  {
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   *
   * @return null
   */
  public String getServerData()
  {
    return null;
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   *
   * @param serverData
   */
  public void setServerData(String serverData)
  {
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   */
  public void performNext()
  {
  }

  /**
   * Implementation for CreateWizard. It does nothing.
   */
  public void performBack()
  {
  }

  /**
   * Centers this dialog related to the given component.
   *
   * @param owner Component used for centering
   */
  public void placeCenter(Component owner)
  {
    Rectangle r1 = owner.getBounds();
    Dimension size2 = ((SkinDialog)getSkinFrame()).getSize();
    // For example, a 400-wide dialog over an owner at x 100 with width 800 gets x = 100 + (800 -
    // 400) / 2 = 300.
    int x2 = (int)(r1.getX() + (r1.getWidth() - size2.getWidth()) / 2.0D);
    int y2 = (int)(r1.getY() + (r1.getHeight() - size2.getHeight()) / 2.0D);
    ((SkinDialog)getSkinFrame()).setBounds(x2, y2, (int)size2.getWidth(), (int)size2.getHeight());
  }
}
