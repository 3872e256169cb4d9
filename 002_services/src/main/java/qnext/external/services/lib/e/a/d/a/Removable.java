/*
 * An Item that can say, for a given object, whether it is removable.
 */
package qnext.external.services.lib.e.a.d.a;

public interface Removable extends Item
{
    public boolean isRemovable (Object look_for);
}
