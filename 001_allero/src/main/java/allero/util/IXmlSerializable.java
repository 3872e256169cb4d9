/*
 * Joins the DOM init and build contracts into one type and adds nothing.
 */
package allero.util;

public interface IXmlSerializable extends IXmlInit,
                                          IXmlBuild
{

}
