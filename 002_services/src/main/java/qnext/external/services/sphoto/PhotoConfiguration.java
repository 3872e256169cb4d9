/*
 * Plugs a photo-sharing service into the host's configuration framework and manages its setup,
 * display, saving and teardown. buildGraph creates the viewer filter graph, and it must run before
 * initSharerConfiguration and initNodeSet, because both hand objects to that graph's outer
 * environment. The sharer configuration is loaded from an XML config store and snapshotted by
 * clone, so a later save can diff the edited copy against the snapshot, update the asset cache and
 * persist. After a save, a background thread may build and start a preprocess graph; that graph is
 * guarded by preprocessGraphLock and torn down by destroy, which moves itself onto the Swing event
 * thread. The data accessors route to the creation wizard or to the host api depending on
 * isWizardMode.
 */
package qnext.external.services.sphoto;

import com.qnext.skin.Wizard;

import java.awt.Insets;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import qnext.external.services.common.c.ConfigPeer;
import qnext.external.services.common.c.ConfigStore;
import qnext.external.services.common.data.e.DynamicNodeSet;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.common.c.a.PhotoNodeTypes;
import qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto;
import qnext.external.services.sphoto.sharer.a.AlbumSynchronizer;
import qnext.external.services.sphoto.sharer.a.SendPreprocessTask;
import qnext.external.services.sphoto.sharer.data.SharerConfiguration;
import qnext.external.services.sphoto.sharer.data.SharerDataFilter;
import qnext.external.services.sphoto.sharer.gui.SharerWizardPane;
import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
 * Service for sharing photos.
 */
