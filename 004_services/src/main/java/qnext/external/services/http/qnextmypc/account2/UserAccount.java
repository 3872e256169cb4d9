/*
 * Holds one account's encrypted password bytes, a control-permission value, a connection count and
 * a Vector of SharedItem entries, and moves them to and from XML. initFromXml resets every field
 * and fills it from child elements, while buildXml writes the same tags back. getAccountPersistent
 * derives a reduced copy that keeps only the persistent shared items and a zero connection count.
 */
package qnext.external.services.http.qnextmypc.account2;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.text.TextUtils;
import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.debug.DebugTrace.TraceLevel;

public class UserAccount implements IXmlSerializable {

	/**
	 * Fixed password length in bytes: setEncPassword copies no more than this, and parsePass
	 * accepts only text that yields exactly this many bytes, which is 32 characters.
	 */
	private static final int MAXPWLEN = 16;

	// constants for control permission
	private static final int PERM_CONTROL_NO = 0x1;
	private static final int PERM_CONTROL_YES = 0x2;

	// XML tags
	private static final String TAG_ACCOUNT_PASS = "PWD";
	private static final String TAG_ACCOUNT_PERMISSIONS = "ControlRights";
	private static final String TAG_ACCOUNT_COUNT_CONNECTIONS = "NumConnected";
	private static final String TAG_ACCOUNT_LIST_APPLICATION_SHARED = "SharedItems";
	private static final String TAG_ACCOUNT_APPLICATION_SHARED = "SharedItem";
	
	private byte[] encPassword;
	/**
	 * Normally PERM_CONTROL_NO or PERM_CONTROL_YES, but a number read from XML is stored as is;
	 * hasControl is true only for exactly PERM_CONTROL_YES.
	 */
	private int permission;
	private int countConnection;
	private Vector sharedItems; 

	/**
	 * Leaves encPassword and sharedItems unset; in this class only initFromXml fills them.
	 */
	UserAccount(){
		permission = PERM_CONTROL_NO;
	}	
	
	public UserAccount(byte[] password, boolean control, int countConnection) {
		permission = PERM_CONTROL_NO;
		sharedItems = new Vector();
		// The full-size buffer exists before setEncPassword runs, so a shorter password leaves the
		// trailing bytes at zero.
		encPassword = new byte[MAXPWLEN];
		setEncPassword(password);
		setControl(control);
		this.countConnection = countConnection;
	}

	public void addSharedItems(Vector list){
		if (null!=list)
			this.sharedItems.addAll(list);
	}

	/**
	 * Accessor 
	 * @return all shared items as Vector instance
	 */
	public final Vector getSharedItems(){
		// Vector.clone is shallow: callers may add or remove entries without changing this
		// account, but the SharedItem objects themselves are shared.
		return (Vector) sharedItems.clone();
	}
	
	public void addSharedItem(SharedItem item){
		this.sharedItems.add(item);
	}
	
	public void removeAllSharedItems(){
		this.sharedItems.clear();
	}

	/**
	 * Overwrites only the first min(length, MAXPWLEN) bytes of the existing buffer, so a 10-byte
	 * input leaves bytes 10 to 15 as they were; it always returns true.
	 */
	public boolean setEncPassword(byte[] password){
			// copies at most MAXPWLEN bytes
			System.arraycopy(password, 0, encPassword, 0, password.length < MAXPWLEN ? password.length : MAXPWLEN);
			return true;
	}
	
	public byte[] getEncPassword() { return encPassword; }

	public void setControl(boolean control) { 
		permission = control ? PERM_CONTROL_YES :  PERM_CONTROL_NO;
	}
	
	public boolean hasControl() { return permission==PERM_CONTROL_YES; }
	
	/**
	 * Return the titlse from the list of  SharedItems
	 * @return Sting representation of titles of the SharedItems list
	 */
	public String getSharedTitles(){
		String result = new String();
		for(Iterator iter = sharedItems.iterator() ; iter.hasNext();){
			SharedItem sharedItem = (SharedItem)iter.next();
			// The separator is added only while another item follows, so titles A and B give "A,
			// B" and an empty list gives an empty string.
			result +=  sharedItem.getTitle() + ((iter.hasNext())? ", " : "");  
		}
		return result;
	}
	
	/**
	 * Accessor for count of active connections (from the same account)
	 * @return countConnection integer number 
	 */
	public int getCountConnection() {
		return countConnection;
	}
		
	public void resetConnection(){ countConnection = 0; }
	
