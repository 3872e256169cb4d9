package qnext.external.services.lib.b;

import java.util.NoSuchElementException;

/** 
 * Этот интерфейс - итератор, который позволяет возвращать элементы, записанные извне.
 */
 
public interface BidirectionalEnumeration 
{
	/** 
	 * Enumeration direction version
	 */
	static public final int DIR_UNDEFINED = 0;	//нет одного направления
	/**
	 * Direction values passed to hasMoreElements.
	 */
	static public final int DIR_FORWARD = 1;	//вперед
	/**
	 * DIR_UNDEFINED is not a direction to move in. Only DIR_FORWARD and DIR_BACKWARD select next
	 * or previous.
	 */
	static public final int DIR_BACKWARD = 2; 	//назад
	
	
	/**
	 * Asks about the next element in the given direction only; nextElement and prevElement then
	 * fetch it.
	 */
	public boolean hasMoreElements(int dir);	//возвращает true, если найден следующий элемент
	/**
	 * This throws NoSuchElementException when nothing lies in that direction.
	 */
	public Object nextElement() throws NoSuchElementException; //возвращает следующий элемент
	public Object prevElement() throws NoSuchElementException; //вернет предыдущий элемент
}
