/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

/** Shows status texts in a label, some for a time only. */
public class StatusControl
{
    private final InstanceLabel label;
    private final Map identities = new HashMap();
    private String status = "";
    private Timer timer;

    public StatusControl(InstanceLabel label)
    {
        this.label = label;
    }

    /** Registers a colour for texts of an identity. */
    public void registerIdentity(int id, String name, Color color)
    {
        identities.put(name, color);
    }

    public void setStatus(String text)
    {
        status = text;
        if (timer == null || !timer.isRunning())
            label.setText(text);
    }

    /** Shows text for the given milliseconds, then the status again. */
    public void setTimedStatus(int millis, String text)
    {
        if (timer != null)
            timer.stop();
        label.setText(text);
        timer = new Timer(millis, e -> label.setText(status));
        timer.setRepeats(false);
        timer.start();
    }
}
