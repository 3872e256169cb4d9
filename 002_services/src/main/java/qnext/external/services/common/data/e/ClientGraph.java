package qnext.external.services.common.data.e;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.g_2;
import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.interf.p;

/** Client Graph.
 * A client side graph builder that includes all needed graph and connects that to an 
 * ObjectIO instance
 **/
public class ClientGraph extends qnext.external.services.lib.a.a.l
{
  
//A collection of interface connections between filters.
  private Collection innerConnectionFilters = new LinkedList();

  //The client interface to manage
  private g_2 viewerDynFilter;

  private Class objectIoClass;

  //Environment
  private static final Class receiveNodeSetClass;
  
  /**
   * A throwaway instance is used only for its runtime class, which is the key for the environment
   * lookup.
   */
  static 
  {
    //Attribute Value Environment Object
    Object nodeSet = new ReceiveNodeSet(null);
    receiveNodeSetClass = nodeSet.getClass();
  }

  /**
   * Registers the connection filter classes that media filters are later matched against; the
   * instances are created only to get their classes.
   */
  public ClientGraph(Class aObjectIoClass)
  {
    objectIoClass = aObjectIoClass;

    //Use as subfilter.
    qnext.external.services.common.data.e.c inConnectionFilter = new qnext.external.services.common.data.e.c();
    //Add the dynamic filter that will be added with the graph
    addInnerFilterClass(inConnectionFilter.getClass());
    
    qnext.external.services.common.data.e.b inConnectionFilter1 = new qnext.external.services.common.data.e.b();
    //Add the dynamic filter that will be added with the graph
    addInnerFilterClass(inConnectionFilter1.getClass());
    
    a_2 inConnectionFilter2 = new a_2();
    //Add the dynamic filter that will be added with the graph
    addInnerFilterClass(inConnectionFilter2.getClass());

  }

