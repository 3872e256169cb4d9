package qnext.external.services.jukebox;

import javax.swing.JPanel;

import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.base.ClientManager;
import qnext.external.services.common.base.AbstractClient;
import qnext.external.services.common.ServiceBase;
import qnext.external.services.jukebox.client.JBClientBridge;
import qnext.external.services.jukebox.client.data.KJBClientCookie;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.external.services.jukebox.common.c.a.JbSkinLocale;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * Service-Map <jukebox>
 *
 * JukeBox methods:
 *
 *  Client-Service-Plugin
 */

public class KJBClient extends AbstractClient {

    /**
     * Set once in initializeClient; performSearch looks up the remote client by this id, so it
     * must be initialized first.
     */
    private int remotePeerId;


    ///////////
    // info

    /**
     * get a unique service name <br>
     * under which the service is registered
     *
     * @return Service-Name
     */
    public String getName() {
        return JbSkinLocale.getStaticString( JbSkinLocale.IDS_JB_CLIENT_NAME );
    }

    /**
     * get the constant class
     *
     * @return KJBConstants
     */
    public ServiceBase getConstant() {
        return qnext.external.services.jukebox.common.JukeboxConstants.getConstants();
    }


    /////////
    // client functionality

    /**
     * creates a new KBaseClient
     *
     * @param cAPI      common API
     * @param sdt       broadcast node of the service
     * @param zoneproxy zone-proxy
     * @return the new KBaseClient
     */
    public KBaseClient newClientObject( CommonAPI cAPI, BroadcastNode sdt, Object zoneproxy ) {
        // Each call builds a fresh a_2, which performSearch later casts back from the client
        // manager; returning another KBaseClient type there would fail that cast.
        return new JBClientBridge( cAPI, sdt, zoneproxy );
    }

    /**
     * initializes the service locally
     *
     * @param s_desc descriptor the newly registered service
     * @param cpanel the contentPane of the skin
     * @param psd    service descriptor
     * @return true if service should be initialized, else false
     */
    public boolean initializeClient( BroadcastNode s_desc, JPanel cpanel, PeerServiceDescriptor psd ) {
        // initialte all static classes
        qnext.external.services.jukebox.common.b.BufferingSettings.init();
        qnext.external.services.jukebox.common.JukeboxInit.init();

        // Resolved before super.initializeClient runs, so the peer id is already set for any later
        // performSearch call.
        remotePeerId = ClientManager.getRemotePeerID( api, s_desc );
        // load initial configuration
        boolean init = super.initializeClient( s_desc, cpanel, psd );
        // The global key listener is only registered when the media library tree is shown; the
        // super result is returned unchanged either way.
        if( true == FeatureFlags.SHOW_TREE_MEDIA_LIBRARY )
            qnext.external.services.jukebox.common.a.MediaLibrary.getInstance().registerGlobalKeyListener( api.skin );

        return init;
    }


    /**
     * starts a new search at the client of the remote peer
     */
    protected void performSearch( String key ) {
        // get the client of the remote peer
        JBClientBridge jbc_ = (JBClientBridge) clientManager.getClient( remotePeerId );
        // perform search
        jbc_.performSearch( key );
    }


    ///////////
    // Configuration

    /**
     * init the coniguration
     */
    protected void initConfiguration() {
        // call super class
        super.initConfiguration();
        // create base cookie
        if( null == (KJBClientCookie) configStore.getCookieConfig() ) {
            // Only created when the store holds no cookie yet, so an existing stored cookie is
            // kept across restarts.
            KJBClientCookie cookie_ = new KJBClientCookie();
            configStore.setCookieConfig( cookie_ );
        }
    }


    ////////////
    // creation
    static Class clientServerZoneConfigurationClass;
    static Class kjbClientCookieClass;

    /**
     * class information for creation of the client-server-zone-configuration
     *
     * @return ClassPath and name of the configuration
     */
    protected qnext.external.services.common.c.ConfigParams getClientServerConfigParams() {
        // The class is loaded by name on first use and cached in the static field; later calls
        // reuse it without another lookup.
        return new qnext.external.services.common.c.ConfigParams( clientServerZoneConfigurationClass == null ? clientServerZoneConfigurationClass = loadClass
                ( "qnext.external.services.jukebox.common.config.KJBClientServerZoneConfiguration" ) : clientServerZoneConfigurationClass,
                "JBConfiguration" );
    }

    /**
     * class information for creation of the cookie-configuration
     *
     * @return ClassPath and name of the configuration
     */
    protected qnext.external.services.common.c.ConfigParams getCookieConfigParams() {
        return new qnext.external.services.common.c.ConfigParams( kjbClientCookieClass == null ? kjbClientCookieClass = loadClass
                ( "qnext.external.services.jukebox.client.data.KJBClientCookie" ) : kjbClientCookieClass,
                "JBCookie" );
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
            // A missing class is rethrown as NoClassDefFoundError, an Error, so callers are not
            // forced to catch a checked exception.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }


}
