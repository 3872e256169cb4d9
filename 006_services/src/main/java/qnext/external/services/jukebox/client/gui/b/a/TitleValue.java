/*
 * Title cell: an IconTextCell whose three constructors only delegate to the superclass.
 */
package qnext.external.services.jukebox.client.gui.b.a;

import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.a.IconTextCell;

/**
 * Class qnext.external.services.jukebox.client.gui.b.a.TitleValue
 */
public class TitleValue
    extends IconTextCell
{
  public TitleValue()
  {
  }

  public TitleValue(int duid, String content)
  {
    super(duid, content);
  }

  public TitleValue(IconTextCell copyObject)
  {
    super(copyObject);
  }

  /**
   * Unlike the other song columns, it wraps an IconTextCellRenderer rather than a BaseCellRenderer
   * inside the CurrentSongRenderer.
   */
  public static TableCellRenderer newRenderObject()
  {
    return new qnext.external.services.jukebox.client.gui.b.b.CurrentSongRenderer(new qnext.external.services.common.gui.table.a.b.IconTextCellRenderer());
  }
}
