/*
 * Runs the My PC remote-access service as a singleton that loads the native library, starts and
 * stops the native server, answers HTTP requests and hands secured child sockets to the native
 * side. processHttp serves a page carrying a fresh random session id and records that session in
 * userSessions. processChildConnection later looks the id up, performs the secure handshake and
 * passes the socket to nativeServer.addClient. Settings live in the ServerConfig held in
 * parameters, and every account change is pushed back to the native server as XML through
 * setNativeAccounts. Native account notifications return through onCallNative, which may ask the
 * user to accept new connections in the connection dialog.
 */
package qnext.external.services.http.qnextmypc;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.security.SecureRandom;

import javax.swing.JOptionPane;

import qnext.client.http.HTTPConnect;
import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.lib.external.util.OsUtil;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.account2.AccountManager;
import qnext.external.services.http.qnextmypc.account2.ApplicationList;
import qnext.external.services.http.qnextmypc.account2.ServerConfig;
import qnext.external.services.http.qnextmypc.account2.UserKey;
import qnext.external.services.http.qnextmypc.dialogs.ConnectionDialog;
import qnext.external.services.http.qnextmypc.dialogs.MyPcController;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.external.services.http.qnextmypc.jni.KMyPCNativeServer;
import qnext.external.services.http.qnextmypc.jni.NativeCallback;
import qnext.external.services.http.qnextmypc.jni.NativeException;
import qnext.external.services.http.qnextmypc.jni.NativeLibLoader;
import qnext.external.services.http.qnextmypc.util.ResponseTemplates;
import qnext.external.services.http.qnextmypc.util.SystemHelper;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecureSocket;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecurityException;
import qnext.services.api.HTTPAPI;
import qnext.services.api.SkinAPI;

/**
 * @brief My PC service main class
 *
 */
public class MyPCService implements GuiListener, NativeCallback {
    /**
     * Set by setDispMode; it gates both the dialog in onActionPerformed and the launch on startup
     * in initialize.
     */
    private boolean isSupportedScreenDepth = false;
    /**
     * Passed with each new session id to registerIncomingConnection; 200 * 1000 gives 200000.
     */
    private static final int TIMEOUT = 200 * 1000;
    /**
     * Host API used to read HTML pages, the skin and the account path; set by setAPI, and
     * onActionPerformed does nothing while it is null.
     */
    private HTTPAPI api = null;
    private boolean isActive;
    /**
     * Replaced by a fresh ServerConfig in initialize, then filled from the XML string if one is
     * given.
     */
    private ServerConfig parameters;
    //Singleton pattern
    private static MyPCService ourInstance;
    // service start time
    private static long startTime = new Date().getTime();
    // source of session identifiers
    private static final SecureRandom sessionRandom = new SecureRandom();
    
    private MyPcController mainDialog = null;
    
    /**
     * Sessions keyed by id: added in prepareHttpResponseNormal, and looked up in
     * processChildConnection and generateSessionIdentifier.
     */
    private SessionRegistry userSessions;
    
    private NativeLibLoader nativeLibLoader;
    private KMyPCNativeServer nativeServer;
    
    /**
     * Created when the server starts and destroyed when it stops; the private updateAccount locks
     * on it while prompting.
     */
    private ConnectionDialog dlgConnection = null;
        
