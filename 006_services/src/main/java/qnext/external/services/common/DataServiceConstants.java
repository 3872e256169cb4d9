/*
 * Shared service constants, plus one process-wide instance that getConstants creates on first use.
 * Each instance gets a ServiceId at construction from getServiceIdentification, and that id's key
 * comes from a static HashKeyMap sized by MAX_SEVICE_COUNT. Each instance also builds one
 * TuidGenerator from that id when it is first asked for. destroy releases the generator, and a
 * later getTuidGen builds a new one.
 */
package qnext.external.services.common;

import qnext.external.services.common.data.Tuid;

public class DataServiceConstants extends ServiceBase implements qnext.external.services.lib.external.util.e.Destroyable
{
  /**
   * Max service count to be used
   */
  public static final int MAX_SEVICE_COUNT=256;

  /**
   * Service count bit count
   */
  public static final int MAX_SEVICE_COUNT_BIT_COUNT=qnext.external.services.lib.external.util.f.BitKeyMap.valueCntToBitCnt(MAX_SEVICE_COUNT);

  private final ServiceId serviceIdCommon;
  private static DataServiceConstants serviceConstants;
  private Tuid.TuidGenerator tuidGen;


  public String getServiceIdentification()
  {
    return "";
  }
  
  protected final ServiceId createServiceId()
  {
    return ServiceId.ServiceIdFactory.get(getServiceIdentification());
  }

  public DataServiceConstants()
  {
    serviceIdCommon=createServiceId();
  }

  public String getNameService()
  {
    return "Unknown";
  }

  public ServiceId getServiceId()
  {
    return serviceIdCommon;
  }

  /**
   * Synchronized on the class, so concurrent first calls create only one instance.
   */
  public static synchronized DataServiceConstants getConstants()
  {
    if (null==serviceConstants)
      serviceConstants=new DataServiceConstants();
    return serviceConstants;
  }

  public Tuid.TuidGenerator getTuidGen()
  {
    synchronized (this)
    {
      // Built on first use under the instance lock, and destroy clears it under the same lock.
      if (null==tuidGen)
        tuidGen=createTuidGen();
    }
    return tuidGen;
  }
  
  protected Tuid.TuidGenerator createTuidGen()
  {
    DataServiceConstants.ServiceId serviceId=getServiceId();
    return new Tuid.TuidGenerator(serviceId);
  }


  public static class ServiceId
  {
    /**
     * Every ServiceId draws its key from this one shared map.
     */
    private static qnext.external.services.lib.external.util.f.HashKeyMap idGen=new qnext.external.services.lib.external.util.f.HashKeyMap(MAX_SEVICE_COUNT_BIT_COUNT);

    public ServiceId(String ServiceIdentification)
    {
      key=idGen.get(ServiceIdentification);
    }

    public qnext.external.services.lib.external.util.f.BitKeyMap.BitKey getKey()
    {
      return key;
    }

    private final qnext.external.services.lib.external.util.f.BitKeyMap.BitKey key;

    private static class ServiceIdFactory
    {
      /**
       * Synchronized on the ServiceIdFactory class, so keys are drawn one at a time.
       */
      public synchronized static ServiceId get(String ServiceIdentification)
      {
        return new ServiceId(ServiceIdentification);
      }
    }
  }

  public void destroy()
  {
    synchronized(this)
    {
        // tuidGen is still null here if getTuidGen was never called.
        qnext.external.services.lib.external.util.e.MemoryUtils.destroy(tuidGen);
        tuidGen=null;
    }
  }
}