public class PhotoConfiguration
    extends DefaultConfiguration
    implements ConfigPeer {



    /**
     * Stays null when getConstants throws; the getters that read it inside a try then catch the
     * failure and return null.
     */
    private static final PhotoConstants CONSTANTS;

    static {
        // The local variable lets the final field be assigned exactly once, whether or not the
        // lookup fails.
        PhotoConstants constants = null;
        try {
            constants = PhotoConstants.class.cast(
                PhotoConstants.getConstants());
        } catch (Throwable th) { th.printStackTrace(); }
        CONSTANTS = constants;
    }




    /**
     * Created lazily by showWizardConfiguration or initSharerConfiguration, and nulled by destroy.
     */
    private ConfigStore configStore;


    /** configuration of the sharer */
    private SharerConfiguration sharerConfiguration;

    /** previously stored configuration of the sharer */
    private SharerConfiguration sharerConfigurationOld;


    /** Guards the toBePreprocessed flag. */
    private final Object toBePreprocessedLock = new Object();

    /** Guards access to the preprocess graph. */
    private final Object preprocessGraphLock = new Object();

    /** Indicates that preprocessing is pending. */
    private boolean toBePreprocessed = false;

    /**
     * Created lazily by the preprocess worker thread and reused across runs while it survives;
     * every shown read and write of it happens under preprocessGraphLock.
     */
    private SendPreprocessTask preprocessGraph;


    /**
     * Only set in wizard mode; when non-null it lets doSaveConfiguration proceed even though no
     * properties window exists.
     */
    private SharerWizardPane sharerWizardPane;


    /**
     * Created on the first showProperties call and reused, then shown again on later calls; null
     * again after destroy.
     */
    private qnext.external.services.sphoto.sharer.gui.SharerWindow sharerGui;

    /** Communication layer. */
    private DynamicNodeSet sendNodeSet;

    /** Synchronizes the cache with configuration changes. */
    private AlbumSynchronizer cacheSynchronizer;

    /** Main view graph. */
    private qnext.external.services.sphoto.sharer.data.ViewerFilter viewerGraph;

    /** Static connection to be used during configuration. */
    private SharerDataFilter staticSharerConnection;


    /**
     * Filled lazily through loadClass on first use and then reused by every instance.
     */
    static Class sharerConfigurationClass, skinLocalePhotoClass;



    /**
     * Set by showWizardConfiguration; from then on the client and server data accessors read and
     * write through createWizard instead of the host api.
     */
    private boolean isWizardMode;
    private CreateWizard createWizard;


    /** Indicate state of destroy */
    private int destroyState = 0;

    /** Indicates that destroy was deferred to the event dispatch thread. */
    private boolean isPendingDestroyFromSwingThread;



    /**
     * Returns the name of this photo configuration.
     *
     * @return The name of this photo configuration.
     */
    public String getName() {
        String name = null;
        // Returns null when the localized string lookup throws.
        try {
            name = SkinLocalePhoto.getStaticString(
                SkinLocalePhoto.IDS_PH_CONFIGURATION_NAME);
        } catch (Throwable th) { th.printStackTrace(); }
        return name;
    }



    /**
     * Returns the identification of this photo configuration.
     *
     * @return The identification of this photo configuration.
     */
    public String getIdentification() {
        String identification = null;
        try {
            // A null CONSTANTS makes this call throw, which is caught, so the method returns null.
            identification = CONSTANTS.getConfigIdentification();
        } catch (Throwable th) { th.printStackTrace(); }
        return identification;
    }




    /**
     * Returns the version of this photo configuration.
     *
     * @return The version of this photo configuration.
     */
    public String getVersion() {
        String version = null;
        try {
            version = CONSTANTS.getConfigurationVersion();
        } catch (Throwable th) { th.printStackTrace(); }
        return version;
    }


    /**
     * Returns the default location of this photo configuration.
     *
     * @return The default location of this photo configuration.
     */
    public Insets getDefaultLocation() {
        Insets insets = null;
        try {
            // The value is always top 0, left 0, bottom 100, right 100.
            insets = new Insets(0, 0, 100, 100);
        } catch (Throwable th) { th.printStackTrace(); }
        return insets;
    }



    /**
     * Always true for this service.
     */
    public boolean isMainService() {
        return true;
    }



    /**
     * Always false for this service.
     */
    public boolean isSupportingService() {
        return false;
    }


    /**
     * Shows the configuration inside the given wizard.
     *
     * @param wizard
     * @param createWizard
     * @return always true
     */
    public boolean showWizardConfiguration(
        Wizard wizard, CreateWizard createWizard) {
        // The parent handling runs first; the wizard is then kept for the data accessors below.
        super.showWizardConfiguration(wizard, createWizard);
        this.createWizard = createWizard;

        // constructed for its static initialization side effects
        new PhotoNodeTypes();

        // The flag is raised before any setup, so every data access made during setup is routed to
        // the wizard.
        isWizardMode = true;
        // A preprocess graph that is running or halted is stopped before the configuration is
        // rebuilt.
        stopPreprocess();



        // Going through a local leaves configStore null if the store constructor throws.
        ConfigStore notUsed = null;
        try {
            notUsed = new qnext.external.services.common.c.XmlConfigStore(
                this, null, getServerConfigParams());
        } catch (Throwable th) { th.printStackTrace(); }
        configStore = notUsed;


        // init services
        buildGraph();
        initSharerConfiguration();
        initNodeSet();

        // The pane receives the viewer graph after the configuration, the node set and this object
        // have been registered on it.
        sharerWizardPane = new SharerWizardPane(
            wizard, createWizard, viewerGraph);
        sharerWizardPane.initialize();

        return true;
    }



    /**
     * Locks are taken in the order preprocessGraphLock then toBePreprocessedLock. Raising the flag
     * makes the next saveConfiguration start a new preprocess run.
     */
    public void showProperties(JFrame frame) {
        try {

            synchronized (preprocessGraphLock) {
                stopPreprocess();
                synchronized (toBePreprocessedLock) {
                    toBePreprocessed = true;
                }
            }

            // Only the first call builds and initializes the window; initNodeSet and buildGraph
            // return early if their objects already exist.
            if (null == sharerGui) {
                sharerGui = new qnext.external.services.sphoto.sharer.gui.SharerWindow();

                // init gui params
                SkinGuiParams skinGuiParams =
                    sharerGui.getSkinGuiParams();

                // api is inherited; the given frame becomes the window's parent frame.
                skinGuiParams.setSkinAPI(api.skin);
                skinGuiParams.setFrame(frame);

                // init services
                sharerGui.setBuildGraph(viewerGraph);
                initSharerConfiguration();
                initNodeSet();

                sharerGui.initialize();
            } else {
                sharerGui.setVisible(true);
            }
        } catch (Throwable th) { th.printStackTrace(); }
    }


    /**
     * Returns early if either object already exists, so repeated calls from the wizard and the
     * properties window set up sending only once.
     */
    private void initNodeSet() {
        if (null != sendNodeSet || null != cacheSynchronizer) {
            return;
        }

        //Initialize static objects
        qnext.external.services.sphoto.common.NativeLibrary.init();


        // retrieve the bridge
        String serviceId = CONSTANTS.getServiceIdentification();
        // The sender may be null when no cache is available for this service id; the setup below
        // still runs with it.
        qnext.external.services.common.b.AssetCache sender = qnext.external.services.common.b.AssetCacheFactory.sender(
            api, serviceId);

        if (null == sender) {
            debug: {
                qnext.external.services.debug.DebugTrace.traceErr(
                    "Without cache in " + getClass().getName());
            }
        }

        // init static filters
        qnext.external.services.sphoto.common.a.CacheConfigurator.initCache(sender);

        // initialize sending facilities
        sendNodeSet = new DynamicNodeSet(sender);
        // Without a cache, cacheSynchronizer stays null and doSaveConfiguration skips the cache
        // update.
        if (null != sender) {
            // do not synchronize if cache does not exist
            cacheSynchronizer = new AlbumSynchronizer(sender);
        }

        // init graph gate keepers
        DynamicNodeSet dusGate = sendNodeSet;
        // The node set and this configuration are both handed to the viewer graph's outer
        // environment, so graph filters can reach them.
        PhotoConfiguration dusCfg = this;
        qnext.external.services.lib.a.a.EnvironmentSide graphGate =
            viewerGraph.getEnvironmentOuterSide();
        graphGate.setEnvironmentVariable(dusGate);
        graphGate.setEnvironmentVariable(dusCfg);
    }



    /**
     * Tool for read the whole server configuration into module's data config.
     *
     */
    private void initSharerConfiguration() {
        // The store is created here only if showWizardConfiguration did not already create it.
        if (null == configStore) {
            ConfigStore notUsed = null;
            try {
                notUsed = new qnext.external.services.common.c.XmlConfigStore(
                    this, null, getServerConfigParams());
            } catch (Throwable th) { th.printStackTrace(); }
            configStore = notUsed;
        }

        // Loading must come first; getServerConfig then returns the parsed sharer configuration,
        // or null when none is stored.
        configStore.loadConfig();
        sharerConfiguration = (SharerConfiguration)
            configStore.getServerConfig();


        // With nothing stored, a default configuration is created and registered with the store,
        // so a later saveConfig writes it.
        if (null == sharerConfiguration) {
            sharerConfiguration = new SharerConfiguration();
            configStore.setServerConfig(sharerConfiguration);
        }

        // to ensure synchronization
        storeConfiguration();

        // init module variable
        viewerGraph.getEnvironmentOuterSide().setEnvironmentVariable(
            sharerConfiguration);


    }



    /**
     * The sharer configuration class is resolved once and cached; a missing class surfaces as
     * NoClassDefFoundError from loadClass.
     */
    protected qnext.external.services.common.c.ConfigParams getServerConfigParams() {
        return new qnext.external.services.common.c.ConfigParams(
            sharerConfigurationClass == null ? (sharerConfigurationClass = loadClass("qnext.external.services.sphoto.sharer.data.SharerConfiguration")) : sharerConfigurationClass
            , qnext.external.services.sphoto.sharer.data.SharerConfiguration.CONFIGURATION_TAG);
    }



    /**
     * The clone is the baseline that doSaveConfiguration diffs against. If cloning is unsupported,
     * the baseline becomes null.
     */
    private void storeConfiguration() {
        try {
            sharerConfigurationOld = ((SharerConfiguration)
                sharerConfiguration.clone());
        } catch (CloneNotSupportedException cnse) {
            sharerConfigurationOld = null;
        }
    }


    /**
     * Returns true when the viewer graph was built and started; it returns false when the build
     * fails or anything throws.
     */
    public boolean initializeConfiguration(
        JPanel buttonsPanel, String serviceData, String clientData) {

        boolean shouldRetainGraph = true;



        try {

            super.initializeConfiguration(buttonsPanel, serviceData, clientData);



            // The trace runs only when the localization stream exists and its tag is enabled.
            // loadClass also caches skinLocalePhotoClass here; a missing class throws
            // NoClassDefFoundError, which the outer catch turns into a false result.
            if ((null != qnext.external.services.lib.DebugStreams.DBG_STREAM_LOCALIZATION) &&
                (qnext.external.services.debug.DebugTrace.getTag(
                    "LocalizationTrace", true))) {
                qnext.external.services.debug.DebugTrace.traceln(
                    "Photo Config: init Skin " +
                    ((skinLocalePhotoClass == null ? (skinLocalePhotoClass = loadClass("qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto")) : skinLocalePhotoClass) != null ? "OK" : "Failed"));
            }
            // constructed for its static initialization side effects
            new PhotoNodeTypes();


            // to be sure
            buttonsPanel.setOpaque(false);


            // If this fails, viewerGraph is null, so startGraph throws and the catch below returns
            // false.
            shouldRetainGraph = buildGraph();

            startGraph(buttonsPanel);

            if (false == shouldRetainGraph) {
                qnext.external.services.debug.DebugTrace.traceErr("Could not start communication module.");
            }
        } catch (Throwable th) {
            th.printStackTrace();
            shouldRetainGraph = false;
        }



        return shouldRetainGraph;
    }



    /**
     * All errors raised by destroy are printed and swallowed here.
     */
    public void closeConfiguration() {
        try {
            destroy();
        } catch (Throwable th) { th.printStackTrace(); }
    }





    /**
     * Destroys this photo configuration and frees up used resources.
     */
    public void destroy() {
        // destroyState goes from 0 to 1 on the first call. Called off the event thread, that first
        // call sets the pending flag, queues itself with invokeLater and returns. When the queued
        // call runs on the event thread it sees the flag, clears it and falls through to the
        // teardown. A first call made on the event thread tears down at once. Later calls that see
        // state 1 return early. Example: closeConfiguration on a worker thread moves state 0 to 1
        // and pending to true; the queued run clears pending and frees everything.
        if ((true == SwingUtilities.isEventDispatchThread()) && (true == isPendingDestroyFromSwingThread)) {
            isPendingDestroyFromSwingThread = false;
        } else {
            if (destroyState == 0) {
                synchronized (this) {
                    if (destroyState == 0) {
                        destroyState = 1;
                        if (false == SwingUtilities.isEventDispatchThread()) {
                            isPendingDestroyFromSwingThread = true;
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        destroy();
                                    }
                                });
                            return;
                        }
                    }
                }
            } else if (destroyState == 1) {
                return;
            }
        }


        // Tearing down under the same lock the preprocess worker builds under means the worker
        // either finishes its locked section first or later sees destroyState 1 and returns.
        synchronized (preprocessGraphLock) {
            qnext.external.services.lib.e.a.f.Disposer.destroy(
                preprocessGraph);
            preprocessGraph = null;
            qnext.external.services.lib.e.a.f.Disposer.destroy(
                staticSharerConnection);
        }

        viewerGraph.disconnect();

        // destroy graphGate keepers
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[] {
            configStore
            , sendNodeSet
            , sharerConfiguration
            , sharerConfigurationOld
            , cacheSynchronizer
            , sharerGui
        });

        // Returns the cache obtained from AssetCacheFactory.sender in initNodeSet.
        if (null != sendNodeSet) {
            qnext.external.services.common.b.AssetCacheFactory.release(
                sendNodeSet.getCache());
        }

        // in order to enable timely garbage collection
        Object notUsed = null;
        configStore = null;
        sendNodeSet = null; sharerConfiguration = null;
        sharerConfigurationOld = null; sharerGui = null;
        viewerGraph = null; cacheSynchronizer = null;
        staticSharerConnection = null;
        // Every image loader is closed, and then the native library opened by initNodeSet is
        // closed.
        qnext.external.services.lib.image.a.ImageLoaderManager.getInstance().closeAllImageLoaders();

        // Release static object
        qnext.external.services.sphoto.common.NativeLibrary.close();
    }



    /**
     * Writes both configurations to a buffered trace stream; both sharerConfiguration and
     * sharerConfigurationOld must be non-null.
     */
    private void printConf() {
        PrintStream clsLog = qnext.external.services.debug.DebugTrace.createBufferedStingStreamTrace();

        String confStr = sharerConfiguration.toString();
        clsLog.print("confStr = ");
        clsLog.println(confStr);

        String confOldStr = sharerConfigurationOld.toString();
        clsLog.print("confOldStr = ");
        clsLog.println(confOldStr);

        clsLog.close();
        clsLog = null;
    }



    /**
     * All the current settings on the gui are saved to the persistent
     * configuration area and a pending preprocessing is started.
     * Nothing is saved while the preprocess graph is running.
     */
    public void saveConfiguration() {
        // Nothing is saved while an existing preprocess graph reports isStartedAtLeast.
        try {
            synchronized (preprocessGraphLock) {
                if ((null != preprocessGraph) &&
                    (true == preprocessGraph.isStartedAtLeast())) {
                    return;
                }
            }

            // Only the properties window path updates and saves the module configuration here. An
            // error from updateConfiguration is printed, and the save still goes ahead.
            if (null != sharerGui) {
                try {
                    sharerGui.updateConfiguration();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                doSaveConfiguration();
                sharerGui.setModified(false);
                sharerGui.setVisible(false);
            }
            super.saveConfiguration();
            // A run starts only when showProperties raised the flag. The flag is cleared once the
            // worker thread has been spawned, so one showProperties yields at most one run.
            synchronized (toBePreprocessedLock) {
                if (true == toBePreprocessed) {
                    preprocess();
                    toBePreprocessed = false;
                }
            }
        } catch (Throwable th) { th.printStackTrace(); }
    }



    /**
     * Each call starts a new thread. The worker builds the sharer connection from the root album,
     * installs it as the node set's dynamic filter, then connects a new graph or reuses the
     * existing one, and finally starts it. Any failure disposes the graph and the connection.
     */
    private void preprocess() {
        Runnable threadStarter = new Runnable() {
            public void run() {
                try {
                    boolean isPreprocessed = true;
                    // The worker thread checks destroyState before it builds anything, and checks
                    // again after connecting. Both checks and the work up to starting the graph run
                    // under the lock destroy() tears down under, so a teardown either waits for the
                    // thread or has set destroyState before the thread reads a field.
                    synchronized (preprocessGraphLock) {
                        if (1 == destroyState) {
                            return;
                        }

                        // The root album drives both the data filter and the preprocess graph's
                        // environment.
                        qnext.external.services.sphoto.sharer.data.a.Album album = sharerConfiguration.getRootAlbum();
                        staticSharerConnection = new SharerDataFilter(
                            album);
                        sendNodeSet.setDynamicFilter(
                            staticSharerConnection);
                        // The node set is emptied before each run, so items from an earlier run
                        // are not sent again.
                        sendNodeSet.clear();
                        // Only a newly created graph is connected. A reused graph keeps
                        // isPreprocessed true and goes straight to start.
                        if (null == preprocessGraph) {
                            preprocessGraph = new SendPreprocessTask();

                            // init module variable
                            SkinGuiParams skin = sharerGui.getSkinGuiParams();
                            qnext.external.services.lib.a.a.EnvironmentSide goutsider =
                                preprocessGraph.getEnvironmentOuterSide();
                            goutsider.setEnvironmentVariable(skin);
                            goutsider.setEnvironmentVariable(
                                sharerConfiguration);
                            goutsider.setEnvironmentVariable(album);
                            // no cache synchronization
                            goutsider.setEnvironmentVariable(sendNodeSet);

                            // Anything other than CONNECTED marks the run as failed, and the graph
                            // is not started.
                            qnext.external.services.lib.a.a.FilterState senderState = preprocessGraph.connect();
                            isPreprocessed =
                                (qnext.external.services.lib.a.a.FilterState.CONNECTED ==
                                senderState);
                        }

                        if (1 == destroyState) {
                            return;
                        }

                        if (true == isPreprocessed) {
                            // Starting must yield RUNNING; any other state leads to the cleanup
                            // below.
                            qnext.external.services.lib.a.a.FilterState senderState = preprocessGraph.start();
                            isPreprocessed =
                                (qnext.external.services.lib.a.a.FilterState.RUNNING ==
                                senderState);
                        }
                    }

                    // The graph is disposed and nulled under the lock, so the next run creates and
                    // connects a fresh one.
                    if (false == isPreprocessed) {
                        synchronized (preprocessGraphLock) {
                            qnext.external.services.lib.e.a.f.Disposer.destroy(
                                preprocessGraph);
                            preprocessGraph = null;
                            qnext.external.services.lib.e.a.f.Disposer.destroy(
                                staticSharerConnection);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The thread is not kept, so the caller never waits for or joins the run.
        new Thread(
            threadStarter).start();
    }
    /**
     * Only a RUNNING or HALTED graph is stopped; graphs in other states are left alone, and the
     * graph object is kept for reuse.
     */
    protected void stopPreprocess() {
        synchronized (preprocessGraphLock) {
            if (null != preprocessGraph) {
                qnext.external.services.lib.a.a.FilterState graphState = preprocessGraph.getFilterCommandControl().getState();
                if ((qnext.external.services.lib.a.a.FilterState.RUNNING == graphState) ||
                    (qnext.external.services.lib.a.a.FilterState.HALTED == graphState)) {
                    preprocessGraph.stop();
                }
            }
        }
    }


    /**
     * Synchronizes the cache with the configuration changes and saves the
     * configuration.
     */
    public boolean doSaveConfiguration() {
        // Returns false when neither a properties window nor a wizard pane exists, so nothing is
        // diffed or saved.
        if ((null == sharerGui) && (null == sharerWizardPane)) {
            return false;
        }


        // items to be deleted from cache
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList deletedItems = new qnext.external.services.sphoto.common.c.b.AlbumTreeItemList(
            "Deleted album items");
        // items to be saved to cache
        qnext.external.services.sphoto.common.c.b.AlbumTreeItemList safeItems = new qnext.external.services.sphoto.common.c.b.AlbumTreeItemList(
            "Album items to be safe");

        // Compares the edited configuration with the snapshot and fills the deleted and kept item
        // lists.
        sharerConfiguration.synchronize(
            sharerConfigurationOld, deletedItems, safeItems);

        // synchronize the whole cache, if one exists
        if (null != cacheSynchronizer) {
            // The cache is updated only when one existed at setup.
            cacheSynchronizer.synchronize(
                deletedItems, safeItems);
        }

        // update latest configuration
        storeConfiguration();

        // save data configuration
        configStore.saveConfig();


        // True means the diff ran and the store was saved.
        return true;
    }


    /**
     * Idempotent: an existing graph is kept and reported as success.
     */
    private boolean buildGraph() {

        if (null != viewerGraph) {
            return true;
        }

        try {
            viewerGraph = new qnext.external.services.sphoto.sharer.data.ViewerFilter();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The host skin is registered on the graph's outer environment before any connect.
        viewerGraph.getEnvironmentOuterSide().setEnvironmentVariable(
            api.skin);
        return true;
    }



    /**
     * The buttons panel must be set on the environment before connect and start, and connect must
     * precede start.
     */
    private void startGraph(JPanel buttonsPanel) {
        viewerGraph.getEnvironmentOuterSide().setEnvironmentVariable(
            buttonsPanel);
        viewerGraph.connect();
        viewerGraph.start();
    }



    /** Routes the data to the wizard while in wizard mode. */
    public void setClientServerData(String data) {
        // Outside wizard mode the data goes to the host api.
        if (true == isWizardMode) {
            createWizard.setData(data);
        } else {
            api.setData(data);
        }
    }

    /** Reads the data from the wizard while in wizard mode. */
    public String getClientServerData() {
        // Outside wizard mode the inherited data field is returned.
        if (true == isWizardMode) {
            return createWizard.getData();
        } else {
            return data;
        }
    }



    /**
     * Same routing as setClientServerData, but for server data.
     */
    public void setServerData(String data) {
        if (true == isWizardMode) {
            createWizard.setServerData(data);
        } else {
            api.setServerData(data);
        }
    }

    /**
     * Outside wizard mode the inherited serverData field is returned.
     */
    public String getServerData() {
        if (true == isWizardMode) {
            return createWizard.getServerData();
        } else {
            return serverData;
        }
    }

    /**
     * Cookie data is not supported; any call throws.
     */
    public void setCookieData(String cookie) {
        throw new IllegalStateException();
    }


    /**
     * Cookie data is not supported; any call throws.
     */
    public String getCookieData() {
        throw new IllegalStateException();
    }




    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the inline class
     * caches can call this without a try.
     */
    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException clsNotFoundExc) {
            throw new NoClassDefFoundError(
                clsNotFoundExc.getMessage());
        }
    }
}