    /**
     * Creates the single instance lazily on the first call.
     */
    public static MyPCService getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyPCService();
        }
        return ourInstance;
    }
    
    public final ServerConfig getParameters() {
        return parameters;
    }
    
    private MyPCService() {
        isActive = false;
        nativeLibLoader = new NativeLibLoader();
        userSessions = new SessionRegistry();
        nativeServer = new KMyPCNativeServer();
        parameters = new ServerConfig();
    }
    
    public void setAPI(HTTPAPI api) {
        this.api = api;
    }
    
    
    /**
     * @brief processes http calls
     * @param httpConnect
     * @return
     */
    public boolean processHttp(HTTPConnect httpConnect) {
        // Requests are refused with the server-not-started page while the native server is not
        // running, so no session is created and nothing is registered with the connection.
        if (false == serverIsEnabled()) {
            prepareHttpResponseRejected(httpConnect, MyPcResources.ID_WLS_HS_MSG_SERVER_NO_STARTED);
            return false;
        }
        // Запрет доступа клиенту, если нет ни одного пользователя
        if (0 == parameters.getUsersCount()) {
            prepareHttpResponseRejected(httpConnect, MyPcResources.ID_WLS_HS_MSG_ACC_NOT_FOUND);
            return false;
        }

        String sResponse = null; 
        // Null when the page template fails or the connection cannot be registered; in that case
        // nothing is written and false is returned.
        sResponse = prepareHttpResponseNormal(httpConnect);

        if (null == sResponse) {
            return false;
        }
        httpConnect.response.out(sResponse);
        httpConnect.response.addHeader("Content-Type", "text/html;charset=UTF-8");
        httpConnect.response.addHeader("Cache-Control", "no-cache");
        httpConnect.response.commit(false);
        return true;
    }

    /**
     * @brief request validation failed, sends the rejection page
     * @param httpConnect
     * @return always true
     */
    public boolean processValidationFailure(HTTPConnect httpConnect) {
        prepareHttpResponseRejected(httpConnect, MyPcResources.ID_WLS_HS_ERR_HTTP_ERROR);
        return true;
    }
    
    /**
     * @brief processes child connection to the service
     * @param parent
     * @param sessionId
     * @param child
     */
    public void processChildConnection(HTTPConnect parent, int sessionId, Socket child) {
        if (false == serverIsEnabled()) {
            prepareHttpResponseRejected(parent, MyPcResources.ID_WLS_HS_MSG_SERVER_NO_STARTED);
            return;
        }

        //find session in registry
        MyPcSession session = userSessions.get(new Integer(sessionId));
        // An unknown id ends the call without touching the child socket, and an expired session
        // likewise gets no handling below.
        if (null == session) {
            return;
        }
        JNISocket jsocket = null;
        //Check time of last keepalive
        if (false == session.IsExpired()) {
            
            //Reset expiration
            session.setSessionTime(new java.util.Date().getTime());
            // The secure handshake is done for every child connection, since each one arrives on
            // its own socket, and the session is marked authorized only after it succeeds.
            if (null == jsocket) {
                try {
                    // Wraps the raw child socket and runs the handshake in server mode; a failure
                    // in either step logs and returns before the session is marked authorized.
                    SecureSocket ssocket = new SecureSocket(child);
                    ssocket.initilizeSecurity(SecureSocket.SERVER_MODE);
                    jsocket = new JNISocket(ssocket, parent);
                    session.setAuthorized(true);
                } 
                catch (SecurityException ex) {
                    qnext.external.services.http.qnextmypc.DebugLog.printStack(ex);
                    qnext.external.services.http.qnextmypc.DebugLog.printMessage("JNISocket construction failed.\n");
                    return;
                }
                catch (IOException ex) {
                    qnext.external.services.http.qnextmypc.DebugLog.printStack(ex);
                    qnext.external.services.http.qnextmypc.DebugLog.printMessage("JNISocket construction failed.\n");
                    return;
                }
            }
            int res = 0;
            try {
                // addClient returns 0 on success; any other code closes the wrapped socket and
                // prints the failure message followed by the code (a code of 5, for example,
                // prints the message then 5).
                res = nativeServer.addClient(jsocket);
                switch (res) {
                    case 0:
                    break;
                    
                    default:
                    jsocket.close();
                    System.out.println(qnext.external.services.http.qnextmypc.MyPcResources.loadString(MyPcResources.STR_ERR_ADD_CLIENT_FAILED) + res);
                }
            } catch (UnsatisfiedLinkError ex) {
                // Raised when the native method is not bound; it is only logged here.
                qnext.external.services.http.qnextmypc.DebugLog.printError(ex);
            }
        }
    }
    
    public boolean isActive() {
        return isActive;
    }
    
    public void onActionPerformed() {
        if(api == null) {
            return;
        }
        // A depth found unsupported earlier is checked again on each action, so a later change of
        // display mode is picked up.
        if (false == isSupportedScreenDepth) {
            setDispMode();
        }
        if (false == isSupportedScreenDepth) {
            qnext.external.services.http.qnextmypc.QNMyPCOptionPane.showMessage(MyPcResources.STR_ERR_UNSUPPORED_BIT_DEPTH, MyPcResources.STR_SERVER_NAME, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Loading is attempted lazily on each action until it succeeds; a failed load shows
        // the cannot-load-library message and leaves the dialog closed.
        if (false == nativeLibLoader.isLoaded()) {
            nativeLibLoader.load();
        }
        if (false == nativeLibLoader.isLoaded()) {
            qnext.external.services.http.qnextmypc.QNMyPCOptionPane.showMessage(MyPcResources.STR_ERR_CANNOT_LOAD_DLL, MyPcResources.STR_SERVER_NAME, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (true == nativeLibLoader.isLoaded() && isSupportedScreenDepth) {
            try {
                // The dialog is built once and reused. Hiding it runs closeDialogs, which closes
                // it and clears this field, so the next action builds a new one.
                if (null == mainDialog) {
                    mainDialog = new MyPcController(api.skin, this);
                    mainDialog.addComponentListener(new ComponentAdapter() {
                        public void componentHidden(ComponentEvent e) {
                            closeDialogs();
                        }
                    });
                }
                // Refreshed before each show.
                updateGUIMain();
                mainDialog.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief 
     * @param parseString
     * @param apiSkin
     **/
    public void initialize(String parseString, SkinAPI apiSkin) {
        // Marks the service active even when parseString is null.
        isActive = true;
        SkinAPI skinAPI = apiSkin;
        if(skinAPI==null) DebugTrace.traceErr("Skin api is null!", DebugTrace.TraceLevel.ERROR, true);
        QNMyPCOptionPane.setSkinAPI(skinAPI);
        MyPcResources.setSkinApi(skinAPI);
        
        // The depth is checked before the config is read because the launch-on-startup branch
        // depends on it.
        setDispMode();
        
        // Replaces the config built by the constructor, so defaults stay in effect when
        // parseString is null.
        parameters = new ServerConfig();
        if (null != parseString) {
            parameters.fromXML(parseString);
            if (true == parameters.isLaunchOnStartup() && isSupportedScreenDepth) {
                // If the load fails, serverEnable returns 16 without starting anything.
                nativeLibLoader.load();
                serverEnable(true);
            }
        }
        else
            DebugTrace.traceErr("Parse string is null. Default values will be used", 
                    DebugTrace.TraceLevel.WARNING, false);
    }
    
    public String getConfigurationData() {
        return parameters.toXML();
    }
    
    public void onClose() {
        serverEnable(false);
    }
    
    public void setEcryptMode(boolean useRSA, boolean genAesKeyDynamical) {
        parameters.setEncryptionMode(useRSA, genAesKeyDynamical);
    }
    
    /**
     * Returns 0 on success, when the server is already running, or after a stop; 16 when the
     * native library is not loaded; 11 when the cache directory cannot be used; and otherwise the
     * nonzero code from startServer, after handleServerError has shown its message.
     */
    public int serverEnable(boolean enable) {
        if (false == nativeLibLoader.isLoaded()) {
            return 16;
        }
        if (true == enable) {
            if (true == nativeServer.isServerStarted()) {
                return 0;
            }
            // Before the start, serverIsEnabled is false, so setCacheDir only creates the
            // directory and records it in parameters without calling the native side.
            if (false == setCacheDir()) {
                    qnext.external.services.http.qnextmypc.QNMyPCOptionPane.showMessage(MyPcResources.STR_ERR_CACHE_DIR_INVALID, MyPcResources.STR_SERVER_NAME, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    return 11;
            }
            int res = nativeServer.startServer();
            if (res != 0) {
                handleServerError(res);
                return res;
            }
            // Called again now that the server runs, so the directory is also sent as the native
            // cache property; its result is ignored.
            setCacheDir();
            // Reapplies the stored drag setting, which setFrameOnDraging sends to the native side
            // only while the server is started.
            setFrameOnDraging(parameters.isFrameOnDragging());
            try {
                if (null == dlgConnection) {
                    dlgConnection = new ConnectionDialog(api.skin);
                }
                // The listener routes native account notifications to onCallNative. The connection
                // dialog is created first because updateAccount locks on it.
                nativeServer.addListener(KMyPCNativeServer.EVENT_ID_ACC_MGR_UPDATED, this);
            }
            catch (NativeException ex) {
                qnext.external.services.http.qnextmypc.DebugLog.printMessage(
                        "native lisener registration fails!!!" +
                        " see exeption code: " + ex.getID());
                qnext.external.services.http.qnextmypc.DebugLog.printStack(ex);
            }
            // Pushes all configured accounts to the freshly started server.
            setNativeAccounts();
        }
        else {
            if (nativeServer.isServerStarted()) {
                nativeServer.killClients(KMyPCNativeServer.DISCONNECT_ALL);
                try {
                    nativeServer.removeListener(KMyPCNativeServer.EVENT_ID_ACC_MGR_UPDATED, this);
                    // The connection dialog is destroyed on stop and rebuilt by the start branch,
                    // the only place that creates it.
                    dlgConnection.destroy();
                    dlgConnection = null;
                }
                catch (NativeException ex) {
                    qnext.external.services.http.qnextmypc.DebugLog.printMessage(
                    "native lisener registration fails!!!" +
                    " see exeption code: " + ex.getID());
                    qnext.external.services.http.qnextmypc.DebugLog.printStack(ex);
                }
                nativeServer.stopServer();
            }
            
            // retry if the first stop attempt did not succeed
            if (nativeServer.isServerStarted()) {
                DebugTrace.traceErr("Cannot stop server properly first time", DebugTrace.TraceLevel.ERROR, true);
                // On the retry, clients are killed only when the native side still reports
                // authenticated ones.
                if(getAuthClientCount() != 0) {                
                    nativeServer.killClients(KMyPCNativeServer.DISCONNECT_ALL);
                }
                nativeServer.stopServer();
            }
            if (true == nativeServer.isServerStarted()) {
                DebugTrace.traceErr("Cannot stop server properly second time", DebugTrace.TraceLevel.ERROR, true);
            }
            // Refreshes the main dialog, if open, after a stop attempt whether or not the server
            // actually stopped.
            updateGUIMain();
        }
        return 0;
    }

    private void updateGUIMain() {
        if (null != mainDialog) {
            mainDialog.update();
        }
    }
    
    
    /**
     * Uses the host account path as the cache directory; SystemHelper.createDirectory returning
     * null logs the path and gives false. While the server runs, success also needs the native
     * property call to return 0, and only then is the path stored in parameters.
     */
    private boolean setCacheDir() {
        String cacheDir = api.getAccountPath();
        String szDirCached = SystemHelper.createDirectory(cacheDir);
        if (null != szDirCached) {
            if (false == serverIsEnabled() 
            || (0 == nativeServer.serverSetPropertyString(KMyPCNativeServer.PROP_ID_STR_CACHE_DIR, szDirCached))) {
                parameters.setCacheDir(cacheDir);
                return true;
            }
        }
        else {
            qnext.external.services.http.qnextmypc.DebugLog.printMessage("Cannot use dir for cache: " + cacheDir);
        }
        return false;
    }
    
    /**
     * Checks the loader first, so isServerStarted is queried only once the library is loaded.
     */
    public boolean serverIsEnabled() {
        if (true == nativeLibLoader.isLoaded()) {
            return nativeServer.isServerStarted();
        } else {
            return false;
        }
    }
    
    /**
     * Always stored in parameters; sent to the native side as 1 or 0 only while running, and
     * serverEnable reapplies it on each start.
     */
    public void setFrameOnDraging(boolean frameOnDraging) {
        parameters.setFrameOnDragging(frameOnDraging);
        if (true == nativeServer.isServerStarted()) {
            nativeServer.setProperty(KMyPCNativeServer.FRAME_ON_DRAG, frameOnDraging ? 1 : 0);
        }
    }

    public void setLaunchOnStartUp(boolean launchOnStartUp) {
        parameters.setLaunchOnStartup(launchOnStartUp);
    }
    
    public void setAcceptNoAsk(boolean acceptNoAsk) {
        parameters.setAcceptNoAsk(acceptNoAsk);
    }
    
    /**
     * Reads the authenticated client count from the native server; serverEnable uses it on the
     * stop retry.
     */
    public int getAuthClientCount() {
        return nativeServer.getProperty(KMyPCNativeServer.AUTH_CLIENT_COUNT);
    }
    
    /**
     * Only 8, 16, 24 and 32 bits per pixel are supported; a value of 15, for example, leaves
     * isSupportedScreenDepth false.
     */
    private void setDispMode() {
        int bitsPerPixel = SystemHelper.getDisplayMode();
        if ((8 != bitsPerPixel
            && 16 != bitsPerPixel
            && 24 != bitsPerPixel
            && 32 != bitsPerPixel
            )) {
            isSupportedScreenDepth = false;
        } else {
            isSupportedScreenDepth = true;
        }
    }

    
    /**
     * Maps native start error codes to message ids: 12 shows STR_APP_ALREADY_RUNNING, 2 shows
     * STR_ERR_OUT_OF_MEMORY, and every other nonzero code shows STR_ERR_NATIVE_SYSTEM.
     */
    private void handleServerError(int res) {
        // A zero code shows nothing.
        if (0 == res) {
            return;
        }
        int id = MyPcResources.STR_ERR_NATIVE_SYSTEM;
        if (12 == res) {
            id = MyPcResources.STR_APP_ALREADY_RUNNING;
        }
        else if (2 == res) {
            id = MyPcResources.STR_ERR_OUT_OF_MEMORY;
        }
        else if (16 == res
                || 23 == res
                || 1 == res
                ) {
            id = MyPcResources.STR_ERR_NATIVE_SYSTEM;
        }
                
        qnext.external.services.http.qnextmypc.QNMyPCOptionPane.showMessage(id, MyPcResources.STR_SERVER_NAME, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Builds the index page for a new session; the template gets the destination UID, the
     * encryption mode, the session id and the listener ports.
     */
    private String prepareHttpResponseNormal(HTTPConnect httpConnect) {

        String sPage = api.readHTML(getClass(), "index.htm");

        int sessionId = generateSessionIdentifier();
        
        String res = ResponseTemplates.prepareHttpResponseNormal(
                sPage, httpConnect.getDestinationUID(), parameters.getEncryptionMode(), 
                sessionId, httpConnect.getListenerPorts());

        if (null == res) {
            return null;
        }
        // The id is registered with the connection before the session is stored, so a failed
        // template or registration leaves no entry in userSessions.
        if (false == httpConnect.registerIncomingConnection(sessionId, TIMEOUT)) {
            return null;
        }
        // Stored as unauthorized with the current time; processChildConnection marks it authorized
        // after a successful handshake.
        userSessions.put(new Integer(sessionId), 
                new MyPcSession(sessionId, httpConnect, new java.util.Date().getTime(), false));
        
        return  res ;
    }
    
    /**
     * Fills reject.htm with the message id. secure is true only when the first listener port is
     * 5335, so an empty port array gives false.
     */
    private void prepareHttpResponseRejected(HTTPConnect httpConnect, int id){
    	
    	String sPage = api.readHTML(getClass(), "reject.htm");
        int httpports[] = httpConnect.getListenerPorts();
        boolean secure = false;
        if(httpports.length > 0 && httpports[0] == 5335) {
            secure = true;
        }
        String resp = ResponseTemplates.prepareHttpResponseRejected( sPage, id, secure);
        httpConnect.response.out(resp);
        httpConnect.response.commit();
        
    }
    
    public void killAllClients() {
        nativeServer.killClients(KMyPCNativeServer.DISCONNECT_ALL);
    }
    
    public void killClient(String login) {
        // Disconnects the named login; updateAccount uses the same call when a password changes.
        nativeServer.serverSetPropertyString(KMyPCNativeServer.SET_ID_KILL_CLIENT_BY_NAME, login);
    }
    
    /**
     * @brief generates the unique session identifier 
     **/
    private int generateSessionIdentifier() {
        int nSessionId;
        MyPcSession session = null;
        // Draws ids until one is not already in the registry; any int value, including zero and
        // negatives, can result.
        do {
            // all 4 bytes are random
            synchronized (sessionRandom) {
                nSessionId = sessionRandom.nextInt();
            }
            // A collision with a stored session repeats the draw.
            session = userSessions.get(new Integer(nSessionId));
        } while (null != session &&  null != session);
        return nSessionId;
    }
    
    
    /**
     * @brief gets the password for the specified user
     * @param user - user name
     */
    public byte[] getPwd(String user) {
        return parameters.getPassword(user);
    }
    
    /**
     * Parses the native application list XML, or keeps the list empty when the native side returns
     * null, then builds the table model from the given user's shares.
     */
    public final SharedTableModel getAppsDataModel(String user) {
        ApplicationList appList = new ApplicationList();
        
        String appsList = nativeServer.serverGetPropertyString(KMyPCNativeServer.GET_APP_MANAGER);
        
        if (null != appsList) {
            appList.fromXml(appsList);
        }
        return appList.getAppsDataModel(parameters.getUserShares(user));
    }
    
    
    /**
     * Removes the logins from parameters, then resends the full remaining account XML to the
     * native server.
     */
    public void removeAccounts(String[] logins) {
        parameters.removeAccounts(logins);
        setNativeAccounts();
    }

    /**
     * Returns false, changing nothing, when validateParams rejects the input. Otherwise the old
     * login is disconnected first if disconnectAccountForNewPass says so, then the account is
     * updated, and the native side receives the full account XML.
     */
    public boolean updateAccount(String selAccount, String newUname, String newAppName, 
            String newPwd, boolean rights, SharedTableModel data) {
        if ( false == parameters.validateParams(selAccount, newUname, newAppName, newPwd, rights)) {
            return false;
        }
        //JNI порежет юзера
        if (parameters.disconnectAccountForNewPass(selAccount, newPwd)) {
            nativeServer.serverSetPropertyString(KMyPCNativeServer.SET_ID_KILL_CLIENT_BY_NAME, selAccount);
        }
        parameters.updateAccount(selAccount, newUname, newAppName, newPwd, rights, data);
        setNativeAccounts();
        return true;
    }

    
    /**
     * Does nothing without an open dialog; enabling also refreshes the dialog and brings it to the
     * front.
     */
    public void enableMainDialog(boolean enabled) {
        if (null == mainDialog) {
            return;
        }
        if (enabled) {
            updateGUIMain();
            mainDialog.toFront();
        }
        mainDialog.setEnabled(enabled);
    }

    /**
     * Clearing the field makes onActionPerformed build a new dialog on its next run.
     */
    public void closeDialogs() {
        if (null != mainDialog) {
            mainDialog.close();
            mainDialog = null;
        }
    }
    
    public int onCallNative(int nId, String szString) {
        // Written to the JNI trace file only when that debug tag is set.
        traceJni("notify: " + nId, szString);
        int nRes = 1;
        // Only the account update notification is handled. Other ids keep nRes at 1 and get 0
        // back, while a rejected update returns 11 to the native side.
        if (KMyPCNativeServer.EVENT_ID_ACC_MGR_UPDATED == nId) {
            nRes = updateAccount(szString);
        }
        return 0 == nRes 
            ? 11 
                : 0;
    }
    
    /**
     * Returns 0 when the parsed XML has no users, and 1 for accept otherwise unless the prompt
     * answers differently. Users whose native connection count exceeds the stored one are
     * collected into a quoted list such as 'user1' 'user2'. When there are any and the
     * MyPCShowConnection tag is on (default true), the user is asked unless accept-no-ask is set.
     */
    private int updateAccount(String szString) {
        AccountManager data = new AccountManager();
        data.parseXML(szString);
        if (0 == data.getusersCount()) {
            return 0;
        }
        int nRes = 0;
        int nRet = 1;
        Enumeration en = data.getUsers();
        UserKey userKey;
        String sAccounts = "";
        while (en.hasMoreElements()) {
            userKey = (UserKey) en.nextElement();
            if (data.getConnectionsCount(userKey) > parameters.getConnectionsCount(userKey)) {
                nRes = 1;
                sAccounts += "\'" + userKey + "\' "; //Check need accept
            }
        }
        // The stored accounts take the native data before any prompt, so a refusal changes only
        // the value returned to the native side.
        parameters.updateAccounts(data);
        if (null != mainDialog && mainDialog.isVisible()) {
            updateGUIMain();
        }
        
        if (true == DebugTrace.getTag("MyPCShowConnection", true)
            && 0 != nRes) {
            boolean skipCheckAccept = false;
            synchronized (dlgConnection) {
                if (parameters.isAcceptNoAsk()) {
                    nRet = 1;
                    skipCheckAccept = true;
                }
                if (false == skipCheckAccept) {
                    nRet = dlgConnection.show(sAccounts);
                }
                // A dialog result of 2 counts as accept and also turns on accept-no-ask, so later
                // new connections skip the prompt; a result of 0 makes onCallNative return 11.
                if (2 == nRet) {
                    nRet = 1;
                    parameters.setAcceptNoAsk(true);
                    if (null != mainDialog && mainDialog.isVisible()) {
                        mainDialog.update();
                    }
                }
            }
        }
        else {
            nRet = 1;
        }
        return nRet;
    }
    
    /**
     * Sends the whole account set from parameters as one XML string, so each change resends all
     * accounts.
     */
    private void setNativeAccounts() {
        String szData = parameters.buildXmlManagerAccount();
        traceJni("call 9", szData);
        nativeServer.serverSetPropertyString(KMyPCNativeServer.SET_ACC_MANAGER, szData ); 
    }
    
    /**
     * Appends a timestamped entry with the message and data to the file named by the MyPCJniTrace
     * tag; a null tag turns tracing off.
     */
    private void traceJni(String msg, String szData) {
        String szFile = DebugTrace.getTag("MyPCJniTrace", null);
        if (null != szFile) {
            FileUtils.saveTextFile(
                    "--- " + System.currentTimeMillis() + " --- " + msg 
                    + OsUtil.lineSepar 
                    + szData + OsUtil.lineSepar, new File(szFile), true);
            
        }
    }
 }