	public void initFromXml(Element xmlNode) {
		// Every field is reset so nothing from an earlier state survives; the check after the loop
		// then rejects input that lacked a usable PWD or SharedItems element.
		permission = PERM_CONTROL_NO;
		encPassword = null;
		sharedItems = null;
		countConnection = 0;
		//		parse all data from xml
		NodeList list = xmlNode.getChildNodes();
		for ( int nodeIndex = 0 ;  nodeIndex < list.getLength();  nodeIndex ++ ) {
			try {
				Node node = list.item( nodeIndex );
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					String nodeTagName = node.getNodeName();
					// possible cases: all init from xml
					if ( nodeTagName.equalsIgnoreCase(TAG_ACCOUNT_PERMISSIONS) ) {
						permission = KXmlBuilder.getInt(
								node, PERM_CONTROL_NO );
					} else if ( nodeTagName.equalsIgnoreCase(TAG_ACCOUNT_PASS) ) {
						String pass = KXmlBuilder.getString(node, null);
						// Spaces become '0' before hex parsing, so " a" is read as 0x0a.
						pass = pass.replace(' ', '0');
						// parsePass yields null unless the text has 32 characters; a non-hex pair
						// throws, is traced below, and leaves encPassword unchanged.
						encPassword = parsePass( pass );
					} else if ( nodeTagName.equalsIgnoreCase(TAG_ACCOUNT_COUNT_CONNECTIONS) ) {
						countConnection = KXmlBuilder.getInt(
								node, 0 );
					} else if ( nodeTagName.equalsIgnoreCase(TAG_ACCOUNT_LIST_APPLICATION_SHARED) ){
						Vector sharedList = new Vector();
						parseFromXml( node, sharedList );
						sharedItems = sharedList;						
					} else {
						// unknow tag , must be ignored
						DebugTrace.traceErr(
								"Unknow node name: " + nodeTagName, TraceLevel.WARNING, false );
					}
				}
					} catch (Throwable e) {
					// A failing child is traced and skipped so the remaining children are still
					// parsed.
					DebugTrace.traceErr( e, TraceLevel.ERROR );
				}
			}
		// Null here means no valid PWD or no SharedItems element was seen among the children.
		if ( null == encPassword || null == sharedItems ) {
			throw new IllegalArgumentException(
					"Invalid parsed data: "+encPassword+"/"+sharedItems );
		}
	}	
	
	/**
	 * Returns null when no shared item is persistent; otherwise a new account with a copied
	 * password, the same control right, zero connections and only the persistent items in their
	 * original order.
	 */
	public UserAccount getAccountPersistent() {	
		UserAccount accountPersistent = null;
		SharedItem persistentSharedItem = null;
		Iterator it = sharedItems.iterator();
		while (it.hasNext()) {
			persistentSharedItem = (SharedItem) it.next();
			if ( true == persistentSharedItem.isPersistent() ) {				
				if ( null==accountPersistent ) {
					accountPersistent = new UserAccount( this.encPassword, (this.permission==PERM_CONTROL_YES)?true:false, 0);
				}
				accountPersistent.addSharedItem(persistentSharedItem);
			}
		} 
		return accountPersistent;
	}

	/** Build xml str with connection item */
	public void buildXml( Element xmlNode) {
		KXmlBuilder.buildXml( xmlNode, TAG_ACCOUNT_PERMISSIONS, String.valueOf(permission));		
		KXmlBuilder.buildXml( xmlNode, TAG_ACCOUNT_PASS, TextUtils.toStringArray( encPassword , 0 , encPassword.length , true ) );
		KXmlBuilder.buildXml( xmlNode, TAG_ACCOUNT_COUNT_CONNECTIONS, "" + countConnection );		
		KXmlBuilder.buildXml( xmlNode , sharedItems , TAG_ACCOUNT_LIST_APPLICATION_SHARED , TAG_ACCOUNT_APPLICATION_SHARED );
	}	
	
	private static final byte[] parsePass( final String string ) {
		// Two characters per byte: 32 characters give 16 bytes, while null or any other length
		// returns null.
		final int strLen = null != string ? (string.length() / 2) : 0;
		if ( strLen == UserAccount.MAXPWLEN ) {
			byte[] password = new byte[strLen];
			for ( int i = 0 ;  i < strLen;  i ++ ) {
				// Each pair is read base 16 and narrowed, so "ff" becomes 255 and then (byte) -1.
				int code = Integer.parseInt( string.substring(i*2,i*2+2) , 16 );
				password[i] = (byte)code;
			}
			return password;
		}
		return null;
	}	
	
	/** Read from xml node shared items */
	private void parseFromXml( final Node xmlNode , final Vector sharedItems )  {
		NodeList list = xmlNode.getChildNodes();
		// Only SharedItem elements are read; other children are ignored, and one that fails to
		// parse is traced and left out.
		for ( int i = 0, sz = list.getLength() ;  i < sz;  i ++ ) {
			try {
				Node node = list.item( i );
				if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					String nodeName = node.getNodeName();
					if ( nodeName.equalsIgnoreCase(TAG_ACCOUNT_APPLICATION_SHARED) ) {
						SharedItem item = new SharedItem();
						item.initFromXml( (Element)node );
						sharedItems.add( item );
					}
				}
			} catch (Throwable e) {
				DebugTrace.traceErr( e, TraceLevel.ERROR );
			}
		}
	}		
	
	public String toString() {
		StringBuffer info = new StringBuffer();
		info.append("Pass:" );
		info.append( DebugTrace.toStringArray(encPassword,0,encPassword.length,true) );
		info.append(" Perm: " );
		info.append( permission );
		info.append( " Connected: " );
		info.append( countConnection );
		info.append( DebugTrace.toString("Shared: ", sharedItems , 1 ) );
		return info.toString();
	}

	/**
	 * True only for a MAXPWLEN-byte password with a nonzero byte at index 8 or later; eight data
	 * bytes followed by eight zeros give false.
	 */
	public boolean isPassEncryptionNew() {
		if( encPassword.length < MAXPWLEN ) {
			return false;
		}
		else {
			for( int i = 8; i < encPassword.length; i++ ) {
		        if( encPassword[i] != 0 ) {
	              return true;
	            }
			}
		}
		return false;
	}
}