  /**
   * Adds a connection filter with instance inside this filter.
   * 
   * @param interConnectClass connection type.
   */
  public void addInnerFilterClass(Class interConnectClass)
  {
    //Add connection filter, if matching, will connect.
    innerConnectionFilters.add(interConnectClass);
  }

  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    return new ConnectCommandControl(this);
  }

  protected class ConnectCommandControl extends qnext.external.services.lib.a.a.l.a
  {

    public ConnectCommandControl(qnext.external.services.lib.a.a.f filter)
    {
      super(filter);
    }

    public qnext.external.services.lib.a.a.d doConnect()
    {
      //Disconnected -> Connected
      qnext.external.services.lib.a.a.d stateAfterSync = super.doConnect();
      // Communication and media filters are built only when the connect has actually reached
      // CONNECTED.
      if (qnext.external.services.lib.a.a.d.CONNECTED == stateAfterSync)
      {
        //TODO: A position to decide the appropiate OIO: SelectorOIO, BazinOIO...
        Object obj = getEnvironmentInnerSide().getEnvironmentVariableOfClass(
            objectIoClass);
        p objectIoInterface = (p) obj;

        qnext.external.services.common.data.a.m mediaInPin = new qnext.external.services.common.data.a.m();
        mediaInPin.setBuildGraph(ClientGraph.this);

        //An object io is in place to be used by the connection filter
        buildClientCommunicationFilters(objectIoInterface);

        // The media pin is initialized only after the communication filters are wired.
        mediaInPin.init();
        buildClientMediaFilters(mediaInPin);

      }
      return stateAfterSync;
    }

  }

  private DynConnInterface dynConnInterface;
  
  private void buildClientCommunicationFilters(p objectIo)
  {
    //Build Client Filter
    ReceiveFilter dispatchFilter = new ReceiveFilter();
    dispatchFilter.setBuildGraph(this);

    //Build Update Filter
    l updateFilter = new l();
    updateFilter.setBuildGraph(this);

    
    //Receive Side
    {
      //Link Input, Linker and Output.
      m inPinDispatchFilter = dispatchFilter.getInPin();
      m inPinObjectIo = objectIo.getInPin();

      // Two-way binding: the object IO feeds the dispatch filter's input, and the dispatch filter
      // writes bytes to the object IO.
      objectIo.setOutPin(inPinDispatchFilter);
      dispatchFilter.setOutPin(inPinObjectIo);

      //Prepare intermediate call pins
      dispatchFilter.setOutNotificatorPin(updateFilter.getInPin());
      dispatchFilter.setOutDataProtocolResponse(updateFilter.getInDataProtocolResponse());
      updateFilter.setOutPin(dispatchFilter.getInNotificatorPin());

    }


    //Send Side
    {
      //Pins interconnections
      //A data request pin must be provided.
      updateFilter.setOutDataProtocolRequest(dispatchFilter.getInDataProtocolRequest());

      //A data command set pin must be provided
      getEnvironmentOuterSide().setEnvironmentVariable(dispatchFilter.getInDataCommandable());
      
      // The ReceiveNodeSet must already be in the inner environment; otherwise the next call
      // throws a NullPointerException.
      Object obj = getEnvironmentInnerSide().getEnvironmentVariableOfClass(receiveNodeSetClass);
      //Nodeset observer
      ReceiveNodeSet receiveNodeSet = (ReceiveNodeSet) obj;
      receiveNodeSet.setNodeSubscriptionListObserver(updateFilter.getManager());

      //Init here for the transaltor to use them
      dispatchFilter.init();
      updateFilter.init();
    }
  }

  private void buildClientMediaFilters(qnext.external.services.common.data.a.m mediaInPin)
  {
    //Connect all needed media filters
    // - Propagate the node set
    //Ensure the ClientGraph have filters installed
    if (null == innerConnectionFilters || 0 == innerConnectionFilters.size() )
    {
      qnext.external.services.develop.a.a.traceErr("Can't find any of Representer subclasses. Can't build client graph");
      return;
    }

    //Create the filter array
    Class classArray[] = new Class[innerConnectionFilters.size()];
    Iterator classIterator = innerConnectionFilters.iterator();
    int classIndex = 0;
    while (classIterator.hasNext())
    {
      classArray[classIndex] = (Class) classIterator.next();
      classIndex++;
    }

    //Client receiver interface with its input pin
    viewerDynFilter = new g_2();
    //Add the recognized troop of connections.
    viewerDynFilter.addInterConnClasses(classArray);
    //Register the output filter as input *before* using it
    viewerDynFilter.setOutputFilter(mediaInPin, "getInRepresentative");
    //Create an help to communicate with the gui the client side
    dynConnInterface = new DynConnInterface();

    initializeGui();
  }

  public qnext.external.services.lib.a.a.p getDynamicFilter()
  {
    return dynConnInterface;
  }

  protected void initializeGui()
  {

  }

  class DynConnInterface implements qnext.external.services.lib.a.a.p, qnext.external.services.lib.e.a.f.a
  {

    public boolean connectFilter(Object aMediaFilter)
    {
      // A filter is initialized only when it is compatible and the connection succeeds; otherwise
      // false is returned and nothing changes.
      if (false == viewerDynFilter.isCompatible(aMediaFilter))
        return false;

      if (false == viewerDynFilter.connect(aMediaFilter))
        return false;

      if (aMediaFilter instanceof qnext.external.services.lib.a.a.e)
      {
        qnext.external.services.lib.a.a.e representationFilter = (qnext.external.services.lib.a.a.e) aMediaFilter;
        representationFilter.init();
      }
      return true;
    }

    public void addFilter(Object aFilter, String inputPinMethodName, String outputPinMethodName)
    {
      viewerDynFilter.addInputFilter(aFilter, inputPinMethodName, outputPinMethodName);
    }

    public boolean disconnectFilter(Object aMediaFilter)
    {
      if (viewerDynFilter.disconnect(aMediaFilter))
      {
        return true;
      } else
        return false;
    }

    /* (non-Javadoc)
     * @see qnext.external.services.lib.e.a.f.a#destroy()
     */
    public void destroy()
    {
      //Empty
    }

  }


  private int destroyState = 0;

  public void destroy()
  {
    if (destroyState == 0)
    {
      synchronized (this)
      {
        if (destroyState == 0)
        {
          destroyState = 1;
        }

      }
    } else
    {
      if (destroyState == 1)
      {
        return;
      }
    }

    super.destroy();

    // The objects are destroyed before the fields are cleared.
    qnext.external.services.lib.e.a.f.b.destroy(new Object[]
    {
      this.dynConnInterface, this.viewerDynFilter
    });
    dynConnInterface = null;
    viewerDynFilter = null;
  }

}
