/*
 * Lets an object set up its state from a DOM element it is given.
 */
package qnext.external.services.lib.external.util.b;

import org.w3c.dom.Element;

public interface XmlInitializable {

	public void initFromXml(Element xmlNode);

}
