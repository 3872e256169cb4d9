/*
 * Fills placeholder tokens in HTTP response templates. One method handles an accepted connection
 * (screen size, ports, session and locale); the other handles a rejection (message id and fixed
 * locale). Tokens are replaced with String.replaceAll, so every occurrence of each %NAME% token is
 * substituted.
 */
package qnext.external.services.http.qnextmypc.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.ResourceBundle;

import qnext.external.services.http.qnextmypc.DebugLog;

public class ResponseTemplates {

	/**
	 * Returns null for a null template. Screen size falls back to 1280x960 if the toolkit throws,
	 * such as when headless. Padding example: 1280x960 gives %WIDTH% 1285 and %HEIGHT% 1002 (960 +
	 * 32 + 5, plus 5 more at substitution).
	 */
	public static String prepareHttpResponseNormal(
			final String responseTemplate, final int destinationId,
			final int encMode, final int sessionId, final int[] ports) {
		String retVal = responseTemplate;
		if (null == retVal) {
			return null;
		}

		int width = 1280;
		int height = 960;

		try {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			width = dim.width;
			height = dim.height;
		} catch (Exception me) {
			DebugLog.printStack(me);
		}

		height = height + 32; // Title
		height = height + 5; // Account name ..
		width = width + 5; // Borders ...

		// Language and country are taken from the locale the bundle actually resolved, not from
		// the requested default locale.
		ResourceBundle rb = ResourceBundle.getBundle(
				"qnext.external.services.http.qnextmypc.wwwroot.applet.data.ResourceStrings", Locale.getDefault());

		// Each port is followed by a colon, so {80, 443} gives "80:443:"; an empty array gives an
		// empty string.
		String portsStr = "";
		for (int i = 0; i < ports.length; i++) {
			portsStr = portsStr + Integer.toString(ports[i]) + ':';
		}

		String attachString = "http://www.vendor.example/mypc.jsp";
		// The first port decides the domain: 5335 selects the alternate URL, and any other port,
		// or no ports at all, keeps the default.
		if (ports.length >= 1 && ports[0] == 5335) {
			attachString = "http://www.partner.example/mypc.jsp";
		}

		retVal = retVal.replaceAll("%WIDTH%", Integer.toString(width))
				.replaceAll("%HEIGHT%", Integer.toString(height + 5))
				.replaceAll("%PORT%", portsStr).replaceAll("%SESSIONID%",
						Integer.toString(sessionId)).replaceAll(
						"%DESTINATIONID%", Integer.toString(destinationId))
				.replaceAll("%ENCMODE%", Integer.toString(encMode)).replaceAll(
						"%URL_DOMAIN%", attachString).replaceAll("%LANG%",
						rb.getLocale().getLanguage()).replaceAll("%COUNTRY%",
						rb.getLocale().getCountry());

		return retVal;
	}

	/**
	 * The locale tokens are fixed to us/en here; alternateDomain chooses between the same two
	 * domain URLs the normal response uses.
	 */
	public static String prepareHttpResponseRejected(
			final String responseTemplate, final int msgId,
			boolean alternateDomain) {
		String retVal = responseTemplate;

		retVal = retVal.replaceAll("%MSGID%", Integer.toString(msgId))
				.replaceAll("%COUNTRY%", "us").replaceAll("%LANGUAGE%", "en");

		if (alternateDomain) {
			retVal = retVal.replaceAll("%URL_DOMAIN%", "http://www.partner.example/mypc.jsp");
		}
		else {
			retVal = retVal.replaceAll("%URL_DOMAIN%", "http://www.vendor.example/mypc.jsp");			
		}

		return retVal;
	}
}
