/*
 * Keeps the remote-access user accounts in a table that maps a UserKey, built from the user name,
 * to a UserAccount. The account holds the encrypted password, the control flag, the shared items
 * and the connection count. Callers run validateParams before updateAccount. updateAccount turns
 * the rows of a SharedTableModel into SharedItem entries, then creates the account or edits and
 * renames an existing one. Accounts are saved and loaded as XML through KXmlBuilder, one "Account"
 * entry each with "UID" and "Rights" children. getManagerAccountPersistent builds the persistent
 * copy that holds only what each account reports as persistent.
 */
package qnext.external.services.http.qnextmypc.account2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.IXmlInit;
import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.MyPCException;
import qnext.external.services.http.qnextmypc.MyPcResources;
import qnext.external.services.http.qnextmypc.dialogs.ConnectionTableModel;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;
import qnext.external.services.http.qnextmypc.wwwroot.applet.security.crypto.PasswordCipher;

public class AccountManager implements IXmlSerializable{
  
  /**
   * buildXml and AccountXmlLoader both use these three tag names, so changing one makes previously
   * saved XML unreadable.
   */
  private static final String TAG_MANAGER_ACCOUNT_ENTRY = "Account";
  private static final String TAG_MANAGER_ACCOUNT_ID_USER = "UID";
  private static final String TAG_MANAGER_ACCOUNT_RIGHTS = "Rights";
  
  /**
   * Both minimums are enforced only in validateParams, not when an account is added directly.
   */
  public static final int USERNAME_MIN_LENGHT = 6;
  public static final int PASSWORD_MIN_LENGHT = 6;
  
  /**
   * The range '!' to '~' is printable ASCII without the space, so validateString rejects spaces
   * and any non-ASCII character.
   */
  private static char STRING_ALLOWED_CHAR_MIN = '!';
  private static char STRING_ALLOWED_CHAR_MAX = '~';
  
  /**
   * Hashtable rejects null keys and values, and iteration order over it is unspecified.
   */
  private Hashtable accounts = new Hashtable();
  
  public AccountManager() {
  }  
  
  public final UserAccount getUserRights( String _userName) {
    
    if (_userName == null) {
      return null;
    }
    UserAccount account = (UserAccount)accounts.get( new UserKey(_userName));
    return account;
  }
  
  /**
   * put replaces any account already stored under the same key, which drops that account's shares
   * and connection state.
   */
  public void addNewAccount( String _userName, byte [] _encPassword, boolean _control)
  {
    if(_userName == null){
      return;
    }
    UserAccount account = new UserAccount( _encPassword, _control, 0);
    accounts.put( new UserKey(_userName), account);
  }
  
  public void removeAccount( String _userName){
    if (_userName != null){
      accounts.remove( new UserKey(_userName));
    }
  }

  /**
   * The array itself must not be null; each name is removed independently, and unknown names are
   * ignored.
   */
  public void removeAccounts( String _userNames []){
    for( int i = 0; i < _userNames.length; i++){
      accounts.remove( new UserKey(_userNames[i]));
    }
  }
  
  /**
   * Returns null for a null, empty or unknown name; otherwise returns the stored encrypted bytes.
   */
  public byte [] getPassword( String _userName){
    if (_userName == null || _userName.length() == 0){
      return null;
    }
    
    UserAccount account = (UserAccount)accounts.get( new UserKey(_userName));
    
    if( null != account){
      return account.getEncPassword();
    }
    
    return null;
  }
  
  public final Vector getUserShares( String _userName){
    if( null == _userName)
      return null;
    
    UserAccount account = (UserAccount)accounts.get( new UserKey(_userName));
    
    if( null != account){
      return account.getSharedItems();
    }
        
    return null;
  }
  
  /**
   * An unknown user is ignored silently, so the account must be added before its shares.
   */
  public void addUserShares( String _userName, Vector _shares){
    if( null == _userName)
      return;
    
    UserAccount account = (UserAccount)accounts.get( new UserKey(_userName));
    
    if( null != account){
      account.addSharedItems( _shares);
    }
  }
  
