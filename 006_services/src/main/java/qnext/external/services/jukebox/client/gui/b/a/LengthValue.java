/*
 * Holds one song's length text as a right-aligned table cell with no external data, and orders
 * lengths by duration when the text parses as colon-separated whole numbers.
 */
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
    return length;
  }

  public int compareTo(qnext.external.services.common.gui.table.a.a.TableValue anyValue)
  {
    // Duration order when both lengths are numeric; plain string order otherwise.
    String other = ((LengthValue)anyValue).length;
    try
    {
      // Example: "3:05" gives 185 and "10:00" gives 600, so the result is -1 even though "3" sorts
      // after "1" as text.
      long mine = toSeconds(length);
      long theirs = toSeconds(other);
      // Equal durations such as "3:05" and "03:05" fall through to the string comparison, which
      // puts "03:05" first.
      if (mine != theirs)
      {
        return mine < theirs ? -1 : 1;
      }
    }
    catch (NumberFormatException e)
    {
      // not a numeric duration
    }
    return length.compareTo(other);
  }

  private static long toSeconds(String s)
  {
    // Each colon field is one base-60 digit, with spaces around it trimmed: "1:02:03" gives
    // (1*60+2)*60+3 = 3723, and a field that is not a whole number throws NumberFormatException,
    // which compareTo catches.
    String[] parts = s.split(":");
    long total = 0;
    for (int i = 0; i < parts.length; i++)
    {
      total = total * 60 + Long.parseLong(parts[i].trim());
    }
    return total;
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
    return SwingConstants.RIGHT;
  }

  public int getVerticalAlignment(JTable table)
  {
    return -1;
  }
}
