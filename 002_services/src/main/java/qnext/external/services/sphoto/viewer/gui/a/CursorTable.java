/*
 * Maps integer cursor types, keyed by their decimal string, to AWT cursors built from images, with
 * a default type used when a lookup misses. CursorManager fills one table per action mode and
 * queries it on mouse events.
 */
package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;

import qnext.external.services.sphoto.viewer.gui.CursorConstants;

class CursorTable implements CursorConstants,qnext.external.services.lib.e.a.f.Destroyable
{
    private Hashtable cursors = new Hashtable();
    private final static int NO_ENTRY = Integer.MIN_VALUE;
    /**
     * MIN_VALUE means no default is set; a miss then returns null unless that key itself was
     * added.
     */
    private int defaultType = NO_ENTRY;

    /**
     *
     * @param cursorType
     */
    public void setDefaultType( int cursorType )
    {
        this.defaultType = cursorType;
    }

    public int getDefaultType()
    {
        return defaultType;
    }

    /**
     *
     * @param cursorType  Cursor type code
     * @param cursorName  Cursor name
     * @param image
     */
    public void addCursor( int cursorType , String cursorName , Image image )
    {
        Cursor cursor = null;

        // A null name selects the platform default cursor and ignores the image.
        if ( null != cursorName )
        {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Point pt = new Point();
            tk.getBestCursorSize( DEFAULT_CURSOR_32, DEFAULT_CURSOR_32 );
            // The hotspot sits 8 pixels right of and below the image's top-left corner.
            pt.setLocation( 8, 8 );
            cursor = tk.createCustomCursor( image, pt, cursorName  );
        }
        else
        {
            cursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR );
        }

        // Adding the same type again replaces its cursor.
        cursors.put( String.valueOf( cursorType ), cursor );
    }

    /**
     *
     * @param cursorType
     */
    public void removeCursor( int cursorType )
    {
        cursors.remove( String.valueOf( cursorType ) );
    }

    /**
     *
     * @param cursorType cursor type id
     * @return the cursor instance
     */
    public Cursor getCursor( int cursorType )
    {
        Object cursorObject = cursors.get( String.valueOf( cursorType ) );

        if ( cursorObject == null )
        {
            // Only one fallback step: a miss on the default type also returns null.
            cursorObject = cursors.get( String.valueOf( defaultType ) );
        }
        if ( cursorObject instanceof Cursor )
        {
            return ( Cursor )cursorObject;
        }
        else
        {
            return null;
        }
    }

    /**
     * drop the reference to the cursor table
     */
    public void destroy()
    {
        // Any later call fails because the map reference is gone.
        cursors.clear();
        cursors = null;
    }
}
