/*
 * Holds a service's identity and resources: subclasses supply getServiceIdentification and
 * getNameService, and the other methods derive identifiers, a content path, an icon and version
 * strings from them. The main icon is looked up in the skin, then under the same name with its
 * first letter's case swapped, then as a class resource, and it is cached once found. Versions are
 * read from the service's jar on first use, and getVersionMain falls back to the service's
 * manifest. jarVersionLock and streamVersionLock guard these cached values and are taken in that
 * order.
 */
package qnext.external.services.common;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ServiceBase
{
  public static final String FILE_MANIFEST="MANIFEST.MF";
  public static final String PATH_RESOURCE_MANIFEST="manifest";
  public static final String PATH_SERVICES="services";
  private static final String PATH_RESOURCE_IMAGES="image";
  public static final String EXTENSION_RES_IMAGE_DEF="png";
  private static final String IMAGE_ICON_MAIN="IconMain";
  /**
   * With resources prefix "Chat", the skin lookup name becomes "Chat.MenuItem.IconMain".
   */
  private static final String SUFIX_IMAGE_ICON_MAIN=".MenuItem."+IMAGE_ICON_MAIN;
  public static final String PATH_SERVICES_CONTENT="qnext/external/services/";
  private ImageIcon iconMain=null;
  private String jarVersion;
  private Object jarVersionLock=new Object();
  private String streamVersion;
  private Object streamVersionLock=new Object();
  /**
   * Four-part pattern passed to FileUtils on every version lookup.
   */
  protected static final String[] JAR_VERSION_PATTERN={"#","#","#","#"};

  public abstract String getServiceIdentification();

  /**
   * The service identification followed by "CLNT"; the server, configuration and live identifiers
   * below follow the same scheme with "SRV", "CFG" and "LIVE".
   */
  public final String getClientIdentification()
  {
    StringBuffer sb=new StringBuffer();
    sb.append(getServiceIdentification());
    sb.append("CLNT");
    return sb.toString();
  }

  public final String getServerIdentification()
  {
    StringBuffer sb=new StringBuffer();
    sb.append(getServiceIdentification());
    sb.append("SRV");
    return sb.toString();
  }

  public final String getConfigIdentification()
  {
    StringBuffer sb=new StringBuffer();
    sb.append(getServiceIdentification());
    sb.append("CFG");
    return sb.toString();
  }

  public String getLiveIdentification()
  {
    StringBuffer sb=new StringBuffer();
    sb.append(getServiceIdentification());
    sb.append("LIVE");
    return sb.toString();
  }

  public String getServiceDir()
  {
    return "";
  }

  public abstract String getNameService();

  public boolean toEncryptTransfer()
  {
    return false;
  }

  public String getDisplayName()
  {
    return getNameService();
  }

  public String getResourcesPrefix()
  {
    return getNameService();
  }

  /**
   * The parts are joined with no separators, so a non-empty getServiceDir must end in "/": dir
   * "x/" and name "Chat" give "qnext/external/services/x/Chat".
   */
  public final String getContentPath()
  {
    StringBuffer path=new StringBuffer();
    path.append(PATH_SERVICES_CONTENT);

    final String serviceDir=getServiceDir();
    path.append(serviceDir);

    final String nameService=getNameService();
    path.append(nameService);
    return path.toString();
  }
 
  public Icon getImageIcon(Class clazzAdressedFor)
  {
    ImageIcon res=null;

    // Only a found icon is cached; while none is found, every call repeats all the lookups.
    if (null==iconMain)
    {
      try
      {
        /**
         * First try to get resource from skins
         */
        String nameImage=getResourcesPrefix()+SUFIX_IMAGE_ICON_MAIN;
        iconMain=com.qnext.skin.Skin.findImage(nameImage,true);
        if (null==iconMain)
        {
            // Swaps the case of the first letter and retries, so "chat.MenuItem.IconMain" becomes
            // "Chat.MenuItem.IconMain"; if the name starts with a non-letter, it stays unchanged.
            char[] charName=nameImage.toCharArray();
            if (true==Character.isLowerCase(charName[0]))
            {
                charName[0]=Character.toUpperCase(charName[0]);
                nameImage=new String(charName);
            }
            else
            if (true==Character.isUpperCase(charName[0]))
            {
                charName[0]=Character.toLowerCase(charName[0]);
                nameImage=new String(charName);
            }
            iconMain=com.qnext.skin.Skin.findImage(nameImage,true);
        }


        /**
         * If not found try to get the default image resource of the class
         */
        if (null==iconMain)
        {
          // Resolves to "image/IconMain.png", looked up relative to the given class.
          String nameResourceDefImage=""+PATH_RESOURCE_IMAGES+"/"+IMAGE_ICON_MAIN+"."+EXTENSION_RES_IMAGE_DEF;
          iconMain=qnext.services.api.ResourceAPI.getImageIcon(clazzAdressedFor,nameResourceDefImage);
          if (null==iconMain)
          {
            qnext.external.services.debug.DebugTrace.traceErr("Cannot find named image icon: "+nameResourceDefImage+" for class: "+clazzAdressedFor,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,false);
          }
        }
      }
      catch (Exception ex)
      {
        // Any failure is logged and leaves the icon unset, so null can be returned.
        qnext.external.services.debug.DebugTrace.traceErr(ex,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
      }
    }

    res=iconMain;
    return res;
  }

  public String getJarVersion()
  {
    synchronized (jarVersionLock)
    {
      // Only a read that succeeds is cached; after a failure, each call tries the jar again.
      if (null==jarVersion)
      {
        StringBuffer sb=new StringBuffer();  
        // The jar path is "services/<name>.jar", for example "services/Chat.jar".
        sb.append("services/");
        sb.append(getNameService());
        sb.append(".jar");

        try
        {
          jarVersion=qnext.external.services.lib.external.util.FileUtils.getJarVersionOf(sb.toString(),JAR_VERSION_PATTERN);
        }
        catch (Throwable ex)
        {
          qnext.external.services.debug.DebugTrace.traceErr(ex,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
      }

      // Fallback used when no version could be read; it is not stored, so a later call reads
      // again.
      if (null==jarVersion)
        return "1.0.0.0";
      return jarVersion;
    }
  }

  /**
   * Does the same jar lookup as getJarVersion and shares its cache, but has no fixed fallback.
   */
  public String getVersionMain()
  {
    synchronized (jarVersionLock)
    {
      if (null==jarVersion)
      {
        StringBuffer sb=new StringBuffer();
        sb.append("services/");
        sb.append(getNameService());
        sb.append(".jar");

        try
        {
          jarVersion=qnext.external.services.lib.external.util.FileUtils.getJarVersionOf(sb.toString(),JAR_VERSION_PATTERN);
        }
        catch (Throwable ex)
        {
          qnext.external.services.debug.DebugTrace.traceErr(ex,qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
        }
      }

      if (null==jarVersion)
      {
        // Taken while jarVersionLock is held, so any code that takes both locks must take them in
        // this order.
        synchronized (streamVersionLock)
        {
          if (null==streamVersion)
          {
            /**
             * Form relative direct path to the manifest stream and
             * extract version from it.
             */
            StringBuffer sb=new StringBuffer();
            // Builds "services/<dir><name>/manifest/MANIFEST.MF", for example
            // "services/x/Chat/manifest/MANIFEST.MF" for dir "x/" and name "Chat".
            sb.append(PATH_SERVICES);
            sb.append("/");
            sb.append(getServiceDir());
            sb.append(getNameService());
            sb.append("/");
            sb.append(PATH_RESOURCE_MANIFEST);
            sb.append("/");
            sb.append(FILE_MANIFEST);
            streamVersion=qnext.external.services.lib.external.util.FileUtils.getVersionFromManifest(sb.toString(),JAR_VERSION_PATTERN);
          }

          return streamVersion;
        }
      }
      return jarVersion;
    }
  }

  /**
   * The client, configuration and server versions all come from getJarVersion.
   */
  public String getClientVersion()
  {
    return getJarVersion();
  }

  public String getConfigurationVersion()
  {
    return getJarVersion();
  }

  public String getServerVersion()
  {
    return getJarVersion();
  }

  public Insets getDefaultConfigLocation()
  {
    return new Insets(0,0,100,100);
  }

  public int getCountNetworkConnections()
  {
    return 1;
  }
}
