package qnext.external.services.lib.b;

/* 
 * Все сортирумое в буфере должно отнаследоваться от этого интерфейса
 * именно поэтому мы пользуемся здесь Object
 */
public interface ResourceUid extends allero.util.IXmlSerializable, Comparable
{
}
