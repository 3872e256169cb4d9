package qnext.external.services.common.gui.table.a.a;

import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sizes the columns of one table from the text width of their cell values so that together they
 * fill the width of the table's parent.
 */
public class ColumnWidthCalculator
{
    private JTable table;
    
    // precision is 10 step when map width values
    private int precision = 10;
    
    // minimum width for a column
    private double minColumnWidth = 65;
    
    // maximum width for a column
    private double maxColumnWidth = 250;
    
    private static final int ICON_OFFSET = 40;
    private static final int OFFSET= 7;
    
    /**
     * Precondition: table.getParent can return the right value
     * 
     * @param table
     */
    public ColumnWidthCalculator (JTable table)
    {
        this.table = table;
    }
    
    /**
     * Writes the widths as preferred column widths; the last column takes up whatever the rounded
     * sum falls short of or overshoots the parent width, but never drops below minColumnWidth.
     */
    private void update (double [] colWidth)
    {
        TableColumnModel columnModel = table.getColumnModel();
        
        int sum = 0;
        for (int i = 0; i < colWidth.length; ++ i)
        {
            // Each width is truncated before summing, so the last column also soaks up the lost
            // fractions; widths 100.6 and 200.6 sum to 300, not 301.
            sum += (int) colWidth [i];
        }
        
        // adapt to parent space
        double difW = table.getParent ().getWidth () - sum;
        colWidth [colWidth.length - 1] = Math.max (colWidth [colWidth.length - 1] + difW , minColumnWidth);
        
        for (int i = 0; i < colWidth.length; ++i)
        {
            double w = colWidth [i];
            
            TableColumn column = columnModel.getColumn (i);
            
            column.setPreferredWidth ((int) w);
        }
        
        table.repaint ();
    }
    
    /**
     * Column 0 is the icon column: it keeps its best width and only the rest of the parent width
     * is shared among the other columns.
     */
    public void updateProportion ()
    {
        int parentWidth = table.getParent().getWidth();
        int colCount = table.getColumnCount ();
        
        double [] bestWidth = new double [colCount];
        double colWidthSum = 0;
        
        bestWidth [0] = getBestWidthForCollumn (0);
        parentWidth -= bestWidth [0];
        
        for (int col = 1; col < colCount; ++col)
        {
            bestWidth [col] = getBestWidthForCollumn (col);
            
            colWidthSum += bestWidth [col];
        }
        
        if (colWidthSum > parentWidth)
        {
            // since total column width larger than parent space so let's shrink .
            // the first pass skips column 0 since it is the icon column .
            
            double difW = colWidthSum - parentWidth; // diff value shouldn't be < 0
            
            for (int i = 1; i < bestWidth.length; ++ i)
            {
                // Spreads the excess evenly over the remaining columns; with 3 data columns and 90
                // excess each loses 30 in turn.
                bestWidth [i] -= difW / (bestWidth.length - i);
                difW -= difW / (bestWidth.length - i);
                
                if (bestWidth [i] < minColumnWidth)
                {
                    // Whatever a column could not give up because of the minimum is carried over
                    // to the columns after it.
                    difW += (minColumnWidth - bestWidth [i]);
                    
                    // don't forget to set the col's width to minWidth
                    bestWidth [i] = minColumnWidth;
                }
            }
            
            boolean done;      // true if all column width hit minimum .
            
            do
            {
                if ( difW <= 0)
                {
                    done = true;
                    break;
                }
                
                done = true; // predict no more loop
                
                // count number of column that will fill the diff
                int count = 0;
                
                // After the first pass only columns still above the minimum share what is left
                // over, and column 0 is now included.
                for (int i = 0; i < bestWidth.length; ++ i)
                {
                    if (bestWidth [i] == minColumnWidth) continue;
                    count ++;
                }
                
                for (int i = 0; i < bestWidth.length; ++ i)
                {
                    if (bestWidth [i] == minColumnWidth) continue;
                    
                    double value = difW / count;
                    bestWidth [i] -= value;
                    difW -= value;
                    // Lowering count as each column is served splits the remainder over the
                    // columns not yet visited.
                    count --;
                    
                    if (bestWidth [i] <= minColumnWidth) // falls to minimum width
                    {
                        difW += (minColumnWidth - bestWidth [i]);
                        bestWidth [i] = minColumnWidth;
                    }
                    else
                    {
                        // Any column still above the minimum means another round may be needed;
                        // the loop also ends once difW is used up.
                        done = false;
                    }
                }
            }
            while (done != true);
        }
        else if (parentWidth > colWidthSum)
        {
            // since total column width lesser than parent space let's expand .
            
            double difW = parentWidth - colWidthSum;
            
            for (int i = 0; i < bestWidth.length; ++i) // expand all columns
            {
                // When there is room to spare, every column, the icon column included, grows by
                // the same share.
                bestWidth [i] += difW / (bestWidth.length);
            }
        }
        update (bestWidth);
    }
    
