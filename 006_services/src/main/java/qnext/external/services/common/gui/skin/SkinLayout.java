/*
 * Base class for a skinned window. Each create method (child template, custom dialog, framed
 * dialog, wizard) loads the skin extension when the frame is not yet known, stores the resulting
 * SkinFrame and content pane in the shared SkinGuiParams, then calls initialize. initialize sets
 * up accelerator keys and then calls the subclass's initComponents. findComponent rewrites IDs
 * according to interfaceMode before looking them up. Each instance takes a number from a static
 * counter that starts at 100.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;
import com.qnext.skin.SkinUtility;
import com.qnext.skin.SkinWindow;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * Skin layout for a window.
 */
public abstract class SkinLayout implements SkinDescriptor, qnext.external.services.lib.external.util.e.Destroyable
{
  private final static String INSTANCE_ID_PREFFIX = ".";
  /**
   * The first layout gets 100, the next 101, and so on; toId uses this number as the instance
   * suffix.
   */
  private static int uniqueID = 100;
  private static Font DEFAULT_FONT;
  private static Color FOCUS_SELECTION_COLOR;
  /**
   * Cleared by the first initialize of any layout, after which every instance shares the font and
   * colour read then.
   */
  private static boolean shallInit = true;

  private int instanceId;
  private SkinParser skinParser;
  private AcceleratorKeys acceleratorManager;
  private boolean loadedSuccessfully = false;
  protected SkinGuiParams skinGuiParams = new SkinGuiParams();
  /**
   * 2 adds this instance's suffix to IDs and 3 converts them for a wizard child; createWizard sets
   * 3, while anything else looks IDs up unchanged.
   */
  private int interfaceMode = 1;
  /**
   * 0 until destroy runs, then 1.
   */
  private int destroyState = 0;
  
  public SkinLayout()
  {
    this.instanceId = uniqueID++;
    skinGuiParams.setSkinLayout(this);
  }
  
  public void setInterfaceMode(int interfaceMode)
  {
    this.interfaceMode = interfaceMode;
  }

  public int getInterfaceMode()
  {
    return interfaceMode;
  }

  protected InstanceQuery findComponent(String id)
  {
    switch (interfaceMode)
    {
      case 2:
        // Example: with instance 101, "Button" is looked up as "Button.101".
        id = toId(id);
        break;
      case 3:
        id = Wizard.convertComponentForChild(id);
        break;
      default:
        break;
    }

    return getSkinWindow().findComponent(id);
  }

  private void init()
  {
    if (shallInit)
    {
      shallInit = false;
      // The font and selection colour are copied from freshly created template widgets.
      DEFAULT_FONT = skinGuiParams.getSkinAPI().getUtility().createTemplateLabel().getFont();
      FOCUS_SELECTION_COLOR = skinGuiParams.getSkinAPI().getUtility().createTemplateTextField().getSelectionColor();
    }
  }

  /**
   * Create a child skin.
   */
  public void createChildTemplate()
  {
    loadSkinExtension();

    SkinFrame frame = SkinWindow.getSkinFrame(getContentPane());

    // The content pane is cast to JPanel, so it must already be one.
    getSkinApi().getUtility().addChildTemplate(frame, getApplicationCallback(), getFrameID(), (JPanel) getContentPane(), getInstanceId());

    // The frame is stored in the params before initialize, so initComponents can look up
    // components.
    skinGuiParams.setSkinFrame(frame);
    skinGuiParams.setFrame(frame.getFrame());

    initialize();
  }

