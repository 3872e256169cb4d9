package qnext.external.services.common.c;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import allero.util.IXmlSerializable;
import allero.util.KXmlBuilder;

/**
 * Stores a configuration object as an XML string that names its class, and builds it back from
 * that string. The object's class must implement IXmlSerializable and have a public no-argument
 * constructor.
 */
public class XmlObjectStore {

	private static final String TAG_OBJECT = "Object";
	private static final String ATTR_CLASS = "class";

	/** The XML of object, or "" when it cannot be stored. */
	public String save(Object object) {
		// Null fails instanceof too, so save(null) also returns an empty string.
		if (!(object instanceof IXmlSerializable)) {
			return "";
		}
		Element root = KXmlBuilder.createDoc(TAG_OBJECT);
		root.setAttribute(ATTR_CLASS, object.getClass().getName());
		((IXmlSerializable) object).buildXml(root);
		return KXmlBuilder.saveXML(root.getOwnerDocument());
	}

	/** The object that data holds, or null when it holds none. */
	public Object load(String data) {
		// The empty string that save returns for an unstorable object therefore loads back as
		// null.
		if (null == data || 0 == data.length()) {
			return null;
		}
		try {
			Document doc = KXmlBuilder.readXML(data);
			if (null == doc) {
				return null;
			}
			Element root = doc.getDocumentElement();
			// A missing class attribute, an unknown class, one without a public no-argument
			// constructor, or one not implementing IXmlSerializable all end in the catch below and
			// return null.
			IXmlSerializable object = (IXmlSerializable) Class.forName(root.getAttribute(ATTR_CLASS)).newInstance();
			object.initFromXml(root);
			return object;
		} catch (Exception e) {
			qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			return null;
		}
	}
}
