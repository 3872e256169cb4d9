/*
 * List of ApplicationInfo entries loaded from XML "App" elements. getAppsDataModel builds a
 * SharedTableModel with one row per application and then applies a vector of shared items in two
 * passes. The first pass lets the table absorb items that match running rows. The second adds rows
 * for name-shared items that are still left. Both passes remove items from the caller's vector, so
 * the vector is always empty when the method returns.
 */
package qnext.external.services.http.qnextmypc.account2;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import allero.util.IXmlInit;
import allero.util.KXmlBuilder;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;

public class ApplicationList implements IXmlInit
{
  private static final String TAG_APPLICATON = "App";

  private Vector applications;

  public ApplicationList()
  {
    applications = new Vector();
  }

  public void addApplication(ApplicationInfo app){
    applications.add(app);
  }

  public void removeApplication(int index){
    applications.remove(index);
  }

  public final ApplicationInfo getApplication(int index){
    return (ApplicationInfo) applications.get(index);
  }

  /**
   * Rows for the loaded applications come first, so the matching calls below can find them.
   */
  public final SharedTableModel getAppsDataModel(Vector sharedItems){
    ApplicationInfo appinfo = null;
    int row;
    SharedTableModel csd = new SharedTableModel();
    for(Enumeration appsEnum = applications.elements(); appsEnum.hasMoreElements();){
      appinfo = (ApplicationInfo)appsEnum.nextElement();
      csd.addRow(appinfo.getTitle(),
                 appinfo.getExecPath(),
                 appinfo.getProductName(),
                 appinfo.getProcessID(),
                 appinfo.getWindow(),
                 appinfo.isDesktop(),
                 appinfo.getProcessCTimeLo(),
                 appinfo.getProcessCTimeHi(),
                 appinfo.getUniqueWindowID());
    }

    if ( null != sharedItems ){
      SharedItem si;
      // firstly, process the items that are matched to running objects
      for(Iterator iterator = sharedItems.iterator();
          iterator.hasNext();)
      {
        si = (SharedItem)iterator.next();

        int sharingType = si.getSharingType();

        boolean itemErased = false;
        // A desktop item is handed to shareDesktop with its sharing type, whatever that type is.
        if (si.isDesktop())
          itemErased = csd.shareDesktop(sharingType);
        else
        {
          // A window, a process or an executable path is shared by its own key; other values are
          // dropped.
          switch(sharingType){
          case SharedItem.SHARED_WINDOW:
            itemErased = csd.shareWindow(si.getWindow());
            break;
          case SharedItem.SHARED_PROCESS:
            itemErased = csd.shareProcess(si.getProcessID());
            break;
          case SharedItem.SHARED_NAME:
            itemErased = csd.shareName(si.getExecPath());
            break;
          default:
            // items of any other sharing type are dropped
            itemErased = true;
            break;
          }

        }

        // The item is removed when the table reports that it absorbed it, or when its sharing type
        // is unknown. Items left over go on to the second pass.
        if(itemErased)
        {
           iterator.remove();
        }
      }

      // 2. shared name items
      for(Iterator iterator = sharedItems.iterator();
          iterator.hasNext();)
      {
          si = (SharedItem)iterator.next();
          int sharingType = si.getSharingType();
          // A name-shared item that matched no running application still gets its own row. It uses
          // the product name as its title and zero for every ID and time value.
          if(sharingType == SharedItem.SHARED_NAME)
          {
             row = csd.addRow(si.getProductName(),
                              si.getExecPath(),
                              si.getProductName(),
                              0,
                              0,
                              si.isDesktop(),
                              0,
                              0, 0);
             csd.setSharingType(row, sharingType);
          }

          // Every item left is removed, whether or not a row was added for it.
          iterator.remove();
      }
    }

    return csd;
  }

  public void initFromXml( Element config )
  {
    // Cleared first, so the list reflects only this element.
    applications.clear();
    NodeList fields = config.getChildNodes();
    for(int i=0,n = fields.getLength(); i<n; i++){
      try{
        Node xmlnode = fields.item(i);
        if ((xmlnode.getNodeType() == Node.ELEMENT_NODE) && TAG_APPLICATON.equalsIgnoreCase(xmlnode.getNodeName()))
        {
          ApplicationInfo appinfo = new ApplicationInfo();
          appinfo.initFromXml((Element)xmlnode);
          applications.add(appinfo);
        }
      }catch(Throwable t){
        // An entry that fails to parse is traced and skipped; for example, ApplicationInfo throws
        // for an App element with no identifying data.
        DebugTrace.traceErr(t, DebugTrace.TraceLevel.WARNING);
      }
    }
  }

  public void fromXml(String str)
  {
    try{
      // If the string cannot be read, the exception is traced and the list keeps its previous
      // contents, because initFromXml is never reached.
      Document document = KXmlBuilder.readXML(str);
      initFromXml(document.getDocumentElement());
    }catch(Exception e){
      DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
    }
  }

}
