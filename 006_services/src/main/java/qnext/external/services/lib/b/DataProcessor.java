/*
 * Declares cancelable callbacks: a begin step taking a count, per-item steps taking an index and
 * item (one adds a Vector), and an end step taking an error object.
 */
package qnext.external.services.lib.b;

import java.util.Vector;

/**
 * Интерфейс для обработки данных
 */
public interface DataProcessor extends Cancelable
{
	public Object processBegin(Object objData, int iCount);
	public Object processItem(Object objData, Vector vectData, int index, Object objItem);
	public Object processItem(Object objData, int index, Object objItem);
	public Object processEnd(Object objData, int iCount, Object objError);
}
