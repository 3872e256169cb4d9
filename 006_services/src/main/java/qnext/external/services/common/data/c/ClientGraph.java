package qnext.external.services.common.data.c;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.f_2;
import qnext.external.services.common.data.interf.o;
import qnext.external.services.lib.a.a.p;

/**
 * Graph that, once connected, wires the object IO, dispatcher and subscription filter for the data
 * protocol, and then builds the dynamic viewer filters from the registered classes.
 */
public class ClientGraph
    extends qnext.external.services.lib.a.a.l
{
  private Class objectIoClass;
  private DynamicConnection dynConnInterface;
  private f_2 viewerDynFilter;
  private Collection innerConnectionFilters = new LinkedList();
  private final static Class receiveNodeSetClass =
    (new NodeSet(null)).getClass();
  private int destroyState = 0;

  public ClientGraph(Class inObjectIo)
  {
    objectIoClass = inObjectIo;
    // Filter classes are registered by creating a throwaway instance to get each Class. Subclasses
    // can add more classes before connect.
    addInnerFilterClass((new qnext.external.services.common.data.c.c()).getClass());
    addInnerFilterClass((new qnext.external.services.common.data.c.b()).getClass());
    addInnerFilterClass((new a_2()).getClass());
  }

  public void addInnerFilterClass(Class inFilterClass)
  {
    innerConnectionFilters.add(inFilterClass);
  }

  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    return new ClientConnectControl(this);
  }

  /**
   * Both the IO pin and the NodeSet are looked up from the environment, and the NodeSet must be
   * registered there already. Filters are init-ed only after all pins are wired.
   */
  private void buildClientCommunicationFilters(o inObjectIO)
  {
    ReceiveDispatcher dispatcher = new ReceiveDispatcher();
    dispatcher.setBuildGraph(this);
    l subscriptionFilter = new l();
    subscriptionFilter.setBuildGraph(this);
// Build graph and operations for data subscription protocol
// View:       Representer <- SubscriptionFilter <- Dispatcher <- ObjectIO
// Controller:             -> SubscriptionFilter -> Dispatcher
    qnext.external.services.common.data.interf.l dispatcherInPin = dispatcher.getInPin();
    qnext.external.services.common.data.interf.l ioInPin = inObjectIO.getInPin();
    inObjectIO.setOutPin(dispatcherInPin);
    dispatcher.setOutPin(ioInPin);
    dispatcher.setOutNotificatorPin(subscriptionFilter.getInPin());
    dispatcher.setOutDataProtocolResponse(subscriptionFilter.
                                          getInDataProtocolResponse());
    subscriptionFilter.setOutPin(dispatcher.getInNotificatorPin());
    subscriptionFilter.setOutDataProtocolRequest(
        dispatcher.getInDataProtocolRequest());
    // send all protocol requests to server
    getEnvironmentOuterSide().
        setEnvironmentVariable(dispatcher.getInDataCommandable());
// make communication between the subscription filter and the model  
// detect when a node has no more subscription and when it hasn't
    NodeSet nodeSet = (NodeSet)getEnvironmentInnerSide().
        getEnvironmentVariableOfClass(receiveNodeSetClass);
    qnext.external.services.common.data.interf.j observer = subscriptionFilter.getManager();
    nodeSet.setNodeSubscriptionListObserver(observer);
    // initialize filters
    dispatcher.init();
    subscriptionFilter.init();
  }

  private void buildClientMediaFilters(qnext.external.services.common.data.treemodel.l representerGraph)
  {
    if (null == innerConnectionFilters ||
        0 == innerConnectionFilters.size())
    {
      qnext.external.services.develop.a.a.traceErr("Can't find any of Representer subclasses. Can't build client graph");
      return;
    }

    // Copies the classes in insertion order into the array form that the viewer filter expects.
    Class[] classArray = new Class[innerConnectionFilters.size()];
    Iterator it = innerConnectionFilters.iterator();
    int i = 0;
    while (it.hasNext())
    {
      classArray[i] = (Class)it.next();
      ++i;
    }
    viewerDynFilter = new f_2();
    viewerDynFilter.addInterConnClasses(classArray);
    viewerDynFilter.setOutputFilter(representerGraph, "getInRepresentative");
    dynConnInterface = new DynamicConnection();
    // Runs after the dynamic connection exists, so that subclasses can use getDynamicFilter.
    initializeGui();
  }

  public p getDynamicFilter()
  {
    return dynConnInterface;
  }

  protected void initializeGui()
  {
    //--- to be implemented by subclass
  }

  public void destroy()
  {
    switch (destroyState)
    {
      default:
        break;
      case 0:
        synchronized (this)
        {
          if (destroyState == 0)
            destroyState = 1;
        }
        break;
      case 1:
        return;
    }
    super.destroy();
    qnext.external.services.lib.external.util.e.b.destroy(new Object[]{
      this.dynConnInterface,
      this.viewerDynFilter
    });
    this.dynConnInterface = null;
    this.viewerDynFilter = null;
  }

  public class ClientConnectControl
      extends qnext.external.services.lib.a.a.l.a
  {
    public ClientConnectControl(qnext.external.services.lib.a.a.f inFilter)
    {
      super(inFilter);
    }

    public qnext.external.services.lib.a.a.d doConnect()
    {
      // The graph is built only on a CONNECTED result. Communication filters are wired before the
      // representer is init-ed and before media filters are built from it.
      qnext.external.services.lib.a.a.d result = super.doConnect();
      if (qnext.external.services.lib.a.a.d.CONNECTED == result)
      {
        // Build graph and operations for data subscription protocol
        // View:       Representer <- Notificator      <- '
        //             Representer <- Dispatcher       <- CmdControl
        // Controller: NodeSet <-> SubscriptionFilter
        // 
        //             Representer -> DynPresenter     -> ' 
        //             Representer -> DynPresenter     -> CmdControl

        o io =
          (o)ClientGraph.this.getEnvironmentInnerSide().
            getEnvironmentVariableOfClass(objectIoClass);
        qnext.external.services.common.data.treemodel.l representer = new qnext.external.services.common.data.treemodel.l();
        representer.setBuildGraph(ClientGraph.this);
        buildClientCommunicationFilters(io);
        representer.init();
        buildClientMediaFilters(representer);
      }
      return result;
    }

  }

  class DynamicConnection
      implements p, qnext.external.services.lib.external.util.e.a
  {
    public DynamicConnection()
    {
    }

    /**
     * Returns false and skips init when the filter is incompatible or the connection fails. Only
     * filters of that base type are init-ed.
     */
    public boolean connectFilter(Object inFilter)
    {
      if (false == viewerDynFilter.isCompatible(inFilter))
        return false;
      if (false == viewerDynFilter.connect(inFilter))
        return false;
      // initialize the newly connected filter
      if (inFilter instanceof qnext.external.services.lib.a.a.e)
        ((qnext.external.services.lib.a.a.e)inFilter).init();
      return true;
    }

    public void addFilter(Object inFilter,
                          String inInputFilterMethodName,
                          String inOutputFilterMethodName)
    {
      viewerDynFilter.addInputFilter(inFilter,
                                     inInputFilterMethodName,
                                     inOutputFilterMethodName);
    }

    public boolean disconnectFilter(Object inFilter)
    {
      if (false == viewerDynFilter.disconnect(inFilter))
        return false;
      return true;
    }

    public void destroy()
    {
    }

  }

}
