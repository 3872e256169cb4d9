/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.client.implement;

import javax.swing.JComponent;

/** A panel shown in the host's live zone. */
public interface LiveZonePanel
{
    void close();

    JComponent getZonePanel();
}
