package qnext.external.services.jukebox;

import com.qnext.skin.InstanceSlider;
import com.qnext.skin.Wizard;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.common.base.ConfigurableService;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.jukebox.common.a.MediaLibrary;
import qnext.external.services.jukebox.common.JukeboxInit;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration;
import qnext.external.services.jukebox.configurator.a.b.QualityConfigurator;
import qnext.external.services.jukebox.configurator.a.c.FolderSelector;
import qnext.external.services.jukebox.configurator.data.KJBZoneConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
 * Service-Map <jukebox>
 *
 * JukeBox methods:
 *
 *  Configuration-Service-Plugin
 */
public class KJBConfiguration extends ConfigurableService {

    private
    qnext.external.services.jukebox.client.gui.c.JukeboxSkin skinLayout;

    /**
     * creates the JTree-Configuration for this service
     *
     * @param root root element
     */
    protected void createPanelTree( DefaultMutableTreeNode root ) {
        // create gui
        QualityConfigurator b_ = new QualityConfigurator( this.api.skin );
        FolderSelector c_ = new FolderSelector( this.api.skin );
        qnext.external.services.jukebox.configurator.a.a.SimpleConfigurator a_ = new qnext.external.services.jukebox.configurator.a.a.SimpleConfigurator( this.api.skin );
        // get actual configuration object
        KJBZoneConfiguration config = (KJBZoneConfiguration) zoneConfiguration;
        // set gui in configuration
        config.setFolderSelectionGui( c_ );
        // Both panels are handed to the zone configuration before they are wrapped and added to
        // the tree.
        config.setPropertiesGui( b_ );

        qnext.external.services.common.gui.b.a.PanelNode bPanel_ = new qnext.external.services.common.gui.b.a.PanelNode( b_ );
        qnext.external.services.common.gui.b.a.PanelNode cPanel_ = new qnext.external.services.common.gui.b.a.PanelNode( c_ );
        qnext.external.services.common.gui.b.a.PanelNode aPanel_ = new qnext.external.services.common.gui.b.a.PanelNode( a_ );

        // Children are added in this order, so the tree lists properties, then folder selection,
        // then the third panel.
        root.add( bPanel_ );
        root.add( cPanel_ );
        root.add( aPanel_ );
    }


    /**
     * called when the skin of a specific service or user <br>
     * shuts down configuration
     */
    protected void destroyConfigurationPanel() {
        // Null check makes repeated destroy calls harmless; clearing the field lets
        // initConfigurationPanel build a new layout.
        if( null != skinLayout ) {
            skinLayout.destroy();
            skinLayout = null;
        }
    }


    /**
     * called whenever the skin of a specific service or user <br>
     * should be bound to the configuration
     *
     * @param cpanel the contentPane of the skin
     * @return true if skin binding was succesfull, else false
     */
    protected boolean initConfigurationPanel( JPanel cpanel ) {

        qnext.external.services.jukebox.common.b.BufferingSettings.init();

        skinLayout = new qnext.external.services.jukebox.client.gui.c.JukeboxSkin();

        // The child mode is set before createChildTemplate, which builds the layout from the mode
        // and skin parameters supplied here.
        skinLayout.setInterfaceMode( qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE );

        SkinGuiParams skinParamns = skinLayout.getSkinGuiParams();
        skinParamns.setSkinAPI( this.api.skin );
        skinParamns.setContentPane( cpanel );

        // Must follow the skin API and content pane setup above, since the template is built into
        // that pane.
        skinLayout.createChildTemplate();

        // Nulling the model leaves the category tree empty in the configuration view.
        skinLayout.getCategoryTree().setModel( null );  // clear the category tree model
        InstanceSlider seekSlider = skinLayout.getSeekSlider();

        // The seek slider is reset to its minimum before the controls are disabled, so it shows no
        // position.
        seekSlider.setValue( seekSlider.getMinimum() );

        // Block Controls (Seeker, playback control and etc)
        skinLayout.performEnableGuiControlsStateAction( false );


        return true;
    }


    ///////////
    // init

    public boolean initializeConfiguration( JPanel cpanel, String cSkin, String cName ) {
        // Statics must be set up before the superclass initialization, which may need the cache
        // manager and initialized classes.
        initStatic();

        return super.initializeConfiguration( cpanel, cSkin, cName );
    }

