/*
 * Contract for work that can be told to stop and later asked whether it was.
 */
package allero.util;

public interface ICancel
{
   public void cancel();

   public boolean isCanceled();
}
