package qnext.external.services.lib.audio.b;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls the methods from <code>com.sun.media.sound.JDK13Services</code> by using reflection.
 */
class JDK13ServicesInvoker {
	
	/**
	 * This holds the methods of JDK13Services in getMethods order. The idMethod_ fields index into
	 * it and are meaningful only after init.
	 */
	private static Method[] listMethods;


	/**
	 * This marks a method that init did not find. Calls through such an index return null.
	 */
	private static final int ID_METHOD_INVALID = -1;

	/**
	 * Call method <code>getProviders</code> from the <code>com.sun.media.sound.JDK13Services</code>
	 */
	private static int idMethod_getProviders = ID_METHOD_INVALID;

	/**
	 * Call method <code>getDefaultProviderClassName(Class)</code> from the <code>com.sun.media.sound.JDK13Services</code>
	 */
	private static int idMethod_getDefaultProviderClassName = ID_METHOD_INVALID;

	/**
	 * Call method <code>getDefaultInstanceName(Class)</code> from the <code>com.sun.media.sound.JDK13Services</code>
	 */
	private static int idMethod_getDefaultInstanceName = ID_METHOD_INVALID;

	/**
	 * The version of JDK is 1.5.
	 */
	private static boolean isJDK_15 = false;


	/**
	 * Initializes a list of methods of the class <code>com.sun.media.sound.JDK13Services</code>. 
	 */
	static synchronized void init() {
		
		// A non-null method array marks initialization as done, so repeated calls do nothing.
		if ( null != listMethods ) {

			return;
		}

		// A missing JDK13Services class raises NoClassDefFoundError, and listMethods then stays
		// null.
		Class classJDK13Services = (jdk13ServicesClass == null) ? jdk13ServicesClass = JDK13ServicesInvoker.loadClass("com.sun.media.sound.JDK13Services") : jdk13ServicesClass;

		// Methods are kept by their position in this array; the indexes below refer to it.
		listMethods = classJDK13Services.getMethods();

		// The indexes are positions in this exact array. The order from getMethods is not fixed
		// across runtimes, so an index must never be used against another array.
		for ( int index = 0; index < listMethods.length; index++ ) {

			Method method = listMethods[index];
			String strMethodName = method.getName();
			Class arrParamType[] = method.getParameterTypes();

			// getProviders has a String parameter in older runtimes and a Class parameter in 1.5;
			// isJDK_15 records which one was found.
			if ( true == strMethodName.equals("getProviders") && arrParamType.length == 1 ) {
		
				if ( true == (arrParamType[0]).equals((stringClass == null) ? stringClass = JDK13ServicesInvoker.loadClass("java.lang.String") : stringClass) ) {
			
					idMethod_getProviders = index;
					JDK13ServicesInvoker.isJDK_15 = false;

					// The String overload is final, so the scan stops; a Class overload found
					// earlier is replaced.
					break;
				}
				else if ( true == (arrParamType[0]).equals((classClass == null) ? classClass = JDK13ServicesInvoker.loadClass("java.lang.Class") : classClass) ) {
			
					idMethod_getProviders = index;
					// There is no break here, so a String overload found later in the scan still
					// takes precedence.
					JDK13ServicesInvoker.isJDK_15 = true;
				}
			}
			
			else if ( arrParamType.length == 1 && (arrParamType[0]).equals((classClass == null) ? classClass = JDK13ServicesInvoker.loadClass("java.lang.Class") : classClass) ) {

				// Only overloads with a single Class parameter are taken. If several match, the
				// last one found wins.
				if ( true == strMethodName.equals("getDefaultProviderClassName") ) {

					idMethod_getDefaultProviderClassName = index;
				}
				else if ( true == strMethodName.equals("getDefaultInstanceName") ) {

					idMethod_getDefaultInstanceName = index;
				}
			}
		}
	}


	private static final Object invokeMethodClass(int idMethod, Class clsClass) {

		Object obj = null;
		// An unresolved method yields null rather than an exception.
		if ( JDK13ServicesInvoker.ID_METHOD_INVALID != idMethod ) {

			try {
				// The methods are static, so the target is null. The single argument is the
				// provider Class.
				obj = listMethods[idMethod].invoke(null, new Object[]{clsClass});
			}
			catch (Exception exc) {

				// Invocation failures are logged and also turned into a null result.
				qnext.external.services.debug.DebugTrace.traceErr(exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}
		
		return obj;
	}
	

	/**
	 * Get a list of registering services by the name of the service provider.
	 */
	final static List getProviders(Class classProviderClass) {

		List list = null;
		if ( true == JDK13ServicesInvoker.isJDK_15 ) {

			// A Class overload was chosen, so the Class is passed as it is.
			list = (List) invokeMethodClass(JDK13ServicesInvoker.idMethod_getProviders, classProviderClass);
		}
		else if ( JDK13ServicesInvoker.ID_METHOD_INVALID != JDK13ServicesInvoker.idMethod_getProviders ) {

			try {
				// The older overload takes the provider class name rather than the Class object.
				Object[] arrParams = {classProviderClass.getName()};
	
				list = (List) listMethods[JDK13ServicesInvoker.idMethod_getProviders].invoke(null, arrParams);
			}
			catch (Exception exc) {

				qnext.external.services.debug.DebugTrace.traceErr(exc, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}
		
		return list;
	}


	/**
	 * Get the name of a service provider class that can be called to create a system-default 
	 * instance of a service if no explicitly registered
	 * service provider can be found for the given service provider class. 
	 */
	static String getDefaultProviderClassName(Class clsProviderClass) {

		return (String) invokeMethodClass(JDK13ServicesInvoker.idMethod_getDefaultProviderClassName, clsProviderClass);
	}


	/**
	 * Get the name of the default instance of the class that implements the service.
	 */
	static String getDefaultInstanceName(Class clsProviderClass) {
		
		return (String) invokeMethodClass(JDK13ServicesInvoker.idMethod_getDefaultInstanceName, clsProviderClass);
	}
	
	
	/**
	 * These are filled on first use by the loadClass ternaries. A repeated concurrent load stores
	 * the same Class, since Class.forName returns one Class per loader.
	 */
	static Class jdk13ServicesClass;

	static Class stringClass;	

	static Class classClass;	


	/**
	 * A missing class becomes NoClassDefFoundError, so callers see an unchecked Error.
	 */
	static Class loadClass(String className) {
		try {
            return Class.forName(className);            
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
	}

	
}
