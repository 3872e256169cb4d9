package qnext.external.services.lib.b;

/* 
 * Все сортирумое в буфере должно отнаследоваться от этого интерфейса
 * именно поэтому мы пользуемся здесь Object
 */
public interface a_2 extends allero.util.IXmlSerializable, Comparable
{
}
