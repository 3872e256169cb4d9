package qnext.external.services.lib.b;

/** 
 * Этот интерфейс для наблюдателя
 */
 
public interface UpdateListener 
{
	/**
	 * Notification from objSender; the meaning of objParams depends on the sender.
	 */
	public void update(final Object objSender, final Object objParams);
}
