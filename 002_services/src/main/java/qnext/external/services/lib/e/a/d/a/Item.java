/*
 * Empty marker interface; Removable extends it to add a removal check.
 */
package qnext.external.services.lib.e.a.d.a;

public interface Item
{

}