  /**
   * The keys are reused as they are, while each value is the account's persistent form; accounts
   * whose persistent form is null are left out of the copy.
   */
  public AccountManager getManagerAccountPersistent(){
    
    AccountManager config = new AccountManager();
    
    UserKey key = null;
    UserAccount persAccount = null;
    
    
    for( Enumeration e = accounts.keys(); e.hasMoreElements();){
      key = (UserKey)e.nextElement();
      persAccount = ((UserAccount)accounts.get( key)).getAccountPersistent();
      if( null != persAccount){
        config.accounts.put( key, persAccount);
      }
    }
    
    return config;
  }

  public int getusersCount(){
    return accounts.size();
  }
  
  /**
   * Same-keyed accounts from _config replace the ones here; accounts missing from _config are
   * kept, so this never removes anything.
   */
  public void updateAccounts( AccountManager _config){
    accounts.putAll(_config.accounts);
  }

  /**
   * A null _sharedTableModel leaves shares null, and an edited account then keeps its current
   * shared items unchanged.
   */
  public void updateAccount(String _oldUserName, String _userName, String _password, String _confirmPassword, boolean _control, SharedTableModel _sharedTableModel){
    Vector shares = null;
    
    if (null != _sharedTableModel){
      
      SharedItem newShare = null;
      
      shares = new Vector();

      String  currentTitle = null;
      String  currentFile  = null;
      int     currentPID   = 0, currentWindow;
      int     ptCTimeLo, ptCTimeHi;
      boolean mayAdd, isDesktop;
      String prodID = null;
      int uniqueWndID = 0;
      
      for( int i = 0; i< _sharedTableModel.getRowCount(); i++){
        int sharingType = _sharedTableModel.getSharingType( i);
        // Rows that are not shared are skipped before any of their fields are read.
        if (sharingType == SharedItem.SHARED_NONE){
          continue;
        }
        currentTitle = _sharedTableModel.getTitle( i);
        currentFile = _sharedTableModel.getPath( i);
        currentPID = _sharedTableModel.getProcessID( i);
        currentWindow = _sharedTableModel.getWindow( i);
        ptCTimeLo = _sharedTableModel.getProcessCTimeLo( i);
        ptCTimeHi = _sharedTableModel.getProcessCTimeHi( i);
        uniqueWndID = _sharedTableModel.getUniqueWindowID( i);
        isDesktop = _sharedTableModel.isDesktop( i);
        // By default a row counts only when it is the desktop or has a non-zero window handle.
        mayAdd = isDesktop || currentWindow != 0;
        
        // sharing by name or by process replaces the window check
        if (sharingType == SharedItem.SHARED_NAME){
          // Sharing by name stores the product name as the title and needs a non-empty path; a
          // second non-desktop row with a path already listed is dropped.
          currentTitle = _sharedTableModel.getProductName( i);
          mayAdd = isDesktop || currentFile.length() > 0;
          if (mayAdd && ! isDesktop){
            mayAdd = findApplicationByPath( shares, currentFile) == null;
          }
        }else if (sharingType == SharedItem.SHARED_PROCESS){
          // Sharing by process needs a non-zero process id; for example, two rows that share
          // process 42 produce only one item. The duplicate search covers every item collected so
          // far, whatever its sharing type.
          mayAdd = isDesktop || currentPID != 0;
          if (mayAdd && ! isDesktop){
            mayAdd = findApplicationByProcess( shares, currentPID) == null;
          }
        }
                  
        if( mayAdd){
          prodID = _sharedTableModel.getProductName( i);
          newShare = new SharedItem( currentFile, currentTitle, prodID, currentPID,
                                                  currentWindow, (isDesktop? ApplicationInfo.TYPE_DESKTOP: ApplicationInfo.TYPE_APPLICATION), 
                                                  sharingType, ptCTimeLo, ptCTimeHi,
                                                  uniqueWndID);
          shares.add( newShare);
        }
      }
    }
   
    // A null old name means a new account. validateParams has already required a password here,
    // and the shares are added after the account exists, because addUserShares ignores unknown
    // users.
    if (null == _oldUserName){
      
      byte [] password = PasswordCipher.encrypt(_password);
      addNewAccount( _userName, password, _control);
      if (null != shares) addUserShares( _userName, shares);
      
    }else{
      // When editing, the control flag is always updated. The password changes only when a new one
      // is given, and the shares are replaced as a whole only when a table model was given.
      UserAccount account  = (UserAccount)accounts.get( new UserKey(_oldUserName));
      if ( null != account){

        account.setControl( _control);
        if( _password != null){
          byte [] password = PasswordCipher.encrypt(_password);
          account.setEncPassword( password);
        }

        if( shares != null){
          account.removeAllSharedItems();
          account.addSharedItems( shares);
        } 
      }
      
      // A rename moves the same account object under the new key, resetting its connection first.
      // The account is expected to exist, since validateParams rejects an unknown old name.
      if( null != _userName){
        UserKey oldKey = new UserKey( _oldUserName);
        UserKey newKey = new UserKey( _userName);
        if (! newKey.equals( oldKey)){
          account.resetConnection();
          accounts.put( newKey, account);
          accounts.remove( oldKey);
        }
      }
    }
  }
  
