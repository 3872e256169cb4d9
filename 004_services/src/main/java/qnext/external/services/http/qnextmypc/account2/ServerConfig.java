package qnext.external.services.http.qnextmypc.account2;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.http.qnextmypc.MyPCException;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.QNMyPCOptionPane;
import qnext.external.services.http.qnextmypc.dialogs.ConnectionTableModel;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.PasswordCipher;

/**
 * Holds the access settings and the account manager, and reads and writes them as a "config" XML
 * tree. Every call that touches the account manager locks on it.
 */
public class ServerConfig implements IXmlSerializable {

	/** not encrpted connection */
	public static final int ENCRYPTION_NO = 1;

	/** encrypted from client to server */
	public static final int ENCRYPTION_CLIENT_SERVER = 2;

	/** encrypted from server to client */
	public static final int ENCRYPTION_SERVER_CLIENT = 4;

	/** encrypted traffic in both directions */
	public static final int ENCRYPTION_FULL = 8;	

	private static final String TAG_PARAMETERS_ROOT = "config";

	private static final String TAG_CACHE_DIR = "cachedir";

	private static final String TAG_ENCRYPTION = "encryption";

	private static final String TAG_ACCEPT_NO_ASK = "AcceptNoAsk";

	private static final String TAG_FRAME_ON_DRAGGING = "frameOnDragging";

	private static final String TAG_LAUNCH_ON_STARTUP = "launch";

	private static final String TAG_MANAGER_ACCOUNT = "AccountManager";	

	private boolean launchOnStartup;

	private boolean acceptNoAsk;

	private int encryptionMode;

	private boolean frameOnDragging;

	private String cacheDirName;

	private AccountManager managerAccount;

	public ServerConfig() {
		setDefault();
	}
	
	public String toString() {
		return super.toString();
	}

