package qnext.external.services.common.data.c;

import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.p;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Filter that connects dynamically to an original data source for the subtree under
 * subTreeRootDuid, and forwards transfer control and size and name-confirmation notifications.
 */
public class SubTreeFilter
    extends qnext.external.services.lib.a.a.h
{
  private qnext.external.services.common.data.h subTreeRootDuid = qnext.external.services.common.data.h.UNDEFINED;
  private qnext.external.services.common.gui.a_2 guiContainer;
  private qnext.external.services.common.data.c.a.c outSelectOriginal;
  private qnext.external.services.common.data.c.a.b inUpdateOriginal;
  private long size;
  private int destroyState = 0;

  public SubTreeFilter(qnext.external.services.common.gui.a_2 gui, qnext.external.services.common.data.h rootDuid)
  {
    inUpdateOriginal = new OriginalUpdater();
    guiContainer = gui;
    subTreeRootDuid = rootDuid;
  }

  /**
   * Registers by method name and then connects. outSelectOriginal is only set by that connection,
   * so configure and the transfer commands need connectOriginal to have run first.
   */
  public void connectOriginal()
  {
    p dynFilter = getDynamicFilter();
    dynFilter.addFilter(this, "getInUpdateOriginal", "setOutSelectOriginal");
    dynFilter.connectFilter(this);
    start();
  }

  public void disconnectOriginal()
  {
    p dynFilter = getDynamicFilter();
    dynFilter.disconnectFilter(this);
  }

  public void configure(KPath inPath)
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(inPath));
  }

  public void startTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.c.a.c.START));
  }

  public void pauseTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.c.a.c.PAUSE));
  }

  public void stopTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.a(qnext.external.services.common.data.c.a.c.STOP));
  }

  public void setOutSelectOriginal(qnext.external.services.common.data.c.a.c inSelectOriginal)
  {
    outSelectOriginal = inSelectOriginal;
  }

  public qnext.external.services.common.data.c.a.b getInUpdateOriginal()
  {
    return inUpdateOriginal;
  }

  public qnext.external.services.common.data.h getSubTreeRootDuid()
  {
    return subTreeRootDuid;
  }

  public long getSize()
  {
    return size;
  }

  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    return new SubTreeStartCommand(this);
  }

  public void destroy()
  {
    switch (destroyState)
    {
      default:
        break;
      case 0:
        synchronized (this)
        {
          if (destroyState == 0)
            destroyState = 1;
        }
        break;
      case 1:
        return;
    }
    super.destroy();
  }

  private class OriginalUpdater
      implements qnext.external.services.common.data.c.a.b
  {
    /**
     * A Long updates the known size. A find result is passed on to the GUI for name confirmation.
     * Any other notification is ignored.
     */
    public void updateOriginal(qnext.external.services.lib.a.a.a.a inUpdateSample)
    {
      Object notification = inUpdateSample.getData();
      if (notification instanceof java.lang.Long)
      {
        Long size = (java.lang.Long)notification;
        SubTreeFilter.this.size = size.longValue();
      }
      else if (notification instanceof qnext.external.services.lib.external.util.path.b)
      {
        qnext.external.services.lib.external.util.path.b findResult = (qnext.external.services.lib.external.util.path.b)notification;
        guiContainer.queueConfirmName(SubTreeFilter.this, findResult);
      }

    }

  }

  public class SubTreeStartCommand
      extends b_2
  {
    public SubTreeStartCommand(qnext.external.services.lib.a.a.f inSubTreeFilter)
    {
      super(inSubTreeFilter);
    }

    /**
     * The root duid is selected before the base start runs, so the data flow begins from the
     * correct subtree.
     */
    public qnext.external.services.lib.a.a.d doStart()
    {
      // Start the flow of data in subtree
      outSelectOriginal.selectSubTreeRootDuid(subTreeRootDuid);
      return super.doStart();
    }

  }

}
