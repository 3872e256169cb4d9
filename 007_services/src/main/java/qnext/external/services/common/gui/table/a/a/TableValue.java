/*
 * Common contract for sortable table cells; the constant names each implementation's static
 * renderer factory.
 */
package qnext.external.services.common.gui.table.a.a;

public interface TableValue {

    final static String FUNC_NEW_RENDER_OBJECT = "newRenderObject";


    public abstract int     compareTo(TableValue value);

    public abstract void    setExternalData(Object v);
    public abstract Object  getExternalData();
}