	/** Try to parse parameters from XML node
	 * @param xmlNode node with data to parse
	 */
	public void initFromXml(Element xmlNode) {
		// This resets every field first, so a tag missing from the XML keeps its default rather
		// than an older value. The account manager is also replaced with a new instance.
		setDefault();
		//		parse all data from xml
		NodeList list = xmlNode.getChildNodes();
		int nodeCount = list.getLength();
		for ( int nodeIndex = 0 ;  nodeIndex < nodeCount;  nodeIndex ++ ) {
			// Each child is parsed inside its own try block, so one bad tag is traced and skipped
			// while the remaining tags still load.
			try {
				Node node = list.item( nodeIndex );
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					String nodeTagName = node.getNodeName();
					// possible cases: all init from xml
					if ( TAG_LAUNCH_ON_STARTUP.equalsIgnoreCase( nodeTagName ) ) { 
						launchOnStartup = KXmlBuilder.getBoolean( node, false );
					} else if ( TAG_ACCEPT_NO_ASK.equalsIgnoreCase( nodeTagName )) {
						acceptNoAsk = KXmlBuilder.getBoolean( node, false );
					} else if ( TAG_ENCRYPTION.equalsIgnoreCase( nodeTagName ) ) {
						// This fallback is ENCRYPTION_NO, while setDefault uses
						// ENCRYPTION_CLIENT_SERVER. The two defaults differ.
						encryptionMode = KXmlBuilder.getInt( node, ENCRYPTION_NO );
					} else if ( TAG_FRAME_ON_DRAGGING.equalsIgnoreCase( nodeTagName ) ) {
						frameOnDragging = KXmlBuilder.getBoolean( node , true );
					} else if ( TAG_CACHE_DIR.equalsIgnoreCase( nodeTagName ) ) {
						cacheDirName = KXmlBuilder.getString( node , "" );
					} else if ( TAG_MANAGER_ACCOUNT.equalsIgnoreCase( nodeTagName )) {
						// The lock is taken on the instance that setDefault just created at the
						// top of this method.
						synchronized(managerAccount) {
							managerAccount.initFromXml( (Element)node );
						}
					}
				}
			} catch (Throwable e) {
				DebugTrace.traceErr( e, TraceLevel.WARNING );
			}

		}
	}
	
	/**
	 * Get count of the users registeret at the access config
	 * @return int
	 */
	public int getUsersCount() {
		return managerAccount.getusersCount();
	}	
	
	/**
	 * Check for the user name presents at the config
	 * @param userName String
	 * @return boolean - true if user exist else false 
	 */
	public boolean isUserExist(String userName) {
		// The loop does not stop at the first match and scans every user. UserKey equality ignores
		// case, so "Bob" matches "bob".
		boolean result = false;
		Enumeration users = managerAccount.getUsers();
		UserKey key = new UserKey(userName);
		while (users.hasMoreElements()) {
			if(true == users.nextElement().equals(key)) {
				result = true;
			}
		}
		return result;		
	}

	/** Build xml str with current config */
	public void buildXml(Element xmlNode){
		KXmlBuilder.buildXml( xmlNode , TAG_CACHE_DIR , cacheDirName );
		KXmlBuilder.buildXml( xmlNode , TAG_ENCRYPTION , "" + encryptionMode );
		KXmlBuilder.buildXml( xmlNode , TAG_FRAME_ON_DRAGGING , "" + frameOnDragging );
		KXmlBuilder.buildXml( xmlNode , TAG_LAUNCH_ON_STARTUP , "" + launchOnStartup );
		KXmlBuilder.buildXml( xmlNode , TAG_ACCEPT_NO_ASK , "" + acceptNoAsk );
		// Only the persistent view of the account manager is written here. buildXmlManagerAccount
		// writes the full manager instead.
		Element managerAccountNode = KXmlBuilder.insertNode(null, xmlNode, TAG_MANAGER_ACCOUNT, null);
		synchronized(managerAccount) {
		managerAccount.getManagerAccountPersistent().buildXml(managerAccountNode);
		}
	}

	/** Export all settings to XML string */
	public final String toXML() {
		Element xmlNode = KXmlBuilder.createDoc( TAG_PARAMETERS_ROOT );
		// On any failure this returns an empty string rather than throwing.
		String result = "";
		try {
			buildXml(xmlNode);
			result = KXmlBuilder.saveXML( xmlNode.getOwnerDocument() );
		} catch (Exception e) {
			DebugTrace.traceErr( e, TraceLevel.WARNING );
		}
		return result;
	}

	/** Import all settings from XML string */
	public final void fromXML( final String xmlStr )
	{
		// Parse errors are only traced. When they happen, the current settings are left unchanged
		// because initFromXml is never reached.
		try {
			Document xmlDoc = KXmlBuilder.readXML( xmlStr );
			initFromXml( xmlDoc.getDocumentElement() );
		} catch (Throwable e) {
			DebugTrace.traceErr( e, TraceLevel.WARNING );
		}
	}

	/** set default access param */
	private void setDefault(){
		launchOnStartup = false;
		acceptNoAsk = false;
		encryptionMode = ENCRYPTION_CLIENT_SERVER;
		frameOnDragging = true;
		cacheDirName = "";
		managerAccount = new AccountManager();
	}
	
	/**
	 * Get the launchOnStartUp parameter  
	 * @return true  - the launch on startup is true ,  false - otherwise
	 */
	public boolean isLaunchOnStartup() {
		return launchOnStartup;
	}

	/**
	 * Get the type of encryption
	 * @return the stored encryption mode
	 */
	public int getEncryptionMode() {
		return encryptionMode;
	}

	/**
	 * Get the frameOnDragging parameter (signalize that frame is rotated )
	 * @return true if frame shoud be rotated else false
	 */
	public boolean isFrameOnDragging() {
		return frameOnDragging;
	}

	/**
	 * Get the acceptNoAsk parameter (signalize that no password will be asked on connecting)
	 * @return true if password not on accept connect else other.
	 */
	public boolean isAcceptNoAsk() {
		return acceptNoAsk;
	}

	/**
	 *  Return cache directory path
	 * @return the cache dir
	 */
	public String getCacheDirName() {
		return cacheDirName;
	}

	/**
	 * Sets the encryption mode to the given values
	 * @param fromClient selects the client to server encryption 
	 * @param toClient selects the client from server encryption
	 */
	public void setEncryptionMode( boolean fromClient, boolean toClient ) {
		// The two flags map to one of four modes. Both set gives FULL, toClient alone gives
		// SERVER_CLIENT, fromClient alone gives CLIENT_SERVER, and neither gives NO.
		int mode = ENCRYPTION_NO;
		if ( true == toClient ) {
			if ( true == fromClient ) {
				mode = ENCRYPTION_FULL;
			} else {
				mode = ENCRYPTION_SERVER_CLIENT;
			}
		} else {
			if ( true == fromClient ) {
				mode = ENCRYPTION_CLIENT_SERVER;
			} else {
				mode = ENCRYPTION_NO;
			}
		}
		encryptionMode = mode;
	}


	/**
	 * Set cache directory path
	 * @param newCacheDir must be not null
	 */
	public void setCacheDir(String newCacheDir) {
		cacheDirName = newCacheDir;
	}

	/**
	 * Set type of encryption trafic
	 * @param newEncryptionMode nust be one of  ENCRYPTION_CLIENT_SERVER , ENCRYPTION_SERVER_CLIENT , ENCRYPTION_FULL values
	 */
	public void setEncryptionMode(int newEncryptionMode) {
		// The value is stored without any check, so any int is accepted.
		encryptionMode = newEncryptionMode;
	}
	/**
	 * Set new setting frameOnDragging (do we show or not the frame for dragging)
	 * @param newFrameOnDragging new setting value
	 */
	public void setFrameOnDragging(boolean newFrameOnDragging) {
		frameOnDragging = newFrameOnDragging;
	}
	/**
	 * Set new flag to new value.
	 * @param newLaunchOnStartup new parameter
	 */
	public void setLaunchOnStartup(boolean newLaunchOnStartup) {
		launchOnStartup = newLaunchOnStartup;
	}
	/**
	 * Set acceptNoAsk parameter
	 * @param newAcceptNoAsk new value of this parameter
	 */
	public void setAcceptNoAsk(boolean newAcceptNoAsk) {
		acceptNoAsk = newAcceptNoAsk;
	}

	/**
	 * Returns managerAccount exported into a string
	 */
	public String buildXmlManagerAccount() {
		String result = "";
		try {
			// The root tag here is spelled out literally and matches TAG_MANAGER_ACCOUNT.
			Element example = KXmlBuilder.createDoc("AccountManager");
			synchronized(managerAccount) {
//			write all data to xml
				managerAccount.buildXml(example);
			}
//			get xml string 
			result = KXmlBuilder.saveXML( example.getOwnerDocument() );
		} catch(Throwable e ) {
			DebugTrace.traceErr( e, TraceLevel.WARNING );
		}
		return result;
	}

	/**
	 * Get the data model for connection sections of the Access dialog
	 * @return table model for connection sections
	 */
	public ConnectionTableModel getAccTableModel() {
		ConnectionTableModel accTableModel = null;
		synchronized(managerAccount) { 	accTableModel = managerAccount.getAccTableModel(); }
		return accTableModel;
	}                                                                         	

	/**
	 * Get the password of the specified user.
	 * @param acc user name to look for
	 * @return the password of the specified user
	 */
	public byte[] getPassword(String acc) {
		byte[] password = null;
		synchronized(managerAccount) { 	password = managerAccount.getPassword(acc); }
		return password;
	}

	/**
	 * Get the shares for specified user in Vector
	 * @param accName user name to get share list on
	 * @return vector of the share items
	 */
	public Vector getUserShares(String accName) {
		Vector result = null;
		synchronized(managerAccount) { 	result = managerAccount.getUserShares(accName); }
		return result;
	}

	/**
	 * Accessor for getting connections count for connection section
	 * @param selectedUserKey
	 * @return Integer count of connections for selectedUserKey
	 */
	public int getConnectionsCount(UserKey selectedUserKey) {
		int connCount = 0;
		synchronized(managerAccount) { 	connCount = managerAccount.getConnectionsCount(selectedUserKey); }
		return connCount;
	}

	/**
	 * Remove list of the section in Access dialog
	 * @param listUsersRemove
	 */
	public void removeAccounts(String []listUsersRemove) {
		synchronized(managerAccount) {managerAccount.removeAccounts(listUsersRemove); }
	}

	/**
	 *  Update values in the connection descriptor   
	 * @param accName
	 * @param accPass
	 * @param accPasshint
	 * @param comment
	 * @param control
	 * @param list
	 */
	public void updateAccount(
			String accName,
			String accPass, String accPasshint, 
			String comment, boolean control, SharedTableModel list ){
		synchronized(managerAccount) {
			managerAccount.updateAccount(accName,accPass, accPasshint, comment, control, list);
		}
	}

	/**
	 * Update built in list of given account desriptor
	 * @param accounts given account descriptor
	 */
	public void updateAccounts(AccountManager accounts){
		synchronized(managerAccount) { managerAccount.updateAccounts(accounts); } 
	}

	/**
	 * Sets built in account descriptor using given XML string
	 * @param accXML XML string to set data from
	 */
	public void parseAccountsXML(String accXML) {
		synchronized(managerAccount) { 	managerAccount.parseXML( accXML ); }
	}

	/**
	 *  Validate parameters 
	 * @param userName 
	 * @param password
	 * @param passwordhint
	 * @param comment
	 * @param hasControl
	 * @return true if all is valid else false and show warnging dialog
	 */
	public boolean validateParams(
			String userName, String password, String passwordhint, String comment, boolean hasControl) {
		synchronized(managerAccount) {
			try {
				managerAccount.validateParams(userName, password, passwordhint, comment,hasControl);
				return true;
			} catch (MyPCException e) {
				// The exception's reason is shown to the user in a dialog, and the method then
				// returns false.
				QNMyPCOptionPane.showMessage(e.reasonID,MyPcResources.STR_ERR_ACCOUNT,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);
			}
		}
		return false;
	}

	/**
	 * Check whether a connected account has to be disconnected because of a new password
	 * @param selectedUserName
	 * @param newPassword
	 * @return true if the account has connections and the new password differs from the current one else false
	 */
	public boolean disconnectAccountForNewPass(String selectedUserName, String newPassword) {
		// This returns true only when the user has at least one connection, a stored password
		// exists, and the encrypted new password differs in length or in any byte. A null name, a
		// null password or a null stored password gives false.
		synchronized(managerAccount) {
			if (selectedUserName!=null && newPassword!=null) {
				if ( 0 < managerAccount.getConnectionsCount(selectedUserName) ) {
					// compare password
					byte[] currentPass = managerAccount.getPassword(selectedUserName);
					if (null!=currentPass) {
						byte[] newPass = PasswordCipher.encrypt( newPassword );
						// The length is compared first, so the byte loop below cannot index past
						// the end of currentPass.
						if ( newPass.length != currentPass.length ) {
							return true;
						}
						for ( int index = 0 ;  index < newPass.length;  index ++ ) {
							if ( newPass[index] != currentPass[index] ) {
								// not equals
								return true;
							}
						}
					}
				}
			}
			return false;
		}
	}
}
