/*
 * Controls the transfer of one subtree, identified by its root duid, and reports back to a
 * file-transfer GUI. connectOriginal registers the filter with the graph's DynamicFilter, using
 * getInUpdateOriginal and setOutSelectOriginal as the method names, then connects and starts it.
 * The supplied SubTreeStartCommand sends the root duid in doStart before the base start. configure
 * and the start, pause and stop commands each wrap one value in TaskData for outSelectOriginal,
 * while updates coming back through OriginalUpdater store a size or forward a found FilePath to
 * the GUI.
 */
package qnext.external.services.common.data.c;

import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.lib.external.util.path.KPath;

public class SubTreeFilter
    extends qnext.external.services.lib.a.a.FilterBase
{
  /**
   * UNDEFINED only until the constructor assigns rootDuid.
   */
  private qnext.external.services.common.data.Duid subTreeRootDuid = qnext.external.services.common.data.Duid.UNDEFINED;
  private qnext.external.services.common.gui.FileTransferGui guiContainer;
  private qnext.external.services.common.data.c.a.OriginalSelector outSelectOriginal;
  private qnext.external.services.common.data.c.a.OriginalUpdater inUpdateOriginal;
  /**
   * Zero until a Long update arrives, then the latest reported value.
   */
  private long size;
  private int destroyState = STATE_NOT_DESTROYED;

  public SubTreeFilter(qnext.external.services.common.gui.FileTransferGui gui, qnext.external.services.common.data.Duid rootDuid)
  {
    inUpdateOriginal = new OriginalUpdater();
    guiContainer = gui;
    subTreeRootDuid = rootDuid;
  }

  /**
   * addFilter must come before connectFilter so the connector knows which methods to call. start
   * then runs whatever boolean connectFilter returned.
   */
  public void connectOriginal()
  {
    DynamicFilter dynFilter = getDynamicFilter();
    dynFilter.addFilter(this, "getInUpdateOriginal", "setOutSelectOriginal");
    dynFilter.connectFilter(this);
    start();
  }

  public void disconnectOriginal()
  {
    DynamicFilter dynFilter = getDynamicFilter();
    dynFilter.disconnectFilter(this);
  }

  /**
   * outSelectOriginal is null until the connector calls setOutSelectOriginal, so this and the
   * transfer commands need a prior connectOriginal.
   */
  public void configure(KPath inPath)
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.TaskData(inPath));
  }

  public void startTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.TaskData(qnext.external.services.common.data.c.a.OriginalSelector.START));
  }

  public void pauseTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.TaskData(qnext.external.services.common.data.c.a.OriginalSelector.PAUSE));
  }

  public void stopTransfer()
  {
    outSelectOriginal.selectOriginal(new qnext.external.services.lib.a.a.a.TaskData(qnext.external.services.common.data.c.a.OriginalSelector.STOP));
  }

  public void setOutSelectOriginal(qnext.external.services.common.data.c.a.OriginalSelector inSelectOriginal)
  {
    outSelectOriginal = inSelectOriginal;
  }

  public qnext.external.services.common.data.c.a.OriginalUpdater getInUpdateOriginal()
  {
    return inUpdateOriginal;
  }

  public qnext.external.services.common.data.Duid getSubTreeRootDuid()
  {
    return subTreeRootDuid;
  }

  public long getSize()
  {
    return size;
  }

  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new SubTreeStartCommand(this);
  }

  public void destroy()
  {
    switch (destroyState)
    {
      default:
        break;
      case STATE_NOT_DESTROYED:
        synchronized (this)
        {
          if (destroyState == STATE_NOT_DESTROYED)
            destroyState = STATE_DESTROYED;
        }
        break;
      case STATE_DESTROYED:
        return;
    }
    super.destroy();
  }

  private class OriginalUpdater
      implements qnext.external.services.common.data.c.a.OriginalUpdater
  {
    /**
     * Long updates replace size, FilePath updates are queued to the GUI with this filter, and any
     * other payload type is ignored.
     */
    public void updateOriginal(qnext.external.services.lib.a.a.a.TaskData inUpdateSample)
    {
      Object notification = inUpdateSample.getData();
      if (notification instanceof java.lang.Long)
      {
        Long size = (java.lang.Long)notification;
        SubTreeFilter.this.size = size.longValue();
      }
      else if (notification instanceof qnext.external.services.lib.external.util.path.FilePath)
      {
        qnext.external.services.lib.external.util.path.FilePath findResult = (qnext.external.services.lib.external.util.path.FilePath)notification;
        guiContainer.queueConfirmName(SubTreeFilter.this, findResult);
      }

    }

  }

  public class SubTreeStartCommand
      extends FilterStateControl
  {
    public SubTreeStartCommand(qnext.external.services.lib.a.a.Filter inSubTreeFilter)
    {
      super(inSubTreeFilter);
    }

    /**
     * The subtree root is selected before the base start, so the original knows its root before
     * data starts flowing.
     */
    public qnext.external.services.lib.a.a.FilterState doStart()
    {
      // Start the flow of data in subtree
      outSelectOriginal.selectSubTreeRootDuid(subTreeRootDuid);
      return super.doStart();
    }

  }

}
