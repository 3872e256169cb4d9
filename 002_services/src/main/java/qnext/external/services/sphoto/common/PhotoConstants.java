package qnext.external.services.sphoto.common;

import qnext.external.services.common.data.Tuid;
import qnext.external.services.lib.external.util.FileUtils;

//
// This class holds the constants of the Photo service
//
public class PhotoConstants extends qnext.external.services.common.DataServiceConstants {

	/**
	The default extension for the files of this service
	*/
	public static final String DEFAULT_EXTENSION = "jpg";

	// Service identificators
	private final qnext.external.services.common.DataServiceConstants.ServiceId serviceIdShort;
		
	private PhotoConstants() {
		// The constructor is private; instances come only from getConstants.
		serviceIdShort = createServiceId();
	}
	
	private static PhotoConstants photoConstants;

	private String jarVersion;
	private Object jarVersionLock = new Object();
	
	/**
	Returns the service's identifier.
	*/
	public qnext.external.services.common.DataServiceConstants.ServiceId getServiceId() {
		return serviceIdShort;
	}
	
	public String getServiceIdentification() {
		return "PLPHT";
	}
	
	public String getJarVersion() {
		synchronized(jarVersionLock) {
			if(null == jarVersion) {
				// The jar version is read once and cached until destroy clears it.
				jarVersion = FileUtils.getJarVersionOf("services/photo.jar", JAR_VERSION_PATTERN);
			}
		}//~synchronized
		return jarVersion;
	}
	
	/**
	 * This is a synchronized lazy singleton, so every caller gets the same instance.
	 */
	public static synchronized qnext.external.services.common.DataServiceConstants getConstants() {
		if (null == photoConstants) {
			photoConstants = new PhotoConstants();
		}
		return photoConstants;
	}
	
	
	private static final String NAME_SERVICE = "Photo";

	private Tuid.TuidGenerator tuidGen;

	public Tuid.TuidGenerator getTuidGen() {
		synchronized(this) {
			if(null == tuidGen) {
				tuidGen = createTuidGen();
			}
			return tuidGen;
		}//~synchronized
	}
	
	/**
	 * jarVersionLock is set to null afterwards, so a later call to getJarVersion or destroy fails
	 * with NullPointerException.
	 */
	public void destroy() {
		synchronized(this) {
			qnext.external.services.lib.e.a.f.Disposer.destroy(tuidGen);
			tuidGen = null;
		}//~synchronized
		synchronized(jarVersionLock) {
			jarVersion = null;
		}
		jarVersionLock = null;
	}

	// This string is used as a prefix in names of resource files for the current locale.
	public String getResourcesPrefix() {
		// The resource prefix and the service name share one value.
		return NAME_SERVICE;
	}

	public String getNameService() {
		return NAME_SERVICE;
	}

}
