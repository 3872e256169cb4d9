/*
 * Supplies per-service defaults that subclasses override: an identification string from which
 * client, server, config and live identifiers are built by suffixing, and name and directory
 * strings that form resource and jar paths. The main icon is looked up lazily through the skin by
 * resource-prefix name, then with the first letter's case flipped, then from a bundled image file,
 * and is cached in the instance. Jar and manifest versions are likewise read under a per-instance
 * lock and cached once a read succeeds.
 */
package qnext.external.services.base;

import com.qnext.skin.Skin;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.util.common.misc.VersionUtils;
import qnext.services.api.ResourceAPI;

public class ServiceBase
{
	static public final String PATH_SERVICES = "services";

	private static final String	PATH_RESOURCE_IMAGES = "image";
	public static final String EXTENSION_RES_IMAGE_DEF = "png";
	private static final String	IMAGE_ICON_MAIN = "IconMain";
	/**
	 * Appended to getResourcesPrefix() to form the skin image name, e.g. prefix "Chat" yields
	 * "Chat.MenuItem.IconMain".
	 */
	private static final String SUFIX_IMAGE_ICON_MAIN = ".MenuItem.IconMain";

	private ImageIcon iconMain = null;

	public static final String PATH_SERVICES_CONTENT = 
		"qnext" + "/" + "external" + "/" + "services" + "/";

	public Insets getDefaultConfigLocation()
	{
		return new Insets(0, 0, 100, 100);
	}

	public Icon getImageIcon(Class classResources)
	{
		// Cached after the first successful lookup; while it is still null, each call repeats the
		// whole lookup chain.
		if (null == iconMain)
		{
			try
			{
				// Tursim i po dialogovoto ime u logoto v restursite
				String nameResImg = getResourcesPrefix() + SUFIX_IMAGE_ICON_MAIN;
				iconMain = Skin.findImage(nameResImg, true);
				if (null == iconMain)
				{
					// The second attempt flips the case of the first character only, so
					// "Chat.MenuItem.IconMain" is retried as "chat.MenuItem.IconMain" and the
					// reverse; a first character with no case leaves the name unchanged and the
					// same lookup repeats.
					char [] charImg = nameResImg.toCharArray();
					// Pyrviq bukva - ed' golqma dr. malka
					if (true == Character.isLowerCase(charImg[0]))
					{
						charImg[0] = Character.toUpperCase(charImg[0]);
						nameResImg = new String(charImg);
					} else if (true == Character.isUpperCase(charImg[0])) {
						charImg[0] = Character.toLowerCase(charImg[0]);
						nameResImg = new String(charImg);
					}
					iconMain = Skin.findImage(nameResImg, true);
				}

				if (null == iconMain)
				{
					// The last resort loads "image/IconMain.png" relative to the given class; a
					// failure is only logged and null is returned.
					String path = PATH_RESOURCE_IMAGES + "/" + IMAGE_ICON_MAIN + "." + EXTENSION_RES_IMAGE_DEF;
					iconMain = ResourceAPI.getImageIcon(classResources, path);
					if (null == iconMain)
					{
						DebugTrace.traceErr("Cannot find named image icon: " + path + " for class: " + classResources, DebugTrace.Level.ERROR, false);
					}
				}

			} catch(Exception exception)
			{
				DebugTrace.traceErr(exception, DebugTrace.Level.ERROR);
			}
		}

		return iconMain;
	}

	final public String getClientIdentification()
	{
		// Identifiers are the service identification plus a fixed suffix, e.g. "ABC" becomes
		// "ABCCLNT"; with the default empty identification only the suffix remains.
		return getServiceIdentification() + "CLNT";
	}

	final public String getServerIdentification()
	{
		return getServiceIdentification() + "SRV";
	}

	final public String getConfigIdentification()
	{
		return getServiceIdentification() + "CFG";
	}

	public String getLiveIdentification()
	{
		return getServiceIdentification() + "LIVE";
	}

