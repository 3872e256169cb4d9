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

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * common utility methods for interfaces that can be viewed and/or can be edited by some panels
 */
public abstract class AbstractSkinGui
implements SkinInterface, qnext.external.services.lib.e.a.f.a {

    //-----------------------------------------------------------------------------------------
    // statics

    /** the frame ID preffix separator */
    private static final String INSTANCE_ID_PREFFIX = ".";
    
    /** the unique ID that can be assigned to all instances of this class */
    private static int uniqueID = 100;
    
    /**
     * default font shall be displayed by components 
     */
    private static Font DEFAULT_FONT;
    
    /**
     * selection color that shall be used for focus color
     */
    private static Color FOCUS_SELECTION_COLOR;
    
    /** flag ; static resources are not yet initialized */
    private static boolean shallInit = true;
    
    //-----------------------------------------------------------------------------------------
    // fields
    
    /** the instance id ; this field must be assigned to child and its actions in order to 
     * be able controll it correctly  */
    private int instanceId;
    
    /** the skin parser containing this instance related skin extension */
    private SkinParser skinParser;
    
    /** the dialog accelerator manager */
    private n acceleratorManager;
    
    /** flag ; completed dialog creation */
    private boolean loadedSuccessfully = false;
    
    /** the skin parameters */
    protected o skinGuiParams = 
        new o();
    
    /** the interface mode */
    private int interfaceMode = SkinInterface.DIALOG_INTERFACE_MODE;
    
    /** 0 while alive, 1 once destroyed */
    private int destroyState = 0;
    
    //-----------------------------------------------------------------------------------------
    // construction / destruction
    
    public AbstractSkinGui() {
        // This increment is not synchronized. Instances constructed at the same time on different
        // threads could receive the same id and so collide in child-mode ids.
        instanceId = uniqueID++;
        // The parameters are bound to this instance before any create* method, since every skin
        // lookup goes through skinGuiParams.
        skinGuiParams.setSkinLayout(this);
    }// end constructor
    
    //-----------------------------------------------------------------------------------------
    // PUBLIC INTERFACE
    
    /**
     * Setups interface mode. Must be set before initialize is called
     */
    public void setInterfaceMode(int mode) {
        this.interfaceMode = mode;
    }// end method
    
    /**
     * Decides if this instance is loaded inside the frame as child or like a standalone dialog.
     * @return the current interface mode. one of the model constants. Default is SkinInterface.DIALOG_INTERFACE_MODE
     */
    public int getInterfaceMode() {
        return interfaceMode;
    }// end method
    
    //-----------------------------------------------------------------------------------------
    // PROTECTED INTERFACE
    
    /** 
     * find component in the dialog by provided id.
     * @return the component found
     */
    protected InstanceQuery findComponent(String id) {
        
        // STEP 1: update the id if necessary.
        switch (interfaceMode) {

            // Wizard ids are converted by Wizard, while child ids get ".<instanceId>" appended.
            // Dialog mode uses the id unchanged.
            case SkinInterface.WIZARD_INTERFACE_MODE:
                id = Wizard.convertComponentForChild(id);
                break;
            
            case SkinInterface.CHILD_INTERFACE_MODE:
                
                // child components carry the instance id
                id = toId(id);
                break;
                
        }// end switch
                
        // STEP 2: find it.
        return getSkinWindow().findComponent(id);
        
    }// end method
    
    /**
     * init static resources
     */
    private void init() {
    
        // The static resources are filled once per class, on the first initialize of any instance.
        // The flag is not synchronized.
        if (shallInit) {
            
            shallInit = false;

            // find out our font
            DEFAULT_FONT = skinGuiParams.getSkinAPI().getUtility().createTemplateLabel().getFont();
            
            // find out our focus selection color
            FOCUS_SELECTION_COLOR = skinGuiParams.getSkinAPI().getUtility().createTemplateTextField()
                    .getSelectionColor();
            
        }// end if
        
    }// end method
    
    /**
     * initializes interface by adding it to parent window as a child frame. Do not call this method
     * for dialogs. In its implementation it will just set as a child into existing frame
     */
    public void createChildTemplate() {
        
        // load skin extension and add its frame
        loadSkinExtension();
        
        // set some things that initialize could do
        SkinFrame skinFrame = SkinWindow.getSkinFrame(this.getContentPane());
        // The frame is attached with the instance id, which is why findComponent appends that same
        // id in child mode. Note that the interface mode is not set here, so the caller must set
        // CHILD_INTERFACE_MODE beforehand.
        this.getSkinApi().getUtility().addChildTemplate(
                    skinFrame, 
                    this.getApplicationCallback(), this.getFrameID(), (JPanel) this.getContentPane(), getInstanceId());
        skinGuiParams.setSkinFrame(skinFrame);
        skinGuiParams.setFrame(skinFrame.getFrame());
        
        // initialize runs last, once the frame and the content pane are both set.
        initialize();
        
    }// end method
    
    /**
     * initializes interface by initializing custom skin dialog object
     * @param customDialogClass the custom dialog class ; must have a constructor taking the skin parameters
     * @return the custom dialog instance return shall not be used unless it is absolutely necessary, e.g. subclass custom dialog
     */
    public m createCustomSkinDialog(Class customDialogClass) {
        
        // create it
        loadSkinExtension();
        // create and memorize custom dialog
        m customDialog = null;
        // The constructor is looked up by the concrete class of o, so the custom dialog must
        // declare a constructor that takes exactly that type.
        Class[] param = { (new o()).getClass() };
        try {
            customDialog = (m) customDialogClass.getConstructor(param).newInstance(new Object[] { skinGuiParams });
        }
        catch (Exception err) {
            // If reflection fails, the error is only printed. customDialog stays null and
            // customDialog.getFrame() below throws a NullPointerException.
            err.printStackTrace();
        }
        skinGuiParams.setSkinFrame(customDialog);
        
        // keep frame from parent if necessary
        if (null == getFrame()) {
        
            skinGuiParams.setFrame(customDialog.getFrame());
            
        }// end if

        // content pane
        skinGuiParams.setContentPane(customDialog.getSkinContentPane());
        
        initialize();
        return customDialog;
        
    }// end method
    
    /**
     * initializes interface by creating skin dialog
     */
    public void createSkinDialog() {
        
        // create it
        loadSkinExtension();
        SkinFrame skinFrame = this.getSkinApi().getUtility().createSkinDialog(
                this.getApplicationCallback(), this.getFrame(), this.getFrameID(), isModal(), null);
        skinGuiParams.setSkinFrame(skinFrame);
        skinGuiParams.setContentPane(skinFrame.getSkinContentPane());

        initialize();
        
    }// end method

    
    /**
     * initializes interface by creating a skin wizard
     */
    public void createWizard(Wizard wizard, WizardPane wizardPane) {
        
        // create it
        loadSkinExtension();
        wizard.setWizardPane(this.getFrameID(), wizardPane);
        getSkinGuiParams().setSkinFrame(wizard.getSkinFrame());
        SkinWindow sw = wizard.getSkinFrame().getSkinContentPane();
        getSkinGuiParams().setContentPane(sw);
        
        // The mode is switched to wizard before initialize, so component lookups in initComponents
        // use wizard id conversion.
        setInterfaceMode(SkinInterface.WIZARD_INTERFACE_MODE);
        
        initialize();
        
    }// end method
    
    /**
     * initialize content panel, assign skin objects, initialize components etc.
     */
    public void initialize() {

        // call static initializer
        init();
        
        // initialize active call back guiListener if any so the callback knows who is the parent
        // component in order to use its own logic for dialogs and errors that shall be displayed 
        // from it
        if (null != this.getApplicationCallback()) {
            
            // The callback needs the content pane as its parent so that it can show dialogs
            // relative to this interface.
            this.getApplicationCallback().setParentComponent(this.getContentPane());
            
        }// end if

        // The accelerator manager is created before initComponents, so subclasses can register
        // shortcuts while their components are being set up.
        acceleratorManager = new n(this);
        
        // initialize internal shortcuts
        initComponents();
        
        // This is set only after initComponents returns. Any exception thrown before this point
        // leaves the flag false.
        loadedSuccessfully = true;
        
    }// end initialize

    /**
     * set up components after skin objects are initialized
     */
    protected abstract void initComponents();
    
    /**
     * get instance id ; in order to access components the instance id must be attached to all needed IDs
     */
    protected int getInstanceId() {
        return instanceId;
    }// end method
    
    /**
     * Attaches necessary identification to the provided original frame ID
     * @param originalId the original component ID without instance id tip utilized
     * @return the instance specific ID
     */
    protected String toId(String originalId) {
        
        // For example, with instance id 105, "A.b" becomes "A.b.105".
        return new StringBuffer(originalId).append(INSTANCE_ID_PREFFIX).append(instanceId).toString();
        
    }// end method
    
    /**
     * @return flag ; completed dialog creation
     */
    public boolean isLoadedSuccessfully() {
        return loadedSuccessfully;
    }// end method
    
    /**
     * @return the skin Gui parameters reference. Do not manipulate on it. It is read only reference
     */
    public o getSkinGuiParams() {
        return skinGuiParams;
    }// end method
    
    /**
     * Main way to obtain the skin frame object related to this layout and establish connectivity to other composites in current
     * frame structure that are not inherited from it. 
     * @return the skin frame instance.
     */
    public SkinFrame getSkinFrame() {
        
        return skinGuiParams.getSkinFrame();
        
    }// end method
    
    /**
     * Main way to obtain the underlying skin window.
     * @return the skin window contained inside this object
     */
    public SkinWindow getSkinWindow() {
        
        return skinGuiParams.getSkinFrame().getSkinContentPane();
        
    }// end method
    
    /**
     * @return the skin API instance
     */
    public SkinAPI getSkinApi() {
        return skinGuiParams.getSkinAPI();
    }// end method
    
    /**
     * @return the application callback
     */
    public u getApplicationCallback() {
        return skinGuiParams.getApplicationCallback();
    }// end method
    
    /**
     * @return the base frame. If not frame yet the layout is not associated with any valid skin frame
     */
    public JFrame getFrame() {
        return skinGuiParams.getFrame();
    }// end method
    
    /**
     * @return the default font this object shall display
     */
    public Font getDefaultFont() {
        return DEFAULT_FONT;
    }// end method
    
    /**
     * @return the focus selection color this layout shall display
     */
    public Color getFocusSelectionColor() {
        return FOCUS_SELECTION_COLOR;
    }// end method
    
    /**
     * @return the content pane
     */
    public JComponent getContentPane() {
        return skinGuiParams.getContentPane();
    }// end method

    /**
     * layouts could have accelerator managers. The panel must be focused first
     * before it can view or control the functionality as a whole otherwise it does not
     * make much sense
     * @return the dialog related accelerator manager
     */
    public n getAcceleratorManager() {
        return acceleratorManager;
    }// end method
    
    /**
     * @return the GUI API listener for current interface ; the most important thing is that it is already in correct interface mode
     */
    public i getGuiListener() {
        // This throws a NullPointerException when no application callback is set.
        return 
            skinGuiParams.getApplicationCallback().getGuiListener();
        }// end method
    
    /**
     * @return flag shall this interface run as a modal dialog ; default is false
     */
    public boolean isModal() {
        return false;
    }// end method
    
    /**
     * @return the skin ids accessor. TO BE OVERRIDEN.
     */
    public abstract g getSkinIDs();
    
    /**
     * @return the current skin parser instance
     */
    public SkinParser getSkinParser() {
        return skinParser;
    }// end method

    //-----------------------------------------------------------------------------------------
    // file loading

    /**
     * Loads the default skin extension for current object unless its frame already exists.
     * @throws NullPointerException if the skin extension cannot be loaded
     */
    protected void loadSkinExtension() {
        
        // When the frame is already registered, nothing is loaded and skinParser keeps its
        // previous value, which may be null.
        if (! getSkinApi().getUtility().frameExists(getFrameID())) {
            
            String skinResourceLocation = getDefaultSkinResourceLocation();
            String file = new StringBuffer().append(skinResourceLocation).append("/").append(getDefaultSkinResourceFile()).toString();
            skinParser = getSkinApi().loadSkinExtension(this, file, skinResourceLocation);
            if (null == skinParser) {
                
                throw new NullPointerException("Unable to load default skinApi extension!");
                
            }// end if
            
        }// end if
        
    }// end method
    
    /**
     * removes the child template when running in child interface mode
     */
    protected void unloadSkinExtension()  {

        // Only child templates are removed. Dialog and wizard frames are left in place.
        if (null != getSkinApi() && SkinInterface.CHILD_INTERFACE_MODE == getInterfaceMode()) {
            
            getSkinApi().getUtility().removeChildTemplate(getSkinFrame(), (JPanel) getContentPane(), false);
            
        }// end if
        
    }// end method
    
    //-----------------------------------------------------------------------------------------
    // uti methods
    
    /**
     * When we generate the skin components into XML we assume that the location and the size is static thus
     * allowing user to touch it. This method should be used where this is not desired by returning via skin
     * exported accessors like getComponentX etc.
     * @param componentQuery the query before resolving the component
     * @param pComponentXExpr the new component X coordinate expression
     * @param pComponentYExpr tha new component Y coordinate expression
     * @param pComponentSizeWidth the new component width expression
     * @param pComponentSizeHeight the new component height expression
     */
    public static void setComponentBounds(
            InstanceQuery componentQuery, String pComponentXExpr, String pComponentYExpr, String pComponentSizeWidth, String pComponentSizeHeight) {
        
        componentQuery.getFrameComponent().setSkinBounded(true);
        
        ComponentBounds bounds = componentQuery.getComponentBounds();
        bounds.setX(pComponentXExpr);
        bounds.setY(pComponentYExpr);
        bounds.setWidth(pComponentSizeWidth);
        bounds.setHeight(pComponentSizeHeight);
        
    }// end method
    
    /**
     * destroy skin ; manually (or automatically by custom wizard) called by frame destruction
     */
    public void destroy() {
    	
        // Double-checked so that only the first destroy moves the state from 0 to 1 and unloads. A
        // concurrent second caller can still pass the outer test and reach the unload.
        if (0 == destroyState) {
        	
        	synchronized (this) {

                if (0 == destroyState) {
                
        		    destroyState = 1;
            	
                }// end if
                
        	}// end synchronized
        	
        }// end if
        else if (1 == destroyState) {
        	
        	// Repeat calls after destruction return without unloading again.
        	return;
        	
        }// end else

        unloadSkinExtension();
        
    }// end method
    
}// end class
