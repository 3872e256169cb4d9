/*
 * Holds a byte count for a right-aligned table cell, sorted numerically and drawn by SizeRenderer
 * through toString. The display text comes from Toolbox.bytesToDisplay on the raw size alone.
 * Separately, each call to setSize or setSuffixType rebuilds the text field through
 * convertToString, using the suffix type and the 1024 base from getOneDimension. The constructors
 * set size and suffix type but leave text null.
 */
package qnext.external.services.common.gui.table.a.a;

import com.qnext.utility.Toolbox;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import qnext.external.services.common.gui.table.a.b.SizeRenderer;

public class SizeValue implements TableValue, CellAlignment {

    /**
     * SUFFIX_NONE prints the raw count and SUFFIX_AUTO picks the unit from the size; the other
     * constants force one unit.
     */
    public final static int  SUFFIX_NONE = 0;
    public final static int  SUFFIX_AUTO = 1;

    public final static int  SUFFIX_B     = 2;
    public final static int  SUFFIX_KB    = 3;
    public final static int  SUFFIX_MB    = 4;
    public final static int  SUFFIX_GB    = 5;


    /**
     * Step between units; subclasses can replace it by overriding getOneDimension.
     */
    private  static int ONE_DIMENSION  = 1024;

    private long   size;
    private String text;

    protected int   suffixType;

    public SizeValue(long size, int suffix) {
        this.size       = size;
        this.suffixType = suffix;
    }

    public SizeValue(long size) {
        this.size = size;
        this.suffixType = SUFFIX_AUTO;
    }

    public long getSize()               { return size; }

    public int  getSuffixType()         { return suffixType; }

    public void setSize(long size)      {
        this.size   = size;
        this.text = convertToString(size, getOneDimension());
    }

    public void setSuffixType(int suffix) {
        suffixType = suffix;
        this.text = convertToString(size, getOneDimension());
    }

    protected String getSuffix(int suffix) {
        switch (suffix) {
            case SUFFIX_B:      return " B";
            case SUFFIX_KB:     return " KB";
            case SUFFIX_MB:     return " MB";
            case SUFFIX_GB:     return " GB";
            default:            return "";
        }
    }

    protected int getOneDimension() {    return ONE_DIMENSION; }


    public String toString() {
        return Toolbox.bytesToDisplay(size, " B"," KB"," MB");
    }


    /**
     * Orders by the raw byte count, so 1536 sorts above 1024 whatever unit either would show.
     */
    public int compareTo(TableValue o) {
        if (size > ((SizeValue)o).size)  return  1;
        if (size < ((SizeValue)o).size)  return -1;
        return 0;
    }

    public void setExternalData(Object v) { }

    public Object getExternalData() { return null; }

    public static TableCellRenderer newRenderObject() {
        return new SizeRenderer();
    }


    /// CellAlignment =================================================================================================
    public int getHorizontalAlignment(JTable  owner)  { return SwingConstants.RIGHT; }
    public int getVerticalAlignment(JTable  owner)    { return -1;  }

    /**
     * Builds the text for the current suffixType, not for a type passed in. Fixed units divide
     * with whole-number truncation, so 1536 bytes under SUFFIX_KB gives 1536 / 1024 = 1, shown as
     * "1 KB". An unknown suffixType matches no case and returns the empty string.
     */
    protected String convertToString(long val, int dimen) {
        String  result = "";
        String  suffix;
        DecimalFormat        formatter = new DecimalFormat("#.##");
        NumberFormatter      numFormat = new NumberFormatter(formatter);

        try {

            switch (suffixType) {

                case SUFFIX_NONE:
                    result = Long.toString(val);
                    break;
                case SUFFIX_B:
                    suffix = getSuffix(SUFFIX_B);
                    result = new StringBuffer().
                            append(Long.toString(val)).append(suffix).toString();
                    break;
                case SUFFIX_KB:
                    suffix = getSuffix(SUFFIX_KB);
                    result = new StringBuffer().
                            append(Long.toString(val / dimen)).append(suffix).toString();
                    break;
                case SUFFIX_MB:
                    suffix = getSuffix(SUFFIX_MB);
                    result = new StringBuffer().
                            append(Long.toString(val / (dimen * dimen))).append(suffix).toString();
                    break;
                case SUFFIX_GB:
                    suffix = getSuffix(SUFFIX_GB);
                    result = new StringBuffer().
                            append(Long.toString(val / (dimen * dimen * dimen))).append(suffix).toString();
                    break;
                case SUFFIX_AUTO:
                    // g is the unit exponent, the whole part of log base 1024 of the size: 1536
                    // gives about 1.06, so g = 1, while 5000000 gives about 2.22, so g = 2. Zero
                    // and negative sizes skip the logarithm, which is undefined there, and take g
                    // = 0.
                    int g;
                    if (val <= 0) g = 0;
                    else g = (int) (Math.log(val) / Math.log(dimen));

                    switch (g) {
                        case 0:
                            suffix = getSuffix(SUFFIX_B);
                            result = new StringBuffer().append(Long.toString(val)).append(suffix).toString();
                            break;

                        case 1:
                            suffix = getSuffix(SUFFIX_KB);
                            // Unlike the fixed units, this keeps up to two decimals: 1536 / 1024 =
                            // 1.5 formats as "1.5 KB".
                            result = new StringBuffer().append(numFormat.valueToString(new Float((val / (float) dimen)))).append(suffix).toString();
                            break;

                        case 2:
                            suffix = getSuffix(SUFFIX_MB);
                            // 5000000 / 1048576 is about 4.768, which the #.## pattern rounds to
                            // "4.77 MB".
                            result = new StringBuffer().append(numFormat.valueToString(new Float((val / (float) (dimen * dimen))))).append(suffix).toString();
                            break;
                        // Every exponent of 3 or more lands here, so sizes past the gigabyte range
                        // are still shown in GB.
                        default:
                            suffix = getSuffix(SUFFIX_GB);
                            result = new StringBuffer().append(numFormat.valueToString(new Float((val / (float) (dimen * dimen * dimen))))).append(suffix).toString();
                            break;
                    }
                    break;
            } // of switch
        }
        catch (ParseException ex) { ex.printStackTrace();   }

        // If the formatter threw ParseException above, the trace was printed and result is still
        // the empty string it started as.
        return result;
    }

}
