/*
 * Checked exception whose message names a column's expected type, optionally with the row and
 * column of the failing value.
 */
package qnext.external.services.common.gui.d.a;

public class TypeMismatchException extends Exception
{
  TypeMismatchException(String _str)
  {
    super(new StringBuffer().append("The column type is ").append(_str).toString());
  }
  TypeMismatchException(String _str, int _row, int _column)
  {
    super(new StringBuffer().append("The type of [raw,column] = [").append(_row).append(",").append(_column)
    .append("] is ").append(_str).toString());
  }

}
