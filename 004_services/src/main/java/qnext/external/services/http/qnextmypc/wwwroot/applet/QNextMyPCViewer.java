/*
 * Applet client for a remote desktop session. init reads the applet parameters (host, ports,
 * session and destination ids, encryption mode), sets up the message catalog, clipboard window and
 * login panel, then starts a thread that runs run. run lays out the button panel, connects by
 * trying each port, swaps version messages, authenticates through the login panel, completes the
 * handshake, then adds a task bar and a scrollable desktop canvas and hands over to the canvas's
 * protocol processing. Each failure is mapped to a catalog id and routed to eventHandler,
 * nonfatalError or fatalError, which close the connection and either reload the page with
 * "?error=<id>" or redirect to an error page. A reloaded page reads that id back and shows it on
 * the login panel.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Vector;

import qnext.external.services.http.qnextmypc.wwwroot.applet.cache.Connection;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.EncodingSchemas;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.url.UrlParts;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.ButtonPanel;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.ClipboardWindow;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.LoginPanel;
import qnext.external.services.http.qnextmypc.wwwroot.applet.widgets.ScrollableButtonBar;

public class QNextMyPCViewer extends Applet implements Runnable
{
    private static final String STR_URL_QUERY_ERROR = "error=";    
    private static final String APPLET_PARAM_URLREDIRECT = "urlRedirect";    
    
    /**
     * Created in tryAuthenticate; disconnect, destroy and the error handlers each check closed()
     * before closing it.
     */
    Connection rfb;
    Thread rfbThread;
    Frame mainFrame;
    Container container;
	ScrollPane desktopScrollPane;
    public ButtonPanel buttonPanel;
    Label connStatusLabel;
    LoginPanel authenticator;
    DesktopCanvas vc;
    EncodingSchemas options;
    public ClipboardWindow clipboard;
    String host;
    /**
     * Integer ports parsed from the PORT parameter, tried in this order by createSocket.
     */
    Vector ports = new Vector();
    private String serverLang;    
    private String serverCountry;        
    /**
     * Replaced by the optional encmode parameter when present.
     */
    int encryptMode = AppletConstants.DISABLE_ENCRYPTION;
    /**
     * SSID and DNID come from the sessionID and destinationID parameters and are read back through
     * getSSID and getDNID.
     */
    private int SSID = 0; 
    private int DNID = 0;
    /**
     * Guarded by the synchronized disconnect and isDisconnected, since it is set from outside the
     * session thread and read on it.
     */
    private boolean disconnect = false;
    
	/**
	 * Created in run; showConnectionStatus and showAuthPanel place their components through it.
	 */
	GridBagLayout gridbag;		
    
    ScrollableButtonBar taskBar;
    /**
     * Set by checkServerMessage from a sharing message and read by run to show and enable the task
     * bar.
     */
    byte sharingType;
    byte viewOnly;    
    
    public final static boolean useScrollPane = true;

    /**
     * A null msg removes the status label. Otherwise the message is logged and shown as "Status:
     * msg" in one reused label, which is added to the grid only when it is not already there.
     */
    void showConnectionStatus(String msg) {
	
		if (msg == null) {
			if (container.isAncestorOf(connStatusLabel))
	    		container.remove(connStatusLabel);
	    	return;
    		}

	    	System.out.println(msg);

		if (connStatusLabel == null) {
			connStatusLabel = new Label("Status: " + msg);
	    	connStatusLabel.setFont(AppletConstants.FONT_MESSAGE);
			}
		else
			connStatusLabel.setText("Status: " + msg);

		if (!container.isAncestorOf(connStatusLabel)) {
	    	GridBagConstraints gbc = new GridBagConstraints();    
	    	gbc.gridwidth = GridBagConstraints.REMAINDER;		
	    	gbc.fill = GridBagConstraints.HORIZONTAL;        
	    	gbc.anchor = GridBagConstraints.NORTHWEST;		
	    	gbc.weightx = 1.0;
	    	gbc.weighty = 1.0;
	    	gbc.insets = new Insets(20, 30, 20, 30);

	    	gridbag.setConstraints(connStatusLabel, gbc);
	    	container.add(connStatusLabel);
	    	}

		validate();
    	}	

    /**
     * Null until run has created the button panel.
     */
    public EncodingSchemas GetPanelOptions ()
    {
	    if (buttonPanel != null)
		    return (buttonPanel.GetOptions());
	    else
		    return (null);
	    }

    public int getSSID ()
    {
	    return SSID;
	    }

    /**
     * Reloads the page with the query "error=<id>" resolved against the document base. For
     * example, id 305 on page.html?x=1 loads page.html?error=305, and getErrorID reads 305 back on
     * the next start.
     */
    private void reloadAppletWithMessage(int _errorID) {
	
    	AppletContext appctx = getAppletContext();
	    URL url = getDocumentBase();
	    try {
		    url = new URL(url, "?" + STR_URL_QUERY_ERROR + _errorID);
	    	}
	    catch (MalformedURLException e) {

    		ErrorLog.printStack(e);    		
	    	showMessage("The session was stoped due to following error : " + _errorID, Color.red);    		
		    }

	    appctx.showDocument(url);
	    }	

    /**
     * Opens a socket through createSocket, wraps it in a new Connection and swaps version
     * messages. Before the user signs in, any error id left in the page URL by an earlier reload
     * is shown on the login panel. Returns true on success; failures leave as exceptions for run
     * to map.
     */
    boolean tryAuthenticate() throws IOException, LoginException, Throwable {

	    Socket sock = createSocket();
	    rfb = new Connection(this, sock);
	    rfb.readVersionMsg();
    	// Shows the server's protocol version as major.minor before replying with the client
    	// version.
    	showConnectionStatus(QnextMyPcMessageCatalog.getMsgStr(QnextMyPcMessageCatalog.STR_MSG_PROTO_VER) + rfb.serverMajor + "." + rfb.serverMinor);
    	rfb.writeVersionMsg();

    	// Only scheme 2 is handled. Any other scheme fails with ID_WLS_C_IERR_AUTH_UNKNOWN.
    	int authScheme = rfb.readAuthScheme();
    	switch (authScheme) 
    	{
    		case 2: 
    		{
    			boolean authenticationSucceeded;
    			
    			// -1 when the URL carries no usable error id, which makes the panel message null.
    			int errorID = getErrorID();
    			int importanceError = getErrorImportance(errorID); 

			    // The refresh button is allowed only for ids the catalog marks fatal.
			    showAuthPanel(getErrorMessage(errorID), QnextMyPcMessageCatalog.isFatalError(errorID) );

			    authenticationSucceeded = authenticator.tryAuthenticate(rfb);
				// The login panel is removed whether or not the login worked.
				container.remove(authenticator);
			    // A failed login surfaces as ID_WLS_S_IERR_AUTH_FAILED, which nonfatalError escalates
			    // to fatalError.
			    if (!authenticationSucceeded)
				    throw new LoginException(QnextMyPcMessageCatalog.ID_WLS_S_IERR_AUTH_FAILED);

			    if (!authenticationSucceeded)				    
				    rfb.close();
			    return authenticationSucceeded;
	    		}
  		
	    	default:
	    		throw new LoginException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_AUTH_UNKNOWN);
	    	}
	    }	

    public synchronized boolean isDisconnected () {
	    return disconnect;
	    }

    /**
     * Clears the status label first so the login panel takes its place in the grid, then gives
     * focus to its default field after layout.
     */
    void showAuthPanel (String errmsg, boolean allowRefreshButton) {

	    showConnectionStatus(null);

	    authenticator.setStatusMessage(errmsg, allowRefreshButton);
    	GridBagConstraints gbc = new GridBagConstraints();    
    	gbc.gridwidth = GridBagConstraints.REMAINDER;		
    	gbc.anchor = GridBagConstraints.NORTHWEST;		
    	gbc.weightx = 1.0;
    	gbc.weighty = 1.0;
    	gbc.ipadx = 10;
    	gbc.ipady = 10;
    	gbc.insets = new Insets(20, 80, 0, 0);
		gridbag.setConstraints(authenticator, gbc);
    	container.add(authenticator);

	    validate();

	    authenticator.moveFocusToDefaultField();
	    }

    /**
     * HOST falls back to the codebase host, and an empty host fails with
     * ID_WLS_C_IERR_APPLET_PARAM_NO. PORT, sessionID and destinationID are required and also fail
     * with it when missing. A non-numeric
     * sessionID, destinationID or encmode throws NumberFormatException, which is not caught here.
     */
    public void readParameters () throws LoginException {

	    host = readParameter("HOST", false);

	    if (host == null) {
		    host = getCodeBase().getHost();
		    if (host.equals("")) {
			    throw new LoginException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_APPLET_PARAM_NO);
		    	}
	    	}

	    // PORT is required, so portList is non-null here.
	    String portList = readParameter("PORT", true);
	    parsePorts(portList);
	    // The locale is fixed before the numeric parameters are parsed.
	    readLocale();
	    SSID = Integer.parseInt(readParameter("sessionID", true));
	    DNID = Integer.parseInt(readParameter("destinationID", true));
	    // optional; keeps the default mode when absent
	    String encMode = readParameter("encmode", false);
	    if (encMode != null)
		    encryptMode = Integer.parseInt(encMode);
    	}	

    /**
     * Tears down the UI, closes a live connection and drops the canvas and button panel
     * references. clipboard is disposed without a null check, so this relies on init having run.
     */
    public void destroy() {
	    container.removeAll();
	    clipboard.dispose();
	    if ((rfb != null) && !rfb.closed()) {
		    rfb.close();
		    rfb = null;
	    	}
	    if (vc != null) {
		    vc.ClennUp();
		    vc = null;
	    	}
	    if (buttonPanel != null) {
		    buttonPanel.removeAll();
		    buttonPanel = null;
	    	}    		
    	}	

    /**
     * Returns the named applet parameter; a null result is allowed only when required is false,
     * otherwise ID_WLS_C_IERR_APPLET_PARAM_NO is thrown.
     */
    public String readParameter(String name, boolean required)
        throws LoginException {            
		String result = getParameter(name);
		if ((result == null) && required)
			throw new LoginException(QnextMyPcMessageCatalog.ID_WLS_C_IERR_APPLET_PARAM_NO);
		return result;
    	}	

    // ports are listed as "port:port:...", each one closed by a ':'
    private final void parsePorts (String portList) {

	    int strIndex = 0;
	    int separatorIndex = -1;
	    Integer port;
	    String strPort;

	    // Each pass reads from strIndex up to the next ':'. For example, "5900:x:5901:" adds 5900,
	    // logs and skips x, adds 5901, then stops at the end; any text after the last ':' is not
	    // read.
	    while(true) {
		    separatorIndex = portList.indexOf(':', strIndex);
		    if (-1 == separatorIndex)
    			return;

	    	strPort = portList.substring(strIndex, separatorIndex);
	    	strIndex = separatorIndex + 1;
		    try {
	    		port = Integer.valueOf(strPort);
			    ports.addElement(port);
	    		}
		    catch (NumberFormatException e) {

	    		ErrorLog.printStack(e);    		
    			}
		    // Ends once the consumed ':' was the final character.
		    if (strIndex >= portList.length())
    			return;
	    	}    		
    	}	

    private int getErrorImportance(int errorID) {
	    
	    int importance = QnextMyPcMessageCatalog.ID_ERROR_IMPORTANCE_NORMAL;

	    while ((errorID / 10) > 0)
		    errorID /= 10;
	    
	    if (errorID >= 2001)
		    importance = QnextMyPcMessageCatalog.ID_ERROR_IMPORTANCE_HIGH;
	
	    return importance;
    	}	

    public int getDNID () {
	    return DNID;
    	}	

    /**
     * The flag makes eventHandler report ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION instead of the error
     * raised by the closed connection.
     */
    public synchronized void disconnect() {
	    disconnect = true;

    	if ((rfb != null) && !rfb.closed())
		    rfb.close();
    	}

    /**
     * Replaces everything in the container with one centered label and switches it to FlowLayout,
     * so the grid rows built in run are gone afterwards.
     */
    void showMessage (String msg, Color c) {

	    container.removeAll();
	    Label l = new Label(msg, Label.CENTER);
	    l.setForeground(c);
	    l.setFont(AppletConstants.FONT_MESSAGE);
	    container.setLayout(new FlowLayout(FlowLayout.LEFT, 30, 30));
	    container.add(l);

	    validate();
	    }

    /**
     * Needs the urlRedirect parameter; a base B with id 7 becomes
     * B?messageId=7&country=us&language=en. A missing parameter or a malformed result shows the id
     * in red instead of navigating.
     */
    private void RedirectToErrorpage( int errorID) {

	    URL redirectUrl = null;
	    try {
		    String urlRedirect = readParameter(APPLET_PARAM_URLREDIRECT, true);
		    urlRedirect += ( "?messageId=" + errorID + 
		    "&country=" + serverCountry + "&language=" + serverLang );
		    redirectUrl = new URL(urlRedirect);
	    	}
	    catch (MalformedURLException e) {

    		ErrorLog.printStack(e);    		
	    	showMessage("The session was stoped due to following error : " + errorID, Color.red);    		
	    	return;    		
		    }
	    catch (LoginException e) {

    		ErrorLog.printStack(e);    		
	    	showMessage("The session was stoped due to following error : " + errorID, Color.red);    		
	    	return;    		
		    }

	    AppletContext appctx = getAppletContext();
	    appctx.showDocument(redirectUrl);
    	}	

    /**
     * Empty, so repaint requests on the applet neither clear the background nor reach paint
     * through update.
     */
    public void update(Graphics g) {
    	}	

    /**
     * ID_WLS_S_IERR_AUTH_FAILED and ID_WLS_C_MSG_CLIENT_REDIRECT are handled as fatal. All other
     * ids close the connection, clear the UI and reload the page with the id.
     */
    public synchronized void nonfatalError(final int errorID, Throwable caller) {
	    if ((errorID == QnextMyPcMessageCatalog.ID_WLS_S_IERR_AUTH_FAILED) || (errorID == QnextMyPcMessageCatalog.ID_WLS_C_MSG_CLIENT_REDIRECT)) {
		    fatalError(errorID, caller);
		    return;
	    	}

	    // Unlike fatalError, this reloads the same page with the id rather than redirecting, and
	    // it does so even when rfb is already closed.
	    if ((rfb != null) && !rfb.closed()) {
		    rfb.close();
	    	}
	    container.removeAll();
	    validate();
		reloadAppletWithMessage(errorID);
    	}

    /**
     * If rfb exists and is already closed, only the thread-finished message is printed and no
     * redirect follows, so repeated calls redirect at most once. With rfb null or open, it closes
     * the connection, logs the cause and redirects.
     */
    public synchronized void fatalError(final int errorID, Throwable caller) {

	    if (rfb != null) {
		    if (!rfb.closed())
			    rfb.close();
	    	else {
		    
    			System.out.println(QnextMyPcMessageCatalog.getMsgStr(QnextMyPcMessageCatalog.STR_MSG_THREAD_FINISHED));
		    	return;
	    		}
	    	}
	    if (caller instanceof Exception)
		    ErrorLog.printStack((Exception)caller);

	    container.removeAll();	
	    validate();	
	    RedirectToErrorpage( errorID );	
    	}

    /**
     * Sends clipboard text only once the connection is in normal protocol; before that the text is
     * dropped, and write errors are printed rather than thrown.
     */
    public void setCutText (String s) {
	    try {
		    if ((rfb != null) && rfb.inNormalProtocol) {
			    rfb.writeClientCutText(s);
	    		}
    		} 
	    catch(Exception e) {
		    e.printStackTrace();
		    }
    	}

    /**
     * adjustSize runs before setVisible so the bar has its size when shown; validate then lays out
     * the container again.
     */
    void showTaskBar(boolean show, boolean enable) {
	    taskBar.setEnabled(enable);

	    taskBar.adjustSize();
	    taskBar.setVisible(show);
    	
	    validate();
	    }

    /**
     * Focus goes to the desktop canvas once it is on screen, otherwise to the login panel if that
     * is showing.
     */
    void moveFocusToDesktop() {
	    if (container != null) {
		    if (vc != null &&
			   container.isAncestorOf(vc)) {
    			vc.requestFocus();
		    	}
	    	else if (container.isAncestorOf(authenticator)) {
		    
			    authenticator.moveFocusToDefaultField();
    			}
	    	}
    	}

    /**
     * Parses the id from a query such as "a=1&error=305&b=2": the digits run from after "error="
     * to the next '&' or the end, giving 305. A missing, empty or non-numeric value gives -1.
     */
    private int getErrorID() {
	    String queryPart = (new UrlParts(getDocumentBase().getFile())).getQuery();
	    if (queryPart != null)
	    {
		    int errorIndex = queryPart.indexOf( STR_URL_QUERY_ERROR);
		    if (errorIndex > -1)	    
		    {
			    int startIndex = errorIndex + STR_URL_QUERY_ERROR.length();
			    if (startIndex < queryPart.length() )
			    {
		    		int endIndex = queryPart.indexOf("&", startIndex);
    				// indexOf returns -1 when no '&' follows, which is below startIndex, so the
    				// value runs to the end.
    				if (endIndex < startIndex)
	    				endIndex = queryPart.length();
		
	    			try
	    			{
	    				return(Integer.parseInt(queryPart.substring(startIndex, endIndex)));
			    	}
	    			catch (NumberFormatException e){}
		    	}				    	    	    
		    }
	    }
	    return(-1);
    }

    /**
     * Null for -1 leaves the login panel without an error text.
     */
    private String getErrorMessage(int errorID)
    {
    	if(errorID==-1)
    		return(null);
    	else
    		return( QnextMyPcMessageCatalog.loadString(errorID) );
    }

    /**
     * MSG_SYSTEM carries a system message id, and ids above 1 abort with ProtocolException.
     * MSG_SHARING carries two bytes: the sharing type (1 shows the task bar) and the view-only
     * flag (0 enables the bar). Other types read nothing further here.
     */
    public void checkServerMessage () throws IOException, ProtocolException {

	    int serverMsgType = rfb.readServerMessageType();
	    if (serverMsgType == Connection.MSG_SYSTEM) {
		    int errID = rfb.readSysMsg();
		    if (errID > 1) {
    			throw new ProtocolException(errID);
		    	}
	    	} 
	    else if (serverMsgType == Connection.MSG_SHARING) {
		    // The two bytes are read straight from the connection stream, in this order, right
		    // after the message type.
		    sharingType = rfb.is.readByte();
    		viewOnly = rfb.is.readByte();
	    	}
    	}

    /**
     * Follows the handshake order: client init, then one server message (a system error or sharing
     * info), then server init with the desktop name and size. sharingType and viewOnly are
     * therefore set before run builds the task bar.
     */
    void doProtocolInitialisation() throws IOException, ProtocolException {

        rfb.writeClientInit();
    	showConnectionStatus(QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT));
    	checkServerMessage();
    	rfb.readServerInit();

        System.out.println(QnextMyPcMessageCatalog.getMsgStr(QnextMyPcMessageCatalog.STR_MSG_SERVER_NAME) + rfb.desktopName);
	    System.out.println(QnextMyPcMessageCatalog.getMsgStr(QnextMyPcMessageCatalog.STR_MSG_SERVER_DESKTOP_SIZE) + rfb.framebufferWidth + " x " + rfb.framebufferHeight); 

    	// Removes the status label before run adds the desktop rows.
    	showConnectionStatus(null);
    	}
    
    /**
     * Closes the connection and logs the cause. The page redirects when the catalog marks the id
     * for it and the user has not disconnected. Otherwise it reloads with the id, or with
     * ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION after a user disconnect.
     */
    public synchronized void eventHandler(int errorID, Throwable caller)
    {
    	if( (rfb != null) && !rfb.closed() ){
    		System.out.println(QnextMyPcMessageCatalog.getMsgStr(QnextMyPcMessageCatalog.STR_MSG_THREAD_FINISHED));    		
    		rfb.close();
    		}

    	if (caller instanceof Exception)
    		ErrorLog.printStack((Exception)caller);
    	
    	if (QnextMyPcMessageCatalog.isForRedirect(errorID) && !isDisconnected())
    		RedirectToErrorpage( errorID );
    	else
    		reloadAppletWithMessage(isDisconnected() ? QnextMyPcMessageCatalog.ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION : errorID);    		
    }

    /**
     * Runs on rfbThread. Builds the grid, authenticates, then sets up the session and ends in the
     * canvas's protocol processing; every failure returns after handing a catalog id to
     * eventHandler.
     */
    public void run() {
    	
    	// Grid row counter: the task bar goes in row 1 and the desktop scroll pane in row 2, below
    	// the button panel.
    	int i = 0;
	    gridbag = new GridBagLayout();
    	container.setLayout(gridbag);
	    GridBagConstraints gbc = new GridBagConstraints();    			
	    gbc.gridwidth = GridBagConstraints.REMAINDER;		
	    gbc.anchor = GridBagConstraints.NORTH;			
	    gbc.fill = GridBagConstraints.HORIZONTAL;    		

    	if( buttonPanel == null )
    		buttonPanel = new ButtonPanel(this);

    	gridbag.	setConstraints(buttonPanel, gbc);	
    	container.add(buttonPanel, gbc);

	    authenticator.initSkin (this);

    	try
    	{
		    // Any failure here ends the thread; a LoginException supplies its own reasonID, and
		    // other types get a fixed id by class.
		    tryAuthenticate();
    		}
    	catch (LoginException e)
    	{ 
    		eventHandler(e.reasonID, e);
    		return;
    		}
    	catch(SocketException e)
    	{ 
	    	// Socket and end-of-stream failures during authentication both map to ID_WLS_S_MSG_SERVER_OFF.
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_S_MSG_SERVER_OFF, e);
	    	return;    		
    		}
    	catch(EOFException e)
    	{ 
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_S_MSG_SERVER_OFF, e);
	    	return;    		    		
    		}
    	catch(IOException e)
    	{ 
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_NETWORK_MAIN, e);
	    	return;    		    		
    		}
    	catch (Exception e)
    	{ 
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_MAIN, e);
	    	return;    		    		
    		}
    	catch (Throwable e)
    	{ 
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_MAIN, e);
	    	return;    		    		
    		}

    	try
    	{
		    // Buttons stay disabled during the handshake and are enabled only once the desktop is
		    // laid out.
		    buttonPanel.disableButtons();
	    	
		    doProtocolInitialisation();

		    vc = new DesktopCanvas(this);
	    	i++;
		    taskBar = new ScrollableButtonBar(this, vc);		    			

			gbc.gridx = 0;
		    gbc.gridy = i;
			gridbag.setConstraints(taskBar, gbc);	
	    	container.add(taskBar, gbc);

		    // sharingType 1 shows the bar, and viewOnly 0 enables it; with other values the bar is
		    // hidden or left disabled.
		    if (sharingType == 1)
			    showTaskBar(true, viewOnly == 0);
		    else
			    showTaskBar(false, viewOnly == 0);		    			

			// The desktop row takes all spare space in both directions.
			gbc.fill = GridBagConstraints.BOTH;
		    gbc.weightx = 1.0;
		    gbc.weighty = 1.0;
		    gbc.gridx = 0;	    	
	    	i++;
		    gbc.gridy = i;

        	    // The canvas sits in a left-aligned, gap-free panel inside a scroll pane with
        	    // scrollbars as needed, so a desktop larger than the applet can be scrolled.
        	    Container vncContainer = new Panel();
        	    vncContainer.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        	    vncContainer.add(vc);
			    desktopScrollPane = new ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
	        	desktopScrollPane.add(vncContainer);
	        	gbc.fill = GridBagConstraints.BOTH;
	        	gridbag.setConstraints(desktopScrollPane, gbc);
	        	container.add(desktopScrollPane);
	        	desktopScrollPane.doLayout();

	        buttonPanel.showSystemButtons(true);
		    buttonPanel.enableButtons();
		    validate();
		    
	        moveFocusToDesktop();
	        // The canvas's protocol processing runs on this thread, and its exceptions land in the
	        // catches below.
	        vc.processNormalProtocol();
    		}
    	catch (ProtocolException e) {
	    	// ProtocolException is caught before LoginException, its superclass; both report the
	    	// carried reasonID.
	    	eventHandler(e.reasonID, e);
	    	return;
    		}
    	catch (LoginException e) {
	    	eventHandler(e.reasonID, e);
	    	return;
    		}
    	catch (NoRouteToHostException e) {
	    	// NoRouteToHostException and ConnectException are caught before SocketException, their
	    	// superclass, so each gets its own id.
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_ERR_NO_ROUTE_SERVER, e);
	    	return;    		    		
    		}
    	catch(ConnectException e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_UNKNOWN_SERVER_NAME, e);
	    	return;    		    		
    		}
    	catch(SocketException e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_NETWORK_MAIN, e);
	    	return;
    		}
    	catch(UnknownHostException e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_UNKNOWN_SERVER_NAME, e);
	    	return;
    		}
    	catch(EOFException e) {
	    	// End of stream after authentication counts as a reset connection, while during
	    	// authentication it maps to the server-off id.
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_S_MSG_CONNCETION_RESET, e);
	    	return;
    		}
    	catch(IOException e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_NETWORK_MAIN, e);
	    	return;
    		}
    	catch(OutOfMemoryError e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_ERR_OUT_OF_MEM, e);
	    	return;
    		}
    	catch (IndexOutOfBoundsException e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_ERR_OUT_OF_MEM, e);
	    	return;
        	}
    	catch (Throwable e) {
	    	eventHandler(QnextMyPcMessageCatalog.ID_WLS_C_IERR_MAIN, e);
	    	return;    		    		
        	}
    }
    
    
    /**
     * Parameters are read before the catalog init because readParameters sets the locale that the
     * catalog uses. A parameter failure goes to eventHandler, yet the UI objects are still built
     * and the session thread still starts.
     */
    public void init()
    {
    	ErrorLog.printMessage("RELEASE Mode");
        setBackground(AppletConstants.COLOR_BACKGR);

    	try {
    		readParameters();
    		}
    	catch (LoginException e) {
	    	eventHandler(e.reasonID, e);
    		}

        QnextMyPcMessageCatalog.init(serverLang, serverCountry);
        // The applet itself is the container that every view is added to.
        container = this;
        options = new EncodingSchemas();
        clipboard = new ClipboardWindow(this);
	    authenticator = new LoginPanel(this);
    	// Started last, once every component it uses exists; all network work and the session
    	// layout run on it.
    	rfbThread = new Thread(this);    	
        rfbThread.start();
    	}
    
    // tries each configured port in turn; rethrows the error of the last one
    private final Socket createSocket() throws IOException,
            UnknownHostException {

	    // With an empty port list the loop never runs and null is returned. For ports 5900 and
	    // 5901, a failure on 5900 is logged and 5901 is tried; if 5901 fails too, its IOException
	    // propagates.
	    Socket sock = null;
	    Integer port;
	    int i = 0;

	    while (i < ports.size()) {
	    	
	    	try {
			    port = (Integer)ports.elementAt(i);
		    	showConnectionStatus("Connecting to " + 
									 host + ", port " + port +
									 "...");

			    sock = new Socket(host, port.intValue());
    			}
	    	catch (IOException e) {

	    		ErrorLog.printStack(e);    		
			    if (i >= ports.size() - 1)
	    			throw e;

			    i++;
    			continue;
	    		}
	    	break;
    		}
	    return sock;
    	}	

    /**
     * Language and country are set to fixed values; they feed the catalog init and the redirect
     * query.
     */
    private void readLocale() {

    	serverLang = "en";    
    	if (serverLang == null)
    		serverLang = Locale.getDefault().getLanguage();
    	serverCountry = "us";    
    	if (serverCountry == null)
    		serverCountry = Locale.getDefault().getCountry();
    	}
}