    /**
     * init the coniguration
     */
    protected void initConfiguration() {
        // call super class
        super.initConfiguration();
        // create empty or load base configurations
        zoneConfiguration = (KJBZoneConfiguration) configStore.getServerConfig();
        // Loaded together with the zone configuration; if either one is missing, both are
        // recreated below.
        KJBClientServerZoneConfiguration config = (KJBClientServerZoneConfiguration) configStore.getClientServerConfig();
        // check incomplete config
        if( (null == zoneConfiguration) || (null == config) ) {
            // create new configurations
            zoneConfiguration = new KJBZoneConfiguration();
            config = new KJBClientServerZoneConfiguration();
            // generate key
            SecretKeySpec key = null;
            try {
                // Generates a new random Blowfish key; this only runs when either stored
                // configuration is missing.
                key = (SecretKeySpec) KeyGenerator.getInstance( "Blowfish" ).generateKey();
            } catch( NoSuchAlgorithmException ex ) {
                // On failure the exception is only printed, key stays null, and the getEncoded
                // call below throws NullPointerException.
                ex.printStackTrace();
            }

            // The raw key bytes are turned into a String with ISO-8859-1, which maps every
            // byte value to one character, so no key byte is lost in the conversion.
            config.setKey( new String( key.getEncoded(), StandardCharsets.ISO_8859_1 ) );
            // save
            configStore.setServerConfig( zoneConfiguration );
            // Both configurations are replaced together, so a zone configuration is never kept
            // paired with a new, unmatched key.
            configStore.setClientServerConfig( config );
        }
        // init config
        ((KJBZoneConfiguration) zoneConfiguration).setClientServerConfig( config );

    }


    /////////////
    // wizard

    public boolean showWizardConfiguration( Wizard wf, CreateWizard cw ) {
        // Same static setup as initializeConfiguration, since the wizard path can run without it.
        initStatic();
        return super.showWizardConfiguration( wf, cw );
    }

    /**
     * initialize statics
     */
    private void initStatic() {
        // register key listener and cache manager
        if( true == FeatureFlags.SHOW_TREE_MEDIA_LIBRARY )
            MediaLibrary.getInstance().registerGlobalKeyListener( api.skin );

        // The cache manager is set on every call, so the shared instance follows the current api.
        MediaLibrary.getInstance().setCacheManager( api.getCacheManager() );
        // init
        JukeboxInit.init();
    }


    ////////////
    // creation
    static Class clientServerZoneConfigurationClass;
    static Class kjbZoneConfigurationClass;

    /**
     * class information for creation of the client-server-zone-configuration
     *
     * @return ClassPath and name of the configuration
     */
    protected qnext.external.services.common.c.ConfigParams getClientServerConfigParams() {
        return new qnext.external.services.common.c.ConfigParams( clientServerZoneConfigurationClass == null ? clientServerZoneConfigurationClass = loadClass
                ( "qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration" ) : clientServerZoneConfigurationClass,
                "JBConfiguration" );
    }

    /**
     * class information for creation of the zone-configuration
     *
     * @return ClassPath and name of the configuration
     */
    protected qnext.external.services.common.c.ConfigParams getServerConfigParams() {
        // Lazily loaded and cached in kjbZoneConfigurationClass; it shares the name
        // "JBConfiguration" with the client-server parameters.
        return new qnext.external.services.common.c.ConfigParams( kjbZoneConfigurationClass == null ? kjbZoneConfigurationClass = loadClass
                ( "qnext.external.services.jukebox.configurator.data.KJBZoneConfiguration" ) : kjbZoneConfigurationClass,
                "JBConfiguration" );
    }


    ///////////////
    // info

    /**
     * get the constant class
     *
     * @return KJBConstants
     */
    public ServiceBase getConstant() {
        return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
    }

    /**
     * get a unique service name <br>
     * under which the service is registered
     *
     * @return Service-Name
     */
    public String getName() {
        return qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStaticString( qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CONFIGURATION_NAME );
    }


    /**
     * helps to generate wizard object
     *
     * @param parent the parent jframe
     * @return the wizard
     */
    protected qnext.external.services.common.gui.b.b.CreateWizardDialog createKWizard( JFrame parent ) {
        // The two trailing flags are passed through unchanged; sizes come from the jukebox
        // constants class.
        qnext.external.services.common.gui.b.b.CreateWizardDialog wz
                = new qnext.external.services.common.gui.b.b.CreateWizardDialog( api.skin.getSkin(), parent,
                qnext.external.services.jukebox.common.c.a.JbSkinLocale.getStaticString( qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CONFIGURATION_NAME ),
                qnext.external.services.jukebox.common.JukeboxConstants.WIZARD_SIZE_INIT,
                qnext.external.services.jukebox.common.JukeboxConstants.WIZARD_SIZE_MIN,
                qnext.external.services.jukebox.common.JukeboxConstants.WIZARD_SIZE_MAX,
                false, true );

        return wz;
    }

    /**
     * Helper Method
     *
     * @param className class to load
     * @return loaded Class
     */

    static Class loadClass( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException ex ) {
            // A missing configuration class surfaces as NoClassDefFoundError instead of a checked
            // exception.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

}
