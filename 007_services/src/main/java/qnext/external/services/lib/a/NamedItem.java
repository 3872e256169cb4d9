package qnext.external.services.lib.a;

/**
 * Interface for Named item
 */
public interface NamedItem {

    public String getName();
    /**
     * checks if current item has a same names as item passed as argument
     * @param item: item to check name with
     */
    public boolean isEqualName(Object item);

}
