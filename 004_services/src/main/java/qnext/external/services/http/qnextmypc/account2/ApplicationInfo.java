/*
 * Describes one running application or the desktop. Its fields are title, executable path, product
 * name, process and window IDs, a type, two halves of a process creation time and a unique window
 * ID. buildXml writes each field as a child element. initFromXml parses them back with defaults
 * for missing tags, and it throws when nothing identifying is present.
 */
package qnext.external.services.http.qnextmypc.account2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;

public class ApplicationInfo implements IXmlSerializable
{
  private static final String TAG_APP_TITLE = "Title";
  private static final String TAG_APP_PATH_EXECUTABLE = "ExecPath";
  private static final String TAG_ID_PROCESS = "ProcessID";
  private static final String TAG_HANDLE_WINDOW = "WindowID";
  private static final String TAG_APP_PRODUCT_NAME = "Name";
  private static final String TAG_APP_TYPE = "Type";
  private static final String TAG_P_CREATION_TIME_LO = "PCTLo";
  private static final String TAG_P_CREATION_TIME_HI = "PCTHi";
  private static final String TAG_UNIQUE_WINDOW_ID = "UWID";

  /**
   * Marks a process or window ID as absent; parsing uses it as the default when the tag is
   * missing.
   */
  private static final int INVALID_ID = 0;

  /**
   * Only this value makes isDesktop() true; any other type, including an unknown number, is
   * treated as an application.
   */
  public static final int TYPE_DESKTOP = 1;
  public static final int TYPE_APPLICATION = 2;

  private String strTitle;
  private String strExecPath;
  private int nProcessID;
  private int hWindow;
  private int type;
  private String strProductName;
  /**
   * The two int halves of the process creation time are stored and serialised separately; this
   * class never combines them.
   */
  private int processCTimeLo;
  private int processCTimeHi;
  private int uniqueWindowID;

  public int getProcessCTimeLo(){
    return processCTimeLo;
  }
  public void setProcessCTimeLo(int val){
    processCTimeLo = val;
  }

  public int getProcessCTimeHi(){
    return processCTimeHi;
  }
  public void setProcessCTimeHi(int val){
    processCTimeHi = val;
  }

  public int getUniqueWindowID(){
    return uniqueWindowID;
  }

  public void setUniqueWindowID(int val){
    uniqueWindowID = val;
  }

  /**
   * Package-level so that ApplicationList can create an empty object and then fill it with
   * initFromXml.
   */
  ApplicationInfo()
  {
  }

  public ApplicationInfo(String execPath, String title, String productName, int processID, int window, int type, int processCTimeLo, int processCTimeHi, int uniqueWindowID) {
    this.strExecPath = execPath;
    this.strTitle = title;
    this.strProductName = productName;
    this.nProcessID = processID;
    this.hWindow = window;
    this.type = type;
    this.processCTimeLo = processCTimeLo;
    this.processCTimeHi = processCTimeHi;
    this.uniqueWindowID = uniqueWindowID;
  }

  /**
   * Copies all nine fields; the Strings are shared, which is harmless because String is immutable.
   */
  public ApplicationInfo(ApplicationInfo src){
    this.strExecPath = src.strExecPath;
    this.strTitle = src.strTitle;
    this.strProductName = src.strProductName;
    this.nProcessID = src.nProcessID;
    this.hWindow = src.hWindow;
    this.type = src.type;
    this.processCTimeLo = src.processCTimeLo;
    this.processCTimeHi = src.processCTimeHi;
    this.uniqueWindowID = src.uniqueWindowID;
  }

  public final String getExecPath() { return strExecPath; }
  public void setExecPath(String path){ strExecPath = path; }

  public final String getTitle() { return strTitle; }
  public void setTitle(String title){ strTitle = title; }

  public void setProductName(String name){ strProductName = name; }
  public String getProductName() { return strProductName; }

  public int getProcessID() { return nProcessID; }
  public void setProcessID(int id){nProcessID = id;}

  public int getWindow() { return hWindow; }
  public void setWindow(int window){hWindow = window;}

  public boolean isDesktop() { return type == TYPE_DESKTOP; }
  public void setType(int appType){type = appType;}

  public void initFromXml( Element config )
  {
    parseFromXml( config, this );
  }

