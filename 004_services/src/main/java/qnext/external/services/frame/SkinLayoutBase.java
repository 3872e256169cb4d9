package qnext.external.services.frame;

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

import qnext.external.services.lifecycle.Destroyable;
import qnext.services.api.SkinAPI;

/** Base implementation for services that need the skin.
  * <p>
  * The class creates the skin window as a dialog, a child panel
  * or a wizard pane, loads the default skin extension of the frame
  * and provides support methods for finding components, accelerators
  * and the GUI parameters.
  */

public abstract class SkinLayoutBase implements SkinFrameDescriptor, Destroyable
{
    private static final String INSTANCE_ID_PREFFIX = ".";
    /**
     * Static counter that gives each instance its own ID, starting at 100. The increment is not
     * synchronized.
     */
    private static int uniqueID = 100;

    //------------
    // ATTRIBUTEs
    //------------
    // common attributes for all instances
    private static Font DEFAULT_FONT = null;  // font of the template label
    /**
     * These values are shared by all instances and are filled in by the first initialize() that
     * runs.
     */
    private static Color FOCUS_SELECTION_COLOR = null; // selection color of the template text field


    /**
     * The check and reset of this flag are not synchronized, so concurrent first calls could each
     * run init.
     */
    private static boolean shallInit = true;

    // 1 - dialog, 2 - child, 3 - wizard
    private int interfaceMode;
    // skin instance id used for referencing runtime instances
    private int instanceId;
    private SkinParser skinParser;
    private AcceleratorManager acceleratorManager;
    private boolean loadedSuccessfully;
    protected SkinGuiParams skinGuiParams;
    // 0 - running, 1 - destroyed
    private int destroyState = 0;

    public SkinLayoutBase ()
    {
        loadedSuccessfully = false;
        skinGuiParams = new SkinGuiParams ();
        interfaceMode = SkinFrameDescriptor.DIALOG_INTERFACE_MODE;
        
        // Child-mode component IDs get this number added, so several copies of one child template
        // can be told apart.
        instanceId = uniqueID++;
        skinGuiParams.setSkinLayout (this);
    }

    //----------
    // API
    //----------
    public void setInterfaceMode (int interfaceMode) { this.interfaceMode = interfaceMode; }
    public int getInterfaceMode () { return interfaceMode; }

    /**
     * Find that panels children down the skin tree
     *
     * @param id Name to find
     * @return returned InstanceQuery components
     */
    protected InstanceQuery findComponent (String id)
    {
        switch (interfaceMode)
        {
            case SkinFrameDescriptor.CHILD_INTERFACE_MODE :
                // child use different tags for names
                id = toId (id);
                break;
            case SkinFrameDescriptor.WIZARD_INTERFACE_MODE :
                id = Wizard.convertComponentForChild (id);
                break;
        }
        return getSkinWindow ().findComponent (id);
    }

    //----------------
    //   METHODS
    //----------------
    /**
     * Initialize the instance static variables used across all instances.
     * Using the skin APIs to retrieve label font and text field selection color.
     */
    private void init ()
    {
        // common attributes for instances
        if (shallInit)
        {
            shallInit = false;
            //API for panel font
            DEFAULT_FONT = skinGuiParams.getSkinAPI ().getUtility ().createTemplateLabel ().getFont ();
            FOCUS_SELECTION_COLOR = skinGuiParams.getSkinAPI ().getUtility ().createTemplateTextField ().getSelectionColor ();
        }
    }

