/*
 * Runs a skin window's resizeComponents on the Swing event thread.
 */
package qnext.external.services.file.common.b;

import com.qnext.skin.SkinWindow;

import javax.swing.SwingUtilities;

public class ResizeUtil
{
  public static void safeResize(final SkinWindow skinComponent)
  {
    // Calls it directly when already on that thread; otherwise queues it with invokeLater, so it
    // runs later and the caller does not wait.
    if (SwingUtilities.isEventDispatchThread())
        skinComponent.resizeComponents();
    else
    {
        SwingUtilities.invokeLater
        (
          new Runnable()
          {
            public void run()
            {
              skinComponent.resizeComponents();
            }
          }//Runnable
       );
    }
  }

}