  public SkinGuiDialog createCustomSkinDialog(Class customDialogClass)
  {
    loadSkinExtension();

    SkinGuiDialog skinDialog = null;

    // Same as SkinGuiParams.class: the dialog class needs a public constructor that takes exactly
    // one SkinGuiParams.
    Class paramsClass1 = new SkinGuiParams().getClass();
    Class[] paramObjectClass = {paramsClass1};

    try
    {
      Constructor getInstance = customDialogClass.getConstructor(paramObjectClass);
      skinDialog = (SkinGuiDialog) getInstance.newInstance(skinGuiParams);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    skinGuiParams.setSkinFrame(skinDialog);

    // The dialog's frame is used only when no frame was given in the params.
    if (getFrame() == null)
    {
      skinGuiParams.setFrame(skinDialog.getFrame());
    }

    skinGuiParams.setContentPane(skinDialog.getSkinContentPane());

    initialize();

    return skinDialog;
  }

  /**
   * Create a framed skin.
   */
  public void createSkinDialog()
  {
    loadSkinExtension();

    SkinUtility utility = getSkinApi().getUtility();

    SkinFrame frame = utility.createSkinDialog(getApplicationCallback(), getFrame(), 
		getFrameID(), isModal(), null);

    skinGuiParams.setSkinFrame(frame);
    skinGuiParams.setContentPane(frame.getSkinContentPane());

    initialize();
  }

  /**
   * Create a wizard skin.
   */
  public void createWizard(Wizard wizard, WizardPane startPane)
  {
    loadSkinExtension();

    wizard.setWizardPane(getFrameID(), startPane);

    getSkinGuiParams().setSkinFrame(wizard.getSkinFrame());
    SkinWindow content = wizard.getSkinFrame().getSkinContentPane();

    getSkinGuiParams().setContentPane(content);

    // Set before initialize, so lookups made by initComponents go through the wizard ID
    // conversion.
    setInterfaceMode(3);

    initialize();
  }

  /**
   * Handle skin initialization.
   */
  public void initialize()
  {
    // Called after each create method has filled in the frame and content pane, which the steps
    // below rely on.
    init();

    if (null != getApplicationCallback())
    {
      getApplicationCallback().setParentComponent(getContentPane());
    }

    acceleratorManager = new AcceleratorKeys(this);

    initComponents();

    // Stays false if initComponents throws.
    loadedSuccessfully = true;
  }

  /**
   * Override to initialize components.
   */
  protected abstract void initComponents();

  protected int getInstanceId()
  {
    return instanceId;
  }

  /**
   * Generate ID dynamically for this instance.
   */
  protected String toId(String name)
  {
    // Example: "Panel" with instance 104 gives "Panel.104".
    return new StringBuffer(name).append(INSTANCE_ID_PREFFIX).append(instanceId).toString();
  }

  public boolean isLoadedSuccessfully()
  {
    return loadedSuccessfully;
  }

  public SkinGuiParams getSkinGuiParams()
  {
    return skinGuiParams;
  }

  public SkinFrame getSkinFrame()
  {
    return skinGuiParams.getSkinFrame();
  }

  public SkinWindow getSkinWindow()
  {
    return skinGuiParams.getSkinFrame().getSkinContentPane();
  }

  public SkinAPI getSkinApi()
  {
    return skinGuiParams.getSkinAPI();
  }

  public ApplicationCallbackHandler getApplicationCallback()
  {
    return skinGuiParams.getApplicationCallback();
  }

  public JFrame getFrame()
  {
    return skinGuiParams.getFrame();
  }

  public Font getDefaultFont()
  {
    return DEFAULT_FONT;
  }

  public Color getFocusSelectionColor()
  {
    return FOCUS_SELECTION_COLOR;
  }

  public JComponent getContentPane()
  {
    return skinGuiParams.getContentPane();
  }

  public AcceleratorKeys getAcceleratorManager()
  {
    return acceleratorManager;
  }

  public g getGuiListener()
  {
    return skinGuiParams.getApplicationCallback().getGuiListener();
  }

  public boolean isModal()
  {
    return false;
  }

  public abstract SkinIDs getSkinIDs();

  public SkinParser getSkinParser()
  {
    return skinParser;
  }

  protected void loadSkinExtension()
  {
    // Skipped when the frame ID is already loaded, so skinParser stays null for this layout and
    // getSkinParser returns null.
    if (!getSkinApi().getUtility().frameExists(getFrameID()))
    {
      String resourceDir = getDefaultSkinResourceLocation();
      // Example: directory "skins" and file "main.xml" give "skins/main.xml".
      String resourceFile = resourceDir + "/" + getDefaultSkinResourceFile();

      skinParser = getSkinApi().loadSkinExtension(this, resourceFile, resourceDir);

      if (null == skinParser)
      {
        throw new NullPointerException("Unable to load default skinApi extension!");
      }
    }
  }

  protected void unloadSkinExtension()
  {
    // The child template is removed only in interface mode 2, and createChildTemplate does not set
    // that mode itself.
    if ((null != getSkinApi()) && (2 == getInterfaceMode()))
      getSkinApi().getUtility().removeChildTemplate(getSkinFrame(), (JPanel) getContentPane(), false);
  }

  /**
   * Set component bounds using 4 string expressions.
   */
  public static void setComponentBounds(InstanceQuery query, String x, String y, String width, String height)
  {
    // Marks the component as skin-bounded, then sets its four bound expressions.
    query.getFrameComponent().setSkinBounded(true);
    ComponentBounds bounds = query.getComponentBounds();
    bounds.setX(x);
    bounds.setY(y);
    bounds.setWidth(width);
    bounds.setHeight(height);
  }

  public void destroy()
  {
	// The first call moves the state from 0 to 1 under the lock and then unloads the extension.
	if (0 == destroyState)
	{
	  synchronized (this)
	  {
		if (0 == destroyState)
		  destroyState = 1;
	  }
	}
	else if (1 == destroyState)
	  return;

	unloadSkinExtension();
  }
}
