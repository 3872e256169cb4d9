package qnext.external.services.lib.external.util.f;

/**
* Контейнер для хранения ключей "longKey = string". Ключи не должны повторяться.
* 
*/
public interface KeyMap
    extends qnext.external.services.lib.external.util.e.Destroyable
{
    /**
     * This is the upper bound on how many distinct keys the map can hand out.
     */
    long getMaxKeyCnt();
    
    public Key get(Object value);
    
    /**
     * Keys are stored in hash containers and sorted, so compareTo, equals and hashCode must stay
     * consistent with each other.
     */
    public static interface Key
        extends Comparable
    {
        public int compareTo(Object o);
        public boolean equals(Object o);
        public int hashCode();
    }
}