  /**
   * Throws a MyPCException carrying the resource id of the first failed check. An old name equal
   * to the new name passes the duplicate check, so editing an account without renaming it is
   * allowed.
   */
  public void validateParams(String _oldUserName, String _userName, String _password, String _confirmPassword, boolean _control)
  throws MyPCException{
    
    //check the password and its confirm field
    if( null != _password && null != _confirmPassword){
      // Length is checked before the match, so "abc" with confirmation "xyz" reports a short
      // password, not a mismatch.
      if( _password.length() < PASSWORD_MIN_LENGHT){
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_PASS_SHORT);
      }
      if( !_password.equals( _confirmPassword)){
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_PASS_NOT_CONF);
      }
      if(!validateString(_password)){
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_PASS_WRONG_SYMBOLS);
      }
    }  
      
    // For a new account, password, confirmation and user name are all required.
    if(null == _oldUserName) {
      if (null == _password) {
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_NO_PASS);
      }      
      
      if (null == _confirmPassword) {
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_PASS_NOT_CONF);
      }
      
      if (null == _userName) {
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_INVALID_PARAMS);
      }
    }

    UserKey oldKey = new UserKey( _oldUserName), key = new UserKey( _userName);
    
    if( null != _userName){
      if( _userName.length() < USERNAME_MIN_LENGHT) {
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_USERNAME_SHORT);
      }
      if(!validateString(_userName)){
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_USERNAME_WRONG_SYMBOLS);
      }
      
      // Another account already holding the new key is an error; the account's own key is allowed.
      if( ! key.equals( oldKey) && null != (UserAccount)accounts.get( key)){
        throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_ALREADY_EXIST);
      }
    }
    
    // Editing needs the old account to exist.
    if( null != _oldUserName && null == accounts.get( oldKey)){
      throw new MyPCException( MyPcResources.STR_ERR_ACCOUNT_NOT_FOUND);
    }
  }  
  
  /**
   * An empty string passes, because the loop never runs; "pass word" fails on the space, which
   * lies below '!'. A null string is not handled and throws, so callers check for null first.
   */
  public static boolean validateString(String str) {
    char ch;
    for (int i=0; i<str.length(); i++) {
      ch = str.charAt(i);
      if (ch < STRING_ALLOWED_CHAR_MIN || ch > STRING_ALLOWED_CHAR_MAX) return false;
    }
    return true;
  }
  
  /**
   * The elements are UserKey objects, not Strings.
   */
  public Enumeration getUsers(){
    return accounts.keys();
  }
  
  /**
   * A parse error is logged and leaves the current accounts as they were, because the table is
   * cleared only inside initFromXml, after the XML has been read.
   */
  public void parseXML( String _xmlAccounts){

    try{
      Element root = KXmlBuilder.readXML( _xmlAccounts).getDocumentElement();
      initFromXml( root);
    }catch(Exception e){
      DebugTrace.traceErr( e, DebugTrace.TraceLevel.ERROR);
    }
    
    return;
  }

  /**
   * Each stored item must have a non-null exec path, because equals is called on it.
   */
  private final static SharedItem findApplicationByPath( Vector _shares, String _path){
    SharedItem item = null;
    for( Enumeration i = _shares.elements(); i.hasMoreElements();){
      item = (SharedItem)i.nextElement();
      if( item.getExecPath().equals( _path)){
        return item;
      }
    }
    return null;
  }
  
  private final static SharedItem findApplicationByProcess( Vector _shares, int _pid){
    SharedItem item = null;
    for( Enumeration i = _shares.elements(); i.hasMoreElements();){
      item = (SharedItem)i.nextElement();
      if( item.getProcessID() == _pid)
        return item;
    }
    return null;
  }
  
  /**
   * A null name gives the total over all accounts; an unknown name gives 0.
   */
  public int getConnectionsCount( String _userName){
    if( null == _userName)
      return getTotalConnectionsCount();
    
    return getConnectionsCount( new UserKey( _userName));
  }
  
  public int getConnectionsCount( UserKey _key){
    if( null == _key)
      return getTotalConnectionsCount();
    
    UserAccount account = (UserAccount)accounts.get( _key);
    if (account != null) return account.getCountConnection();
    
    return 0;
  }
  
  private int getTotalConnectionsCount(){
    int total = 0;
    Enumeration e = accounts.elements();
    UserAccount account;
    while (e.hasMoreElements()){
      account = (UserAccount)e.nextElement();
      total += account.getCountConnection();
    }
    
    return total;
  }
  
  /**
   * Returns null, not an empty model, when there are no accounts. Rows follow the table's
   * unspecified key order.
   */
  public final ConnectionTableModel getAccTableModel() {
    
    ConnectionTableModel model = new ConnectionTableModel();
    
    if (accounts.size() == 0) return null;
    
    Enumeration e = null;
    UserKey key = null;
    UserAccount userAccount = null;
        
    for( e = accounts.keys(); e.hasMoreElements();){
      key = (UserKey)e.nextElement();
      userAccount = (UserAccount)accounts.get( key);
      
      model.addRow( key.toString(), userAccount.getSharedTitles(),
                    userAccount.hasControl(), userAccount.getCountConnection());
    }
    
    return model;
  }
  
  /** Initialize the resource from an XML element
   */
  public void initFromXml( Element root){
    // Clearing first makes loading a replacement rather than a merge.
    accounts.clear();        
    KXmlBuilder.initFromXml( root, null, TAG_MANAGER_ACCOUNT_ENTRY, new AccountXmlLoader());
    return;
  }
  
  /** Builds the XML for this configuration
   */
  public void buildXml(Element node){
    // Writes each map entry under an "Account" element, with its key in "UID" and its account in
    // "Rights".
    KXmlBuilder.buildXml( node, accounts, null, TAG_MANAGER_ACCOUNT_ENTRY, TAG_MANAGER_ACCOUNT_ID_USER, TAG_MANAGER_ACCOUNT_RIGHTS, false);
    return;
  }
  
  public String toString(){
  return DebugTrace.toString("Accounts list", accounts, 1);
  }
  
  /**
   * Inner class, so each loaded entry goes straight into the enclosing manager's accounts table.
   */
  private class AccountXmlLoader implements IXmlInit{
    
    public AccountXmlLoader(){
    }
    
    public void initFromXml( Element root){

      //read out the nested node
      NodeList kids = root.getChildNodes();
      Node userKey = null, userValue = null;
      // Tag names match case-insensitively, and a repeated child overwrites the earlier one, so
      // the last one wins.
      for (int i = 0; i < kids.getLength(); i++) {
        Node kid = kids.item(i);
        short type = kid.getNodeType();
        if (type == Node.ELEMENT_NODE) {
          String name = kid.getNodeName();
          if ( name.equalsIgnoreCase( TAG_MANAGER_ACCOUNT_ID_USER)){
            userKey = kid;
          }else if( name.equalsIgnoreCase( TAG_MANAGER_ACCOUNT_RIGHTS)) {
            userValue = kid;
          }
        }
      }
      
      // An entry that lacks either child is logged as a warning and skipped.
      if( null == userKey || null == userValue){
        DebugTrace.traceErr( "Invalid key/value pair: " + userKey + "/" + userValue,
                             DebugTrace.TraceLevel.WARNING, false);
        return;
      }
      
      String key = KXmlBuilder.getString( userKey, null);
      if (null == key){
        DebugTrace.traceErr( "Cannot find a key: " + userKey,
                             DebugTrace.TraceLevel.WARNING, false);
        return;
      }
      
      try{
        UserAccount value = new UserAccount();
        value.initFromXml( (Element)userValue);
        // Accounts whose password does not use the new encryption are dropped without a log entry.
        // Any failure while reading an account is logged and skips only that entry.
        if( value.isPassEncryptionNew()) accounts.put( new UserKey( key), value);
      }catch( Exception ex){
        DebugTrace.traceErr( ex, DebugTrace.TraceLevel.WARNING);
      }
    }
  }

}
