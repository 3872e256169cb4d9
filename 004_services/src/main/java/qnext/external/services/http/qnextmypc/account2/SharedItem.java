/*
 * Holds one shared application entry, made of an ApplicationInfo plus a sharing-type code, and
 * reads and writes it as XML through IXmlSerializable. initFromXml parses the SharedType and App
 * child elements, and buildXml writes them back under the same tag names. The getters forward to
 * the wrapped ApplicationInfo. The package-private no-argument constructor leaves sharedApp null,
 * so initFromXml must run before those forwarding getters are called.
 */
package qnext.external.services.http.qnextmypc.account2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;

public class SharedItem implements IXmlSerializable{
  
  // Possible types of SharedType:
  public static final int SHARED_NONE = 0;
  public static final int SHARED_NAME = 1;
  public static final int SHARED_PROCESS = 2;
  public static final int SHARED_WINDOW = 3;
  
  /**
   * These bounds are the range setSharingType accepts, so adding a type after SHARED_WINDOW also
   * means moving SHARED_TYPE_MAX.
   */
  private static final int SHARED_TYPE_MIN = SHARED_NONE;
  private static final int SHARED_TYPE_MAX = SHARED_WINDOW;
  
  /**
   * initFromXml and buildXml use the same tag names, so XML written here can be read back.
   */
  private static final String TAG_APPLICATON = "App";
  private static final String TAG_TYPE_SHARING = "SharedType";
  
  //Application
  private ApplicationInfo sharedApp = null;
  
  //Shared type
  private int sharingType = SHARED_NONE;
  
  //Constructor
  SharedItem(){}
  
  public SharedItem( String _execPath, String _title, String _productName, int _pid, int _window,
                                  int _appType, int _sharingType, int _procCTimeLo, int _procCTimeHi,
                                  int _uniqueWndID){
    sharedApp = new ApplicationInfo( _execPath, _title, _productName, _pid, _window, _appType, _procCTimeLo,
                                                  _procCTimeHi, _uniqueWndID);
    sharingType = _sharingType;
  }
  
  public SharedItem( ApplicationInfo _app, int _sharingType){
    // Builds a new ApplicationInfo from _app rather than storing the caller's reference.
    sharedApp = new ApplicationInfo( _app);
    sharingType = _sharingType;
  }
  
  public int getSharingType(){
    return sharingType;
  }
  
  public void setSharingType( int _sharingType){
    // A value outside 0..3, such as 4 or -1, is traced as an error and ignored, which keeps the
    // previous type.
    if( _sharingType < SHARED_TYPE_MIN || _sharingType > SHARED_TYPE_MAX){
      DebugTrace.traceErr( "Invalid shared type: " + _sharingType, DebugTrace.TraceLevel.ERROR, true);
      return;
    }
    sharingType = _sharingType;
  }
  
  public boolean isPersistent(){
    // Only name-based sharing counts as persistent; process and window sharing do not.
    return( sharingType == SHARED_NAME);
  }
  
  public boolean isDesktop(){
    return sharedApp.isDesktop();
  }
  
  public final String getTitle(){
    return sharedApp.getTitle();
  }
  
  public final String getExecPath(){
    return sharedApp.getExecPath();
  }
  
  public final String getProductName(){
    return sharedApp.getProductName();
  }
  
  public int getWindow(){
    return sharedApp.getWindow();
  }
  
  public int getProcessID(){
    return sharedApp.getProcessID();
  }
  
  /** Init with XML element
   */
  public void initFromXml( Element root) throws IllegalArgumentException {
    
    String tag;
    // If no SharedType element is found, this stays SHARED_NONE and the check at the end throws.
    int sharedType = SHARED_NONE;
    ApplicationInfo app = null;
          
    NodeList kids = root.getChildNodes();
    
    int len = kids.getLength();
    for (int i = 0; i < len; i++) {
      Node kid = kids.item(i);
      short type = kid.getNodeType();
      if (type == Node.ELEMENT_NODE) {
        tag = kid.getNodeName();
        if( tag == TAG_APPLICATON){
          try{
            app = new ApplicationInfo();            
            app.initFromXml( (Element)kid);
          }catch(Throwable t){
            // An error while parsing the App element is logged as a warning instead of
            // propagating.
            DebugTrace.traceErr( t, DebugTrace.TraceLevel.WARNING);
          }
        }
        else if( tag == TAG_TYPE_SHARING){
          sharedType = KXmlBuilder.getInt( kid, SHARED_NONE);
        }
      }
    }      
        
    // The parsed type goes through the range check in setSharingType before the application is
    // stored.
    setSharingType(sharedType);
    sharedApp = app;
    
    // An entry with no sharing type or no application is rejected rather than kept
    // half-initialized.
    if( sharingType == SHARED_NONE || null == sharedApp){
      throw new IllegalArgumentException( "Invalid shared application");
    }
           
    return;
  }
  
  /** Builds the XML for this service
   */
  public void buildXml( Element element) {
    
    // The type is written as decimal text, for example SHARED_WINDOW becomes "3".
    KXmlBuilder.buildXml( element, TAG_TYPE_SHARING, String.valueOf( sharingType));
    KXmlBuilder.buildXml( element, TAG_APPLICATON, sharedApp);
    return;
  }
  
  public String toString(){
    return "Sharing type: " + sharingType + " App: " + sharedApp;
  }

}
