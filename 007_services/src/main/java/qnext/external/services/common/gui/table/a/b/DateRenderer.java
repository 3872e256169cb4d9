/*
 * Renders DateValue cells as GMT text, picking one of three formats from the value's flag. Values
 * of any other type keep the text BaseRenderer gave them.
 */
package qnext.external.services.common.gui.table.a.b;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JTable;

import qnext.external.services.common.gui.table.a.a.DateValue;

public class DateRenderer extends BaseRenderer {

    /**
     * These formatters are static, so each new DateRenderer replaces the ones every instance
     * shares.
     */
    protected static SimpleDateFormat formaterTime;
    protected static SimpleDateFormat formaterDate;
    protected static SimpleDateFormat formaterDateTime;
    protected        Calendar         calendar;

    public DateRenderer() {

        formaterTime     = new SimpleDateFormat("HH:mm:ss");
        formaterTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Gives the day of month, short month name, four-digit year, then the short weekday name.
        formaterDate     = new SimpleDateFormat("d MMM yyyy, EEE");
        formaterDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Compact form: two-digit year, month, day, hours, minutes and seconds, then the zone
        // offset, which is +0000 since the zone is GMT.
        formaterDateTime = new SimpleDateFormat("yyMMddHHmmssZ");
        formaterDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        calendar         = Calendar.getInstance();

    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

        if (value != null && (value instanceof DateValue)) {

            String     result = "";
            DateValue    tvalue = (DateValue) value;

            if (tvalue != null) {

                switch (tvalue.getFlag()) {

                    case DateValue.SHOW_DATE_TIME:
                        // The calendar only turns milliseconds into a Date. Its own time zone does
                        // not affect the output, because each formatter applies GMT.
                        calendar.setTimeInMillis(tvalue.getDate());
                        result = formaterDateTime.format(calendar.getTime());
                        break;
                    case DateValue.SHOW_DATE     :
                        calendar.setTimeInMillis(tvalue.getDate());
                        result   = formaterDate.format(calendar.getTime());
                        break;
                    case DateValue.SHOW_TIME     :
                        calendar.setTimeInMillis(tvalue.getDate());
                        result   = formaterTime.format(calendar.getTime());
                        break;
                }
                // Replaces the text BaseRenderer set from toString. A flag with no matching case,
                // such as UNKNOWN_TIME, leaves the cell blank.
                setText(result);
            }
        }

        return this;
    }
}