  public void buildXml( Element config )
  {
      // Writes nine child elements. Their order differs from nothing in the parser, because
      // parseFromXml matches tags by name, not by position.
      KXmlBuilder.buildXml(config, TAG_APP_TITLE, strTitle);
      KXmlBuilder.buildXml(config, TAG_APP_PATH_EXECUTABLE, strExecPath);
      KXmlBuilder.buildXml(config, TAG_ID_PROCESS, String.valueOf(nProcessID));
      KXmlBuilder.buildXml(config, TAG_HANDLE_WINDOW, String.valueOf(hWindow));
      KXmlBuilder.buildXml(config, TAG_APP_PRODUCT_NAME, strProductName);
      KXmlBuilder.buildXml(config, TAG_P_CREATION_TIME_HI, String.valueOf(processCTimeHi));
      KXmlBuilder.buildXml(config, TAG_P_CREATION_TIME_LO, String.valueOf(processCTimeLo));
      KXmlBuilder.buildXml(config, TAG_UNIQUE_WINDOW_ID, String.valueOf(uniqueWindowID));
      KXmlBuilder.buildXml(config, TAG_APP_TYPE, String.valueOf(type));
  }

  /**
   * Walks the direct children and matches tag names without regard to case. Unknown tags and
   * non-element nodes are ignored. A failure on one child is traced and that child is skipped, so
   * the remaining fields still load.
   */
  private static final void parseFromXml( Node xmlnode, ApplicationInfo appinfo ) throws IllegalArgumentException
  {
    String strTitle = null;
    String strExecPath = null;
    int	   processID  = INVALID_ID;
    // A missing Type tag leaves the entry as an application, not the desktop.
    int    type       = TYPE_APPLICATION;
    int    windowID   = INVALID_ID;
    int    processCTimeLo = 0, processCTimeHi = 0;
    int    uniqueWindowID = 0;
    String strProductName = null;

    NodeList fields = xmlnode.getChildNodes();
    for(int i=0, n = fields.getLength(); i<n; i++)
    {
      try {
        Node child = fields.item(i);
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          String fieldDescription = child.getNodeName();
          if (TAG_APP_TITLE.equalsIgnoreCase(fieldDescription)) {
            strTitle = KXmlBuilder.getString(child, null);
          } else if (TAG_APP_PATH_EXECUTABLE.equalsIgnoreCase(fieldDescription)) {
            strExecPath = KXmlBuilder.getString(child, null);
          } else if (TAG_ID_PROCESS.equalsIgnoreCase(fieldDescription)) {
            processID = KXmlBuilder.getInt(child, INVALID_ID);
          } else if (TAG_P_CREATION_TIME_HI.equalsIgnoreCase(fieldDescription)) {
            processCTimeHi = KXmlBuilder.getInt(child, 0);
          } else if (TAG_P_CREATION_TIME_LO.equalsIgnoreCase(fieldDescription)) {
            processCTimeLo = KXmlBuilder.getInt(child, 0);
          } else if (TAG_UNIQUE_WINDOW_ID.equalsIgnoreCase(fieldDescription)) {
            uniqueWindowID = KXmlBuilder.getInt(child, 0);
          } else if (TAG_HANDLE_WINDOW.equalsIgnoreCase(fieldDescription)) {
            windowID = KXmlBuilder.getInt(child, INVALID_ID);
          } else if (TAG_APP_PRODUCT_NAME.equalsIgnoreCase(fieldDescription)) {
            strProductName = KXmlBuilder.getString(child, null);
          } else if (TAG_APP_TYPE.equalsIgnoreCase(fieldDescription)) {
            type = KXmlBuilder.getInt(child, TYPE_APPLICATION);
          }
        }
      }catch(Throwable t){
          DebugTrace.traceErr(t, DebugTrace.TraceLevel.ERROR);
      }
    }

    appinfo.setExecPath(strExecPath);
    appinfo.setTitle(strTitle);
    appinfo.setProcessID(processID);
    appinfo.setWindow(windowID);
    // When no Name tag is present, the product name falls back to the title. For example,
    // <Title>Editor</Title> alone yields product name "Editor".
    if ( null == strProductName )
      strProductName = strTitle;
    appinfo.setProductName(strProductName);
    appinfo.setType(type);
    appinfo.setUniqueWindowID(uniqueWindowID);
    appinfo.setProcessCTimeHi(processCTimeHi);
    appinfo.setProcessCTimeLo(processCTimeLo);

    // Reached with a null product name only when the title was null too. The test therefore fails
    // when title and path are missing and both IDs are zero. A node holding only <Type>1</Type>
    // throws, but only after the setters above have already run, so the object is left partly
    // filled.
    if(strProductName == null &&
            strTitle == null &&
            strExecPath == null &&
            INVALID_ID == processID &&
            INVALID_ID == windowID)
    {
       throw new IllegalArgumentException("Invalid input node(s)");
    }
  }

  /**
   * Leaves out the creation time halves and the unique window ID.
   */
  public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("Title: ").append(strTitle);
      sb.append(" ExecName: ").append(strExecPath);
      sb.append(" ProcID: ").append(nProcessID);
      sb.append(" HWND: ").append(hWindow);
      sb.append(" Name: ").append(strProductName);
      sb.append(" Type: ").append(type);
      return sb.toString();
    }
}
