/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.utility;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Box;
import javax.swing.SwingUtilities;

/** Small helpers of the host. */
public class Toolbox
{
    /** bytes in the largest of the three units that keeps it at 1 or more, e.g. "1.5 KB". */
    public static String bytesToDisplay(long bytes, String unit, String kiloUnit, String megaUnit)
    {
        if (bytes < 1024)
            return bytes + unit;
        if (bytes < 1024 * 1024)
            return tenths(bytes / 1024.0) + kiloUnit;
        return tenths(bytes / (1024.0 * 1024.0)) + megaUnit;
    }

    private static String tenths(double value)
    {
        long t = Math.round(value * 10);
        return t % 10 == 0 ? String.valueOf(t / 10) : (t / 10) + "." + (t % 10);
    }

    /** An empty component of the given size. */
    public static Component createPlaceHolder(int width, int height)
    { return Box.createRigidArea(new Dimension(width, height)); }

    public static void invokeLater(Runnable runnable)
    { SwingUtilities.invokeLater(runnable); }

    /** Runs runnable on the Swing thread and waits for it. */
    public static void invokeAndWait(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            e.getCause().printStackTrace();
        }
    }
}
