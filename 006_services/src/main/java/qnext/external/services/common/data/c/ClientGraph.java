/*
 * Builds the client side of a data-subscription filter graph once the graph's connect step
 * succeeds. The constructor registers three representer classes as inner filter types. When
 * ClientConnectControl.doConnect gets CONNECTED, it looks up the object I/O pin holder, wires a
 * ReceiveDispatcher and a ReceiveNotificatorUnit around that holder's pins, and initializes a new
 * TreeDataService. It then builds a FilterConnector over the registered classes, with its output
 * bound to that service through the method name "getInRepresentative". DynamicConnection exposes
 * that connector to outside filters through getDynamicFilter, and destroy tears both objects down
 * once.
 */
package qnext.external.services.common.data.c;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.common.data.FilterConnector;
import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.lib.a.a.DynamicFilter;

public class ClientGraph
    extends qnext.external.services.lib.a.a.BuildGraph
{
  /**
   * Key used in doConnect to fetch the I/O object from the inner environment; the object found
   * there is cast to PinHolder.
   */
  private Class objectIoClass;
  /**
   * Stays null until buildClientMediaFilters completes, so getDynamicFilter returns null before a
   * successful connect, or when no inner filter class was registered.
   */
  private DynamicConnection dynConnInterface;
  /**
   * Also null until buildClientMediaFilters; every DynamicConnection method dereferences it.
   */
  private FilterConnector viewerDynFilter;
  /**
   * LinkedList keeps insertion order and duplicates; that order becomes the order of the array
   * handed to addInterConnClasses.
   */
  private Collection innerConnectionFilters = new LinkedList();
  /**
   * Class token taken from a throwaway instance; it is the environment key for the client NodeSet.
   */
  private final static Class receiveNodeSetClass =
    (new NodeSet(null)).getClass();
  private int destroyState = STATE_NOT_DESTROYED;

  public ClientGraph(Class inObjectIo)
  {
    objectIoClass = inObjectIo;
    // The class list is copied into an array only once, in buildClientMediaFilters, so classes
    // added after a successful connect are not used by the connector.
    addInnerFilterClass((new qnext.external.services.common.data.c.ListRepresenter()).getClass());
    addInnerFilterClass((new qnext.external.services.common.data.c.PropertyRepresenter()).getClass());
    addInnerFilterClass((new FileTransferRepresenter()).getClass());
  }

  public void addInnerFilterClass(Class inFilterClass)
  {
    innerConnectionFilters.add(inFilterClass);
  }

  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new ClientConnectControl(this);
  }

  /**
   * Precondition: the inner environment must hold a NodeSet under receiveNodeSetClass, otherwise
   * nodeSet is null and setNodeSubscriptionListObserver throws.
   */
  private void buildClientCommunicationFilters(PinHolder inObjectIO)
  {
    ReceiveDispatcher dispatcher = new ReceiveDispatcher();
    dispatcher.setBuildGraph(this);
    ReceiveNotificatorUnit subscriptionFilter = new ReceiveNotificatorUnit();
    subscriptionFilter.setBuildGraph(this);
// Build graph and operations for data subscription protocol
// View:       Representer <- SubscriptionFilter <- Dispatcher <- ObjectIO
// Controller:             -> SubscriptionFilter -> Dispatcher
    qnext.external.services.common.data.interf.ObjectReceiver dispatcherInPin = dispatcher.getInPin();
    qnext.external.services.common.data.interf.ObjectReceiver ioInPin = inObjectIO.getInPin();
    // These two lines close a loop: I/O output feeds the dispatcher, and dispatcher output goes
    // back into the I/O input pin.
    inObjectIO.setOutPin(dispatcherInPin);
    dispatcher.setOutPin(ioInPin);
    // Notifications and data responses flow from dispatcher to subscription filter; the next two
    // statements wire subscription updates and data requests back the other way.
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
    qnext.external.services.common.data.interf.SubscriptionListener observer = subscriptionFilter.getManager();
    // NodeSet.createNodeAs hands this observer to every node it creates that is not RECEIVER_ONLY.
    nodeSet.setNodeSubscriptionListObserver(observer);
    // initialize filters
    dispatcher.init();
    subscriptionFilter.init();
  }

  private void buildClientMediaFilters(qnext.external.services.common.data.treemodel.TreeDataService representerGraph)
  {
    // With no registered classes, nothing is built, so dynConnInterface stays null.
    if (null == innerConnectionFilters ||
        0 == innerConnectionFilters.size())
    {
      qnext.external.services.debug.DebugTrace.traceErr("Can't find any of Representer subclasses. Can't build client graph");
      return;
    }

    // Copies the collection into the Class[] form that addInterConnClasses takes; i ends equal to
    // size().
    Class[] classArray = new Class[innerConnectionFilters.size()];
    Iterator it = innerConnectionFilters.iterator();
    int i = 0;
    while (it.hasNext())
    {
      classArray[i] = (Class)it.next();
      ++i;
    }
    viewerDynFilter = new FilterConnector();
    viewerDynFilter.addInterConnClasses(classArray);
    viewerDynFilter.setOutputFilter(representerGraph, "getInRepresentative");
    dynConnInterface = new DynamicConnection();
    // Runs last, so a subclass override already sees viewerDynFilter and dynConnInterface set.
    initializeGui();
  }

  public DynamicFilter getDynamicFilter()
  {
    return dynConnInterface;
  }

  protected void initializeGui()
  {
    //--- to be implemented by subclass
  }

  public void destroy()
  {
    // A first call flips the state under the lock and continues to teardown; any later call
    // returns at STATE_DESTROYED.
    switch (destroyState)
    {
      default:
        break;
      case STATE_NOT_DESTROYED:
        synchronized (this)
        {
          if (destroyState == STATE_NOT_DESTROYED)
            destroyState = STATE_DESTROYED;
        }
        break;
      case STATE_DESTROYED:
        return;
    }
    // The base teardown runs before this class releases its connector objects, after which the
    // fields are cleared.
    super.destroy();
    qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[]{
      this.dynConnInterface,
      this.viewerDynFilter
    });
    this.dynConnInterface = null;
    this.viewerDynFilter = null;
  }

  public class ClientConnectControl
      extends qnext.external.services.lib.a.a.BuildGraph.ConnectControl
  {
    public ClientConnectControl(qnext.external.services.lib.a.a.Filter inFilter)
    {
      super(inFilter);
    }

    /**
     * Extra wiring happens only when the base connect returns CONNECTED; any other state is passed
     * back unchanged.
     */
    public qnext.external.services.lib.a.a.FilterState doConnect()
    {
      qnext.external.services.lib.a.a.FilterState result = super.doConnect();
      if (qnext.external.services.lib.a.a.FilterState.CONNECTED == result)
      {
        // Build graph and operations for data subscription protocol
        // View:       Representer <- Notificator      <- '
        //             Representer <- Dispatcher       <- CmdControl
        // Controller: NodeSet <-> SubscriptionFilter
        // 
        //             Representer -> DynPresenter     -> ' 
        //             Representer -> DynPresenter     -> CmdControl

        PinHolder io =
          (PinHolder)ClientGraph.this.getEnvironmentInnerSide().
            getEnvironmentVariableOfClass(objectIoClass);
        qnext.external.services.common.data.treemodel.TreeDataService representer = new qnext.external.services.common.data.treemodel.TreeDataService();
        representer.setBuildGraph(ClientGraph.this);
        // Communication filters are wired before representer.init, and the media filters that
        // target the representer are built after it.
        buildClientCommunicationFilters(io);
        representer.init();
        buildClientMediaFilters(representer);
      }
      return result;
    }

  }

  class DynamicConnection
      implements DynamicFilter, qnext.external.services.lib.external.util.e.Destroyable
  {
    public DynamicConnection()
    {
    }

    /**
     * Returns false if the connector rejects the filter as incompatible or fails to connect it; on
     * success, a filter that implements FilterLifecycle is also initialized.
     */
    public boolean connectFilter(Object inFilter)
    {
      if (false == viewerDynFilter.isCompatible(inFilter))
        return false;
      if (false == viewerDynFilter.connect(inFilter))
        return false;
      // initialize the newly connected filter
      if (inFilter instanceof qnext.external.services.lib.a.a.FilterLifecycle)
        ((qnext.external.services.lib.a.a.FilterLifecycle)inFilter).init();
      return true;
    }

    /**
     * Registers the method names the connector uses on the filter; SubTreeFilter.connectOriginal
     * calls this before connectFilter.
     */
    public void addFilter(Object inFilter,
                          String inInputFilterMethodName,
                          String inOutputFilterMethodName)
    {
      viewerDynFilter.addInputFilter(inFilter,
                                     inInputFilterMethodName,
                                     inOutputFilterMethodName);
    }

    /**
     * Returns exactly the connector's disconnect result.
     */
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
