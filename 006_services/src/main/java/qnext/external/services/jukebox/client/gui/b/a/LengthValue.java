package qnext.external.services.jukebox.client.gui.b.a;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Class qnext.external.services.jukebox.client.gui.b.a.LengthValue
 */
public class LengthValue
    implements qnext.external.services.common.gui.table.a.a.TableValue, qnext.external.services.common.gui.table.a.a.CellAlignment
{
  private String length;

  public LengthValue(String length)
  {
    this.length = length;
  }

  public String getLength()
  {
    return length;
  }

  public void setLength(String length)
  {
    this.length = length;
  }

  public String toString()
  {
    // May return null when the length was never set.
    return length;
  }

  public int compareTo(qnext.external.services.common.gui.table.a.a.TableValue anyValue)
  {
    // Plain string order, not duration: "2:05" sorts after "12:00" because '2' is greater than
    // '1'.
    return length.compareTo(((LengthValue)anyValue).length);
  }

  public void setExternalData(Object externalData)
  {
    // no external data to store
  }

  public Object getExternalData()
  {
    return null;
  }

  public static TableCellRenderer newRenderObject()
  {
    return new qnext.external.services.jukebox.client.gui.b.b.CurrentSongRenderer(new qnext.external.services.common.gui.table.a.b.BaseCellRenderer());
  }

  public int getHorizontalAlignment(JTable table)
  {
    // Right-aligned, unlike the other text columns, so lengths line up at the right edge.
    return SwingConstants.RIGHT;
  }

  public int getVerticalAlignment(JTable table)
  {
    return -1;
  }
}
