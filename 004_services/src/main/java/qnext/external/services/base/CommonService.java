package qnext.external.services.base;

import qnext.external.services.common.ServiceBase;

/**
 * Servizi, organizirani kato "library", t.e. v papka common v jar-a na servisite
 */
public class CommonService extends ServiceBase
{
	/**
	 * Private constructor: the only instance comes from getConstants.
	 */
	private CommonService()
	{
	}

	private static CommonService constants = null;

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized ServiceBase getConstants()
	{
		if (null == constants)
		{
			constants = new CommonService();
		}
		return constants;
	}

	public String getNameService()
	{
		return "common";
	}

	public String getServiceIdentification()
	{
		return "PLCOMMON";
	}
}
