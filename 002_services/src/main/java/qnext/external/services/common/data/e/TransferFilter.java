/*
 * Drives a transfer for one subtree of nodes and relays its progress to a GUI container.
 * connectOriginal registers the filter with the dynamic filter, connects it and starts it;
 * starting runs TransferCommandControl, which first sends the subtree root through
 * outSelectOriginal. The configure and transfer commands are then pushed out as samples on that
 * same pin. Replies come back through OriginalUpdater: it stores sizes, and it hands confirm
 * packets to the GUI.
 */
package qnext.external.services.common.data.e;

import qnext.external.services.common.gui.r;
import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.p;

public class TransferFilter extends qnext.external.services.lib.a.a.h
{

  private r guiContainer;

  private qnext.external.services.common.data.j                             subTreeRootDuid = qnext.external.services.common.data.j.UNDEFINED;

  private class OriginalUpdater implements qnext.external.services.common.data.e.a.b
  {
    public void updateOriginal(qnext.external.services.lib.a.a.a.a sample)
    {
      Object obj = sample.getData();

      // A Long sample overwrites size, which getSize returns; samples of any other type than the
      // two checked here are ignored.
      if (obj instanceof Long)
      {
        Long longSize = (Long) obj;
        size = longSize.longValue();
      } else if (obj instanceof qnext.external.services.lib.e.a.g.c)
      {
        qnext.external.services.lib.e.a.g.c confirmPacket = (qnext.external.services.lib.e.a.g.c) obj;
        // The filter passes itself along with the packet, so the container can tell which transfer
        // the confirmation belongs to.
        guiContainer.queueConfirmName(TransferFilter.this, confirmPacket);
      }
    }
  }
  
  public TransferFilter(r aPanel, qnext.external.services.common.data.j aSubTreeRootDuid)
  {
    guiContainer = aPanel;
    subTreeRootDuid = aSubTreeRootDuid;
  }

  private qnext.external.services.common.data.e.a.c    outSelectOriginal;

  public void connectOriginal()
  {
    p dynamicFilter = getDynamicFilter();
    // These strings name this class's own getInUpdateOriginal and setOutSelectOriginal, so
    // renaming either method means changing them here.
    dynamicFilter.addFilter(this, "getInUpdateOriginal", "setOutSelectOriginal");

    dynamicFilter.connectFilter(this);

    // Start comes last because doStart sends the subtree root through outSelectOriginal, which
    // must already be set by then.
    start();
  }

  public void disconnectOriginal()
  {
    p dynamicFilter = getDynamicFilter();
    dynamicFilter.disconnectFilter(this);
  }

  public void configure(qnext.external.services.lib.e.a.g.b configuration)
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(configuration));
  }
  
  public void startTransfer()
  {
    // Like configure, pause and stop, this needs outSelectOriginal set; each wraps its value in a
    // new sample.
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.e.a.c.START));
  }
  
  public void pauseTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.e.a.c.PAUSE));
  }
  
  public void stopTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.e.a.c.STOP));
  }
  
  public void setOutSelectOriginal(qnext.external.services.common.data.e.a.c outSelectOriginal)
  {
  	this.outSelectOriginal = outSelectOriginal;
  }

  private qnext.external.services.common.data.e.a.b inUpdateOriginal = new OriginalUpdater();

  public qnext.external.services.common.data.e.a.b getInUpdateOriginal()
  {
    return inUpdateOriginal;
  }

  /**@return  the subTreeRootDuid
   */
  public qnext.external.services.common.data.j getSubTreeRootDuid()
  {
    return subTreeRootDuid;
  }

  private long size;

  public long getSize()
  {
    return size;
  }

  public class TransferCommandControl extends b_2
  {
    public TransferCommandControl(qnext.external.services.lib.a.a.f filter)
    {
      super(filter);
    }

    public qnext.external.services.lib.a.a.d doStart()
    {
      outSelectOriginal.selectSubTreeRootDuid(subTreeRootDuid);
      return super.doStart();
    }

  }

  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    return new TransferCommandControl(this);
  }

  private int destroyState = 0;

  public void destroy()
  {
    // The first call moves destroyState from 0 to 1 and goes on to super.destroy; any later call
    // sees 1 and returns at once.
    if (destroyState == 0)
    {
      synchronized (this)
      {
        if (destroyState == 0)
        {
          destroyState = 1;
        }

      }
    } else
    {
      if (destroyState == 1)
      {
        return;
      }
    }

    super.destroy();
  }

}
