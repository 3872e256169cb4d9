package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;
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

public abstract class SkinLayout implements SkinDescriptor, qnext.external.services.lib.external.util.e.Destroyable
{
	private static final String INSTANCE_ID_PREFFIX = ".";
	private static int uniqueID = 100;
	
	/**
	 * Unique Instance Id for this Skin
	 */
	private int instanceId;
	private static Font DEFAULT_FONT;
	private static Color FOCUS_SELECTION_COLOR;
	/** indicate if for one shall init or not */
	private static boolean shallInit = true;
	private SkinParser skinParser;
	/** Manage Accelerator Key related to Child Skin Extensions */
	private AcceleratorHandler acceleratorManager;
	private boolean loadedSuccessfully = false; 
	/** Defines the set of parameters to build Skin GUI*/
	protected SkinGuiParams skinGuiParams = new SkinGuiParams();
	private int interfaceMode = SkinDescriptor.DIALOG_INTERFACE_MODE;
	private static final int UNDEFINED = 0;
	private static final int MUST_DESTROY = 1;
	private int destroyState = UNDEFINED;
	public SkinLayout()
	{
		// Each instance takes the next number from 100 upward; the counter is static and not
		// synchronized.
		instanceId = uniqueID++;
		skinGuiParams.setSkinLayout(this);
	}
	/**
	 * Defines a new interface mode
	 * @param mode (e.g.: CHILD_INTERFACE_MODE or DIALOG_INTERFACE_MODE); 
	 * @see SkinDescriptor#CHILD_INTERFACE_MODE
	 * @see SkinDescriptor#DIALOG_INTERFACE_MODE
	 */
	public void setInterfaceMode(int mode)
	{
		this.interfaceMode = mode;
	}
	/**
	 * get current interface mode. The default is DIALOG_INTERFACE_MODE
	 * @return interface mode currently configured
	 */
	public int getInterfaceMode()
	{
		return interfaceMode;
	}
	/**
	 * Find component in the current context. The component id will be converted
	 * depending to the current interface mode (settable using setInterfaceMode())
	 * 
	 * @param componentId
	 *            component ID
	 * @return Instance Query to retrieve information related to the component
	 * @see #setInterfaceMode(int)
	 */
	protected InstanceQuery findComponent(String componentId)
	{
		// Convert component ID depending to the Interface Mode
		switch(interfaceMode)
		{
			case CHILD_INTERFACE_MODE:
				// Child mode appends the instance id, so several instances of one child template
				// can live in one frame, e.g. "Ok" becomes "Ok.105".
				componentId = toId(componentId);
				break;
			case WIZARD_INTERFACE_MODE:
				componentId = Wizard.convertComponentForChild(componentId);
				break;
			default:
				// Default No modification
				break;
		}
		return getSkinWindow().findComponent(componentId);
	}
	private void init()
	{
		// initialize in Skin Layout
		if(shallInit)
		{
			shallInit = false;
			DEFAULT_FONT = skinGuiParams.getSkinAPI().getUtility().createTemplateLabel().getFont();
			FOCUS_SELECTION_COLOR = skinGuiParams.getSkinAPI().getUtility().createTemplateTextField().getSelectionColor();
		}
	}
	/** Create Child Template */
	public void createChildTemplate()
	{
		// Validation of Skin
		loadSkinExtension();
		// Get Skin Frame
		SkinFrame skinFrame = SkinWindow.getSkinFrame(getContentPane());
		// Add Child Display
		getSkinApi().getUtility().addChildTemplate(skinFrame,
				getApplicationCallback(),
				getFrameID(),
				(JPanel) getContentPane(),
				getInstanceId());
		skinGuiParams.setSkinFrame(skinFrame);
		skinGuiParams.setFrame(skinFrame.getFrame());
		initialize();
	}
	public SkinGuiParamsDialog createCustomSkinDialog(Class clazz)
	{
		SkinGuiParamsDialog dialog = null;
		// Validation of Skin
		loadSkinExtension();
		// Create Custom Skinned Dialog
		Class[] argsClass = {new SkinGuiParams().getClass()};
		try
		{
			Constructor cnst = clazz.getConstructor(argsClass);
			// On a reflection failure the dialog stays null and the following calls throw
			// NullPointerException.
			dialog = (SkinGuiParamsDialog) cnst.newInstance(skinGuiParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		skinGuiParams.setSkinFrame(dialog);
		// An existing frame is kept; the dialog's frame is used only when none was set.
		if(null == getFrame()) 
		{
			skinGuiParams.setFrame(dialog.getFrame());
		}
		skinGuiParams.setContentPane(dialog.getSkinContentPane());
		initialize();
		return dialog;
	}
	/** Create Skin Dialog */
	public void createSkinDialog()
	{
		// Validation of Skin
		loadSkinExtension();
		// Create SkinDialog
		SkinFrame skinFrame = getSkinApi().getUtility().createSkinDialog(getApplicationCallback(), getFrame(), getFrameID(), isModal(), null);
		skinGuiParams.setSkinFrame(skinFrame);
		skinGuiParams.setContentPane(skinFrame.getSkinContentPane());
		initialize();
	}
	/** Create Wizard SkinFrame */
	public void createWizard(Wizard wizard, WizardPane wizardPane)
	{
		// Validation of Skin
		loadSkinExtension();
		wizard.setWizardPane(getFrameID(), wizardPane);
		getSkinGuiParams().setSkinFrame(wizard.getSkinFrame());
		SkinWindow skinWindow = wizard.getSkinFrame().getSkinContentPane(); 
		getSkinGuiParams().setContentPane(skinWindow);
		// Wizard mode is set before initialize so components found in initComponents use wizard id
		// conversion.
		setInterfaceMode(WIZARD_INTERFACE_MODE);
		initialize();
	}	
	/** Initialize all GUI components */
	public void initialize()
	{
		init();
		if(null != getApplicationCallback())
		{
			getApplicationCallback().setParentComponent(getContentPane());
		}	
		acceleratorManager = new AcceleratorHandler(this);
		initComponents();
		// The flag is set only after initComponents returns without throwing.
		loadedSuccessfully = true;
	}
	protected abstract void initComponents(); 
	protected int getInstanceId()
	{
		return instanceId;
	}
	/**
	 * Return the ID append the instance Id 
	 * @param id
	 * @return
	 */
	protected String toId(String id)
	{
		return new StringBuffer(id).append(INSTANCE_ID_PREFFIX).append(instanceId).toString();
	}
	public boolean isLoadedSuccessfully()
	{
		return loadedSuccessfully;
	}
	public SkinFrame getSkinFrame()
	{
		return skinGuiParams.getSkinFrame();	
	}
	public SkinGuiParams getSkinGuiParams()
	{
		return skinGuiParams;	
	}
	/**
	 * Return root skin Panel available in the skinGuiParams
	 * @return skinGuiParams.getSkinFrame().getSkinContentPane()
	 */
	public SkinWindow getSkinWindow()
	{
		return skinGuiParams.getSkinFrame().getSkinContentPane();	
	}
	public SkinAPI getSkinApi()
	{
		return skinGuiParams.getSkinAPI();
	}
	public AbstractFrameCallback getApplicationCallback()
	{
		return (AbstractFrameCallback) skinGuiParams.getApplicationCallback();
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
	/* (non-Javadoc)
	 * @see qnext.external.services.lib.external.util.e.a#getAcceleratorManager()
	 */
	public AcceleratorHandler getAcceleratorManager()
	{
		return acceleratorManager;
	}
	/* (non-Javadoc)
	 * @see qnext.external.services.lib.external.util.e.a#getGuiListener()
	 */
	public GuiListener getGuiListener()
	{
		return getApplicationCallback().getGuiListener();
	}
	public boolean isModal()
	{
		return false;
	}
	public abstract SkinIds getSkinIDs();
	public SkinParser getSkinParser()
	{
		return skinParser;
	}
	/**
	 * Load SkinParser for this GUI or use the one available if it has been
	 * already loaded using the getFrameID.
	 */
	protected void loadSkinExtension()
	{
		// The extension is parsed only the first time a frame id is seen; later instances reuse it
		// and skinParser stays null for them.
		if(!getSkinApi().getUtility().frameExists(getFrameID()))
		{
			String skinResourceLocation = getDefaultSkinResourceLocation();
			String skinResourceFile = skinResourceLocation + "/" + getDefaultSkinResourceFile();
			// Apply Skin Extension
			skinParser = getSkinApi().loadSkinExtension(this, skinResourceFile, skinResourceLocation);
			if(null == skinParser)
			{
				throw new NullPointerException("Unable to load default skinApi extension!");
			}
		}
	}
	/** Remove Related Skin Extension from SkinFrame (SkinApi) */
	protected void unloadSkinExtension()
	{
		// Only child templates are removed here; other modes leave the frame in place.
		if(null != getSkinApi() && SkinDescriptor.CHILD_INTERFACE_MODE == getInterfaceMode())
		{
			getSkinApi().getUtility().removeChildTemplate(getSkinFrame(), (JPanel) getContentPane(), false);
		}
	}
	/**
	 * Set Fixed Bounds x, y, width and height as defined in the arguments
	 * 
	 * @param query Skin Instance Query object
	 * @param x fixed x position
	 * @param y fixed y position
	 * @param width fixed width
	 * @param height fixed height
	 */
	public static void setComponentBounds(InstanceQuery query, String x, String y, String width, String height)
	{
		query.getFrameComponent().setSkinBounded(true);
		ComponentBounds bounds = query.getComponentBounds();
		bounds.setX(x);
		bounds.setY(y);
		bounds.setWidth(width);
		bounds.setHeight(height);
	}
	/**
	 * destroy the skin used by this GUI.
	 */
	public void destroy()
	{
		if(UNDEFINED == destroyState)
		{
			// The state is rechecked under the lock; any call that finds MUST_DESTROY already set
			// returns without unloading again.
			synchronized (this)
			{
				if(UNDEFINED == destroyState)
				{
					destroyState = MUST_DESTROY;
				}
			}	
		}
		else if(MUST_DESTROY == destroyState)
		{
			// in the process of destruction
			return;
		}
		unloadSkinExtension();
	}
}