    /**
     * create a child dialog/panel under the current root panel
     */
    public void createChildTemplate ()
    {
        // The skin extension must be loaded before the frame ID can be used to build the window.
        loadSkinExtension ();
        SkinFrame skinFrame = SkinWindow.getSkinFrame (getContentPane ());
        //add the child into the root
        getSkinApi ().getUtility ().addChildTemplate (skinFrame,
                                      getApplicationCallback (),
                                      getFrameID (),
                                      (JPanel)getContentPane (),
                                      getInstanceId ());
        //---- init gui params
        skinGuiParams.setSkinFrame (skinFrame);
        skinGuiParams.setFrame (skinFrame.getFrame ());
        initialize ();
    }
    
    
    public SkinDialogBase createCustomSkinDialog (Class dialogClass)
    {
        loadSkinExtension ();
        SkinDialogBase rc = null;
        
        Class [] argList = new Class [1];
        argList[0] = new SkinGuiParams ().getClass ();
        try
        {
            Constructor constructor = dialogClass.getConstructor (argList);
            // When construction fails the exception is only printed, rc stays null, and the
            // setFrame and getSkinContentPane calls below then throw NullPointerException.
            rc = (SkinDialogBase)constructor.newInstance (skinGuiParams);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        skinGuiParams.setSkinFrame (rc);
        // An existing frame is kept; the dialog's frame is used only when none has been set.
        if (null == getFrame ())
            skinGuiParams.setFrame (rc.getFrame ());
        skinGuiParams.setContentPane (rc.getSkinContentPane ());
        initialize ();

        return rc;
    }
    
    
    /**
     * create a base/dialog skin framework and initialize gui params
     */
    public void createSkinDialog ()
    {
        loadSkinExtension ();
        
        SkinFrame skinFrame = getSkinApi ().getUtility ().createSkinDialog
             (getApplicationCallback (), getFrame (), getFrameID (), isModal (), null);

        // - init gui params
        skinGuiParams.setSkinFrame (skinFrame);
        skinGuiParams.setContentPane (skinFrame.getSkinContentPane ());

        // perform basic layout
        initialize ();
    }

    public void createWizard (Wizard wizard, WizardPane pane)
    {
        loadSkinExtension ();
        wizard.setWizardPane (getFrameID (), pane);
        SkinFrame skin  = wizard.getSkinFrame ();
        getSkinGuiParams ().setSkinFrame (skin);
        //---- init gui params
        SkinWindow wizardChild = wizard.getSkinFrame ().getSkinContentPane ();
        getSkinGuiParams ().setContentPane (wizardChild);
        // The wizard mode is set before initialize(), so components found during initComponents()
        // use wizard IDs.
        setInterfaceMode (SkinFrameDescriptor.WIZARD_INTERFACE_MODE);

        // perform basic layout
        initialize ();
    }

    /**
     * Once we done with the created SkinFrame instance,
     * common initialization should continue. Here we assume the instance's
     * defined frame already.
     */
    public void initialize ()
    {
        // shared resources, all frames should call it at the very beginning
        init ();

        //----- manage accelerators and KeyStrokes
        if (null != getApplicationCallback ())
            getApplicationCallback().setParentComponent (getContentPane ());
        // The accelerator manager is created before initComponents(), so subclasses can register
        // keys in it.
        acceleratorManager = new AcceleratorManager (this);

        // layout components.
        initComponents ();

        // This is only set once initComponents() has returned without throwing.
        loadedSuccessfully = true;
    }

    /**
     * Subclasses lay out their components here.
     */
    protected abstract void initComponents ();

    //---------------
    // INNER METHODS
    //---------------
    /** Returns instance identifier. */
    protected int getInstanceId () {return instanceId;}

    /** Convert generic tag to instance tag name */
    protected String toId (String genericId)
    {
        // For example, generic ID "Ok" on instance 100 gives "Ok.100".
        return new StringBuffer (genericId).append (INSTANCE_ID_PREFFIX)
                                 .append (instanceId).toString();
    }

    public boolean isLoadedSuccessfully () { return loadedSuccessfully; }

    public SkinGuiParams getSkinGuiParams () { return skinGuiParams; }
    public SkinFrame getSkinFrame () { return skinGuiParams.getSkinFrame (); }
    public SkinWindow getSkinWindow () { return skinGuiParams.getSkinFrame ().getSkinContentPane (); }
    public SkinAPI getSkinApi () { return skinGuiParams.getSkinAPI (); }
    public ApplicationCallback getApplicationCallback () { return skinGuiParams.getApplicationCallback (); }
    public JFrame getFrame () { return skinGuiParams.getFrame (); }

    public Font getDefaultFont () { return DEFAULT_FONT;    }
    public Color getFocusSelectionColor () { return FOCUS_SELECTION_COLOR; }

    public JComponent getContentPane () { return skinGuiParams.getContentPane (); }

    public AcceleratorManager getAcceleratorManager () { return acceleratorManager; }
    public GuiListener getGuiListener () { return skinGuiParams.getApplicationCallback ().getGuiListener (); }

    public boolean isModal () { return false; }

    public abstract CommonIds getSkinIDs ();

    public SkinParser getSkinParser()
    {
        return skinParser;
    }

    protected void loadSkinExtension ()
    {
        // The extension is loaded only once for each frame ID; later instances reuse it, and
        // skinParser then stays null on those instances.
        if (!getSkinApi ().getUtility ().frameExists (getFrameID ()))
        {
            String location =  getDefaultSkinResourceLocation ();
            // The resource path is location + "/" + file.
            String resource = new StringBuffer ().append (location).append ("/")
                    .append (getDefaultSkinResourceFile ()).toString ();

            skinParser = getSkinApi ().loadSkinExtension (this, resource, location);
            if (null == skinParser)
            {
                throw new NullPointerException ("Unable to load default skinApi extension!");
            }
        }
    }

    protected void unloadSkinExtension ()
    {
        // Only child-mode frames are removed from the shared root; other modes release nothing
        // here.
        if (getSkinApi () != null && getInterfaceMode () == SkinFrameDescriptor.CHILD_INTERFACE_MODE)
            getSkinApi ().getUtility ().removeChildTemplate (getSkinFrame (), (JPanel)getContentPane (), false);
    }

    // ComponentLayout utilities
    /**
     * Marks the component as skin bounded and sets its bounds expressions.
     *
     * @param query InstanceQuery to modify
     * @param left left
     * @param top top
     * @param width width
     * @param height height
     */
    public static void
        setComponentBounds (InstanceQuery query, String left, String top, String width, String height)
    {
        query.getFrameComponent ().setSkinBounded (true);
        ComponentBounds bounds = query.getComponentBounds ();
        bounds.setX (left);
        bounds.setY (top);
        bounds.setWidth (width);
        bounds.setHeight (height);
    }

    //--------------------------------------
    // Basic Frame Functions
    //--------------------------------------

    /** Cleanup resources.
      * Unloads the skin extension of a child template.
      */
    public void destroy ()
    {
        //--- check if it was already called
        if (destroyState == 0)
        {
            // The first check happens outside the lock, so two threads that start together can
            // both reach unloadSkinExtension().
            synchronized (this)
            {
                if (destroyState == 0)
                    destroyState = 1;
            }
        }
        else if (destroyState == 1)
        {
            //--- already destroyed; bail out
            return;
        }

        //UnloadSkinExtension extension on destroy
        unloadSkinExtension ();
    }
}