	public String getServiceIdentification()
	{
		return "";
	}

	/**
	 * Ime na paketa i na ServiceBase v package-a
	 * @return - ime
	 */
	public String getNameService()
	{
		return "Unknown";
	}

	/**
	 * Directoriq, v koito vutrewnoto ime ukazva na koi tip 
	 * servizi prinadleje
	 */
	public String getServiceDir()
	{
		return "";
	}

	/**
	 * Dialogovo ime
	 */
	public String getDisplayName()
	{
		return "Unknown";
	}

	/**
	 * 
	 * @return Prefiksa za resorsite v BUNDLA do poka6 e izpoljzvan
	 */
	public String getResourcesPrefix()
	{
		return "Unknown";
	}

	final public String getContentPath()
	{
		// Directory and name are joined with no separator, so a non-empty getServiceDir() must end
		// with "/".
		return PATH_SERVICES_CONTENT + getServiceDir() + getNameService();
	}

	private Object jarVersionLock = new Object();
	private String jarVersion;
	protected static final String JAR_VERSION_PATTERN[] = { "#", "#", "#", "#" };
	/**
	 * Versiq na nahodqwiq servis
	 * 
	 * @return - verisq
	 */
	public String getJarVersion()
	{
		synchronized (jarVersionLock)
		{
			if (null == jarVersion)
			{
				String path = PATH_SERVICES + "/" + getNameService() + ".jar";
				try
				{
					jarVersion = VersionUtils.getJarVersionOf(path, JAR_VERSION_PATTERN);
				} catch(Throwable th)
				{
					DebugTrace.traceErr(th, DebugTrace.Level.ERROR);
				}
			}
			return null == jarVersion ? "1.0.0.0" : jarVersion;
		}
	}

	private Object streamVersionLock = new Object();
	private String streamVersion;
	public static final String PATH_RESOURCE_MANIFEST = "manifest";
	public static final String FILE_MANIFEST = "MANIFEST.MF";
	/**
	 * Dyrch na versiqta na servisa
	 * 
	 * @return - versiqta
	 */
	public String getVersionMain()
	{
		// Shares the cache and lock with getJarVersion, so a version read by either method is
		// reused by the other.
		synchronized(jarVersionLock)
		{
			if (null == jarVersion)
			{
				String path = PATH_SERVICES + "/" + getNameService() + ".jar";
				try
				{
					jarVersion = VersionUtils.getJarVersionOf(path, JAR_VERSION_PATTERN);
				} catch(Throwable th)
				{
					DebugTrace.traceErr(th, DebugTrace.Level.ERROR);
				}
			}
			if (null == jarVersion)
			{
				// Used only when no jar version is available: reads the manifest under the
				// service's content directory, and unlike getJarVersion it can return null.
				synchronized(streamVersionLock)
				{
					if (null == streamVersion)
					{
						String path = PATH_SERVICES + "/" + getServiceDir() + getNameService() + "/" + PATH_RESOURCE_MANIFEST + "/" + FILE_MANIFEST;
						streamVersion = VersionUtils.getVersionFromManifest(path, JAR_VERSION_PATTERN);
					}
					return streamVersion;
				}
			} else {
				return jarVersion;
			}
		}
	}

	public String getClientVersion()
	{
		return getJarVersion();
	}

	/**
	 * Versiq na Configuration update obekta
	 */
	public String getConfigurationVersion()
	{
		return getJarVersion();
	}

	public String getServerVersion()
	{
		return getJarVersion();
	}

	/**
	 * Broq na svurzvaniq mejdu poqvitu na zapitwai i otgowori 
	 * @return brq
	 */
	public int getCountNetworkConnections()
	{
		return 1;
	}

	/**
	 * Flag za kriptirawe na transfera
	 */
	public boolean toEncryptTransfer() {
		return false;
	}

	public static void main(String[] args)
	{
	}

}
