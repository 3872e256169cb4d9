/*
 * Contract with one method that sets an object up from a DOM Element.
 */
package allero.util;

import org.w3c.dom.Element;

public interface IXmlInit
{
   public void initFromXml(Element element);
}
