package qnext.external.services.table.alignment;

import javax.swing.JTable;

/** Interface providing the cell rendering alignment to a given
  * JTable.  A cell value implementing this interface tells the
  * renderer where it wants to be aligned.
  * <p>
  * The alignment constants must be the same as the alignment values
  * in JLabel or SwingConstants.  The different alignment effects are
  *     <ul>horizontal <br>
  *         <li>setHorizontalAlignment() in JLabel - need constants from SwingConstants<br>
  *     </ul>
  *     <ul>vertical<br>
  *         <li>setVerticalAlignment() in JLabel - need constants from SwingConstants<br>
  *     </ul>
  * <p>
  * A negative value represents no provided alignment.<br>
  * That is the renderer is free to pick its own alignment.
  */

public interface CellAlignmentProvider {

    /** Return the preferred horizontal alignment */
    public int getHorizontalAlignment(JTable table);

    /** Return the preferred vertical alignment */
    public int getVerticalAlignment(JTable table);
}
