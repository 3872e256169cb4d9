/*
 * Switches a component's mouse cursor according to the current action mode and the mouse event
 * type. The constructor builds one CursorTable per mode from the skin layout's cursor icons.
 * setProcessActionMode picks the active table, and setCursor looks up the event type in it and
 * applies the result to the component. A separate table supplies the cursor shown when maximum
 * scaling is reached. destroy releases all tables, after which the cursor methods must not be
 * called.
 */
package qnext.external.services.sphoto.viewer.gui.a;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import qnext.external.services.sphoto.viewer.gui.CursorConstants;

class CursorManager
{
    private qnext.external.services.sphoto.common.gui.ImageComponent component;
    private ProcessActionMode processActionMode = ProcessActionMode.PAN;
    private CursorTable panCursorManager ;
    private CursorTable zoomInCursorManager ;
    private CursorTable unavailableCursorManager;
    private CursorTable zoomOutCursorManager ;
    private CursorTable zoomIntoCursorManager ;
    /**
     * The table setCursor reads from; set in the constructor and by setProcessActionMode.
     */
    private CursorTable activeCursorManager ;

    /**
     *
     * @param component the component, which should be managed.
     */
    public CursorManager( qnext.external.services.sphoto.common.gui.ImageComponent component )
    {
        this.component = component;

        // The cast requires the component's skin layout to be a ViewerSkinLayout, otherwise
        // construction throws ClassCastException.
        qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout skinLayout = ( qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout )component.getSkinLayout();

        panCursorManager = new CursorTable();
        zoomInCursorManager = new CursorTable();
        zoomOutCursorManager = new CursorTable();
        zoomIntoCursorManager = new CursorTable();
        unavailableCursorManager = new CursorTable();

        activeCursorManager = zoomInCursorManager ;

        //Initialize Cursor for Pan-mode example: Pan-released
        //----------------------------------------------------
        panCursorManager.setDefaultType( MouseEvent.MOUSE_RELEASED );
        // Each table maps a MouseEvent id to a cursor; with MOUSE_RELEASED as default, any other
        // id, such as MOUSE_DRAGGED, falls back to the released cursor.
        panCursorManager.addCursor( MouseEvent.MOUSE_RELEASED, CursorConstants.PAN_RELEASED_CURSOR, skinLayout.getEvPanCursor().getIcon().getImage() );
        panCursorManager.addCursor( MouseEvent.MOUSE_PRESSED, CursorConstants.PAN_PRESSED_CURSOR,
                                    skinLayout.getEvPanPressedCursor().getIcon().getImage() );

        //Initialize Cursors for Zoom-modes example: Zoom-in-released
        //---------------------------------------------------
        zoomInCursorManager.setDefaultType( MouseEvent.MOUSE_RELEASED );
        // Zoom tables hold only a released cursor, so every event type resolves to it through the
        // default.
        zoomInCursorManager.addCursor( MouseEvent.MOUSE_RELEASED, CursorConstants.ZOOMIN_RELEASED_CURSOR,
                                       skinLayout.getEvZoomInCursor().getIcon().getImage() );

        unavailableCursorManager.setDefaultType( MouseEvent.MOUSE_RELEASED );
        // Used only by setCursorUnavailable; no mode switch makes this table active.
        unavailableCursorManager.addCursor( MouseEvent.MOUSE_RELEASED, CursorConstants.ZOOM_MAX_RELEASED_CURSOR,
                                            skinLayout.getEvZoomMaxCursor().getIcon().getImage() );

        zoomOutCursorManager.setDefaultType( MouseEvent.MOUSE_RELEASED );
        zoomOutCursorManager.addCursor( MouseEvent.MOUSE_RELEASED, CursorConstants.ZOOMOUT_RELEASED_CURSOR,
                                        skinLayout.getEvZoomOutCursor().getIcon().getImage() );

        zoomIntoCursorManager.setDefaultType( MouseEvent.MOUSE_RELEASED );
        // Uses the same name string as the zoom-in cursor but takes its image from a separate skin
        // entry.
        zoomIntoCursorManager.addCursor( MouseEvent.MOUSE_RELEASED, CursorConstants.ZOOMINTO_RELEASED_CURSOR ,
                                         skinLayout.getEvZoomIntoCursor().getIcon().getImage() );
    }

    /**
     *
     * @param actionMode the process action mode to switch to
     */
    public void setProcessActionMode( ProcessActionMode actionMode )
    {
        this.processActionMode = actionMode;
        // Any mode other than these four is still recorded but leaves the previously active table
        // in place.
        if ( ProcessActionMode.PAN == this.processActionMode )
        {
            activeCursorManager = panCursorManager;
        }
        else if ( ProcessActionMode.ZOOM_IN == this.processActionMode )
        {
            activeCursorManager = zoomInCursorManager;
        }
        else if ( ProcessActionMode.ZOOM_OUT == this.processActionMode )
        {
            activeCursorManager = zoomOutCursorManager;
        }
        else if ( ProcessActionMode.ZOOM_INTO == this.processActionMode )
        {
            activeCursorManager = zoomIntoCursorManager;
        }
    }

    /**
     *
     * @return current process action mode.
     */
    public ProcessActionMode getProcessActionMode()
    {
        return processActionMode ;
    }

    /**
     * called if max scaling was reached
     */
    public void setCursorUnavailable()
    {
        //sets cursor for component
        Cursor cursor = unavailableCursorManager.getCursor( MouseEvent.MOUSE_RELEASED );

        // Null only when the table has neither a released entry nor a default entry; the component
        // then keeps its current cursor.
        if ( cursor != null )
        {
            component.getComponent().setCursor( cursor );
        }
    }

    /*
     *  sets the cursor of the active mode for the given type
     */
    public void  setCursor( int cursorType )
    {
        {
            Cursor cursor;
            // Falls back to the table's default type when this type has no entry; in pan mode
            // MOUSE_PRESSED gets the pressed cursor and MOUSE_MOVED the released one.
            cursor = activeCursorManager.getCursor( cursorType );
            if ( cursor != null )
            {
                {
                    component.getComponent().setCursor( cursor );
                }
            }
        }
    }

    public void destroy()
    {
        // Each destroyed table drops its map, and activeCursorManager still points at one of them,
        // so setCursor and setCursorUnavailable fail after this.
        panCursorManager.destroy();
        zoomInCursorManager.destroy();
        unavailableCursorManager.destroy();
        zoomOutCursorManager.destroy();
        zoomIntoCursorManager.destroy();
        panCursorManager = null;
        zoomInCursorManager = null;
        unavailableCursorManager = null;
        zoomOutCursorManager = null;
        zoomIntoCursorManager = null;
    }
}
