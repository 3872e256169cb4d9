/*
 * Contract with one method that is handed a DOM Element to build into.
 */
package allero.util;

import org.w3c.dom.Element;

public interface IXmlBuild
{
   public void buildXml(Element element);
}