    /**
     * Picks the width most rows need: cell text widths go into precision + 1 buckets and the most
     * crowded bucket decides.
     */
    private double getBestWidthForCollumn (int column)
    {
        if (table.getColumnCount () <= column ) return 0;
        
        int rowCount = table.getRowCount ();
        double [] values = new double [rowCount]; // column width
        double max = 0;
        // Starts at the table width so that the first non-null value always becomes the minimum.
        double min = table.getWidth (); // it is much larger than the real to avoid min value miscalculation problem .
        
        TableModel model = table.getModel ();
        FontMetrics fontMetrics = table.getFontMetrics (table.getFont ());
        
        // load data into values
        for (int row =0; row < rowCount; ++row)
        {
            Object value = model.getValueAt (row, column);
            
            if ( null != value)
            {
                values [row] = fontMetrics.stringWidth (value.toString ());
                min = Math.min (min, values [row]);
                max = Math.max (max, values [row]);
            }
        }
        
        // generate max frequency data
        int [] data = new int [precision + 1];
        // When every value has the same width, W is zero and the bucket index below is NaN or
        // infinite and ends up in the top bucket.
        double W = (max - min) / precision; 
        
        for (int i =0; i < values.length; ++i)
        {
            // rows with a null value lie below min and are not counted
            int bucket = (int) ((values [i] - min) / W);
            if (bucket >= 0)
            {
                data [bucket] ++;
            }
        }
        
        // find max frequency
        int maxF = 0;
        int preIndex = 0; // previous max frequency index
        double sum = 0;
        int count = 0;
        for (int i = 0; i < data.length; ++i)
        {
            int currentF = data [i];
            
            if (maxF == currentF)
            {
                // Buckets tied for the highest count are averaged by their upper edges, min +
                // (index + 1) * W.
                sum += min + (i + 1) * W;
                count ++;
                preIndex = i;
            }
            else if (currentF > maxF)
            {
                // A new highest count starts the sum and count over from this bucket.
                sum = min + (i + 1) * W;
                count = 1;
                preIndex = i;
            }
            
            maxF = Math.max (currentF, maxF);
        }
        
        if (0 == column) // since it is an icon column .
        {
            // The icon column ignores the bucket count and uses its widest text plus room for the
            // icon, kept between the minimum and maximum widths.
            return Math.min (Math.max (max + ICON_OFFSET, minColumnWidth), maxColumnWidth );
        }
        
        double value = (0 == sum) ? min + (preIndex + 1) * W : sum / count;
        
        // width = window space + offset .
        value = Math.min (Math.max (value, minColumnWidth), maxColumnWidth);
        
        // OFFSET is added after clamping, so a text column can end up as wide as maxColumnWidth +
        // 7.
        return value + OFFSET;
    }
    
    public void setPrecision (int precision)
    {
        this.precision = precision;
    }
    
    public void setMinColumnWidth (double minColumnWidth)
    {
        this.minColumnWidth = minColumnWidth;
    }
    
    public void setMaxColumnWidth (double maxColumnWidth)
    {
        this.maxColumnWidth = maxColumnWidth;
    }
}
